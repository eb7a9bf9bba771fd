/*
 * Finishes a drop: drops the item at the stored x and y, updates the preview, and ends the drag
 * for the type-6 gather item.
 */
package com.go.launchershell.appdrawer;

import com.go.data.ItemInfo;

class DropRunnable implements Runnable {
  final DropAnimationListener owner;
  private final int[] positions;
  private final Object item;

  DropRunnable(DropAnimationListener dropAnimationListener, int[] ds, Object dragData) {
    owner = dropAnimationListener;
    positions = ds;
    item = dragData;
  }

  @Override
  public void run() {
    owner.preview.drop(positions[0], positions[1], item,
        owner.preview.pendingRefresh,
        owner.preview);
    owner.preview.update(owner.preview, false, true);
    if (((ItemInfo) item).itemType == 6) {
      owner.preview.endDrag();
    }
  }
}
