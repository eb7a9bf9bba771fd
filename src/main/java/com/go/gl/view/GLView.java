/*
 * A view node that sizes, places and draws itself and turns touch and key input into presses,
 * clicks and long clicks. Measuring and layout run as a pair: measure stores a size and marks that
 * layout is needed, and layout stores the frame and calls onLayout only when something changed.
 * Layout and redraw requests climb through mParent until they reach the attached GLContentView,
 * which is asked for a new frame. Timed work such as delayed clicks, unpressing and the long-press
 * timer goes through the static handler of GLContentView. Those runnables are cancelled when the
 * view is hidden, detached or cleaned up.
 */
package com.go.gl.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.go.gl.Cleanable;
import com.go.gl.animation.Animation;
import com.go.gl.render.GlCanvas;

/**
 * The base of the GL view tree: a rectangle that measures, lays out, draws itself into a
 * {@link GlCanvas} and handles touch and key events, following the rules of Android's View.
 * Coordinates are in pixels with y pointing down, relative to the parent.
 */
public class GLView implements Cleanable {

    /**
     * These alias the platform View values, so visibility numbers can pass between GL views and
     * platform views unchanged.
     */
    public static final int VISIBLE = View.VISIBLE;
    public static final int INVISIBLE = View.INVISIBLE;
    public static final int GONE = View.GONE;

    protected Context mContext;

    /**
     * The frame in the parent's coordinates; width and height are always derived as right minus
     * left and bottom minus top.
     */
    protected int mLeft;
    protected int mTop;
    protected int mRight;
    protected int mBottom;

    /**
     * The content offset; it moves what onDraw and children draw, and drawBackground counters it
     * for the background.
     */
    protected int mScrollX;
    protected int mScrollY;

    protected int mPaddingLeft;
    protected int mPaddingTop;
    protected int mPaddingRight;
    protected int mPaddingBottom;

    /**
     * Null for the root of a GL tree; requestLayout and invalidateParent then go straight to
     * attachedRoot.
     */
    GLViewParent mParent;

    /**
     * The content view this view draws into while attached, else null.
     */
    GLContentView attachedRoot;

    /**
     * Increased on every attach; the long-press timer compares it so that a timer started during
     * an earlier attachment does nothing.
     */
    int windowAttachCount;

    private int id = View.NO_ID;
    private Object tag;
    private SparseArray<Object> keyedTags;
    private ViewGroup.LayoutParams layoutParams;
    private int visibility = VISIBLE;

    /**
     * Only valid after measure; setMeasuredDimension is the only writer.
     */
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Cleared before each onMeasure and checked after it, to catch subclasses that forget
     * setMeasuredDimension.
     */
    private boolean measuredDimensionSet;
    /**
     * Starts at a value no spec from a parent is expected to equal, so the first measure is never
     * skipped; forceLayout being true also ensures that.
     */
    private int oldWidthMeasureSpec = Integer.MIN_VALUE;
    private int oldHeightMeasureSpec = Integer.MIN_VALUE;
    /**
     * True until the first layout, so a new view is always measured and laid out once.
     */
    boolean forceLayout = true;
    /**
     * Set by measure when it really measured; it makes the next layout call onLayout even when the
     * frame did not move.
     */
    private boolean layoutRequired;
    protected int minWidth;
    protected int minHeight;

    private boolean enabled = true;
    private boolean clickable;
    private boolean longClickable;
    private boolean pressed;
    private boolean focusable;
    private boolean focused;
    private boolean hapticFeedbackEnabled = true;
    /**
     * Defaults to true; the flag is only stored and read here.
     */
    private boolean hasPixelOverlayed = true;
    private boolean hasPerformedLongPress;
    /**
     * Checked first in dispatchTouchEvent; false makes every touch return unhandled.
     */
    boolean interactive = true;

    private Drawable background;
    /**
     * Full opacity by default; setAlpha stores it and asks for a redraw.
     */
    int alpha = 255;
    /**
     * Scratch rect for reading background padding in the constructor and setBackgroundDrawable, so
     * neither allocates.
     */
    private final Rect tmpRect = new Rect();

    Animation animation;

    GLOnClickListener onClickListener;
    GLViewFilter onLongClickListener;
    GLViewMotionFilter onTouchListener;
    GLKeyListener onKeyListener;

    /**
     * Created on first use and then reused, so one instance can be posted and later removed with
     * removeCallbacks.
     */
    private ClickRunnable performClick;
    private UnpressRunnable unsetPressedState;
    private LongPressRunnable pendingCheckForLongPress;

    /**
     * Read once from ViewConfiguration in the constructor; a touch may drift this many pixels past
     * the edges before the press is cancelled.
     */
    private final int touchSlop;

