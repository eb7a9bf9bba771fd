/*
 * Offers the app drawer actions as a six-entry text list: three sort orders, new folder, a
 * vertical-sliding toggle and settings. loadItems builds the entries from string resources and the
 * cached preferences, the adapter wraps them, and onItemClick maps the clicked position to its
 * action, hiding the container after every action except the sorts.
 */
package com.go.launchershell.appdrawer.menu;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.go.framework.LauncherApplication;
import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLOnItemClickListener;
import com.go.launchershell.R;
import com.go.launchershell.appdrawer.AppDataManager;
import com.go.launchershell.appdrawer.NewAppdrawer3D;
import com.go.launchershell.pref.FunAppSettingActivity;
import com.go.launchershell.pref.menu.LauncherSettings;

import java.util.ArrayList;

public class AppdrawerSettingMenu extends GLLinearLayout implements GLOnItemClickListener {
	
	AppdrawerMenuContainer container;
	NewAppdrawer3D appdrawer;
	private String verticalSlideOnText;
	private String verticalSlideOffText;
	/**
	 * Initialised before the constructor body, so loadItems can read it.
	 */
	private LauncherSettings prefs = LauncherApplication.getPreferences().getCachedRecord();
	private ArrayList items;
	private AppdrawerMenuAdapter adapter;
	private int alpha = 255;
	
	public AppdrawerSettingMenu(Context context, AttributeSet attr) {
		super(context, attr);
		loadItems(context);
		adapter = new AppdrawerMenuAdapter(context, 0, items);
	}

	private void loadItems(Context context) {
		items = new ArrayList<AppdrawerMenuItem>();
		AppdrawerMenuItem item;
		final Resources res = context.getResources();

		boolean verticalScroll = prefs.isVerticalSliding();

		verticalSlideOnText = res
				.getString(R.string.appdrawer_setting_verticalslide_on);
		verticalSlideOffText = res
				.getString(R.string.appdrawer_setting_verticalslide_off);
		
		// This order fixes the positions in onItemClick; the sliding entry shows the opposite
		// state, e.g. the off text while vertical sliding is on.
		String[] text = new String[] {
				res.getString(R.string.appdrawer_setting_letter),
				res.getString(R.string.appdrawer_setting_time_asc),
				res.getString(R.string.appdrawer_setting_time_desc),
				res.getString(R.string.appdrawer_setting_newfolder),
				verticalScroll ? verticalSlideOffText : verticalSlideOnText,
				res.getString(R.string.appdrawer_setting_settting)
		};
		
		for (String txt : text) {
			item = new AppdrawerMenuItem();
			item.text = txt;
			items.add(item);
		}

	}

	@Override
	protected void onFinishInflate() {
	}

	@Override
	public void onItemClick(GLAdapterView parent, GLView view, int position, long i) {
		// Positions 0 to 2 start a resort and store the sort mode, leaving the container visible.
		switch (position) {
		case 0:
			sortApps(0, "ASC");
			AppDataManager.getInstance().setSortMode(1, getContext());
			break;
		case 1:
			sortApps(1, "ASC");
			AppDataManager.getInstance().setSortMode(2, getContext());
			break;
		case 2:
			sortApps(1, "DESC");
			AppDataManager.getInstance().setSortMode(3, getContext());
			break;
		case 3:
			if(LauncherApplication.getInstance().getLauncherView()!=null){
				LauncherApplication.getInstance().getLauncherView().sendMessage(null, 2, 6006, NewFolderMenuController.getInstance());
			}
			container.setVisibility(GLView.GONE);
			break;
		case 4:
			if(appdrawer == null){
				appdrawer = (NewAppdrawer3D) LauncherApplication.getInstance().getLauncherView().getViewAt(2);
			}
			// Reads the drawer's live state rather than the cached preference, and stores its
			// opposite.
			boolean oldIsVertical = appdrawer.isVerticalSliding();
			prefs.setVerticalSliding(!oldIsVertical, true);
			container.setVisibility(GLView.GONE);
			break;
		case 5:
			Intent intent = new Intent(getContext(),
					FunAppSettingActivity.class);
			getContext().startActivity(intent);
			container.setVisibility(GLView.GONE);
			break;
		}
	}
	
	@Override
	public void draw(GlCanvas canvas) {
		// Alpha is multiplied only below full opacity; culling is off while drawing, then switched
		// on, and the canvas alpha restored.
		final int oldAlpha = canvas.getAlpha();
		if (alpha != 255) {
			canvas.multiplyAlpha(alpha);
		}
		canvas.setCullFace(false);
		super.draw(canvas);
		canvas.setCullFace(true);
		canvas.setAlpha(oldAlpha);
	}
	
	private void sortApps(int showAllApps, String type) {
		// Fetches the drawer on first use, then starts SettingMenuLoader with the sort arguments.
		if (appdrawer == null) {
			appdrawer = (NewAppdrawer3D) LauncherApplication.getInstance().getLauncherView().getViewAt(2);
		}
		new SettingMenuLoader(this, showAllApps, type).start();
	}
}
