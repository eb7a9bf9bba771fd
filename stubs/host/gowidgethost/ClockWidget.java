package gowidgethost;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.go.gl.view.GLView;
import com.go.gowidget.core.IGoWidget3D;
import com.go.gowidget.core.WidgetCallback;

import java.util.ArrayList;

/**
 * Stand-in for a GO widget's code (tests only), as the widget package of GoWidgetPackages ships
 * it: a plain GL view of its own, filled with the colour of its theme, that keeps what the
 * launcher told it. Every widget made goes to {@link #instances}.
 */
public class ClockWidget implements IGoWidget3D {
	public static final ArrayList<ClockWidget> instances = new ArrayList<ClockWidget>();
	/** The colours of theme ids 0 (none), 1, 2, ... */
	public static final int[] COLOURS = { Color.DKGRAY, Color.BLUE, Color.RED };

	public final GLView view;
	public Bundle started;
	public Bundle theme;
	public boolean entered;
	public boolean deleted;
	public boolean removed;
	public boolean active;

	public ClockWidget(Context context) {
		view = new GLView(context);
		view.setBackgroundColor(COLOURS[0]);
		instances.add(this);
	}

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public void setWidgetCallback(WidgetCallback callback) {
	}

	@Override
	public GLView getContentView() {
		return view;
	}

	@Override
	public boolean onApplyTheme(Bundle extras) {
		theme = extras;
		view.setBackgroundColor(COLOURS[extras.getInt("gowidget_themeid") % COLOURS.length]);
		return true;
	}

	@Override
	public void onStart(Bundle data) {
		started = data;
	}

	@Override
	public void onEnter() {
		entered = true;
	}

	@Override
	public void onLeave() {
		entered = false;
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDelete() {
		deleted = true;
	}

	@Override
	public void onRemove() {
		removed = true;
	}

	@Override
	public boolean onActivate() {
		active = true;
		return true;
	}

	@Override
	public boolean onDeactivate() {
		active = false;
		return true;
	}
}
