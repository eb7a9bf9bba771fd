/*
 * Declares callbacks for a scroll's start, its end and its cancellation.
 */
package com.go.launchershell.appdrawer;

public interface AppDrawerStateListener {
  public void onScrollStart();

  public void onScrollEnd();

  public void onScrollCancel();
}
