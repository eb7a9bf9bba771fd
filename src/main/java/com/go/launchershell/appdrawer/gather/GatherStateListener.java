/*
 * Adds notices of changed items and the selected page to GatherCallback.
 */
package com.go.launchershell.appdrawer.gather;

import java.util.List;

public interface GatherStateListener extends GatherCallback {
	void onItemsChanged(List items, boolean currentPage);

	void onPageSelected(int pageIndex);
}
