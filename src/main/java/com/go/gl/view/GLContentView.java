/*
 * Runs a GL scene on two threads. On the UI thread, requestFrame folds requests into one posted
 * runFrame, which drains the cleanup queues, lets views scroll, lays the root GLView out, records
 * the tree into GlCanvas under the current root DrawNode and advances SlotBuffer's write side. On
 * the render thread, drawFrame takes the read version, reloads GL resources after a new surface,
 * replays that version's node tree and hands runnables back through taskQueue. The static handler
 * and queues are shared by every instance.
 */
package com.go.gl.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.go.gl.Cleanable;
import com.go.gl.render.BitmapTexture;
import com.go.gl.render.DrawNode;
import com.go.gl.render.EntryPool;
import com.go.gl.render.GlCanvas;
import com.go.gl.render.GlResourceManager;
import com.go.gl.render.SlotBuffer;
import com.go.gl.render.TextureCache;
import com.go.gl.util.ObjectQueue;

/**
 * The Android view that shows a tree of GLViews. On the UI thread it runs the frames: it measures
 * and lays out the tree, lets views advance their scrolling and animations, and records the tree
 * into a {@link GlCanvas}; the recorded frame is handed over through {@link SlotBuffer} and
 * replayed by {@link #drawFrame()} on the render thread. Touch and key events go to the root
 * GLView.
 */
public class GLContentView extends GLSurfaceView {

    /**
     * The UI thread's handler, for the static posting helpers.
     */
    static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Views whose cleanup waits until the frames that may still show them are drawn.
     */
    static final ObjectQueue<Object> cleanupQueue = new ObjectQueue<Object>(16);

    /**
     * View wrappers whose Android views leave the container after the next frame.
     */
    static final ObjectQueue<Object> wrapperQueue = new ObjectQueue<Object>(8);

    private static final int CANVAS_STACK_DEPTH = 64;

    volatile int renderThreadHash;
    int maxTextureSize;
    int colorBits;
    int depthBits;
    int stencilBits;
    /**
     * Volatile because drawFrame reads it on the render thread; when it differs from
     * loadedSurfaceCount, drawFrame reloads all GL resources once.
     */
    volatile int surfaceCreatedCount;
    private int loadedSurfaceCount;
    ConfigChooser configChooser;

    long lastFrameNanos;
    /**
     * invalidatePending marks that a frame was asked for, and drawPending that a frame run is
     * already posted, so requestFrame posts at most one.
     */
    boolean invalidatePending;
    boolean drawPending;
    boolean active;
    /**
     * Set when runFrame could not advance the write side; commitFrame clears it, and onResume
     * posts the wait again while it is set.
     */
    boolean waitingForFrame;

    /**
     * Runnables handed from the render thread to the UI thread.
     */
    final ObjectQueue<Object> taskQueue = new ObjectQueue<Object>(16);
    Runnable queuedTask;

    private final FrameTimerRunnable frameTimerRunnable = new FrameTimerRunnable(this);
    private final FrameWaitRunnable frameWaitRunnable = new FrameWaitRunnable(this);
    private final RenderRequestRunnable renderRequestRunnable = new RenderRequestRunnable(this);
    private final PostRunnableConsumer postRunnableConsumer = new PostRunnableConsumer(this);
    private final GLResourceCleaner resourceCleaner = new GLResourceCleaner();
    private final WrapperRecycler wrapperRecycler = new WrapperRecycler();
    /**
     * Tasks from postOnFrameRendered, used on the UI thread only; each runFrame records all of
     * them after the tree and then empties the list.
     */
    private final java.util.ArrayList<Runnable> frameRenderedTasks = new java.util.ArrayList<Runnable>();

    private final GlCanvas canvas = new GlCanvas(CANVAS_STACK_DEPTH);
    private final SlotBuffer rootNodes = new SlotBuffer();
    /**
     * -1, so the first frame with a real size always sets up the canvas projection.
     */
    private int canvasWidth = -1;
    private int canvasHeight = -1;
    private long drawingTime;

    private GLView contentView;

    /**
     * The Android layout that holds the Android views of GLViewWrappers.
     */
    ViewGroup wrapperLayout;

