/*
 * Runs a drag-and-drop session. A start call builds a floating DragView from the pressed view,
 * hides the original and notifies drag listeners; onDragMove then moves it, hit-tests registered
 * drop targets newest first, drives their enter, over, move and exit calls and starts timed edge
 * scrolling through ScrollZoneRunnable. On release the target under the finger accepts or rejects
 * the drop, the source's DropListener hears the result, and a return animation or fling may play.
 * The dragging, animating and deferred flags decide when finishDrag restores the original view,
 * tells listeners and removes the drag view; a 10 second timeout also ends it.
 */
package com.go.launchershell.drag;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;

import com.go.data.ItemInfo;
import com.go.framework.LauncherApplication;
import com.go.gl.Cleanable;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.launchershell.LauncherHost;
import com.go.launchershell.TopGlContainer;
import com.go.launchershell.appdrawer.NewAppdrawer3D;
import com.go.launchershell.gesture.DragEventListener;
import com.go.launchershell.gesture.DragSource;
import com.go.launchershell.gesture.IconTouchHandler;
import com.go.launchershell.workspace.Workspace;
import com.go.utils.MiscUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * As a DragEventListener it gets gesture moves and scrolls during a drag; as Cleanable its
 * references are dropped by cleanup.
 */
public class DragController implements Cleanable, DragEventListener {
    // 延迟隐藏被拖动的原view
    static final int DRAG_BEGIN = 1;
    // 拖动结束超时
    static final int DRAG_TIMEOUT = 2;
    /**
     * Ten seconds after a drop, DRAG_TIMEOUT ends the session if nothing else did;
     * beginDragSession cancels any pending timeout.
     */
    private static final long DRAG_TIMEOUT_PERIOD = 10000;
    /**
     * Delay in milliseconds between entering a scroll zone and the first scroll tick; later ticks
     * come every 1000 ms from ScrollZoneRunnable.
     */
    private static final long ENTER_ZONE_PERIOD = 600;
    private WeakReference<LauncherHost> activityRef;
    private DropListener dropListener;
    /**
     * Hit-tested from the end backwards, so a target added later wins where hit rects overlap.
     */
    private ArrayList dropTargets = new ArrayList<>();
    private NewAppdrawer3D appDrawer;
    private ArrayList dragListeners = new ArrayList<>();
    /**
     * Payload of the current drag, handed unchanged to every target and listener callback; an
     * ItemInfo payload's itemType decides whether positions are snapped over the workspace.
     */
    private Object dragInfo;
    private Context context;
    DragScrollCallback dragHandler;
    /**
     * Edge zones in container pixels; setDragHandler may replace both, and ScrollZoneRunnable
     * reads them directly.
     */
    Rect leftScrollZone;
    Rect rightScrollZone;
    /**
     * 1 while the finger sits in either scroll zone, 0 otherwise, so a zone's first tick is queued
     * only on entry.
     */
    private int hoverZone = 0;
    private Rect visibleRect = new Rect();
    /**
     * Width of each default edge zone, read from the scroll_zone dimension.
     */
    private int scrollZoneWidth;
    final ScrollZoneRunnable scrollRunnable = new ScrollZoneRunnable(this);
    private final Handler handler;
    /**
     * Reused result arrays of computeLocalPosition; their contents change on every call.
     */
    private int[] localPoint = new int[2];
    private int[] offsetPoint = new int[2];
    /**
     * Scratch point that the app drawer fills when converting a touch point for a target at
     * position 2.
     */
    private PointF pointerPoint = new PointF();
    DragView dragView;
    GLView targetView;
    private final Vibrator vibrator;
    private boolean scrolled = false;
    private int lastDropX;
    /**
     * Last point sent to targets during a move or drop, reset to -1 after release; an up after a
     * move drops here.
     */
    private int lastDropY;
    /**
     * Last clamped touch position, or -1 after release; beginDrag refuses to start when both are
     * -1, and scroll ticks stop re-posting.
     */
    int touchX;
    int touchY;
    /**
     * Where the finger went down, used for the drag offset and for the held test.
     */
    private float downX;
    private float downY;
    private IconTouchHandler iconTouchHandler;
    /**
     * Pixels the finger may move between down and drop and still count as held.
     */
    private final int dragSlop = 5;
    private boolean held;
    /**
     * Touch point minus the dragged view's center at start; passed to every target and subtracted
     * before snapping.
     */
    private int offsetX;
    private int offsetY;
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Pointer id whose coordinates drive the drag; switched between 0 and 1 as pointers lift.
     */
    private int activePointerId = 0;
    /**
     * Gates the icon touch handler in onDragMove; set from the current target at start and on each
     * target change.
     */
    private boolean inWorkspace;
    /**
     * Target the finger was last over; it gets the exit call when the finger leaves it or the drop
     * lands elsewhere.
     */
    private DropTarget currentTarget;
    /**
     * Set by a target during onDrop to hold the result until completeDrop.
     */
    private boolean deferred;
    /**
     * When set, finishDrag posts a cleanup of the original view once and clears the flag.
     */
    private boolean needsRestore;
    /**
     * True while a deferred drop waits or a return animation or fling runs; moves are ignored then
     * and the touch path does not call finishDrag.
     */
    private boolean animating;
    private GLView savedView;
    private InputMethodManager inputMethodManager;
    private IBinder windowToken;
    private boolean dragging;
    // 落在这些区域内时不触发边缘滚动
    private RectF rejectZone;
    /**
     * skipZone and hiddenZone block edge scrolling the same way; only rejectZone has a setter
     * here.
     */
    private RectF skipZone;
    private RectF hiddenZone;


