/*
 * Shows a user folder's shortcuts in a paged GL grid dialog that opens out of, and closes back
 * into, the folder icon on the workspace, app drawer or dock. show() binds the container and its
 * contents through prepareOpen, which sets pendingOpen; the next onLayout then measures the
 * dialog, computes endPoint and plays the 3D translation, while animateItemsIn and animateItemsOut
 * fly the first screen's icons from and to that point. Closing ends in finishFolder and release,
 * which save changes, hide the dialog and give the drag handler back. Flags such as readyToClose,
 * canDismiss, touchEnabled, closing and addPending gate touches, back presses and auto close.
 * Folder edits arrive as message ids in handleEvent and keep shortcuts, the container's items, the
 * adapter cache and FolderDataManager in step.
 */
package com.go.launchershell.folder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.go.component.GLViewCallback;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.framework.MessageHandler;
import com.go.framework.LauncherApplication;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.Translate3DAnimation;
import com.go.gl.render.GlCanvas;
import com.go.gl.render.NinePatchRenderer;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLOnClickListener;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextViewWrapper;
import com.go.gl.widget.ext.FinishListener;
import com.go.gl.widget.ext.GLModel3DView;
import com.go.launchershell.LauncherHost;
import com.go.launchershell.R;
import com.go.launchershell.RenameDialogActivity;
import com.go.launchershell.appdrawer.gather.GatherCallback;
import com.go.launchershell.appdrawer.gather.GatherStateListener;
import com.go.launchershell.dock.Dock;
import com.go.launchershell.drag.DragController;
import com.go.launchershell.drag.DragScrollCallback;
import com.go.launchershell.indicator.DotSliderIndicator;
import com.go.launchershell.popupmenu.PopupMenuHelper;
import com.go.launchershell.workspace.Workspace;
import com.go.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class UserFolderDialog extends GLRelativeLayout implements GLViewCallback, MessageHandler,
        GLOnClickListener, FinishListener, GatherStateListener, FolderMessageReceiver {

    /**
     * Cell gaps picked by initDensity and used by layoutItem to fan the first three icons apart
     * while they fly to or from the folder.
     */
    private static final int GAP_LARGE = DisplayUtils.dpToPx(6);
    private static final int GAP_SMALL = DisplayUtils.dpToPx(4);

    // Container the folder was opened from
    private static final int CONTAINER_WORKSPACE = 0;
    /**
     * Compared with the container's getCurrentScreen() result stored in show(); a value matching
     * none of the three takes the workspace branches of prepareOpen and layoutItem and the default
     * of deleteIfEmpty, but sends nothing from sendEvent or sendCloseEvents.
     */
    private static final int CONTAINER_APPS = 1;
    private static final int CONTAINER_DOCK = 2;

    // Animation state
    final static int ANIM_CLOSED = 0;
    /**
     * ANIM_FADE_IN makes drawTransition call drawFadeIn each frame until progress reaches 1, which
     * moves to ANIM_FADE_IN_END; the next draw turns that into ANIM_CLOSED and posts
     * MSG_ANIM_STEP. ANIM_FADE_OUT makes drawTransition call drawFadeOut, which ends in
     * finishFolder.
     */
    final static int ANIM_FADE_IN = 1;
    final static int ANIM_FADE_IN_END = 2;
    final static int ANIM_FADE_OUT = 3;

    /**
     * Delays used when posting: MSG_ANIM_STEP 50 ms after fade-in ends, MSG_OPEN_DEFERRED 250 ms
     * in scheduleOpen, MSG_CLOSE_DEFERRED 150 ms after the cover's close rotation starts,
     * MSG_AUTO_CLOSE 800 ms in scheduleDelayedClose. release removes pending CLOSE_DEFERRED,
     * ANIM_STEP and OPEN_DEFERRED messages.
     */
    private static final int MSG_ANIM_STEP = 0;
    private static final int MSG_CLOSE_DEFERRED = 1;
    private static final int MSG_OPEN_DEFERRED = 2;
    private static final int MSG_AUTO_CLOSE = 4;

    // Background box
    private FolderDialogBgLayout dialogBg;
    /**
     * Its background drawable is cleared on every open in prepareOpen.
     */
    private FolderBgLayout bgLayout;

    // Title area
    private GLLinearLayout topLayout;
    private GLTextViewWrapper nameView;
    private GLImageView localIcon;
    private GLModel3DView addIcon;
    private DotSliderIndicator pageIndicator;

    // Content area
    private GLLinearLayout dialogLayout;
    public FolderGridView gridView;
    private FolderGridAdapter adapter;
    private GLView coverView;

    // Launcher and adapter
    private LauncherHost launcher;
    /**
     * The folder icon view the dialog was opened from; it is hidden while the dialog draws a copy
     * of it at endPoint, and is made visible and interactive again when the dialog is hidden.
     */
    FolderViewContainer folderContainer;
    private FolderDataManager folderData;
    private UserFolderInfo folderInfo;
    /**
     * After prepareOpen this is the same list object as folderInfo.contents whenever contents was
     * non-null, so adding, removing and reordering here change the folder info's list directly.
     */
    private ArrayList<ShortcutInfo> shortcuts = new ArrayList<>();

    // Guide view animation
    private FolderViewAnimator coverCloseAnim;
    private FolderViewAnimator coverOpenAnim;

    // Measured size of the dialog box
    private int dialogWidth;
    private int dialogHeight;
    /**
     * Box of dialogBg built from its left, top, width and height; a touch down outside it closes
     * the dialog through onTouchEvent.
     */
    private Rect hitRect = new Rect();
    private Rect tmpRect = new Rect();
    /**
     * Window position the open animation starts from: the caller's center, or the container's
     * top-left in the window when center is null.
     */
    private PointF startPoint;
    private PointF endPoint; // top-left of real content in absolute position
    private PointF labelPoint; // top-left screen position for the cover

    // icon & font size
    int iconSize;
    /**
     * Both come from dimension resources and feed the per-container offsets in prepareOpen and the
     * cover pivot in startCloseAnimation.
     */
    int iconFontSize;

    // Animation lifecycle state
    private boolean readyToClose = false;
    /**
     * Set by prepareOpen and consumed by the next onLayout, so the open animation reads real sizes
     * of dialogBg and the grid rather than pre-layout zeros.
     */
    boolean pendingOpen;
    /**
     * Set on entry to close(); while set, scheduleDelayedClose posts nothing.
     */
    boolean closePending;
    /**
     * Cleared by closeAtPage; together with readyToClose it decides in dispatchDraw whether
     * children are drawn unclipped.
     */
    boolean transitionEnabled = true;
    /**
     * Set by animateToFolder and cleared by show(); while true every touch is swallowed,
     * startCloseAnimation does nothing, and the flag is passed to playTranslate3DAnimation.
     */
    private boolean closing;

    // Drag handler to restore when the dialog is released
    private DragScrollCallback savedDragHandler;

    /**
     * When true at finishFolder, the current shortcut order is saved through FolderDataManager.
     */
    private boolean shortcutsChanged = false;

    /**
     * Set when the add button is tapped and cleared in onFinished once the add icon's animation
     * ends; while set, dispatchTouchEvent swallows all touches and further add taps are ignored.
     */
    private boolean addPending = false;
    private boolean pendingRefresh;

    // Layout position adjustments
    float cellGapX;
    float cellGapY;

    /**
     * Reset to true on open and cleared the first time animateItemsOut gets past its guard, so the
     * items-out sequence starts at most once per open.
     */
    private boolean canDismiss = true;

    private int containerType;

    /**
     * Set when a back press first had to snap the grid to its first screen; onDismissedCallback
     * then runs animateItemsOut.
     */
    private boolean closeRequested = false;
    /**
     * 0 makes drawCover draw coverOpenAnim, 1 draws coverCloseAnim.
     */
    private int animPhase = 0;
    /**
     * Third argument of the cover's canvas.translate; for the dock it is the negated dock
     * progress, otherwise 0.
     */
    private float rotationAngle = 0;

    // Animation state
    int animState = ANIM_CLOSED;
    /**
     * -1 means no frame of the fade has been drawn yet; drawTransition stamps the time on the
     * first frame.
     */
    long animStartTime;
    /**
     * Fade length in ms; progress is elapsed time divided by this, clamped to [0, 1], e.g. 50 ms
     * in gives 0.25.
     */
    private float animDuration = 200;

    // Fade in/out animation parameters
    boolean contentVisible = false;
    float scaleFrom = 0;
    float scaleTo = 1;
    /**
     * Compared with the clamped float progress, so the end branch of drawFadeIn and drawFadeOut
     * runs only on a frame where the clamp yields exactly 1.
     */
    int progressEnd = 1;
    boolean showCover = false;
    /**
     * Shift from endPoint to where the folder icon's image sits inside the container, set per
     * container type in prepareOpen and applied in drawCover.
     */
    float offsetX = 0, offsetY = 0;

    // Staged animation
    private int staggerDelay = 43;
    /**
     * False from open until the icons-in animation finishes; while false dispatchTouchEvent
     * swallows every touch.
     */
    boolean touchEnabled = false;

    float offsetUnit = DisplayUtils.dpToPx(2);
    /**
     * Subtracted from each icon's vertical travel in animateItemsIn and animateItemsOut.
     */
    int iconVerticalOffset = DisplayUtils.dpToPx(25.5f);

    /**
     * Last arg delivered with message 6010.
     */
    int eventArg = 0;
    private Handler handler = new UserFolderHandler(this);
    /**
     * Read by finishFolder, which then calls deleteIfEmpty and passes the flag on to release and
     * gridView.clearFolder.
     */
    boolean shouldDeleteIfEmpty = true;
    /**
     * Filled by replaceShortcutsInternal with shortcuts that were not in the folder before, then
     * handed to gridView.removeStaleIcons in onGLViewEvent.
     */
    ArrayList newShortcuts = new ArrayList();
    /**
     * Consumed by onDismissedCallback, which clears it and runs fadeOutAndClose.
     */
    boolean fadeOutPending = false;
    /**
     * Multiplied into the canvas alpha for children in dispatchDraw when below 255; prepareOpen
     * resets it to 255.
     */
    private int backgroundAlpha = 255;
    /**
     * Clip state applied last in every dispatchDraw; cleared while an add or close animation runs
     * so children can draw outside their bounds.
     */
    boolean clipAllowed = true;
    /**
     * When false, dispatchDraw draws nothing at all, not even the children.
     */
    private boolean drawEnabled = true;

    /**
     * Used for XML inflation; child views are looked up later in onFinishInflate.
     */
    public UserFolderDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needed before any title change or content edit, since those persist through this object.
     */
    public void setFolderData(FolderDataManager folderData) {
        this.folderData = folderData;
    }

    public UserFolderDialog(Context context) {
        this(context, null);
    }

    /**
     * Binds the inflated children and sets up the nine-patch backgrounds, the editable name, the
     * add button, the grid's drop and scroll callbacks, the page indicator and the two cover
     * animators. It ends with the content hidden, clipping off, the event listener registered and
     * the gap sizes chosen.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Resources res = getResources();
        // The cast needs both drawables to be nine-patches.
        NinePatchDrawable bg = (NinePatchDrawable)res.getDrawable(R.drawable.dialog_bg);
        NinePatchRenderer pd = new NinePatchRenderer(bg);
        setBackgroundDrawable(pd);

        NinePatchDrawable bgview = (NinePatchDrawable)res.getDrawable(R.drawable.folder_box_bg);
        NinePatchRenderer bgrenderer = new NinePatchRenderer(bgview);
        dialogBg = (FolderDialogBgLayout)findViewById(R.id.folder_dialog_bg);
        dialogBg.setBackgroundDrawable(bgrenderer);
        dialogBg.setClipChildren(false);
        bgLayout = (FolderBgLayout) findViewById(R.id.main_folder_dialog_bg);

        topLayout = (GLLinearLayout)findViewById(R.id.folder_top_layout);
        dialogLayout = (GLLinearLayout) findViewById(R.id.folder_dialog_layout);
        nameView = (GLTextViewWrapper)topLayout.findViewById(R.id.folder_name);
        nameView.enableEditing();
        nameView.setOnClickListener(this);
        localIcon = (GLImageView)findViewById(R.id.folder_local);
        GLLinearLayout addlayout = (GLLinearLayout)findViewById(R.id.add_layout);
        addlayout.setClipChildren(false);
        // A 25 dp square view; taps are taken by its parent add_layout, whose id onClick checks.
        addIcon = new GLModel3DView(getContext(), DisplayUtils.dpToPx(25),DisplayUtils.dpToPx(25));
        addIcon.setBackgroundResource(R.drawable.folder_add_icon_selector);
        addlayout.setOnClickListener(this);
        addlayout.addView(addIcon);

        // Setup a folder gridView.
        gridView = (FolderGridView)findViewById(R.id.folder_grid);
        gridView.setDropTarget((GatherCallback) this);
        gridView.setScrollListener((FolderMessageReceiver) this);

        // Setup indicator
        pageIndicator = (DotSliderIndicator)findViewById(R.id.folder_indicator);
        pageIndicator.setDrawables(R.drawable.dot_indicator_bg,
                R.drawable.dot_indicator_left,
                R.drawable.dot_indicator_right);

        // Guide view for start/end animation
        coverView = findViewById(R.id.folder_cover);

        iconSize = getResources().getDimensionPixelSize(R.dimen.folder_icon);
        iconFontSize = getResources().getDimensionPixelSize(R.dimen.app_icon_font_size);
        // Cover rotates between 0 and 45 degrees
        coverOpenAnim = new FolderViewAnimator(0, 45, coverView);
        coverOpenAnim.setDuration(150);

        coverCloseAnim = new FolderViewAnimator(45, 0, coverView);
        coverCloseAnim.setDuration(150);

        // Content stays hidden until the fade-in shows dialogBg and topLayout.
        setDialogVisible(false);
        // Enable children to go beyond bounds
        setClipChildren(false);

        // Register for events.
        LauncherApplication.addListener(this);
        initDensity();
        // Handle backgroundviews click events
        setOnClickListener(this);
    }

    /**
     * Must be called before show(), since prepareOpen for the dock, bindDragHandler and
     * onTouchEvent all read launcher.
     */
    public void setLauncher(LauncherHost launcher) {
        this.launcher = launcher;
        gridView.setLauncher(launcher);
    }

    void setDialogVisible(boolean visible) {
        if (!visible) {
            dialogBg.setVisibility(INVISIBLE);
            topLayout.setVisibility(INVISIBLE);
            dialogLayout.setVisibility(INVISIBLE);
        } else {
            topLayout.setVisibility(VISIBLE);
            dialogBg.setVisibility(VISIBLE);
            dialogLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Hiding the dialog shows the folder container again, which takes taps again.
     */
    void setFolderVisible(boolean visible) {
        if (visible) {
            setVisibility(VISIBLE);
        } else {
            // Going GONE also takes the dialog out of layout and touch handling, so the restored
            // container gets the taps.
            setVisibility(GONE);
            folderContainer.setVisibility(VISIBLE);
            folderContainer.setInteractive(true);
        }
    }

    public void setDragController(DragController dragger) {
        gridView.setDragController(dragger);
    }

    /**
     * Order matters: the container and its folder info must be set before prepareOpen reads them,
     * and making the dialog visible lets the pending open animation start on the next layout pass.
     * A null cluster leaves everything as it was.
     */
    public void show(FolderViewContainer cluster, PointF center) {
        if (cluster == null) {
            return; // safety
        }

        this.folderContainer = cluster;
        containerType = cluster.getCurrentScreen();
        folderInfo = null;
        folderInfo = cluster.getFolderInfo();
        setClipChildren(false);

        // Reset the dialog state and bind the folder contents.
        prepareOpen();
        if (center == null) {
            updateStartPoint();
        } else {
            startPoint = center;
        }
        closing = false;
        setFolderVisible(true);
    }

    /**
     * Makes the grid the drag controller's handler, keeping the old one for release; run on every
     * open through updateLayoutBounds.
     */
    private void bindDragHandler() {
        savedDragHandler = launcher.getDragController().getDragHandler();
        launcher.getDragController().setDragHandler(gridView);
    }

    /**
     * GAP_LARGE is used only for an exact 720x1184 screen at density 2.0; any other metrics, e.g.
     * 1080x1920 at 3.0, get GAP_SMALL.
     */
    private void initDensity() {
        // Set adaptive folder icon gaps for shortcuts in dialog.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;

        if (dm.widthPixels == 720 && dm.heightPixels == 1184 && density == 2.0f) {
            cellGapX = GAP_LARGE;
            cellGapY = GAP_LARGE;
        } else {
            cellGapX = GAP_SMALL;
            cellGapY = GAP_SMALL;
        }
    }

    /**
     * Handled in priority order: an open popup menu is dismissed; with the menu flag set and the
     * grid extruded, icon animations are cleared; otherwise, when the grid is idle and the folder
     * fully open, it closes. If gotoFirstScreen(true) returns false the icons animate out now; if
     * it returns true only closeRequested is set and onDismissedCallback animates them out later.
     */
    public void handleBackPress(boolean menuShowing) {
        if (PopupMenuHelper.isMenuShowing()) {
            PopupMenuHelper.dismiss();
        } else if (menuShowing && gridView.isExtruded()) {
            gridView.clearIconAnimations();
        } else if (gridView.isCanInteract() && !gridView.isScrolling()) {
            if (readyToClose) {
                boolean snapped = gridView.gotoFirstScreen(true);
                if (!snapped) {
                    animateItemsOut();
                } else {
                    closeRequested = true;
                }
            }
        }
    }

    /**
     * Runs the open animation once, on the first layout after prepareOpen.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingOpen) {
            pendingOpen = false;
            startOpenAnimation();
        }
    }

    /**
     * Bounds and end points are computed first because the translation runs from startPoint to
     * endPoint over 500 ms; UserFolderAnimationListener receives its callbacks.
     */
    private void startOpenAnimation() {
        updateLayoutBounds();
        updateEndPoints();
        FolderAnimations.playTranslate3DAnimation(containerType, folderContainer, closing, startPoint.x, endPoint.x,startPoint.y,endPoint.y,500,new UserFolderAnimationListener(this));
    }

    /**
     * Dispatches event 6008 to the containers and posts MSG_OPEN_DEFERRED 250 ms later, dropping
     * any earlier one so repeated calls yield a single message.
     */
    final void scheduleOpen() {
        sendEvent(true);
        handler.removeMessages(MSG_OPEN_DEFERRED);
        handler.sendEmptyMessageDelayed(MSG_OPEN_DEFERRED, 250);
    }

    /**
     * Starts the cover's opening rotation pivoted at (0, iconSize), turns on drawing of the cover
     * and of the container copy at endPoint, and hides the real container and disables its folder
     * view. Does nothing once closing is set.
     */
    final void startCloseAnimation() {
        if (!closing) {
            showCover = true;
            contentVisible = true;
            animPhase = 0;

            coverOpenAnim.setStartTime(AnimationUtils.currentAnimationTimeMillis());
            coverOpenAnim.setPivot(0, iconSize);

            // Clean up folder gridView.
            folderContainer.hideTitle();
            folderContainer.clearAnimation();
            folderContainer.setVisibility(INVISIBLE);
            folderContainer.getFolderView().setInteractive(false);
        }
    }

    /**
     * closing must be set before the translation so playTranslate3DAnimation runs it with the
     * closing flag; event 6009 is dispatched first.
     */
    final void animateToFolder() {
        closing = true; // reverse animation parameters
        sendEvent(false);
        // Animate to location
        FolderAnimations.playTranslate3DAnimation(containerType, folderContainer, closing, startPoint.x, endPoint.x,startPoint.y,endPoint.y,500,new UserFolderOpenListener(this));
    }

    /**
     * Ends container drawing inside the dialog and gives the real folder view back its taps; the
     * title stays hidden only for the dock.
     */
    final void finishClose() {
        contentVisible = false;
        if (containerType == CONTAINER_DOCK) {
            folderContainer.hideTitle();
        } else {
            folderContainer.showTitle();
        }
        folderContainer.getFolderView().setInteractive(true);
    }

    /**
     * Offsets center the icon image inside the container; e.g. a workspace container 120x140 with
     * iconSize 96 and font size 24 gives offsetX 12 and offsetY 22 - 24 = -2. The int sums are
     * divided before becoming floats, so a width of 121 also gives 12. Every lifecycle flag is
     * then reset and a new adapter is bound for this folder.
     */
    private void prepareOpen() {
        if (containerType == CONTAINER_DOCK) {
            // The same id 5 is the dispatch target chosen for the dock in deleteIfEmpty and
            // sendEvent.
            Dock dock = (Dock) launcher.getViewAt(5);
            rotationAngle = -dock.getDockProgress();
            // Apply an offset so the icon appears centered
            offsetX = (folderContainer.getWidth() - iconSize) / 2;
            offsetY = (folderContainer.getHeight() - iconSize) / 2 + iconFontSize / 2;
        } else if (containerType == CONTAINER_APPS){
            rotationAngle = 0;
            offsetX = (folderContainer.getWidth() - iconSize) / 2;
            offsetY = -(iconFontSize / 2);
        } else {
            rotationAngle = 0;
            offsetX = (folderContainer.getWidth() - iconSize) / 2;
            offsetY = (folderContainer.getHeight() - iconSize) / 2 - iconFontSize;
        }
        // With null contents the previous shortcuts list is kept as is.
        if (folderInfo.contents != null) {
            shortcuts = folderInfo.contents;
        }
        readyToClose = false;
        transitionEnabled = true;
        animStartTime = -1;
        contentVisible = false;
        pendingOpen = true;
        animDuration = 200;
        animState = ANIM_CLOSED;
        closeRequested = false;
        shouldDeleteIfEmpty = true;
        shortcutsChanged = false;
        showCover = false;
        canDismiss = true;
        clipAllowed = true;
        touchEnabled = false;
        adapter = new FolderGridAdapter(getContext(), 0, shortcuts, containerType);
        gridView.onShow(adapter);
        gridView.setViewMode(containerType);
        gridView.setVisibility(VISIBLE);
        pageIndicator.setCount(gridView.getScreenCount());
        pageIndicator.setPosition(gridView.getCurrentScreen());
        // Enable drawing for the grid
        gridView.setDrawEnabled(true);
        nameView.setText(folderInfo.title);
        // The backdrop starts fully transparent; drawFadeIn raises its alpha as the fade runs.
        getBackground().setAlpha(0);
        setBackgroundAlpha(255);
        bgLayout.setBackgroundDrawable(null);
        closePending = false;
    }

    /**
     * 6008 on open, 6009 on close: app-drawer folders notify target 2, workspace and dock folders
     * notify targets 1 and 5.
     */
    private void sendEvent(boolean isAnim) {
        int msgId = isAnim ? 6008 : 6009;
        if (containerType == CONTAINER_APPS) {
            LauncherApplication.dispatchEvent(2, this, msgId, 0,
                    new Object[]{folderContainer});
        } else if (containerType == CONTAINER_WORKSPACE) {
            LauncherApplication.dispatchEvent(1, this, msgId,
                    0, new Object[]{folderContainer});
            LauncherApplication.dispatchEvent(5, this, msgId,
                    0, new Object[]{folderContainer});
        } else if (containerType == CONTAINER_DOCK) {
            LauncherApplication.dispatchEvent(1, this, msgId,
                    0, new Object[]{folderContainer});
            LauncherApplication.dispatchEvent(5, this, msgId,
                    0, new Object[]{folderContainer});
        }
    }

    /**
     * Only arms the state; drawTransition runs the fade from the next draw on.
     */
    final void beginFade() {
        animState = ANIM_FADE_IN;
        invalidate();
    }

    /**
     * Records dialogBg's box for outside-tap tests, gives the grid its window rectangle (once as
     * values, once as a Rect) and makes the grid the drag handler.
     */
    private void updateLayoutBounds() {
        dialogWidth = dialogBg.getWidth();
        dialogHeight = dialogBg.getHeight();
        int x = dialogBg.getLeft();
        int y = dialogBg.getTop();
        hitRect.set(x, y, x + dialogWidth, y + dialogHeight);

        int[] position = new int[2];
        gridView.getLocationInWindow(position);
        Rect r = new Rect(position[0], position[1], position[0] + gridView.getWidth(),
                position[1] + gridView.getHeight());
        gridView.setHitRect(r.left, r.top, r.width(), r.height());
        // The same rectangle is passed in both forms the grid accepts.
        gridView.setHitRect(r);

        bindDragHandler();
    }

    private void updateStartPoint() {
        if (folderContainer != null) {
            int[] pos = new int[2];
            folderContainer.getLocationInWindow(pos);
            startPoint = new PointF(pos[0], pos[1]);
        }
    }

    /**
     * endPoint is horizontally centred under dialogBg, at its bottom edge, raised by the
     * workspace's bottom padding when opened from the workspace. Example: dialogBg at (40, 300),
     * 400x500, and a container 120 wide give endPoint (180, 800).
     */
    private void updateEndPoints() {
        int[] coords = new int[2];
        dialogBg.getLocationInWindow(coords);
        // cx centers the cover under dialogBg the same way the container is centered, but with the
        // cover's width.
        int cx = coords[0] + dialogBg.getWidth() / 2 - coverView.getWidth() / 2;
        coords[0] = coords[0] + dialogBg.getWidth() / 2 - folderContainer.getWidth() / 2;
        coords[1] += dialogBg.getHeight();
        if (containerType == CONTAINER_WORKSPACE) {
            Workspace workspace = (Workspace)launcher.getViewAt(1);
            coords[1] -= workspace.getPaddingBottom();
        }
        endPoint = new PointF(coords[0], coords[1]);
        // Vertically centers the cover over an icon-sized box at endPoint, e.g. iconSize 96 and
        // cover height 64 give cy = endPoint.y + 16.
        int cy = coords[1] + (iconSize - coverView.getHeight()) / 2;
        labelPoint = new PointF(cx, cy);
    }

    /**
     * A name tap starts RenameDialogActivity with view id 6, message id 6001 and the current name;
     * handleEvent's case 6001 applies a title given in params[0]. An add tap is ignored while one
     * is pending; it clears icon animations, lifts clipping and waits for onFinished from the add
     * icon.
     */
    @Override
    public void onClick(GLView v) {
        if (v == nameView) {
            Bundle args = new Bundle();
            args.putInt("viewid", 6);
            args.putInt("imessageid", 6001);
            args.putString("rename", nameView.getText()
                    .toString());
            Intent intent = new Intent(getContext(), RenameDialogActivity.class);
            intent.putExtras(args);
            getContext().startActivity(intent);
        } else if (v.getId() == R.id.add_layout){
            if (!addPending) {
                gridView.clearIconAnimations();
                addPending = true;
                setClipAllowed(false);
                addIcon.setEndListener(this);
            }
        }
    }

    // We need to set the item's top left corner.
    private void layoutItem(GLLinearLayout item, int n, float[] x, float scaleX, float scaleY) {
        // Starts from half the scaled icon size, e.g. iconSize 96 at scale 0.4 gives 19.2 on each
        // axis, then nudges by container type. At density 1 a workspace item gets +4 on x and +24
        // on y. Index 0 gets no gap, 1 one gap, 2 two gaps, and 3 or more one gap again.
        x[0] = iconSize * scaleX / 2.0f;
        x[1] = iconSize * scaleY / 2.0f;
        if (containerType == CONTAINER_DOCK) {
            x[0] -= offsetUnit * 2.0f;
            x[1] += offsetUnit * DisplayUtils.dpToPx(6);
        } else if (containerType == CONTAINER_APPS) {
            x[0] += offsetUnit * 2.0f;
            x[1] += offsetUnit * DisplayUtils.dpToPx(6);
        } else {
            // Adjust for screen offset.
            x[0] += offsetUnit * 2.0f;
            x[1] += offsetUnit * DisplayUtils.dpToPx(12);
        }
        if (n < 3) {
            x[0] += cellGapX * n;
            x[1] -= cellGapY * n;
        } else {
            x[0] += cellGapX;
            x[1] -= cellGapY;
        }
    }

    /**
     * Teardown in order: delete the folder if empty and allowed, save a changed order, stop grid
     * animations, reset the container's open state, restore its title except in the dock, hide
     * both layers and release resources.
     */
    final void finishFolder() {
        if (shouldDeleteIfEmpty) {
            deleteIfEmpty();
        }
        if (shortcutsChanged) {
            FolderDataManager.getInstance().saveFolderContents(folderInfo, shortcuts);
        }
        if (gridView.isExtruded()) {
            gridView.cancelIconAnimations();
        }
        if (gridView != null) {
            gridView.clearAnimation();
        }
        folderContainer.setOpenState(false, 0);
        if (folderContainer.getCurrentScreen() != CONTAINER_DOCK) {
            folderContainer.showTitle();
        }
        setDialogVisible(false);
        setFolderVisible(false);
        release(shouldDeleteIfEmpty);
    }

    /**
     * Only app-drawer folders send 6019, carrying whether the grid is extruded.
     */
    private void sendOpenedEvent() {
        if (containerType == CONTAINER_APPS) {
            LauncherApplication.dispatchEvent(2, this,
                    6019, 0, new Object[]{Boolean.valueOf(gridView.isExtruded())});
        }
    }

    /**
     * Each first-screen icon starts at 0.6 scale at the folder position and moves to its grid slot
     * over 400 ms. The start offset grows with the index, 43 ms per step, so item 2 starts after
     * 86 ms. With an empty first screen the dialog becomes interactive at once.
     */
    final void animateItemsIn() {
        gridView.gotoFirstScreen(false);
        ArrayList<GLLinearLayout> screenItems = gridView.getScreenItems(0);
        int N = 0;
        if (screenItems != null && screenItems.size() > 0) {
            N = screenItems.size();
        }
        if (N == 0) {
            readyToClose = true;
            setClipChildren(false);
            touchEnabled = true;
        } else {
            int[] parentLocation = new int[2];
            float[] pointF = new float[2];
            float scaleX = 1.0f - 0.6f;
            float scaleY = 1.0f - 0.6f;

            for (int i = N -1; i >= 0; i--) {
                GLLinearLayout parent = screenItems.get(i);
                GLView child = parent.getChildAt(1);
                layoutItem(parent, i, pointF, scaleX, scaleY);
                parent.getLocationInWindow(parentLocation);

                // Travel from the icon's window position to its spot near the folder, e.g.
                // endPoint.x 180, pointF 27.2 and an icon at x 300 give -92.8.
                float translateX = endPoint.x + pointF[0] - parentLocation[0];
                float translateY = endPoint.y + pointF[1] - parentLocation[1] - iconVerticalOffset;

                AnimationSet registers = new AnimationSet(false);
                registers.addAnimation(new ScaleAnimation(0.6f, 1, 0.6f, 1));
                // The Y travel is passed negated, matching the negated Y in drawCover's translate.
                registers.addAnimation(new Translate3DAnimation(translateX, 0, -translateY, 0, 0, 0));
                int delay = staggerDelay;
                registers.setFillAfter(false);
                registers.setDuration(400);
                registers.setStartOffset(delay * i); // set start animation delay
                registers.setInterpolator(InterpolatorFactory.getInterpolator(5));
                parent.startAnimation(registers);
                registers.setAnimationListener(new UserFolderFadeListener(this, child, parent, i, N));
            }
        }
    }

    /**
     * Called with an icon's index and the icon count. At index N-1, which has the largest start
     * offset and the same duration as the rest, the open is over: touches, back press and clipping
     * are enabled. Workspace folders send event 1126 with arg 1 to targets 1 and 5 on every call.
     */
    void onAnimationStep(int i, int N){
        if (i == N - 1) {
            touchEnabled = true;
            readyToClose = true;
            setClipChildren(true);
            gridView.resetIfEditMode(folderContainer.isOpen());
        }
        if (containerType == CONTAINER_WORKSPACE) {
            LauncherApplication.dispatchEvent(
                    1, this,
                    1126, 1, new Object[]{null});
            LauncherApplication.dispatchEvent(
                    5, this,
                    1126, 1, new Object[]{null});
        }
    }

    /**
     * Mirrors animateItemsIn: icons shrink to 0.6 and move into the folder. delay counts up while
     * i counts down, so the last index leaves first; with N = 3, item 2 starts at 0 ms, item 1 at
     * 45 ms and item 0 at 90 ms. Items past index 11 take 200 ms instead of 300 ms. An empty
     * screen skips to the cover's close rotation and a close 150 ms later; a dock folder sends
     * 6018 and is kept rather than deleted.
     */
    private void animateItemsOut() {
        // Do not stutter if scrolling
        if (!gridView.isScrolling() && canDismiss) {
            sendOpenedEvent();
            canDismiss = false;
            setClipAllowed(false);
            ArrayList<GLLinearLayout> screenItems = gridView.getScreenItems(0);
            int N = 0;
            if (screenItems != null && screenItems.size() > 0) {
                N = screenItems.size();
            }
            // No child items to animate, fade out immediately
            if (N == 0) {
                notifyWorkspace();
                if (containerType == CONTAINER_DOCK) {
                    LauncherApplication.dispatchEvent(
                            5, this,
                            6018, 0, new Object[]{folderContainer});
                    shouldDeleteIfEmpty = false;
                } else {
                    shouldDeleteIfEmpty = true;
                }
                coverCloseAnim.setStartTime(AnimationUtils.currentAnimationTimeMillis());
                coverCloseAnim.setPivot(0, coverView.getHeight());
                animPhase = 1;
                invalidate();
                // Wait for animation to finish before removing the view
                handler.removeMessages(MSG_CLOSE_DEFERRED);
                handler.sendEmptyMessageDelayed(MSG_CLOSE_DEFERRED, 150);
            } else {
                int delay = 0;
                float[] pointF = new float[2];
                int[] parentLocation = new int[2];
                float scaleX = 1.0f - 0.6f;
                float scaleY = 1.0f - 0.6f;

                for (int i = N -1; i >= 0; i--) {
                    GLLinearLayout parent = screenItems.get(i);
                    GLView child = parent.getChildAt(1);
                    layoutItem(parent, i, pointF, scaleX, scaleY);
                    parent.getLocationInWindow(parentLocation);
                    long split = i > 11 ? (300L - 100L) : 300L;
                    float xShift = endPoint.x + pointF[0] - parentLocation[0];
                    float yShift = endPoint.y + pointF[1] - parentLocation[1] - iconVerticalOffset;
                    AnimationSet animationSet = new AnimationSet(false);
                    animationSet.addAnimation(new ScaleAnimation(1, 0.6f, 1, 0.6f));
                    animationSet.addAnimation(new Translate3DAnimation(0, xShift, 0, -yShift, 0, 0));
                    animationSet.setDuration(split);
                    animationSet.setStartOffset(45 * delay);
                    animationSet.setInterpolator(new DecelerateInterpolator());
                    parent.startAnimation(animationSet);
                    animationSet.setAnimationListener(new UserFolderClearListener(this, child, parent, i, N, screenItems));
                    delay++;
                }
            }
        }
    }

    /**
     * Event 1126 with arg 0 to targets 1 and 5 for workspace folders, the counterpart of arg 1
     * sent in onAnimationStep.
     */
    private void notifyWorkspace() {
        if (containerType == CONTAINER_WORKSPACE) {
            LauncherApplication.dispatchEvent(
                    1, this,
                    1126, 0, new Object[]{null});
            LauncherApplication.dispatchEvent(
                    5, this,
                    1126, 0, new Object[]{null});
        }
    }

    /**
     * Fades the backdrop over 200 ms, empties the grid at once and stops its drawing, then starts
     * the cover's close rotation with a close posted 150 ms later. The open-state offset is capped
     * at 3, e.g. 5 becomes 3.
     */
    void closeAtPage(int offset) {
        Animation fadeAnim = FolderAnimations.createDrawableAlphaAnimation(getBackground(), 255, 0);
        fadeAnim.setDuration(200);
        startAnimation(fadeAnim);
        notifyWorkspace();
        transitionEnabled = false;
        setClipAllowed(false);
        // Remove all items now
        gridView.clearFolder(true);
        gridView.setDrawEnabled(false);
        shouldDeleteIfEmpty = true;
        if (offset >= 3) {
            folderContainer.setOpenState(true, 3);
        } else {
            folderContainer.setOpenState(true, offset);
        }

        coverCloseAnim.setStartTime(AnimationUtils.currentAnimationTimeMillis());
        coverCloseAnim.setPivot(0, coverView.getHeight());
        animPhase = 1;

        // Wait for animation to finish before removing the view
        handler.removeMessages(MSG_CLOSE_DEFERRED);
        handler.sendEmptyMessageDelayed(MSG_CLOSE_DEFERRED, 150);
    }

    /**
     * Returning true consumes the event without passing it on: all touches are swallowed while
     * closing, adding, after dismissal starts or before the open finishes; during a grid scroll
     * only ACTION_DOWN is swallowed, so moves and ups still arrive.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!canDismiss || !touchEnabled
                || (ev.getAction() == MotionEvent.ACTION_DOWN && gridView.isScrolling()) || closing
                || addPending
                ) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reached only for touches no child consumed; a down outside hitRect closes the dialog unless
     * the folder selection view is visible, and every touch is consumed so nothing beneath the
     * dialog gets it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!hitRect.contains(x, y) && launcher.getFolderSelect().getVisibility() == GONE) {
                handleBackPress(false);
            }
        }
        return true;
    }

    /**
     * Moves the shortcut at startOffset to endOffset. With adjacent, e.g. [A,B,C,D] from 1 to 3, C
     * and D shift left to give [A,C,D,B]; otherwise, e.g. from 3 to 1, C and B shift right to give
     * [A,D,B,C]. Any exception is printed and the steps after it, including marking the order
     * changed, are skipped.
     */
    @Override
    public void onGatherRangeChanged(int startOffset, int endOffset,
                                     boolean adjacent) {
        try {
            if (shortcuts != null && shortcuts.size() > 0) {
                if (adjacent) {
                    ShortcutInfo startInfo = shortcuts.get(startOffset);
                    for (int i = startOffset; i < endOffset; i++) {
                        ShortcutInfo nextInfo = shortcuts.get(i + 1);
                        shortcuts.set(i, nextInfo);
                    }
                    shortcuts.set(endOffset, startInfo);
                } else {
                    ShortcutInfo startInfo = shortcuts.get(startOffset);
                    for (int i = startOffset; i > endOffset; i--) {
                        ShortcutInfo preInfo = shortcuts.get(i - 1);
                        shortcuts.set(i, preInfo);
                    }
                    shortcuts.set(endOffset, startInfo);
                }
            }
            adapter.moveCachedView(startOffset, endOffset, adjacent);
            gridView.syncScreenIndex();
            folderContainer.setItems(shortcuts);
            shortcutsChanged = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * items holds Integer indexes into shortcuts; walking from the end keeps the lower indexes
     * valid when they come in ascending order, e.g. [1, 3] removes index 3 then 1. added is not
     * read.
     */
    @Override
    public void onItemsChanged(List items, boolean added) {
        for (int i = items.size() - 1; i >= 0; i--) {
            ShortcutInfo info = shortcuts.get((Integer) items.get(i));
            shortcuts.remove(info);
        }
    }

    @Override
    public void onPageSelected(int screen) {

    }

    /**
     * Rebinds the adapter and refreshes the page indicator, the same steps as refreshGrid,
     * whatever the flag.
     */
    @Override
    public void setDragEnabled(boolean enable) {
        gridView.setAdapter(adapter);
        pageIndicator.setCount(gridView.getScreenCount());
        pageIndicator.setPosition(gridView.getCurrentScreen());
    }

    /**
     * Opens the folder selection with the current shortcuts and the reply id: 6013 for the app
     * drawer, 6006 otherwise. Both ids end in replaceShortcutsInternal, and only 6013 broadcasts
     * the result.
     */
    private void sendStateEvents() {
        if (containerType == CONTAINER_APPS) {
            launcher.showFolderSelect(shortcuts,
                    6,
                    6013,
                    FolderController.getInstance(true));
        } else {
            launcher.showFolderSelect(shortcuts,
                    6,
                    6006,
                    FolderController.getInstance(false));
        }
    }

    public void onReset() {
    }

    /**
     * Updates the label, the folder info and the container title, marks the title as set and
     * persists it under the container's screen.
     */
    private void setFolderTitle(String title) {
        nameView.setText(title);
        folderInfo.title = title;
        folderContainer.setTitle(nameView.getText().toString());
        folderInfo.hasTitle = true;
        folderData.updateFolderInfo(folderContainer.getCurrentScreen(), folderInfo);
    }

    /**
     * Diffs the old list with the given one: old items missing from it are removed, new ones are
     * added, e.g. [A,B,C] to [B,C,D] removes [A] and adds [D]. The list is copied before shortcuts
     * is cleared. When nothing is added or removed, a pure reorder included, nothing happens.
     */
    private void replaceShortcutsInternal(ArrayList<ShortcutInfo> time, boolean broadCast) {
        ArrayList<ShortcutInfo> info = new ArrayList<ShortcutInfo>();
        info.addAll(time);
        ArrayList<ShortcutInfo> removedInfo = new ArrayList<ShortcutInfo>();
        newShortcuts.clear();
        for (ShortcutInfo tempInfo : shortcuts) {
            if (!time.contains(tempInfo)) {
                removedInfo.add(tempInfo);
            }
        }
        for (ShortcutInfo tempInfo2 : time) {
            if (!shortcuts.contains(tempInfo2)) {
                newShortcuts.add(tempInfo2);
            }
        }
        if ((newShortcuts != null && newShortcuts.size() != 0) || (removedInfo != null && removedInfo.size() != 0)) {
            shortcuts.clear();
            shortcuts.addAll(info);
            // Refilled in place, so the folder info and the container keep pointing at the same
            // list.
            folderInfo.contents = shortcuts;
            folderContainer.setItems(shortcuts);
            adapter.clearViewCache();
            refreshGrid();
            gridView.setScreenChangeListener(this);
            gridView.requestLayout();
            folderData.replaceFolderContents(containerType, folderInfo.itemId, removedInfo, newShortcuts);
            // Their places are stored when the folder closes.
            shortcutsChanged = true;
            if (broadCast) {
                LauncherApplication.dispatchEvent(2, this, 6014, 0, new Object[]{folderInfo,removedInfo,newShortcuts});
            }
        }
    }

    /**
     * Applies folder edits sent through LauncherApplication by message id; params are checked only
     * for presence before casting. Returns true for every id, handled or not.
     */
    @Override
    public boolean handleEvent(Object sender, int msgId, int arg, Object... params) {
        switch (msgId) {
            case 6001:
                if (params != null && params.length > 0) {
                    setFolderTitle(params[0].toString());
                }
                break;
            case 6002:
                if (params != null && params.length > 0) {
                    ShortcutInfo removeInfo = (ShortcutInfo) params[0];
                    removeShortcut(removeInfo);
                }
                break;
            case 6003:
                if (params != null && params.length > 0) {
                    ShortcutInfo shortcutInfo = (ShortcutInfo) params[0];
                    addShortcut(shortcutInfo);
                }
                break;
            case 6004:
                refreshIfPending();
                break;
            case 6005:
                if (params != null && params.length > 0) {
                    applyRename(params);
                }
                break;
            case 6006:
                if (params != null && params.length > 0) {
                    ArrayList<ShortcutInfo> refreshTimes = (ArrayList<ShortcutInfo>) params[0];
                    replaceShortcutsInternal(refreshTimes, false);
                }
                break;
            // 6020 is also the id sendCloseEvents dispatches; here it asks for a delayed close.
            case 6020:
                scheduleDelayedClose(false);
                break;
            case 6007:
                if (params != null && params.length > 0) {
                    ShortcutInfo shortcutInfo = (ShortcutInfo) params[0];
                    removeFromDialog(shortcutInfo);
                }
                break;
            // Removes the given shortcut, then fades the dialog out and closes it without deleting
            // the folder.
            case 1111:
                notifyWorkspace();
                if (params != null && params.length > 0) {
                    ShortcutInfo shortcutInfo = (ShortcutInfo) params[0];
                    removeItem(shortcutInfo);
                }
                fadeOutAndClose();
                break;
            // Removes the given shortcut when it now belongs to another folder, then deletes this
            // folder if nothing is left.
            case 1107:
                if (params != null && params.length > 0) {
                    addShortcutFromEvent(params);
                }
                deleteIfEmpty();
                break;
            case 6013:
                if (params != null && params.length > 0) {
                    ArrayList<ShortcutInfo> replaceInfos = (ArrayList<ShortcutInfo>) params[0];
                    replaceShortcutsInternal(replaceInfos, true);
                }
                break;
            case 6021:
                if (params != null && params.length > 0) {
                    ArrayList<ShortcutInfo> replaceInfos = (ArrayList<ShortcutInfo>) params[0];
                    replaceShortcuts(replaceInfos);
                }
                break;
            // An arg of 0 also clears the launcher view's pending state.
            case 6010:
                eventArg = arg;
                if (eventArg == 0) {
                    LauncherApplication.getInstance().getLauncherView().clearPending();
                }
                break;
            case 6015:
                if (params != null && params.length > 0) {
                    boolean enabled = (Boolean) params[0];
                    setDrawEnabled(enabled);
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * App-drawer folders take the new list wholesale. Elsewhere membership is kept and each
     * existing shortcut whose intent filterEquals a new one's gets its icon, plus its title when
     * the user never set one.
     */
    private void replaceShortcuts(ArrayList<ShortcutInfo> newShortcuts) {
        if (newShortcuts != null) {
            if (containerType == CONTAINER_APPS) {
                if (shortcuts == null) {
                    shortcuts = new ArrayList<ShortcutInfo>();
                }
                shortcuts.clear();
                shortcuts.addAll(newShortcuts);
                folderContainer.setItems(shortcuts);
                adapter.clearViewCache();
                refreshGrid();
            } else {
                if (shortcuts != null) {
                    Intent intent = null;
                    for (ShortcutInfo shortcut : shortcuts) {
                        intent = shortcut.launchIntent;
                        for (ShortcutInfo info : newShortcuts) {
                            if (intent.filterEquals(info.launchIntent)) {
                                shortcut.setIcon(LauncherApplication.getSystemState().getIconForIntent(info.launchIntent));
                                if (!shortcut.hasTitle) {
                                    shortcut.title = info.title;
                                }
                            }
                        }
                    }
                    folderContainer.setItems(shortcuts);
                    adapter.clearViewCache();
                    refreshGrid();

                }
            }
        }
    }

    /**
     * A 100 ms backdrop fade, the grid hidden, the folder kept even if empty, then the cover's
     * close rotation and a close posted 150 ms later.
     */
    private void fadeOutAndClose() {
        sendOpenedEvent();
        Animation fadeOut = FolderAnimations.createDrawableAlphaAnimation(getBackground(), 255, 0);
        fadeOut.setDuration(100);
        startAnimation(fadeOut);
        shouldDeleteIfEmpty = false;
        gridView.setVisibility(INVISIBLE);

        coverCloseAnim.setStartTime(AnimationUtils.currentAnimationTimeMillis());
        coverCloseAnim.setPivot(0, coverView.getHeight());
        animPhase = 1;

        // Wait for animation to finish before removing the view
        handler.removeMessages(MSG_CLOSE_DEFERRED);
        handler.sendEmptyMessageDelayed(MSG_CLOSE_DEFERRED, 150);
    }

    /**
     * Pushes shortcuts to the container only when a refresh was flagged, then clears the flag.
     */
    private void refreshIfPending() {
        if (pendingRefresh) {
            folderContainer.setItems(shortcuts);
            pendingRefresh = false;
        }
    }

    /**
     * The container, data store and grid are updated even when the list was already empty;
     * app-drawer folders then return to edit mode.
     */
    private void removeShortcut(ShortcutInfo info) {
        if (shortcuts != null && shortcuts.size() > 0) {
            shortcuts.remove(info);
        }
        folderContainer.setItems(shortcuts);
        folderData.removeItemFromFolder(containerType,
                folderContainer.getFolderId(), info);
        adapter.clearViewCache();
        refreshGrid();
        if (containerType == CONTAINER_APPS) {
            gridView.enterEditMode();
        }
    }

    /**
     * Removes the shortcut from this dialog when its refId names a folder other than the one
     * tagged on the container.
     */
    private void addShortcutFromEvent(Object[] params) {
        if (params[0] != null && (params[0] instanceof ShortcutInfo)) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) params[0];
            long folderId = shortcutInfo.refId;
            if (((UserFolderInfo)folderContainer.getTag()).itemId != folderId) {
                removeItem(shortcutInfo);
            }
        }
    }

    /**
     * With no shortcuts left, asks the owning container (1 workspace, 2 app drawer, 5 dock) to
     * delete the folder via event 6012.
     */
    public void deleteIfEmpty() {
        if (shortcuts == null || shortcuts.size() <= 0) {
            int screen;
            switch (containerType) {
                case CONTAINER_WORKSPACE:
                    screen = 1;
                    break;
                case CONTAINER_APPS:
                    screen = 2;
                    break;
                case CONTAINER_DOCK:
                    screen = 5;
                    break;
                default:
                    screen = 1;

            }
            LauncherApplication.dispatchEvent(screen, this, 6012, 0, new Object[]{folderContainer});
        }
    }

    /**
     * Unlike removeShortcut it does nothing on an empty list.
     */
    private void removeFromDialog(ShortcutInfo info) {
        if (shortcuts != null && shortcuts.size() > 0) {
            shortcuts.remove(info);
            folderData.removeItemFromFolder(containerType,
                    folderContainer.getFolderId(), info);
            folderContainer.setItems(shortcuts);
            adapter.clearViewCache();
            refreshGrid();
        }
    }

    /**
     * Same as removeFromDialog but leaves the adapter's view cache as it is.
     */
    private void removeItem(ShortcutInfo shortcutInfo) {
        if (shortcuts != null && shortcuts.size() > 0) {
            shortcuts.remove(shortcutInfo);
            folderData.removeItemFromFolder(containerType,
                    folderContainer.getFolderId(), shortcutInfo);
            folderContainer.setItems(shortcuts);
            refreshGrid();
        }
    }

    /**
     * Updates the list, container and store only; the grid is not refreshed here.
     */
    private void addShortcut(ShortcutInfo info) {
        shortcuts.add(info);
        folderContainer.setItems(shortcuts);
        folderData.addItemToFolder(containerType,
                folderContainer.getFolderId(), info);
    }

    /**
     * params[0] is the new title and params[1] the item id as a Long; only the first matching
     * shortcut is renamed and stored. The container and grid are refreshed even when none matched.
     */
    private void applyRename(Object[] params) {
        String title = String.valueOf(params[0]);
        long refId = (Long) params[1];
        if (shortcuts != null && shortcuts.size() > 0) {
            for (int i = 0; i < shortcuts.size(); i++) {
                ShortcutInfo info = shortcuts.get(i);
                if (info.itemId == refId) {
                    info.title = title;
                    info.hasTitle = true;
                    FolderDataManager.getInstance().storeFolderItem(folderInfo.itemId, info);
                    break;
                }
            }
        }
        folderInfo.contents = shortcuts;
        folderContainer.addItems(shortcuts);
        refreshGrid();
    }

    /**
     * Rebinding the adapter recounts the grid's screens, so the indicator is updated after it.
     */
    private void refreshGrid() {
        gridView.setAdapter(adapter);
        pageIndicator.setCount(gridView.getScreenCount());
        pageIndicator.setPosition(gridView.getCurrentScreen());
    }

    /**
     * A fixed id; the rename bundle's "viewid" and showFolderSelect both use 6 as well.
     */
    @Override
    public int getId() {
        return 6;
    }

    /**
     * Draw order: the container copy at endPoint, the children, the cover on top, then the fade-in
     * or fade-out frame.
     */
    @Override
    protected void dispatchDraw(GlCanvas canvas) {
        if (drawEnabled) {
            canvas.save();
            drawContents(canvas);
            canvas.restore();

            // Until the folder is fully open with transitions on, children are drawn unclipped and
            // only the grid's current screen is drawn. Both are restored right after the children
            // draw.
            boolean underlying = readyToClose && transitionEnabled;

            if (!underlying) {
                setClipChildren(false);
                gridView.setScrollerDraws(false);
            }

            // The canvas alpha is saved and set back so backgroundAlpha dims only the children.
            int saveCount = canvas.getAlpha();
            if (backgroundAlpha != 255) {
                canvas.multiplyAlpha(backgroundAlpha);
            }
            super.dispatchDraw(canvas);
            canvas.setAlpha(saveCount);

            if (!underlying) {
                setClipChildren(true);
                gridView.setScrollerDraws(true);
            }
            // Whatever the branch above did, clipping ends at clipAllowed.
            setClipChildren(clipAllowed);

            if (showCover) {
                drawCover(canvas);
            }
            drawTransition(canvas);
        }
    }

    public void setBackgroundAlpha(int value) {
        backgroundAlpha = value;
    }

    public void setClipAllowed(boolean allow) {
        clipAllowed = allow;
    }

    /**
     * Moves the canvas to the folder position plus the icon offsets, with Y negated and
     * rotationAngle applied, then draws the current frame of the open or close rotation.
     */
    private void drawCover(GlCanvas canvas) {
        if (coverView != null) {
            // Translate graphics so the cover is drawn at the folder position
            canvas.translate(endPoint.x + offsetX, -(endPoint.y + offsetY),
                    rotationAngle);

            if (animPhase == 0) {
                coverOpenAnim.drawAnimationFrame(canvas);
            } else {
                coverCloseAnim.drawAnimationFrame(canvas);
            }
        }
    }

    /**
     * Draws the hidden container at endPoint with Y flipped, so the folder looks to stay in place
     * while the real view is invisible.
     */
    private void drawContents(GlCanvas canvas) {
        if (contentVisible) {
            canvas.translateFlipY(endPoint.x, endPoint.y);
            folderContainer.draw(canvas);
        }
    }

    /** Animation methods **/

    private void drawTransition(GlCanvas canvas) {
        if (animState != ANIM_CLOSED) {
            if (animState == ANIM_FADE_IN_END) {
                animState = ANIM_CLOSED;
                dialogBg.setVisibility(VISIBLE);
                handler.removeMessages(MSG_ANIM_STEP);
                handler.sendEmptyMessageDelayed(MSG_ANIM_STEP, 50);
                return;
            }

            if (animStartTime == -1) { // first frame
                animStartTime = AnimationUtils.currentAnimationTimeMillis();
            } // calculate time fraction
            long timePassed = AnimationUtils.currentAnimationTimeMillis() - animStartTime;
            float progress = Math.max(0, Math.min((float) timePassed / animDuration, 1));
            if (animState == ANIM_FADE_IN) {
                drawFadeIn(canvas, progress);
            } else if (animState == ANIM_FADE_OUT) {
                drawFadeOut(canvas, progress);
            }
        }
    }

    /**
     * Scales dialogBg up from scaleFrom to scaleTo while the backdrop alpha climbs from 0 to 150,
     * e.g. progress 0.5 gives scale 0.5 and alpha 75. The final frame jumps to full scale and
     * alpha 255 and shows the box and title. invalidate keeps frames coming until the end state is
     * seen.
     */
    private void drawFadeIn(GlCanvas canvas, float progress) {
        float scale;
        int visual;

        if (progress == progressEnd) { // end of animation
            scale = 1;
            visual = 255;
            animState = ANIM_FADE_IN_END;
            animDuration = 200;
            dialogBg.setVisibility(VISIBLE);
            topLayout.setVisibility(VISIBLE);
        } else { // interpolate
            scale = interpolate(scaleFrom, scaleTo, progress);
            visual = (int) interpolate(0, 150, progress);
        }
        getBackground().setAlpha(visual);
        dialogBg.setLayerAlpha(visual);
        dialogBg.getBackground().setAlpha(visual);

        canvas.save();
        drawScaleFrame(canvas, scale);
        canvas.restore();
        invalidate();
    }

    /**
     * Scales about the point at half of dialogBg's width and height, then draws it directly.
     */
    private void drawScaleFrame(GlCanvas canvas, float scale) {
        canvas.scaleAbout(scale, scale, dialogBg.getWidth() / 2, dialogBg
                .getHeight() / 2);
        drawChild(canvas, dialogBg, getDrawingTime());
    }

    /**
     * The reverse of drawFadeIn: scale shrinks from 1 to 0 and alpha from 255 to 0 while the
     * normal child pass skips the invisible box; the final frame zeroes all alphas and calls
     * finishFolder.
     */
    private void drawFadeOut(GlCanvas canvas, float progress) {
        if (progress == progressEnd) { // end of animation
            // Reset all transparencies to full transparent
            dialogBg.setLayerAlpha(0);
            dialogBg.getBackground().setAlpha(0);
            getBackground().setAlpha(0);
            finishFolder();
        } else { // interpolate
            dialogBg.setVisibility(INVISIBLE);
            float scale = interpolate(scaleTo, scaleFrom, progress);
            int visual = (int) interpolate(255, 0, progress);
            canvas.save();
            dialogBg.setLayerAlpha(visual);
            dialogBg.getBackground().setAlpha(visual);
            drawScaleFrame(canvas, scale);
            canvas.restore();
            invalidate(); // we're not done yet
        }
    }

    /**
     * Linear blend, e.g. from 0 to 150 at 0.4 gives 60.
     */
    private float interpolate(float fromValue, float toValue, float progress) {
        return fromValue + progress * (toValue - fromValue);
    }

    /** Other private methods **/

    private void release(boolean deleteIfEmpty) {
        if (adapter != null) {
            adapter.clearViewCache();
            adapter = null;
        }
        folderInfo = null;
        if (gridView.getChildCount() > 0) {
            gridView.clearFolder(deleteIfEmpty);
        }
        endPoint = null;
        startPoint = null;
        labelPoint = null;
        handler.removeMessages(MSG_CLOSE_DEFERRED);
        handler.removeMessages(MSG_ANIM_STEP);
        handler.removeMessages(MSG_OPEN_DEFERRED);
        launcher.getDragController().setDragHandler(savedDragHandler);
    }

    /** Callbacks **/

    @Override
    public void onDismissedCallback() {
        if (closeRequested) {
            animateItemsOut();
        }

        if (fadeOutPending) {
            fadeOutPending = false;
            fadeOutAndClose();
        }
    }

    @Override
    public void onGLViewEvent(GLView view) {
        gridView.setScreenChangeListener(null);
        int pageCount = gridView.getScreenCount();
        int lastPage = pageCount - 1;
        gridView.setSecondaryListener(new UserFolderCallback(this));
        // Jump first, removal later
        if (lastPage != gridView.getCurrentScreen()) {
            gridView.gotoScreen(lastPage);
        } else {
            gridView.removeStaleIcons(newShortcuts);
        }
    }

    // Event methods

    public void setDrawEnabled(boolean enabled) {
        drawEnabled = enabled;
        invalidate();
    }

    public void updatePageIndicator(int offset, int numScreens) {
        if (pageIndicator != null) {
            pageIndicator.setScrollPosition(offset, numScreens);
        }
    }

    /**
     * Passes both the reported page and the grid's current screen to the background.
     */
    public void onPageChanged(int page) {
        dialogBg.setModeAndOffset(page, gridView.getCurrentScreen());
    }

    // key methods

    public int getAnimState() {
        return animState;
    }

    public FolderViewContainer getFolderContainer() {
        return folderContainer;
    }

    /**
     * Called when the add icon's animation ends: restores clipping, lets touches through again and
     * opens the folder selection.
     */
    @Override
    public void onFinished() {
        setClipAllowed(true);
        addPending = false;
        sendStateEvents();
    }



    /**
     * Posts an auto close only when the folder is fully open, still dismissible and no close is
     * underway, replacing any earlier one; the message carries appLaunched and fires after 800 ms.
     * Returns true in every case.
     */
    public boolean scheduleDelayedClose(boolean appLaunched) {
        if (readyToClose && canDismiss && !closePending) {
            handler.removeMessages(MSG_AUTO_CLOSE);
            Message msg = Message.obtain();
            msg.obj = appLaunched;
            msg.what = MSG_AUTO_CLOSE;
            handler.sendMessageDelayed(msg, 800);
        }
        return true;
    }

    /**
     * App-drawer folders send 6020 to target 2; workspace folders send 6020 to 1 and 2012 to 5;
     * dock folders send 6020 to 1 and 5.
     */
    private void sendCloseEvents() {
        if (containerType == CONTAINER_APPS) {
            LauncherApplication.dispatchEvent(
                    2, this,
                    6020, 0, new Object[]{null});
        } else if (containerType == CONTAINER_WORKSPACE) {
            LauncherApplication.dispatchEvent(
                    1, this,
                    6020, 0, new Object[]{null});
            LauncherApplication.dispatchEvent(
                    5, this,
                    2012, 0, new Object[]{null});
        } else if (containerType == CONTAINER_DOCK) {
            LauncherApplication.dispatchEvent(
                    1, this,
                    6020, 0, new Object[]{null});
            LauncherApplication.dispatchEvent(
                    5, this,
                    6020, 0, new Object[]{null});
        }
    }

    /**
     * closePending is set first so no auto close is queued during the close. With the folder
     * selection visible, or without animation, the folder finishes at once with drawing
     * re-enabled. Animated app-drawer folders fade the whole view over 500 ms under
     * UserFolderCloseListener; others dismiss an idle open popup menu and animate the icons back,
     * which does nothing while the grid scrolls or after dismissal has begun.
     */
    final void close(boolean animate) {
        closePending = true;
        if (!launcher.getFolderSelect().isVisible()) {
            if (animate) {
                if (containerType == CONTAINER_APPS) {
                    notifyWorkspace();
                    sendCloseEvents();
                    Animation fadeOut = FolderAnimations.startViewAlphaAnimation(this, 255, 0);
                    fadeOut.setDuration(500);
                    fadeOut
                            .setAnimationListener(new UserFolderCloseListener(this));
                } else {
                    if (launcher.getPopupMenu().isMenuOpened() && !launcher.getPopupMenu().isAnimating()) {
                        launcher.getPopupMenu().dismissAll(animate);
                    }
                    animateItemsOut();
                }
            } else {
                setDrawEnabled(true);
                notifyWorkspace();
                sendCloseEvents();
                finishFolder();
            }
        } else {
            setDrawEnabled(true);
            notifyWorkspace();
            sendCloseEvents();
            finishFolder();
        }
    }
}
