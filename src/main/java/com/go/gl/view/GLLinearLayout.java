/*
 * Measures and positions children along one major axis (height when vertical, width when
 * horizontal) and treats the other as the minor axis. onMeasure first measures unweighted children
 * and sums their sizes and major margins into totalLength, then resolves its own major size. A
 * second pass gives each weighted child a share of the space left over, rebuilds totalLength, and
 * finally takes the largest minor extent. onLayout reads totalLength from the last onMeasure to
 * offset the whole row or column by the layout's gravity, then places children in order, each on
 * the minor axis by its layout_gravity or else the layout's. Changing orientation or gravity
 * requests a new layout.
 */
package com.go.gl.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Lines its children up in a row or a column, as Android's LinearLayout: each child takes its
 * measured size plus margins, weighted children share the space left, and the layout's gravity
 * and the children's layout_gravity place them.
 */
public class GLLinearLayout extends GLViewGroup {

    /**
     * Same values as LinearLayout, so the XML orientation attribute maps onto these directly.
     */
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    private int orientation = HORIZONTAL;
    /**
     * Always holds both a horizontal and a vertical part, because setGravity fills in whichever
     * one is missing.
     */
    private int gravity = Gravity.LEFT | Gravity.TOP;
    /**
     * Sum of visible children's major sizes and major margins, without padding; onMeasure writes
     * it and onLayout reads it, so layout depends on the preceding measure.
     */
    private int totalLength;

    /**
     * The order fixes the indices the constructor reads: 0 is gravity and 1 is orientation.
     */
    private static final int[] LINEAR_ATTRS = {
        android.R.attr.gravity, android.R.attr.orientation
    };

    public GLLinearLayout(Context context) {
        super(context);
    }