    /**
     * Default zones span the full screen height, scrollZoneWidth wide at each edge; example: width
     * 1080 and zone 40 give 0..40 and 1040..1080. A DragHandler is created here, so the controller
     * must be built on a thread with a looper.
     */
    public DragController(LauncherHost activity) {
        this.handler = new DragHandler(this);
        this.activityRef = new WeakReference<>(activity);
        this.context = LauncherApplication.getInstance().getApplicationContext();
        this.vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        Resources r = context.getResources();
        this.scrollZoneWidth = r.getDimensionPixelSize(com.go.launchershell.R.dimen.scroll_zone);
        int width = LauncherApplication.getDefaultScreenWidth();
        int height = LauncherApplication.getDefaultScreenHeight();
        this.leftScrollZone = new Rect(0, 0, scrollZoneWidth, height);
        this.rightScrollZone = new Rect(width - scrollZoneWidth, 0, width, height);
        this.iconTouchHandler = new IconTouchHandler(context, this);
        this.inWorkspace = true;
    }

    /**
     * 获得活动的view：原view，没有时为拖动中的view
     */
    public GLView getActiveView() {
        return targetView != null ? targetView : dragView;
    }

    /**
     * 触摸点相对于可见区域内夹取后位置的偏移值
     */
    public int[] getOffset() {
        return offsetPoint;
    }

    /**
     * Starts a drag at the view's located position with no clip region and an initial scale of 0.
     */
    public boolean startDrag(GLView v, DropListener source, Object dragInfo, int dragAction, float[] location) {
        return startDragInternal(v, source, dragInfo, dragAction, null, location, 0.0f);
    }

    /**
     * Same as startDrag but with the caller's initial drag-view scale.
     */
    public boolean startDragScaled(GLView v, DropListener source, Object dragInfo, int dragAction, float[] location, float initialScale) {
        return startDragInternal(v, source, dragInfo, dragAction, null, location, initialScale);
    }

    /**
     * Any pending session is closed first; locateView fills the view's position in the top
     * container and returns the zoom used to find its center. Returns false when the host activity
     * is gone.
     */
    private boolean startDragInternal(GLView v, DropListener source, Object dragInfo, int dragAction, Rect dragRegion, float[] location, float initialScale) {
        endPendingDrop();
        this.targetView = v;

        LauncherHost activity = this.activityRef.get();
        if (activity == null) {
            return false;
        } else {
            int[] loc = new int[2];
            float zoom = activity.getTopContainer().locateView(v, loc);

            return this.beginDrag(activity, v, zoom, loc[0], loc[1], source, dragInfo, dragAction, null, dragRegion, location, initialScale);
        }
    }

    /**
     * Starts a drag at caller-given coordinates with zoom 1.
     */
    public boolean startDragAt(GLView vi, int x, int y, DropListener dropListener, Object dragInfo, int dragAction, float[] location, float initialScale) {
        endPendingDrop();
        targetView = vi;
        LauncherHost lh = activityRef.get();
        if (lh == null) {
            return false;
        } else {
            // A listener that is also a drop target becomes the current target, so beginDrag's
            // workspace check and later exit calls see it.
            if (dropListener instanceof DropTarget){
                currentTarget = (DropTarget)dropListener;
            }
            return beginDrag(lh, vi, 1.0f, x, y, dropListener,
                    dragInfo, dragAction, null, null, location, initialScale);
        }
    }

    /**
     * Ends a session whose return animation or deferred drop is still pending, so its source is
     * restored and listeners get onDragEnd before a new source is set.
     */
    private void endPendingDrop() {
        // Only a session still in its return animation or awaiting completeDrop counts as pending.
        if (animating) {
            DragView old = dragView;
            // Nulling dragView before finishDrag makes cleanupDragView skip it, so the old view is
            // torn down here at once instead of through a posted task.
            dragView = null;
            if (old != null) {
                old.cleanup();
                old.removeFromContainer();
            }
            finishDrag();
        }
    }

