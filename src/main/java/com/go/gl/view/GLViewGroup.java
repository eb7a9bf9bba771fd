/*
 * Keeps an ordered array of child GLViews and runs them through Android's view-tree protocol:
 * adding and removing, attach and detach, measure specs, drawing each child on a GlCanvas under
 * its animation, alpha and clip, and routing touch and key events. Array order is draw order and
 * reverse hit-test order, so the last child is drawn on top and tried first for a touch.
 * motionTarget ties every event of a gesture to the child that took its down. focusedChild links
 * each ancestor to the branch holding focus. addView and removeView request layout and redraw; the
 * InLayout variants leave that to the caller.
 */
package com.go.gl.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationTransform;
import com.go.gl.render.GlCanvas;

/**
 * A GLView that holds child views: it measures, lays out, draws them (applying their animations)
 * and dispatches touch and key events to them, following the rules of Android's ViewGroup.
 */
public class GLViewGroup extends GLView implements GLViewParent {

    /**
     * The array starts with room for 12 children and grows by 12 whenever full, so adding a 13th
     * child copies everything into an array of 24.
     */
    private static final int ARRAY_INITIAL_CAPACITY = 12;
    private static final int ARRAY_CAPACITY_INCREMENT = 12;

    /**
     * Only slots 0 to childrenCount-1 hold children; removal nulls the freed slot so the array
     * keeps no reference to a removed view.
     */
    private GLView[] children = new GLView[ARRAY_INITIAL_CAPACITY];
    private int childrenCount;

    /**
     * Child that accepted the current gesture's down; later events go to it until up, cancel, an
     * intercept or its removal clears it.
     */
    private GLView motionTarget;
    /**
     * Set through requestDisallowInterceptTouchEvent; while true onInterceptTouchEvent is not
     * consulted, and it resets at the end of each gesture.
     */
    private boolean disallowIntercept;
    /**
     * Direct child on the path to the focused view, or null when no child branch holds focus.
     */
    private GLView focusedChild;

    private boolean clipChildren = true;
    private boolean clipToPadding = true;

    /**
     * Reused for hit rectangles during touch dispatch so no Rect is allocated per event.
     */
    private final Rect tempRect = new Rect();
    /**
     * Shared by every drawChild call and reset before each use, so it only ever holds the frame of
     * the child being drawn.
     */
    private final AnimationTransform childTransform = new AnimationTransform();
    /**
     * Remembers, per child, a fill-after animation that has already ended, so onAnimationEnd runs
     * once even though the animation stays on the child and is applied every frame; weak keys let
     * a dropped child be collected.
     */
    private final Map<GLView, Animation> endedAnimations = new WeakHashMap<GLView, Animation>();

    public GLViewGroup(Context context) {
        super(context);
    }

    public GLViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // ---------------------------------------------------------------------------------------------
    // Children

    public int getChildCount() {
        return childrenCount;
    }

    /**
     * Out-of-range indices give null rather than throwing.
     */
    public GLView getChildAt(int index) {
        if (index < 0 || index >= childrenCount) {
            return null;
        }
        return children[index];
    }

    /**
     * Compares by identity; -1 when the view is not a child.
     */
    public int indexOfChild(GLView child) {
        for (int i = 0; i < childrenCount; i++) {
            if (children[i] == child) {
                return i;
            }
        }
        return -1;
    }

    public void addView(GLView child) {
        addView(child, -1);
    }

