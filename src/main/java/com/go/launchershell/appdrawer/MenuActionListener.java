/*
 * Turns popup-menu item clicks into multi-select actions. Every click first reports event 5 to the
 * callback. Action 115 adds the cookie view, 117 reports 4 and resets, 118 reports 3 and gathers
 * into the cookie view, and 119 asks the callback to make a folder.
 */
package com.go.launchershell.appdrawer;

import android.content.Context;

import com.go.gl.view.GLView;
import com.go.launchershell.multiselect.MultiSelectManager;
import com.go.launchershell.popupmenu.ItemClickListener;

public class MenuActionListener implements ItemClickListener {
  private MultiSelectManager actions;
  private MenuCallback callback;

  public MenuActionListener(Context context, int cols, int rows) {

  }

  /**
   * Actions 115, 117 and 118 dereference actions, so this must have been called first.
   */
  public void setActions(MultiSelectManager actions, MenuCallback callback) {
    this.actions = actions;
    this.callback = callback;
  }

  @Override
  public void onItemClick(int action, Object cookie) {
    if (callback != null) {
      callback.onMenuEvent(5);
    }
    switch (action) {
    case 115:
      actions.addView((GLView) cookie);
      break;
    case 117:
      if (callback != null) {
        callback.onMenuEvent(4);
      }
      actions.resetViews();
      break;
    case 118:
      if (callback != null) {
        callback.onMenuEvent(3);
      }
      actions.gatherInto((GLView) cookie);
      break;
    case 119:
      if (callback != null) {
        callback.onMakeFolder();
      }
      break;
    default:
      break;
    }

  }
}