    /**
     * Parameter v is the zoom of the located view and x, y its top-left. Listeners hear
     * onDragBegin before the session flag is set and before dropListener and dragInfo are stored.
     */
    private boolean beginDrag(LauncherHost lh, GLView vi, float v, int x, int y,
                              DropListener dropListener, Object dragInfo, int dragAction,
                              Point dragOffset, Rect dragRegion, float[] location, float initialScale) {
        // A drag view still present from an earlier session is removed at once and that session's
        // flags cleared.
        if (dragView != null) {
            dragView.cleanup();
            dragView.removeFromContainer();
            dragView = null;
            endDragSession();
            animating = false;
        }
        // Both coordinates at -1 means no finger is down, so no drag starts.
        if (touchX == -1) {
            if (touchY == -1) {
                return false;
            }
        }
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Hides the soft keyboard for windowToken before the drag shows.
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
        inWorkspace = currentTarget instanceof Workspace;
        int posX = 0;
        int posY = 0;
        // posX and posY are the view's center. Example: x 100, width 80 and zoom 1.5 give posX
        // 160; with downX 170, offsetX is 10.
        if (targetView != null) {
            posX = x + (int) (targetView.getWidth() * v / 2.0f);
            posY = (int) (targetView.getHeight() * v / 2.0f) + y;
        } else {
            posX = x + vi.getWidth() / 2;
            posY = y + vi.getHeight() / 2;
        }
        offsetX = (int) (downX - posX);
        offsetY = (int) (downY - posY);
        Iterator it = dragListeners.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            DragListener dl = (DragListener) it.next();
            if (dl != null) {
                dl.onDragBegin(dropListener, dragInfo, dragAction);
            }
        }
        // Also clears any pending timeout from the previous drop.
        beginDragSession();
        this.dropListener = dropListener;
        this.dragInfo = dragInfo;

        // A 35 ms haptic pulse marks the start.
        this.vibrator.vibrate(35);
        LauncherHost activity = (lh != null) ? lh : activityRef.get();
        if (activity == null) {
            return false;
        }

        dragView = new DragView(activity.getTopContainer(), context, vi, offsetX, offsetY);
        dragView.setInitialScale(initialScale);
        if (dragRegion != null) {
            dragView.setClipBounds(new Rect(dragRegion));
        }
        dragView.setShouldDraw(true);
        // touchX and touchY hold the last touch seen by onDragTouch.
        dragView.startDrag(touchX, touchY, location);

