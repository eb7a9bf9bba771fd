/*
 * Receives drag progress as a percentage and the index of a selected page.
 */
package com.go.component;

public interface ScrollListener {
	public void onScrollPercent(float percent);
	
	public void onIndexSelected(int index);
}
