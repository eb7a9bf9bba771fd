/*
 * Full-screen layer that holds GLSettingMenu, paints a black dim behind it and opens and closes it
 * with 3D rotation sets. setOpened picks the open or close set, flips opened and starts the set on
 * the menu. The set's callbacks here keep animating in step, and the close set hides the layer
 * when it finishes. Any touch on the layer calls close, and GLSettingMenu reads isOpened and
 * isAnimating before accepting a tap.
 */
package com.go.launchershell.pref.glmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.go.framework.LauncherApplication;
import com.go.gl.render.GlCanvas;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;
import com.go.gl.animation.AnimationSet;
import com.go.gl.view.GLRelativeLayout;
import com.go.launchershell.R;
import com.go.launchershell.dock.Dock;
import com.go.utils.DisplayUtils;

public class MenuContainer extends GLRelativeLayout implements AnimationCallback {

    private GLSettingMenu menu;
    private ColorDrawable background = null;
    /**
     * Background dim alpha from 0 to 204 of 255, written by the container fade animations and
     * applied in onDraw.
     */
    int alpha = 0;
    private boolean drawBackground = true;
    private AnimationSet showAnimationSet;
    private AnimationSet hideAnimationSet;
    private Animation backgroundAnimation;

    /**
     * True from a set's start callback to its end callback; close and item taps are refused
     * meanwhile.
     */
    private boolean animating = false;
    /**
     * Target state, set when setOpened starts an animation rather than when it ends; markClosed
     * clears it without animating.
     */
    private boolean opened = false;
    /**
     * Only stored here and read back through isLocked.
     */
    private boolean locked = false;

    public MenuContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        background = new ColorDrawable(Color.BLACK);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        menu = (GLSettingMenu) findViewById(R.id.menu_main_layout);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Keeps the dim drawable covering the whole container after each resize.
        background.setBounds(0, 0, w, h);
    }

    @Override
    protected void onDraw(GlCanvas canvas) {
        if (drawBackground) {
            background.setAlpha(alpha);
            canvas.drawDrawable(background);
        }
        super.onDraw(canvas);
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean isOpened() {
        return opened;
    }

    public void markClosed() {
        opened = false;
    }

    /**
     * Starts the dim from 0. The set is built once, so its pivots come from the menu height at
     * that moment and stay fixed afterwards.
     */
    private Animation createShowAnimation() {
        alpha = 0;
        if (showAnimationSet == null) {
            showAnimationSet = new AnimationSet(true);

            // The lower pivot sits dpToPx(66) below the menu's top edge plus its height; for a 300
            // px menu and 132 px offset, pivot y is 432.
            int pivotYOffset = DisplayUtils.dpToPx(30 + 36);
            int pivotY = menu.getHeight() + pivotYOffset;
            // Rotates about the y axis from -120 to 0 degrees around the lower pivot, while
            // rotate2 turns from -180 to 0 around the menu's vertical middle.
            Rotate3DAnimation rotate1 = new Rotate3DAnimation(-120, 0, 0, pivotY, 0, 1, 0, 0);
            Rotate3DAnimation rotate2 = new Rotate3DAnimation(-180, 0, 0, menu.getHeight() / 2, 0, 1, 0, 0);
            Animation alphaAnimation = new ContainerFadeInAnimation(this);

            showAnimationSet.addAnimation(rotate2);
            showAnimationSet.addAnimation(rotate1);
            showAnimationSet.addAnimation(alphaAnimation);
            showAnimationSet.addAnimation(menu.getShowAnimation());

            // The duration is set once on the whole set: 500 ms.
            showAnimationSet.setDuration(500);
            showAnimationSet.setAnimationListener(this);
        }

        return showAnimationSet;
    }

    /**
     * Mirrors the open set: the rotations end at -120 and -180 degrees, the dim fades out from 204
     * and the menu fades out.
     */
    private Animation createHideAnimation() {
        alpha = 204;
        if (hideAnimationSet == null) {
            hideAnimationSet = new AnimationSet(true);

            int pivotYOffset = DisplayUtils.dpToPx(30 + 36);
            int pivotY = menu.getHeight() + pivotYOffset;
            Rotate3DAnimation rotate1 = new Rotate3DAnimation(0, -120, 0, pivotY, 0, 1, 0, 0);
            Rotate3DAnimation rotate2 = new Rotate3DAnimation(0, -180, 0, menu.getHeight() / 2, 0, 1, 0, 0);
            // Shares the fade-out instance with GLSettingMenu's zoom set.
            Animation alphaAnimation = getBackgroundAnimation();

            hideAnimationSet.addAnimation(rotate2);
            hideAnimationSet.addAnimation(rotate1);
            hideAnimationSet.addAnimation(alphaAnimation);
            hideAnimationSet.addAnimation(menu.getHideAnimation());

            hideAnimationSet.setDuration(500);
            hideAnimationSet.setAnimationListener(this);
        }

        return hideAnimationSet;
    }

    /**
     * Created lazily. Every call also resets alpha to 204, so the dim is at full strength until
     * the fade's first frame.
     */
    public Animation getBackgroundAnimation() {
        alpha = 204;
        if (backgroundAnimation == null) {
            backgroundAnimation = new ContainerFadeOutAnimation(this);
        }
        return backgroundAnimation;
    }

    public void setListener(MenuItemListener listener) {
        menu.setListener(listener);
    }

    /**
     * Does nothing if the menu is already in the requested state. opened flips before the
     * animation starts, so isOpened is already false during closing.
     */
    public void setOpened(boolean newOpened) {
        if (opened != newOpened) {
            Animation animation = newOpened ? createShowAnimation() : createHideAnimation();
            opened = newOpened;
            // The set runs on the menu, not on this layer, but this class still gets the callbacks
            // as the set's listener.
            menu.startAnimation(animation);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the close set hides the layer; the open set leaves it visible.
        if (animation == hideAnimationSet) {
            setVisibility(View.GONE);
        }

        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event on the layer is consumed and tries to close the menu, whatever its
        // action.
        close();
        return true;
    }

    /**
     * Closes the open, idle menu unless the dock is busy: a tap outside it, Back or the Menu key.
     */
    public void close() {
        if (!animating && opened) {
            Dock mDock = (Dock) LauncherApplication.getInstance().getLauncherView().getViewAt(5);
            if (!mDock.isDockBusy()) {
                // The dock's scroll is unlocked before the close animation starts.
                mDock.unlockScroll();
                setOpened(false);
            }
        }
    }
}