    public void addView(GLView child, int index) {
        // A child that already carries params keeps them; only one without gets the default
        // WRAP_CONTENT pair.
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = generateDefaultLayoutParams();
        }
        addView(child, index, params);
    }

    public void addView(GLView child, int width, int height) {
        // Width and height may be pixel sizes or the MATCH_PARENT/WRAP_CONTENT constants; they
        // overwrite fresh defaults.
        ViewGroup.LayoutParams params = generateDefaultLayoutParams();
        params.width = width;
        params.height = height;
        addView(child, -1, params);
    }

    public void addView(GLView child, ViewGroup.LayoutParams params) {
        addView(child, -1, params);
    }

    /**
     * Adds the child at the index (-1: at the end) with the layout params, then lays out again.
     */
    public void addView(GLView child, int index, ViewGroup.LayoutParams params) {
        // Layout and redraw are requested before the insert, and addViewInner may still throw
        // afterwards if the child has a parent.
        requestLayout();
        invalidate();
        addViewInner(child, index, params);
    }

    /**
     * Adds the child without asking for a new layout, for use while laying out.
     */
    protected boolean addViewInLayout(GLView child, int index, ViewGroup.LayoutParams params) {
        addViewInner(child, index, params);
        return true;
    }

    /**
     * Shared by both add paths: checks the child, stores its params, inserts it with shifting,
     * links the parent and attaches it when this group is in a window.
     */
    private void addViewInner(GLView child, int index, ViewGroup.LayoutParams params) {
        // A view can sit in only one group, so it must be removed from the old one first.
        if (child.mParent != null) {
            throw new IllegalStateException("The specified child already has a parent. "
                    + "You must call removeView() on the child's parent first.");
        }
        if (params == null) {
            params = generateDefaultLayoutParams();
        }
        child.setLayoutParamsSilently(params);
        // Any negative index means append; with 5 children, -1 becomes 5.
        if (index < 0) {
            index = childrenCount;
        }
        if (childrenCount == children.length) {
            GLView[] grown = new GLView[childrenCount + ARRAY_CAPACITY_INCREMENT];
            System.arraycopy(children, 0, grown, 0, childrenCount);
            children = grown;
        }
        // Inserting at 1 among 5 children moves slots 1 to 4 right by one to free slot 1;
        // appending moves nothing.
        if (index < childrenCount) {
            System.arraycopy(children, index, children, index + 1, childrenCount - index);
        }
        children[index] = child;
        childrenCount++;
        child.mParent = this;
        child.forceLayout = true;
        // A child added to a group already in a window is attached at once; otherwise it is
        // attached later through dispatchAttachedToWindow.
        if (attachedRoot != null) {
            child.dispatchAttachedToWindow(attachedRoot);
        }
        // A child that arrives already holding focus makes this group record it and pass the chain
        // upward.
        if (child.hasFocus()) {
            requestChildFocus(child);
        }
    }

    public void removeView(GLView view) {
        int index = indexOfChild(view);
        if (index >= 0) {
            removeViewAt(index);
        }
    }

    /**
     * Removes without requesting layout or redraw, for use during a layout pass.
     */
    public void removeViewInLayout(GLView view) {
        int index = indexOfChild(view);
        if (index >= 0) {
            removeViewInternal(index);
        }
    }

    public void removeViewAt(int index) {
        if (index >= 0 && index < childrenCount) {
            removeViewInternal(index);
            requestLayout();
            invalidate();
        }
    }

    public void removeViews(int start, int count) {
        // Removes from the last index down, so start 2 and count 3 removes 4, 3, then 2 and each
        // index still names the intended child; the caller must keep the range within the
        // children.
        for (int i = start + count - 1; i >= start; i--) {
            removeViewInternal(i);
        }
        requestLayout();
        invalidate();
    }

    public void removeAllViews() {
        removeAllViewsInLayout();
        requestLayout();
        invalidate();
    }

    public void removeAllViewsInLayout() {
        // Working from the end, each removal shifts nothing.
        for (int i = childrenCount - 1; i >= 0; i--) {
            removeViewInternal(i);
        }
    }

    private void removeViewInternal(int index) {
        GLView view = children[index];
        // Done before the parent link is cut below.
        if (view == focusedChild) {
            view.clearFocus();
        }
        // Drops the gesture target so later events of a running gesture are not sent to a view
        // that has left.
        if (view == motionTarget) {
            motionTarget = null;
        }
        // Only views currently in a window are detached.
        if (view.attachedRoot != null) {
            view.dispatchDetachedFromWindow();
        }
        view.mParent = null;
        // Closes the gap: removing index 1 of 4 moves slots 2 and 3 down, then the old last slot
        // is nulled.
        System.arraycopy(children, index + 1, children, index, childrenCount - index - 1);
        children[--childrenCount] = null;
    }

    /**
     * Finishes the removal of a child that was taken out of the group while it was detached: it
     * leaves the window, and is drawn no more.
     */
    protected void removeDetachedView(GLView child, boolean animate) {
        // Unlike removeViewInternal this leaves the children array untouched; the child must
        // already be out of it.
        if (child == focusedChild) {
            child.clearFocus();
        }
        if (child.attachedRoot != null) {
            child.dispatchDetachedFromWindow();
        }
        child.mParent = null;
        invalidate();
    }

    /**
     * Moves the child to the end of the list, so that it is drawn last, on top of its siblings.
     */
    public void bringChildToFront(GLView child) {
        int index = indexOfChild(child);
        // The last child is already in front, so it is left alone; [A, B, C] with B becomes [A, C,
        // B].
        if (index >= 0 && index < childrenCount - 1) {
            System.arraycopy(children, index + 1, children, index, childrenCount - index - 1);
            children[childrenCount - 1] = child;
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected GLView findViewTraversal(int id) {
        // Depth-first: the group itself, then each child's subtree in index order, and the first
        // match wins.
        if (id == getId()) {
            return this;
        }
        for (int i = 0; i < childrenCount; i++) {
            GLView v = children[i].findViewTraversal(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    @Override
    void dispatchAttachedToWindow(GLContentView root) {
        // The group attaches before its children, and in dispatchDetachedFromWindow detaches after
        // them.
        super.dispatchAttachedToWindow(root);
        for (int i = 0; i < childrenCount; i++) {
            children[i].dispatchAttachedToWindow(root);
        }
    }

    @Override
    void dispatchDetachedFromWindow() {
        // A gesture cannot go on once the group leaves the window, so its target is dropped.
        motionTarget = null;
        for (int i = 0; i < childrenCount; i++) {
            children[i].dispatchDetachedFromWindow();
        }
        super.dispatchDetachedFromWindow();
    }

    /**
     * Cleans up the children, then the group itself.
     */
    @Override
    public void cleanup() {
        for (int i = 0; i < childrenCount; i++) {
            children[i].cleanup();
        }
        super.cleanup();
    }

    // ---------------------------------------------------------------------------------------------
    // Layout params and measuring

    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The layout params of a child read from its XML attributes.
     */
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.LayoutParams(getContext(), attrs);
    }

    /**
     * GONE children take no space and are not measured; INVISIBLE ones still are.
     */
    protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < childrenCount; i++) {
            GLView child = children[i];
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * Only the group's padding is taken off the parent's spec; the child's margins are ignored
     * here.
     */
    protected void measureChild(GLView child, int parentWidthMeasureSpec,
            int parentHeightMeasureSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        child.measure(
                getChildMeasureSpec(parentWidthMeasureSpec, mPaddingLeft + mPaddingRight, lp.width),
                getChildMeasureSpec(parentHeightMeasureSpec, mPaddingTop + mPaddingBottom,
                        lp.height));
    }

    /**
     * Measures the child with its margins (when its params have some) and the space already used.
     */
    protected void measureChildWithMargins(GLView child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // Padding and the space siblings already took are removed from what the child may use,
        // plus margins when the params carry them.
        int horizontal = mPaddingLeft + mPaddingRight + widthUsed;
        int vertical = mPaddingTop + mPaddingBottom + heightUsed;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            horizontal += mlp.leftMargin + mlp.rightMargin;
            vertical += mlp.topMargin + mlp.bottomMargin;
        }
        child.measure(getChildMeasureSpec(parentWidthMeasureSpec, horizontal, lp.width),
                getChildMeasureSpec(parentHeightMeasureSpec, vertical, lp.height));
    }

    /**
     * Android's rule for the measure spec of a child from the parent's spec, the parent's padding
     * and the child's requested size.
     */
    public static int getChildMeasureSpec(int spec, int padding, int childDimension) {
        // With a parent spec of EXACTLY 100 and padding 20 (size 80): a child of 50 gets EXACTLY
        // 50, MATCH_PARENT gets EXACTLY 80, WRAP_CONTENT gets AT_MOST 80. Under an UNSPECIFIED
        // parent, MATCH_PARENT and WRAP_CONTENT give UNSPECIFIED 0.
        int specMode = View.MeasureSpec.getMode(spec);
        // Clamped so padding wider than the parent gives 0, not a negative size.
        int size = Math.max(0, View.MeasureSpec.getSize(spec) - padding);
        int resultSize = 0;
        // Any other negative dimension falls through to UNSPECIFIED 0.
        int resultMode = View.MeasureSpec.UNSPECIFIED;
        // A fixed size is honoured even when larger than the parent's room.
        if (childDimension >= 0) {
            resultSize = childDimension;
            resultMode = View.MeasureSpec.EXACTLY;
        } else if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
            if (specMode != View.MeasureSpec.UNSPECIFIED) {
                resultSize = size;
                resultMode = specMode;
            }
        } else if (childDimension == ViewGroup.LayoutParams.WRAP_CONTENT) {
            if (specMode != View.MeasureSpec.UNSPECIFIED) {
                resultSize = size;
                resultMode = View.MeasureSpec.AT_MOST;
            }
        }
        return View.MeasureSpec.makeMeasureSpec(resultSize, resultMode);
    }

    /**
     * Places the children; each kind of group does it its own way.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    // ---------------------------------------------------------------------------------------------
    // Drawing

    public void setClipChildren(boolean clipChildren) {
        this.clipChildren = clipChildren;
    }

    public boolean getClipChildren() {
        return clipChildren;
    }

    public void setClipToPadding(boolean clipToPadding) {
        this.clipToPadding = clipToPadding;
    }

    @Override
    public void invalidateChild(GLView child) {
        // Any child's change redraws the whole group.
        invalidate();
    }

    /**
     * Draws the visible children, and those with an animation, in order.
     */
    @Override
    protected void dispatchDraw(GlCanvas canvas) {
        // The OR is nonzero when any padding is, so clipping is skipped when there is no padding
        // at all.
        boolean clip = clipToPadding
                && (mPaddingLeft | mPaddingTop | mPaddingRight | mPaddingBottom) != 0;
        int saveCount = 0;
        if (clip) {
            saveCount = canvas.save();
            // Clip box is the inner padding rectangle, in coordinates shifted by the group's
            // scroll.
            canvas.clipToCoords(mScrollX + mPaddingLeft, mScrollY + mPaddingTop,
                    mScrollX + mRight - mLeft - mPaddingRight,
                    mScrollY + mBottom - mTop - mPaddingBottom);
        }
        // One time value for all children keeps their animations in step within a frame.
        long drawingTime = getDrawingTime();
        for (int i = 0; i < childrenCount; i++) {
            GLView child = children[i];
            // An animated child is drawn even when not VISIBLE, so a fade-out can finish after its
            // visibility changed.
            if (child.getVisibility() == VISIBLE || child.getAnimation() != null) {
                drawChild(canvas, child, drawingTime);
            }
        }
        if (clip) {
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Draws one child at its place: applies its animation at the drawing time (matrix and
     * alpha), clips to its bounds, and restores the canvas' matrix, clip and alpha afterwards.
     * Returns true while the child's animation runs.
     */
    protected boolean drawChild(GlCanvas canvas, GLView child, long drawingTime) {
        boolean more = false;
        // Saved before the translate so restoreToCount below undoes the child's translation,
        // animation matrix and clip.
        int saveCount = canvas.save();
        int savedAlpha = canvas.getAlpha();
        canvas.translateFlipY(child.mLeft, child.mTop);
        int cw = child.mRight - child.mLeft;
        int ch = child.mBottom - child.mTop;

        Animation a = child.getAnimation();
        if (a != null) {
            // First frame of an animation: it is sized to the child and this group, and any ended
            // record for the child is cleared so its end is reported again.
            if (!a.isInitialized()) {
                a.initialize(cw, ch, mRight - mLeft, mBottom - mTop);
                endedAnimations.remove(child);
                child.onAnimationStart();
            }
            AnimationTransform t = childTransform;
            t.reset();
            // True while the animation has frames left; the transform then holds the matrix and
            // alpha for drawingTime.
            more = a.getTransformation(drawingTime, t);
            canvas.multiplyBy(t.getMatrix(), 0);
            float alpha = t.getAlpha();
            if (alpha < 1.0f) {
                // Alpha 0.5 becomes 127 before it multiplies the canvas alpha.
                canvas.multiplyAlpha((int) (alpha * 255));
            }
            if (more) {
                // Asks for another frame so the animation keeps moving.
                invalidate();
            } else {
                finishAnimatingView(child, a);
            }
        }
        // The child's own alpha stacks on any animation alpha.
        if (child.alpha < 255) {
            canvas.multiplyAlpha(child.alpha);
        }
        if (clipChildren) {
            // Applied after the translate, so the clip is the child's own bounds.
            canvas.clipToCoords(0, 0, cw, ch);
        }
        if ((child.mScrollX | child.mScrollY) != 0) {
            // Content of a scrolled child moves opposite to its scroll.
            canvas.translateFlipY(-child.mScrollX, -child.mScrollY);
        }
        // A fully transparent result is not drawn at all.
        if (canvas.getAlpha() > 0) {
            child.draw(canvas);
        }
        // Alpha is put back explicitly so the next sibling starts from the group's alpha.
        canvas.setAlpha(savedAlpha);
        canvas.restoreToCount(saveCount);
        return more;
    }

    private void finishAnimatingView(GLView child, Animation a) {
        // Runs on every frame once an animation is done; a fill-after animation stays on the
        // child, so this check keeps onAnimationEnd from firing each frame.
        if (endedAnimations.get(child) == a) {
            return;
        }
        child.onAnimationEnd();
        // A listener may have started another animation on the child: that one stays.
        if (child.animation == a && !a.getFillAfter()) {
            // A non-fill-after animation is removed so the child draws untransformed from the next
            // frame; a fill-after one is recorded and keeps its last transform.
            child.animation = null;
        } else if (child.animation == a) {
            endedAnimations.put(child, a);
        }
    }

    /**
     * Lets each child advance its scrolling, then itself.
     */
    void dispatchComputeScroll() {
        // The group's own scroll advances first, then each child's; nested groups recurse.
        computeScroll();
        for (int i = 0; i < childrenCount; i++) {
            GLView child = children[i];
            if (child instanceof GLViewGroup) {
                ((GLViewGroup) child).dispatchComputeScroll();
            } else {
                child.computeScroll();
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Touch

    /**
     * Return true to take the gesture from the children: they get a cancel, and the following
     * events go to this group's {@link #onTouchEvent}.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The default never intercepts.
        return false;
    }

    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        // The flag is copied up through every enclosing group, so no ancestor intercepts the rest
        // of the gesture.
        disallowIntercept = disallow;
        if (mParent instanceof GLViewGroup) {
            ((GLViewGroup) mParent).requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /**
     * Android's dispatch: a down goes to the topmost child under it that takes it, and that child
     * gets the rest of the gesture; with no such child the group handles the gesture itself.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A non-interactive group takes no events and drops any gesture in progress.
        if (!interactive) {
            motionTarget = null;
            return false;
        }
        final int action = ev.getAction();
        final float xf = ev.getX();
        final float yf = ev.getY();
        // Touch point in content coordinates: x 10 with scroll 5 is 15, and a child at left 12
        // then receives 3.
        final float scrolledX = xf + mScrollX;
        final float scrolledY = yf + mScrollY;
        final Rect frame = tempRect;

        // Each down starts a new gesture: the old target is cleared and a new one is looked for
        // unless the group intercepts.
        if (action == MotionEvent.ACTION_DOWN) {
            motionTarget = null;
            if (disallowIntercept || !onInterceptTouchEvent(ev)) {
                // Puts the action back to DOWN before children see it, whatever
                // onInterceptTouchEvent did with the event.
                ev.setAction(MotionEvent.ACTION_DOWN);
                // Last to first, the reverse of draw order, so the topmost child under the point
                // is tried first.
                for (int i = childrenCount - 1; i >= 0; i--) {
                    GLView child = children[i];
                    if (child.getVisibility() == VISIBLE || child.getAnimation() != null) {
                        child.getHitRect(frame);
                        if (frame.contains((int) scrolledX, (int) scrolledY)) {
                            ev.setLocation(scrolledX - child.mLeft, scrolledY - child.mTop);
                            // The first child that returns true becomes the target; one that
                            // returns false lets the search go on to children beneath.
                            if (child.dispatchTouchEvent(ev)) {
                                motionTarget = child;
                                // The location is restored before returning because the caller
                                // still holds the same event object.
                                ev.setLocation(xf, yf);
                                return true;
                            }
                        }
                    }
                }
                ev.setLocation(xf, yf);
            }
        }

        boolean isUpOrCancel = action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL;
        if (isUpOrCancel) {
            // A finished gesture releases the disallow flag for the next one.
            disallowIntercept = false;
        }

        GLView target = motionTarget;
        // No child took the down, or an intercept cleared the target: the group handles the event
        // as a plain view, in its own coordinates.
        if (target == null) {
            ev.setLocation(xf, yf);
            return super.dispatchTouchEvent(ev);
        }

        // Intercepting mid-gesture: the target gets a CANCEL in its coordinates, the event is
        // restored and consumed, and later events come to the group since the target is cleared.
        if (!disallowIntercept && onInterceptTouchEvent(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
            ev.setLocation(scrolledX - target.mLeft, scrolledY - target.mTop);
            target.dispatchTouchEvent(ev);
            ev.setAction(action);
            ev.setLocation(xf, yf);
            motionTarget = null;
            return true;
        }

        // Cleared before forwarding, as this is the gesture's last event.
        if (isUpOrCancel) {
            motionTarget = null;
        }
        ev.setLocation(scrolledX - target.mLeft, scrolledY - target.mTop);
        boolean handled = target.dispatchTouchEvent(ev);
        ev.setLocation(xf, yf);
        return handled;
    }

    // ---------------------------------------------------------------------------------------------
    // Focus and keys

    void requestChildFocus(GLView child) {
        // Only one branch holds focus: the previous child loses it when another takes it.
        if (focusedChild != null && focusedChild != child) {
            focusedChild.clearFocus();
        }
        focusedChild = child;
        // Each ancestor records its own branch, forming a chain from the root to the focused view.
        if (mParent instanceof GLViewGroup) {
            ((GLViewGroup) mParent).requestChildFocus(this);
        }
    }

    void clearChildFocus(GLView child) {
        // Cleared whatever child is passed, and the clearing goes up to the root.
        focusedChild = null;
        if (mParent instanceof GLViewGroup) {
            ((GLViewGroup) mParent).clearChildFocus(this);
        }
    }

    public GLView getFocusedChild() {
        return focusedChild;
    }

    @Override
    public boolean hasFocus() {
        // True if focus is on this group or anywhere below it.
        return isFocused() || focusedChild != null;
    }

    @Override
    public GLView findFocus() {
        if (isFocused()) {
            return this;
        }
        // Follows the focusedChild chain down to the focused view.
        return focusedChild != null ? focusedChild.findFocus() : null;
    }

    @Override
    public boolean hasFocusable() {
        // An invisible group hides all its children's focusability.
        if (getVisibility() != VISIBLE) {
            return false;
        }
        if (isFocusable()) {
            return true;
        }
        for (int i = 0; i < childrenCount; i++) {
            if (children[i].hasFocusable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The group takes focus itself when it can, else gives it to its first child that takes it.
     */
    @Override
    public boolean requestFocus(int direction) {
        // The group itself is tried first; children are tried only when it can't take focus, in
        // index order.
        if (super.requestFocus(direction)) {
            return true;
        }
        if (getVisibility() != VISIBLE) {
            return false;
        }
        for (int i = 0; i < childrenCount; i++) {
            if (children[i].requestFocus(direction)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void clearFocus() {
        // When the group is not focused itself, the focused branch below is cleared first.
        if (focusedChild != null && !isFocused()) {
            focusedChild.clearFocus();
        }
        super.clearFocus();
    }

    /**
     * A key goes to the group when it has focus itself, else to the child that holds the focus.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys follow the focus chain down; false when nothing under this group holds focus.
        if (isFocused()) {
            return super.dispatchKeyEvent(event);
        }
        if (focusedChild != null) {
            return focusedChild.dispatchKeyEvent(event);
        }
        return false;
    }
}
