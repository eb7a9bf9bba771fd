/*
 * Draws a folder as a layered icon (a back plate, up to three shrunk shortcut previews and a front
 * face that rotates open) and runs the animations that move shortcuts into and out of it.
 * initViews fixes the child order: 0 is the base, 1 is the face and 2 to 4 are previews, and the
 * draw, offset and filter methods all index children by that order. Shortcut data lives in
 * folderInfo.contents: the set, update and remove calls change it, refreshFolderIcons copies icons
 * into the preview children, and dispatchDraw places them with computeIconOffset using the size
 * cached in onLayout. A drop first opens the face if needed, then computes start and end offsets
 * and starts an animation set on the dragged view whose listener completes the drop.
 */
package com.go.launchershell.folder;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.go.component.GLViewCallback;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.framework.LauncherApplication;
import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;
import com.go.gl.animation.AnimationSet;
import com.go.gl.render.GlCanvas;
import com.go.gl.render.SpriteDrawable;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.ext.GLModel3DMultiView;
import com.go.gl.widget.ext.GLModel3DView;
import com.go.gl.widget.ext.ViewCallback;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.R;
import com.go.launchershell.dock.Dock;
import com.go.launchershell.drag.DragController;
import com.go.launchershell.drag.DropTarget;
import com.go.launchershell.drag.DragView;
import com.go.launchershell.multiselect.MultiGatherView;

import java.util.ArrayList;

public class FolderView extends GLRelativeLayout {
    FolderIdListener    callback;
    private int         folderIconSize;                            //文件夹Icon 大小
    /**
     * Vertical travel used by playGatherAnimation; the negated up value and the bottom value are
     * passed to the folder close animation.
     */
    float               iconUpFly;
    float               iconBottomFly;
    private int         cellSize;                                                               //存储格子大小
    UserFolderInfo      folderInfo              = null;
    /**
     * Step in pixels between neighbouring previews; computeIconOffset multiplies it by the preview
     * index and count.
     */
    float               scaleIconPadding;
    private boolean     useSimpleDraw           = false;                                   //是否使用简单的绘制
    /**
     * Number of previews drawIcons paints while simple drawing is on, counted from child 2 upward.
     */
    private int         drawCount               = 0;                                           // 开始动画默认为0
    /**
     * Stays -1 in this class, so replaceShortcut drops with index -1 and the centre offset path
     * counts the incoming icon as one more item.
     */
    private int         targetIndex             = -1;
    float               startAngle              = 0f;
    /**
     * Open angle of the face: animateOpen resets it to 45 and animateOpenClose sets it to 90.
     */
    float               endAngle                = 45f;
    /**
     * Scratch output reused by each preview draw to avoid allocating per frame; it becomes null
     * after recycle.
     */
    float[]             tempPoint               = new float[2];
    private FolderViewContainer viewContainer;
    /**
     * Set at the start of animateOpen and animateOpenClose; dropShortcut and dropShortcuts branch
     * on it.
     */
    boolean             isOpen                  = false;
    private long        animDuration            = 800L;
    /**
     * Modes 1 and 2 take their drop start point from iconLocation and dragLocation; mode 2 also
     * adjusts for the dock's depth. Other values use the window-centre computation.
     */
    private int         folderMode; // 文件夹模式
    /**
     * Positions given by the caller; computeDropOffsets reads both in modes 1 and 2, so they must
     * be set before a drop in those modes.
     */
    private int[]       iconLocation            = null;
    private int[]       dragLocation            = null;
    private DisplayMetrics displayMetrics;                                       // 屏幕分辨率
    private float       cachedDensity;                                            // 像素密度
    DropTarget       dragSource;
    DragController      dragController              = null;
    private GLViewCallback layoutListener       = null;
    /**
     * When false, drawIcons skips the front face so the previews show uncovered.
     */
    boolean             drawFront               = true;
    /**
     * Cached in onLayout; computeIconOffset centres previews on these, so before the first layout
     * the offsets are measured from 0.
     */
    private int         viewHeight;
    private int         viewWidth;
    private int         appIconSize;
    private int         appNameSize;
    private float       density;
    /**
     * Negated depth of launcher child 5 (a Dock), refreshed each time playFlyOutAnimation runs in
     * mode 2.
     */
    private float       dockDepth;
    private GLModel3DView folderIconView;
    private SpriteDrawable faceDrawable;
    private SpriteDrawable baseDrawable;
    private GLModel3DMultiView multiView;

