/*
 * Supplies the rows of a single-choice list of launcher shortcut actions for one gesture. The
 * constructor builds one GestureShortcutItem per label, pairing each with a fixed icon. It also
 * picks the row to mark by matching the gesture's current action against a value array. getView
 * then draws each row's label, icon and radio state.
 */
package com.go.launchershell.pref;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.go.launchershell.R;
import com.go.launchershell.pref.menu.GestureSettings;

import java.util.ArrayList;

class GestureShortcutAdapter extends BaseAdapter {
	// parent
	final OperateSettingActivity owner;

	private LayoutInflater inflater;
	private final ArrayList items = new ArrayList();
	/**
	 * -1 means no row is checked; it stays -1 when the gesture's action matches no value.
	 */
	private int selectedIndex = -1;

	public GestureShortcutAdapter(OperateSettingActivity owner, Context context, GestureSettings gesture) {
		super();
		this.owner = owner;

		this.inflater = LayoutInflater.from(context);
		Resources resources = context.getResources();
		String[] labels = resources.getStringArray(R.array.gesture_goshortcut);
		int[] icons = {
				R.drawable.go_shortcut_preview, R.drawable.go_shortcut_appdrawer, R.drawable.go_shortcut_notification, R.drawable.go_shortcut_statusbar, R.drawable.go_shortcut_preferences, R.drawable.go_shortcut_menu};
		int[] actions = {2, 3, 4, 5, 10, 11};

		String[] go_shortcut_value = owner.getResources().getStringArray(R.array.gesture_goshortcut_value);
		// Positions in the value array are used as list positions: if the third value equals
		// gesture.action, row 2 gets the checked radio.
		for (int i = 0; i < go_shortcut_value.length; i++) {
			if (Integer.parseInt(go_shortcut_value[i]) == gesture.action) {
				selectedIndex = i;
				break;
			}
		}

		// Rows are built only when the label count equals the six icons; otherwise the list stays
		// empty and getCount returns 0.
		if (labels.length == icons.length) {
			for (int i = 0; i < labels.length; i++) {
				items.add(new GestureShortcutItem(this, resources, labels[i], icons[i], actions[i]));
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GestureShortcutItem item = (GestureShortcutItem) getItem(position);
		View v = null;
		// Recycled rows are reused, so the text, icon and radio state are set every time to
		// overwrite the old row's values.
		if (convertView != null) {
			v = convertView;
		} else {
			v = inflater.inflate(R.layout.dock_gesture_select, parent, false);
		}

		TextView textView = (TextView) v.findViewById(R.id.title);
		textView.setTag(item);

		textView.setText(item.label);
		textView.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);

		RadioButton button = (RadioButton) v.findViewById(R.id.button);
		if (position == selectedIndex) {
			button.setChecked(true);
		} else {
			button.setChecked(false);
		}

		return v;
	}
}
