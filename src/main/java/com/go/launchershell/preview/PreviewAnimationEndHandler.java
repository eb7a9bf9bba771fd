/*
 * Animation listener that, when its animation ends, takes the workspace out of preview mode and
 * then dispatches event 2007 carrying the stored extra object and id array.
 */
package com.go.launchershell.preview;

import com.go.framework.LauncherApplication;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;

class PreviewAnimationEndHandler extends AnimationCallbackAdapter {

    private final Object extra;
    private final int[] ids;
    final Preview preview;

    PreviewAnimationEndHandler(Preview preview, Object extra, int[] ids) {
        super();
        this.preview = preview;
        this.extra = extra;
        this.ids = ids;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.preview.workspace.setPreviewMode(this.preview, false);
        LauncherApplication.dispatchEvent(0, this, 2007, 0, new Object[]{extra, ids});
    }
}
