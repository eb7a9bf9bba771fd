/*
 * Bridges one Android view into the GL tree. setView moves the view into the hidden container.
 * onAttachedToWindow puts the container into the root's wrapperLayout. On detach the wrapper is
 * only queued, and detachContainer later removes the container if the wrapper is still detached.
 * The GL pass drives measure and layout of the view, and every invalidation path sets
 * contentDirty. The next onDraw then renders the view into a fresh bitmap sprite, with alpha and
 * tint applied on each frame.
 */
package com.go.gl.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.go.gl.render.GlCanvas;
import com.go.gl.render.SpriteDrawable;

/**
 * Shows an Android view inside the GL tree. The view lives in a {@link WrapperViewGroup} (kept in
 * the content view's Android layout, hidden there, so that the view is attached to the window);
 * this wrapper measures and lays it out, draws it into a bitmap shown as a sprite whenever the
 * view invalidates, and passes touches on to it.
 */
public class GLViewWrapper extends GLView {

    /**
     * Created per wrapper and never replaced; it holds at most the one wrapped view, because
     * setView removes the old one first.
     */
    private final WrapperViewGroup container;
    /**
     * Null means nothing is drawn, touches go to GLView itself and measuring falls back to
     * GLView's default.
     */
    private View view;
    /**
     * Cached image of the view; rebuilt only when contentDirty is set, and released whenever it is
     * replaced or in cleanup.
     */
    private SpriteDrawable sprite;
    /**
     * Starts true so that the first onDraw builds the image; set by every invalidateWrappedView
     * overload and by onLayout, cleared when onDraw rebuilds.
     */
    private boolean contentDirty = true;
    /**
     * Applied to the cached sprite at each draw, so changing it never rebuilds the bitmap.
     */
    private int widgetAlpha = 255;
    /**
     * Passed with filterMode to the sprite at each draw, so a tint change also needs no new
     * bitmap.
     */
    private int filterColor;
    private PorterDuff.Mode filterMode;

    /**
     * An action to run once on the UI thread through {@link PendingActionRunner}.
     */
    Runnable pendingAction;

    public GLViewWrapper(Context context) {
        super(context);
        container = new WrapperViewGroup(this, context);
        // GONE makes the Android layout neither size nor draw the container; the view's only
        // visible image is the sprite drawn in onDraw.
        container.setVisibility(View.GONE);
    }