    public GLView(Context context) {
        mContext = context;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public GLView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the android:id, visibility, padding, background, minimum size, clickable and
     * focusable attributes of the XML element.
     */
    public GLView(Context context, AttributeSet attrs, int defStyle) {
        // Chaining to the one-argument constructor sets the context and touch slop before any
        // attribute is read.
        this(context);
        // With no attributes the view keeps the field defaults, as when built in code.
        if (attrs == null) {
            return;
        }
        // Each index passed to the getters below is a position in VIEW_ATTRS, not a resource id.
        TypedArray a = context.obtainStyledAttributes(attrs, VIEW_ATTRS, defStyle, 0);
        id = a.getResourceId(0, View.NO_ID);
        // The background is read before the padding attributes so that its own padding serves as
        // the default for each side.
        Drawable bg = a.getDrawable(1);
        if (bg != null) {
            background = bg;
            // The background's own padding applies where the element gives none.
            if (bg.getPadding(tmpRect)) {
                mPaddingLeft = tmpRect.left;
                mPaddingTop = tmpRect.top;
                mPaddingRight = tmpRect.right;
                mPaddingBottom = tmpRect.bottom;
            }
        }
        // The default of -1 marks a missing padding attribute, since any given padding is zero or
        // more. For example, padding="8dp" sets all four sides to 8dp in pixels, and the per-side
        // attributes are then ignored.
        int padding = a.getDimensionPixelSize(2, -1);
        // Without a shared padding, each side takes its own attribute, else the background's
        // padding, else zero.
        mPaddingLeft = padding >= 0 ? padding : a.getDimensionPixelSize(3, mPaddingLeft);
        mPaddingTop = padding >= 0 ? padding : a.getDimensionPixelSize(4, mPaddingTop);
        mPaddingRight = padding >= 0 ? padding : a.getDimensionPixelSize(5, mPaddingRight);
        mPaddingBottom = padding >= 0 ? padding : a.getDimensionPixelSize(6, mPaddingBottom);
        focusable = a.getBoolean(7, false);
        // Values 1 and 2 map to INVISIBLE and GONE; any other value keeps VISIBLE.
        switch (a.getInt(8, 0)) {
            case 1:
                visibility = INVISIBLE;
                break;
            case 2:
                visibility = GONE;
                break;
            default:
                break;
        }
        clickable = a.getBoolean(9, false);
        longClickable = a.getBoolean(10, false);
        minWidth = a.getDimensionPixelSize(11, 0);
        minHeight = a.getDimensionPixelSize(12, 0);
        // The TypedArray goes back to the framework, so it must not be read after this line.
        a.recycle();
    }

    /**
     * The platform attributes read above, at their indexes there (sorted by id, as
     * obtainStyledAttributes requires).
     */
    static final int[] VIEW_ATTRS = {
        android.R.attr.id, android.R.attr.background, android.R.attr.padding,
        android.R.attr.paddingLeft, android.R.attr.paddingTop, android.R.attr.paddingRight,
        android.R.attr.paddingBottom, android.R.attr.focusable, android.R.attr.visibility,
        android.R.attr.clickable, android.R.attr.longClickable, android.R.attr.minWidth,
        android.R.attr.minHeight
    };

    // ---------------------------------------------------------------------------------------------
    // Identity, context, tags

    public Context getContext() {
        return mContext;
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag(int key) {
        // keyedTags is created only on the first setTag(key, tag), so reads before that return
        // null.
        return keyedTags == null ? null : keyedTags.get(key);
    }

    public void setTag(int key, Object tag) {
        // Two slots are enough for the first few keys; the SparseArray grows as needed.
        if (keyedTags == null) {
            keyedTags = new SparseArray<Object>(2);
        }
        keyedTags.put(key, tag);
    }

    /**
     * Drops the tag and every keyed tag.
     */
    public void clearTags() {
        // Dropping the whole array also frees its storage; a later keyed setTag creates a new one.
        tag = null;
        keyedTags = null;
    }

    /**
     * Returns this view when its id matches, else null; groups also search their children.
     */
    public GLView findViewById(int id) {
        // NO_ID is never matched, so views that never got an id cannot be found this way.
        if (id == View.NO_ID) {
            return null;
        }
        return findViewTraversal(id);
    }

    protected GLView findViewTraversal(int id) {
        // Only an exact id match counts; subclasses override this to search further.
        return id == this.id ? this : null;
    }

    public GLViewParent getGLParent() {
        return mParent;
    }

    /**
     * The content view that shows this view, or null while the view is not attached.
     */
    public GLContentView getGLRootView() {
        return attachedRoot;
    }

    public int getWindowAttachCount() {
        return windowAttachCount;
    }

    public boolean hasWindowFocus() {
        // A detached view never has window focus.
        return attachedRoot != null && attachedRoot.hasWindowFocus();
    }

    public boolean isInTouchMode() {
        // A detached view reports touch mode.
        return attachedRoot == null || attachedRoot.isInTouchMode();
    }

    public boolean isInEditMode() {
        // This view always reports that it is not in edit mode.
        return false;
    }

    public int getTouchSlop() {
        return touchSlop;
    }

    // ---------------------------------------------------------------------------------------------
    // Geometry

    public final int getLeft() {
        return mLeft;
    }

    public final int getTop() {
        return mTop;
    }

    public final int getRight() {
        return mRight;
    }

    public final int getBottom() {
        return mBottom;
    }

    public final int getWidth() {
        // Zero until the first layout, since all four frame fields start at zero.
        return mRight - mLeft;
    }

    public final int getHeight() {
        return mBottom - mTop;
    }

    public final int getScrollX() {
        return mScrollX;
    }

    public final int getScrollY() {
        return mScrollY;
    }

    public int getPaddingLeft() {
        return mPaddingLeft;
    }

    public int getPaddingTop() {
        return mPaddingTop;
    }

    public int getPaddingRight() {
        return mPaddingRight;
    }

    public int getPaddingBottom() {
        return mPaddingBottom;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        // An unchanged padding triggers no layout request.
        if (mPaddingLeft != left || mPaddingTop != top || mPaddingRight != right
                || mPaddingBottom != bottom) {
            mPaddingLeft = left;
            mPaddingTop = top;
            mPaddingRight = right;
            mPaddingBottom = bottom;
            requestLayout();
        }
    }

    /**
     * The view's bounds in its parent's coordinates.
     */
    public void getHitRect(Rect outRect) {
        // This gives the frame as it stands, without scroll offset or animation.
        outRect.set(mLeft, mTop, mRight, mBottom);
    }

    /**
     * Writes the view's top-left corner in the content view's coordinates.
     */
    public void getLocationInWindow(int[] location) {
        // Each ancestor adds its own position minus its scroll. For example, a view at left 5 in a
        // parent at left 10 scrolled by 4 gives x = 5 + 10 − 4 = 11.
        int x = mLeft;
        int y = mTop;
        GLViewParent p = mParent;
        // The walk stops at the first parent that is not a GLView, such as the content view
        // itself, whose position is not added here.
        while (p instanceof GLView) {
            GLView v = (GLView) p;
            x += v.mLeft - v.mScrollX;
            y += v.mTop - v.mScrollY;
            p = v.mParent;
        }
        location[0] = x;
        location[1] = y;
    }

    /**
     * Writes the view's top-left corner in screen coordinates.
     */
    public void getLocationOnScreen(int[] location) {
        // The offset of the content view is added only while attached; detached, the result equals
        // getLocationInWindow.
        getLocationInWindow(location);
        if (attachedRoot != null) {
            int[] rootLocation = new int[2];
            attachedRoot.getLocationOnScreen(rootLocation);
            location[0] += rootLocation[0];
            location[1] += rootLocation[1];
        }
    }

    /**
     * Moves the view to the top of its parent's drawing order.
     */
    public void bringToFront() {
        // Only a GLViewGroup parent can reorder its children; with any other parent this call does
        // nothing.
        if (mParent instanceof GLViewGroup) {
            ((GLViewGroup) mParent).bringChildToFront(this);
        }
    }

    /**
     * Writes the view's bounds in the content view's coordinates; false when it is not shown.
     */
    public boolean getGlobalVisibleRect(Rect r) {
        // The rect is the full frame moved into content-view coordinates; it is not clipped
        // against ancestors.
        int[] location = new int[2];
        getLocationInWindow(location);
        r.set(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
        // The result depends only on attachment, this view's own visibility and a non-empty size,
        // not on the visibility of its ancestors.
        return attachedRoot != null && visibility == VISIBLE && !r.isEmpty();
    }

    /**
     * Writes the view's bounds in its own (scrolled) coordinates; false when it is not shown.
     */
    public boolean getLocalVisibleRect(Rect r) {
        // The global call is used only for its result; its rect is overwritten on the next line.
        boolean shown = getGlobalVisibleRect(r);
        // The local rect starts at the scroll offset because that is where this view's own content
        // origin shows.
        r.set(mScrollX, mScrollY, mScrollX + getWidth(), mScrollY + getHeight());
        return shown;
    }

    public void offsetLeftAndRight(int offset) {
        // A zero offset skips the redraw request.
        if (offset != 0) {
            mLeft += offset;
            mRight += offset;
            invalidate();
        }
    }

    public void offsetTopAndBottom(int offset) {
        if (offset != 0) {
            mTop += offset;
            mBottom += offset;
            invalidate();
        }
    }

    public void scrollTo(int x, int y) {
        // An unchanged position skips both the callback and the redraw.
        if (mScrollX != x || mScrollY != y) {
            int oldX = mScrollX;
            int oldY = mScrollY;
            mScrollX = x;
            mScrollY = y;
            // onScrollChanged is called after the fields are updated, so getScrollX and getScrollY
            // already return the new values inside it.
            onScrollChanged(x, y, oldX, oldY);
            invalidate();
        }
    }

    public void scrollBy(int x, int y) {
        // The offsets add to the current scroll. For example, scrollBy(0, 10) at scrollY 30
        // scrolls to y 40.
        scrollTo(mScrollX + x, mScrollY + y);
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    /**
     * Called once a frame before the tree is drawn, so that a view can advance its scrolling.
     */
    public void computeScroll() {
    }

    // ---------------------------------------------------------------------------------------------
    // Measuring and layout

    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Null params are rejected at once, since layoutParams stays non-null after the first
        // valid call.
        if (params == null) {
            throw new NullPointerException("params == null");
        }
        layoutParams = params;
        requestLayout();
    }

    void setLayoutParamsSilently(ViewGroup.LayoutParams params) {
        // Unlike setLayoutParams, this stores the params without requesting a layout.
        layoutParams = params;
    }

    public final int getMeasuredWidth() {
        return measuredWidth;
    }

    public final int getMeasuredHeight() {
        return measuredHeight;
    }

    protected final void setMeasuredDimension(int measuredWidth, int measuredHeight) {
        this.measuredWidth = measuredWidth;
        this.measuredHeight = measuredHeight;
        measuredDimensionSet = true;
    }

    /**
     * Measures the view when asked for new specs or after a layout request; onMeasure must set
     * the measured size.
     */
    public final void measure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure is skipped when nothing was requested and both specs match the last call. In
        // that case the stored size stays as it is.
        if (forceLayout || widthMeasureSpec != oldWidthMeasureSpec
                || heightMeasureSpec != oldHeightMeasureSpec) {
            // Reset first, so a size left from an earlier pass cannot pass the check below.
            measuredDimensionSet = false;
            onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (!measuredDimensionSet) {
                throw new IllegalStateException(getClass().getName()
                        + "#onMeasure() did not set the measured dimension by calling"
                        + " setMeasuredDimension()");
            }
            // A real measure means the next layout call must run onLayout, even for the same
            // frame.
            layoutRequired = true;
        }
        // The specs are stored even when the measure was skipped, so the next call compares
        // against the latest specs.
        oldWidthMeasureSpec = widthMeasureSpec;
        oldHeightMeasureSpec = heightMeasureSpec;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // By default the view takes all the space the parent offers in EXACTLY or AT_MOST mode,
        // and its minimum size otherwise.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    protected int getSuggestedMinimumWidth() {
        // The larger of minWidth and the background's minimum width; without a background only
        // minWidth counts.
        return background == null ? minWidth
                : Math.max(minWidth, background.getMinimumWidth());
    }

    protected int getSuggestedMinimumHeight() {
        return background == null ? minHeight
                : Math.max(minHeight, background.getMinimumHeight());
    }

    public static int getDefaultSize(int size, int measureSpec) {
        // AT_MOST is treated like EXACTLY here. For example, AT_MOST 300 with a minimum of 40
        // gives 300.
        switch (View.MeasureSpec.getMode(measureSpec)) {
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.EXACTLY:
                return View.MeasureSpec.getSize(measureSpec);
            default:
                // Only UNSPECIFIED reaches this branch and returns the suggested size. For
                // example, a minimum of 40 gives 40.
                return size;
        }
    }

    /**
     * The desired size, limited by the measure spec.
     */
    public static int resolveSize(int size, int measureSpec) {
        // For example, a desired size of 120 gives 100 under AT_MOST 100, 100 under EXACTLY 100,
        // and 120 under UNSPECIFIED.
        int specSize = View.MeasureSpec.getSize(measureSpec);
        switch (View.MeasureSpec.getMode(measureSpec)) {
            case View.MeasureSpec.AT_MOST:
                return Math.min(size, specSize);
            case View.MeasureSpec.EXACTLY:
                return specSize;
            default:
                return size;
        }
    }

    /**
     * Places the view in its parent, then lays out its content when its size changed or a layout
     * was requested.
     */
    public void layout(int l, int t, int r, int b) {
        // setFrame has already stored the new frame, and sent onSizeChanged, before onLayout is
        // called.
        boolean changed = setFrame(l, t, r, b);
        // A view that was only moved, or not changed at all, still lays out its content when
        // measure or requestLayout asked for it.
        if (changed || layoutRequired || forceLayout) {
            onLayout(changed, l, t, r, b);
            layoutRequired = false;
        }
        // This is cleared on every layout call, so isLayoutRequested is false until the next
        // requestLayout.
        forceLayout = false;
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    protected boolean setFrame(int left, int top, int right, int bottom) {
        // An identical frame returns false and causes no redraw.
        if (mLeft == left && mRight == right && mTop == top && mBottom == bottom) {
            return false;
        }
        // The old size is kept so that onSizeChanged gets both sizes and fires only on a real
        // change in size, not on a move alone.
        int oldWidth = mRight - mLeft;
        int oldHeight = mBottom - mTop;
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
        int newWidth = right - left;
        int newHeight = bottom - top;
        // A pure move keeps the size, so it changes the frame without calling onSizeChanged.
        if (newWidth != oldWidth || newHeight != oldHeight) {
            onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        }
        // Any change of frame, including a pure move, asks for a redraw.
        invalidate();
        return true;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    /**
     * Asks for a new measure and layout of this view and its ancestors before the next frame.
     */
    public void requestLayout() {
        // The flag is set before the walk upward, so the next measure of this view cannot be
        // skipped.
        forceLayout = true;
        if (mParent != null) {
            // The climb stops at a parent that already has a layout pending, because that parent
            // was already passed up the chain.
            if (!mParent.isLayoutRequested()) {
                mParent.requestLayout();
            }
        } else if (attachedRoot != null) {
            // Only the topmost GL view reaches this, and it needs a new frame to run the pending
            // layout.
            attachedRoot.requestFrame();
        }
    }

    public boolean isLayoutRequested() {
        return forceLayout;
    }

    protected void onFinishInflate() {
    }

    // ---------------------------------------------------------------------------------------------
    // Visibility and drawing

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        // Setting the same value again does nothing.
        if (this.visibility != visibility) {
            // Only a change to or from GONE affects layout, because INVISIBLE keeps its space.
            // VISIBLE to INVISIBLE therefore only redraws.
            boolean layoutChange = this.visibility == GONE || visibility == GONE;
            this.visibility = visibility;
            // A view that is no longer shown drops its pressed state and its pending click and
            // long-press, so a hidden view cannot fire them.
            if (visibility != VISIBLE) {
                if (pressed) {
                    setPressed(false);
                }
                // removeTapCallbacks removes the pending click and long-press runnables, but not
                // the posted unpress.
                removeTapCallbacks();
            }
            if (layoutChange) {
                requestLayout();
            }
            // The parent is told instead of this view alone, since the parent draws its children.
            invalidateParent();
        }
    }

    public boolean isVisible() {
        return visibility == VISIBLE;
    }

    /**
     * Shows the view, or hides it while keeping its place in the layout.
     */
    public void setVisible(boolean visible) {
        // False maps to INVISIBLE, never GONE, so the view's place in the layout stays.
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Says whether the view covers what is drawn behind it with its own pixels (true by default).
     */
    public void setHasPixelOverlayed(boolean overlayed) {
        // This only stores the flag; nothing here reads it back except hasPixelOverlayed.
        hasPixelOverlayed = overlayed;
    }

    public boolean hasPixelOverlayed() {
        return hasPixelOverlayed;
    }

    /**
     * Asks for the view to be drawn again in the next frame.
     */
    public void invalidate() {
        // A detached view has nothing to redraw, so the call does nothing.
        if (attachedRoot != null) {
            attachedRoot.requestFrame();
        }
    }

    public void invalidate(int l, int t, int r, int b) {
        // The dirty area is ignored; any invalidate asks for a whole new frame.
        invalidate();
    }

    public void invalidate(Rect dirty) {
        invalidate();
    }

    public void postInvalidate() {
        // The redraw request goes through the shared handler, so it can be made from a thread
        // other than the one that draws.
        post(new InvalidateRunnable(this));
    }

    private void invalidateParent() {
        // With a parent, the parent decides how to redraw this child; a root view asks for a frame
        // itself.
        if (mParent != null) {
            mParent.invalidateChild(this);
        } else {
            invalidate();
        }
    }

    /**
     * The time of the frame being drawn, in milliseconds of the animation clock.
     */
    public long getDrawingTime() {
        // A detached view falls back to the current time of the animation clock instead of a frame
        // time.
        return attachedRoot != null ? attachedRoot.getFrameTime() : GLContentView.currentTimeMillis();
    }

    /**
     * Draws the background, then the view's content ({@link #onDraw}), then its children
     * ({@link #dispatchDraw}); the canvas is in this view's coordinates.
     */
    public void draw(GlCanvas canvas) {
        // This order puts content over the background and children over the content.
        drawBackground(canvas);
        onDraw(canvas);
        dispatchDraw(canvas);
    }

    private void drawBackground(GlCanvas canvas) {
        // The view does not hold a background by default.
        if (background != null) {
            // The bounds are reset on every draw, so a change of size needs no extra work here.
            background.setBounds(0, 0, mRight - mLeft, mBottom - mTop);
            // The bitwise OR is zero only when both scroll offsets are zero, so one test covers
            // both axes.
            if ((mScrollX | mScrollY) == 0) {
                canvas.drawDrawable(background);
            } else {
                // When scrolled, the draw sits between two translateFlipY calls with opposite
                // offsets, so the background is placed at the scroll offset while the canvas state
                // is restored afterwards.
                canvas.translateFlipY(mScrollX, mScrollY);
                canvas.drawDrawable(background);
                canvas.translateFlipY(-mScrollX, -mScrollY);
            }
        }
    }

    protected void onDraw(GlCanvas canvas) {
    }

    protected void dispatchDraw(GlCanvas canvas) {
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackgroundDrawable(Drawable d) {
        // Setting the same drawable again changes nothing, not even the padding.
        if (background == d) {
            return;
        }
        // A layout is needed only when a background appears, disappears, or has a different
        // minimum size. Swapping two drawables of the same minimum size only redraws.
        boolean sizeChange = background == null || d == null
                || background.getMinimumWidth() != d.getMinimumWidth()
                || background.getMinimumHeight() != d.getMinimumHeight();
        // The new drawable is stored before setPadding, so a layout requested there already sees
        // it.
        background = d;
        // A null background keeps the current padding.
        if (d != null) {
            Rect padding = tmpRect;
            // The drawable's padding replaces the view's padding; setPadding requests a layout by
            // itself when the values differ.
            if (d.getPadding(padding)) {
                setPadding(padding.left, padding.top, padding.right, padding.bottom);
            }
        }
        if (sizeChange) {
            requestLayout();
        }
        // Without this, a background change that needs no layout would not be drawn until
        // something else asked for a frame.
        invalidate();
    }

    /**
     * Sets the background; without layout the view keeps its layout, whatever the size of the
     * new background.
     */
    public void setBackground(Drawable d, boolean layout) {
        if (layout) {
            setBackgroundDrawable(d);
        } else {
            // This path reads no padding and makes no layout request, so both stay as they were.
            background = d;
            invalidate();
        }
    }

    public void setBackgroundResource(int resid) {
        // Zero is taken to mean no resource and clears the background.
        setBackgroundDrawable(resid != 0 ? getResources().getDrawable(resid) : null);
    }

    public void setBackgroundColor(int color) {
        // An existing ColorDrawable is recoloured in place, so no layout is requested and no new
        // object is made.
        if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(color);
            invalidate();
        } else {
            setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    /**
     * Sets the view's opacity, 0 to 255, which its parent applies when it draws the view.
     */
    public void setAlpha(int alpha) {
        // An unchanged alpha asks for no frame. The value is stored as given and not clamped to
        // the 0 to 255 range.
        if (this.alpha != alpha) {
            this.alpha = alpha;
            invalidate();
        }
    }

    public int getAlpha() {
        return alpha;
    }

    // ---------------------------------------------------------------------------------------------
    // Animation

    public Animation getAnimation() {
        return animation;
    }

    /**
     * Sets the animation that the parent applies from the next frame on.
     */
    public void setAnimation(Animation animation) {
        // reset is called on every animation set here, including one passed by startAnimation.
        this.animation = animation;
        if (animation != null) {
            animation.reset();
        }
    }

    /**
     * Starts the animation at the next frame.
     */
    public void startAnimation(Animation animation) {
        // start is called first; the animation is then stored through setAnimation, which also
        // calls reset on it.
        animation.start();
        setAnimation(animation);
        // The parent is asked to redraw, since the parent applies the animation.
        invalidateParent();
    }

    public void clearAnimation() {
        // Clearing when there is no animation does nothing and asks for no redraw.
        if (animation != null) {
            animation.cancel();
            animation = null;
            invalidateParent();
        }
    }

    protected void onAnimationStart() {
    }

    protected void onAnimationEnd() {
    }

    // ---------------------------------------------------------------------------------------------
    // Attaching

    void dispatchAttachedToWindow(GLContentView root) {
        // attachedRoot is set before onAttachedToWindow, so the callback can already call
        // invalidate and getGLRootView.
        attachedRoot = root;
        // Each attach makes earlier long-press timers stale, because their stored count no longer
        // matches.
        windowAttachCount++;
        onAttachedToWindow();
    }

    void dispatchDetachedFromWindow() {
        // Pending taps are cancelled first, so none of them runs after the view is detached.
        removeTapCallbacks();
        onDetachedFromWindow();
        // attachedRoot is cleared only after onDetachedFromWindow, so the callback can still reach
        // the root.
        attachedRoot = null;
    }

    protected void onAttachedToWindow() {
    }

    protected void onDetachedFromWindow() {
    }

    /**
     * Releases what the view holds: its pending callbacks, animation, background and listeners.
     * Subclasses release their own resources and call through.
     */
    @Override
    public void cleanup() {
        // unsetPressedState is not among the callbacks removed here.
        removeTapCallbacks();
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
        // Dropping the background and listeners removes the view's references to them; their own
        // state is not touched.
        background = null;
        onClickListener = null;
        onLongClickListener = null;
        onTouchListener = null;
        onKeyListener = null;
    }

    // ---------------------------------------------------------------------------------------------
    // Posting

    public boolean post(Runnable action) {
        // The handler is shared and static, so posting works whether or not the view is attached.
        return GLContentView.handler.post(action);
    }

    public boolean postDelayed(Runnable action, long delayMillis) {
        return GLContentView.handler.postDelayed(action, delayMillis);
    }

    public boolean removeCallbacks(Runnable action) {
        // The handler's removeCallbacks returns nothing, so this method always returns true.
        GLContentView.handler.removeCallbacks(action);
        // Callers cannot learn from this value whether anything was actually removed.
        return true;
    }

    /**
     * Runs the action on the UI thread once the next frame has been drawn on screen.
     */
    public void postOnFrameRendered(Runnable action) {
        // While attached, the content view decides when the frame has been rendered.
        if (attachedRoot != null) {
            attachedRoot.postOnFrameRendered(action);
        } else {
            // A detached view has no frames, so the action is simply posted to the handler.
            post(action);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // State

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        // An unchanged value skips the unpress and the redraw.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            // Disabling a pressed view unpresses it, because a disabled view never clicks on
            // release.
            if (!enabled && pressed) {
                setPressed(false);
            }
            invalidate();
        }
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        // Setting a click listener also turns this on, so a later setClickable(false) turns off
        // touch clicks for that listener.
        this.clickable = clickable;
    }

    public boolean isLongClickable() {
        return longClickable;
    }

    public void setLongClickable(boolean longClickable) {
        this.longClickable = longClickable;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        // An unchanged state does not touch the background or ask for a frame.
        if (this.pressed != pressed) {
            this.pressed = pressed;
            // Only a stateful background gets the new state.
            if (background != null && background.isStateful()) {
                background.setState(pressed ? PRESSED_STATE : EMPTY_STATE);
            }
            invalidate();
        }
    }

    /**
     * The state set given to a stateful background while pressed.
     */
    static final int[] PRESSED_STATE = {android.R.attr.state_pressed};
    /**
     * The state set given to a stateful background while not pressed.
     */
    static final int[] EMPTY_STATE = {};

    public void setHapticFeedbackEnabled(boolean enabled) {
        hapticFeedbackEnabled = enabled;
    }

    public boolean isHapticFeedbackEnabled() {
        return hapticFeedbackEnabled;
    }

    // ---------------------------------------------------------------------------------------------
    // Focus

    public boolean isFocusable() {
        return focusable;
    }

    public void setFocusable(boolean focusable) {
        // Making a focused view unfocusable drops its focus at once.
        this.focusable = focusable;
        if (!focusable && focused) {
            clearFocus();
        }
    }

    public boolean isFocused() {
        return focused;
    }

    public boolean hasFocus() {
        // With no children at this level, holding focus and being focused are the same.
        return focused;
    }

    /**
     * True when this view, or one of its children, can take focus.
     */
    public boolean hasFocusable() {
        // A subclass with children is expected to widen this test.
        return visibility == VISIBLE && focusable;
    }

    public final boolean requestFocus() {
        // A requestFocus call without arguments uses FOCUS_DOWN as its direction.
        return requestFocus(View.FOCUS_DOWN);
    }

    /**
     * Gives focus to this view, if it is visible and focusable; the view that had focus in the
     * same tree loses it.
     */
    public boolean requestFocus(int direction) {
        // A hidden or unfocusable view refuses focus and changes nothing, not even the current
        // focus of the tree.
        if (!focusable || visibility != VISIBLE) {
            return false;
        }
        // Asking again for focus the view already holds returns true without any callbacks.
        if (!focused) {
            // The climb ends at the topmost GLView, whose subtree contains every GL view that
            // could hold focus in this tree.
            GLView root = this;
            while (root.mParent instanceof GLView) {
                root = (GLView) root.mParent;
            }
            // The old focus is cleared before this view takes it, so at most one view in the tree
            // is focused at a time.
            GLView old = root.findFocus();
            if (old != null) {
                old.clearFocus();
            }
            focused = true;
            // The parent is told after the flag is set, so it already sees this view as focused.
            if (mParent instanceof GLViewGroup) {
                ((GLViewGroup) mParent).requestChildFocus(this);
            }
            // No previous rect is passed, even when another view lost focus just before.
            onFocusChanged(true, direction, null);
        }
        return true;
    }

    public void clearFocus() {
        // Clearing a view without focus does nothing.
        if (focused) {
            focused = false;
            if (mParent instanceof GLViewGroup) {
                ((GLViewGroup) mParent).clearChildFocus(this);
            }
            onFocusChanged(false, 0, null);
        }
    }

    /**
     * The focused view in this view's subtree, or null.
     */
    public GLView findFocus() {
        // Without children, the search finds only this view itself.
        return focused ? this : null;
    }

    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The default reaction to a focus change is only a redraw.
        invalidate();
    }

    // ---------------------------------------------------------------------------------------------
    // Listeners and events

    public void setOnClickListener(GLOnClickListener l) {
        // Passing null still leaves the view clickable, so touches are consumed but nothing is
        // called.
        if (!clickable) {
            clickable = true;
        }
        // A later listener replaces an earlier one; only one is kept.
        onClickListener = l;
    }

    public void setOnLongClickListener(GLViewFilter l) {
        if (!longClickable) {
            longClickable = true;
        }
        onLongClickListener = l;
    }

    public void setOnTouchListener(GLViewMotionFilter l) {
        // Null removes the listener, and touches then go straight to onTouchEvent.
        onTouchListener = l;
    }

    public void setOnKeyListener(GLKeyListener l) {
        onKeyListener = l;
    }

    /**
     * Calls the click listener, if any. Returns true if there was one.
     */
    public boolean performClick() {
        if (onClickListener != null) {
            // The listener is called on whatever thread calls performClick; touch clicks arrive
            // through the handler.
            onClickListener.onClick(this);
            return true;
        }
        return false;
    }

    /**
     * Calls the long-click listener, if any. Returns true if it consumed the long click.
     */
    public boolean performLongClick() {
        if (onLongClickListener != null) {
            // The listener's result decides whether the long click counts as consumed.
            return onLongClickListener.accept(this);
        }
        return false;
    }

    /**
     * With false, the view and its children take no touch events.
     */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public boolean isInteractive() {
        return interactive;
    }

    /**
     * Passes the event to the touch listener first, then to {@link #onTouchEvent}.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A view that is not interactive returns false before its listener or onTouchEvent can
        // run.
        if (!interactive) {
            return false;
        }
        // The touch listener is skipped while disabled; it must return true to keep onTouchEvent
        // from running.
        if (onTouchListener != null && enabled && onTouchListener.accept(this, event)) {
            return true;
        }
        // The result of onTouchEvent is returned unchanged.
        return onTouchEvent(event);
    }

    /**
     * Android's tap handling: a down presses the view and starts the long-press timer, a move out
     * of the view cancels both, an up on a pressed view clicks it unless the long press fired.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view that can click still takes the whole gesture, so touches do not fall
        // through to views behind it.
        if (!enabled) {
            // Lifting a finger on a disabled view drops any press left from before it was
            // disabled.
            if (event.getAction() == MotionEvent.ACTION_UP && pressed) {
                setPressed(false);
            }
            // A disabled view returns true when it is clickable or long-clickable, and false
            // otherwise.
            return clickable || longClickable;
        }
        // A view that cannot be clicked declines the down, so it gets no further events of that
        // gesture.
        if (!clickable && !longClickable) {
            return false;
        }
        // Only the action is switched on; a pointer index packed into the action value matches no
        // case and is ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new down cancels the unpress still pending from the last tap, which would
                // otherwise clear this new press.
                if (unsetPressedState != null) {
                    removeCallbacks(unsetPressedState);
                }
                // A new press starts with no long press done, so a long press from the last
                // gesture cannot block this click.
                hasPerformedLongPress = false;
                setPressed(true);
                // The long-press timer starts only when the view is long-clickable.
                checkForLongClick();
                break;
            case MotionEvent.ACTION_MOVE:
                // The point is compared with this view's own size, so the event must be in this
                // view's coordinates. For example, with width 100 and slop 8, x = −5 and x = 107
                // are inside, and x = 108 is outside.
                if (!pointInView(event.getX(), event.getY(), touchSlop)) {
                    // Once the finger leaves, the long press is cancelled; a later move back
                    // inside does not press the view again.
                    removeLongPressCallback();
                    if (pressed) {
                        setPressed(false);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // An up after the press was cancelled, or without a down, does nothing here.
                if (pressed) {
                    // When the long press fired and was consumed, the release makes no click.
                    if (!hasPerformedLongPress) {
                        removeLongPressCallback();
                        // The click runnable is made once and then reused.
                        if (performClick == null) {
                            performClick = new ClickRunnable(this);
                        }
                        // The click is posted, not called at once; if the post fails, it runs
                        // right away.
                        if (!post(performClick)) {
                            performClick();
                        }
                    }
                    // The unpress is posted after the click, and the handler runs posts in order,
                    // so the view is still pressed while the click runs.
                    if (unsetPressedState == null) {
                        unsetPressedState = new UnpressRunnable(this);
                    }
                    // If the post fails, the view is unpressed at once.
                    if (!post(unsetPressedState)) {
                        unsetPressedState.run();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture unpresses the view and stops the long press, and never
                // clicks.
                if (pressed) {
                    setPressed(false);
                }
                // The timer is removed whether or not the view was still pressed.
                removeLongPressCallback();
                break;
            default:
                break;
        }
        // Every action of a gesture on an enabled, clickable view is consumed.
        return true;
    }

    private boolean pointInView(float x, float y, int slop) {
        // Each edge is widened by slop, and the right and bottom edges stay exclusive.
        return x >= -slop && y >= -slop && x < (mRight - mLeft) + slop
                && y < (mBottom - mTop) + slop;
    }

    private void checkForLongClick() {
        // Views that are only clickable start no timer, so holding them just ends in a click.
        if (longClickable) {
            // The runnable is made once and then reused, so removeLongPressCallback can find it by
            // identity.
            if (pendingCheckForLongPress == null) {
                pendingCheckForLongPress = new LongPressRunnable(this);
            }
            // The attach count is taken when the timer starts; onLongPressTimeout later receives
            // it as attachCount.
            pendingCheckForLongPress.rememberWindowAttachCount();
            // The timer uses the platform's long-press timeout.
            postDelayed(pendingCheckForLongPress, ViewConfiguration.getLongPressTimeout());
        }
    }

    /**
     * Run by the long-press timer while the view is still pressed.
     */
    void onLongPressTimeout(int attachCount) {
        // All three must hold: still pressed, still in a parent, and not detached and attached
        // again since the timer started.
        if (pressed && mParent != null && attachCount == windowAttachCount) {
            if (performLongClick()) {
                // A long click that the listener declines leaves the flag unset, so the release
                // still clicks.
                hasPerformedLongPress = true;
            }
        }
    }

    private void removeLongPressCallback() {
        // Before the first long-clickable press there is no runnable, so there is nothing to
        // remove.
        if (pendingCheckForLongPress != null) {
            removeCallbacks(pendingCheckForLongPress);
        }
    }

    private void removeTapCallbacks() {
        // This cancels the long press and any posted click, but leaves a pending unpress.
        removeLongPressCallback();
        if (performClick != null) {
            removeCallbacks(performClick);
        }
    }

    /**
     * Passes the key to the key listener first, then to {@link #onKeyDown}/{@link #onKeyUp}.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The key listener is skipped while disabled; if it returns true, onKeyDown and onKeyUp
        // are skipped.
        if (onKeyListener != null && enabled
                && onKeyListener.onKey(this, event.getKeyCode(), event)) {
            return true;
        }
        // Actions other than down and up, such as multiple keys, are declined.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                return onKeyDown(event.getKeyCode(), event);
            case KeyEvent.ACTION_UP:
                return onKeyUp(event.getKeyCode(), event);
            default:
                return false;
        }
    }

    /**
     * Centre and Enter press a clickable view.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down of a held key presses the view, so auto-repeat does not restart the
        // long-press timer.
        if (isConfirmKey(keyCode) && enabled && (clickable || longClickable)
                && event.getRepeatCount() == 0) {
            // The key press starts a new gesture just as a touch down does.
            hasPerformedLongPress = false;
            setPressed(true);
            checkForLongClick();
            return true;
        }
        return false;
    }

    /**
     * Centre and Enter click a pressed view.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // An up with no matching press, for example after a move away, is ignored and declined.
        if (isConfirmKey(keyCode) && enabled && pressed) {
            setPressed(false);
            // When the long press fired, the release only unpresses and reports the key as
            // handled.
            if (!hasPerformedLongPress) {
                removeLongPressCallback();
                // The click runs at once here, not through the handler as on touch, and the result
                // says whether a listener was called.
                return performClick();
            }
            // The long press was already consumed, so the key is handled without a click.
            return true;
        }
        return false;
    }

    private static boolean isConfirmKey(int keyCode) {
        // Only D-pad centre and Enter count as confirm keys.
        return keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER;
    }

    @Override
    public String toString() {
        // The identity hash in hex tells apart views of the same class, followed by the frame as
        // left,top-right,bottom.
        return getClass().getSimpleName() + "{" + Integer.toHexString(System.identityHashCode(this))
                + " " + mLeft + "," + mTop + "-" + mRight + "," + mBottom + "}";
    }
}
