/*
 * Lays out GLViews as a frame. onMeasure sizes the frame to fit its largest visible child plus
 * margins and padding, and onLayout places each visible child at its measured size, aligned by its
 * FrameLayout gravity within the padded area. Children marked GONE take no part in either pass,
 * and params without gravity give top-left placement.
 */
package com.go.gl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stacks its children on top of each other, each placed by its gravity and margins inside the
 * padding, and takes the size of its largest child, as Android's FrameLayout.
 */
public class GLFrameLayout extends GLViewGroup {

    public GLFrameLayout(Context context) {
        super(context);
    }

    public GLFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the frame both ways.
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Reads gravity and margins from XML attributes, so layouts can use the layout_gravity
        // attribute that FrameLayout accepts.
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < count; i++) {
            GLView child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Measures against the full specs minus padding and the child's margins; nothing
                // is passed as already used, since children overlap rather than share space.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                    w += mlp.leftMargin + mlp.rightMargin;
                    h += mlp.topMargin + mlp.bottomMargin;
                }
                maxWidth = Math.max(maxWidth, w);
                maxHeight = Math.max(maxHeight, h);
            }
        }
        // Example: a child 100 wide with margins 10 and 10 and padding 5 and 5 gives 130, unless
        // the minimum width is larger. resolveSize then yields the spec size for EXACTLY, the
        // smaller of 130 and the limit for AT_MOST, and 130 for UNSPECIFIED.
        maxWidth = Math.max(maxWidth + mPaddingLeft + mPaddingRight, getSuggestedMinimumWidth());
        maxHeight = Math.max(maxHeight + mPaddingTop + mPaddingBottom, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
                resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        // Bounds are relative to this view's own left and top, as child.layout expects.
        int parentLeft = mPaddingLeft;
        int parentRight = right - left - mPaddingRight;
        int parentTop = mPaddingTop;
        int parentBottom = bottom - top - mPaddingBottom;
        for (int i = 0; i < count; i++) {
            GLView child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // -1 means no gravity, which is also the value FrameLayout.LayoutParams starts with;
            // the child then sits at the top-left corner inside padding and margins.
            int gravity = -1;
            int leftMargin = 0;
            int topMargin = 0;
            int rightMargin = 0;
            int bottomMargin = 0;
            if (lp instanceof FrameLayout.LayoutParams) {
                gravity = ((FrameLayout.LayoutParams) lp).gravity;
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                leftMargin = mlp.leftMargin;
                topMargin = mlp.topMargin;
                rightMargin = mlp.rightMargin;
                bottomMargin = mlp.bottomMargin;
            }
            int childLeft = parentLeft + leftMargin;
            int childTop = parentTop + topMargin;
            if (gravity != -1) {
                // The mask drops the layout-direction bit, so START arrives here as LEFT and END
                // as RIGHT; LEFT keeps the default placement.
                switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.CENTER_HORIZONTAL:
                        // Centres in the padded width, then shifts by the margin difference:
                        // parent 0 to 400, width 100 and left margin 20 give 150 + 20 = 170.
                        childLeft = parentLeft + (parentRight - parentLeft - width) / 2
                                + leftMargin - rightMargin;
                        break;
                    case Gravity.RIGHT:
                        childLeft = parentRight - width - rightMargin;
                        break;
                    default:
                        break;
                }
                // TOP keeps the default; BOTTOM and CENTER_VERTICAL mirror the horizontal cases.
                switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                    case Gravity.CENTER_VERTICAL:
                        childTop = parentTop + (parentBottom - parentTop - height) / 2
                                + topMargin - bottomMargin;
                        break;
                    case Gravity.BOTTOM:
                        childTop = parentBottom - height - bottomMargin;
                        break;
                    default:
                        break;
                }
            }
            child.layout(childLeft, childTop, childLeft + width, childTop + height);
        }
    }
}
