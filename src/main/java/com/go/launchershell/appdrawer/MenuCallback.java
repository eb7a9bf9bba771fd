package com.go.launchershell.appdrawer;

/**
 * Receives the menu listener's event codes and its make-folder action (119).
 */
public interface MenuCallback {

  public void onMakeFolder();

  public void onMenuEvent(int eventCode);
}
