package com.go.launchershell.popupmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;

/**
 * A container layout used to lay out multiple PopupMenus
 */
public class PopupMenuContainer extends GLFrameLayout {
	
	/**
	 * Constructor with a default style
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
    public PopupMenuContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Constructor to use with XML
     * @param context
     * @param attrs
     */
    public PopupMenuContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Constructor to use when creating PopupMenuContainer from code
     * @param context
     */
    public PopupMenuContainer(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	// The positions from super are overridden. A child with PopupMenuContainer.LayoutParams is
    	// placed at its left and top with its own width and height; any other child gets the
    	// bounds passed in.
    	super.onLayout(changed, left, top, right, bottom);
    	int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final GLView child = getChildAt(i);
            ViewGroup.LayoutParams gridParams = child.getLayoutParams();
            if (gridParams instanceof PopupMenuContainer.LayoutParams) {
              PopupMenuContainer.LayoutParams params = (PopupMenuContainer.LayoutParams) gridParams;
              child.layout(params.left, params.top, params.left + params.width, params.top + params.height);
            } else {
              child.layout(0, 0, right - left, bottom - top);
            }
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every child must be a PopupMenu, since any other view type fails the cast. While any
        // menu is present, every touch is consumed whatever its action.
        int childCount = getChildCount();
        if( childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                PopupMenu v = (PopupMenu) getChildAt(i);
                if (!v.isOpened()) {
                    v.hideMenu();
                } else {
                    v.updateAnimationState();
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
    
    public boolean hasMenus() {
        return getChildCount() > 0;
    }
    
    /**
     * Hide the menus that are not opened, update the animation state of the others
     */
    public void toggleAll() {
        int childCount = getChildCount();
        if( childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                PopupMenu v = (PopupMenu) getChildAt(i);
                if (!v.isOpened()) {
                    v.hideMenu();
                } else {
                    v.updateAnimationState();
                }
            }
        }
    }
    
    /**
     * Dismiss the menus that are not opened
     */
    public void dismissAll(boolean animate) {
        int childCount = getChildCount();
        if( childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                PopupMenu v = (PopupMenu) getChildAt(i);
                if (!v.isOpened()) {
                    v.dismiss(animate);
                }
            }
        }
    }
    
    /**
     * Only the first menu's state is reported; later menus are ignored.
     */
    public boolean isMenuOpened() {
        if (getChildCount() > 0) {
            PopupMenu v = (PopupMenu) getChildAt(0);
            return v.isOpened();
        } else {
            return false;
        }
    }    
    
    /**
     * Whether any menu is in its closing animation.
     */
    public boolean isAnimating() {
        for (int i = 0; i < getChildCount(); i++) {
            if (((PopupMenu) getChildAt(i)).animating) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first menu's anchor, or null when there are no menus.
     */
    public GLView getAnchorView() {
        if (getChildCount() > 0) {
            PopupMenu v = (PopupMenu) getChildAt(0);
            return v.getAnchorView();
        } else {
            return null;
        }
    }

    /**
     * Layout params structure for {@link PopupMenuContainer}
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
    
        public int left = 0;
        public int top = 0;
    
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }
    
        /**
         * Copies the source size; left and top start at 0 and are read by PopupMenuContainer.onLayout.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