    public GLViewWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GLViewWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        container = new WrapperViewGroup(this, context);
        // Same setup as the one-argument constructor: a private hidden container per wrapper.
        container.setVisibility(View.GONE);
    }

    public View getView() {
        return view;
    }

    /**
     * Wraps the view (null: none), with the layout params it gets in its container (null: fills
     * the wrapper).
     */
    public void setView(View v, ViewGroup.LayoutParams params) {
        // Removing the previous view keeps the container at one child, so getView and the
        // container agree.
        if (view != null) {
            container.removeView(view);
        }
        view = v;
        if (v != null) {
            // An Android view can have only one parent, and addView throws for a child that still
            // has one, so the view is detached from any other group first.
            ViewParent old = v.getParent();
            if (old instanceof ViewGroup) {
                ((ViewGroup) old).removeView(v);
            }
            // Without params the view fills the container; onLayout here then gives it the
            // wrapper's size minus padding.
            container.addView(v, params != null ? params : new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Both steps are needed: the old bitmap shows the previous view, and the new view may need
        // a different size.
        invalidateWrappedView();
        requestLayout();
    }

    /**
     * Sets the opacity, 0 to 255, of the wrapped view's image.
     */
    public void setWidgetAlpha(int alpha) {
        // Skipping equal values avoids a redraw; the new alpha takes effect on the next onDraw
        // without rebuilding the image.
        if (widgetAlpha != alpha) {
            widgetAlpha = alpha;
            invalidate();
        }
    }

    /**
     * Tints the wrapped view's image with the color in the mode (null: no tint).
     */
    public void setColorFilter(int color, PorterDuff.Mode mode) {
        // Always invalidates, even when nothing changed, because the values are only read in
        // onDraw.
        filterColor = color;
        filterMode = mode;
        invalidate();
    }

    /**
     * The whole image is rebuilt on the next draw; there is no partial update.
     */
    public void invalidateWrappedView() {
        contentDirty = true;
        invalidate();
    }

    /**
     * The dirty area is ignored: any invalidation redraws the entire view into a new bitmap.
     */
    public void invalidateWrappedView(Rect dirty) {
        invalidateWrappedView();
    }

    /**
     * Like the Rect overload, the bounds are ignored and the whole image is marked stale.
     */
    public void invalidateWrappedView(int l, int t, int r, int b) {
        invalidateWrappedView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The container joins the Android layout only when attached; the parent check prevents a
        // second add after a quick detach and re-attach, since the deferred removal may not have
        // run yet.
        ViewGroup layout = getGLRootView().wrapperLayout;
        if (layout != null && container.getParent() == null) {
            layout.addView(container);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removal is deferred through the queue instead of done here, so that a wrapper attached
        // again in the meantime keeps its container in place.
        GLContentView.wrapperQueue.add(this);
    }

    /**
     * Takes the container out of the Android layout, unless the wrapper was attached again.
     */
    void detachContainer() {
        // A non-null root means the wrapper was attached again before this ran, so the container
        // must stay in the layout.
        if (getGLRootView() == null) {
            ViewParent parent = container.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(container);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A missing or GONE view takes no space of its own; the wrapper then measures like a plain
        // GLView.
        if (view == null || view.getVisibility() == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Never null here: setView always adds the view with params.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The view is measured against the wrapper's spec with the padding taken off, honouring
        // its own width and height params.
        view.measure(GLViewGroup.getChildMeasureSpec(widthMeasureSpec,
                mPaddingLeft + mPaddingRight, lp.width),
                GLViewGroup.getChildMeasureSpec(heightMeasureSpec,
                        mPaddingTop + mPaddingBottom, lp.height));
        // The wrapper asks for the view's size plus padding. For example, a 150 px view with 10 px
        // padding on each side asks for 170 px wide, which resolveSize then fits to the parent's
        // spec.
        setMeasuredDimension(
                resolveSize(view.getMeasuredWidth() + mPaddingLeft + mPaddingRight,
                        widthMeasureSpec),
                resolveSize(view.getMeasuredHeight() + mPaddingTop + mPaddingBottom,
                        heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (view != null) {
            // The view is placed in the wrapper's own coordinates, inset by the padding; onDraw
            // and touch dispatch rely on these left and top offsets.
            view.layout(mPaddingLeft, mPaddingTop, right - left - mPaddingRight,
                    bottom - top - mPaddingBottom);
            // A new size or position makes the old bitmap wrong, so the next draw rebuilds it.
            contentDirty = true;
        }
    }

    /**
     * Draws the wrapped view's image, made again after the view invalidated.
     */
    @Override
    protected void onDraw(GlCanvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A zero-sized wrapper cannot back a bitmap (Bitmap.createBitmap rejects zero sizes), so
        // nothing is drawn until layout gives it a size.
        if (view == null || width <= 0 || height <= 0) {
            return;
        }
        if (contentDirty || sprite == null) {
            contentDirty = false;
            // The bitmap is the wrapper's full size, so padding stays transparent around the
            // view's image.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(bitmap);
            // Shifting by the view's layout offset draws it at its padding inset, matching where
            // onLayout placed it.
            bitmapCanvas.translate(view.getLeft(), view.getTop());
            view.draw(bitmapCanvas);
            // The old sprite is released only after the new bitmap is ready, then replaced.
            if (sprite != null) {
                sprite.release();
            }
            sprite = new SpriteDrawable(getResources(), bitmap);
        }
        // Bounds, alpha and tint are set on every frame, so changes to the wrapper's size, alpha
        // or filter need no bitmap rebuild.
        sprite.setBounds(0, 0, width, height);
        sprite.setAlpha(widgetAlpha);
        sprite.setColorFilter(filterColor, filterMode);
        canvas.drawDrawable(sprite);
    }

    /**
     * Touches go to the wrapped view, in its coordinates; a wrapper with a click listener takes
     * them itself.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (view == null || isClickable()) {
            return super.dispatchTouchEvent(event);
        }
        // The original coordinates are kept so the event can be restored after dispatch for
        // whoever handles it next.
        float x = event.getX();
        float y = event.getY();
        // The event is made relative to the view's frame. For a view at (10, 10), a touch at (50,
        // 30) reaches it as (40, 20).
        event.setLocation(x - view.getLeft(), y - view.getTop());
        boolean handled = view.dispatchTouchEvent(event);
        event.setLocation(x, y);
        return handled;
    }

    @Override
    public void cleanup() {
        // The sprite is released and cleared before GLView's own cleanup, so a later draw would
        // build a new one.
        if (sprite != null) {
            sprite.release();
            sprite = null;
        }
        super.cleanup();
    }
}
