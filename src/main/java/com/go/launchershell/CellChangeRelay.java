/*
 * Ignores all four sizes and only posts an empty MSG_SIZE_CHANGED message to the activity's
 * helper, so the work runs later from the handler's queue, not inside the size callback.
 */
package com.go.launchershell;

/**
 * Hands a size change of the rename dialog's layout to its handler, which lays it out again once
 * the current layout pass is over.
 */
class CellChangeRelay implements OnCellChangedListener {
	private final RenameDialogActivity owner;

	CellChangeRelay(RenameDialogActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onCellChanged(int w, int h, int oldw, int oldh) {
		owner.helper.sendEmptyMessage(RenameHandler.MSG_SIZE_CHANGED);
	}
}
