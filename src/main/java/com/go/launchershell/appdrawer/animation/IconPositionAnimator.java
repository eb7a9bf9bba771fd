/*
 * Animates drawer icons from where they were to where a relayout put them. savePositions must run
 * first, while the old layout is still in place: it keeps both view lists and records each view's
 * left and top. After the views have moved, animateToPositions starts a 500 ms decelerating slide
 * on each one, beginning at the saved spot and ending at its current place. When the last slide of
 * the second list ends, ViewClearListener calls Appdrawer.relayoutPages.
 */
package com.go.launchershell.appdrawer.animation;

import android.view.animation.DecelerateInterpolator;

import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLView;
import com.go.launchershell.appdrawer.Appdrawer;

import java.util.ArrayList;
import java.util.List;

public class IconPositionAnimator {
    private static IconPositionAnimator instance = null;
    private List fromPositions;
    private List fromViews;
    private List toPositions;
    private List toViews;

    public static IconPositionAnimator getInstance() {
        if (IconPositionAnimator.instance == null) {
            IconPositionAnimator.instance = new IconPositionAnimator();
        }

        return IconPositionAnimator.instance;
    }

    private void animateView(GLView view, int[] toPosition, boolean isLast, Appdrawer appdrawer) {
        // Example: a saved left of 100 and a current left of 300 give deltaX -200, so the view
        // starts 200 px left of its layout spot and slides back to offset 0.
        int deltaX = toPosition[0] - view.getLeft();
        int deltaY = toPosition[1] - view.getTop();
        TranslateAnimation translateAnimation = new TranslateAnimation(deltaX, 0.0F, deltaY, 0.0F);
        translateAnimation.setDuration(500L);
        translateAnimation.setInterpolator(new DecelerateInterpolator(2.0F));
        translateAnimation.setAnimationListener(new ViewClearListener(this, view, isLast, appdrawer));
        view.startAnimation(translateAnimation);
    }

    public void animateToPositions(List views, Appdrawer appdrawer) {
        // Does nothing until savePositions has stored both lists as non-null values.
        if (this.fromViews != null && this.toViews != null) {
            int fromSize = this.fromViews.size();

            for (int i = 0; i < fromSize; i++) {
                this.animateView((GLView) this.fromViews.get(i), (int[]) this.fromPositions.get(i), false, appdrawer);
            }

            int toSize = this.toViews.size();

            for (int j = 0; j < toSize; j++) {
                GLView view = (GLView) this.toViews.get(j);
                // An entry counts as last when its view object also occupies the final index, so
                // for a view listed more than once this can be true more than once.
                this.animateView(view, (int[]) this.toPositions.get(j), this.toViews.lastIndexOf(view) == toSize - 1, appdrawer);
            }

        }
    }

    public void savePositions(List pageInfos, List appInfos) {
        this.fromViews = pageInfos;
        // The position lists are reused and cleared, so only the latest save is kept; a null view
        // is recorded as {0, 0}.
        if (this.fromPositions == null) {
            this.fromPositions = new ArrayList();
        } else {
            this.fromPositions.clear();
        }

        if (this.fromViews != null) {
            for (Object view : this.fromViews) {
                int[] position = view != null ? new int[]{((GLView) view).getLeft(), ((GLView) view).getTop()} : new int[2];
                this.fromPositions.add(position);
            }
        }

        this.toViews = appInfos;
        if (this.toPositions == null) {
            this.toPositions = new ArrayList();
        } else {
            this.toPositions.clear();
        }

        if (this.toViews != null) {
            for (Object view : this.toViews) {
                int[] position = view != null ? new int[]{((GLView) view).getLeft(), ((GLView) view).getTop()} : new int[2];
                this.toPositions.add(position);
            }
        }
    }
}
