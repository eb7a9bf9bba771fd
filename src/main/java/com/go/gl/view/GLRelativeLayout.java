/*
 * Computes every child's frame in onMeasure and stores it in frames, four ints per child index
 * (left, top, right, bottom); onLayout only applies those frames. Children are handled in the
 * dependency order from sortedChildren, so an anchor's frame exists before any child that refers
 * to it. For each child, applyRules fixes edges from anchors and from the parent, childSpec turns
 * the fixed edges into measure specs, and place fills the remaining edges from the measured size.
 * Once the layout's size is resolved, centred children are centred again in it and applyGravity
 * shifts the whole group. Frames are indexed by child position, so adding or reordering children
 * needs a new measure before layout.
 */
package com.go.gl.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Places each child relative to the layout's edges and centre and to its siblings (by id), with
 * the rules of Android's RelativeLayout (left/right of, above/below, align edges, align to parent,
 * centre). A sibling that a rule names is placed before the child that names it.
 */
public class GLRelativeLayout extends GLViewGroup {

    /**
     * The layout params of a child of a GLRelativeLayout: size, margins and rules.
     */
    public static class LayoutParams extends RelativeLayout.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Marks an edge that no rule has fixed yet.
     */
    private static final int NOT_SET = Integer.MIN_VALUE;

    /**
     * Always holds both a horizontal and a vertical part once setGravity has run, with LEFT | TOP
     * as the default.
     */
    private int gravity = Gravity.LEFT | Gravity.TOP;

    /**
     * Left, top, right, bottom of each child, as placed by the last measure.
     */
    private int[] frames = new int[0];

    /**
     * Whether each entry of frames was placed by a centre rule, so it can be centred again in the final size.
     */
    private boolean[] centered = new boolean[0];

    /**
     * A single entry, read at index 0 by the constructor.
     */
    private static final int[] RELATIVE_ATTRS = {android.R.attr.gravity};

    public GLRelativeLayout(Context context) {
        super(context);
    }

