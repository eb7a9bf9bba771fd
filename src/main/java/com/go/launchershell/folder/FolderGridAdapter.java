/*
 * Turns folder shortcuts into icon views for a GL grid. Shortcut rows come from a cache keyed by
 * position, other rows fall back to convertView, and a view found in neither is inflated, wired
 * and cached. Drag reordering calls moveCachedView so the cache follows the moved item, and a data
 * change calls clearViewCache.
 */
package com.go.launchershell.folder;

import android.content.Context;
import android.util.SparseArray;
import android.widget.LinearLayout;

import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLArrayAdapter;
import com.go.gl.widget.GLTextViewWrapper;
import com.go.gl.widget.ext.GLModel3DMultiView;
import com.go.gl.widget.ext.GLModel3DView;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.launchershell.R;

import java.util.ArrayList;

/**
 * Views for ShortcutInfo items are cached by position and reused in place of convertView. After
 * the data changes, clearViewCache must run, or stale views will be returned.
 */
public class FolderGridAdapter extends GLArrayAdapter {
	Context context;
	public boolean selected = false;
	private GLLayoutInflater inflater;
	private SparseArray viewCache = new SparseArray();
	/**
	 * Holds dp until the constructor converts it, and pixels after that.
	 */
	private int iconMargin = 7;
	private int layoutStyle;
	public FolderGridAdapter(Context context, int textViewResourceId,
			ArrayList data,int style) {
		super(context, textViewResourceId, data);
		this.context = context;
		inflater = GLLayoutInflater.from(context);
		// Converts 7 dp to pixels; for example, density 2.0 gives 14 px.
		iconMargin = (int) (iconMargin * context.getResources()
				.getDisplayMetrics().density);
		layoutStyle =  style;
	}

	public void clearViewCache() {
		viewCache.clear();
	}

	@Override
	public GLView getView(int position, GLView convertView, GLViewGroup parent) {
		GLModelIconView anchorView = null;
		ItemInfo item = (ItemInfo) getItem(position);
		if (item != null && (item instanceof ShortcutInfo)) {
			// For shortcut rows convertView is ignored, so each position keeps its own view across
			// scrolls.
			anchorView = (GLModelIconView) viewCache.get(position);
		} else {
			// Null items and items that are not shortcuts use convertView.
			anchorView = (GLModelIconView) convertView;
		}

		// A new view treats the item as ShortcutInfo. Any other item type reaching this branch
		// fails the cast.
		if (anchorView == null) {
			ShortcutInfo itemInfo = (ShortcutInfo) item;
			anchorView = (GLModelIconView) inflater.inflate(
					R.layout.model_icon_state, null);
			GLModel3DMultiView multiView = (GLModel3DMultiView) anchorView
					.findViewById(R.id.multmodel);
			// Style 1 adds only a top margin.
			if(layoutStyle==1){
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) multiView.getLayoutParams();
			    layoutParams.setMargins(0, iconMargin, 0,0);
			    multiView.setLayoutParams(layoutParams);
			    
			}
			
			// Each new view gets its own listener, bound to this item.
			multiView.setListener(new ShortcutClickListener(this, multiView, itemInfo));

			final GLModel3DView iconView = (GLModel3DView) multiView
					.findViewById(R.id.model);
			iconView.setIconAlpha(1);

			// Both branches cache the view. Without a component name, the icon bitmap is keyed by
			// the item id as a string.
			if (((ShortcutInfo)item).componentName != null) {
				iconView.setShortcut((ShortcutInfo) item);
				viewCache.put(position, anchorView);
			} else {
				iconView.setIconBitmap(String.valueOf(item.itemId),
						((ShortcutInfo) item).getIcon());
				viewCache.put(position, anchorView);
			}

			// A cached view keeps this tag even if a different item later sits at its position;
			// clearViewCache is what drops such views.
			anchorView.setTag(itemInfo);

			GLTextViewWrapper textView = (GLTextViewWrapper) anchorView
					.findViewById(R.id.app_name);
			textView.applyDefaultStyle();
			textView.setText(((ShortcutInfo) item).title);
		} else {
			// A reused view has only its title refreshed, through child 1.
			GLModelIconView appview = (GLModelIconView) anchorView;
			// The icon, tag and listener stay as they were built, so a changed icon or another
			// item at this position shows only after clearViewCache.
			if (appview.getChildAt(1) instanceof GLTextViewWrapper) {
				((GLTextViewWrapper) appview.getChildAt(1)).setText(item.title);
			}
		}
		return anchorView;
	}

	/**
	 * Keeps the cache in step with a dragged item. For nextPage true, with fromPos < toPos, moving
	 * 2 to 5 shifts the views at 3, 4, 5 down to 2, 3, 4 and puts the old 2 at 5. Otherwise the
	 * views shift up towards fromPos.
	 */
	public void moveCachedView(int fromPos, int toPos, boolean nextPage) {
		if (viewCache != null) {
			if (nextPage) {
				// The dragged view is saved before the loop overwrites its slot.
				GLView FirstPageDragView = (GLView) viewCache.get(fromPos);
				for (int i = fromPos; i < toPos; i++) {
					// A position with no entry at i + 1 receives null, so positions that never had
					// a view stay empty after the shift.
					viewCache.put(i, (GLView) viewCache.get(i + 1));
				}
				viewCache.put(toPos, FirstPageDragView);
			} else {
				// For example, moving 5 to 2 shifts the views at 2, 3 and 4 up to 3, 4 and 5, and
				// puts the old view from 5 at 2.
				GLView LastPageDragView = (GLView) viewCache.get(fromPos);
				for (int i = fromPos; i > toPos; i--) {
					viewCache.put(i, (GLView) viewCache.get(i - 1));
				}
				viewCache.put(toPos, LastPageDragView);
			}
		}
	}

}
