package com.go.launchershell.operationguide;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for operation guide UI messages.
 * Handles show/hide messages for the guide overlay.
 */
class GuideHandler extends Handler {

    final OperationGuideLayer layer;

    GuideHandler(OperationGuideLayer owner) {
        layer = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // what 0 shows the layer and 1 hides it. Other values are ignored.
        switch (msg.what) {
            case 0:
                layer.show();
                break;
            case 1:
                layer.hide();
                break;
        }
    }
}
