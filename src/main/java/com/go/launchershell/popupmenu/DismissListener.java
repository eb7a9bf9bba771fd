/*
 * Callback the menu's animation listeners call when the menu is dismissed.
 */
package com.go.launchershell.popupmenu;

public interface DismissListener {
    void onDismiss();
}