    /**
     * Inflation constructor: initViews is not run, so there are no children, no folder data and no
     * drag controller.
     */
    public FolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * folderData may have null contents; initViews then leaves all three previews without an icon.
     */
    public FolderView(Context context, UserFolderInfo folderData, FolderIdListener folderIdListener) {
        super(context);
        callback = folderIdListener;
        folderInfo = folderData;

        initViews();
    }

    public void setFolderMode(int mode) {
        folderMode = mode;
    }

    public void setContainer(FolderViewContainer container) {
        viewContainer = container;
    }

    public void setLayoutListener(GLViewCallback listener) {
        layoutListener = listener;
    }

    private void initViews() {
        // The list is read only when folderInfo and its contents both exist; otherwise no preview
        // gets an icon.
        ArrayList<ShortcutInfo> shortcuts = folderInfo != null && folderInfo.contents != null ? folderInfo.contents : null;
        displayMetrics = getResources().getDisplayMetrics();
        cachedDensity = density = displayMetrics.density;

        cellSize = LauncherActivity.sCellSize;

        iconUpFly = (float) getResources().getDimensionPixelSize(R.dimen.folder_icon_up_fly);

        iconBottomFly = (float) getResources().getDimensionPixelSize(R.dimen.folder_icon_bottom_fly);

        scaleIconPadding = (float) getResources().getDimensionPixelSize(R.dimen.folder_scale_icon_padding);
        folderIconSize = getResources().getDimensionPixelSize(R.dimen.folder_icon);
        int scaleIconSize = getResources().getDimensionPixelSize(R.dimen.folder_scale_icon_size);
        appIconSize = (int) getResources().getDimension(R.dimen.app_icon_size);
        appNameSize = (int) getResources().getDimension(R.dimen.app_name_size);
        setGravity(Gravity.CENTER);
        // One params object, folderIconSize square and centred, is shared by this view, the base
        // and the face, so all three share the same size rule.
        GLRelativeLayout.LayoutParams params = new GLRelativeLayout.LayoutParams(folderIconSize, folderIconSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);

        folderIconView = new GLModel3DView(mContext);
        baseDrawable = new SpriteDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.folder_icon));
        folderIconView.setBackgroundDrawable(baseDrawable);
        folderIconView.setLayoutParams(params);
        // Added first, so the base is child 0 and drawBackIcon draws it.
        addView(folderIconView);

        multiView = (GLModel3DMultiView) GLLayoutInflater.from(getContext()).inflate(R.layout.model_multi_state, null);
        faceDrawable = new SpriteDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.folder_icon_face));
        multiView.setBackgroundDrawable(faceDrawable);
        multiView.setLayoutParams(params);
        // Added second, so the face is child 1, the view that the open and close rotations
        // animate.
        addView(multiView);

        GLRelativeLayout.LayoutParams scaleParams = new GLRelativeLayout.LayoutParams(scaleIconSize, scaleIconSize);
        int iconSize = 0;
        // iconSize here counts shortcuts, not pixels: with 5 shortcuts it is 5, and the loop below
        // still fills only the 3 preview slots.
        if (shortcuts != null && shortcuts.size() > 0) {
            iconSize = shortcuts.size();
        }
        for (int i = 0; i < 3; i++) { // 只有三个缩小的icon
            GLModel3DView view = new GLModel3DView(mContext);
            view.setLayoutParams(scaleParams);
            if (i < iconSize) {
                ShortcutInfo info = shortcuts.get(i);
                applyIconBackground(info, view);
            }
            // Previews are added even without an icon so that children 2 to 4 always exist for the
            // offset and draw methods.
            addView(view);
        }
        // Taken from the application's launcher view; dropShortcuts uses it to finish a drop when
        // the folder is closed.
        dragController = LauncherApplication.getInstance().getLauncherView().getDragController();
    }

    /**
     * Requires folderInfo to be set. Old entries are matched to new ones by Intent.filterEquals
     * (action, data, type, class, package and categories, not extras); a match takes the cached
     * icon for the new intent and, unless the title was customised, the new title. If several new
     * entries match, the last one wins. Then the same list is handed back to setShortcuts for a
     * redraw.
     */
    public void updateShortcuts(ArrayList<ShortcutInfo> newShortcuts) {
        ArrayList<ShortcutInfo> oldShortcuts = folderInfo.contents;
        if (newShortcuts == null || oldShortcuts == null) {
            return;
        }
        ArrayList<ShortcutInfo> target = oldShortcuts;
        for (ShortcutInfo info : target) {
            Intent fromIntent = info.launchIntent;
            for (ShortcutInfo newShortcutInfo : newShortcuts) {
                Intent toIntent = newShortcutInfo.launchIntent;
                if (fromIntent.filterEquals(toIntent)) {
                    info.setIcon(LauncherApplication.getIconCache().getIconForIntent(toIntent));
                    if (!info.customTitle) {
                        info.title = newShortcutInfo.title;
                    }
                }
            }
        }
        setShortcuts(target);
    }

    /**
     * Requires folderInfo to be set. With existing contents, the caller's list itself becomes the
     * contents, so later changes by either side are shared; with null contents, a new list holding
     * copies of the references is made.
     */
    public void setShortcuts(ArrayList<ShortcutInfo> shortcuts) {
        if (folderInfo != null && folderInfo.contents != null) {
            folderInfo.contents = shortcuts;
        } else {
            folderInfo.contents = new ArrayList<ShortcutInfo>();
            folderInfo.contents.addAll(shortcuts);
        }
        refreshFolderIcons();

        invalidate();
    }

    /**
     * refreshFolderIcons rewrites only the first min(3, size) previews, so a leftover preview
     * keeps its old icon, but drawPreviewIcons then paints only that many.
     */
    public void removeShortcut(ShortcutInfo folder) {
        if (folderInfo != null && folderInfo.contents != null) {
            folderInfo.contents.remove(folder);
            refreshFolderIcons();
            invalidate();
        }
    }

    /**
     * Same data change as setShortcuts, but no preview refresh and no redraw; the caller must
     * trigger those.
     */
    public void replaceShortcuts(ArrayList<ShortcutInfo> shortcuts) {
        if (folderInfo != null && folderInfo.contents != null) {
            folderInfo.contents = shortcuts;
        } else {
            folderInfo.contents = new ArrayList<ShortcutInfo>();
            folderInfo.contents.addAll(shortcuts);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached here because computeIconOffset runs during drawing and needs this view's current
        // size.
        viewHeight = getHeight();
        viewWidth = getWidth();
        if (layoutListener != null) {
            // The listener receives a null event; it serves only as a notice that layout finished.
            layoutListener.onGLViewEvent(null);
        }
    }

    /**
     * Copies the icons of the first three shortcuts into children 2 to 4, in list order; previews
     * beyond the list size are left untouched.
     */
    final void refreshFolderIcons() {
        if (folderInfo != null && folderInfo.contents != null && folderInfo.contents.size() > 0) {
            ArrayList<ShortcutInfo> shortcuts = folderInfo.contents;
            int folderIconSize = shortcuts.size();
            for (int i = 0; i < folderIconSize; i++) {
                if (i < 3) {
                    applyIconBackground(shortcuts.get(i), (GLModel3DView) getChildAt(i + 2));
                }
            }
        }
    }

    private void applyIconBackground(ShortcutInfo info, GLView iconView) {
        if (iconView != null) {
            // A new sprite wraps the shortcut's current bitmap each time, so icon changes appear
            // only after this is called again.
            SpriteDrawable spriteDrawable = new SpriteDrawable(new BitmapDrawable(info.getIcon()));
            iconView.setBackgroundDrawable(spriteDrawable);
        }
    }

    /**
     * state turns on simple drawing, in which drawCount previews are painted instead of the
     * contents size.
     */
    public void setOpenState(boolean state, int drawingCount) {
        setSimpleDraw(state);
        setDrawCount(drawingCount);
        invalidate();
    }

    public void setDrawCount(int drawingCount) {
        drawCount = drawingCount;
    }

    public void setSimpleDraw(boolean enable) {
        useSimpleDraw = enable;
    }

    /**
     * A closed folder is opened first, and the fly-in waits 200 ms so the face has started to
     * rotate; an open folder starts the fly-in at once. The preview index used is 0.
     */
    public void dropShortcut(DropTarget dragSource, DragView dragView, ShortcutInfo info) {
        this.dragSource = dragSource;
        if (!isOpen) {
            animateOpen(true);
            startDropAnimation(200L, 0, dragView, info);
        } else {
            startDropAnimation(0L, 0, dragView, info);
        }
    }

    /**
     * Several items are animated in only while the folder is open; otherwise the drag controller
     * is told to complete the drop straight away with no animation.
     */
    public void dropShortcuts(DropTarget dragSource, DragView dragView, ArrayList<ShortcutInfo> infoList) {
        this.dragSource = dragSource;
        if (isOpen) {
            startMultiDropAnimation(1L, 0, dragView, infoList);
        } else {
            dragController.completeDrop(dragSource, false, true);
        }
    }

    /**
     * The old icon flies out while the new one flies in 300 ms later, using targetIndex, which is
     * -1.
     */
    public void replaceShortcut(DropTarget dragSource, GLView iconView, DragView dragView, ShortcutInfo oldInfo, ShortcutInfo newInfo) {
        this.dragSource = dragSource;
        playFlyOutAnimation(iconView, oldInfo);
        startDropAnimation(300L, targetIndex, dragView, newInfo);
    }

    public void playGatherAnimation(MultiGatherView gatherPreviewView, ArrayList<ShortcutInfo> infoList) {
        FolderAnimations.playFolderCloseAnimation(gatherPreviewView, 0.0f, -iconUpFly, iconBottomFly, new GatherAnimationListener(this, infoList));
    }

    /**
     * The icon starts one view height above (y = -height) and ends at the first preview slot of a
     * one-icon folder. The end y is height - previewY + appNameSize/2, so with height 144,
     * previewY 40 and appNameSize 14 it is 111.
     */
    private void playFlyOutAnimation(GLView iconView, ShortcutInfo info) {
        float[] from = new float[2];
        float[] to = new float[2];
        from[0] = 0.0f;
        from[1] = -getHeight();
        float[] previewPosition = new float[2];
        computePreviewPosition(1, 0, previewPosition);
        to[0] = previewPosition[0];
        // Uses the view height, because from[1] is the negated height at this point.
        to[1] = -from[1] - previewPosition[1] + appNameSize / 2;
        if (folderMode == 2) {
            // the dock sits at a different depth, so project both points through the root view
            dockDepth = -((Dock) LauncherApplication.getInstance().getLauncherView().getViewAt(5)).getDepth();
            float[] projectedFrom = new float[2];
            GLContentView glRootView = getGLRootView();
            if (glRootView != null) {
                // Projection starts from half an app icon below the start point; if the root view
                // is null, the unprojected values above stay in use.
                glRootView.projectPoint(from[0], from[1] + appIconSize / 2, dockDepth, projectedFrom);
                from[1] = projectedFrom[1];
                float[] projectedTo = new float[2];
                // Uses from[1] after it was replaced by the projected start, so the end point is
                // derived from the projected value.
                glRootView.projectPoint(from[0], -from[1], dockDepth, projectedTo);
                to[1] = projectedTo[1];
            }
        }
        iconView.startAnimation(FolderAnimations.buildOpenSetAnimation(folderMode, 0, iconView, from[0], from[1], to[0], to[1],
                0.6f, new IconFlyAnimationListener(this, iconView, info)));
    }

    /**
     * Fills from with the drag view's start offset and to with its landing offset relative to the
     * folder.
     */
    private void computeDropOffsets(DragView dragView, int index, float[] from, float[] to) {
        if (folderMode != 1 && folderMode != 2) {
            computeCenterDropOffsets(dragView, index, from, to);
        } else {
            int[] iconPos = {iconLocation[0], iconLocation[1]};
            float[] dragPos = {dragLocation[0], dragLocation[1]};
            // Needs setContainer to have been called; the container width centres the x value.
            int containerWidth = viewContainer.getWidth();
            int iconX = iconPos[0];
            // Example: container 720 wide, icon at x 100, drag at x 400 gives 360 + 100 - 400 =
            // 60.
            float x = containerWidth / 2 + iconX - dragPos[0];
            float y = iconPos[1] - dragPos[1];
            // In mode 2 the start is lowered by half the folder icon plus the label: y 50 with
            // folderIconSize 96 and appNameSize 14 gives 50 + 48 + 14 = 112.
            float targetY = 2 == folderMode ? y + folderIconSize / 2 + appNameSize : y;
            from[0] = x;
            from[1] = targetY;
            int count;
            // Caps the count at 3, the number of preview slots.
            if (folderInfo.contents.size() > 3) {
                count = 3;
            } else {
                count = folderInfo.contents.size();
            }
            if (count < 3) {
                float[] offset = new float[2];
                // The landing spot is the next free slot, counted as if the folder held count + 1
                // previews; only half the x offset is used.
                computeIconOffset(getChildAt(count + 2), count + 1, count, offset);
                to[0] = offset[0] / 2.0f;
                to[1] = folderIconSize / 2 + offset[1];
            } else {
                // With all three slots full, the icon lands on the centre line half an app icon
                // down.
                to[0] = 0.0f;
                to[1] = appIconSize / 2;
            }
        }
    }

    private void startDropAnimation(long delay, int index, DragView dragView, ShortcutInfo info) {
        float[] from = new float[2];
        float[] to = new float[2];
        computeDropOffsets(dragView, index, from, to);
        // The listener receives the shortcut and the drag view and runs once the set ends; the
        // start offset delays the whole set.
        AnimationSet set = FolderAnimations.buildOpenSetAnimation(folderMode, index, dragView, from[0], from[1], to[0], to[1],
                0.5f, new DropAnimationListener(this, info, dragView));
        set.setStartOffset(delay);
        dragView.startAnimation(set);
    }

    private void startMultiDropAnimation(long delay, int index, DragView dragView, ArrayList<ShortcutInfo> infoList) {
        float[] from = new float[2];
        float[] to = new float[2];
        // Uses the centre computation whatever the folder mode, unlike the single drop.
        computeCenterDropOffsets(dragView, index, from, to);
        AnimationSet set = FolderAnimations.buildOpenSetAnimation(folderMode, index, dragView, from[0], from[1], to[0], to[1],
                0.5f, new AddItemsAnimationListener(this, infoList, dragView));
        set.setStartOffset(delay);
        dragView.startAnimation(set);
    }

    /**
     * The base view (child 0) must already be laid out with nonzero width and height, since the
     * screen size is divided by them.
     */
    private void computeCenterDropOffsets(DragView dragView, int index, float[] from, float[] to) {
        int size;
        if (folderInfo != null && folderInfo.contents != null) {
            size = folderInfo.contents.size();
        } else {
            size = 0;
        }
        // Index -1 means the icon being dropped is not yet in the contents, so it is counted as an
        // extra item.
        if (index == -1) {
            size++;
        }
        GLView baseView = getChildAt(0);
        int[] baseLocation = new int[2];
        baseView.getLocationInWindow(baseLocation);
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        // Integer division before the cast: 720 / 144 gives 5, and 1184 / 144 gives 8, not 8.22.
        float scaleX = widthPixels / baseView.getWidth();
        float scaleY = heightPixels / baseView.getHeight();
        int centerX = baseLocation[0] + baseView.getWidth() / 2;
        int centerY = baseLocation[1] + baseView.getHeight() / 2;
        // Example: base at (288, 600), 144 square, on 720x1184 gives a centre of (360, 672) and
        // offsets of 0 and (672 - 592) / 8 = 10.
        float offsetX = (centerX - widthPixels / 2) / scaleX;
        float offsetY = (centerY - heightPixels / 2) / scaleY;
        int[] dragPos = new int[2];
        dragView.getLocationInWindow(dragPos);
        int dragCenterX = dragPos[0] + dragView.getWidth() / 2;
        int dragCenterY = dragPos[1] + dragView.getHeight() / 2;
        // Continuing the example with the drag view at (300, 500), 144 square: from = (360 - 0 -
        // 372, 672 - 10 - 72 - 572) = (-12, 18).
        from[0] = centerX - offsetX - dragCenterX;
        from[1] = centerY - offsetY - baseView.getHeight() / 2 - dragCenterY;
        if (size < 3) {
            float[] position = new float[2];
            // Targets the slot the new icon will occupy among size + 1 previews.
            computePreviewPosition(size + 1, size, position);
            to[0] = position[0];
            float y = position[1];
            to[1] = baseView.getHeight() / 3 + y;
        } else {
            to[0] = 0.0f;
            // Full folder: the icon lands centred, a quarter of the base height down.
            to[1] = baseView.getHeight() / 4;
        }
    }

    @Override
    protected void dispatchDraw(GlCanvas canvas) {
        // Simple mode paints drawCount previews and can hide the face; normal mode paints min(3,
        // size) previews between base and face.
        if (useSimpleDraw) {
            drawIcons(canvas);
        } else {
            drawBackIcon(canvas);
            drawPreviewIcons(canvas);
            drawFrontIcon(canvas);
        }
    }

    /**
     * Rotates the face to 45 degrees or back to 0 in 150 ms; the DismissAnimationListener is
     * attached to that rotation.
     */
    public void animateOpen(boolean state) {
        isOpen = state;
        endAngle = 45f;
        if (state) {
            animDuration = 150L;
            playRotateAnimation(startAngle, endAngle);
        } else {
            animDuration = 150L;
            playRotateAnimation(endAngle, startAngle);
        }
    }

    /**
     * Rotates the face to 90 degrees while fading it out, or reverses both to reopen; fill-after
     * keeps the final angle and alpha. The listener is attached after the animation has started.
     */
    public void animateOpenClose(boolean state, AnimationCallback listener) {
        isOpen = state;
        endAngle = 90f;
        GLView scaleView = getChildAt(1);
        // The pivot sits 10 pixels in from the face's bottom-left corner.
        float x = scaleView.getLeft() + 10;
        AnimationSet set = new AnimationSet(true);
        float y = scaleView.getTop() + scaleView.getHeight() - 10;
        Animation rotation = null;
        AlphaAnimation alpha = null;
        if (state) {
            animDuration = 150L;
            rotation = createRotateAnimation(startAngle, endAngle, x, y);
            alpha = new AlphaAnimation(1.0f, 0);
        } else {
            animDuration = 150L;
            rotation = createRotateAnimation(endAngle, startAngle, x, y);
            alpha = new AlphaAnimation(0, 1.0f);
        }
        set.addAnimation(rotation);
        set.addAnimation(alpha);
        set.setDuration(animDuration);
        set.setFillAfter(true);
        scaleView.setHasPixelOverlayed(false);
        scaleView.startAnimation(set);
        set.setAnimationListener(listener);
    }

    public void drawIcons(GlCanvas canvas) {
        drawBackIcon(canvas);
        if (drawCount > 0) {
            // Drawn from the highest index down, so preview 0 is painted last and appears on top.
            for (int i = drawCount - 1; i >= 0; i--) {
                canvas.save();
                GLView iconView = getChildAt(i + 2);
                if (iconView != null) {
                    // Needs drawCount at most 3; index i + 2 beyond the last child returns no view
                    // and that slot is skipped.
                    computeIconOffset(iconView, drawCount, i, tempPoint);
                    canvas.translateFlipY(tempPoint[0], tempPoint[1]);
                    drawChild(canvas, iconView, getDrawingTime());
                }
                canvas.restore();
            }
        }
        if (drawFront) {
            drawFrontIcon(canvas);
        }
    }

    public void setDrawFront(boolean show) {
        drawFront = show;
    }

    private void drawBackIcon(GlCanvas canvas) {
        long drawingTime = getDrawingTime();
        GLView iconView = getChildAt(0);
        if (iconView != null) {
            drawChild(canvas, iconView, drawingTime);
        }
    }

    private void drawFrontIcon(GlCanvas canvas) {
        long drawingTime = getDrawingTime();
        GLView iconView = getChildAt(1);
        if (iconView != null) {
            drawChild(canvas, iconView, drawingTime);
        }
    }

    /**
     * Uses child 3's size as the reference, so every slot is measured against the same preview
     * size. Only indices 0 to 2 write a position; any other index leaves the output as it was.
     */
    private void computePreviewPosition(int iconCount, int i, float[] position) {
        GLView icon = getChildAt(3);
        float[] iconOffset3 = new float[2];
        computeIconOffset(icon, iconCount, i, iconOffset3);
        // Exact match for a 720x1184 screen at density 2; that layout shifts every slot down by an
        // extra 4 dp.
        boolean large = displayMetrics.widthPixels == 720 && displayMetrics.heightPixels == 1184 && displayMetrics.density == 2;
        // With density 2, pd is 8: slot 0 gets x -8, slot 1 gets x -2, and slot 2 gets x 6 on the
        // matched screen or 6.6 otherwise.
        float pd = density * 4;
        switch (i) {
            case 0: {
                if (large) {
                    position[0] = -pd;
                    position[1] = iconOffset3[1] + pd + density;
                } else {
                    position[0] = -pd;
                    position[1] = iconOffset3[1];
                }
                break;
            }
            case 1: {
                if (large) {
                    position[0] = -density;
                    position[1] = iconOffset3[1] + pd + 2 * density;
                } else {
                    position[0] = -density;
                    position[1] = iconOffset3[1] + 2 * density;
                }
                break;
            }
            case 2: {
                if (large) {
                    position[0] = pd - density;
                    position[1] = iconOffset3[1] + pd + density;
                } else {
                    position[0] = 3.3f * density;
                    position[1] = iconOffset3[1] + 3 * density;
                }
                break;
            }
        }
    }

    /**
     * The rotation is applied to the face (child 1), pivoting 10 pixels in from its bottom-left
     * corner.
     */
    private void playRotateAnimation(float bottomAngle, float topAngle) {
        GLView scaleView = getChildAt(1);
        float x = scaleView.getLeft() + 10;
        float y = scaleView.getTop() + scaleView.getHeight() - 10;
        Animation rotateAnimation = createRotateAnimation(bottomAngle, topAngle, x, y);

        rotateAnimation.setDuration(animDuration);
        rotateAnimation.setFillAfter(true);
        scaleView.startAnimation(rotateAnimation);
        rotateAnimation.setAnimationListener(new DismissAnimationListener(this ));
    }

    private Animation createRotateAnimation(float bottomAngle, float topAngle, float anchorX, float anchorY) {
        // FolderBounceAnimation receives topAngle first and bottomAngle second, then the pivot.
        return new FolderBounceAnimation(this,topAngle, bottomAngle, anchorX, anchorY);
    }

    /**
     * Stops any open or close rotation on the face; the base and previews are left as they are.
     */
    public void cancelIconAnimation() {
        GLView scaleView = getChildAt(1);
        if (scaleView != null) {
            scaleView.clearAnimation();
        }
    }

    private void drawPreviewIcons(GlCanvas canvas) {
        if (folderInfo == null || folderInfo.contents == null) {
            return;
        }
        // Caps the previews at the three slots, so 7 shortcuts draw 3 and 2 draw 2.
        int iconCount = folderInfo.contents.size() > 3 ?3 :folderInfo.contents.size();
        if (iconCount > 0) {
            for (int i = iconCount - 1; i >= 0; i--) {
                canvas.save();
                GLView iconView = getChildAt(i + 2);
                if (iconView != null) {
                    computeIconOffset(iconView, iconCount, i, tempPoint);
                    canvas.translateFlipY(tempPoint[0], tempPoint[1]);
                    drawChild(canvas, iconView, getDrawingTime());
                }
                canvas.restore();
            }
        }
    }

    /**
     * Centres the preview in this view, pulled back by two thirds of its size, then steps it by
     * scaleIconPadding per slot.
     */
    private void computeIconOffset(GLView iconView, int count, int index, float[] out) {
        int iconWidth = iconView.getWidth();
        int iconHeight = iconView.getHeight();
        // Example: view 144 wide, preview 48 gives 72 - 32 = 40.
        float targetX = viewWidth / 2 - iconWidth / 1.5f;
        float targetY = viewHeight / 2 - iconHeight / 1.5f;
        switch (count) {
            case 1: {
                targetX += scaleIconPadding * index;
                // One icon: x is unchanged for index 0 and y moves by 2 * padding.
                targetY += scaleIconPadding * (1 + count + index);
                break;
            }
            case 2: {
                targetX += scaleIconPadding * (index);
                // Two icons: index 0 moves (0, 2p) and index 1 moves (p, p).
                targetY += scaleIconPadding * (count - index);
                break;
            }
            case 3: {
                targetX += scaleIconPadding * index;
                // Three icons: index 0, 1 and 2 move by (0, 2p), (p, p) and (2p, 0), giving a
                // diagonal.
                targetY += scaleIconPadding * (count - 1 - index);
                break;
            }
            default: {
                // Any other count gets no step, so all previews sit at the centred base point.
                break;
            }
        }
        out[0] = targetX;
        out[1] = targetY;
    }

    public UserFolderInfo getFolderInfo() {
        return folderInfo;
    }

    public void setModelListener(ViewCallback listener){
        if(multiView != null){
            multiView.setListener(listener);
        }
    }

    public void setModelIndex(int index){
        if(multiView != null){
            multiView.setSelectedIndex(index);
        }
    }

    public int getModelIndex(){
        // Returns 0 once the multi view is gone, as after recycle.
        return multiView !=null? multiView.getSelectedIndex(): 0;
    }

    public void setIconLocation(int[] location) {
        iconLocation = location;
    }

    public void setDragLocation(int[] location) {
        dragLocation = location;
    }

    /**
     * Tints the base, the face and the previews at children 2 to 4 whose background is a
     * SpriteDrawable; a preview without an icon is skipped.
     */
    public void setIconColorFilter(int color, PorterDuff.Mode mode) {
        faceDrawable.setColorFilter(color, mode);
        baseDrawable.setColorFilter(color, mode);
        int folderIconSize = getChildCount();
        // The loop stops at the child count or index 5, whichever comes first.
        for (int i = 2; i < folderIconSize && i < 5; i++) {
            GLView iconView = getChildAt(i);
            Drawable d = iconView.getBackground();
            if(d != null && d instanceof SpriteDrawable){
                ((SpriteDrawable) iconView.getBackground()).setColorFilter(color, mode);
            }
        }
    }

    /**
     * This has the same reach as setIconColorFilter: the base, the face and previews 2 to 4 that
     * carry a SpriteDrawable.
     */
    public void setIconAlpha(int alpha) {
        faceDrawable.setAlpha(alpha);
        baseDrawable.setAlpha(alpha);
        int folderIconSize = getChildCount();
        // Same bound as the colour filter loop: children 2 up to the child count, but never past
        // index 4.
        for (int i = 2; i < folderIconSize && i < 5; i++) {
            GLView iconView = getChildAt(i);
            Drawable d = iconView.getBackground();
            if(d != null && d instanceof SpriteDrawable){
                ((SpriteDrawable) iconView.getBackground()).setAlpha(alpha);
            }

        }
    }

    /**
     * Final teardown: afterwards the drawables, folder data and scratch point are null, so the
     * view must not be drawn or its setters called.
     */
    public void recycle() {
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                GLView childView = getChildAt(i);
                childView.clearAnimation();
                childView.cleanup();
            }
            removeAllViewsInLayout();
        }
        if (folderInfo != null) {
            if (folderInfo.contents != null) {
                // Clears the list held by the folder data itself, which may be the same list a
                // caller passed to setShortcuts.
                folderInfo.contents.clear();
            }
            folderInfo = null;
        }
        if (faceDrawable != null) {
            // Each drawable is released before its field is cleared, so a second recycle skips the
            // release.
            faceDrawable.release();
            faceDrawable = null;
        }
        if (baseDrawable!= null) {
            baseDrawable.release();
            baseDrawable = null;
        }
        iconLocation = null;
        dragLocation = null;
        multiView = null;
        folderIconView = null;
        callback = null;
        tempPoint = null;
        dragSource = null;
        layoutListener = null;
        dragController = null;
    }
}