    /**
     * @param translucent whether the surface has an alpha channel, so that what lies behind the
     *            view (the wallpaper) shows through
     */
    public GLContentView(Context context, boolean translucent) {
        super(context);
        // runFrame records into rootNodes.getCurrent() and drawFrame replays
        // rootNodes.getSlotAt(version), so each slot needs its own root node.
        rootNodes.setSlot(0, DrawNode.obtain());
        rootNodes.setSlot(1, DrawNode.obtain());
        SlotBuffer.reset();
        // GLSurfaceView needs the context version and the config chooser set before setRenderer,
        // so this order is required.
        setEGLContextClientVersion(2);
        configChooser = new ConfigChooser();
        configChooser.setSizes(translucent ? 8 : 0, 16, 0);
        setEGLConfigChooser(configChooser);
        if (translucent) {
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        DelegatingRenderer renderer = new DelegatingRenderer();
        renderer.setRenderer(new ContentRenderer(this));
        setRenderer(renderer);
        // In this mode the render thread draws only when a render is requested, not in a
        // continuous loop.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Gives the Android layout into which GLViewWrappers put their Android views.
     */
    public void attachLayout(ViewGroup layout) {
        wrapperLayout = layout;
    }

    /**
     * The Android layout given to {@link #attachLayout}, or null.
     */
    public ViewGroup getAttachedLayout() {
        return wrapperLayout;
    }

    public void setTranslucent(boolean translucent) {
        getHolder().setFormat(translucent ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE);
        requestFrame();
    }

    // ---------------------------------------------------------------------------------------------
    // The content tree

    /**
     * Sets the root of the GL view tree.
     */
    public void setContentView(GLView view) {
        if (contentView != null) {
            // The old root is told it left the window before the new one is attached, so only one
            // tree counts as attached.
            contentView.dispatchDetachedFromWindow();
        }
        contentView = view;
        if (view != null) {
            if (view.getLayoutParams() == null) {
                // A root without params gets MATCH_PARENT both ways; runFrame measures it EXACTLY
                // to the view size anyway.
                view.setLayoutParamsSilently(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            view.dispatchAttachedToWindow(this);
            // Marks the new root for layout, so the next runFrame measures and lays it out.
            view.requestLayout();
        }
        requestFrame();
    }

    public GLView getContentView() {
        return contentView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (contentView != null) {
            // The new size reaches the root through runFrame, which measures again whenever the
            // root's size differs from the view or a layout is requested.
            contentView.requestLayout();
        }
        requestFrame();
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
        if (waitingForFrame) {
            post(frameWaitRunnable);
        }
        requestFrame();
    }

    @Override
    public void onPause() {
        active = false;
        super.onPause();
    }

    // ---------------------------------------------------------------------------------------------
    // The frame loop (UI thread)

    /**
     * Schedules a frame; several requests before it runs make one frame.
     */
    void requestFrame() {
        invalidatePending = true;
        if (!drawPending) {
            drawPending = true;
            post(frameTimerRunnable);
        }
    }

    /**
     * The time of the frame being recorded, in milliseconds of the animation clock.
     */
    long getFrameTime() {
        return drawingTime;
    }

    public static long currentTimeMillis() {
        return AnimationUtils.currentAnimationTimeMillis();
    }

    /**
     * Runs one frame: cleans up what the previous frames released, lets views scroll, measures and
     * lays out the tree when asked, records it, and hands the recording to the render thread.
     */
    void runFrame() {
        // Read once, so every view recorded in this frame sees the same time through getFrameTime.
        drawingTime = currentTimeMillis();
        // Cleanups and wrapper removals run before anything is recorded; items queued while they
        // run wait for the next frame.
        cleanupQueue.process(resourceCleaner);
        wrapperQueue.process(wrapperRecycler);
        if (BitmapTexture.hasRecycleWork()) {
            BitmapTexture.drainRecycleQueue();
        }

        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            // Nothing to show yet: onSizeChanged asks for the first frame.
            return;
        }
        // The projection first: views read it as they are laid out.
        if (width != canvasWidth || height != canvasHeight) {
            // Only a size change resets the view size, surface size and offset, so an unchanged
            // frame keeps the projection as it is.
            canvasWidth = width;
            canvasHeight = height;
            canvas.setViewSize(width, height);
            canvas.setSurfaceSize(width, height);
            canvas.setViewOffset(0, 0);
        }
        GLView root = contentView;
        if (root != null) {
            // Scroll positions move on before anything is laid out or drawn, so the recording uses
            // this frame's scroll.
            if (root instanceof GLViewGroup) {
                ((GLViewGroup) root).dispatchComputeScroll();
            } else {
                root.computeScroll();
            }
            // Measures only when asked or when the root's size no longer matches the view, for
            // example after a turn from 1080x1920 to 1920x1080.
            if (root.isLayoutRequested() || root.getWidth() != width
                    || root.getHeight() != height) {
                root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            }
        }

        canvas.beginRecording((DrawNode) rootNodes.getCurrent());
        canvas.loadIdentity();
        canvas.setAlpha(255);
        // The colour buffer is always cleared, depth only when the surface has depth bits, and
        // stencil never.
        canvas.clearBuffers(true, depthBits > 0, false);
        if (root != null && root.getVisibility() == View.VISIBLE) {
            int saveCount = canvas.save();
            // The root is placed at its position minus its scroll; restoring to saveCount also
            // undoes any save that draw left unbalanced.
            canvas.translateFlipY(root.mLeft - root.mScrollX, root.mTop - root.mScrollY);
            root.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
        for (int i = 0, n = frameRenderedTasks.size(); i < n; i++) {
            // Each task is wrapped in a new listener and recorded after the tree, so the render
            // thread reaches it only after replaying the frame's drawing; the list is then
            // cleared, so a task is recorded in one frame only.
            PendingTaskListener listener = new PendingTaskListener(this);
            listener.pendingTask = frameRenderedTasks.get(i);
            canvas.recordCommand(listener, null);
        }
        frameRenderedTasks.clear();
        canvas.endRecording(null);

        // A successful advance asks for a render at once; otherwise waitingForFrame is set and
        // frameWaitRunnable is posted, and commitFrame asks for the render once the hand-over goes
        // through.
        if (SlotBuffer.advanceWrite()) {
            post(renderRequestRunnable);
        } else {
            waitingForFrame = true;
            post(frameWaitRunnable);
        }
    }

    /**
     * The blocked hand-over of the last frame went through: asks for its render, and for the next
     * frame when views were invalidated meanwhile.
     */
    void commitFrame() {
        waitingForFrame = false;
        post(renderRequestRunnable);
        // If a frame was asked for in the meantime and no frame run is posted, one is scheduled
        // now.
        if (invalidatePending && !drawPending) {
            drawPending = true;
            post(frameTimerRunnable);
        }
    }

    /**
     * Runs the action on the UI thread once the next frame has been drawn.
     */
    void postOnFrameRendered(Runnable action) {
        frameRenderedTasks.add(action);
        // requestFrame makes sure a frame runs to carry the task even when nothing else changed.
        requestFrame();
    }

    // ---------------------------------------------------------------------------------------------
    // The render thread

    /**
     * Replays the newest recorded frame, then runs the render thread's queued work: GL deletions,
     * texture eviction, bitmap recycling, and the tasks handed back to the UI thread.
     */
    void drawFrame() {
        // Moves the read side first, so getReadVersion below names the frame to replay.
        SlotBuffer.advanceRead();
        SlotBuffer.changed = false;
        GlResourceManager manager = GlResourceManager.getInstance();
        // A new surface count means GL objects made for an earlier surface must be loaded again;
        // this runs once per new surface, before any replay uses them.
        if (loadedSurfaceCount != surfaceCreatedCount) {
            loadedSurfaceCount = surfaceCreatedCount;
            manager.reloadAll(getResources());
        }
        manager.attachDeleters();

        // The state that GlCanvas.beginRecording assumes.
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glDepthMask(false);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);

        long time = SlotBuffer.getReadVersion();
        replay((DrawNode) rootNodes.getSlotAt(time), time);

        // Eviction, the pooled-entry flush and the UI-bound tasks follow the replay, so none of
        // them runs in the middle of a frame.
        TextureCache.evictExpired();
        EntryPool.flush();
        taskQueue.process(postRunnableConsumer);
    }

    /**
     * Each node's command, then the sub-recording hung on its sibling link, then the next command
     * along its parent link: the order in which they were recorded.
     */
    private static void replay(DrawNode node, long time) {
        // Recursion goes only through sibling links, so stack depth grows with how deeply
        // sub-recordings nest, not with the number of commands.
        while (node != null) {
            node.callback.draw(time, node.params);
            if (node.getSibling() != null) {
                replay(node.getSibling(), time);
            }
            node = node.readParent();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Events

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no root GLView, touches are not consumed.
        return contentView != null && contentView.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys the tree does not consume fall through to the normal View handling.
        if (contentView != null && contentView.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // ---------------------------------------------------------------------------------------------
    // Camera

    /**
     * Writes the camera (eye) position, x, y and z, in GL coordinates (y up).
     */
    public void getCameraPosition(float[] out) {
        canvas.getEyePosition(out);
    }

    public float getCameraZ() {
        return canvas.getEyeZ();
    }

    /**
     * The vertical field of view, in degrees.
     */
    public int getFieldOfView() {
        // Fixed at 45; it is not read from the canvas.
        return 45;
    }

    /**
     * The depth at which things appear at the given scale.
     */
    public float getDepthForScale(float scale) {
        return canvas.inverseDepthScale(scale);
    }

    /**
     * The scale at which things at the given depth appear.
     */
    public float getScaleForDepth(float depth) {
        return canvas.depthScale(depth);
    }

    /**
     * Projects a point at depth z onto the screen plane.
     */
    public void projectPoint(float x, float y, float z, float[] out) {
        canvas.projectPoint(x, y, z, out);
    }

    /**
     * projectToScreen and convertPoint both make the same canvas projection as projectPoint.
     */
    public void projectToScreen(float x, float y, float z, float[] out) {
        canvas.projectPoint(x, y, z, out);
    }

    public void convertPoint(float x, float y, float z, float[] out) {
        canvas.projectPoint(x, y, z, out);
    }

    /**
     * Maps a point of the screen plane back to depth z.
     */
    public void unproject(float x, float y, float z, float[] out) {
        canvas.unprojectPoint(x, y, z, out);
    }

    /**
     * The depth at which things appear at the given scale (as {@link #getDepthForScale}).
     */
    public float toGLScale(float scale) {
        return canvas.inverseDepthScale(scale);
    }

    /**
     * Writes the edges of the visible area at depth z, in GL coordinates (y up): left x, bottom y,
     * right x.
     */
    public void getBoundsAtDepth(float z, float[] out) {
        // out needs at least three slots. The bottom-left corner (0, -height) gives left x and
        // bottom y, and the top-right corner (width, 0) gives right x; top y is not written.
        float[] point = new float[2];
        canvas.unprojectPoint(0, -getHeight(), z, point);
        out[0] = point[0];
        out[1] = point[1];
        canvas.unprojectPoint(getWidth(), 0, z, point);
        out[2] = point[0];
    }

    public void projectAtDepth(float z, float[] out) {
        getBoundsAtDepth(z, out);
    }

    /**
     * The camera position, x, y and z, in GL coordinates.
     */
    public float[] getProjectionArray() {
        // A fresh array on each call, so callers may keep it.
        float[] position = new float[3];
        canvas.getEyePosition(position);
        return position;
    }

    public float[] getProjectionCenter() {
        return getProjectionArray();
    }

    // ---------------------------------------------------------------------------------------------
    // Static helpers

    public static void runDelayed(Runnable r, long delayMillis) {
        // All these helpers post to the main-looper handler, so the runnable runs on the UI
        // thread; runDelayed and postRunnableDelayed do the same thing.
        handler.postDelayed(r, delayMillis);
    }

    public static void postRunnableDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    public static void postAtTime(Runnable r, long uptimeMillis) {
        handler.postAtTime(r, uptimeMillis);
    }

    /**
     * Runs a frame task after the delay, on the thread that runs the frames.
     */
    public static void postOnGLThread(Runnable r, long delayMillis) {
        // The frames run on the UI thread, so this is an ordinary delayed post there.
        handler.postDelayed(r, delayMillis);
    }

    public static void removeFromGLThread(Runnable r) {
        // Removes only posts of r still pending on that handler; a run already under way is not
        // affected.
        handler.removeCallbacks(r);
    }

    /**
     * Cleans the object up at the start of the next frame, once the frames that may still show it
     * have been recorded.
     */
    public static void postCleanup(Cleanable c) {
        // runFrame drains this queue at its start through resourceCleaner; add locks the queue, so
        // any thread may call this.
        cleanupQueue.add(c);
    }

    public static void releaseView(Cleanable c) {
        // Same queue and timing as postCleanup.
        cleanupQueue.add(c);
    }
}
