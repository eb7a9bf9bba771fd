/*
 * Declares a single no-argument trigger callback, onTrigger.
 */
package com.go.launchershell.appdrawer;

public interface AppDrawerAction {
  public void onTrigger();
}
