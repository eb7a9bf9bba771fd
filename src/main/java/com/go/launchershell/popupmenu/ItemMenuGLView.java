/*
 * A single popup menu entry: a centered linear layout drawn over a sprite made from a fixed
 * background bitmap, holding one image view that shows the item's icon at the decoded bitmap's own
 * pixel size. The item id is kept as the view tag so a click can be matched back to its entry.
 * setItemAlpha fades the whole item because dispatchDraw multiplies that value into the canvas,
 * setIconAlpha touches only the icon child, and cleanup releases the background sprite.
 */
package com.go.launchershell.popupmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import com.go.gl.render.GlCanvas;
import com.go.gl.render.SpriteDrawable;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.launchershell.R;

/**
 * One menu item for popup menu
 */
public class ItemMenuGLView extends GLLinearLayout {

    /**
     * Item id
     */
    private int itemId;
    
    /**
     * Item icon resource
     */
    private int iconRes;
    
    /**
     * Item background drawable
     */
    private SpriteDrawable backgroundDrawable;
    
    /**
     * Item alpha
     */
    private int alpha;
    
    
    /**
     * Builds no background, tag or icon child; only the code constructor runs initView.
     */
    public ItemMenuGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Both the id and the icon resource must be stored before initView, which reads them.
     */
    public ItemMenuGLView(Context context, int itemId, int iconRes) {
        super(context);
        this.itemId = itemId;
        this.iconRes = iconRes;
        initView(context);
    }
    
    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        BitmapDrawable itemBg = (BitmapDrawable) getResources().getDrawable(R.drawable.popupmenu_item_bg);
        backgroundDrawable = new SpriteDrawable(itemBg);
        setBackgroundDrawable(backgroundDrawable);
        
        // Stored as a boxed Integer; PopupMenu casts the tag back to Integer to find the clicked
        // item.
        setTag(itemId);
        
        Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), iconRes);
        GLRelativeLayout.LayoutParams params = new GLRelativeLayout.LayoutParams(0, 0);
        params.height = iconBitmap.getHeight();
        params.width = iconBitmap.getWidth();
        
        GLImageView iconView = new GLImageView(context);
        iconView.setImageBitmap(iconBitmap);
        addView(iconView, params);
    }
    
    @Override
    public void cleanup() {
        super.cleanup();
        // The null check makes a second cleanup leave the already released sprite alone.
        if (backgroundDrawable != null) {
            backgroundDrawable.release();
            backgroundDrawable = null;
        }
    }
    
    @Override
    protected void dispatchDraw(GlCanvas canvas) {
        int oldAlpha = canvas.getAlpha();
        // Multiplies into whatever alpha the parent already applied, then restores the saved value
        // after the children draw so later siblings are not dimmed. The field starts at 0 until
        // setItemAlpha runs; PopupMenu sets 255 before it animates items.
        canvas.multiplyAlpha(alpha);
        super.dispatchDraw(canvas);
        canvas.setAlpha(oldAlpha);
    }
    
    public void setItemAlpha(int alpha) {
        this.alpha = alpha;
        invalidate();
    }
    
    public void setIconAlpha(int iconAlpha) {
        GLView v = getChildAt(0);
        if(v instanceof GLImageView) {
            GLImageView iconView = (GLImageView)v;
            iconView.setImageAlpha(iconAlpha);
        }
    }
}
