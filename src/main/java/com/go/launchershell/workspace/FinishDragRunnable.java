/*
 * Completes a drag. The dragged view is raised in its page's CellLayout, and its stored cell and
 * span are written through itemPlacer. The view is then placed and the drag fields are reset.
 * draggingView must be non-null and carry an ItemInfo tag.
 */
package com.go.launchershell.workspace;

import com.go.data.ItemInfo;

class FinishDragRunnable implements Runnable {
	final Workspace owner;

	FinishDragRunnable(Workspace owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ItemInfo itemInfo = (ItemInfo) owner.draggingView.getTag();
		CellLayout layout = (CellLayout) owner.getChildAt(itemInfo.index);
		layout.bringChildToFront(owner.draggingView); // 重新绘制dragview的层级
		owner.itemPlacer.moveItem(itemInfo, itemInfo.index, itemInfo.cellX, itemInfo.cellY, itemInfo.spanX, itemInfo.spanY);
		owner.placeView(owner.draggingView, false);
		owner.draggingView = null;
		owner.dragging = false;
	}
}
