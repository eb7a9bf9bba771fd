/*
 * Ends a preview animation: clears the animating flag and the animations on the first three
 * effectItems, then enlarges selectedItem.
 */
package com.go.launchershell.dock;

class PreviewResetTask implements Runnable{
	final ShowPreviewLayout layout;
	
	PreviewResetTask(ShowPreviewLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public void run() {
		layout.animating = false;
		layout.effectItems[0].clearAnimation();
		layout.effectItems[1].clearAnimation();
		layout.effectItems[2].clearAnimation();
		layout.selectedItem.setEnlarged(true);
	}

}
