/*
 * Callback set on the multi-select gather view. When the view reports its event, it tears down the
 * manager's gather state: it clears the view's listener, detaches the pending item views,
 * refreshes the layer and takes the gather view out of the active container.
 */
package com.go.launchershell.multiselect;

import com.go.component.GLViewCallback;
import com.go.gl.view.GLView;

class DefaultGatherCallback implements GLViewCallback {
    final MultiSelectManager owner;

    DefaultGatherCallback(MultiSelectManager manager) {
        owner = manager;
    }

    @Override
    public void onGLViewEvent(GLView view) {
        // The gather view's listener is cleared first so this reset runs once.
        owner.gatherView.setListener(null);

        // Every item sent toward the gather is stopped and detached before the layer refresh.
        for (int i = 0; i < owner.pendingViews.size(); i++) {
            MultiSelectView item = (MultiSelectView) owner.pendingViews.get(i);
            item.clearAnimation();
            item.removeFromParent();
        }

        owner.templateLayer.refresh();
        // The container is looked up when the event fires, so it is whichever one is active at
        // that moment.
        MultiSelectContainer container = owner.getActiveContainer();
        container.removeView(owner.gatherView);
    }
}
