/*
 * Grid animator that moves drawer icons between their places and off-screen target points, and
 * shrinks, fades and gathers the current workspace page's children toward a point above the
 * workspace. computePositions builds a table of target points from the drawer size and the first
 * icon's height; the table is cached in positions and iconHeight and rebuilt only when that height
 * changes. animateIcons then starts one translate per view toward its slot. Only the last
 * animation of each batch carries the flag that lets AppdrawerListener or WorkspaceViewListener
 * run the end-of-batch work.
 */
package com.go.launchershell.appdrawer.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.gl.widget.ext.GLWidgetView;
import com.go.launchershell.appdrawer.Appdrawer;
import com.go.launchershell.dock.Dock;
import com.go.launchershell.folder.FolderViewContainer;
import com.go.launchershell.workspace.CellLayout;
import com.go.launchershell.workspace.Workspace;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class IconGridAnimator extends AppdrawerAnimator {
    final float offset1_5 = 1.5F;
    final float offset2_5 = 2.5F;
    final float offset5_5 = 5.5F;
    final float offsetHalf = 0.5F;
    final int slot0 = 0;
    final int slot1 = 1;
    final int slot10 = 10;
    final int slot11 = 11;
    final int slot2 = 2;
    final int slot3 = 3;
    final int slot4 = 4;
    final int slot5 = 5;
    final int slot6 = 6;
    final int slot7 = 7;
    final int slot8 = 8;
    final int slot9 = 9;
    /**
     * Lazily created by getInstance and then returned to every caller, so the cached table below
     * is shared between them.
     */
    private static IconGridAnimator instance = null;
    /**
     * Icon height the position table was built for; 0 means no table has been built yet.
     */
    private float iconHeight;
    /**
     * Twenty {x, y} target points, one per icon slot on a drawer page, filled by computePositions.
     */
    private float[][] positions;

    public IconGridAnimator() {
        
        this.iconHeight = 0f;
        this.positions = (float[][]) Array.newInstance(float.class, new int[]{20, 2});
    }

    public static IconGridAnimator getInstance() {
        if(IconGridAnimator.instance == null) {
            IconGridAnimator.instance = new IconGridAnimator();
        }

        return IconGridAnimator.instance;
    }
    

    /**
     * Show moves the view from its place (offset 0) to the target; hide starts it displaced at the
     * target and brings it home. Offsets are target minus current, e.g. target x -250 with current
     * x 40 gives -290.
     */
    private void animateAppdrawerView(Appdrawer appdrawer, boolean isShow, GLView view, float targetX, float currentX, float targetY, float currentY, boolean isLast) {
        TranslateAnimation animation;
        if(isShow) {
            animation = new TranslateAnimation(0f, targetX - currentX, 0f, targetY - currentY);
        }
        else {
            animation = new TranslateAnimation(targetX - currentX, 0f, targetY - currentY, 0f);
        }

        // Every view gets a listener, but only the one created with isLast changes the drawer when
        // it ends.
        animation.setAnimationListener(new AppdrawerListener(this, isLast, isShow, appdrawer));
        animation.setDuration(400L);
        view.startAnimation(animation);
    }

    private void animateWorkspaceView(Workspace workspace, boolean isShow, GLView view, float fromX, float toX, float fromY, float toY, boolean isLast) {
        // Widgets shrink away completely; other children stop at 70% of their size.
        float endScale = 0.7F;
        if(view instanceof GLWidgetView) {
            endScale = 0.0F;
        }

        Animation alphaAnimation = null;
        AnimationSet animationSet = new AnimationSet(false);
        ScaleAnimation scaleAnimation;
        TranslateAnimation translateAnimation;
        if(isShow) {
            // The pivot is the middle of the child's top edge, so it shrinks toward that point.
            scaleAnimation = new ScaleAnimation(1.0F, endScale, 1.0F, endScale, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.0F);
            translateAnimation = new TranslateAnimation(0.0F, toX - fromX, 0.0F, toY - fromY);
            // Show accelerates into the gathering point while fading from 255 to 0; hide runs the
            // mirror image with deceleration and a fade back to 255.
            translateAnimation.setInterpolator(new AccelerateInterpolator(1.5F));
            alphaAnimation = this.createViewAnimation(view, 255.0F, 0.0F);
        }
        else {
            scaleAnimation = new ScaleAnimation(endScale, 1.0F, endScale, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.0F);
            translateAnimation = new TranslateAnimation(toX - fromX, 0.0F, toY - fromY, 0.0F);
            translateAnimation.setInterpolator(new DecelerateInterpolator(1.5F));
            alphaAnimation = this.createViewAnimation(view, 0.0F, 255.0F);
        }

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        // fillAfter keeps the final shrunk, moved state until WorkspaceViewListener clears the
        // view's animation.
        animationSet.setFillAfter(true);
        animationSet.setDuration(400L);
        animationSet.setInterpolator(new LinearInterpolator());
        // The end listener sits on the scale child rather than on the set; it clears the view's
        // animation and, for the last child of a show, finishes the workspace animation.
        scaleAnimation.setAnimationListener(new WorkspaceViewListener(this, view, isLast, isShow, workspace));
        view.startAnimation(animationSet);
    }
    

    /**
     * Resolves which of four view kinds the view is, then builds an opacity animation for it. Its
     * IconFadeListener sets alpha back to 255 through a posted task after the fade, so a child
     * faded to 0 gets full opacity again.
     */
    public Animation createViewAnimation(GLView view, float fromAlpha, float toAlpha) {
        GLModelIconView iconView = view instanceof GLModelIconView ? (GLModelIconView)view : null;
        FolderViewContainer folderView = view instanceof FolderViewContainer ? (FolderViewContainer)view : null;
        Dock dock = view instanceof Dock ? (Dock)view : null;
        GLWidgetView widgetView = view instanceof GLWidgetView ? (GLWidgetView)view : null;
        IconMoveAnimation animation = new IconMoveAnimation(this, fromAlpha, toAlpha, iconView, folderView, widgetView, dock);
        animation.setAnimationListener(new IconFadeListener(this, iconView, folderView, widgetView, dock));
        return animation;
    }

    /**
     * Fills the first itemsPerPage rows of positions. The switch places up to twelve slots in
     * three rows at y = -iconHeight, 0 and 2 * iconHeight, with x values outside or near the left
     * and right edges of the drawer width. The loop below copies rows to the bottom slots with y
     * mirrored against the drawer height. Indices stay inside the 20-row table only while
     * itemsPerPage is between 8 and 20.
     */
    private void computePositions(Appdrawer appdrawer) {
        int i = 0;
        int itemsPerPage = appdrawer.getItemsPerPage();
        float width = (float)appdrawer.getWidth();
        float height = (float)appdrawer.getHeight();
        // Example with itemsPerPage 16 and iconHeight 100: slots 0..7 come from the switch, e.g.
        // slot 0 at (-250, -100) and slot 7 at (width + 400, 0). The mirror loop then writes slots
        // 8..11 from 4..7 and 12..15 from 0..3, so slot 12 becomes (-250, height + 100).
        while(i < itemsPerPage - 8) {
            switch(i) {
                case 0:
                    this.positions[i][0] = -this.iconHeight * offset2_5;
                    this.positions[i][1] = -this.iconHeight;
                    break;
                case 1:
                    this.positions[i][0] = this.iconHeight * 0.5f;
                    // Slots in a row copy their y from the row's first slot, which must already
                    // have been filled earlier in the same pass.
                    this.positions[i][1] = this.positions[slot0][1];
                    break;
                case 2:
                    this.positions[i][0] = width - this.iconHeight * 0.5f;
                    this.positions[i][1] = this.positions[slot0][1];
                    break;
                case 3:
                    this.positions[i][0] = width + this.iconHeight * offset2_5;
                    this.positions[i][1] = this.positions[slot0][1];
                    break;
                case 4:
                    this.positions[i][0] = -this.iconHeight * 4f;
                    this.positions[i][1] = 0f;
                    break;
                case 5:
                    this.positions[i][0] = 0f - this.iconHeight;
                    this.positions[i][1] = this.positions[slot4][1];
                    break;
                case 6:
                    this.positions[i][0] = width + this.iconHeight;
                    this.positions[i][1] = this.positions[slot4][1];
                    break;
                case 7:
                    this.positions[i][0] = width + this.iconHeight * 4f;
                    this.positions[i][1] = this.positions[slot4][1];
                    break;
                case 8:
                    this.positions[i][0] = -this.iconHeight * offset5_5;
                    this.positions[i][1] = this.iconHeight * 2f + 0f;
                    break;
                case 9:
                    this.positions[i][0] = -this.iconHeight * offset2_5;
                    this.positions[i][1] = this.positions[slot8][1];
                    break;
                case 10:
                    this.positions[i][0] = width + this.iconHeight * offset2_5;
                    this.positions[i][1] = this.positions[slot8][1];
                    break;
                case 11:
                    this.positions[i][0] = width + this.iconHeight * offset5_5;
                    this.positions[i][1] = this.positions[slot8][1];
                    break;
            }

            ++i;
        }

        // the last two rows mirror the first two rows vertically
        int j = 0;
        while(j < 4) {
            this.positions[itemsPerPage - 8 + j][0] = this.positions[j + 4][0];
            this.positions[itemsPerPage - 8 + j][1] = height - this.positions[j + 4][1];
            this.positions[itemsPerPage - 4 + j][0] = this.positions[j][0];
            this.positions[itemsPerPage - 4 + j][1] = height - this.positions[j][1];
            ++j;
        }
    }

    @Override
    public void animateIcons(Appdrawer appdrawer, boolean isShow, ArrayList views, GLImageView[] bottomIcons) {
        // With no views no animation, and so no listener, will run, so the end-of-batch work is
        // done here directly.
        int itemsCount = views.size();
        if(itemsCount == 0) {
            if (isShow) {
                appdrawer.setVisibility(GLView.INVISIBLE);
                appdrawer.setTouchBlocked(false);
                appdrawer.refreshLayout();
            } else {
                appdrawer.setTouchBlocked(false);
            }
        } else {
            // The first view's height stands for every icon; the table is rebuilt only when that
            // height differs from the cached one.
            float iconHeight = ((GLView)views.get(0)).getHeight();
            int[] location = new int[2];
            if (this.iconHeight == 0.0F || iconHeight != this.iconHeight) {
                this.iconHeight = iconHeight;
                computePositions(appdrawer);
            }
            for (int i = 0; i < itemsCount; i++) {
                GLView view = (GLView)views.get(i);
                view.getLocationInWindow(location);
                // Only the final view is marked last, and only when there are no bottom icons;
                // otherwise the third bottom icon takes that role.
                animateAppdrawerView(appdrawer, isShow, view, positions[i][0], (float)location[0], positions[i][1], (float)location[1], bottomIcons == null && i == itemsCount - 1);
            }
            // Needs at least three bottom icons. All three go to 1.5 icon heights below the
            // drawer's height; the first and third also move to the x of slots 0 and 2, while the
            // second keeps its own x.
            if (bottomIcons != null) {
                float bottomOffset = appdrawer.getHeight() + iconHeight * 1.5f;
                bottomIcons[0].getLocationInWindow(location);
                animateAppdrawerView(appdrawer, isShow, bottomIcons[0], positions[0][0], (float)location[0], bottomOffset, (float)location[1], false);
                bottomIcons[1].getLocationInWindow(location);
                animateAppdrawerView(appdrawer, isShow, bottomIcons[1], (float)location[0], (float)location[0], bottomOffset, (float)location[1], false);
                bottomIcons[2].getLocationInWindow(location);
                animateAppdrawerView(appdrawer, isShow, bottomIcons[2], positions[2][0], (float)location[0], bottomOffset, (float)location[1], true);
            }
        }
    }

    @Override
    public void animateWorkspace(boolean isShow, Workspace workspace) {
        // Only the current screen is animated, and only when that child is a CellLayout; otherwise
        // nothing starts at all.
        int currentPage = workspace.getCurrentScreen();
        if(workspace.getChildAt(currentPage) != null && workspace.getChildAt(currentPage) instanceof CellLayout) {
            CellLayout cellLayout = (CellLayout) workspace.getChildAt(currentPage);
            int childCount = cellLayout.getChildCount();
            // The workspace offset animation runs alongside the per-child animations started
            // below.
            workspace.startAnimation(this.createWorkspaceAnimation(isShow, workspace));
            // An empty page has no child listener to call finishAnimation, so a show finishes at
            // once; a hide gets no finishing call here either.
            if(childCount <= 0) {
                if(isShow) {
                    workspace.finishAnimation();
                }
            } else {
                int[] location = new int[2];
                int[] workspaceLocation = new int[]{workspace.getLeft(), workspace.getTop()};
                int i = 0;
                while(i < childCount) {
                    if(cellLayout.getChildAt(i) instanceof GLView) {
                        GLView child = cellLayout.getChildAt(i);
                        child.getLocationInWindow(location);
                        boolean isLast = i == childCount - 1;
                        // Each child starts at its window location and gathers toward the
                        // workspace's horizontal centre, (width - childWidth) / 2 with integer
                        // division. Vertically it moves to one child height above the workspace
                        // top.
                        this.animateWorkspaceView(workspace, isShow, child, ((float)location[0]), ((float)((workspace.getWidth() - child.getWidth()) / 2)), ((float)location[1]), ((float)(workspaceLocation[1] - child.getHeight())), isLast);
                    }

                    ++i;
                }
            }
        }

    }
}
