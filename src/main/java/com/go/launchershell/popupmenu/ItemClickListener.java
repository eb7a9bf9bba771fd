/*
 * Callback that receives a tapped item's action code and the menu's anchor view.
 */
package com.go.launchershell.popupmenu;

public interface ItemClickListener {
	void onItemClick(int action, Object anchor);
}
