/*
 * Swaps the add button's background image to a pressed drawable when a touch goes down, and back
 * to the normal drawable when it is released or cancelled.
 */
package com.go.launchershell.dock;

import android.view.MotionEvent;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewMotionFilter;
import com.go.launchershell.R;

class DockAddTouchListener implements GLViewMotionFilter {

    final DockLayout layout;

    DockAddTouchListener(DockLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean accept(GLView v, MotionEvent event) {
        int action = event.getAction();
        // Only down, up and cancel change the image, so moves inside the gesture leave the pressed
        // look in place.
        if (action == MotionEvent.ACTION_DOWN) {
            layout.editBackImage
                    .setImageResource(R.drawable.dock_add_back_pressed);
        } else if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            layout.editBackImage
                    .setImageResource(R.drawable.dock_add_back_normal);
        }
        return false;
    }

}
