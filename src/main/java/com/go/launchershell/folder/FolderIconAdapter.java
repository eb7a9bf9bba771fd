/*
 * Builds folder grid cells for shortcut items, each an inflated model icon with a title, and
 * caches them by launch intent text plus position so that a cached cell is returned unchanged on
 * later calls.
 */
package com.go.launchershell.folder;

import android.content.Context;

import com.go.cache.IconIds;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLArrayAdapter;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextViewWrapper;
import com.go.gl.widget.ext.GLModel3DMultiView;
import com.go.gl.widget.ext.GLModel3DView;
import com.go.launchershell.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FolderIconAdapter extends GLArrayAdapter {

	private GLLayoutInflater inflater;

	/**
	 * Keys are the launch intent's toString() with the position appended, so the same shortcut at
	 * two positions gets two cached views; entries are only ever added here.
	 */
	private HashMap viewCache = new HashMap();

	private ArrayList selectedItems;

	public FolderIconAdapter(Context context, int resource,
			ArrayList items, ArrayList arrayList) {
		super(context, resource, items);
		inflater = GLLayoutInflater.from(context);
		selectedItems = arrayList;
	}

	@Override
	public GLView getView(int position, GLView convertView, GLViewGroup parent) {
		ShortcutInfo shortcutInfo = null;
		ItemInfo item = (ItemInfo) getItem(position);
		if (item != null && item instanceof ShortcutInfo) {
			shortcutInfo = (ShortcutInfo) item;
			// A cache hit replaces any recycled convertView and skips the rebuild, so selection
			// and title are not refreshed.
			convertView = (GLView) viewCache.get(shortcutInfo.launchIntent
					.toString() + position);
		}
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.model_icon_state, null);
			GLModel3DMultiView multichildren = (GLModel3DMultiView) convertView
					.findViewById(R.id.multmodel);
			
			GLImageView image = (GLImageView) multichildren
					.findViewById(R.id.imge);

			image.setImageResource(IconIds.iconIds[1]);
			image.setVisibility(GLView.INVISIBLE);
			// mark the icon as selected when its intent is among the selected items
			if ((selectedItems != null)) {
				
					// On a match the index becomes 1 and the loop stops; each non-match sets -1,
					// so with no match it ends at -1, and an empty list leaves it untouched.
					for(int i=0;i<selectedItems.size();i++){
						// filterEquals compares action, data, type, class and categories, ignoring
						// extras.
						if ((((ShortcutInfo)selectedItems.get(i)).launchIntent.filterEquals(shortcutInfo.launchIntent))) {
							multichildren.setSelectedIndex(1);
							break;
						}else{
							multichildren.setSelectedIndex(-1);
						}
					}
			}
			GLModel3DView childView = (GLModel3DView) multichildren
					.findViewById(R.id.model);
			childView.setIconAlpha(1);
			childView.setShortcut(shortcutInfo);
			GLTextViewWrapper title = (GLTextViewWrapper) convertView
					.findViewById(R.id.app_name);
			title.applyDefaultStyle();
			title.setText(shortcutInfo.title);
			convertView.setTag(shortcutInfo);
			viewCache.put(
					shortcutInfo.launchIntent.toString() + position,
					convertView);
		}
		return convertView;
	}
}
