/*
 * Runs the launcher's bottom dock as a GL view that owns one DockLayout child. It keeps the sorted
 * list of dock item records in step with the slot views through viewInfoMap, which maps each view
 * to its DockItemInfo. A long press plays LongClickIconAnim, and if the touch is still down when
 * it ends, the view goes to the DragController. Drops are sorted by DockDropController.dropState
 * into insert, move, folder-creation or add-to-folder paths, which update the editor, the data
 * store and the dock layer. Paths that animate the landing defer the drop, and onAnimationEnd
 * completes it with the stored dragAccepted result. Vertical flings and drags switch the dock
 * among states 0, 1 and 2, each of which resizes dockBounds, and application events arrive through
 * handleEvent.
 */
package com.go.launchershell.dock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;

import com.go.data.DockItemInfo;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.SystemShortcut;
import com.go.data.UserFolderInfo;
import com.go.framework.DockDataHandler;
import com.go.framework.MessageHandler;
import com.go.framework.IconCache;
import com.go.framework.LauncherApplication;
import com.go.gl.Cleanable;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.RotateAnimation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.render.GlCanvas;
import com.go.gl.render.SpriteDrawable;
import com.go.gl.scroller.FastVelocityTracker;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLOnClickListener;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewFilter;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLTextViewWrapper;
import com.go.gl.widget.ext.FinishListener;
import com.go.gl.widget.ext.GLModel3DView;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.launchershell.LauncherHost;
import com.go.launchershell.R;
import com.go.launchershell.gowidget.WidgetConfig;
import com.go.launchershell.RenameDialogActivity;
import com.go.launchershell.gesture.DragEventListener;
import com.go.launchershell.gesture.DragSource;
import com.go.launchershell.animations.DelGLViewAnim;
import com.go.launchershell.animations.LongClickIconAnim;
import com.go.launchershell.animations.PopAnimFactory;
import com.go.launchershell.appdrawer.Appdrawer;
import com.go.launchershell.drag.DragController;
import com.go.launchershell.drag.DragListener;
import com.go.launchershell.drag.DropTarget;
import com.go.launchershell.drag.DragLocation;
import com.go.launchershell.drag.DragView;
import com.go.launchershell.drag.DropListener;
import com.go.launchershell.folder.FolderAnimations;
import com.go.launchershell.folder.FolderListener;
import com.go.launchershell.folder.FolderUpdateCallback;
import com.go.launchershell.folder.FolderViewContainer;
import com.go.launchershell.folder.UserFolderDialog;
import com.go.launchershell.multiselect.MultiSelectManager;
import com.go.launchershell.popupmenu.ItemClickListener;
import com.go.launchershell.popupmenu.PopupMenuHelper;
import com.go.launchershell.pref.glmenu.MenuContainer;
import com.go.launchershell.preview.Preview;
import com.go.launchershell.workspace.Workspace;
import com.go.utils.DisplayUtils;
import com.go.utils.ToastHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * One instance serves as click and long-press filter, drag source, drop target, animation and
 * finish callback, folder callback and application message handler. The constructor registers it
 * with LauncherApplication for those messages.
 */