        // Action 0 with an original view hides that view while its copy is dragged.
        if (dragAction == 0 && targetView != null) {
            if (targetView instanceof GLView) {
                targetView.setVisibility(GLView.INVISIBLE);
            } else {
                Message msg = handler.obtainMessage(DRAG_BEGIN);
                handler.sendMessageDelayed(msg, 100);
            }
        }
        return true;
    }

    /**
     * Does nothing unless dragging, so the timeout, an animation end and completeDrop may all call
     * it. The original view is shown again and each listener gets onDragEnd before the drag view
     * is removed and targetView cleared; cleanupDragView reads targetView, so that order matters.
     */
    final void finishDrag() {
        if (isDragging()) {
            endDragSession();

            if (targetView != null) {
                targetView.setVisibility(GLView.VISIBLE);
                if (needsRestore) {
                    GLContentView.postCleanup((Cleanable) targetView);
                    needsRestore = false;
                }
            }

            Iterator it = dragListeners.iterator();
            while (true) {
                DragListener dl;
                do {
                    if (!it.hasNext()) {
                        cleanupDragView();
                        targetView = null;
                        animating = false;
                        inWorkspace = false;
                        return;
                    }

                    dl = (DragListener) it.next();
                } while (dl == null);

                dl.onDragEnd();
            }
        }
    }

    /**
     * With an original view, removal is posted to that view's queue through ClearDragViewTask and
     * runs later; without one it happens at once.
     */
    private void cleanupDragView() {
        if (dragView != null) {
            if (targetView == null) {
                dragView.cleanup();
                dragView.removeFromContainer();
                dragView = null;
            } else {
                targetView.post(new ClearDragViewTask(this));
            }
        }
    }

    /**
     * Coordinates are clamped to the display size, refreshed on each down. Down records the start
     * point and forgets the current target; up or cancel drops at the touch and marks no finger
     * down. Returns whether a drag is active.
     */
    public boolean onDragTouch(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            updateDisplayMetrics();
        }

        // clamp keeps values in 0..size-1; example: 1200 on a display 1080 wide gives 1079, and -5
        // gives 0.
        int x = clamp((int) event.getX(), 0, displayMetrics.widthPixels);
        int y = clamp((int) event.getY(), 0, displayMetrics.heightPixels);
        touchX = x;
        touchY = y;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                currentTarget = null;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dropAtTouch(event, x, y);
                scrolled = false;
                touchX = -1;
                touchY = -1;
                break;
        }

        return isDragging();
    }

    public void setDownPosition(float x, float y) {
        downX = x;
        downY = y;
    }

    /**
     * Acts only while dragging. Over the workspace a model icon first offers the event to the icon
     * touch handler, which may consume it; otherwise the tracked pointer's position is clamped
     * into the container's visible rect and dispatched by action.
     */
    public boolean onDragMove(MotionEvent event) {
        if (!isDragging()) {
            return false;
        } else {
            if (inWorkspace){
                if (targetView instanceof GLModelIconView){
                    if (iconTouchHandler.onTouchEvent(event)){
                        return false;
                    }
                }
            }
            int action = event.getAction();
            // findPointerIndex returns -1 when the tracked pointer is gone; index 0 is used
            // instead.
            int pointerId = event.findPointerIndex(activePointerId);
            if (pointerId == -1) {
                pointerId = 0;
            }
            int[] location = computeLocalPosition(event.getX(pointerId), event.getY(pointerId));
            int x = location[0];
            int y = location[1];
            touchX = x;
            touchY = y;
            switch(action) {
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    downY = y;
                    // On a down inside a scroll zone, the first tick is queued after
                    // ENTER_ZONE_PERIOD with whatever zone the runnable last held.
                    if (leftScrollZone.contains(x, y) || rightScrollZone.contains(x, y)) {
                        hoverZone = 1;
                        if (dragHandler != null && scrollRunnable != null) {
                            dragHandler.onScrollZoneChanged(scrollRunnable.getZone());
                        }
                        GLContentView.postOnGLThread(scrollRunnable, ENTER_ZONE_PERIOD);
                    } else {
                        hoverZone = 0;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // After any move, the drop uses the last position sent to targets, which may
                    // have been snapped, rather than the raw up position.
                    if (scrolled) {
                        dropAtTouch(event, lastDropX, lastDropY);
                    } else {
                        dropAtTouch(event, x, y);
                    }

                    scrolled = false;
                    touchX = -1;
                    touchY = -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves are ignored while a return animation or deferred drop is pending.
                    if (!animating) {
                        scrolled = true;
                        moveDragAtTouch(event, x, y);
                    }
                    break;
                // getAction is not masked, so this matches only when pointer index 0 lifts;
                // tracking moves to pointer id 1, and the next case moves it back to 0.
                case MotionEvent.ACTION_POINTER_UP:
                    activePointerId = 1;
                    break;
                case 0x106:
                    activePointerId = 0;
                    break;
            }
            return true;
        }
    }

    /**
     * Cancels any queued scroll tick first so none fires after release. held compares the point
     * with the down point using dragSlop; example: down at 100,100 and up at 104,97 counts as
     * held. finishDrag runs here unless the drop started an animation or was deferred; then an
     * animation end, completeDrop or the timeout finishes it.
     */
    private void dropAtTouch(MotionEvent event, int x, int y) {
        GLContentView.removeFromGLThread(scrollRunnable);
        held = Math.abs(x - downX) <= dragSlop && Math.abs(y - downY) <= dragSlop;
        if (isDragging() && !animating) {
            DropTarget target = findTargetAt(x, y);
            // For an ItemInfo of types 1, 6 and 2 the top-left is sent as event 1129 and may be
            // rewritten in place; a GO widget's style (a WidgetConfig) from the dock's widget page
            // doesn't snap. Example: x 300 and offsetX -10 send 310; a rewrite to 320 gives x 310.
            if (target instanceof Workspace){
                int itemType = this.dragInfo instanceof ItemInfo ? ((ItemInfo)this.dragInfo).itemType : -1;
                if (itemType == 1 || itemType == 6 || itemType == 2){
                    int [] xy = {x-offsetX, y-offsetY};
                    LauncherApplication.dispatchEvent(1, this, 1129, 0, new Object[]{xy});
                    x = xy[0] + offsetX;
                    y = xy[1] + offsetY;
                }
            }
            if (dragView != null) {
                dropAt(x, y);
            }
        }

        if (!animating) {
            finishDrag();
        }

        // Reset so the next gesture can't reuse this drop position; the active pointer goes back
        // to id 0.
        lastDropX = -1;
        lastDropY = -1;
        activePointerId = 0;
    }

    /**
     * x and y are the clamped container position; pointerX and pointerY the raw tracked pointer,
     * which places the drag view unless snapping replaces both.
     */
    private void moveDragAtTouch(MotionEvent event, int x, int y) {
        int pointerId = event.findPointerIndex(activePointerId);
        if (pointerId == -1) {
            pointerId = 0;
        }
        int pointerX = (int) event.getX(pointerId);
        int pointerY = (int) event.getY(pointerId);
        if (dragView != null) {
            DropTarget target = findTargetAt(x, y);
            if (target instanceof Workspace){
                int itemType = this.dragInfo instanceof ItemInfo ? ((ItemInfo)this.dragInfo).itemType : -1;
                if (itemType == 1 || itemType == 6 || itemType == 2){
                    int [] xy = {x-offsetX, y-offsetY};
                    LauncherApplication.dispatchEvent(1, this, 1129, 0, new Object[]{xy});
                    x = xy[0] + offsetX;
                    y = xy[1] + offsetY;
                    pointerX = xy[0] + offsetX;
                    pointerY = xy[1] + offsetY;
                }
            }else{
                // Off the workspace while the last target was the workspace, the same event is
                // sent with -1,-1.
                if (currentTarget instanceof Workspace){
                    LauncherApplication.dispatchEvent(1, this, 1129, 0, new Object[]{new int [] {-1,-1}});
                }
            }
            // Targets are told only when updateDragPosition reports a change.
            if (dragView.updateDragPosition(pointerX, pointerY)) {
                // In drag mode 3 the app drawer's scroll follows the drag view's top-left.
                if (dragView.getDragMode() == 3.0f) {
                    appDrawer.setScrollPosition(dragView.getLeft(), dragView.getTop());
                }

                int[] offset = {x, y};

                // The target is looked up again with the possibly snapped point.
                target = findTargetAt(x, y);
                lastDropX = offset[0];
                lastDropY = offset[1];

                LauncherHost lh = activityRef.get();
                // Layer 8 gets event 1130 with the point and offsets only while that layer is
                // visible.
                if (lh.isLayerVisible(8)){
                    LauncherApplication.dispatchEvent(8, this, 1130, 0, new Object [] {Integer.valueOf(offset[0]), Integer.valueOf(offset[1]),Integer.valueOf(offsetX), Integer.valueOf(offsetY)});
                }

                // A found target always gets onDragMove, then onDragOver if it is unchanged, or
                // exit on the old and enter on the new. With no target, the old one gets a last
                // move and an exit.
                if (target != null) {
                    target.onDragMove(dropListener, offset[0], offset[1], offsetX, offsetY, dragView, dragInfo);
                    if (currentTarget == target) {
                        target.onDragOver(dropListener, offset[0], offset[1], offsetX, offsetY, dragView, dragInfo);
                    } else {
                        inWorkspace = target instanceof Workspace;
                        if (currentTarget != null) {
                            currentTarget.onDragExit(dropListener, offset[0], offset[1], offsetX, offsetY, dragView, dragInfo);
                        }
                        target.onDragEnter(dropListener, offset[0], offset[1], offsetX, offsetY, dragView, dragInfo);
                    }
                } else if (currentTarget != null) {
                    currentTarget.onDragMove(dropListener, offset[0], offset[1], offsetX, offsetY, dragView, dragInfo);
                    currentTarget.onDragExit(dropListener, offset[0], offset[1], offsetX, offsetY, dragView, dragInfo);
                }
                currentTarget = target;

                // Any of the three optional zones containing the point disables edge scrolling
                // here.
                boolean inReject = false;
                if (rejectZone != null) {
                    inReject = rejectZone.contains(x, y);
                }

                boolean inSkip = false;
                if (skipZone != null){
                    inSkip = skipZone.contains(x, y);
                }

                boolean inHidden = false;
                if (hiddenZone != null){
                    inHidden = hiddenZone.contains(x, y);
                }

                boolean canScroll;
                if (!inReject && !inSkip && !inHidden){
                    canScroll = true;
                }else{
                    canScroll = false;
                }
                // Entering a zone fires onScrollZoneChanged, queues the first tick after
                // ENTER_ZONE_PERIOD, then fires onLeftZoneEnter or onRightZoneEnter; leaving
                // cancels the tick and fires onZoneExit.
                if (canScroll && leftScrollZone.contains(x, y)) {
                    if (hoverZone != 1) {
                        hoverZone = 1;
                        if (dragHandler != null) {
                            dragHandler.onScrollZoneChanged(0);
                        }
                        scrollRunnable.setZone(0);
                        GLContentView.postOnGLThread(scrollRunnable, ENTER_ZONE_PERIOD);

                        if (dragHandler != null) {
                            dragHandler.onLeftZoneEnter();
                        }
                    }
                } else if (canScroll && rightScrollZone.contains(x, y)) {
                    if (hoverZone != 1) {
                        hoverZone = 1;
                        if (dragHandler != null) {
                            dragHandler.onScrollZoneChanged(1);
                        }
                        scrollRunnable.setZone(1);
                        GLContentView.postOnGLThread(scrollRunnable, ENTER_ZONE_PERIOD);
                        if (dragHandler != null) {
                            dragHandler.onRightZoneEnter();
                        }
                    }
                } else if (hoverZone == 1) {
                    hoverZone = 0;
                    GLContentView.removeFromGLThread(scrollRunnable);
                    if (dragHandler != null) {
                        dragHandler.onZoneExit();
                    }
                }
            }
        }
    }

    /**
     * Finds the target under the point and sends exit to a different previous target. An accepting
     * target's onDrop may set deferred; then animating is set and the result waits for
     * completeDrop. Otherwise the source's onDragDone gets the result and location, and
     * handleDropResult may animate. The found target always gets a final exit, and the timeout is
     * scheduled on every path. Returns true only when a result was reported for a found target.
     */
    private boolean dropAt(int x, int y) {
        boolean success = false;
        int[] offset = {x, y};
        DropTarget target = findTargetAt(x, y);
        lastDropX = offset[0];
        lastDropY = offset[1];

        if (target != currentTarget) {
            if (currentTarget != null) {
                currentTarget.onDragExit(dropListener, offset[0], offset[1], offsetX, offsetY, dragView, dragInfo);
            }
        }

        if (target != null) {
            DragLocation location = new DragLocation();
            // The location starts with the drag view's scale; onDrop may fill in the coordinates
            // and timing that handleDropResult reads.
            location.setScale(dragView.getScale());

            if (target.acceptDrop(dropListener, offset[0], offset[1], offsetX, offsetY, dragView, dragInfo)) {
                boolean accepted = target.onDrop(dropListener, offset[0], offset[1], offsetX, offsetY, dragView, dragInfo, location);
                if (!deferred) {
                    dropListener.onDragDone(target, dragInfo, accepted, location);
                    handleDropResult(location);
                    success = true;
                } else {
                    // 延迟处理落下结果，等待completeDrop
                    animating = true;
                }
            } else {
                dropListener.onDragDone(target, dragInfo, false, location);
                handleDropResult(location);
                success = true;
            }

            target.onDragExit(dropListener, offset[0], offset[1], offsetX, offsetY, dragView, dragInfo);
        } else if (!deferred) {
            DragLocation location = new DragLocation();
            location.setScale(dragView.getScale());

            dropListener.onDragDone(target, dragInfo, false, location);
            handleDropResult(location);
        } else {
            animating = true;
        }
        scheduleTimeout();
        return success;
    }

    /**
     * Clamps the point into the top container's visible rect and stores how far it moved in
     * offsetPoint. Example: a rect 1080 wide and x 1100 give 1079 and offset 21. Without a host
     * activity the previous point is kept while the offset is recomputed. Returns the shared
     * localPoint array.
     */
    private int[] computeLocalPosition(float x, float y) {
        LauncherHost activity = this.activityRef.get();
        if (activity != null) {
            activity.getTopContainer().getLocalVisibleRect(this.visibleRect);
            localPoint[0] = (int) Math.max(visibleRect.left, Math.min(x, visibleRect.right - 1));
            localPoint[1] = (int) Math.max(visibleRect.top, Math.min(y, visibleRect.bottom - 1));
        }
        offsetPoint[0] = (int) x - localPoint[0];
        offsetPoint[1] = (int) y - localPoint[1];
        return localPoint;
    }

    /**
     * Visibility 0 is View.VISIBLE. A visible target with a live host also needs its layer, given
     * by getPosition, to be visible; without a host, visibility alone decides.
     */
    private boolean isTargetVisible(DropTarget drop) {
        int visibility = drop.getVisibility();
        boolean visible = visibility == 0;
        LauncherHost launcher = activityRef.get();
        return visible && launcher != null ? launcher.isLayerVisible(drop.getPosition()) : visible;
    }

    /**
     * Walks targets newest first and returns the first visible one whose hit rect, moved into
     * container or screen coordinates, contains the point, or null. Targets at position 2 get the
     * point converted by the app drawer and are skipped when that fails.
     */
    private DropTarget findTargetAt(int x, int y) {
        ArrayList drops = dropTargets;
        int size = drops.size();

        for (int i = size - 1; i >= 0; --i) {
            DropTarget target = (DropTarget) drops.get(i);
            int px = x;
            int py = y;
            if (isTargetVisible(target)) {
                // 3D功能表中的目标需先转换触摸坐标
                if (target.getPosition() == 2){
                    if (!appDrawer.convertDragPoint(target, x, y, pointerPoint)){
                        continue;
                    }
                    px = (int)pointerPoint.x;
                    py = (int)pointerPoint.y;
                }
                Rect r = new Rect();
                target.getHitRect(r);
                int[] loc = new int[2];

                if (target instanceof GLView) {
                    GLView view = (GLView)target;
                    LauncherHost activity = activityRef.get();
                    activity.getTopContainer().locateView(view, loc);
                } else {
                    target.getLocationOnScreen(loc);
                }
                // Hit rects are relative to the parent, so they shift by the located position
                // minus left and top. Example: left 100 located at 300 moves a rect 100..180 to
                // 300..380.
                int dx = loc[0] - target.getLeft();
                int dy = loc[1] - target.getTop();
                r.offset(dx, dy);
                if (r.contains(px, py)) {
                    return target;
                }
            }
        }

        return null;
    }

    private void updateDisplayMetrics() {
        Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(this.displayMetrics);
    }

    private static int clamp(int x, int min, int max) {
        if (x < min)
            return min;
        if (x >= max)
            return max - 1;
        return x;
    }

    /**
     * Invalid or missing bounds fall back to screen-sized zones. Otherwise the given Rect becomes
     * the left zone by reference, and the right zone gets the same width at the far edge. Example:
     * width 40 on a screen 1080 wide gives 1040..1080.
     */
    public void setDragHandler(DragScrollCallback handler) {
        this.dragHandler = handler;
        if (handler != null) {
            if (this.leftScrollZone == null) {
                this.leftScrollZone = new Rect();
            }
            if (this.rightScrollZone == null) {
                this.rightScrollZone = new Rect();
            }
            Rect scrollBounds = handler.getScrollBounds();
            if (scrollBounds == null || scrollBounds.width() <= 0 || scrollBounds.height() <= 0) {
                int width = LauncherApplication.getDefaultScreenWidth();
                int height = LauncherApplication.getDefaultScreenHeight();
                this.leftScrollZone.set(0, 0, scrollZoneWidth, height);
                this.rightScrollZone.set(width - scrollZoneWidth, 0, width, height);
            } else {
                this.leftScrollZone = scrollBounds;
                int width = LauncherApplication.getDefaultScreenWidth();
                this.rightScrollZone.set(width - scrollBounds.width(), scrollBounds.top, width, scrollBounds.bottom);
            }
        }
    }

    /**
     * Adding the same listener again has no effect.
     */
    public void addDragListener(DragListener dl) {
        if (!dragListeners.contains(dl)) {
            dragListeners.add(dl);
        }
    }

    /**
     * The slot index becomes the target's layer id; duplicates are not checked, and later targets
     * are hit-tested first.
     */
    public void addDropTarget(DropTarget drop, int slotIndex) {
        drop.setLayerId(slotIndex);
        dropTargets.add(drop);
    }

    public void removeDropTarget(DropTarget target) {
        dropTargets.remove(target);
    }

    /**
     * The given rect is kept as is; null turns this check off.
     */
    public void setRejectZone(RectF rect) {
        rejectZone = rect;

    }

    public DragScrollCallback getDragHandler() {
        return this.dragHandler;
    }

    @Override
    public void cleanup() {
        // Releases references to the host, views, targets, listeners and input method manager; the
        // handler, vibrator and scroll runnable are left as they are.
        if (dropTargets != null) {
            dropTargets.clear();
            dropTargets = null;
        }
        activityRef = null;
        targetView = null;
        dropListener = null;
        dragInfo = null;
        dragView = null;
        displayMetrics = null;
        context = null;
        dragListeners = null;
        windowToken = null;
        savedView = null;
        dragHandler = null;
        currentTarget = null;
        inputMethodManager = null;
    }

    /**
     * Builds a set that moves the drag view by translateX, translateY and scales it from 1 to
     * scale about its center, both holding their end state. Type 1 uses the factory interpolator
     * on the move and runs the scale in half the duration; other types move linearly with the
     * scale over the full duration.
     */
    private Animation createReturnAnimation(float translateX, float translateY, int duration, float scale,int type) {
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillBefore(false);
        Animation scaleAnimation = new ScaleAnimation(1.0f, scale, 1.0f, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillEnabled(true);
        scaleAnimation.setFillAfter(true);
        Animation translateAnimation = new TranslateAnimation(0.0f, translateX, 0.0f, translateY);
        translateAnimation.setFillEnabled(true);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration((long) duration);
        Interpolator interpolator;
        if (type == 1){
            interpolator = InterpolatorFactory.getInterpolator(8, 0, new float[]{0.25f, 0.23f});
            scaleAnimation.setDuration((long) (duration / 2));
        }else{
            interpolator = new LinearInterpolator();
            scaleAnimation.setDuration((long) duration);
        }
        translateAnimation.setInterpolator(interpolator);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(scaleAnimation);

        return animationSet;
    }

    /**
     * The location's index is the duration in ms and its mode the animation type. An animation
     * runs only when both coordinates exceed -1 and the duration is positive, and animating then
     * stays true until its end callback calls finishDrag. Level 2 treats the point as a center,
     * level 3 flings the view there, others play a projected move and scale.
     */
    private void handleDropResult(DragLocation location) {
        animating = false;
        if (location != null) {
            float[] ds = location.getLocation();
            int duration = location.getIndex();
            int type = location.getMode();
            if (ds[0] > -1.0f && ds[1] > -1.0f && duration > 0) {
                animating = true;
                TopGlContainer.LayoutParams lp = this.dragView.getDragLayoutParams();
                float startX = lp.posX + this.dragView.getWidth() / 2;
                float startY = lp.posY + this.dragView.getHeight() / 2;
                float startScale = this.dragView.getDragViewDepth();
                float targetX = ds[0];
                float targetY = ds[1];
                float z = ds[2];
                if (location.getLevel() == 2){
                    targetX -= (float)(dragView.getWidth() / 2);
                    targetY -= (float)(dragView.getHeight() / 2);
                }
                if (location.getLevel() == 3){
                    dragView.startFling(lp.posX, ds[0], lp.posY, ds[1], duration);

                    dragView.setEndCallback(new DragFinishCallback(this));
                }else{
                    GLContentView dl = this.activityRef.get().getTopContainer().getGLRootView();
                    float[] ze = new float[3];
                    dl.getCameraPosition(ze);
                    // 按相机深度换算缩放比例，并投影到目标平面
                    float pzF = (-ze[2] + startScale) / (-ze[2] + z);
                    float[] zArr = dl.getProjectionCenter();
                    // The start point is scaled about the projection center and shifted by half
                    // the active view's size; the translation is the gap from there to the target.
                    float pzx = (zArr[0] + startX) / pzF - zArr[0] - getActiveView().getWidth() / 2;
                    float pzy = (startY - zArr[1]) / pzF;
                    Animation pAnim = this.createReturnAnimation(-(pzx - targetX), targetY - (zArr[1] + pzy - getActiveView().getHeight() / 2), duration, pzF, type);
                    pAnim.setAnimationListener(new ReturnAnimationListener(this));
                    dragView.startAnimation(pAnim);
                }
            }
        }
    }

    public DropListener getDropListener() {
        return this.dropListener;
    }

    public void setDeferred(boolean deferred) {
        this.deferred = deferred;
    }

    public boolean isDeferred() {
        return deferred;
    }

    public void setNeedsRestore(boolean needsRestore) {
        this.needsRestore = needsRestore;
    }

    /**
     * Settles a deferred drop: clears deferred, tells the source the result, then either runs the
     * return animation, finishing now only if none started, or finishes at once. The location
     * holds the drag view's scale when one exists.
     */
    public void completeDrop(DropTarget target, boolean animate, boolean result) {
        deferred = false;
        DragLocation location = new DragLocation();
        if (dragView != null) {
            location.setScale(dragView.getScale());
        }
        dropListener.onDragDone(target, dragInfo, result, location);
        if (animate) {
            handleDropResult(location);
            if (!animating) {
                finishDrag();
            }
        } else {
            animating = false;
            finishDrag();
        }
    }


    @Override
    public boolean onGestureDown(DragSource dragSource, float x, float y) {
        return false;
    }

    /**
     * Moves pass no rotation; scrolls pass dz as the rotation step to scaleDragView.
     */
    @Override
    public boolean onGestureMove(DragSource dragSource, float left, float top, int action) {
        scaleDragView(left, top, 0.0f);
        return false;
    }

    @Override
    public boolean onGestureScroll(DragSource dragSource, float x, float y, float z, float dX, float dY, float dz) {
        scaleDragView(dX, dY, dz);
        return false;
    }

    @Override
    public boolean onGestureEnd(DragSource dragSource) {
        return false;
    }

    /**
     * Only a GLModelIconView original changes: initScale is added to its rotation angle and the
     * sum normalized by MiscUtils.normalizeAngle.
     */
    private void scaleDragView(float dX, float dY, float initScale) {
        int left = (int) (getDragView().getLeft() + dX);
        int top = (int) (getDragView().getTop() + dY);
        int right = left + getDragView().getWidth();
        int bottom = top + getDragView().getHeight();
        if (targetView instanceof GLModelIconView) {
            float sF = MiscUtils.normalizeAngle(((GLModelIconView) targetView).getRotationAngle() + initScale);
            ((GLModelIconView) targetView).setRotationAngle(sF);
        }
    }

    public void setAppDrawer(NewAppdrawer3D appDrawer){
        this.appDrawer = appDrawer;
    }
    public DragView getDragView() {
        return dragView;
    }

    public float getDownX() {
        return downX;
    }

    public float getDownY() {
        return downY;
    }

    /**
     * Whether the last drop came within the drag slop of where the finger went down: a long press
     * let go without a drag.
     */
    public boolean isHeld() {
        return held;
    }

    /**
     * Dropping a pending timeout keeps an old drop from ending the new session.
     */
    private void beginDragSession() {
        dragging = true;
        handler.removeMessages(DRAG_TIMEOUT);
    }

    private void endDragSession() {
        dragging = false;
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * Sets the flag directly, with no timeout or listener handling.
     */
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    /**
     * Sent after every dropAt; DragHandler calls finishDrag when it fires.
     */
    private void scheduleTimeout() {
        handler.sendEmptyMessageDelayed(DRAG_TIMEOUT, DRAG_TIMEOUT_PERIOD);
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }
}
