/*
 * Lets gather code toggle dragging and report the row range it covers.
 */
package com.go.launchershell.appdrawer.gather;

public interface GatherCallback {
	void setDragEnabled(boolean enabled);
	
	void onGatherRangeChanged(int startRow, int endRow, boolean animate);
}
