/*
 * Handler for the preview's messages. Message 1 toggles the preview, but only while state is 0;
 * other message codes do nothing here.
 */
package com.go.launchershell.preview;

import android.os.Handler;
import android.os.Message;

class PreviewHandler extends Handler {

    final Preview preview;

    PreviewHandler(Preview preview) {
        this.preview = preview;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            case 1:
                if (this.preview.state == 0) {
                    this.preview.togglePreview();
                }

                break;
            default:
                break;
        }

        // Every message, handled or not, still reaches the base Handler.
        super.handleMessage(message);
    }
}
