package com.go.launchershell.preview;

import android.content.Context;

import com.go.framework.LauncherApplication;
import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;

/**
 * The screen preview, layer 3 of the launcher, as far as the dock drives it: turning the dock
 * shows it (prepareShow, then setDragProgress with the part of the turn done) and lets it go
 * (settle), the dock's preview face picks the layout of its thumbnails (1 carousel, 2 ring,
 * 3 cylinder), and the app picker puts it in and out of edit mode. The thumbnails themselves join
 * with the preview's own issue.
 */
public class Preview extends GLView {
    private static final int HIDDEN = 0;
    // Shown partway while the dock is being turned
    private static final int DRAGGING = 1;
    private static final int SHOWN = 2;
    private int state = HIDDEN;
    // The part of the dock's turn done, from 0 to 1
    private float progress;
    private boolean editable;

    public Preview(Context context) {
        super(context);
        setVisibility(GONE);
    }

    /**
     * True while a turn of the dock is showing it.
     */
    public boolean isBusy() {
        return state == DRAGGING;
    }

    public boolean isShowing() {
        return state == SHOWN;
    }

    /**
     * The dock takes no touches while the preview is in edit mode.
     */
    public boolean isTouchEnabled() {
        return !editable;
    }

    public void prepareShow() {
        setVisibility(VISIBLE);
        state = DRAGGING;
        progress = 0;
    }

    public void setDragProgress(float progress) {
        this.progress = Math.min(1, progress);
        invalidate();
    }

    /**
     * Ends a turn of the dock that had gone fraction of a face: with direction 0 the preview
     * stays shown, else it fades out and goes. The fade takes the rest of the turn's 300 ms.
     */
    public void settle(float fraction, boolean toNext, int direction) {
        boolean shown = direction == 0;
        state = shown ? SHOWN : HIDDEN;
        Animation fade = new AlphaAnimation(progress, shown ? 1 : 0);
        fade.setDuration((long) (300 * Math.max(0, 1 - Math.min(1, fraction))));
        startAnimation(fade);
        if (!shown) {
            setVisibility(GONE);
        }
        progress = shown ? 1 : 0;
    }

    /**
     * The layout of the thumbnails, which is kept for the next start.
     */
    public void setLayoutType(int type) {
        LauncherApplication.getModel().getPreviewWidgetLoader().setKind(type);
    }

    /**
     * Shows the preview, fading in.
     */
    public void startEnterAnimation() {
        setVisibility(VISIBLE);
        state = SHOWN;
        progress = 1;
        Animation fade = new AlphaAnimation(0, 1);
        fade.setDuration(300);
        startAnimation(fade);
    }

    public void setEditMode(boolean editable) {
        this.editable = editable;
    }
}
