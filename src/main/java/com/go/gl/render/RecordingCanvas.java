/*
 * Platform Canvas that GlCanvas passes to ColorDrawable.draw, so the color the drawable paints
 * reaches the owner's colorRenderer.
 */
package com.go.gl.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

class RecordingCanvas extends Canvas {

    final GlCanvas owner;

    RecordingCanvas(GlCanvas owner) {
        this.owner = owner;
    }

    @Override
    public void drawColor(int color) {
        // colorRenderer must be non-null here; GlCanvas.drawDrawable sets it just around the draw
        // call.
        owner.colorRenderer.setColorAlpha(color, 0xFF);
        owner.colorRenderer.attachTo(owner);
    }

    @Override
    public void drawRect(Rect r, Paint paint) {
        if (paint != null) {
            drawColor(paint.getColor());
        }
    }

}
