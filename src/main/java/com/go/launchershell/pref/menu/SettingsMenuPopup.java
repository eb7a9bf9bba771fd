/*
 * Shows a full-width popup with a grid of eight setting entries, each built from an icon resource
 * and a localized label, and turns a tap into an action. The constructor builds the item list,
 * inflates a container and a grid, binds them through MenuAdapter and registers itself as the
 * grid's click listener. onItemClick closes the popup, clears selection and then acts by position.
 * Most positions dispatch an event through LauncherApplication; others show the feedback dialog or
 * start MainSettingActivity.
 */
package com.go.launchershell.pref.menu;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.go.framework.LauncherApplication;
import com.go.launchershell.R;
import com.go.launchershell.pref.MainSettingActivity;
import com.go.utils.FeedbackDialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * setting menu
 */
public class SettingsMenuPopup extends PopupWindow implements OnItemClickListener {

	/**
	 * Set to 1 on construction and reset to 0 by every item click.
	 */
	public int selection;
	private List items;
	private LinearLayout container;
	private MenuAdapter adapter;
	private GridView gridView;
	private Context context;

	public SettingsMenuPopup(Context context) {
		super(context);
		this.context = context;
		selection = 1;
		items = new ArrayList();

		// The two arrays are parallel, and their order fixes each entry's grid position, which the
		// cases in onItemClick rely on; reordering one means reordering the cases too.
		items = buildItems(new Integer[] { R.drawable.setting_add,
				R.drawable.setting_wallpaper, R.drawable.setting_widget,
				R.drawable.setting_feedback, R.drawable.setting_screenedit,
				R.drawable.setting_launcher, R.drawable.setting_system,
				R.drawable.setting_update },
				new String[] {
						context.getResources().getString(
								R.string.setting_addwidget),
						context.getResources().getString(
								R.string.setting_wallpaper),
						context.getResources().getString(
								R.string.setting_3dwidget),
						context.getResources().getString(
								R.string.setting_feedback),
						context.getResources().getString(
								R.string.setting_screeneditor),
						context.getResources().getString(
								R.string.setting_desksetting),
						context.getResources().getString(
								R.string.setting_syssetting),
						context.getResources().getString(
								R.string.setting_update) });

		container = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.menu_main, null);
		adapter = new MenuAdapter(context, items);
		gridView = (GridView) LayoutInflater.from(context).inflate(
				R.layout.menu_gridview, null);
		// A fully transparent ARGB color, so the setting_bg drawable set on the popup shows
		// through the grid.
		gridView.setBackgroundColor(0x00000000);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		container.addView(gridView);

		setContentView(container);
		setWidth(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.setting_bg));
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Dismissing before acting means the popup is already closed when the event, dialog or new
		// activity follows.
		dismiss();
		selection = 0;
		switch (position) {
		case 0:
			LauncherApplication.dispatchEvent(1,
					this, 1108, 0,
					new Object[] {
							Integer.valueOf(1),
							Integer.valueOf(0) });
			break;
		case 1:
			LauncherApplication.dispatchEvent(1,
					this, 1108, 0,
					new Object[] {
							Integer.valueOf(1),
							Integer.valueOf(2) });
			break;
		case 2:
			LauncherApplication.dispatchEvent(0,
					this, 2004, 0,
					new Object[] { null });
			break;
		case 3:
			FeedbackDialogHelper.showFeedbackDialog(context);
			break;
		case 4:
			LauncherApplication.dispatchEvent(1,
					this, 1108, 0, new Object[] { Integer.valueOf(0) });
			break;
		case 5:
			Intent intent = new Intent(context, MainSettingActivity.class);
			context.startActivity(intent);
			break;
		case 6:
			LauncherApplication.dispatchEvent(0,
					this, 2008, 0,
					new Object[] { null });
			break;
		case 7:
			LauncherApplication.dispatchEvent(0,
					this, 209, 0,
					new Object[] { null });
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private List buildItems(Integer[] icons, String[] labels) {
		// Each icon needs a label at the same index: a shorter labels array throws
		// ArrayIndexOutOfBoundsException, and extra labels are ignored.
		List items = new ArrayList();
		for (int i = 0; i < icons.length; i++) {
			MenuItem item = new MenuItem();
			item.icon = icons[i];
			item.label = labels[i];
			items.add(item);
		}
		return items;
	}

}
