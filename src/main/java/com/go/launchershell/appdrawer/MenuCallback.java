package com.go.launchershell.appdrawer;

/**
 * Receives the menu listener's event codes and its drag-end signal.
 */
public interface MenuCallback {

  public void onDragEnd2();

  public void onMenuEvent(int eventCode);
}