public class Dock extends GLLinearLayout implements MessageHandler, AnimationCallback, GLViewFilter, GLOnClickListener, FinishListener,
                                                    DragEventListener, DockPageListener, DragListener, DropListener, DropTarget, FolderUpdateCallback,
                                                    ItemClickListener {
    /**
     * The only child added by initDock. Its dock layer holds one view per slot, and its animation
     * state is what isDockBusy reports.
     */
    private DockLayout dockLayout;
    /**
     * Base height from DockMetrics times dockScale, computed once in initDock. onLayout and
     * onSizeChanged measure from the bottom by this amount.
     */
    private int dockHeight;
    private DockMetrics dockMetrics;
    /**
     * Raw list of DockItemInfo records, sorted by index in setItems. dockModel and DockPruner
     * change it in place, and refreshIndices keeps each record's index equal to its view's child
     * position.
     */
    private ArrayList items;
    private DockEditor dockModel;
    private Preview preview;
    /**
     * Weak so the dock does not keep the launcher alive. get() may return null, so most uses check
     * the result, and cleanup sets the reference itself to null.
     */
    protected WeakReference launcherRef;
    private DragController dragController;
    private float dockScale = 1.0f;
    /**
     * Empty, zero-sized view inserted into the dock layer to hold a slot while a folder drop
     * animates. onFolderClosed removes it and, when one was present, shuffles the other slots into
     * place.
     */
    private GLView placeholderView;
    /**
     * Half the difference between the folder icon dimension and the app icon size, set in
     * initDock. It is static, so every Dock instance shares it.
     */
    public static int folderIconInset;
    /**
     * Window position where a dragged view should land. computeDropPosition and the onDrop
     * branches set it; animateDropToDock and onDragDone read it.
     */
    private int dropX;
    private int dropY;
    /**
     * Horizontal padding that centres an app icon in a fifth of the screen width. Example: a width
     * of 1080 and an icon of 144 give (216 - 144) / 2 = 36.
     */
    public static int cellInset;
    /**
     * Drawn at dragX, dragY by dispatchDraw during a drag fade. Released in cleanup.
     */
    private SpriteDrawable folderIcon;
    // Current dock state
    private int dockState = 1;
    // The index of the pressed item
    private int pressedIndex = -1;
    /**
     * Persistence for dock records, taken from the application model. It receives renames and
     * folder content changes.
     */
    private DockDataHandler dataStore;
    // The pressed item
    private GLView pressedView;
    // A view that has been added to the dock but stays invisible until the drop animation ends
    private GLView pendingView;
    /**
     * Tracks the hover index, target index and drop state during a drag. It shares viewInfoMap
     * with this class, passed in the constructor, so both see the same view-to-record mapping.
     */
    private DockDropController dropTracker;
    private int[] locationBuf = new int[2]; // scratch pad
    // Fling variables
    FastVelocityTracker velocityTracker = new FastVelocityTracker();
    /**
     * Fling limits in pixels per second from ViewConfiguration. onTouchEvent caps the measured
     * velocity at the maximum and compares it against the minimum to pick a fling direction.
     */
    int maxFlingVelocity, minFlingVelocity;
    /**
     * Set to 2 once a vertical move passes the touch slop in onTouchEvent, and back to 0 when the
     * gesture is released. onInterceptTouchEvent keeps a down only when it is already 2.
     */
    int touchMode;
    /**
     * Last touch point, overwritten on each event onTouchEvent receives. The difference in y
     * between events feeds dockLayout.onScroll.
     */
    int lastTouchX, lastTouchY, dragOffset;
    /**
     * Start of the gesture. It is reset to the current point when dragging mode begins, so later
     * direction tests measure from there.
     */
    int downX, downY;
    int xVelocity, yVelocity;
    /**
     * False from a down until the matching up or cancel has been processed, so moves are tracked
     * and the release is handled at most once per gesture.
     */
    boolean touchHandled = true;
    /**
     * Public flag read by dispatchDraw to fade the folder icon in at dragX, dragY.
     */
    public boolean dragging = false;
    /**
     * Set by event 6008 when the dock hides for a folder. getHitRect reports an empty rect until
     * resetState clears it.
     */
    boolean hitRectHidden = false;
    /**
     * Set by event 6018 together with openFolder.
     */
    boolean folderOpenPending = false;

    /**
     * Canvas position for the folder icon fade. The folder-creation paths also start their folder
     * drag view from here.
     */
    public int dragX;
    public int dragY;
    /**
     * Start time of the icon fade in dispatchDraw, in AnimationUtils milliseconds.
     */
    public long animStartTime;
    /**
     * When it is 1 and no drag is running, dispatchDraw fades the folder icon out. The
     * folder-creation paths set it to 0.
     */
    public int animState = 0;
    /**
     * Folder view being created, filled or deleted. The folder drop paths set it, and so do events
     * 6012 and 6018.
     */
    FolderViewContainer openFolder;
    /**
     * Alpha the fade-in reached, with fadeDuration holding the elapsed time capped at 300 ms. The
     * fade-out starts from these values, so it runs as long as the fade-in did.
     */
    private int fadeAlpha;
    private int fadeDuration;
    /**
     * Shared 0 by 0 layout params for every view inserted into the dock layer from this class.
     */
    private ViewGroup.LayoutParams emptyLayoutParams;
    /**
     * While true, dispatchTouchEvent returns false without passing the touch on. unlockScroll,
     * event 2009 and resetState clear it.
     */
    private boolean scrollLocked = false;

    /**
     * Animate Dock items when drop is completed
     */
    private Animation dropAnim;
    /**
     * Set by an up or cancel while the long-click animation runs. onAnimationEnd then bounces the
     * icon back instead of starting a drag.
     */
    private boolean longPressCanceled = false;
    private Animation longClickAnim;
    /**
     * Maps each slot view to its DockItemInfo. Paths that add, replace or remove slot views update
     * it, and refreshIndices writes child order back into the records through it.
     */
    private HashMap viewInfoMap;
    /**
     * True while a click launch, drop or folder animation runs. dispatchTouchEvent stops passing
     * touches to children while it is set.
     */
    boolean animating = false;
    /**
     * Result of the last onDrop. onAnimationEnd uses it to complete the drop the controller
     * deferred.
     */
    private boolean dragAccepted = false;
    /**
     * Reset to 0 and then raised once per started slide animation in animateShuffle and the
     * cancelled branch of onDragDone.
     */
    int animatingCount;
    private Animation deleteAnim;
    /** The slot whose menu opens when its drop animation ends. */
    private GLView menuAnchor;
    /**
     * Set by event 1126. When it is 2, dispatchDraw draws nothing, children included.
     */
    private int mode = 0;
    /**
     * Whole-dock alpha set by setDockAlpha. At 255 the extra multiply in dispatchDraw is skipped.
     */
    private int alpha = 255;
    /**
     * Touchable band of the dock. It serves as the hit rect, as the touch filter in
     * dispatchTouchEvent and as the test in onDragExit for whether a drag really left.
     */
    private Rect dockBounds = new Rect();
    /**
     * Down point used by onInterceptTouchEvent to measure how far a move has travelled.
     */
    int interceptDownX;
    int interceptDownY;
    /**
     * Band heights for the expanded states 1 and 2 and for the collapsed state 0. They are
     * computed in onSizeChanged and applied in onDockIndexSettled and resetState.
     */
    private int dockHeightExpanded;
    private int dockHeightCollapsed;
    /**
     * Flag indicating if a folder deletion animation is in progress.
     */
    private boolean deleteInProgress = false;

    /**
     * Constructor for inflated views
     */
    public Dock(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers for application events delivered to handleEvent. onDetachedFromWindow removes
        // the registration.
        LauncherApplication.addListener(this);
        dockModel = new DockItemEditor();
        viewInfoMap = new HashMap();
        // The tracker gets the same map instance, so its changes to slot views are seen here as
        // well.
        dropTracker = new DockDropController(viewInfoMap);
        dropTracker.setDock(this);
        dataStore = LauncherApplication.getModel().getDockLoader();
        emptyLayoutParams = new ViewGroup.LayoutParams(0, 0);
        // initDock needs the context and dockScale. It builds the DockLayout child and sets the
        // static geometry.
        initDock(mContext);
        // The touch lock is global, so a new dock clears it; otherwise dispatchTouchEvent would
        // swallow every touch.
        DockSettings.touchLocked = false;
    }

    public void setLauncher(LauncherHost theLauncher) {
        launcherRef = new WeakReference(theLauncher);
    }

    private void initDock(Context context) {
        // Retrieve the host dimensions and scale
        dockMetrics = new DockMetrics();
        dockMetrics.init(context);
        // Example: a base height of 200 at dockScale 1.0 gives 200.
        dockHeight = (int) (dockMetrics.baseHeight * dockScale);

        // Create the dock layout view and it's content
        dockLayout = new DockLayout(getContext());
        addView(dockLayout);
        dockLayout.setStateListener(this);
        dockLayout.showEditLayer();

        // Fling velocity thresholds
        final ViewConfiguration vc = ViewConfiguration.get(mContext);
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();

        // Geometry
        folderIcon = new SpriteDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.folder_icon));
        float iconSize = getResources().getDimension(R.dimen.app_icon_size);
        // Example: a folder dimension of 160 and an icon size of 144 give an inset of 8.
        folderIconInset = (int) ((getResources().getDimension(R.dimen.folder_icon) - iconSize) / 2f);
        cellInset = (int) ((DisplayUtils.screenWidth / 5 - iconSize) / 2f);
    }

    /**
     * Populates the dock with items
     * @param dockItems - A list of DockItemInfo objects
     */
    public void setItems(ArrayList dockItems) {
        items = dockItems;
        // Sorting by index first makes list order match slot order before populate builds the
        // views and fills viewInfoMap.
        Collections.sort(items, new DockItemIndexComparator());
        dockLayout.populate(this, viewInfoMap, dockItems);
        // The tracker is pointed at the dock layer only after populate has filled it with the new
        // slot views.
        dropTracker.setDockLayout(dockLayout.getDockLayer());
    }

    /**
     * Removes the given items: DockPruner updates items, viewInfoMap and the data store, and fills
     * removed with the views to discard. When the pruner returns true, layout animation is turned
     * off and the remaining slots slide into place. Otherwise the whole dock layer is made
     * invisible before the views go.
     */
    public void removeItems(ArrayList toRemove) {
        ArrayList removed = new ArrayList();
        boolean removeEntireFolder = DockPruner.pruneDockItems(items, viewInfoMap, dockLayout.getDockLayer(), toRemove, dataStore, removed);
        // With nothing removed there is nothing to detach, hide or animate.
        if (removed.size() > 0) {
            DockLinearLayout dl = dockLayout.getDockLayer();
            if (removeEntireFolder) {
                dl.setLayoutAnimationEnabled(false);
            } else {
                dl.setVisibility(GLView.INVISIBLE);
            }
            for (Object o : removed) {
                GLView view = (GLView) o;
                dl.removeView(view);
                // Each view is cleaned up only after it has left the layer.
                view.cleanup();
            }
            if (removeEntireFolder) {
                animateShuffle();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // ratio is the expanded band height in pixels, and the band sits just above the bottom
        // dockHeight strip. Example: h 1920, dockHeight 200 and ratio 300 give a top of 1420 and a
        // bottom of 1720.
        float ratio = dockMetrics.expandedBase * dockScale;
        dockHeightExpanded = (int) ratio;
        // The collapsed height is a fixed fraction of the view height. Example: h 1920 gives (int)
        // (733.44 / 2) = 366.
        dockHeightCollapsed = (int) (h * 0.38200003F / 2.0F);
        dockBounds.set(0, (int) (h - dockHeight - ratio), w, (int) (h - dockHeight));
        dockLayout.setDragRange(dockHeightExpanded);

        // Geometry
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.folder_icon);
        // The folder icon is sized here in pixels so dispatchDraw can draw it at dragX, dragY
        // without further setup.
        folderIcon.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
    }

    /**
     * Adds fade in and fade out animating support.
     */
    @Override
    protected void dispatchDraw(GlCanvas canvas) {
        // Mode 2 hides the whole dock, children included.
        if (mode != 2) {
            // The alpha is saved so the fade multiplications below do not carry over into the
            // children's drawing.
            final int clipSave = canvas.getAlpha();

            // During a drag the folder icon fades in over 300 ms. The alpha reached and the time
            // spent are stored so a later fade-out can mirror them.
            if (dragging) {
                // Fade in the folder icon at the drag position
                canvas.translateFlipY(dragX, dragY);

                final int duration = 300;
                long elapsed = AnimationUtils.currentAnimationTimeMillis() - animStartTime;
                // Example: 150 ms after animStartTime, t is 0.5, fadeAlpha is 127 and fadeDuration
                // is 150.
                float t = Math.min(elapsed / (float) duration, 1);
                fadeDuration = (int) Math.min(elapsed, duration);
                fadeAlpha = (int) (255 * t);
                canvas.multiplyAlpha(fadeAlpha);
                folderIcon.attachTo(canvas);

                canvas.translateFlipY(-dragX, -dragY);
            } else if (animState == 1) {
                // Fade out the folder icon
                float t = (float) (AnimationUtils.currentAnimationTimeMillis()
                        - animStartTime)
                        / fadeDuration;
                // Fade-out over fadeDuration, starting from fadeAlpha. Example: fadeAlpha 127,
                // fadeDuration 150 and 75 ms elapsed give t 0.5 and an alpha of 63. At t 1 nothing
                // is drawn and fadeDuration drops to 0.
                t = Math.min(t, 1.0f);
                if (t == 1.0f)
                    fadeDuration = 0;
                else {
                    canvas.translateFlipY(dragX, dragY);

                    canvas.multiplyAlpha((int) ((1.0f - t) * fadeAlpha));
                    folderIcon.attachTo(canvas);

                    canvas.translateFlipY(-dragX, -dragY);
                }
            }

            // The saved alpha is restored first. Then the whole-dock alpha is applied to the
            // children and restored again after they draw.
            canvas.setAlpha(clipSave);
            if (alpha != 255) {
                canvas.multiplyAlpha(alpha);
            }
            super.dispatchDraw(canvas);
            if (alpha != 255) {
                canvas.setAlpha(clipSave);
            }
        }
    }

    public void setDockAlpha(int da) {
        alpha = da;
    }

    /**
     * Lays out each child of Dock
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        final int childWidth = r - l;
        // Each child spans from bottomPadding plus dockHeight above the bottom down to dockHeight
        // above the bottom. Example: a height of 1920, bottomPadding 100 and dockHeight 200 give
        // top 1620 and bottom 1720.
        int childTop = (int) (b - t - dockMetrics.bottomPadding - dockHeight);
        int dh = (int) (b - t - dockHeight);
        if (childCount > 0) {
            for (int index = 0; index < childCount; index++) {
                final GLView child = getChildAt(index);

                if (child != null) {
                    final int vis = child.getVisibility();
                    if (vis != GLView.GONE) {
                        // Child n starts n full widths to the right, so children sit side by side
                        // and index 0 starts at the left edge.
                        int dt = index * childWidth;
                        child.layout(dt, childTop, dt + childWidth, dh);
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Tap on a slot. A shortcut whose intent matches the action string below starts its icon
     * animation and launches at once. Other shortcuts record the view and wait for their 3D
     * model's end listener, onFinished, to launch. A folder opens the folder dialog above itself.
     * Taps are ignored while the dock or preview is busy, or while dockLayout reports isOffDock.
     */
    @Override
    public void onClick(GLView v) {
        ensurePreview();
        if (isDockBusy() || (preview != null && preview.isBusy())) {
            return;
        }
        if (dockLayout.isOffDock()) {
            return;
        }

        Object tag = v.getTag();
        if (tag != null) {
            LauncherHost launcher = (LauncherHost) launcherRef.get();
            if (tag instanceof ShortcutInfo) {
                ShortcutInfo shortcutInfo = (ShortcutInfo) tag;
                Intent intent = shortcutInfo.launchIntent;
                // Shortcuts with this action start the icon animation with no listener and launch
                // immediately.
                if (launcher != null && "com.jiubang.intent.action.SHOW_FUNCMENU".equals(intent.getAction())) {
                    ((DockIconLayout) v).start((FinishListener) null);
                    launcher.launchIntent(intent, null);
                } else {
                    // For other shortcuts, onFinished launches pressedView's intent and clears
                    // animating when the model's animation ends.
                    pressedView = v;
                    animating = true;
                    if (v instanceof GLModelIconView) {
                        ((GLModel3DView) v.findViewById(R.id.model)).setEndListener(this);
                    }
                }
            } else if (tag instanceof UserFolderInfo) {
                // Broadcasts event 1113 before the folder dialog opens.
                LauncherApplication.dispatchEvent(1, this, 1113, 0, new Object[]{null});

                FolderViewContainer folder = (FolderViewContainer) v;
                folder.getLocationInWindow(locationBuf);
                if (launcher != null) {
                    // The dialog anchor is the folder's window x, and its window y shifted by the
                    // content top less 8 dp. Example: a content top of 100 with 8 dp equal to 24
                    // px gives an offset of 76.
                    int offset = dockLayout.getContentTop() - DisplayUtils.dpToPx(8.0F);
                    ((UserFolderDialog) launcher.getViewAt(6)).show(folder, new PointF(locationBuf[0], offset + locationBuf[1]));
                }
            }
        }
    }

    /**
     * Long-press filter for slot views; it returns true on every path. For a dock item other than
     * a shortcut with the action string, it records the pressed slot as the drag target and starts
     * the long-click animation, whose end starts the drag.
     */
    @Override
    public boolean accept(GLView v) {
        ensurePreview();
        if (isDockBusy() || (preview != null && preview.isBusy())) {
            return true;
        }
        if (dockLayout.isOffDock()) {
            return true;
        }
        Object tag = v.getTag();
        if (tag != null && tag instanceof ItemInfo) {
            Intent intent;
            if (tag instanceof ShortcutInfo) {
                ShortcutInfo shortcutInfo = (ShortcutInfo) tag;
                intent = shortcutInfo.launchIntent;
                if ("com.jiubang.intent.action.SHOW_FUNCMENU".equals(intent.getAction())) {
                    return true;
                }
            }

            pressedView = v;
            // The slot index tag, written by refreshIndices and onDragDone, becomes the tracker's
            // target, so a drop that does not move the item lands back on this slot.
            pressedIndex = (Integer) v.getTag(R.integer.dock_index);
            dropTracker.targetIndex = pressedIndex;
            // Cleared at the start of each long press. An up or cancel sets it again before the
            // animation ends.
            longPressCanceled = false;
            longClickAnim = new LongClickIconAnim(false);
            longClickAnim.setAnimationListener(this);
            v.startAnimation(longClickAnim);
            ToastHelper.showTipOnce(R.string.tips_drag_out_for_select);
        }
        return true;
    }

    public void setDragController(DragController controller) {
        dragController = controller;
    }

    /**
     * Drag-source callback at the end of a drag. A completed drop from a source that is not a Dock
     * removes a record and the pressed view. A drop that did not complete, from a source other
     * than this dock, slides the slots back and gives the controller the return point. When this
     * dock is the source, it only renumbers.
     */
    @Override
    public void onDragDone(Object dragSource, Object dragInfo, boolean isDropCompleted, DragLocation location) {
        if (dragInfo instanceof WidgetConfig) {
            // A GO widget's style dragged from the edit panel's widget page: no dock item moved.
            return;
        }
        if (isDropCompleted) {
            // Remove the dragged view from the dock and update the db
            if (!(dragSource instanceof Dock) && dockModel != null) {
                dockModel.saveItems(items);
                // Check to see if dropped on the delete bar
                if (dockModel.findItemByIndex(items, -1) != null) {
                    dockModel.removeItemAt(items, -1, false);
                } else {
                    dockModel.removeItemAt(items, dropTracker.targetIndex, true);
                }
                removePressedView();
            }
        } else {
            // Cancelled drop from elsewhere: indices are rewritten from child order, and each
            // visible slot slides from its cell column back to its laid-out position over 400 ms.
            dropTracker.resetDragCounts();
            if (dragSource != this) {
                int totals = dockLayout.getItemCount();
                dockLayout.getDockLayer().setLayoutAnimationEnabled(false);
                dockLayout.getDockLayer().prepareTargets(totals);
                animatingCount = 0;
                for (int i = 0; i < totals; i++) {
                    GLView v = dockLayout.getDockLayer().getChildAt(i);
                    if (v != null) {
                        v.setTag(R.integer.dock_index, i);
                        DockItemInfo dockInfo = (DockItemInfo) viewInfoMap.get(v);
                        if (dockInfo != null) {
                            dockInfo.index = i;
                        }
                        if (v.isVisible()) {
                            DockCell cell = (DockCell) v.getTag(R.integer.dock_view_left);
                            // The slide starts at the cell column minus the current left and ends
                            // at 0. Example: column 216 and left 0 start the view 216 px to the
                            // right and move it left.
                            TranslateAnimation translateAnimation = new TranslateAnimation(cell.column - v.getLeft(), 0, 0, 0);
                            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                            translateAnimation.setDuration(400);
                            translateAnimation.setFillAfter(true);
                            translateAnimation.setAnimationListener(new DockAnimationEndListener(this));
                            v.startAnimation(translateAnimation);
                            animatingCount++;
                        }
                    }
                }
                // Return point for the dragged view: dropX, dropY as last set by
                // computeDropPosition or onDrop.
                location.setLocation(dropX, dropY);
                location.setIndex(400);
            } else {
                refreshIndices();
            }
        }
        // Both outcomes forget the pressed slot.
        pressedView = null;
        pressedIndex = -1;
    }

    @Override
    public void onDragBegin(DropListener dragTarget, Object data, int dragReason) {
    }

    @Override
    public void onDragEnd() {
    }

    @Override
    public void onDragEnter(DropListener source, int x, int y, int xOffset,
            int yOffset, DragView dragView, Object dragInfo) {
        // Tracking starts from the current target index, which accept set from the pressed slot.
        // Layout animation is turned on so slots move smoothly as the gap opens.
        dropTracker.onDragStart(source, dropTracker.targetIndex, x, y, dragView, dragInfo);
        dockLayout.getDockLayer().setLayoutAnimationEnabled(true);
    }

    @Override
    public void onDragOver(DropListener source, int x, int y, int xOffset,
            int yOffset, DragView dragView, Object dragInfo) {
        // Don't interfere with onDragExit's cleanup
        if (!dropTracker.isAnimating()) {
            ItemInfo info = null;
            if (dragInfo != null && dragInfo instanceof ItemInfo) {
                info = (ItemInfo) dragInfo;
            }
            // Type 4 items are not tracked over the dock, since onDrop turns them away.
            if (info != null && info.itemType != 4) {
                dropTracker.onDragMove(source, dropTracker.targetIndex, x, y, xOffset, yOffset, info);
            }
        }
    }

    /**
     * Finishes a drop on the dock according to the tracker's dropState. State 1 adds a new slot;
     * from the dock, state 1 and unlisted states move the pressed slot. State 2 makes a folder
     * from two items and state 3 puts the item into an existing folder. States 0 and -1 add no
     * slot. The do-while(false) block lets the early rejections break to the common return.
     */
    @Override
    public boolean onDrop(DropListener source, int x, int y, int xOffset,
            int yOffset, DragView dragView, Object dragInfo, DragLocation outLocation) {
        boolean accepted = true;
        do {
            if (!(dragInfo instanceof ItemInfo)) {
                // Do not allow the user to drag files onto the dock
                accepted = false;
                break;
            }
            // Type 4 items are refused, and a Workspace source gets the drop back through
            // dropFromDock.
            if (((ItemInfo) dragInfo).itemType == 4) {
                // Don't let the user drop widgets onto the dock
                if (source instanceof Workspace) {
                    ((Workspace) source).dropFromDock(x, y, xOffset, yOffset, dragView, dragInfo, this);
                }
                accepted = false;
                break;
            }
            ShortcutInfo shortcutInfo = null;
            if (dragInfo instanceof ShortcutInfo) {
                shortcutInfo = (ShortcutInfo) dragInfo;
            }
            // Read before the reset, so a state of 0 and its slot are still acted on below.
            int dropState = dropTracker.dropState;
            int index = dropTracker.targetIndex;
            if (dropState == 0) {
                dropTracker.resetDragCounts();
            }
            dropTracker.clearFolderHover();

            // Only states other than 0 and -1 count as accepted. The state 3 paths can still turn
            // this to false when the folder declines drops.
            accepted = (dropState != 0 && dropState != -1);

            if (source == this) {
                // Comes from the Dock; let go where it was pressed, its menu opens as it lands.
                menuAnchor = dragController.isHeld() ? pressedView : null;
                // centerPos is the drag view's origin, the touch point less its offset. Example: x
                // 500 and xOffset 60 give 440.
                int[] centerPos = new int[2];
                centerPos[0] = x - xOffset;
                centerPos[1] = y - yOffset;
                if (dropState == 2) {
                    createFolderFromMove(shortcutInfo, index, dragView, centerPos);
                } else if (dropState == 3) {
                    accepted = moveShortcutToFolder(outLocation, dragInfo, index, dragView, centerPos);
                } else if (dropState == 0) {
                    // Index -1 in state 0: records from the last counted slot down to the pressed
                    // slot each move one place right, and the record parked at -1 takes the
                    // pressed slot. Example: count 4 and pressed 1 move indices 3, 2 and 1 to 4, 3
                    // and 2.
                    if (index == -1) {
                        for (int i = dropTracker.getCurrentCount() - 1; i >= pressedIndex; i--) {
                            DockItemInfo info = dockModel.findItemByIndex(items, i);
                            info.index = i + 1;
                        }
                        DockItemInfo info = dockModel.findItemByIndex(items, -1);
                        info.index = pressedIndex;
                        dockModel.saveItems(items);
                    } else if (index != pressedIndex) {
                        dockModel.saveItems(items);
                        insertPressedAt(index);
                        DockLinearLayout dl = dockLayout.getDockLayer();
                        DockHitInfo ldh = (DockHitInfo) dl.getHitInfos().get(index);
                        Rect bounds = ldh.targetRect;
                        // Example: left 200, perspectiveScale 0.9 and horizontalOffset 54 give
                        // dropX 234.
                        dropX = Math.round(bounds.left * dockLayout.perspectiveScale + dockLayout.horizontalOffset);
                        dropY = bounds.top + dockLayout.getContentTop();
                    }
                    // The controller waits for the landing animation; onAnimationEnd completes the
                    // drop with dragAccepted.
                    dragController.setDeferred(true);
                    animateDropToDock(dragView, x, y, xOffset, yOffset, dropX, dropY, source);
                } else {
                    // Other states from the dock move the slot the same way. When the target is
                    // the pressed slot, the view flies back to the unchanged dropX, dropY.
                    if (pressedIndex != index) {
                        dockModel.saveItems(items);
                        insertPressedAt(index);
                        DockLinearLayout dl = dockLayout.getDockLayer();
                        DockHitInfo ldh = (DockHitInfo) dl.getHitInfos().get(index);
                        Rect bounds = ldh.targetRect;
                        dropX = Math.round(bounds.left * dockLayout.perspectiveScale + dockLayout.horizontalOffset);
                        dropY = bounds.top + dockLayout.getContentTop();
                    }
                    dragController.setDeferred(true);
                    animateDropToDock(dragView, x, y, xOffset, yOffset, dropX, dropY, source);
                }
            } else {
                // Comes from the Launcher
                int[] centerPos = new int[2];
                centerPos[0] = x - xOffset;
                centerPos[1] = y - yOffset;
                // A new item from elsewhere is inserted into the model and added to the layer
                // hidden. The drag view then flies into the slot, and the end of that flight
                // reveals it.
                if (dropState == 1) {
                    addItemAtIndex(dragInfo, index);
                    DockLinearLayout dl = dockLayout.getDockLayer();
                    DockHitInfo ldh = (DockHitInfo) dl.getHitInfos().get(index);
                    Rect bounds = ldh.targetRect;
                    dropX = Math.round(bounds.left * dockLayout.perspectiveScale + dockLayout.horizontalOffset);
                    dropY = bounds.top + dockLayout.getContentTop();
                    dragController.setDeferred(true);
                    animateDropToDock(dragView, x, y, xOffset, yOffset, dropX, dropY, source);
                } else if (dropState == 2) {
                    createFolderFromDrop(shortcutInfo, index, dragView, centerPos);
                } else if (dropState == 3) {
                    accepted = addShortcutsToFolder(outLocation, shortcutInfo, index, dragView, centerPos);
                } else if (dropState == 0 || dropState == -1) {
                    if (dropState == -1) {
                        ToastHelper.showTipOnce(R.string.tips_dock_full);
                    }
                    // Remove the placeholder
                    if (dropTracker.getCurrentCount() != dockLayout.getItemCount()) {
                        int num = dropTracker.getCurrentCount();
                        for (int i = index + 1; i < num; i++) {
                            DockItemInfo itemInfo = dockModel
                                    .findItemByIndex(items, i);
                            itemInfo.index = i - 1;
                        }
                        dockModel.saveItems(items);
                        refreshIndices();
                    }
                    // Then a Workspace source gets the drag back.
                    if (source instanceof Workspace) {
                        ((Workspace) source).dropFromDock(x, y, xOffset, yOffset, dragView, dragInfo, this);
                    }
                }
            }
            dragAccepted = accepted;
        } while (false);

        return accepted;
    }

    @Override
    public void onDragExit(DropListener source, int x, int y, int xOffset,
            int yOffset, DragView dragView, Object dragInfo) {
        Rect dockBounds = this.dockBounds;
        // Any pending drop state is cleared on exit.
        dropTracker.dropState = 0;
        // An exit still inside dockBounds only clears the highlight and renumbers. A real exit
        // lets the tracker handle the leave and turns layout animation off.
        if (dockBounds.contains(x, y)) {
            // Remove any highlight
            dropTracker.clearHover();
            // Reset the drag data
            refreshIndices();
        } else {
            dropTracker.onDragLeave(source, dropTracker.targetIndex);
            dockLayout.getDockLayer().setLayoutAnimationEnabled(false);
        }
    }

    @Override
    public void onDragMove(DropListener source, int x, int y, int xOffset,
            int yOffset, DragView dragView, Object dragInfo) {
    }

    @Override
    public void setLayerId(int hint) {
    }

    @Override
    public int getPosition() {
        // Same value as getId and as the viewid extra sent with the rename request.
        return 5;
    }

    @Override
    public boolean acceptDrop(DropListener source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
        // Every drop passes this check; onDrop decides the actual outcome.
        return true;
    }

    /**
     * Handles application events by code and returns false for every code.
     */
    @Override
    public boolean handleEvent(Object sender, int what, int arg, Object... param) {
        switch (what) {
            case 202:
                // Code 202 cleans up the global dock state only while the dock is in state 1.
                if (dockState == 1) {
                    LauncherApplication.getDockState().cleanup();
                }
                break;
            case 1126:
                mode = arg;
                break;
            case 2005:
                // The preview closed. A dock that turned to show it (state 0 or 2) turns back as
                // 4005 told the preview; one still on its apps face (1) was turned away hidden
                // only by the settings menu, whose screen editor showed the preview.
                if (dockState != 1) {
                    switchPage(false, arg);
                } else if (!dockLayout.getDockLayer().isVisible()) {
                    dockLayout.closePreviewPage();
                }
                break;
            case 2006:
                // Code 2006 acts only from state 1. A tab index of 0, 1 or 2 in param[0] opens
                // that edit tab and moves to state 0. Otherwise, arg 0 starts page switch (2, 2)
                // and any other arg switches forward through switchPage.
                if (dockState == 1) {
                    final int targetIndex = (Integer) param[0];
                    if (targetIndex == 2 || targetIndex == 1 || targetIndex == 0) {
                        dockLayout.setPendingTab(targetIndex);
                        dockState = 0;
                        dockLayout.showPendingEditPage();
                    } else {
                        if (arg == 0) {
                            dockLayout.startPageSwitch(2, 2);
                        } else {
                            switchPage(true, arg);
                        }
                    }
                }
                break;
            case 2009:
                scrollLocked = false;
                break;
            // Codes 2010 and 2011 store a count on the layout. They start or stop the effect on
            // the matching model when that icon is in the dock.
            case 2010: {
                dockLayout.smsCount = arg;
                GLModelIconView oldView = (GLModelIconView) dockLayout.findItemView("dock_4_sms");
                if (oldView != null) {
                    GLModel3DView oldModel = (GLModel3DView) oldView.findViewById(R.id.model);
                    if (arg > 0) {
                        oldModel.startEffect("dock_4_sms");
                    } else {
                        oldModel.stopEffect();
                    }
                }
                break;
            }
            case 2011: {
                dockLayout.phoneCount = arg;
                GLModelIconView oldPhoneView = (GLModelIconView) dockLayout.findItemView("dock_1_phone");
                if (oldPhoneView != null) {
                    GLModel3DView oldPhoneModel = (GLModel3DView) oldPhoneView.findViewById(R.id.model);
                    if (arg > 0) {
                        oldPhoneModel.startEffect("dock_1_phone");
                    } else {
                        oldPhoneModel.stopEffect();
                    }
                }
                break;
            }
            case 2012:
            case 6020:
                resetState();
                break;
            // Slides the whole dock from a y offset of its height minus its cell count back to 0
            // over 500 ms.
            case 3026: {
                Animation animation = new TranslateAnimation(0.0F, 0.0F, getDockHeight() - getCellCount(), 0.0F);
                animation.setDuration(500L);
                startAnimation(animation);
                break;
            }
            // Rebuilds every slot view from the current list.
            case 4010:
                setItems(items);
                break;
            case 6001:
                renamePressedItem(param[0].toString());
                break;
            // Clears the launcher's pending state, then applies a new folder content list to the
            // pressed folder.
            case 6003: {
                LauncherHost launcher = (LauncherHost) launcherRef.get();
                if (launcher != null) {
                    launcher.clearPending();
                }
                if (param != null && param.length > 0) {
                    updateFolderContents((ArrayList) param[0]);
                }
                break;
            }
            // 6008 plays the folder pop on the dock and hides its hit rect; 6009 plays it the
            // other way.
            case 6008:
                if (param != null && param[0] != null) {
                    animateFolderView(true, (GLView) param[0]);
                    hitRectHidden = true;
                }
                break;
            case 6009:
                if (param != null && param[0] != null) {
                    animateFolderView(false, (GLView) param[0]);
                }
                break;
            // Deletes the given folder with an animation. When it ends, onAnimationEnd posts
            // DockRefreshTask.
            case 6012:
                if (param != null && param[0] instanceof FolderViewContainer) {
                    openFolder = (FolderViewContainer) param[0];
                    startDeleteFolderAnim();
                }
                break;
            case 6018:
                if (param != null && param[0] instanceof FolderViewContainer) {
                    openFolder = (FolderViewContainer) param[0];
                    folderOpenPending = true;
                }
                break;
            case 1004:
            case 6006: {
                // The edit face's add apps and add folder: the app picker, its controller the
                // listener.
                LauncherHost launcher = (LauncherHost) launcherRef.get();
                if (launcher != null) {
                    launcher.showFolderSelect(new ArrayList(), 5, what, (FolderListener) param[0]);
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * When the folder shows screen 2, each other slot pops on its own, and on closing the last one
     * started gets DockShowAnimationListener. Otherwise the whole dock pops as one, with
     * DockHideAnimationListener on closing.
     */
    private void animateFolderView(boolean opening, GLView view) {
        if (view instanceof FolderViewContainer && ((FolderViewContainer) view).getCurrentScreen() == 2) { // folder contents page
            int numCells = dockLayout.getItemCount();
            int snap = 0;
            int[] location = new int[2];
            DockLinearLayout dl = dockLayout.getDockLayer();
            dl.setVisibility(GLView.VISIBLE);
            for (int i = 0; i < numCells; i++) {
                GLView v = dl.getChildAt(i);
                if (!(v instanceof FolderViewContainer && (FolderViewContainer) v == view)) {
                    v.getLocationInWindow(location);
                    snap++;
                    // Each slot pops from its window position, vertically between its y and its y
                    // plus the dock height.
                    Animation anim = FolderAnimations.playFolderPopAnimation(opening, v, location[0], 0f, location[1], location[1] + getHeight());
                    if (!opening && snap == numCells - 1) {
                        anim.setAnimationListener(new DockShowAnimationListener(this));
                    }
                }
            }
        } else {
            int[] location = new int[2];
            getLocationInWindow(location);
            Animation anim = FolderAnimations.playFolderPopAnimation(opening, this, location[0], 0f, location[1], location[1] + getHeight());
            if (!opening) {
                anim.setAnimationListener(new DockHideAnimationListener(this));
            }
        }
    }

    @Override
    public int getId() {
        return 5;
    }

    @Override
    public void getHitRect(Rect outRect) {
        if (hitRectHidden) {
            outRect.setEmpty();
        } else {
            outRect.set(dockBounds);
        }
    }

    @Override
    public void getLocationOnScreen(int[] location) {
        // Reports window coordinates in place of screen coordinates.
        super.getLocationInWindow(location);
    }

    /**
     * Applies an edited folder list to pressedView's folder. It diffs the old and new lists,
     * replaces the record's contents and the view's items, and writes only the removed and added
     * shortcuts to the store before clearing pressedView. Example: old {A, B} and new {B, C}
     * remove A and add C.
     */
    private void updateFolderContents(ArrayList newContents) {
        DockItemInfo info = (DockItemInfo) viewInfoMap.get(pressedView);

        if (info != null) {
            ArrayList oldContents = new ArrayList();
            ArrayList newAddedContents = new ArrayList();
            for (ShortcutInfo shortcutInfo : (ArrayList<ShortcutInfo>) info.contents) {
                if (!newContents.contains(shortcutInfo)) {
                    oldContents.add(shortcutInfo);
                }
            }
            for (ShortcutInfo shortcutInfo : (ArrayList<ShortcutInfo>) newContents) {
                if (!info.contents.contains(shortcutInfo)) {
                    newAddedContents.add(shortcutInfo);
                }
            }
            // Both diffs are computed before contents is replaced, since both loops read the old
            // info.contents.
            info.contents.clear();
            info.contents.addAll(newContents);
            FolderViewContainer folder = (FolderViewContainer) pressedView;
            folder.setItems(newContents);
            dataStore.removeAllFromDockFolder(oldContents, info.itemId);
            dataStore.addAllToDockFolder(newAddedContents, info.itemId);
            pressedView = null;
        }
    }

    /**
     * Add an item to the customer defined set.
     */
    private void addItemAtIndex(Object dragInfo, int index) {
        // System shortcuts are copied and created through the editor with the launcher and target
        // index. This branch adds no view.
        if (dragInfo instanceof SystemShortcut) {
            if (dockModel != null && launcherRef != null) {
                SystemShortcut sInfo = new SystemShortcut(
                        (SystemShortcut) dragInfo);
                dockModel.startShortcutCreation(sInfo,
                        (LauncherHost) launcherRef.get(), index);
            }
        } else {
            ItemInfo info = (ItemInfo) dragInfo;
            // Type 1 items get refId -1 before their record is built.
            if (info.itemType == 1) {
                info.refId = -1L;
            }
            DockItemInfo itemInfo = new DockItemInfo(info, index, null);
            // The list is saved before the insert. The new view then goes in hidden at the
            // record's index as pendingView.
            dockModel.saveItems(items);
            dockModel.insertItemAt(items, itemInfo, index, false);
            addItemView(itemInfo);
        }
    }

    /**
     * Turns the hovered slot into a new folder holding that item and the dropped shortcut. The
     * editor builds the folder record, and a new FolderViewContainer takes the hovered view's
     * place. A DragView made from the old slot animates with the dropped one, and both are handed
     * to FolderDropCallback as the folder's external listener.
     */
    private void createFolderFromDrop(ShortcutInfo dragInfo, int pressedIndex,
            DragView dragView, int[] dragGrid) {
        // The parameter pressedIndex shadows the field and holds the tracker's target index from
        // onDrop.
        int index = dropTracker.hoverIndex; // this is currently the hover index
        if (dragInfo == null || dockModel == null) {
            return;
        }
        dropTracker.clearHover();
        animState = 0;
        // True when the tracker's count and the layer's item count differ, meaning a gap is still
        // open.
        boolean diffCount = dropTracker.getCurrentCount() != dockLayout.getItemCount();
        dragInfo.refId = -1L;
        DockItemInfo folder = dockModel.createFolderFromItem(items, pressedIndex, index, dragInfo, diffCount);
        // A null or non-folder result leaves the dock unchanged.
        if (folder == null || folder.itemType != 2) {
            return;
        }
        UserFolderInfo userFolderInfo = (UserFolderInfo) folder.changeToItemInfo();
        openFolder = new FolderViewContainer(getContext(), 1, userFolderInfo);
        openFolder.hideTitle();
        openFolder.setCallback(this);
        openFolder.setCurrentScreen(2);
        openFolder.setTag(userFolderInfo);
        openFolder.setOnClickListener(this);
        openFolder.setOnLongClickListener(this);

        GLView target = dockLayout.getDockLayer().getCellView(index);
        int[] loc = locationBuf;
        target.getLocationInWindow(loc);
        DockCell dp = (DockCell) target.getTag(R.integer.dock_view_left);
        if (dp != null) {
            loc[0] = dp.column;
            // The folder's grid x becomes the slot column mapped into window coordinates, and y
            // keeps the window y.
            loc[0] = scaleToDock(loc[0]);
            dockLayout.getContentTop();
        }
        openFolder.setGrid(loc);
        openFolder.getFolderView().setDragLocation(dragGrid);
        LauncherHost launcher = (LauncherHost) launcherRef.get();
        if (launcher != null) {
            // The negative half-size offsets centre the drag view on the old slot view.
            final DragView folderView = new DragView(launcher.getTopContainer(), mContext, target, -target.getWidth() / 2, -target.getHeight() / 2);
            float[] dragParams = new float[5];
            dragParams[2] = convertToGLScale(1.0F);
            dragParams[4] = 255.0F;
            folderView.startDrag(dragX - 5, dragY, dragParams);
            dragView.bringToFront();
            viewInfoMap.remove(target);
            // With a gap open, the child removed shifts down one when the hover lies after the
            // target, and a placeholder keeps the slot count. Example: hover 3 and target 1 remove
            // child 2 and put the placeholder at 1.
            if (dropTracker.getCurrentCount() != dockLayout.getItemCount()) {
                int indx = index;
                if (index > pressedIndex) {
                    indx -= 1;
                }
                dockLayout.getDockLayer().removeViews(indx, 1);
                placeholderView = new GLView(mContext);
                if (index > pressedIndex) {
                    dockLayout.getDockLayer().addViewInLayout(placeholderView, pressedIndex, emptyLayoutParams, true);
                } else {
                    dockLayout.getDockLayer().addViewInLayout(placeholderView, index, emptyLayoutParams, true);
                }
                dockLayout.getDockLayer().addView(openFolder, index);
            } else {
                dockLayout.getDockLayer().removeViews(index, 1);
                dockLayout.getDockLayer().addView(openFolder, index);
            }
            dragController.setDeferred(true);
            viewInfoMap.put(openFolder, folder);
            animating = true;
            openFolder.setExternalListener(new FolderDropCallback(this, folderView, dragView));
        }
    }

    /**
     * Like createFolderFromDrop, but the dragged item is the pressed dock slot. The hovered view
     * and the pressed view both leave the layer before the new folder view goes in at the hover
     * index.
     */
    private void createFolderFromMove(ShortcutInfo dragInfo, int pressedIndex, DragView dragView, int[] dragGrid) {
        dropTracker.clearHover();
        animState = 0;
        dockModel.saveItems(items);

        // The parameter pressedIndex holds the tracker's target index; moved is true when it is
        // not negative.
        boolean moved = pressedIndex >= 0;
        int index = dropTracker.hoverIndex; // this is currently the hover index
        DockItemInfo folder = dockModel.createFolderWithShortcut(items, dragInfo,
                pressedIndex, index, moved);
        if (folder == null || folder.itemType != 2) {
            return;
        }
        // Here the flag is true when the counts match, and it decides whether a placeholder is
        // added below.
        boolean diffCount = dropTracker.getCurrentCount() == dockLayout.getItemCount();
        UserFolderInfo userFolderInfo = (UserFolderInfo) folder.changeToItemInfo();

        GLView target = dockLayout.getDockLayer().getCellView(index);
        int[] loc = locationBuf;
        target.getLocationInWindow(loc);
        DockCell dp = (DockCell) target.getTag(R.integer.dock_view_left);
        if (dp != null) {
            loc[0] = dp.column;
            loc[0] = scaleToDock(loc[0]);
            dockLayout.getContentTop();
        }

        openFolder = new FolderViewContainer(getContext(), 1, userFolderInfo);
        openFolder.setCallback(this);
        openFolder.hideTitle();
        openFolder.setCurrentScreen(2);
        openFolder.setTag(userFolderInfo);
        openFolder.setOnClickListener(this);
        openFolder.setOnLongClickListener(this);
        openFolder.setGrid(loc);
        openFolder.getFolderView().setDragLocation(dragGrid);

        // Both views leave without a layout pass, before the new children are added.
        dockLayout.getDockLayer().removeViewInLayout(target);
        dockLayout.getDockLayer().removeViewInLayout(pressedView);
        viewInfoMap.remove(target);
        viewInfoMap.remove(pressedView);
        pressedView = null;

        LauncherHost launcher = (LauncherHost) launcherRef.get();
        if (launcher != null) {
            final DragView folderDragView = new DragView(launcher.getTopContainer(), mContext, target, -target.getWidth() / 2, -target.getHeight() / 2);
            float[] dragParams = new float[5];
            dragParams[2] = convertToGLScale(1.0F);
            dragParams[4] = 255.0F;
            folderDragView.startDrag(dragX, dragY, dragParams);
            dragView.bringToFront();
            dragController.setDeferred(true);
            animating = true;
            openFolder.setExternalListener(new FolderDropCallback(this, folderDragView, dragView));

            // The placeholder goes one before the hover index when the hover lies after the
            // target, otherwise at the hover index. The folder view then takes the hover index.
            if (diffCount) {
                placeholderView = new GLView(mContext);
                if (index > pressedIndex) {
                    dockLayout.getDockLayer().addViewInLayout(placeholderView, index - 1, emptyLayoutParams, true);
                    dockLayout.getDockLayer().addView(openFolder, index);
                } else {
                    dockLayout.getDockLayer().addViewInLayout(placeholderView, index, emptyLayoutParams, true);
                    dockLayout.getDockLayer().addView(openFolder, index);
                }
            } else {
                dockLayout.getDockLayer().addView(openFolder, index);
            }
            viewInfoMap.put(openFolder, folder);
        }
    }

    /**
     * Moves the pressed slot's shortcut into the folder at the hover index. When the folder
     * declines drops, the folder_upper_limit text is sent as event 207 and false is returned, so
     * the drop is refused.
     */
    private boolean moveShortcutToFolder(DragLocation location, Object dragInfo, int pressedIndex, DragView dragView, int[] dragGrid) {
        boolean accepted = true;
        dockModel.saveItems(items);

        boolean moved = pressedIndex >= 0;
        int index = dropTracker.hoverIndex; // this is currently the hover index

        // State 3 means the hover slot holds a FolderViewContainer, and this cast relies on that.
        openFolder = (FolderViewContainer) dockLayout.getDockLayer().getCellView(index);
        if (openFolder.acceptsDrops()) {
            boolean diffCount = dropTracker.getCurrentCount() == dockLayout.getItemCount();
            ShortcutInfo shortcutInfo = (ShortcutInfo) dragInfo;

            viewInfoMap.remove(pressedView);
            dockLayout.getDockLayer().removeViewInLayout(pressedView);

            pressedView = null;
            // With equal counts a placeholder replaces the removed slot. It goes before the folder
            // when the hover lies after the target, and after it otherwise.
            if (diffCount) {
                placeholderView = new GLView(mContext);
                if (index > pressedIndex) {
                    dockLayout.getDockLayer().addViewInLayout(placeholderView, index - 1, emptyLayoutParams, true);
                } else {
                    dockLayout.getDockLayer().addViewInLayout(placeholderView, index + 1, emptyLayoutParams, true);
                }
            }
            int[] loc = locationBuf;
            openFolder.getLocationInWindow(loc);
            DockCell dp = (DockCell) openFolder.getTag(R.integer.dock_view_left);
            if (dp != null) {
                loc[0] = dp.column;
                loc[0] = scaleToDock(loc[0]);
                dockLayout.getContentTop();
            }
            openFolder.setGrid(loc);
            openFolder.getFolderView().setDragLocation(dragGrid);
            openFolder.setCallback(this);

            dragController.setDeferred(true);
            shortcutInfo.refId = -1L;
            animating = true;
            // The folder view animates the drop first, then the editor moves the record into the
            // folder.
            openFolder.dropItem(dragView, shortcutInfo);
            dockModel.moveShortcutIntoFolder(items, shortcutInfo, pressedIndex,
                    index, moved);
        } else {
            LauncherApplication.dispatchEvent(12, this, 207, 0,
                    new Object[]{mContext.getString(R.string.folder_upper_limit)});
            accepted = false;
        }
        return accepted;
    }

    /**
     * Maps a dock-layer x to window x with the layout's perspective scale and offset. Example: 300
     * at scale 0.8 with offset 60 gives 300.
     */
    private int scaleToDock(int x) {
        return Math.round(x * dockLayout.perspectiveScale + dockLayout.horizontalOffset);
    }

    /**
     * Drops a shortcut from outside the dock into the folder at the last hover index. For item
     * type 6 it drops the workspace's multi-selected icons instead. Returns false when the folder
     * declines drops.
     */
    private boolean addShortcutsToFolder(DragLocation location, ShortcutInfo dragInfo, int index, DragView dragView, int[] dragGrid) {
        boolean accepted = true;
        ShortcutInfo shortcutInfo = dragInfo;

        boolean diffCount = dropTracker.getCurrentCount() != dockLayout.getItemCount();
        int lastHoverIndex = dropTracker.hoverIndex;
        openFolder = (FolderViewContainer) dockLayout.getDockLayer().getCellView(lastHoverIndex);
        if (openFolder.acceptsDrops()) {
            if (diffCount) {
                placeholderView = new GLView(mContext);
                // While the tracker's gap is still open, a placeholder keeps the target index
                // filled.
                dockLayout.getDockLayer().addViewInLayout(placeholderView, index, emptyLayoutParams, true);
            }
            int[] loc = locationBuf;
            openFolder.getLocationInWindow(loc);
            DockCell dp = (DockCell) openFolder.getTag(R.integer.dock_view_left);
            if (dp != null) {
                loc[0] = dp.column;
                loc[0] = scaleToDock(loc[0]);
                dockLayout.getContentTop();
            }
            openFolder.setGrid(loc);
            openFolder.getFolderView().setDragLocation(dragGrid);

            dragController.setDeferred(true);
            openFolder.setCallback(this);
            animating = true;
            if (shortcutInfo.itemType == 6) {
                // Multi-selected icons from the workspace
                MultiSelectManager multiSelectManager = ((Workspace) LauncherApplication.getInstance().getLauncherView().getViewAt(1)).getMultiSelectManager();
                if (multiSelectManager != null) {
                    ArrayList<GLView> views = multiSelectManager.getViews();
                    if (views != null) {
                        ArrayList<ShortcutInfo> infos = new ArrayList<ShortcutInfo>(views.size());
                        for (GLView view : views) {
                            ShortcutInfo tag = (ShortcutInfo) view.getTag();
                            ShortcutInfo newInfo = new ShortcutInfo(tag);
                            newInfo.refId = -1L;
                            infos.add(newInfo);
                        }
                        openFolder.dropItems(dragView, infos);
                        dockModel.addItemsToFolder(items, infos, index, lastHoverIndex, diffCount);
                        return accepted;
                    }
                }
            } else {
                shortcutInfo.refId = -1L;
                openFolder.dropItem(dragView, shortcutInfo);
                dockModel.addShortcutToFolder(items, shortcutInfo, index, lastHoverIndex, diffCount);
            }
        } else {
            LauncherApplication.dispatchEvent(12, this, 207, 0,
                    new Object[]{mContext.getString(R.string.folder_upper_limit)});
            accepted = false;
        }
        return accepted;
    }

    /**
     * Return the current height of the dock
     */
    public int getDockHeight() {
        return dockLayout.getHeight();
    }

    /**
     * returns the total number of cells configured for the dock
     */
    public int getCellCount() {
        return dockLayout.getDockLayer().getCellCount();
    }

    /**
     * Folder callback on close. A placeholder left by a folder drop is removed and the remaining
     * slots slide into place. Without one, indices are refreshed and animating is cleared here.
     */
    @Override
    public void onFolderClosed(long folderId, FolderViewContainer folder) {
        boolean removedPlaceholder;
        if (placeholderView != null) {
            removedPlaceholder = true;
            dockLayout.getDockLayer().removeViewInLayout(placeholderView);
            placeholderView = null;
        } else {
            removedPlaceholder = false;
        }
        if (removedPlaceholder) {
            animateShuffle();
        } else {
            refreshIndices();
            animating = false;
        }
    }

    /**
     * Slides each visible slot from its current left to the target rect that prepareTargets
     * computed, over 400 ms, keeping the end position. Example: a slot at left 432 with a target
     * left of 216 moves by -216.
     */
    private void animateShuffle() {
        final int totals = dockLayout.getItemCount();
        dockLayout.getDockLayer().setLayoutAnimationEnabled(false);
        dockLayout.getDockLayer().prepareTargets(totals);
        animatingCount = 0;
        for (int i = 0; i < totals; i++) {
            GLView v = dockLayout.getDockLayer().getChildAt(i);
            if (v != null && v.isVisible()) {
                DockHitInfo ldh = (DockHitInfo) dockLayout.getDockLayer().getHitInfos().get(i);
                Rect bounds = ldh.targetRect;
                TranslateAnimation translateAnimation = new TranslateAnimation(0, bounds.left - v.getLeft(), 0, 0);
                translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                translateAnimation.setDuration(400);
                translateAnimation.setFillAfter(true);
                translateAnimation.setAnimationListener(new AnimationCountdownListener(this));
                v.startAnimation(translateAnimation);
                animatingCount++;
            }
        }
    }

    /**
     * Plays DelGLViewAnim on openFolder, given half its width and its full height.
     * deleteInProgress blocks refreshIndices until onAnimationEnd clears it.
     */
    final void startDeleteFolderAnim() {
        deleteAnim = new DelGLViewAnim(openFolder.getWidth() / 2, openFolder.getHeight(), openFolder);
        deleteAnim.setDuration(400L);
        deleteAnim.setAnimationListener(this);
        dockLayout.getDockLayer().setLayoutAnimationEnabled(false);
        deleteInProgress = true;
        openFolder.startAnimation(deleteAnim);
    }

    /**
     * Removes the folder's record, view and position tag, releases the view and shuffles the
     * others. A folder with no record is left as it is.
     */
    void removeFolder(FolderViewContainer folder) {
        DockItemInfo itemInfo = (DockItemInfo) viewInfoMap.remove(folder);
        if (itemInfo != null) {
            dockModel.removeItemAt(items, itemInfo.index, true);
            dockLayout.getDockLayer().removeViewInLayout(folder);
            folder.setTag(R.integer.dock_view_left, null); // clear the position for the layouts
            folder.cleanup();
            animateShuffle();
        }
    }

    /**
     * A pick in a slot's popup menu, the anchor its view: 102 renames the item in
     * RenameDialogActivity, whose name comes back as 6001; 103 deletes it.
     */
    @Override
    public void onItemClick(int action, Object anchor) {
        pressedView = (GLView) anchor;
        if (action == 102) {
            getContext().startActivity(new Intent(getContext(), RenameDialogActivity.class)
                    .putExtra("viewid", 5).putExtra("imessageid", 6001)
                    .putExtra("rename", ((ItemInfo) pressedView.getTag()).title));
        } else if (action == 103) {
            // The slot index tag of the anchor view picks the record, then the view is detached
            // and released.
            dockModel.removeItemAt(items, (Integer) pressedView.getTag(R.integer.dock_index), true);
            removePressedView();
        }
    }

    /**
     * Applies a name returned by the rename activity to the pressed item's tag. The record and
     * store change only when the view has a record. An unchanged name writes nothing, but
     * pressedView is cleared either way.
     */
    private void renamePressedItem(String name) {
        if (pressedView != null) {
            ItemInfo itemInfo = (ItemInfo) pressedView.getTag();
            if (!name.equals(itemInfo.title)) {
                itemInfo.title = name;
                DockItemInfo dockInfo = (DockItemInfo) viewInfoMap.get(pressedView);
                if (dockInfo != null && dataStore != null) {
                    dockInfo.title = name;
                    dockInfo.hasTitle = true;
                    dataStore.updateItem(dockInfo);
                }
            }
            pressedView = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ensurePreview();
        boolean handled;
        // Touches are processed only while DockSettings.touchLocked is false and the preview allows
        // touch; otherwise they are consumed. preview must be non-null here.
        if (!DockSettings.touchLocked && preview.isTouchEnabled()) {
            // An up marks the long press as cancelled, so the long-click animation's end bounces
            // back instead of dragging.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                longPressCanceled = true;
            }
            LauncherHost launcher = (LauncherHost) launcherRef.get();
            if (launcher != null) {
                // Events are swallowed while the app drawer slides or the menu is open or
                // animating.
                if (((Appdrawer) launcher.getViewAt(2)).isSliding()) {
                    return true;
                }
                MenuContainer menu = (MenuContainer) launcher.getViewAt(14);
                if (menu.isOpened() || menu.isAnimating()) {
                    return true;
                }
            }
            // A locked layout consumes the touch. A scroll lock returns false without dispatching.
            if (dockLayout.touchLocked) {
                handled = true;
            } else if (scrollLocked) {
                handled = false;
            } else {
                int x = (int) event.getX();
                int y = (int) event.getY();
                handled = dockBounds.contains(x, y);
                // Children get the event only when nothing is animating. Outside dockBounds they
                // receive a cancel, and the return value then comes from the children.
                if (!animating && !isDockBusy()) {
                    // Touches outside the dock bounds are cancelled for the children
                    if (!handled) {
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    handled = super.dispatchTouchEvent(event);
                }
            }
        } else {
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = true;
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        final int TOUCH_SLOP = getTouchSlop();

        // The down goes to onTouchEvent so gesture tracking starts. It is intercepted only if the
        // dock is already being dragged.
        if (action == MotionEvent.ACTION_DOWN) {
            interceptDownX = (int) event.getX();
            interceptDownY = (int) event.getY();
            onTouchEvent(event);
            if (touchMode != 2) {
                result = false;
            }
        } else {
            if (action == MotionEvent.ACTION_MOVE) {
                // Intercept vertical moves beyond the touch slop
                float yDiff = Math.abs(event.getY() - interceptDownY);
                float xDiff = Math.abs(event.getX() - interceptDownX);
                // A mostly vertical move past the slop is intercepted so onTouchEvent drives the
                // page scroll. Example: slop 16, dy 30 and dx 10 intercept; dy 30 and dx 40 do
                // not.
                if (yDiff > TOUCH_SLOP && yDiff > xDiff) {
                    return result;
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                longPressCanceled = true;
            }
            result = false;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        // dy is measured against the previous event before the last touch point is overwritten.
        int dy = y - lastTouchY;

        lastTouchX = (int) event.getX();
        lastTouchY = (int) event.getY();

        int action = event.getAction() & MotionEvent.ACTION_MASK;
        int touchSlop = getTouchSlop();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker.clear();
                velocityTracker.addMovement(event);
                downX = lastTouchX;
                downY = lastTouchY;
                touchHandled = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.addMovement(event);
                // Velocity in pixels per second, capped at maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                xVelocity = (int) velocityTracker.getXVelocity();
                yVelocity = (int) velocityTracker.getYVelocity();
                velocityTracker.clear();

                if (!touchHandled) {
                    touchHandled = true;
                    // Downward fling ending at or below the start. While dragging, it calls
                    // onDragRelease(true, 2) and settlePage(2). From state 1 it sends event 1108
                    // with 1, from state 0 it calls settlePage(2), and from state 2 it sends event
                    // 4007 and then calls settlePage(2).
                    if (yVelocity > minFlingVelocity && lastTouchY >= downY) {
                        if (touchMode == 2) {
                            dockLayout.onDragRelease(true, 2);
                            dockLayout.settlePage(2);
                        } else if (dockState == 1) {
                            LauncherApplication.dispatchEvent(1, this, 1108, 0, new Object[]{1});
                        } else if (dockState == 0) {
                            dockLayout.settlePage(2);
                        } else {
                            LauncherApplication.dispatchEvent(3, null, 4007, 0, new Object[]{null});
                            dockLayout.settlePage(2);
                        }
                    } else if (yVelocity < -minFlingVelocity && lastTouchY <= downY) {
                        if (touchMode == 2) {
                            dockLayout.onDragRelease(true, 1);
                            dockLayout.settlePage(1);
                        } else if (dockState == 1) {
                            LauncherApplication.dispatchEvent(1, this, 1108, 0, new Object[]{3});
                        } else if (dockState == 0) {
                            LauncherApplication.dispatchEvent(3, null, 4007, 0, new Object[]{null});
                            dockLayout.settlePage(1);
                        } else {
                            dockLayout.settlePage(1);
                        }
                    } else {
                        // A slower release calls settlePage(0). A drag in progress first reports
                        // direction 1 if it ended above its start and 2 otherwise.
                        yVelocity = minFlingVelocity;
                        if (touchMode == 2) {
                            int scrollingDir = lastTouchY < downY ? 1 : 2;
                            dockLayout.onDragRelease(false, scrollingDir);
                        }
                        dockLayout.settlePage(0);
                    }
                    touchMode = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!touchHandled) {
                    velocityTracker.addMovement(event);

                    // Direction is 2 at or below the start and 1 above it.
                    int scrollingDir = lastTouchY >= downY ? 2 : 1;
                    // User moved too far, switch to dragging mode
                    if (touchMode != 2 && Math.abs(lastTouchY - downY) >= touchSlop) {
                        downX = lastTouchX;
                        downY = lastTouchY;
                        touchMode = 2;
                        dragOffset = 0;
                        dockLayout.showAllPages();
                        dockLayout.bindPreview();
                        final LauncherHost launcher = (LauncherHost) launcherRef.get();
                        if (launcher != null && !preview.isVisible()) {
                            launcher.notifyState(3, false, 1, -1, false);
                        }
                        preview.prepareShow();
                        dy = 0;
                    }

                    if (touchMode == 2) {
                        dockLayout.onScroll(dy, scrollingDir);
                    }
                }
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters from application events before cleanup drops the launcher reference.
        super.onDetachedFromWindow();
        LauncherApplication.removeListener(this);
        cleanup();
    }

    /**
     * Modes 0, 2 and 3 switch with second argument 0, going (1, 0) forward and (2, 0) back. Other
     * modes switch (2, 1) forward and (1, 2) back.
     */
    private void switchPage(boolean forward, int mode) {
        boolean otherMode = mode != 3 && mode != 0 && mode != 2;
        if (otherMode) {
            if (forward) {
                dockLayout.startPageSwitch(2, 1);
            } else {
                dockLayout.startPageSwitch(1, 2);
            }
        } else {
            if (forward) {
                dockLayout.startPageSwitch(1, 0);
            } else {
                dockLayout.startPageSwitch(2, 0);
            }
        }
    }

    /**
     * Detaches and releases pressedView, removes its mapping and renumbers the rest. With
     * pressedView null, only the renumbering runs.
     */
    private void removePressedView() {
        if (pressedView != null) {
            detachView(pressedView);
            GLContentView.releaseView((Cleanable) pressedView);
        }
        viewInfoMap.remove(pressedView);
        refreshIndices();
        pressedView = null;
    }

    /**
     * Creates the view for a new record, maps it and inserts it hidden at the record's index.
     * onAnimationEnd shows it when the landing ends.
     */
    private void addItemView(DockItemInfo itemInfo) {
        GLView newView = dockLayout.createItemView(itemInfo, this);
        viewInfoMap.put(newView, itemInfo);
        dockLayout.getDockLayer().addViewInLayout(newView, itemInfo.index, emptyLayoutParams, true);
        newView.setVisibility(GLView.INVISIBLE);
        pendingView = newView;
    }

    /**
     * Clears the item and position tags and any animation, then removes the view from the layer
     * without a layout pass.
     */
    void detachView(GLView v) {
        v.setTag(null);
        v.setTag(R.integer.dock_view_left, null);
        v.clearAnimation();
        dockLayout.getDockLayer().removeViewInLayout(v);
    }

    /**
     * Add the pressed view to a new location in the Dock Layout.  If there is currently a pressed
     * view, it is replaced (removed)
     *
     * @param index - where to insert the pressed view
     */
    private void insertPressedAt(int index) {
        Object info = null;

        if (pressedView != null) {
            info = pressedView.getTag();

            // Detach the old view from the dock
            detachView(pressedView);
            dragController.setNeedsRestore(true);
        }

        // The record moves from the old view to the new one. For a folder, its contents are
        // refreshed from the view's UserFolderInfo first. pressedView must have a record here,
        // because its fields are read.
        DockItemInfo itemInfo = (DockItemInfo) viewInfoMap.remove(pressedView);
        if (itemInfo.contents != null && info != null && info instanceof UserFolderInfo) {
            UserFolderInfo folderInfo = (UserFolderInfo) info;
            itemInfo.contents.clear();
            itemInfo.contents.addAll(folderInfo.contents);
        }
        // Create the new view based on the item info we have received
        GLView newView = dockLayout.createItemView(itemInfo, this);

        dockLayout.getDockLayer().addViewInLayout(newView, index, emptyLayoutParams, true);

        // Keep it invisible until the drop animation ends
        newView.setVisibility(GLView.INVISIBLE);

        viewInfoMap.put(newView, itemInfo);

        pendingView = newView;

        pressedView = null;
    }

    /**
     * Renumbers slots from child order: each child's index tag and its record's index become its
     * position. The layer is then relaid out and the tracker counts reset. Skipped while a folder
     * deletion animates, so the deleting view keeps its slot until the animation ends.
     */
    final void refreshIndices() {
        if (deleteInProgress) {
            return;
        }
        dockLayout.getDockLayer().setLayoutAnimationEnabled(true);
        int totals = dockLayout.getItemCount();
        for (int i = 0; i < totals; i++) {
            GLView v = dockLayout.getDockLayer().getChildAt(i);
            v.setTag(R.integer.dock_index, i);
            DockItemInfo dockInfo = (DockItemInfo) viewInfoMap.get(v);
            if (dockInfo != null) {
                dockInfo.index = i;
            }
        }

        dockLayout.getDockLayer().requestLayout();
        dockLayout.getDockLayer().invalidate();

        dropTracker.resetDragCounts();
    }

    /**
     * Handles a mostly vertical gesture whose y speed reaches the touch slop while neither the
     * dock nor the preview is busy. In state 1 with the preview hidden, positive y switches (2, 1)
     * and negative y (1, 0). In state 0 with the preview shown, positive y switches (2, 2) and
     * negative sends 4008. In state 2, positive sends 4008 and negative switches (1, 1).
     */
    @Override
    public boolean onGestureDown(DragSource source, float velocityX, float velocityY) {
        boolean consumed = false;
        int threshold = getTouchSlop();
        // Example: slop 16, vy 40 and vx 10 pass; vy 10 fails the slop test.
        if (!isDockBusy() && !(Math.abs(velocityY) <= Math.abs(velocityX))
                && !(Math.abs(velocityY) < threshold)) {
            ensurePreview();
            if (preview.isBusy()) {
                return false;
            }
            switch (dockState) {
                case 0:
                    if (preview.isVisible()) {
                        consumed = true;
                        if (velocityY > 0) {
                            dockLayout.startPageSwitch(2, 2);
                        } else if (velocityY < 0) {
                            LauncherApplication.dispatchEvent(3, null, 4008, 0, new Object[]{null});
                        } else {
                            consumed = false;
                        }
                    }
                    break;
                case 1:
                    if (!preview.isVisible()) {
                        consumed = true;
                        if (velocityY > 0) {
                            dockLayout.startPageSwitch(2, 1);
                        } else if (velocityY < 0) {
                            dockLayout.startPageSwitch(1, 0);
                        } else {
                            consumed = false;
                        }
                    }
                    break;
                case 2:
                    if (preview.isVisible()) {
                        consumed = true;
                        if (velocityY > 0) {
                            LauncherApplication.dispatchEvent(3, null, 4008, 0, new Object[]{null});
                        } else if (velocityY < 0) {
                            dockLayout.startPageSwitch(1, 1);
                        } else {
                            consumed = false;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return consumed;
    }

    @Override
    public boolean onGestureMove(DragSource source, float velocityX, float velocityY, int direction) {
        return false;
    }

    @Override
    public boolean onGestureScroll(DragSource source, float x, float y, float xOffset,
            float yOffset, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onGestureEnd(DragSource source) {
        return false;
    }

    /**
     * Callback from the dock layout that the index has changed
     */
    @Override
    public void onDockIndexChanged(int whichIndex) {
        // Leaving for state 1 from another state starts the menu icon's second animation part.
        if (dockState != whichIndex && whichIndex == 1) {
            ((DockIconLayout) dockLayout.findItemView("dock_3_menu")).animatePart2();
        }
    }

    /**
     * Callback from the dock layout that the index has settled
     */
    @Override
    public void onDockIndexSettled(int whichIndex) {
        // Stores the settled state and resizes dockBounds and the drag range: states 1 and 2 use
        // the expanded height and state 0 the collapsed one. Arriving at state 0 or 2 from a state
        // other than 1 sends event 4005 with 1 or 0, and arriving at state 1 shows the menu icon.
        int oldIndex = dockState;
        dockState = whichIndex;
        if (dockState == 1) {
            dockBounds.set(getLeft(), getBottom() - dockHeightExpanded, getRight(), getBottom());
            dockLayout.setDragRange(dockHeightExpanded);
            showMenuIcon();
        } else if (dockState == 0) {
            dockBounds.set(getLeft(), getBottom() - dockHeightCollapsed, getRight(), getBottom());
            dockLayout.setDragRange(dockHeightCollapsed);
            if (oldIndex != 1) {
                LauncherApplication.dispatchEvent(3, this, 4005, 0, new Object[]{1});
            }
        } else if (dockState == 2) {
            dockBounds.set(getLeft(), getBottom() - dockHeightExpanded, getRight(), getBottom());
            dockLayout.setDragRange(dockHeightExpanded);
            if (oldIndex != 1) {
                LauncherApplication.dispatchEvent(3, this, 4005, 0, new Object[]{0});
            }
        }
    }

    /**
     * Looks the preview up from the launcher only once. It stays null while the launcher is gone.
     */
    private void ensurePreview() {
        if (preview == null) {
            LauncherHost launcher = (LauncherHost) launcherRef.get();
            if (launcher != null) {
                preview = (Preview) launcher.getViewAt(3);
            }
        }
    }

    /**
     * @return true if the animation is in the process of running
     */
    public boolean isAnimating() {
        return animating;
    }

    public boolean isTouchLocked() {
        return DockSettings.touchLocked;
    }

    public boolean isDockBusy() {
        return dockLayout == null ? false : dockLayout.isAnimating();
    }

    public float getDockProgress() {
        return dockLayout == null ? 0.0f : dockLayout.getProgress();
    }

    /**
     * How far behind the screen the dock's icons are drawn: DockLayout draws them a sixth of its
     * height back.
     */
    public float getDepth() {
        return dockLayout == null ? 0.0f : dockLayout.getHeight() / 6f;
    }

    public float convertToGLScale(float scale) {
        GLContentView glRootView = getGLRootView();
        // Returns 0 when the view has no GL root yet.
        return glRootView != null ? glRootView.toGLScale(scale) : 0.0F;
    }

    public DockLayout getDockLayout() {
        return dockLayout;
    }

    public void scrollToPage(int page) {
        dockLayout.scrollToPage(page);
    }

    public void lockScroll() {
        // The check on scrollLocked makes the layout lock or unlock only once for each change.
        if (!scrollLocked && dockLayout != null) {
            scrollLocked = true;
            dockLayout.lockScroll();
        }
    }

    public void unlockScroll() {
        if (scrollLocked && dockLayout != null) {
            dockLayout.unlockScroll();
            scrollLocked = false;
        }
    }

    /**
     * Builds the landing animation for a dragged view. The target point is adjusted so the icon,
     * not the whole view, centres in the slot, and the view translates by the gap between that
     * point and its current centre. A model icon's rotation unwinds in the same 500 ms, and
     * onAnimationEnd reacts when dropAnim ends.
     */
    private void animateDropToDock(DragView dragView, int x,
                                   int y, int xOffset, int yOffset, int dropToX,
                                   int dropToY, DropListener source) {
        int[] dragOffset = dragController.getOffset();
        int finalX = x + dragOffset[0];
        int finalY = y + dragOffset[1];
        int dropDim = 0;
        DockLinearLayout dl = dockLayout.getDockLayer();
        // Slot size comes from the first hit rect, so every slot is taken to be that size.
        DockHitInfo ldh = (DockHitInfo) dl.getHitInfos().get(0);
        Rect bounds = ldh.targetRect;

        // Determine the actual view for reference
        GLView effectiveView = dragController.getActiveView();

        float fromRotation;
        if (effectiveView instanceof GLModelIconView) {
            GLModel3DView icon = (GLModel3DView) effectiveView.findViewById(R.id.model);
            GLTextViewWrapper title = (GLTextViewWrapper) effectiveView.findViewById(R.id.app_name);
            int margin = 0;
            if (source != this) {
                // Only the icon view has a top margin
                margin = getResources().getDimensionPixelSize(R.dimen.app_icon_margin_top);
            }
            dropDim = icon.getHeight();
            // Actual midpoint of the icon
            int position = (effectiveView.getHeight() - (icon.getHeight() + margin) - title.getHeight()) / 2 + margin;
            int newPos = (bounds.height() - icon.getHeight()) / 2;
            dropToX += (bounds.width() - effectiveView.getWidth()) / 2;
            dropToY += newPos - position;
            // The current angle is read and the view's own angle zeroed, so the rotate animation
            // below takes the turn over.
            fromRotation = ((GLModelIconView) effectiveView).getRotationAngle();
            ((GLModelIconView) effectiveView).setRotationAngle(0.0F);
        } else if (effectiveView instanceof FolderViewContainer) {
            dropToX += (bounds.width() - effectiveView.getWidth()) / 2;
            GLViewGroup iv = (GLViewGroup) effectiveView;
            if (iv.getChildCount() >= 2) {
                GLView icon = iv.getChildAt(0);
                dropDim = icon.getHeight();
                GLView title = iv.getChildAt(1);
                // The vertical correction for folders applies only when no slot is pressed.
                if (pressedIndex == -1) {
                    int position = (effectiveView.getHeight() - icon.getHeight() - title.getHeight()) / 2;
                    dropToY = (bounds.height() - icon.getHeight()) / 2 + dropToY - position;
                }
            }
            fromRotation = 0.0F;
        } else {
            fromRotation = 0.0F;
        }

        // Offset by the amount the dock perspective scales the icon
        float scaledOffset = dropDim * (1.0F - dockLayout.perspectiveScale) / 2.0F;
        float toX = (float) dropToX - (finalX - xOffset - effectiveView.getWidth() / 2) - scaledOffset;
        float toY = (float) dropToY - (finalY - yOffset - effectiveView.getHeight() / 2) - scaledOffset;

        dropAnim = new PopAnimFactory().createTranslateScaleSet(toX, toY, 500);
        if (fromRotation != 0.0F) {
            // Angles above 180 unwind the short way. Example: 300 becomes -60.
            if (fromRotation > 180.0F) {
                fromRotation -= 360.0F;
            }
            // The cast below relies on the factory returning an AnimationSet.
            Animation anim = new RotateAnimation(fromRotation, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            anim.setDuration(500L);
            anim.setFillAfter(true);
            ((AnimationSet) dropAnim).addAnimation(anim);
        }
        dropAnim.setFillAfter(true);
        dropAnim.setAnimationListener(this);
        dragView.startAnimation(dropAnim);
    }

    private void computeDropPosition(int x, int y) {
        // Position the shadow where a view would be dropped in the dock
        int by = dockLayout.getContentTop();
        // Same mapping as scaleToDock for x, with y measured from the layout's content top.
        dropX = Math.round(x * dockLayout.perspectiveScale + dockLayout.horizontalOffset);
        dropY = by + y;
    }

    public void getDropLocation(int dockX, int dockY, int[] vlocation) {
        int by = dockLayout.getDropTop();
        // Like computeDropPosition, but based on the layout's drop top and written into the
        // caller's array.
        vlocation[0] = Math.round(dockX * dockLayout.perspectiveScale + dockLayout.horizontalOffset);
        vlocation[1] = by + dockY;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // End of the long-click animation. If the finger is still down, the drag starts from the
        // slot's mapped position with GL scale 1.21. Otherwise the icon bounces back from 1.21 to
        // 1 and pressedView is cleared.
        if (animation == longClickAnim) {
            if (!longPressCanceled) {
                computeDropPosition(pressedView.getLeft(), pressedView.getTop());
                // Starts the drag
                float[] dragParams = new float[5];
                dragParams[2] = convertToGLScale(1.21F);
                dragParams[4] = 128.0F;
                dragController.startDragAt(pressedView, dropX, dropY, this, pressedView.getTag(), 0, dragParams, 0.0F);
            } else {
                // Bounce the icon back to its normal size
                Animation anim = new ScaleAnimation(1.21F, 1.0F, 1.21F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                anim.setDuration(200L);
                anim.setInterpolator(new BounceInterpolator());
                pressedView.startAnimation(anim);
                pressedView = null;
            }
        } else if (animation == dropAnim) {
            // The landing reveals the hidden new slot view, then completes the drop the controller
            // deferred, opening the slot's popup menu if one was anchored.
            if (pendingView != null) {
                pendingView.setVisibility(GLView.VISIBLE);
                pendingView = null;
            }
            // Completes the drop that onDrop deferred, using its accepted result.
            dragController.completeDrop(this, false, dragAccepted);
            if (menuAnchor != null) {
                PopupMenuHelper.show(getContext(), menuAnchor, null,
                        menuAnchor.getTag() instanceof UserFolderInfo ? 4 : 1, this, false);
                menuAnchor = null;
            }
        } else if (animation == deleteAnim) {
            // The deletion end lifts the block on refreshIndices and posts DockRefreshTask to run
            // after this callback.
            deleteInProgress = false;
            post(new DockRefreshTask(this));
        }

        // animating clears at the end of each of these animations, including ones not matched
        // above.
        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Called when a clicked shortcut's model animation ends. It launches the intent in
     * pressedView's ShortcutInfo tag and clears the view's animation.
     */
    @Override
    public void onFinished() {
        LauncherHost launcher = (LauncherHost) launcherRef.get();
        if (pressedView != null && launcher != null) {
            Intent intent = ((ShortcutInfo) pressedView.getTag()).launchIntent;
            launcher.launchIntent(intent, null);
            pressedView.clearAnimation();
        }
        pressedView = null;
        animating = false;
    }

    /**
     * Make the menu icon appear back in the dock.
     */
    public void showMenuIcon() {
        ((DockIconLayout) dockLayout.findItemView("dock_3_menu")).animatePart3();
    }

    /**
     * Make the menu icon be in "working" mode.
     */
    public void updateMenuIcon() {
        ((DockIconLayout) dockLayout.findItemView("dock_3_menu")).startAnimating();
    }

    /**
     * Make the menu icon stop "working"
     */
    public void resetMenuIcon() {
        DockIconLayout icon = (DockIconLayout) dockLayout.findItemView("dock_3_menu");
        icon.stopAnimating();
        icon.animatePart2();
    }

    @Override
    public void cleanup() {
        // Drops the launcher and preview references and releases the folder icon sprite.
        super.cleanup();
        launcherRef = null;
        preview = null;
        if (folderIcon != null) {
            folderIcon.release();
            folderIcon = null;
        }
    }

    /**
     * Refreshes the icons and titles of dock shortcuts whose component matches one of the given
     * shortcuts, and passes the list on to folders. A null list or a missing layout does nothing.
     */
    public void refreshShortcuts(ArrayList pressedShortcuts) {
        if (dockLayout == null) {
            return;
        }
        // Update shortcut icons.
        if (pressedShortcuts != null) {
            IconCache state = LauncherApplication.getSystemState();
            GLViewGroup dl = dockLayout.getDockLayer();
            int count = dl.getChildCount();
            l1: for (int i = 0; i < count; i++) {
                GLView v = dl.getChildAt(i);
                Object info = v.getTag();
                if (info instanceof ShortcutInfo) {
                    ShortcutInfo si = (ShortcutInfo) info;

                    for (Object object : pressedShortcuts) {
                        ShortcutInfo shortcutInfo = (ShortcutInfo) object;
                        // Matching is by component name. The first match reloads the icon from the
                        // cache into both the tag and the record, then the labelled continue moves
                        // on to the next slot.
                        if (shortcutInfo.launchIntent.getComponent().equals(si.launchIntent.getComponent())) {

                            DockItemInfo dockInfo = (DockItemInfo) viewInfoMap.get(v);

                            Bitmap bg = state.getIconForIntent(si.launchIntent);

                            si.setIcon(bg);
                            dockInfo.iconBitmap = bg;
                            dockInfo.componentName = si.launchIntent.getComponent();
                            si.componentName = dockInfo.componentName;

                            ((GLModel3DView) ((GLViewGroup) v).getChildAt(0)).setOverlayShortcut(si);
                            // The title is replaced only when the item has no user-set title.
                            if (!si.hasTitle) {
                                si.title = shortcutInfo.title;
                                GLTextViewWrapper iconName = (GLTextViewWrapper) ((GLViewGroup) v).getChildAt(1);
                                if (iconName != null) {
                                    iconName.setText(si.title);
                                }
                            }
                            continue l1;
                        }
                    }
                } else if (info instanceof UserFolderInfo) {
                    LauncherHost launcher = (LauncherHost) launcherRef.get();
                    UserFolderInfo folderInfo = (UserFolderInfo) info;
                    if (launcher != null) {
                        UserFolderDialog folderDialog = (UserFolderDialog) launcher.getViewAt(6);
                        // An open folder dialog showing this folder is updated through event 6021;
                        // otherwise the folder view updates its own items. The record's contents
                        // are then copied from the folder tag.
                        if (folderDialog.isVisible() && folderDialog.getFolderContainer() == v) {
                            LauncherApplication.dispatchEvent(6, this, 6021, 0,
                                    new Object[]{pressedShortcuts});
                        } else {
                            ((FolderViewContainer) v).updateItems(pressedShortcuts);
                        }

                        DockItemInfo dockInfo = (DockItemInfo) viewInfoMap.get(v);
                        if (dockInfo != null) {
                            dockInfo.contents.clear();
                            dockInfo.contents.addAll(folderInfo.contents);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the dock to state 1 with expanded bounds. It also clears the scroll lock, the
     * animating flag, mode and the hidden hit rect, as events 2012 and 6020 require.
     */
    private void resetState() {
        clearAnimation();
        scrollLocked = false;
        animating = false;
        hitRectHidden = false;
        dockLayout.resetLayout();
        dockState = 1;
        mode = 0;
        dockBounds.set(getLeft(), getBottom() - dockHeightExpanded, getRight(), getBottom());
        dockLayout.setDragRange(dockHeightExpanded);
    }
}
