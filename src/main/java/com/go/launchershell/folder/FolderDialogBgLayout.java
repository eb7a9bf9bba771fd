/*
 * Draws a nine-patch border strip, inset at top and bottom, along the left or right edge on top of
 * the children, chosen by mode 0 (none), 1 (left) or 2 (right) through setModeAndOffset, which
 * also redraws. onFinishInflate builds the renderer that onSizeChanged then sizes, so inflation
 * must come before the first size change.
 */
package com.go.launchershell.folder;

import android.content.Context;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import com.go.gl.render.GlCanvas;
import com.go.gl.render.NinePatchRenderer;
import com.go.launchershell.R;
import com.go.utils.DisplayUtils;

public class FolderDialogBgLayout extends FolderBgLayout{
    private NinePatchRenderer border; // 用于展现外边框
    private int borderWidth; // 边框图片宽度
    private int offsetY; // 外边框y方向的偏移量
    private final int modeNone = 0;
    private final int modeLeft = 1;
    private final int modeRight = 2;
    private int mode = modeNone; // 0,1,2,0对应没有border,1对应此时是展现左边border，2对应此时是展现右边border的情况
    private final int flipAngle = 180; // 旋转180度使右边框变为左边框
    private int borderInset = DisplayUtils.dpToPx(8.0f); // 边框上下的内缩距离

    public FolderDialogBgLayout(Context context){
        super(context);
    }

    public FolderDialogBgLayout(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        border = new NinePatchRenderer((NinePatchDrawable)getResources().getDrawable(R.drawable.appdrawer_border_bg));
    }

    public void setModeAndOffset(int mode, int offset){
        this.mode = mode;
        offsetY = offset;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight){
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The width is read from the renderer's right bound before the bounds are reset; the strip
        // then spans the view height less borderInset at each end, e.g. 24 to 576 for height 600
        // and a 24 px inset.
        borderWidth = border.getBounds().right;
        border.setBounds(0, borderInset, borderWidth, height - borderInset);
    }

    @Override
    protected void dispatchDraw(GlCanvas canvas){
        super.dispatchDraw(canvas);
        drawBorder(canvas);
    }

    /*
     * 根据mode绘制左边或右边的border
     */
    private void drawBorder(GlCanvas canvas){
        // The left border is the same image turned 180 degrees about its centre, mirrored in both
        // axes; each transform is undone afterwards in reverse order.
        if(mode == modeLeft){
            // 先平移到比较好的位置
            canvas.translateFlipY(borderWidth / 2, 0);
            // 以边框的中心为中心进行旋转
            canvas.rotateZAbout(flipAngle, borderWidth / 2, getHeight() / 2);
            border.attachTo(canvas);
            // 恢复旋转角度
            canvas.rotateZAbout(-flipAngle, borderWidth / 2, getHeight() / 2);
            // 恢复平移
            canvas.translateFlipY(-(borderWidth / 2), 0);
        }else if(mode == modeRight){
            // 先平移到比较好的位置
            canvas.translateFlipY(getWidth() - borderWidth - borderWidth / 2, 0);
            // The strip's left edge sits at width minus one and a half border widths, e.g. 370 for
            // width 400 and border 20.
            border.attachTo(canvas);
            // 恢复平移
            canvas.translateFlipY(-(getWidth() - borderWidth - borderWidth / 2), 0);
        }
    }
}
