/*
 * Receives shortcut clicks, shortcut long clicks and clicks on an index number.
 */
package com.go.component;

import com.go.data.ShortcutInfo;

public interface ShortcutListener {
	public void onShortcutClicked(ShortcutInfo shortcutInfo);
	
	public void onShortcutLongClicked(ShortcutInfo shortcutInfo);
	
	public void onIndexClicked(int number);
	
}