    public GLLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GLLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, LINEAR_ATTRS, defStyle, 0);
            // -1 marks an absent attribute, so the default gravity is kept unless the XML sets
            // one.
            int g = a.getInt(0, -1);
            if (g >= 0) {
                setGravity(g);
            }
            orientation = a.getInt(1, HORIZONTAL);
            a.recycle();
        }
    }

    public void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            requestLayout();
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public void setGravity(int gravity) {
        // Each missing axis gets its default. For example, setGravity(Gravity.RIGHT) stores RIGHT
        // | TOP, and a value of 0 becomes LEFT | TOP.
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

    /**
     * In a column, children default to the full width; in a row, both sides wrap their content.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        if (orientation == HORIZONTAL) {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // These params carry layout_weight and layout_gravity as well as margins, all read by the
        // measure and layout passes.
        return new LinearLayout.LayoutParams(getContext(), attrs);
    }

    /**
     * Params of any other type give weight 0, so the child is sized only by its own measure.
     */
    private static float weightOf(ViewGroup.LayoutParams lp) {
        return lp instanceof LinearLayout.LayoutParams ? ((LinearLayout.LayoutParams) lp).weight : 0;
    }

    /**
     * Gives -1 when the params carry no layout gravity; onLayout then falls back to the layout's
     * own gravity.
     */
    private static int layoutGravityOf(ViewGroup.LayoutParams lp) {
        return lp instanceof LinearLayout.LayoutParams ? ((LinearLayout.LayoutParams) lp).gravity
                : -1;
    }

    /**
     * Vertical selects the top margin and horizontal the left margin; params without margins count
     * as 0.
     */
    private static int startMargin(ViewGroup.LayoutParams lp, boolean vertical) {
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            return 0;
        }
        ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
        return vertical ? m.topMargin : m.leftMargin;
    }

    private static int endMargin(ViewGroup.LayoutParams lp, boolean vertical) {
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            return 0;
        }
        ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
        return vertical ? m.bottomMargin : m.rightMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean vertical = orientation == VERTICAL;
        int majorSpec = vertical ? heightMeasureSpec : widthMeasureSpec;
        int minorSpec = vertical ? widthMeasureSpec : heightMeasureSpec;
        int majorPadding = vertical ? mPaddingTop + mPaddingBottom : mPaddingLeft + mPaddingRight;
        int minorPadding = vertical ? mPaddingLeft + mPaddingRight : mPaddingTop + mPaddingBottom;
        int count = getChildCount();
        float totalWeight = 0;
        int minorSize = 0;
        // Reset on every measure because onLayout reads whatever value this pass leaves.
        totalLength = 0;

        // First pass: children without weight (or with weight in an unbounded direction).
        for (int i = 0; i < count; i++) {
            GLView child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            float weight = weightOf(lp);
            totalWeight += weight;
            int margins = startMargin(lp, vertical) + endMargin(lp, vertical);
            int majorDimension = vertical ? lp.height : lp.width;
            // A weighted child with 0 major size under an EXACTLY spec is not measured here; only
            // its margins are counted, and the second pass sizes it entirely from its share.
            if (weight > 0 && majorDimension == 0
                    && View.MeasureSpec.getMode(majorSpec) == View.MeasureSpec.EXACTLY) {
                totalLength += margins;
                continue;
            }
            // Unweighted children are limited by the space earlier children used; weighted ones
            // are measured as if none were used.
            measureLinearChild(child, widthMeasureSpec, heightMeasureSpec, vertical,
                    weight > 0 ? 0 : totalLength);
            totalLength += margins + (vertical ? child.getMeasuredHeight() : child.getMeasuredWidth());
        }

        // Content plus padding, raised to the suggested minimum and then resolved against the
        // spec, so AT_MOST caps it and EXACTLY replaces it.
        int majorSize = resolveSize(Math.max(totalLength + majorPadding,
                vertical ? getSuggestedMinimumHeight() : getSuggestedMinimumWidth()), majorSpec);

        // Second pass: weighted children share what is left.
        int remaining = majorSize - majorPadding - totalLength;
        // The leftover space is negative when the content overflows, which shrinks weighted
        // children; Math.max keeps each size at 0 or more. For example, with a major size of 300,
        // no padding, totalLength 100 and weights 1 and 3, remaining is 200. The first share is
        // (int)(1*200/4)=50, leaving 150 for weight 3, so the second share is (int)(3*150/3)=150.
        // Subtracting each share and weight hands any rounding remainder to the last weighted
        // child.
        if (totalWeight > 0) {
            // Rebuilt from the final sizes, because weighted children change size in this pass.
            totalLength = 0;
            for (int i = 0; i < count; i++) {
                GLView child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                float weight = weightOf(lp);
                if (weight > 0) {
                    int share = (int) (weight * remaining / totalWeight);
                    remaining -= share;
                    totalWeight -= weight;
                    int majorDimension = vertical ? lp.height : lp.width;
                    // A child declaring 0 major size gets exactly its share; any other size gets
                    // its first-pass measured size plus the share.
                    int size = majorDimension == 0 ? share
                            : (vertical ? child.getMeasuredHeight() : child.getMeasuredWidth()) + share;
                    int exact = View.MeasureSpec.makeMeasureSpec(Math.max(0, size),
                            View.MeasureSpec.EXACTLY);
                    // On the minor axis the child is measured against the layout's spec minus
                    // padding and its minor margins, using its declared minor size.
                    int minorChildSpec = getChildMeasureSpec(minorSpec, minorPadding
                            + startMargin(lp, !vertical) + endMargin(lp, !vertical),
                            vertical ? lp.width : lp.height);
                    if (vertical) {
                        child.measure(minorChildSpec, exact);
                    } else {
                        child.measure(exact, minorChildSpec);
                    }
                }
                // Unweighted children are counted with their first-pass sizes.
                totalLength += startMargin(lp, vertical) + endMargin(lp, vertical)
                        + (vertical ? child.getMeasuredHeight() : child.getMeasuredWidth());
            }
        }

        // Runs after both passes, so the minor size reflects the weighted children's final
        // measure.
        for (int i = 0; i < count; i++) {
            GLView child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                minorSize = Math.max(minorSize, startMargin(lp, !vertical) + endMargin(lp, !vertical)
                        + (vertical ? child.getMeasuredWidth() : child.getMeasuredHeight()));
            }
        }
        minorSize = resolveSize(Math.max(minorSize + minorPadding,
                vertical ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight()), minorSpec);
        if (vertical) {
            setMeasuredDimension(minorSize, majorSize);
        } else {
            setMeasuredDimension(majorSize, minorSize);
        }
    }

    /**
     * The used amount goes to the major axis: as heightUsed in a column and as widthUsed in a row.
     */
    private void measureLinearChild(GLView child, int widthMeasureSpec, int heightMeasureSpec,
            boolean vertical, int used) {
        if (vertical) {
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, used);
        } else {
            measureChildWithMargins(child, widthMeasureSpec, used, heightMeasureSpec, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean vertical = orientation == VERTICAL;
        int width = r - l;
        int height = b - t;
        int childMajor;
        // The layout's gravity places the whole block of totalLength on the major axis. For
        // example, in a row of width 200 with padding 10 on each side, totalLength 100 and
        // CENTER_HORIZONTAL, the first child starts at 10 + (200 - 20 - 100) / 2 = 50.
        if (vertical) {
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.BOTTOM:
                    childMajor = height - mPaddingBottom - totalLength;
                    break;
                case Gravity.CENTER_VERTICAL:
                    childMajor = mPaddingTop + (height - mPaddingTop - mPaddingBottom - totalLength) / 2;
                    break;
                default:
                    childMajor = mPaddingTop;
                    break;
            }
        } else {
            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.RIGHT:
                    childMajor = width - mPaddingRight - totalLength;
                    break;
                case Gravity.CENTER_HORIZONTAL:
                    childMajor = mPaddingLeft + (width - mPaddingLeft - mPaddingRight - totalLength) / 2;
                    break;
                default:
                    childMajor = mPaddingLeft;
                    break;
            }
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            GLView child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // A child's own layout_gravity overrides the layout's gravity, and only on the minor
            // axis.
            int g = layoutGravityOf(lp);
            if (g < 0) {
                g = gravity;
            }
            // The start margin is added before placing and the end margin after, so the running
            // offset follows the same sum as totalLength.
            childMajor += startMargin(lp, vertical);
            if (vertical) {
                int left;
                int space = width - mPaddingLeft - mPaddingRight;
                switch (g & Gravity.HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.CENTER_HORIZONTAL:
                        // Centring uses the space inside the padding and shifts the child by the
                        // difference between its two minor margins. For example, a left margin of
                        // 10 with no right margin moves it 10 to the right of centre.
                        left = mPaddingLeft + (space - cw) / 2 + startMargin(lp, false)
                                - endMargin(lp, false);
                        break;
                    case Gravity.RIGHT:
                        left = width - mPaddingRight - cw - endMargin(lp, false);
                        break;
                    default:
                        left = mPaddingLeft + startMargin(lp, false);
                        break;
                }
                child.layout(left, childMajor, left + cw, childMajor + ch);
                childMajor += ch;
            } else {
                int top;
                int space = height - mPaddingTop - mPaddingBottom;
                switch (g & Gravity.VERTICAL_GRAVITY_MASK) {
                    case Gravity.CENTER_VERTICAL:
                        top = mPaddingTop + (space - ch) / 2 + startMargin(lp, true)
                                - endMargin(lp, true);
                        break;
                    case Gravity.BOTTOM:
                        top = height - mPaddingBottom - ch - endMargin(lp, true);
                        break;
                    default:
                        top = mPaddingTop + startMargin(lp, true);
                        break;
                }
                child.layout(childMajor, top, childMajor + cw, top + ch);
                childMajor += cw;
            }
            // The offset then points just past this child's end margin, where the next child's
            // start margin begins.
            childMajor += endMargin(lp, vertical);
        }
    }
}
