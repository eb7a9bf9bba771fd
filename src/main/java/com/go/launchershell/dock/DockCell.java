/*
 * Plain holder of a row, a column and a span value.
 */
package com.go.launchershell.dock;

public class DockCell {
	public int row;
	public int column;
	
	public int span;
}
