/*
 * Hooks DragReorderController uses to look up child views, approve placement, move and shift
 * items, and report exits and finished animations.
 */
package com.go.launchershell.appdrawer;

import com.go.gl.view.GLView;

public interface ReorderCallback { 
	void onReorderFinished(); 

	void onDragExited();

	boolean canPlaceAt(int [] cellSize,int move,float distance,int x,int y, float self);

	void moveItem (int origin, int dest);

	void shiftItems(int origin, int dest, boolean fromLeft);

	GLView getChildView(int index);
}
