/*
 * Declares one argument-free notification that an animation finished.
 */
package com.go.launchershell.appdrawer;

public interface AppDrawerCallback {

  public void onAnimationDone();

}
