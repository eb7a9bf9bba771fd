package com.go.launchershell.multiselect;

import com.go.component.GLViewCallback;
import com.go.gl.view.GLView;

/**
 * Callback that clears its own listener on the item and then hands the item,
 * its anchor view and its position to the manager.
 */
class RemoveItemCallback implements GLViewCallback {

    final MultiSelectManager owner;
    private final MultiSelectView item;
    private final GLView anchorView;
    private final int position;

    RemoveItemCallback(MultiSelectManager owner, MultiSelectView view, GLView anchor, int index) {
        this.owner = owner;
        this.item = view;
        this.anchorView = anchor;
        this.position = index;
    }

    @Override
    public void onGLViewEvent(GLView view) {
        // Remove self as listener
        item.setListener(null);

        // The listener is cleared before this call. A listener that animateToGather sets on the
        // item is therefore not wiped afterwards.
        owner.animateToGather(anchorView, item, position);
    }
}
