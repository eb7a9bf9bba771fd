/*
 * Touch handler for a BubbleTextView. While the view is pressed it shows a different badge image,
 * and when the touch is released it reports the view's tag to the bubble's callback. The action
 * chosen depends on the bubble's badgeAction. It reads and writes the bubble's fields directly:
 * badgeResId switches between alternateResId and selectionResId, and callback receives the events.
 */
package com.go.component;

import android.view.MotionEvent;
import android.view.View;

import com.go.data.FolderInfo;
import com.go.data.ShortcutInfo;
import com.go.launchershell.gowidget.GoWidgetItem;

class BubbleTouchListener implements View.OnTouchListener {
	
	final BubbleTextView bubble;
	
	BubbleTouchListener(BubbleTextView bubble)
	{
		this.bubble = bubble;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// The pressed image is swapped in only when both ids are set, meaning neither is -1;
			// otherwise the badge stays as it is.
			if (bubble.selectionResId != -1 && bubble.alternateResId != -1)
			{
				bubble.badgeResId = bubble.alternateResId;
				bubble.invalidate();
			}
			break;
		default:
			// Every action other than down restores the normal badge, including move and cancel,
			// so the pressed look lasts only until the next event.
			if (bubble.selectionResId != -1 && bubble.alternateResId != -1)
			{
				bubble.badgeResId = bubble.selectionResId;
				bubble.invalidate();
			}
			switch (event.getAction())
			{
				case MotionEvent.ACTION_UP:
				{
					final Object tag = v.getTag();
					if (tag != null)
					{
						// Action 1 reports a click only for a shortcut that has a component name.
						// Action 3 reports the shortcut's sort index when it is not -1. Action 4
						// reports a long click. Any other value does nothing.
						switch (bubble.badgeAction)
						{
							case 1:
							{
								if (tag instanceof ShortcutInfo)
								{
									final ShortcutInfo shortcutInfo = (ShortcutInfo)tag;
									if (shortcutInfo != null && shortcutInfo.componentName != null  && bubble.callback != null)
									{
										bubble.callback.onShortcutClicked(shortcutInfo);
									}
								}
								else if (tag instanceof FolderInfo)
								{
								}
								else if (tag instanceof GoWidgetItem)
								{
								}
								break;
							}
							case 3:
							{
								if (tag instanceof ShortcutInfo)
								{
									final ShortcutInfo shortcutInfo = (ShortcutInfo)tag;
									if (shortcutInfo != null && shortcutInfo.sortIndex != -1 && bubble.callback != null)
									{
										bubble.callback.onIndexClicked(shortcutInfo.sortIndex);
									}
								}
								break;
							}
							case 4:
							{
								if (tag instanceof ShortcutInfo)
								{
									final ShortcutInfo shortcutInfo = (ShortcutInfo)tag;
									if (shortcutInfo != null && bubble.callback != null)
									{
										bubble.callback.onShortcutLongClicked(shortcutInfo);
									}
								}
								break;
							}
						}
					}
				}
			}
			break;
		}
		// Returning true consumes every event, so the view's own click handling never receives
		// them.
		return true;
	}
}
