/*
 * Renders the dock as a triangular prism turned about the horizontal axis, with the dock row, a
 * preview switcher and an edit panel on its three faces; the preview and edit faces are built only
 * when first needed. Page changes set a rotation step, a vertical offset step and animState;
 * dispatchDraw interpolates from the base values each frame, and finishTransition commits them.
 * Touch drags move the rotation directly through onScroll or setDragOffset, and settlePage
 * completes or undoes the turn. All faces are laid out at the top and placed by offsets from
 * onSizeChanged, and dispatchTouchEvent shifts events by those same offsets.
 */
package com.go.launchershell.dock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.go.data.DockItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.framework.LauncherApplication;
import com.go.gl.animation.Animation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.render.GlCanvas;
import com.go.gl.render.NinePatchRenderer;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLOnClickListener;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextViewWrapper;
import com.go.gl.widget.ext.GLModel3DView;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.launchershell.LauncherHost;
import com.go.launchershell.R;
import com.go.launchershell.folder.FolderViewContainer;
import com.go.launchershell.pref.glmenu.MenuContainer;
import com.go.launchershell.pref.glmenu.MenuItemListener;
import com.go.launchershell.preview.Preview;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives clicks from the edit tab strip and the back button, and the callbacks onIndexChanged,
 * onPreviewTypeChanged and onItemSelected.
 */
