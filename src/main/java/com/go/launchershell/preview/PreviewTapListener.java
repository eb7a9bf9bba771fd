/*
 * Click handler for the preview. It maps the last touch point through the camera position and,
 * only while state is 0, runs the action of whichever rect was hit: adding, editing or deleting a
 * screen. If no rect matches, it toggles the preview when the raw touch falls in hitRect. The
 * preview's tmpMatrix and eyePosition serve as shared scratch arrays and are overwritten on each
 * tap.
 */
package com.go.launchershell.preview;

import com.go.framework.LauncherApplication;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLOnClickListener;
import com.go.gl.view.GLView;
import com.go.launchershell.R;
import com.go.launchershell.workspace.CellLayout;

class PreviewTapListener implements GLOnClickListener {

    final Preview preview;

    PreviewTapListener(Preview preview) {
        this.preview = preview;
    }

    @Override
    public void onClick(GLView view) {
        GLContentView glRootView = this.preview.getGLRootView();
        if(glRootView != null) {
            float[] matrix = this.preview.tmpMatrix;
            glRootView.getCameraPosition(matrix);
            // where the touch meets the front thumbnail, in its coordinates
            this.preview.mapToPage(matrix, this.preview.touchX, this.preview.touchY, this.preview.eyePosition);
            int hitX = (int) this.preview.eyePosition[0];
            // The thumbnail's y runs up: negated, it runs down as the rects do.
            int hitY = -((int) this.preview.eyePosition[1]);
            if(this.preview.state == 0) {
                // On the last screen with extra pages, only the add rect is checked. Taps anywhere
                // else on that screen do nothing, because the other branches are skipped.
                if (this.preview.extraPages > 0 && this.preview.currentScreen == this.preview.screenCount - 1) {
                    if (this.preview.addRect.contains(hitX, hitY)) {
                        this.preview.addScreen();
                    }
                } else if (this.preview.editRect.contains(hitX, hitY)) {
                    if (this.preview.editable) {
                        this.preview.openEditor();
                    }
                } else if (this.preview.deleteRect.contains(hitX, hitY)) {
                    if (this.preview.editable) {
                        // Deleting needs more than two workspace screens. A non-empty screen is
                        // not removed here; instead it raises event 21 with the
                        // delete_non_empty_screen string.
                        if (this.preview.workspace.getChildCount() > 2) {
                            CellLayout layout = (CellLayout) this.preview.workspace.getChildAt(this.preview.currentScreen);
                            if (layout.getChildCount() > 0) {
                                LauncherApplication.dispatchEvent(21, this.preview, 1, 0,
                                        new Object[]{Integer.valueOf(R.string.delete_non_empty_screen),
                                        Integer.valueOf(3), Integer.valueOf(4011)});
                            } else {
                                this.preview.deleteScreen();
                            }
                        } else {
                            // With two or fewer screens, the no_less_screen text is shown for 5000
                            // ms instead.
                            String message = this.preview.context.getResources().getString(R.string.no_less_screen);
                            this.preview.showMessage(message, true, 5000L);
                        }
                    }
                } else if (this.preview.hitRect.contains(this.preview.touchX, this.preview.touchY)) {
                    this.preview.togglePreview();
                }
            }
        }
    }
}
