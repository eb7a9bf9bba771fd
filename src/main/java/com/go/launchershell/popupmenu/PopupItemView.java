/*
 * A plain GL view that draws another view, the popup's anchor, onto its own canvas, so the
 * anchor's picture can be laid out and rotated inside the menu without moving the anchor itself.
 */
package com.go.launchershell.popupmenu;

import android.content.Context;

import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

public class PopupItemView extends GLView{
    
    private GLViewGroup container;
    private GLView content;
    
    public PopupItemView(GLView content, GLViewGroup container, Context context) {
        super(context);
        this.content = content;
        this.container = container;
    }
    
    @Override
    protected void onDraw(GlCanvas canvas) {
        super.onDraw(canvas);
        if (content != null) {
            content.draw(canvas);
        }
    }
    
}