    public GLRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GLRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, RELATIVE_ATTRS, defStyle, 0);
            // -1 marks an absent attribute, so the default gravity stays unless the XML sets one.
            int g = a.getInt(0, -1);
            if (g >= 0) {
                setGravity(g);
            }
            a.recycle();
        }
    }

    public void setGravity(int gravity) {
        // Each missing axis gets its default, as in GLLinearLayout. For example, Gravity.BOTTOM is
        // stored as BOTTOM | LEFT.
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.LEFT;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.TOP;
        }
        if (this.gravity != gravity) {
            this.gravity = gravity;
            requestLayout();
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Rules are resolved for left-to-right. Params of another type yield null, and the child is
     * then placed only by padding and margins.
     */
    private static int[] rulesOf(ViewGroup.LayoutParams lp) {
        return lp instanceof RelativeLayout.LayoutParams
                ? ((RelativeLayout.LayoutParams) lp).getRules(View.LAYOUT_DIRECTION_LTR) : null;
    }

    /**
     * Params without margins are wrapped in margin params with zero margins, so every child can be
     * read the same way.
     */
    private static ViewGroup.MarginLayoutParams marginsOf(ViewGroup.LayoutParams lp) {
        return lp instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) lp
                : new ViewGroup.MarginLayoutParams(lp);
    }

    /**
     * The children in an order where every sibling a rule names comes before the child naming it.
     */
    private GLView[] sortedChildren() {
        // Repeated passes over the children add each child whose anchors are already placed,
        // absent, or the child itself, until all are placed or a pass adds none. For example, if A
        // is below B but listed first, pass one places B and pass two places A.
        int count = getChildCount();
        GLView[] sorted = new GLView[count];
        boolean[] placed = new boolean[count];
        int n = 0;
        boolean progress = true;
        while (n < count && progress) {
            progress = false;
            for (int i = 0; i < count; i++) {
                if (placed[i]) {
                    continue;
                }
                GLView child = getChildAt(i);
                int[] rules = rulesOf(child.getLayoutParams());
                boolean ready = true;
                if (rules != null) {
                    // The sibling verbs run from LEFT_OF through ALIGN_BOTTOM; the parent and
                    // centre verbs hold flags rather than ids.
                    for (int verb = RelativeLayout.LEFT_OF; verb <= RelativeLayout.ALIGN_BOTTOM; verb++) {
                        int anchorId = rules[verb];
                        // 0 means the verb is unused and RelativeLayout.TRUE marks a flag; every
                        // other value is a sibling id.
                        if (anchorId != 0 && anchorId != RelativeLayout.TRUE) {
                            int anchor = indexOfChildId(anchorId);
                            // An id that no child has does not hold a child back.
                            if (anchor >= 0 && anchor != i && !placed[anchor]) {
                                ready = false;
                                break;
                            }
                        }
                    }
                }
                if (ready) {
                    placed[i] = true;
                    sorted[n++] = child;
                    progress = true;
                }
            }
        }
        // Children in a dependency cycle keep their order.
        for (int i = 0; i < count; i++) {
            if (!placed[i]) {
                sorted[n++] = getChildAt(i);
            }
        }
        return sorted;
    }

    /**
     * Linear search; if several children share an id, the first one wins.
     */
    private int indexOfChildId(int id) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            if (getChildAt(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The offset in frames of the visible sibling with this id, or -1.
     */
    private int frameOf(int id) {
        int index = indexOfChildId(id);
        // A GONE anchor counts as absent, so rules naming it are dropped for this measure.
        if (index < 0 || getChildAt(index).getVisibility() == GONE) {
            return -1;
        }
        // The child's position times four is the offset of its left edge in frames.
        return index * 4;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // -1 means the size is unknown, which disables the parent-right, parent-bottom and
        // centring rules on that axis.
        int myWidth = widthMode == View.MeasureSpec.UNSPECIFIED ? -1
                : View.MeasureSpec.getSize(widthMeasureSpec);
        int myHeight = heightMode == View.MeasureSpec.UNSPECIFIED ? -1
                : View.MeasureSpec.getSize(heightMeasureSpec);
        int count = getChildCount();
        // The arrays only grow; centered matches frames in length, though only the left and top
        // entries are used.
        if (frames.length < count * 4) {
            frames = new int[count * 4];
            centered = new boolean[count * 4];
        }
        int maxRight = 0;
        int maxBottom = 0;
        for (GLView child : sortedChildren()) {
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The slot comes from child position, not sort order, which is how applyRules finds an
            // anchor's frame.
            int f = indexOfChild(child) * 4;
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            ViewGroup.MarginLayoutParams m = marginsOf(lp);
            int[] rules = rulesOf(lp);
            // The steps run in a fixed order: rules fix edges, the measure uses them, and place
            // completes the frame from the measured size.
            applyRules(rules, m, f, myWidth, myHeight);
            child.measure(
                    childSpec(frames[f], frames[f + 2], lp.width, m.leftMargin, m.rightMargin,
                            mPaddingLeft, mPaddingRight, myWidth),
                    childSpec(frames[f + 1], frames[f + 3], lp.height, m.topMargin,
                            m.bottomMargin, mPaddingTop, mPaddingBottom, myHeight));
            // With no rule on an axis, the child starts at padding plus its start margin.
            place(rules, f, 0, child.getMeasuredWidth(), RelativeLayout.CENTER_HORIZONTAL,
                    mPaddingLeft + m.leftMargin, myWidth, mPaddingLeft, mPaddingRight,
                    widthMode == View.MeasureSpec.EXACTLY);
            place(rules, f, 1, child.getMeasuredHeight(), RelativeLayout.CENTER_VERTICAL,
                    mPaddingTop + m.topMargin, myHeight, mPaddingTop, mPaddingBottom,
                    heightMode == View.MeasureSpec.EXACTLY);
            // The extents include end margins but not padding; padding is added when the size is
            // resolved.
            maxRight = Math.max(maxRight, frames[f + 2] + m.rightMargin);
            maxBottom = Math.max(maxBottom, frames[f + 3] + m.bottomMargin);
        }
        // An EXACTLY spec is used as given; otherwise the children's extent plus end padding is
        // raised to the suggested minimum and resolved against the spec.
        int width = widthMode == View.MeasureSpec.EXACTLY ? myWidth
                : resolveSize(Math.max(maxRight + mPaddingRight, getSuggestedMinimumWidth()),
                        widthMeasureSpec);
        int height = heightMode == View.MeasureSpec.EXACTLY ? myHeight
                : resolveSize(Math.max(maxBottom + mPaddingBottom, getSuggestedMinimumHeight()),
                        heightMeasureSpec);
        // Centring has to wait for the final size: under AT_MOST a centred child was left at its
        // default start during the measure.
        for (int i = 0; i < count; i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                recenter(i * 4, width, mPaddingLeft, mPaddingRight);
                recenter(i * 4 + 1, height, mPaddingTop, mPaddingBottom);
            }
        }
        // Runs after recentering, so the gravity shift is applied to the final positions.
        applyGravity(width, height);
        setMeasuredDimension(width, height);
    }

    /**
     * Sets the edges that the rules fix (NOT_SET for the others) in frames[f..f+3].
     */
    private void applyRules(int[] rules, ViewGroup.MarginLayoutParams m, int f, int myWidth,
            int myHeight) {
        // Later rules overwrite earlier ones on the same edge; for example, ALIGN_PARENT_LEFT
        // replaces the left edge set by RIGHT_OF. LEFT_OF, RIGHT_OF, ABOVE and BELOW also count
        // the anchor's facing margin, while the align rules use only the child's own margin. With
        // RIGHT_OF an anchor whose right is 100 and rightMargin is 8, and a leftMargin of 4 on the
        // child, left becomes 112.
        int left = NOT_SET;
        int top = NOT_SET;
        int right = NOT_SET;
        int bottom = NOT_SET;
        if (rules != null) {
            int a;
            if ((a = frameOf(rules[RelativeLayout.LEFT_OF])) >= 0) {
                // a / 4 turns the frame offset back into the anchor's child index, whose margins
                // are read from its params.
                right = frames[a] - marginsOf(getChildAt(a / 4).getLayoutParams()).leftMargin
                        - m.rightMargin;
            }
            if ((a = frameOf(rules[RelativeLayout.RIGHT_OF])) >= 0) {
                left = frames[a + 2] + marginsOf(getChildAt(a / 4).getLayoutParams()).rightMargin
                        + m.leftMargin;
            }
            if ((a = frameOf(rules[RelativeLayout.ALIGN_LEFT])) >= 0) {
                left = frames[a] + m.leftMargin;
            }
            if ((a = frameOf(rules[RelativeLayout.ALIGN_RIGHT])) >= 0) {
                right = frames[a + 2] - m.rightMargin;
            }
            if ((a = frameOf(rules[RelativeLayout.ABOVE])) >= 0) {
                bottom = frames[a + 1] - marginsOf(getChildAt(a / 4).getLayoutParams()).topMargin
                        - m.bottomMargin;
            }
            if ((a = frameOf(rules[RelativeLayout.BELOW])) >= 0) {
                top = frames[a + 3] + marginsOf(getChildAt(a / 4).getLayoutParams()).bottomMargin
                        + m.topMargin;
            }
            if ((a = frameOf(rules[RelativeLayout.ALIGN_TOP])) >= 0) {
                top = frames[a + 1] + m.topMargin;
            }
            if ((a = frameOf(rules[RelativeLayout.ALIGN_BOTTOM])) >= 0) {
                bottom = frames[a + 3] - m.bottomMargin;
            }
            // Parent and centre rules are flags, so any nonzero value turns them on.
            if (rules[RelativeLayout.ALIGN_PARENT_LEFT] != 0) {
                left = mPaddingLeft + m.leftMargin;
            }
            if (rules[RelativeLayout.ALIGN_PARENT_TOP] != 0) {
                top = mPaddingTop + m.topMargin;
            }
            // The right and bottom parent edges are set only when the layout's size is known.
            if (rules[RelativeLayout.ALIGN_PARENT_RIGHT] != 0 && myWidth >= 0) {
                right = myWidth - mPaddingRight - m.rightMargin;
            }
            if (rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0 && myHeight >= 0) {
                bottom = myHeight - mPaddingBottom - m.bottomMargin;
            }
        }
        frames[f] = left;
        frames[f + 1] = top;
        frames[f + 2] = right;
        frames[f + 3] = bottom;
    }

    /**
     * When both edges are fixed, the child gets the exact span, whatever its own size. Otherwise a
     * fixed child size wins, and a negative span, from an unknown end or an end before the start,
     * gives UNSPECIFIED. Any other span is a cap, or exact for MATCH_PARENT. For example, with no
     * rules, padding 10, margins 5 and a size of 200, the span is 185 - 15 = 170, so a
     * wrap_content child gets AT_MOST 170.
     */
    private static int childSpec(int start, int end, int childSize, int startMargin,
            int endMargin, int startPadding, int endPadding, int mySize) {
        int tempStart = start == NOT_SET ? startPadding + startMargin : start;
        int tempEnd = end == NOT_SET ? (mySize < 0 ? NOT_SET : mySize - endPadding - endMargin)
                : end;
        int maxAvailable = tempEnd == NOT_SET ? -1 : tempEnd - tempStart;
        if (start != NOT_SET && end != NOT_SET) {
            return View.MeasureSpec.makeMeasureSpec(Math.max(0, maxAvailable),
                    View.MeasureSpec.EXACTLY);
        }
        if (childSize >= 0) {
            return View.MeasureSpec.makeMeasureSpec(childSize, View.MeasureSpec.EXACTLY);
        }
        if (maxAvailable < 0) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        return View.MeasureSpec.makeMeasureSpec(Math.max(0, maxAvailable),
                childSize == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY
                        : View.MeasureSpec.AT_MOST);
    }

    /**
     * Completes one axis (0: horizontal, 1: vertical) of frames[f..] from the measured size.
     */
    private void place(int[] rules, int f, int axis, int size, int centerVerb, int defaultStart,
            int mySize, int startPadding, int endPadding, boolean exact) {
        // Axis 0 works on left and right, and axis 1 on top and bottom, both in the same four-int
        // frame.
        int s = f + axis;
        int e = f + axis + 2;
        // Cleared on every measure, so a rule that has been removed stops the recentering.
        centered[s] = false;
        // With no edge fixed, a centre rule applies only when the size is known. The child is
        // placed at the centre right away only under EXACTLY; otherwise it starts at the default
        // and recenter moves it later.
        if (frames[s] == NOT_SET && frames[e] == NOT_SET) {
            boolean center = rules != null && (rules[RelativeLayout.CENTER_IN_PARENT] != 0
                    || rules[centerVerb] != 0);
            centered[s] = center && mySize >= 0;
            if (centered[s] && exact) {
                frames[s] = startPadding + (mySize - startPadding - endPadding - size) / 2;
            } else {
                frames[s] = defaultStart;
            }
            frames[e] = frames[s] + size;
        } else if (frames[s] == NOT_SET) {
            // Only the end is fixed: for example, a right edge of 100 from LEFT_OF and a measured
            // width of 30 give a left edge of 70.
            frames[s] = frames[e] - size;
        } else {
            // When the start is fixed, the end is always rebuilt from the measured size, including
            // when both edges came from rules.
            frames[e] = frames[s] + size;
        }
    }

    /**
     * Centres one axis of a centred child again in the layout's final size.
     */
    private void recenter(int s, int mySize, int startPadding, int endPadding) {
        // For example, in a size of 200 with no padding, a child 50 wide moves to 75–125.
        if (centered[s]) {
            int size = frames[s + 2] - frames[s];
            frames[s] = startPadding + (mySize - startPadding - endPadding - size) / 2;
            frames[s + 2] = frames[s] + size;
        }
    }

    /**
     * Moves all children together so that their bounds sit where the layout's gravity says.
     */
    private void applyGravity(int width, int height) {
        int hg = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vg = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        // The default gravity leaves frames exactly as the rules placed them.
        if (hg == Gravity.LEFT && vg == Gravity.TOP) {
            return;
        }
        // The bounding box of the visible children's frames; it is moved as one block so their
        // relative positions stay the same.
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                left = Math.min(left, frames[i * 4]);
                top = Math.min(top, frames[i * 4 + 1]);
                right = Math.max(right, frames[i * 4 + 2]);
                bottom = Math.max(bottom, frames[i * 4 + 3]);
            }
        }
        // No visible child was found, so nothing moves.
        if (left == Integer.MAX_VALUE) {
            return;
        }
        int dx = 0;
        int dy = 0;
        if (hg == Gravity.CENTER_HORIZONTAL) {
            // For example, children spanning 20–80 in a width of 200 with no padding get dx = (200
            // - 60) / 2 - 20 = 50.
            dx = mPaddingLeft + (width - mPaddingLeft - mPaddingRight - (right - left)) / 2 - left;
        } else if (hg == Gravity.RIGHT) {
            dx = width - mPaddingRight - right;
        }
        if (vg == Gravity.CENTER_VERTICAL) {
            dy = mPaddingTop + (height - mPaddingTop - mPaddingBottom - (bottom - top)) / 2 - top;
        } else if (vg == Gravity.BOTTOM) {
            dy = height - mPaddingBottom - bottom;
        }
        // GONE children's frames move too, but onLayout never applies them.
        for (int i = 0; i < count; i++) {
            frames[i * 4] += dx;
            frames[i * 4 + 1] += dy;
            frames[i * 4 + 2] += dx;
            frames[i * 4 + 3] += dy;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Capping at the frame count means children added since the last measure are not laid out.
        int count = Math.min(getChildCount(), frames.length / 4);
        for (int i = 0; i < count; i++) {
            GLView child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(frames[i * 4], frames[i * 4 + 1], frames[i * 4 + 2],
                        frames[i * 4 + 3]);
            }
        }
    }
}
