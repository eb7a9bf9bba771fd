/*
 * A linear layout whose children are drawn at an extra alpha set by setLayerAlpha, multiplied into
 * the canvas alpha around the child drawing and then restored.
 */
package com.go.launchershell.folder;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLLinearLayout;

public class FolderBgLayout extends GLLinearLayout{

    private int backgroundAlpha = 255;

    public FolderBgLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FolderBgLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void dispatchDraw(GlCanvas canvas) {
        int savedAlpha = canvas.getAlpha();
        // At the default 255 the canvas alpha is neither multiplied nor restored.
        if(backgroundAlpha != 255 ) {
            canvas.multiplyAlpha(backgroundAlpha);
        }
        super.dispatchDraw(canvas);
        if(backgroundAlpha != 255 ) {
            canvas.setAlpha(savedAlpha);
        }
    }

    public void setLayerAlpha(int alpha) {
        backgroundAlpha = alpha;
    }
}
