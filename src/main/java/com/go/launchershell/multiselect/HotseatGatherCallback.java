/*
 * Gather callback kept for the hotseat. On the gather view's event it runs the default teardown
 * against the manager's shared pendingViews, templateLayer and gatherView.
 */
package com.go.launchershell.multiselect;

import com.go.component.GLViewCallback;
import com.go.gl.view.GLView;

class HotseatGatherCallback implements GLViewCallback {

    final MultiSelectManager owner;

    HotseatGatherCallback(MultiSelectManager manager) {
        owner = manager;
    }

    @Override
    public void onGLViewEvent(GLView view) {
        // Same steps as DefaultGatherCallback. The gather view's listener is cleared first so this
        // reset runs once.
        owner.gatherView.setListener(null);

        // Every pending item is stopped and detached before the refresh.
        for (int i = 0; i < owner.pendingViews.size(); i++) {
            MultiSelectView item = (MultiSelectView) owner.pendingViews.get(i);
            item.clearAnimation();
            item.removeFromParent();
        }

        owner.templateLayer.refresh();
        MultiSelectContainer container = owner.getActiveContainer();
        // The gather view leaves whichever container getActiveContainer returns at this moment,
        // after the items are detached and the layer is refreshed.
        container.removeView(owner.gatherView);
    }
}
