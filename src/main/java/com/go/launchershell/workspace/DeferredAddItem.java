/*
 * Holds an item until the preview callback fires. It then asks the owner to add data to screen at
 * cellX with a new add animation, passing -1 for the two following positions and true for the
 * flag.
 */
package com.go.launchershell.workspace;

import com.go.gl.animation.Animation;
import com.go.launchershell.preview.PreviewCallback;

class DeferredAddItem implements PreviewCallback {
	final Workspace owner;
	private final int cellX;
	private final Object data;
	private final int screen;
	private final int type;

	DeferredAddItem(Workspace owner, int screen, int cellX, Object data, int type) {
		this.owner = owner;
		this.screen = screen;
		this.cellX = cellX;
		this.data = data;
		this.type = type;
	}

	@Override
	public void onResult() {
		Animation animation = owner.createAddAnimation();
		owner.addItemToScreen(screen, cellX, -1, -1, data, type,
				true, animation);
	}
}