public class DockLayout extends GLFrameLayout implements GLOnClickListener, DockIndexListener,
        DockEditTabListener, MenuItemListener {
    /**
     * The dock row: always present, drawn on face 0 and offered each touch first.
     */
    private DockLinearLayout dockLayer;
    /**
     * Preview switcher drawn on face 1; null until ensurePreviewLayer runs and again after
     * releaseEditLayers.
     */
    private ShowPreviewLayout previewLayer;
    /**
     * Edit panel on face 2, with the tab strip drawn above it and the back view, which replaces
     * the strip after onIndexChanged.
     */
    private DockEditLayer editLayer;
    private GLViewGroup editTabLayout;
    private GLView editBackView;
    GLImageView editBackImage;

    /**
     * Nine-patch painted on all three faces; its bounds follow the view size.
     */
    private NinePatchRenderer bgDrawable;
    private GLLayoutInflater inflater;

    // 当前页和上一页
    private GLViewGroup currentView;
    /**
     * Face that was current before the last switch; it stays visible during a turn and
     * finishTransition hides it unless the turn snapped back.
     */
    private GLViewGroup previousView;

    // 0:编辑层 1:dock 2:预览层
    private int currentPage = 1;
    /**
     * 0 when idle, otherwise the mode of the running turn (1 or 2), which dispatchDraw checks to
     * keep animating; any nonzero value blocks startPageSwitch and taps on the edit tabs.
     */
    private int animState = 0;
    /**
     * -1 until the first frame of a turn is drawn, so timing starts from that frame's drawing time
     * rather than from the call that set up the turn.
     */
    private long animStartTime;
    private int animDuration;

    // 动画结束时是否通知stateListener
    private boolean notifyOnSettle = true;
    /**
     * Edit page to open the next time the edit face becomes current; reset to 0 once used and
     * whenever the prism settles on the dock.
     */
    private int pendingTab = 0;

    // 是否弹回
    boolean snapBack = false;
    // 是否通知动画开始
    boolean startNotified = false;

    /**
     * Angle in degrees about the X axis. Face i sits at 120*i, so the dock row faces front at 0,
     * the edit face at +120 and the preview at -120 (mod 360). baseRotation is the settled angle;
     * rotationStep is what a running turn adds to it.
     */
    private float rotation = 0;
    private float baseRotation = 0;
    private float rotationStep;

    /**
     * Distance from the prism axis to each face, set in onSizeChanged.
     */
    private float radius = 0;
    /**
     * Vertical shift of the whole prism: it rests at 8/9 of dockHeight on the dock and preview
     * faces and one ninth lower on the edit face. baseTranslationY and offsetStep play the same
     * roles as baseRotation and rotationStep.
     */
    private float translationY = 0;
    private float baseTranslationY = 0;
    private float offsetStep;

    public boolean pendingEditShow = false;

    /**
     * dockNormalHeight is the height given to the dock row, read from resources; dockHeight is the
     * full height of this view, set in onSizeChanged.
     */
    private int dockNormalHeight;
    private int dockHeight;

    /**
     * Scale factor derived in onSizeChanged from the GL projection and one sixth of the height;
     * horizontalOffset is half the width lost when the content is scaled by it.
     */
    public float perspectiveScale;
    public float horizontalOffset;
    private DockPageListener stateListener;

    /**
     * Set by menu item 2 so the next animated returnToDock takes 200 ms instead of 400; cleared
     * when used.
     */
    private boolean fastShow;
    /**
     * The list passed to populate, kept as the same object.
     */
    private ArrayList dockItems;

    // 页面切换
    private boolean edgeHit = false;
    /**
     * edgeHit marks a drag past either end of the face sequence (forward on the edit face,
     * backward on the preview); edgeConsumed makes onScroll report progress 0 to the preview only
     * once per stay at that edge.
     */
    private boolean edgeConsumed = false;

    /**
     * Dock icons remembered by createItemView so findItemView can return them.
     */
    private DockIconLayout menuIcon;
    private GLModelIconView smsIcon;
    private GLModelIconView phoneIcon;
    /**
     * Only createItemView reads these in this class: a positive count starts the icon effect when
     * the view is built.
     */
    public int smsCount = 0;
    public int phoneCount = 0;
    private Preview preview;
    /**
     * Type given to the preview layer each time it is created; kept current by setPreviewMode and
     * onPreviewTypeChanged.
     */
    private int previewMode = 1;
    /**
     * Pixel correction from onSizeChanged subtracted from every face's offset.
     */
    private int bottomInset;

    /**
     * Only the dock row is built here; the preview and edit faces come later from the ensure
     * methods. Current and previous view both start on the dock, matching currentPage 1.
     */
    public DockLayout(Context context) {
        super(context);

        dockLayer = new DockLinearLayout(context);
        dockLayer.setAutoScroll(true);
        addView(dockLayer);

        inflater = GLLayoutInflater.from(context);
        currentView = dockLayer;
        previousView = currentView;

        NinePatchDrawable drawable = (NinePatchDrawable) context.getResources().getDrawable(
                R.drawable.dock_texture9);
        bgDrawable = new NinePatchRenderer(drawable);

        dockNormalHeight = (int) getResources().getDimension(R.dimen.dock_normal_layout_height);
    }

    /**
     * Rebuilds the dock row: clears the view-to-info map, cleans up and removes the old children
     * without a layout request, then creates one view per item. Items that createItemView returns
     * null for are left out of both the row and the map, so the row can hold fewer children than
     * the list has items.
     */
    public void populate(Dock launcher, HashMap items, ArrayList list) {
        this.dockItems = list;
        items.clear();

        final int childCount = dockLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            GLView v = dockLayer.getChildAt(i);
            v.cleanup();
        }
        dockLayer.removeAllViewsInLayout();

        for (int i = 0; i < dockItems.size(); i++) {
            DockItemInfo item = (DockItemInfo) dockItems.get(i);
            GLView dockItem = createItemView(item, launcher);
            if (dockItem != null) {
                dockLayer.addView(dockItem);
                items.put(dockItem, item);
            }
        }
    }

    public void setStateListener(DockPageListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Builds the preview, tab strip and edit layers if missing, but leaves the preview and edit
     * layers GONE; the tab strip keeps the visibility it had.
     */
    public void showEditLayer() {
        ensurePreviewLayer();
        previewLayer.setVisibility(View.GONE);

        ensureEditLayers();

        editLayer.setVisibility(View.GONE);
    }

    /**
     * -1 is taken as tab 0; any other value is stored as given.
     */
    public void setPendingTab(int pendingTab) {
        this.pendingTab = pendingTab;
        if (this.pendingTab == -1) {
            this.pendingTab = 0;
        }
    }

    /**
     * Returns null after cleanup has dropped the inflater, and for item types other than 1
     * (shortcut) and 2 (folder). Both handled types store the item info as the plain tag and its
     * index under R.integer.dock_index, and route clicks and long clicks to the Dock.
     */
    public GLView createItemView(DockItemInfo info, Dock dockDragController) {
        GLView view = null;
        if (inflater == null) {
            return null;
        }
        switch (info.itemType) {
            case 1:
                ShortcutInfo shortcuts = (ShortcutInfo) info.changeToItemInfo();
                // The menu shortcut gets a DockIconLayout in icon style 2; a later populate
                // replaces menuIcon with the new view.
                if ("dock_3_menu".equals(shortcuts.iconPath)) {
                    view = inflater.inflate(R.layout.dock_icon_layout, null);
                    menuIcon = (DockIconLayout) view;
                    menuIcon.setIconStyle(2);

                } else {
                    // Other shortcuts use a model icon whose child 0 is the 3D icon and child 1 a
                    // label, which is hidden in the dock.
                    view = inflater.inflate(R.layout.model_icon, null);
                    GLModelIconView iconView = (GLModelIconView) view;
                    GLModel3DView modelIcon = (GLModel3DView) iconView.getChildAt(0);
                    modelIcon.setIconAlpha(1);
                    modelIcon.setShortcut(shortcuts);
                    GLTextViewWrapper textView = (GLTextViewWrapper) iconView.getChildAt(1);
                    textView.setText(shortcuts.title);
                    textView.setVisibility(View.GONE);
                    // The sms and phone icons are kept for findItemView, and start their effect at
                    // once when a count is already waiting.
                    if ("dock_4_sms".equals(shortcuts.iconPath)) {
                        smsIcon = iconView;
                        if (smsCount > 0) {
                            modelIcon.startEffect(shortcuts.iconPath);
                        }
                    } else if ("dock_1_phone".equals(shortcuts.iconPath)) {
                        phoneIcon = iconView;
                        if (phoneCount > 0) {
                            modelIcon.startEffect(shortcuts.iconPath);
                        }
                    }
                }
                view.setTag(shortcuts);
                view.setTag(R.integer.dock_index, Integer.valueOf(shortcuts.index));

                view.setOnClickListener(dockDragController);
                view.setOnLongClickListener(dockDragController);

                break;

            case 2:
                UserFolderInfo userFolderInfo = (UserFolderInfo) info.changeToItemInfo();
                // Folders get a FolderViewContainer set to screen 2 with its title hidden.
                FolderViewContainer folder = new FolderViewContainer(getContext(), 0, userFolderInfo);
                folder.setCurrentScreen(2);
                folder.setTitle((CharSequence) userFolderInfo.title);
                folder.hideTitle();
                view = folder;

                view.setTag(userFolderInfo);
                view.setTag(R.integer.dock_index, Integer.valueOf(userFolderInfo.index));
                view.setOnClickListener(dockDragController);
                view.setOnLongClickListener(dockDragController);

                break;
            default:
                break;
        }
        return view;
    }

    public DockLinearLayout getDockLayer() {
        return dockLayer;
    }

    public int getItemCount() {
        return dockLayer.getChildCount();
    }

    /**
     * While true the dock takes every touch and passes none on.
     */
    boolean touchLocked = false;

    /**
     * The settings menu opens over the dock: the prism turns to its edit face, kept hidden until a
     * menu tile asks for a tab of it (showPendingEditPage).
     */
    public void lockScroll() {
        openEditPage();
    }

    /**
     * The settings menu closes with no tile picked: the prism turns back to the dock.
     */
    public void unlockScroll() {
        returnToDock(true);
    }

    /**
     * The top of the dock row in the dock, where its items are seen.
     */
    public int getContentTop() {
        return getTop() + dockLayer.getOffsetY();
    }

    /**
     * The top of the edit panel's pages in the dock, where a widget is dragged from.
     */
    public int getDropTop() {
        // Gives getTop() alone while the edit layer is not built, since getEditLayerHeight returns
        // 0 then.
        return getTop() + getEditLayerHeight();
    }

    /**
     * The prism's turn in degrees: 0 on the dock row, -120 a face further.
     */
    public float getProgress() {
        return rotation;
    }

    /**
     * Turns the prism to page (0 edit panel, 1 dock row, 2 preview switcher) by one face.
     */
    public void scrollToPage(int page) {
        // Picks mode 1 (turn -120, page+1) when page is one step ahead in the cycle 0→1→2→0, else
        // mode 2; the vertical flag is 2 when leaving the edit face, 1 when arriving on it,
        // otherwise 0. Example: from the dock (1) to page 0, (0-1+3)%3 = 2 gives mode 2 and flag
        // 1, a +120 turn with translationY dropping by dockHeight/9. Ignored while a turn runs.
        if (page != currentPage) {
            startPageSwitch((page - currentPage + 3) % 3 == 1 ? 1 : 2,
                    currentPage == 0 ? 2 : (page == 0 ? 1 : 0));
        }
    }

    /**
     * True while any turn runs or while the current face is not the dock row.
     */
    public boolean isOffDock() {
        return animState != 0 || currentView != dockLayer;
    }

    public boolean isAnimating() {
        return animState != 0;
    }

    /**
     * Every face is laid out from the top edge; where it appears comes from the offsets set here,
     * which drawPages and dispatchTouchEvent also use. The offsets read translationY at layout
     * time, so a layout during a turn takes the interpolated value.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;
        int childLeft = 0;
        int childTop = 0;

        // The dock row receives this view's own top and bottom edges from the parent.
        dockLayer.setTopOffset(t);
        dockLayer.setBottomOffset(b);

        if (dockLayer.getVisibility() != View.GONE) {
            int childWidth = width;
            int childHeight = dockNormalHeight;
            dockLayer.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        }

        if (previewLayer != null && previewLayer.getVisibility() != View.GONE) {
            int childWidth = width;
            int childHeight = previewLayer.getMeasuredHeight();

            previewLayer.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
            previewLayer.setOffsetY((int) (translationY - childHeight - bottomInset));
        }

        if (editLayer != null && editLayer.getVisibility() != View.GONE) {
            int childHeight = editTabLayout.getMeasuredHeight();
            // The tab strip gets 5 extra pixels of height, the same 5 that drawPages and
            // dispatchTouchEvent allow for it.
            editTabLayout.layout(0, 0, width, childHeight + 0 + 5);

            childHeight = editLayer.getMeasuredHeight();
            editLayer.layout(0, 0, width, childHeight + 0);

            editLayer.setDockOffset((int) (translationY - childHeight - bottomInset));
        }

        if (editBackView != null && editBackView.getVisibility() != View.GONE) {
            int t1 = editBackView.getMeasuredHeight();
            // The back view is two ninths of dockHeight tall: 360*2/9 = 80 pixels for a 360-pixel
            // dock.
            float alpha = 0.11111111f;
            editBackView.layout(0, 0, editBackView.getMeasuredWidth(),
                    (int) ((dockHeight * 2 * alpha)) + 0);
        }
    }

    /**
     * Sizes depend on the height alone; every call also resets the rest offset and the dock row's
     * offset.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        dockHeight = h;

        bgDrawable.setBounds(0, 0, w, h);

        // Half the height, with integer halving, times tan 30°: for h = 360, 180*0.577 ≈ 103.9.
        radius = (float) ((dockHeight / 2) * Math.tan(Math.toRadians(30)));

        // Sets the rest offset to 8/9 of the height (320 for 360), the dock face's value,
        // whichever face is current.
        translationY = baseTranslationY = dockHeight * 0.8888889f;

        float[] projectArray = getGLRootView().getProjectionArray();
        perspectiveScale = projectArray[2] / (-h * 0.16666666f + projectArray[2]);

        bottomInset = Math
                .round((projectArray[1] / projectArray[2] * -h * 0.16666666f - (h * (1f - perspectiveScale)) / 2f));
        horizontalOffset = w * (1 - perspectiveScale) / 2;

        // The dock row's offset comes from the rest offset, its fixed height and the inset; the
        // other faces get theirs in onLayout.
        dockLayer.setOffsetY((int) (translationY - dockNormalHeight - bottomInset));
    }

    /**
     * Idle: draws the prism at its resting angle and does nothing more.
     */
    @Override
    protected void dispatchDraw(GlCanvas canvas) {
        if (animState == 0) {
            drawPages(canvas);

            return;
        }
        if (animState == 2 || animState == 1) {
            // The first animated frame fixes the start time.
            if (animStartTime == -1) {
                animStartTime = getDrawingTime();
            }

            // Linear progress over animDuration: 125 ms into a 500 ms turn gives 0.25, so rotation
            // moves 30° of a 120° step.
            float mTransitionProgress = (float) (getDrawingTime() - animStartTime)
                    / (float) animDuration;

            // At or past the end the turn is committed, and this frame draws the final state.
            if (mTransitionProgress >= 1) {
                finishTransition();
            } else {
                // onDockIndexChanged fires once per turn, on the first frame before the end, with
                // the target page already in currentPage; a turn that ends on its first frame
                // skips it.
                if (!startNotified) {
                    if (stateListener != null) {
                        stateListener.onDockIndexChanged(currentPage);
                    }

                    startNotified = true;
                }

                rotation = baseRotation + (rotationStep * mTransitionProgress);
                translationY = mTransitionProgress * offsetStep + baseTranslationY;

                // Requests the next frame; the turn advances only while frames are drawn.
                invalidate();
            }
            drawPages(canvas);
        }
    }

    /**
     * Returns the dock row's getDockHeight value, not a child count; getItemCount gives that.
     */
    public int getDockItemCount() {
        return dockLayer.getDockHeight();
    }

    /**
     * The edit layer's dock offset, which onLayout sets from translationY; 0 while the edit layer
     * is absent.
     */
    public int getEditLayerHeight() {
        return editLayer == null ? 0 : editLayer.getDockOffset();
    }

    /**
     * Mode 1 turns -120 and advances currentPage (2 wraps to 0); mode 2 turns +120 and steps back
     * (0 wraps to 2); 0 or a running turn is ignored. The target face is chosen before the turn
     * starts so both faces stay visible throughout; duration is fixed at 500 ms.
     */
    public void startPageSwitch(final int mode, int preViewVertical) {
        if (mode == 0 || animState != 0)
            return;

        // 确保预览层、编辑层已创建
        ensurePreviewLayer();
        ensureEditLayers();

        if (mode == 2) {
            rotationStep = 120;
            currentPage--;
            currentPage = (currentPage < 0) ? currentPage + 3 : currentPage;
        } else if (mode == 1) {
            rotationStep = -120;
            currentPage++;
            currentPage = (currentPage > 2) ? currentPage - 3 : currentPage;
        }

        previousView = currentView;
        switch (currentPage) {
            case 0:
                currentView = editLayer;
                break;
            case 1:
                currentView = dockLayer;
                break;
            case 2:
                currentView = previewLayer;
                break;
        }

        // Hides every other child, the back view included, so only the old face, the new face and
        // the tab strip are drawn during the turn.
        updateChildVisibility();

        animState = mode;

        // Flag 2 adds dockHeight/9 to translationY over the turn and 1 subtracts it (40 pixels for
        // a 360-pixel dock); any other value leaves it unchanged.
        if (preViewVertical == 2) {
            offsetStep = dockHeight * 0.11111111f;
        } else if (preViewVertical == 1) {
            offsetStep = -dockHeight * 0.11111111f;
        } else {
            offsetStep = 0f;
        }

        animDuration = 500;
        animStartTime = -1;

        invalidate();
    }

    private void finishTransition() {
        animState = 0;

        // The exact step is committed whatever progress the last frame reached; angles past ±360
        // are brought back by one turn, e.g. 360+120 = 480 becomes 120.
        rotation = baseRotation + rotationStep;
        rotation = (rotation > 360f) ? rotation - 360f : rotation;
        rotation = (rotation < -360f) ? rotation + 360f : rotation;

        baseRotation = rotation;

        translationY = baseTranslationY + offsetStep;
        baseTranslationY = translationY;
        offsetStep = 0f;
        // Arriving on the dock posts a DockLayoutRunnable to run on a later message and drops any
        // pending edit tab.
        if (currentPage == 1) {
            post(new DockLayoutRunnable(this));
            pendingTab = 0;
        }

        // A snap-back leaves the faces as they were and sends no settle callback.
        if (!snapBack) {
            if (previousView != null) {
                previousView.setVisibility(View.GONE);
            }

            // In this class notifyOnSettle is set false only by openEditPage, closePreviewPage and
            // returnToDock, and it is restored below, so it mutes a single settle callback.
            if (notifyOnSettle && stateListener != null) {
                stateListener.onDockIndexSettled(currentPage);
            }
        }

        snapBack = false;
        notifyOnSettle = true;
        startNotified = false;
    }

    /**
     * 只显示current、pre、edittab，其余全部隐藏
     */
    private void updateChildVisibility() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final GLView child = getChildAt(i);
            if (child == currentView || child == previousView || child == editTabLayout) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
        }
        // Entering the edit face opens pendingTab without animation; only tab 2 highlights
        // linear3, every other value highlights linear1, and the pending tab is then consumed.
        if (currentView == editLayer) {
            editLayer.showPage(pendingTab, false);
            if (pendingTab == 2) {
                selectEditTab(R.id.linear3, false);
            } else {
                selectEditTab(R.id.linear1, false);
            }
            pendingTab = 0;
        }
    }

    /**
     * 显示dock、预览层与编辑层
     */
    void showAllPages() {
        // Creates missing faces first so all three can be made visible.
        ensurePreviewLayer();
        ensureEditLayers();

        dockLayer.setVisibility(View.VISIBLE);
        previewLayer.setVisibility(View.VISIBLE);
        editLayer.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏不是current的页面
     */
    void hideInactivePages() {
        // Callers create both layers first; settlePage does so before calling this.
        if (dockLayer != currentView) {
            dockLayer.setVisibility(View.GONE);
        }

        if (previewLayer != currentView) {
            previewLayer.setVisibility(View.GONE);
        }

        if (editLayer != currentView) {
            editLayer.setVisibility(View.GONE);
        }
    }

    /**
     * scrollOffset is the horizontal drag in pixels since the last settlePage; dragRange is the
     * drag length that equals one 120° face, and onScroll divides by it, so it must be set
     * positive first.
     */
    int scrollOffset;
    private int dragRange;

    void setDragRange(int range) {
        // Zero or negative ranges are ignored, keeping the previous value.
        if (range > 0) {
            dragRange = range;
        }
    }

    void onScroll(int dx, int dy) {
        scrollOffset += dx;
        // Dragging forward on the edit face or backward on the preview marks the edge; moving back
        // inside clears both flags.
        if ((currentPage == 0 && scrollOffset > 0) || (currentPage == 2 && scrollOffset < 0)) {
            edgeHit = true;
        } else {
            edgeHit = false;
            edgeConsumed = false;
        }
        // Fraction of a face: dragRange 600 and scrollOffset 150 give 0.25.
        float offset = (float) scrollOffset / (float) dragRange;
        // At the edge the preview gets progress 0 once, then nothing until the drag leaves the
        // edge; elsewhere it gets |offset| on every call. preview must already be set by
        // bindPreview.
        if (!edgeConsumed) {
            if (edgeHit) {
                offset = 0;
                edgeConsumed = true;
            }
            preview.setDragProgress(Math.abs(offset));
        }

        if (dx != 0) {
            // The prism follows the drag at 120° per dragRange: 0.25 turns it 30° from
            // baseRotation.
            rotation = offset * 120f + baseRotation;

            invalidate();
        }
    }

    /**
     * animDirection 0 lets the dragged angle decide; 2 forces the +120 way and any other value the
     * -120 way.
     */
    void settlePage(int animDirection) {

        final float frameRotation = (rotation - baseRotation);// 存储滚动的角度
        final float frameTranslateY = translationY - baseTranslationY;
        // Snaps back only with direction 0 and at most 60° dragged: 60 snaps back, 61 goes on to
        // the next face.
        snapBack = animDirection == 0;
        snapBack = snapBack && Math.abs(frameRotation) <= 60f;// 判断滚动的角度是否有效
        offsetStep = 0; // 重置offsetStep

        ensurePreviewLayer();
        ensureEditLayers();

        if (snapBack) {
            previousView = currentView;
            hideInactivePages();

            // Nothing dragged: there is nothing to animate, and snapBack is cleared so
            // finishTransition never sees it.
            if (frameRotation == 0) {
                snapBack = false;
                return;
            }
            // Turns back by exactly the dragged angle, in time proportional to it: 30° takes
            // 500*30/120 = 125 ms. The base values move to the current state so dispatchDraw
            // interpolates from here.
            rotationStep = baseRotation - rotation;
            offsetStep = baseTranslationY - translationY;
            baseRotation = rotation;// 记录滑动结束时的baseRotation
            baseTranslationY = translationY;
            animState = 2;
            animStartTime = -1;
            animDuration = (int) (500f * Math.abs(frameRotation / 120f));
            invalidate();
        } else {
            if (animDirection == 2
                    || (animDirection == 0 && frameRotation > 0)) {
                // Completes the face from where the drag stopped: 80° dragged with direction 0
                // leaves a step of 40, which takes 500*40/120 = 166 ms after the int cast.
                rotationStep = 120f - frameRotation;// 旋转的角度
            } else {
                rotationStep = -120f - frameRotation;// 旋转的角度
            }
            baseRotation = rotation;// 记录滑动结束时的baseRotation
            baseTranslationY = translationY;

            // Leaving the edit face adds dockHeight/9 to translationY and arriving on it subtracts
            // dockHeight/9; the part setDragOffset already moved during the drag is then taken
            // off, so the end value is exact.
            offsetStep = currentPage == 0 ? dockHeight * 0.11111111f : offsetStep;
            if (animDirection == 2
                    || (animDirection == 0 && frameRotation > 0)) {
                currentPage--;// 要切到的页面
                currentPage = (currentPage < 0) ? currentPage + 3 : currentPage;
            } else {
                currentPage++;
                currentPage = (currentPage > 2) ? currentPage - 3 : currentPage;
            }
            offsetStep = currentPage == 0 ? -dockHeight * 0.11111111f : offsetStep;

            offsetStep -= frameTranslateY;

            previousView = currentView;
            switch (currentPage) {
                case 0:
                    currentView = editLayer;
                    break;
                case 1:
                    currentView = dockLayer;
                    break;
                case 2:
                    currentView = previewLayer;
                    break;
            }

            updateChildVisibility();

            // A step of exactly 0, as after a full 120° drag, is committed at once instead of
            // starting a zero-length turn.
            if (rotationStep == 0) {
                finishTransition();
            } else {
                animState = 2;
                animStartTime = -1;
                animDuration = (int) (500f * Math.abs(rotationStep / 120f));
                invalidate();
            }
        }
        // The next drag counts from 0.
        scrollOffset = 0;
    }

    /**
     * Tells the preview how to finish its own transition: progress is the dragged fraction of a
     * face, |rotation - baseRotation|/120, and direction is a value from -1 to 1 chosen by the
     * current face, by whether currentIndex is 2, and by moveToNext (toNext or more than 60°
     * dragged). Example: currentIndex 0 on the dock with 90° dragged gives direction 0 and
     * progress 0.75.
     */
    public void onDragRelease(boolean toNext, int currentIndex) {
        // 当手指滑动抬起时，通知preview做转换动画
        int direction = 1;
        float removeRotation = (rotation - baseRotation);
        boolean moveToNext = toNext || Math.abs(removeRotation) > 60;

        if (currentIndex == 2) {
            if (currentPage == 1) {// 当前在dock
                if (!moveToNext) {
                    direction = -1;
                }
            } else if (currentPage == 0) {
                if (moveToNext) {
                    direction = 0;
                }
                // On the edit face with currentIndex 2 only the backward part of the drag counts
                // and toNext is dropped, so a drag past the end reports progress 0.
                removeRotation = Math.min(0, removeRotation);
                toNext = false;
            } else {// 当前在预览
                direction = moveToNext ? -1 : 0;
            }
        } else {
            if (currentPage == 1) {
                direction = moveToNext ? 0 : -1;
            } else if (currentPage == 2) {
                if (!moveToNext) {
                    direction = 0;
                }
                // On the preview the same holds the other way: only forward drag counts and toNext
                // is dropped.
                removeRotation = Math.max(0, removeRotation);
                toNext = false;
            } else {
                direction = moveToNext ? -1 : 1;
            }
        }
        preview.settle(Math.abs(removeRotation / 120f), toNext, direction);
        // Clears the edge flags so the next drag reports its first edge again.
        edgeHit = false;
        edgeConsumed = false;
    }

    private void drawPages(GlCanvas canvas) {
        final long drawingTime = getDrawingTime();
        canvas.setDepthTest(true);
        int save = canvas.save();

        // Shifts the whole prism by translationY, then moves to its axis at (0, -radius,
        // -dockHeight/2) and turns it by the current angle.
        canvas.translate(0, -(translationY), 0);

        canvas.translate(0, -radius, -(dockHeight / 2));
        canvas.rotate(rotation, 1f, 0f, 0f);

        // First pass: the nine-patch on each face, turned 120*i, pushed back out by the radius and
        // laid flat by -90°, with depth writes on so the depth test hides the rear faces.
        for (int i = 0; i < 3; i++) {
            int sc = canvas.save();
            canvas.rotate(120 * i, 1f, 0f, 0f);
            canvas.translate(0, radius, -(dockHeight / 2));
            canvas.rotate(-90, 1f, 0f, 0f);
            bgDrawable.attachTo(canvas);
            canvas.restoreToCount(sc);
        }

        // Second pass draws the face contents without writing depth, so they sit on their
        // backgrounds instead of being hidden by them; face 0 holds the dock row, 1 the preview
        // and 2 the edit panel.
        canvas.setDepthMask(false);
        for (int i = 0; i < 3; i++) {
            int sc = canvas.save();
            canvas.rotate(120 * i, 1f, 0f, 0f);

            if (dockLayer.isVisible() && i == 0) {
                // Each content face is moved down by its own height and forward by a third of
                // dockHeight before drawing.
                canvas.translate(0, radius + dockNormalHeight, dockHeight * 0.33333334f);
                drawChild(canvas, dockLayer, drawingTime);
            } else if (editLayer != null && editLayer.isVisible() && i == 2) {
                canvas.translate(0, radius + editLayer.getMeasuredHeight(), dockHeight
                        * 0.33333334f);
                drawChild(canvas, editLayer, drawingTime);

                if (editTabLayout.isVisible()) {
                    // These translations add up on one matrix: the tab strip moves up by the panel
                    // height less 5 and dockHeight/6 forward, and when it is drawn the back view
                    // moves a further panel height up and dockHeight/6 forward on top of that.
                    canvas.translate(0, -(editLayer.getMeasuredHeight() - 5), dockHeight
                            * 0.16666666f);
                    drawChild(canvas, editTabLayout, drawingTime);
                }

                if (editBackView != null && editBackView.isVisible()) {
                    canvas.translate(0, -editLayer.getMeasuredHeight(), dockHeight * 0.16666666f);
                    drawChild(canvas, editBackView, drawingTime);
                }
            } else if (previewLayer != null && previewLayer.isVisible() && i == 1) {
                canvas.translate(0, radius + previewLayer.getMeasuredHeight(), dockHeight
                        * 0.33333334f);
                drawChild(canvas, previewLayer, drawingTime);
            }

            canvas.restoreToCount(sc);
        }
        canvas.restoreToCount(save);
        canvas.setDepthTest(false);
    }

    @Override
    public void onClick(GLView v) {
        // Taps are ignored while the preview (launcher view 3) is busy or a turn runs.
        if (((Preview) LauncherApplication.getInstance().getLauncherView().getViewAt(3)).isBusy()) {
            return;
        }
        if (isAnimating()) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.linear1:
                editLayer.showPage(0, true);
                break;
            case R.id.linear2:
                editLayer.showPage(1, true);
                break;
            case R.id.linear3:
                editLayer.showPage(2, true);
                break;
            case R.id.linear4:
                editLayer.showPage(3, true);
                break;

            // The back button restores the tab strip and calls showPage(-1, true); the tag stored
            // by onIndexChanged picks the tab to highlight: 10 gives linear2, 11 gives linear3,
            // and any other value leaves an id that matches no tab, so none is highlighted.
            case R.id.dock_add_back:
                editBackView.setVisibility(View.GONE);
                editTabLayout.setVisibility(View.VISIBLE);
                editLayer.showPage(-1, true);
                int position = (Integer) editBackView.getTag();
                if (position == 10) {
                    id = R.id.linear2;
                } else if (position == 11) {
                    id = R.id.linear3;
                }
                break;
        }
        // Highlights without the tab animation.
        selectEditTab(id, false);
    }

    /**
     * Offers the event to each visible layer in turn (dock, preview, edit, tab strip, back view)
     * until one consumes it, shifting y from the original value by that layer's offset each time.
     * The superclass is not called, and the event keeps its last shifted location on return.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        boolean consumed = false;
        if (dockLayer.isVisible()) {
            ev.setLocation(ev.getX(), y - dockLayer.getOffsetY());
            consumed = dockLayer.dispatchTouchEvent(ev);
        }

        if (previewLayer != null && previewLayer.isVisible()) {
            if (!consumed) {
                ev.setLocation(ev.getX(), y - previewLayer.getOffsetY());
                consumed = previewLayer.dispatchTouchEvent(ev);
            }
        }

        if (editLayer != null && editLayer.isVisible()) {
            if (!consumed) {
                ev.setLocation(ev.getX(), y - editLayer.getDockOffset());
                consumed = editLayer.dispatchTouchEvent(ev);
            }
        }

        if (editTabLayout != null && editTabLayout.isVisible()) {
            if (!consumed) {
                // The tab strip is matched at translationY less 5, the same 5 pixels added in
                // onLayout.
                ev.setLocation(ev.getX(), y - translationY + 5);
                consumed = editTabLayout.dispatchTouchEvent(ev);
            }
        }

        if (editBackView != null && editBackView.isVisible()) {
            if (!consumed) {
                ev.setLocation(ev.getX(), y - translationY);
                consumed = editBackView.dispatchTouchEvent(ev);
            }
        }

        return consumed;
    }

    /**
     * Each tab strip child must be a group with an R.id.img indicator and an R.id.text label; the
     * tab whose id equals resId shows its indicator and the highlight colour, the rest hide the
     * indicator and use the plain colour.
     */
    private void selectEditTab(int resId, boolean isFront2back) {
        final int count = editTabLayout.getChildCount();
        GLImageView selectedImg = null;
        GLView[] children = new GLView[count];
        for (int i = 0; i < count; i++) {
            GLViewGroup child = (GLViewGroup) editTabLayout.getChildAt(i);
            GLImageView img = (GLImageView) child.findViewById(R.id.img);
            GLTextViewWrapper text = (GLTextViewWrapper) child.findViewById(R.id.text);

            if (child.getId() == resId) {
                img.setVisibility(View.VISIBLE);
                text.setTextColor(Color.parseColor("#31c4ce"));
                selectedImg = img;
            } else {
                img.setVisibility(View.INVISIBLE);
                text.setTextColor(Color.parseColor("#627781"));
            }

            children[i] = text;
        }
        // Animated form: one TranslateAnimation slides every label down into place from (strip
        // height - selected indicator bottom) pixels above, and the selected indicator widens from
        // 20% about its centre, both in 250 ms. It reads the selected indicator, so resId must
        // match a tab.
        if (isFront2back) {
            Animation translate = new TranslateAnimation(0, 0, -(editTabLayout
                    .getHeight() - selectedImg.getBottom()), 0);
            translate.setDuration(250);
            Animation scale = new ScaleAnimation(0.2f, 1.0f, 1.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration(250);

            for (int i = 0; i < children.length; i++) {
                children[i].startAnimation(translate);
            }
            selectedImg.startAnimation(scale);
        }
    }

    /**
     * Builds the back view on first use and wires its button to onClick and a
     * DockAddTouchListener. Each call hides the tab strip, so the edit layers must already exist.
     * Index 10 and 11 set their own title, any other index keeps the previous text, and the index
     * is stored as the tag for onClick.
     */
    @Override
    public void onIndexChanged(int mCurrentIndex) {
        if (editBackView == null) {
            editBackView = inflater.inflate(R.layout.dock_edit_back, null);
            final GLView addBtn = editBackView.findViewById(R.id.dock_add_back);
            addBtn.setOnClickListener(this);
            addBtn.setOnTouchListener(new DockAddTouchListener(this));

            editBackImage = (GLImageView) editBackView.findViewById(R.id.back_image);
            addView(editBackView);
        }

        GLTextViewWrapper text = (GLTextViewWrapper) editBackView.findViewById(R.id.back_text);
        editTabLayout.setVisibility(View.GONE);
        if (mCurrentIndex == 10) {
            text.setText(getResources().getString(R.string.dock_edit_gowdiget));
        } else if (mCurrentIndex == 11) {
            text.setText(getResources().getString(R.string.dock_edit_gowallpaper));
        }

        editBackView.setTag(Integer.valueOf(mCurrentIndex));
        editBackView.setVisibility(View.VISIBLE);
    }

    /**
     * The GO widget packages changed: the edit panel's widget page, when made, lists them again.
     */
    public void reloadWidgets() {
        if (editLayer != null) {
            editLayer.reloadWidgets();
        }
    }

    /**
     * Starts a +120 turn to page 0 with translationY dropping by dockHeight/9 and no settle
     * callback. The edit layer is left INVISIBLE until showPendingEditPage, and currentView is not
     * changed, so the face that was current becomes previousView and is hidden when the turn ends.
     */
    public void openEditPage() {
        ensureEditLayers();
        editLayer.setVisibility(View.INVISIBLE);

        notifyOnSettle = false;
        previousView = currentView;
        rotationStep = 120f;
        offsetStep = -dockHeight * 0.11111111f;
        animDuration = 500;
        currentPage = 0;
        animState = 2;
        animStartTime = -1;

        invalidate();
    }

    /**
     * Starts a mode 1 turn of -120 with translationY rising by dockHeight/9, sets page 1 and shows
     * the dock row; the preview layer becomes previousView and is hidden at the end. currentView
     * and the other children's visibility are not updated, and no settle callback is sent.
     */
    public void closePreviewPage() {
        dockLayer.setVisibility(View.VISIBLE);

        notifyOnSettle = false;
        previousView = previewLayer;
        rotationStep = -120f;
        offsetStep = dockHeight * 0.11111111f;
        animDuration = 500;
        currentPage = 1;
        animState = 1;
        animStartTime = -1;

        invalidate();
    }

    /**
     * Items 0 and 1 only mark an edit page as pending (tab 0 or tab 2) for showPendingEditPage; 2
     * returns to the dock in 200 ms and 3 in 400 ms; 5 and 6 return at once unless the menu
     * container (launcher view 14) is locked. Other indexes do nothing.
     */
    @Override
    public void onItemSelected(int index) {
        LauncherHost host;
        switch (index) {
            case 0:
                pendingTab = 0;
                pendingEditShow = true;
                break;
            case 1:
                pendingTab = 2;
                pendingEditShow = true;
                break;
            case 2:
                fastShow = true;
                returnToDock(true);
                break;
            case 3:
                returnToDock(true);
                break;
            case 5:
            case 6:
                host = LauncherApplication.getInstance().getLauncherView();
                if (null != host) {
                    MenuContainer container = (MenuContainer) host.getViewAt(14);
                    if (!container.isLocked()) {
                        returnToDock(false);
                    }
                }
                break;
        }
    }

    /**
     * Always targets page 1 with a -120 turn and translationY rising by dockHeight/9, which takes
     * the edit face at +120 back to 0; previousView is the edit layer. Without animation,
     * finishTransition commits it all immediately.
     */
    public void returnToDock(boolean animate) {
        dockLayer.setVisibility(View.VISIBLE);

        notifyOnSettle = false;
        previousView = editLayer;
        rotationStep = -120f;
        offsetStep = dockHeight * 0.11111111f;
        currentPage = 1;
        if (animate) {
            animState = 1;
            animStartTime = -1;
            animDuration = 400;

            if (fastShow) {
                animDuration = 200;

                fastShow = false;
            }
        } else {
            this.finishTransition();
        }

        invalidate();
    }

    /**
     * Runs once per request: the flag is cleared first. It needs the edit layer that openEditPage
     * creates. Tab 2 highlights linear3, 1 linear2 and anything else linear1, with the tab
     * animation.
     */
    public void showPendingEditPage() {
        if (pendingEditShow) {
            pendingEditShow = false;

            editLayer.setVisibility(View.VISIBLE);
            currentView = editLayer;
            currentPage = 0;
            editLayer.switchPage(pendingTab);

            if (pendingTab == 2) {
                selectEditTab(R.id.linear3, true);
            } else if (pendingTab == 1) {
                selectEditTab(R.id.linear2, true);
            } else {
                selectEditTab(R.id.linear1, true);
            }

            pendingTab = 0;
        }
    }

    /**
     * One sixth of the view height: 60 for a 360-pixel dock.
     */
    public float getDockOffset() {
        return dockHeight * 0.16666666f;
    }

    /**
     * Stored for preview layers created later and applied at once to an existing one.
     */
    public void setPreviewMode(int mode) {
        previewMode = mode;
        if (previewLayer != null) {
            previewLayer.setType(mode, this);
        }
    }

    /**
     * Looks up the preview (launcher view 3) once and keeps it; each call also re-arms the edge
     * report in onScroll.
     */
    public void bindPreview() {
        if (preview == null) {
            preview = (Preview) LauncherApplication.getInstance().getLauncherView().getViewAt(3);
        }
        edgeConsumed = false;
    }

    /**
     * The menu icon is returned as stored; the sms and phone icons only while they are still
     * children of the dock row, and a stale reference is dropped. Any other name gives null.
     */
    public GLView findItemView(String shortcutName) {
        GLViewGroup view = null;
        if (shortcutName.equals("dock_3_menu")) {
            view = menuIcon;
        } else if (shortcutName.equals("dock_4_sms")) {
            view = (smsIcon != null && dockLayer.indexOfChild(smsIcon) != -1) ? smsIcon : null;
            if (view == null) {
                smsIcon = null;
            }
        } else if (shortcutName.equals("dock_1_phone")) {
            view = (phoneIcon != null && dockLayer.indexOfChild(phoneIcon) != -1) ? phoneIcon
                    : null;

            if (view == null) {
                phoneIcon = null;
            }
        }

        return view;
    }

    /**
     * Only when idle: makes all three faces visible, creating any missing, and returns true;
     * during a turn it changes nothing and returns false.
     */
    public boolean tryShowDock() {
        boolean okay = false;
        if (animState == 0) {
            showAllPages();
            okay = true;
        }
        return okay;
    }

    /**
     * Sets the angle directly from a drag fraction of one face, relative to baseRotation: -120 per
     * unit on the dock and edit faces, +120 on the preview. On the edit face translationY also
     * moves by dockHeight/9 per unit, e.g. 0.5 on a 360-pixel dock adds 20; settlePage subtracts
     * this part later.
     */
    public void setDragOffset(float offsetNormalizedToQuantize120) {
        if (currentPage == 1) {
            rotation = baseRotation - 120f * offsetNormalizedToQuantize120;
        } else if (currentPage == 2) {
            rotation = baseRotation + 120f * offsetNormalizedToQuantize120;
        } else {
            rotation = baseRotation - 120f * offsetNormalizedToQuantize120;
            translationY = baseTranslationY + dockHeight * 0.11111111f
                    * offsetNormalizedToQuantize120;
        }

        invalidate();
    }

    /**
     * Velocity and slide-out arguments are not used; it always settles with direction 0, so the
     * 60° rule in settlePage decides.
     */
    public void settleAfterSlide(float scrollVelocity, boolean slideOut, int slideOutMode) {
        int animDirection = 0;
        settlePage(animDirection);
    }

    /**
     * Releases the background renderer and drops the preview and inflater; after this
     * createItemView returns null.
     */
    @Override
    public void cleanup() {
        super.cleanup();

        if (bgDrawable != null) {
            bgDrawable.release();
            bgDrawable = null;
        }
        preview = null;
        inflater = null;
    }

    /**
     * Creates the preview layer on first need with the stored previewMode; adding it to this frame
     * lets onLayout, drawPages and dispatchTouchEvent reach it.
     */
    private void ensurePreviewLayer() {
        if (previewLayer == null) {
            previewLayer = new ShowPreviewLayout(mContext);
            previewLayer.initItems();
            previewLayer.setType(previewMode, this);
            addView(previewLayer);
        }
    }

    /**
     * Creates the tab strip with its four tabs routed to onClick, and the edit panel with this as
     * its listener; each is added once and rebuilt only after releaseEditLayers.
     */
    private void ensureEditLayers() {
        if (editTabLayout == null) {
            editTabLayout = (GLLinearLayout) inflater.inflate(R.layout.dock_edit_tab_layout, null);
            editTabLayout.findViewById(R.id.linear1).setOnClickListener(this);
            editTabLayout.findViewById(R.id.linear2).setOnClickListener(this);
            editTabLayout.findViewById(R.id.linear3).setOnClickListener(this);
            editTabLayout.findViewById(R.id.linear4).setOnClickListener(this);
            addView(editTabLayout);
        }

        if (editLayer == null) {
            editLayer = new DockEditLayer(mContext);
            editLayer.setListener(this);
            addView(editLayer);
        }
    }

    /**
     * Also releases the preview layer. The ensure methods recreate all three on demand. The back
     * view is kept but hidden.
     */
    final void releaseEditLayers() {
        // Each layer is removed from this frame before its cleanup and then nulled, so the ensure
        // checks treat it as missing.
        if (editBackView != null) {
            editBackView.setVisibility(View.GONE);
        }
        if (previewLayer != null) {
            removeView(previewLayer);
            previewLayer.cleanup();
            previewLayer = null;
        }
        if (editTabLayout != null) {
            removeView(editTabLayout);
            editTabLayout.cleanup();
            editTabLayout = null;
        }
        if (editLayer != null) {
            removeView(editLayer);
            editLayer.cleanup();
            editLayer = null;
        }
    }

    @Override
    public void onPreviewTypeChanged(int sview) {
        // Only records the mode; an existing preview layer keeps its type, and only one created
        // later uses the new value.
        previewMode = sview;
    }

    /**
     * Puts the prism back at rest: dock row visible and expanded, its item animations cleared, the
     * other faces released, translationY at 8/9 of dockHeight and rotation 0 on page 1.
     * currentView and previousView are reset after releaseEditLayers, so neither points at a
     * released layer.
     */
    public void resetLayout() {
        // 不需要计算动画值，直接复位
        dockLayer.setVisibility(View.VISIBLE);
        dockLayer.setExpanded(true);
        int count = dockLayer.getChildCount();
        for (int i = 0; i < count; i++) {
            dockLayer.getChildAt(i).clearAnimation();
        }

        releaseEditLayers();

        translationY = baseTranslationY = dockHeight * 0.8888889f;
        rotation = baseRotation = 0;

        currentPage = 1;
        previousView = currentView = dockLayer;
        pendingTab = 0;
    }
}
