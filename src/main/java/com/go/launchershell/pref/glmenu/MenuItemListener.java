/*
 * Callback that receives the grid position of each tap GLSettingMenu accepts.
 */
package com.go.launchershell.pref.glmenu;

public interface MenuItemListener {
    void onItemSelected(int index);
}
