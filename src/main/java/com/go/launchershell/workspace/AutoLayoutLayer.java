/*
 * Lets the user size and place a rectangle over the workspace's content area, lays a set of items
 * out as a grid inside it, and on confirmation passes the rounded item positions to the workspace.
 * show() computes the starting rectangle, prepares the item views, starts the intro animation and
 * adds the corner handles and OK button. Touches reach dispatchTouchEvent, which handles pinches,
 * and onTouchEvent, which handles press, drag and release; both update the current* rectangle and
 * then re-place the background, handles, OK button and items. relayoutItems chooses a grid from
 * the rectangle's aspect ratio and animates items between start and target positions, and onDraw
 * advances the animations and draws the background and items by hand.
 */
package com.go.launchershell.workspace;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.go.component.GLViewCallback;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.framework.MessageHandler;
import com.go.framework.LauncherApplication;
import com.go.gl.animation.ProgressAnimation;
import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewFilter;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextViewWrapper;
import com.go.gl.widget.ext.GLModel3DView;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.launchershell.R;
import com.go.utils.DisplayUtils;
import com.go.utils.MiscUtils;

import java.util.ArrayList;

public class AutoLayoutLayer extends GLFrameLayout implements MessageHandler, GLViewFilter {

    private static final int ANIM_RESIZE_DURATION = 500;

    private static final int ANIM_INTRO_DURATION = 800;

    /**
     * Added twice to the background's size and subtracted from its draw offset, so the background
     * extends this many pixels past each side of the current rectangle.
     */
    private static final int BORDER_WIDTH = 2;

    /**
     * Pinch state: the spans hold the pointer distance last applied by pinchResize and are -1 when
     * no pinch is active.
     */
    private boolean pinching;
    private float pinchSpanX = -1;
    private float pinchSpanY = -1;

    /**
     * Drag modes: pressAt sets at most one of these per press, and resetState clears all three.
     */
    private boolean moving;
    private boolean topLeftDragging;
    private boolean bottomRightDragging;
    /**
     * Touch-down coordinates; moves are measured from here, not from the previous move, and are
     * reset to -1 on release.
     */
    private float touchStartX;
    private float touchStartY;

    private int handleSize;
    private int okButtonSize;
    private int handleOffset;

    /**
     * Starting rectangle computed by computeLayoutBounds and copied into the current* fields by
     * showBackground.
     */
    private int layoutLeft;
    private int layoutTop;
    private int layoutWidth;
    private int layoutHeight;
    /**
     * Point from which items, handles and the background grow during the intro animation.
     */
    private int originX;
    private int originY;
    /**
     * Lower bound on the rectangle's width and height during resize and pinch, set to a quarter of
     * the workspace content size.
     */
    private int minItemWidth;
    private int minItemHeight;

    /**
     * The rectangle is clamped inside these bounds by moveBy, resizeBy and pinchResize.
     */
    private Rect workspaceBounds = new Rect();

    private GLImageView backgroundView;
    private GLImageView okButton;
    private GLImageView topLeftHandle;
    private GLImageView bottomRightHandle;

    /**
     * Live rectangle that is drawn and used for the grid; start* is a snapshot taken on press so
     * drag offsets are applied to fixed values.
     */
    private int currentLeft;
    private int currentTop;
    private int currentWidth;
    private int currentHeight;
    private int startLeft;
    private int startTop;
    private int startWidth;
    private int startHeight;

    /**
     * Views drawn in onDraw: new views built from the items' tags when the type is 7, otherwise
     * the passed item views themselves, so its size always equals itemCount.
     */
    ArrayList itemViews;
    private int itemCount;
    private int itemWidth;
    private int itemHeight;

    /**
     * Per-item x/y pairs: currentPositions is drawn, and the other two are the endpoints of the
     * interpolation in updateItemPositions.
     */
    float[][] currentPositions;
    float[][] startPositions;
    float[][] targetPositions;
    /**
     * Grid shape from the previous relayoutItems call; a change in either starts a new animation.
     */
    int lastColumns;
    int lastRows;

    /**
     * False while the grid animation is running; onDraw keeps advancing it and invalidating until
     * it turns true again.
     */
    private boolean settled;
    ProgressAnimation resizeAnimation;
    ProgressAnimation introAnimation;

    ArrayList items;
    int layoutType;

    /**
     * The constructors only build the overlay views and sizes; nothing is added or drawn until
     * show() is called.
     */
    public AutoLayoutLayer(Context context) {
        super(context);
        initViews(context);
        initDefaults(context);
    }

    public AutoLayoutLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        initDefaults(context);
    }

    public AutoLayoutLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        initDefaults(context);
    }

    /**
     * The background is never added as a child; onDraw draws it directly, while the handles and OK
     * button become children in addHandles.
     */
    private void initViews(Context context) {
        backgroundView = new GLImageView(context);
        backgroundView.setBackgroundResource(R.drawable.resize_bg);
        okButton = new GLImageView(context);
        okButton.setImageResource(R.drawable.resize_ok);
        topLeftHandle = new GLImageView(context);
        topLeftHandle.setImageResource(R.drawable.resize_button1);
        bottomRightHandle = new GLImageView(context);
        bottomRightHandle.setImageResource(R.drawable.resize_button1);
    }

    /**
     * Sizes are given in dp and converted to pixels; settled starts true, so no animation is
     * stepped before the first one is started.
     */
    private void initDefaults(Context context) {
        okButtonSize = DisplayUtils.dpToPx(50.0F);
        handleSize = DisplayUtils.dpToPx(50.0F);
        handleOffset = DisplayUtils.dpToPx(20.0F);
        itemCount = 0;
        lastColumns = 0;
        lastRows = 0;
        settled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so this layer keeps receiving the rest of the gesture after
        // ACTION_DOWN.
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = x;
                touchStartY = y;
                pressAt(MiscUtils.roundFloat(x), MiscUtils.roundFloat(y));

                break;

            case MotionEvent.ACTION_MOVE:
                float dx = x - touchStartX;
                float dy = y - touchStartY;
                // dx and dy are totals since the press, which resizeBy and moveBy apply to the
                // start* snapshot.
                handleMove(event, dx, dy);

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleRelease(event, x, y);
                touchStartX = -1;
                touchStartY = -1;

                break;
        }

        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every touch to this layer's onTouchEvent instead of to its
        // children.
        return true;
    }

    @Override
    public boolean accept(GLView view) {
        return false;
    }

    /**
     * Children carrying this class's LayoutParams are placed at their absolute left/top with the
     * params' width and height; other children fill the layer.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            GLView child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) params;
                int childLeft = lp.left;
                int childTop = lp.top;
                child.layout(childLeft, childTop, childLeft + lp.width, childTop + lp.height);
            } else {
                child.layout(0, 0, r - l, b - t);
            }
            // Item views are GLModelIconView, so ones created invisible in show() stay invisible
            // here, while the handles and OK button are shown on each layout pass.
            if (!(child instanceof GLModelIconView)) {
                child.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handle drags take priority over moving; when no mode was set by pressAt, the move is ignored
     * and nothing is laid out again.
     */
    private void handleMove(MotionEvent ev, float dx, float dy) {
        if (topLeftDragging || bottomRightDragging) {
            resizeBy(MiscUtils.roundFloat(dx), MiscUtils.roundFloat(dy));
        } else if (moving) {
            moveBy(MiscUtils.roundFloat(dx), MiscUtils.roundFloat(dy));
        } else {
            return;
        }

        layoutBackground();
        layoutHandles();
        // layoutHandles only edits the handle params, and the requestLayout in layoutOkButton runs
        // after those edits.
        layoutOkButton();

        relayoutItems();
        invalidate();
    }

    /**
     * The release position is not used; the rectangle keeps its current place and size.
     */
    private void handleRelease(MotionEvent ev, float x, float y) {
        resetState();
    }

    private void resetState() {
        topLeftDragging = bottomRightDragging = moving = false;
    }

    /**
     * itemCount must be set before computeLayoutBounds, because the rectangle's size ratio depends
     * on it. The workspace is taken as the launcher view's child at index 1.
     */
    public void show(ArrayList items, int type, int x, int y) {
        this.items = items;
        this.itemCount = items.size();
        computeLayoutBounds();
        Workspace launcher =
            (Workspace) LauncherApplication.getInstance().getLauncherView()
                .getViewAt(1);

        // For type 7 a fresh view is inflated for each item's ItemInfo tag; every new view shares
        // one LayoutParams instance and starts invisible.
        if (type == 7) {
            itemViews = new ArrayList(items.size());
            LayoutParams lp =
                new LayoutParams(new FrameLayout.LayoutParams(0, 0));
            lp.width = itemWidth;
            lp.height = itemHeight;
            lp.left = 0;
            lp.top = 0;
            for (GLView view : (ArrayList<GLView>) items) {
                ItemInfo info = (ItemInfo) view.getTag();
                GLView item = createItemView(info, launcher.isLabelVisible());
                item.setVisibility(View.INVISIBLE);
                item.setLayoutParams(lp);
                addView(item);
                itemViews.add(item);
            }

        } else {

            // Otherwise every passed view must be a GLModelIconView; its label visibility and
            // rotation are reset, and the views are reused without being added to this layer.
            for (GLView view : (ArrayList<GLView>) items) {
                GLModelIconView iconView = (GLModelIconView) view;
                iconView.setLabelVisible(launcher.isLabelVisible());
                iconView.setRotationAngle(0);
            }

            itemViews = items;
        }
        originX = x;
        originY = y;

        layoutType = type;
        // Nulling startPositions and clearing the last grid shape makes relayoutItems allocate the
        // arrays again and run the intro path.
        startPositions = null;
        lastColumns = 0;
        lastRows = 0;

        // Registers this layer as a message handler; handleEvent accepts nothing.
        LauncherApplication.addListener(this);

        // showBackground must run before relayoutItems, because the grid reads the current*
        // rectangle it sets; addHandles then starts the handles from the origin.
        showBackground();
        relayoutItems();
        addHandles();

        invalidate();
        setVisibility(View.VISIBLE);
    }

    /**
     * Picks a rectangle size from the item count and centers it in the workspace content bounds.
     * Example: bounds 1080x1500 with 3 items give ratio 0.5, so 540x750; the height 750 is smaller
     * than the width 1080, so the width becomes 750 as well, and the square's left edge is
     * bounds.left + 540 - 375 = bounds.left + 165.
     */
    private void computeLayoutBounds() {
        Workspace workspace =
            (Workspace) LauncherApplication.getInstance().getLauncherView()
                .getViewAt(1);
        workspaceBounds = workspace.getContentBounds();

        // Items start at exactly the minimum size, one quarter of the content width and height.
        minItemWidth = workspaceBounds.width() / 4;
        minItemHeight = workspaceBounds.height() / 4;
        itemWidth = minItemWidth;
        itemHeight = minItemHeight;

        int workspaceWidth = workspaceBounds.right - workspaceBounds.left;
        int workspaceHeight = workspaceBounds.bottom - workspaceBounds.top;
        float ratio = 0.5F;
        if (itemCount <= 4) {
            ratio = 0.5F;
        } else if (itemCount <= 9) {
            ratio = 0.7F;
        } else {
            ratio = 0.9F;
        }
        layoutWidth = (int) (workspaceWidth * ratio);
        layoutHeight = (int) (workspaceHeight * ratio);
        // The rectangle becomes a square of its larger side only if that side also fits the
        // workspace's other dimension; otherwise it keeps the ratio-scaled size.
        if (layoutWidth > layoutHeight) {
            if (layoutWidth < workspaceHeight) {
                layoutHeight = layoutWidth;
            }
        } else {
            if (layoutHeight < workspaceWidth) {
                layoutWidth = layoutHeight;
            }
        }

        layoutLeft = workspaceBounds.left + workspaceWidth / 2 - layoutWidth / 2;
        layoutTop = workspaceBounds.top + workspaceHeight / 2 - layoutHeight / 2;
    }

    /**
     * The background is laid out at 0,0 and positioned by the canvas translation in onDraw; the
     * intro animation runs its progress from 0 to 1.
     */
    private void showBackground() {
        currentWidth = layoutWidth;
        currentHeight = layoutHeight;
        currentLeft = layoutLeft;
        currentTop = layoutTop;
        backgroundView.layout(0, 0, currentWidth + 2 * BORDER_WIDTH, currentHeight + 2
            * BORDER_WIDTH);
        backgroundView.setVisibility(View.VISIBLE);
        introAnimation = new ProgressAnimation(0);
        introAnimation.animateTo(1, ANIM_INTRO_DURATION);
    }

    /**
     * Each view's starting position is stored as a Point in its tag, and animateView interpolates
     * from that point to the view's final corner during the intro. The start spot is an item-sized
     * box at the origin.
     */
    private void addHandles() {
        LayoutParams lp =
            new LayoutParams(new FrameLayout.LayoutParams(0, 0));
        lp.width = handleSize;
        lp.height = handleSize;
        lp.left = originX - handleOffset;
        lp.top = originY - handleOffset;
        topLeftHandle.setTag(new Point(lp.left, lp.top));
        addView(topLeftHandle, lp);

        lp = new LayoutParams(new FrameLayout.LayoutParams(0, 0));
        lp.width = okButtonSize;
        lp.height = okButtonSize;
        lp.left = originX + itemWidth - handleSize + handleOffset;
        lp.top = originY - handleOffset;
        okButton.setTag(new Point(lp.left, lp.top));
        addView(okButton, lp);

        lp = new LayoutParams(new FrameLayout.LayoutParams(0, 0));
        lp.width = handleSize;
        lp.height = handleSize;
        lp.left = originX + itemWidth - handleSize + handleOffset;
        lp.top = originY + itemHeight - handleSize + handleOffset;
        bottomRightHandle.setTag(new Point(lp.left, lp.top));
        addView(bottomRightHandle, lp);
    }

    /**
     * Background size is the current rectangle plus BORDER_WIDTH on every side.
     */
    private void layoutBackground() {
        backgroundView.layout(currentLeft, currentTop, currentLeft + currentWidth + 2 * BORDER_WIDTH,
            currentTop + currentHeight + 2 * BORDER_WIDTH);
    }

    /**
     * Each handle overhangs its corner by handleOffset; for example, the bottom-right handle's
     * right edge is at currentLeft + currentWidth + handleOffset.
     */
    private void layoutHandles() {
        LayoutParams lp =
            (LayoutParams) topLeftHandle.getLayoutParams();
        lp.left = currentLeft - handleOffset;
        lp.top = currentTop - handleOffset;
        lp = (LayoutParams) bottomRightHandle.getLayoutParams();
        lp.left = currentLeft + currentWidth - handleSize + handleOffset;
        lp.top = currentTop + currentHeight - handleSize + handleOffset;
    }

    /**
     * The OK button sits at the top-right corner, overhanging it by handleOffset.
     */
    private void layoutOkButton() {
        LayoutParams lp = (LayoutParams) okButton.getLayoutParams();
        lp.left = currentLeft + currentWidth - okButtonSize + handleOffset;
        lp.top = currentTop - handleOffset;
        okButton.requestLayout();
    }

    /**
     * Hit tests run in a fixed order: top-left handle, bottom-right handle, OK button, then the
     * rectangle's interior, so a handle wins where it overlaps the rectangle. Pressing OK commits
     * at once on touch-down; a press outside all of them sets no mode, so later moves are ignored.
     */
    private void pressAt(int x, int y) {
        topLeftHandle.getHitRect(hitRect);
        if (hitRect.contains(x, y)) {
            saveStartBounds();
            topLeftDragging = true;
            return;
        }

        bottomRightHandle.getHitRect(hitRect);
        if (hitRect.contains(x, y)) {
            saveStartBounds();
            bottomRightDragging = true;
            return;
        }

        okButton.getHitRect(hitRect);
        if (hitRect.contains(x, y)) {
            resetState();
            applyLayout();
            return;
        }

        // The interior rectangle is this layer's hit rect offset by the current rectangle's origin
        // and sized to it, so it matches the drawn rectangle when the layer sits at its parent's
        // origin.
        getHitRect(hitRect);
        hitRect.left += currentLeft;
        hitRect.top += currentTop;
        hitRect.right = hitRect.left + currentWidth;
        hitRect.bottom = hitRect.top + currentHeight;
        if (hitRect.contains(x, y)) {
            saveStartBounds();
            moving = true;
        }
    }

    private void saveStartBounds() {
        startLeft = currentLeft;
        startTop = currentTop;
        startWidth = currentWidth;
        startHeight = currentHeight;
    }

    /**
     * Top-left drags move the left and top edges while the right and bottom stay fixed;
     * bottom-right drags change only width and height. Example with startLeft 165, startWidth 750,
     * minItemWidth 270 and bounds.left 0: dx +600 gives deltaX -min(600, 480) = -480, so the width
     * is 270 and left is 645; dx -300 gives deltaX min(300, 165) = 165, so the width is 915 and
     * left is 0.
     */
    private void resizeBy(int dx, int dy) {
        int deltaX;
        int deltaY;
        if (topLeftDragging) {
            if (dx > 0) {
                deltaX = -Math.min(dx, startWidth - minItemWidth);
            } else {
                deltaX = Math.min(Math.abs(dx), startLeft - workspaceBounds.left);
            }
            if (dy > 0) {
                deltaY = -Math.min(dy, startHeight - minItemHeight);
            } else {
                deltaY = Math.min(Math.abs(dy), startTop - workspaceBounds.top);
            }

            currentWidth = startWidth + deltaX;
            currentLeft = startLeft - deltaX;
            currentHeight = startHeight + deltaY;
            currentTop = startTop - deltaY;
        } else if (bottomRightDragging) {
            if (dx > 0) {
                deltaX = Math.min(dx, workspaceBounds.right - startLeft - startWidth);
            } else {
                deltaX = -Math.min(Math.abs(dx), startWidth - minItemWidth);
            }
            if (dy > 0) {
                deltaY = Math.min(dy, workspaceBounds.bottom - startTop - startHeight);
            } else {
                deltaY = -Math.min(Math.abs(dy), startHeight - minItemHeight);
            }

            currentWidth = startWidth + deltaX;
            currentHeight = startHeight + deltaY;
        }
    }

    /**
     * Keeps the size and clamps the offset so the rectangle stays inside workspaceBounds. Example:
     * bounds.right 1080, startLeft 165, width 750 and dx +400 give deltaX min(400, 165) = 165, so
     * the rectangle ends flush with the right bound.
     */
    private void moveBy(int dx, int dy) {
        int deltaX;
        int deltaY;

        if (dx > 0) {
            deltaX = Math.min(dx, workspaceBounds.right - startLeft - startWidth);
        } else {
            deltaX = -Math.min(Math.abs(dx), startLeft - workspaceBounds.left);
        }
        if (dy > 0) {
            deltaY = Math.min(dy, workspaceBounds.bottom - startTop - startHeight);
        } else {
            deltaY = -Math.min(Math.abs(dy), startTop - workspaceBounds.top);
        }

        currentLeft = startLeft + deltaX;
        currentTop = startTop + deltaY;
    }

    /**
     * Columns come from sqrt(count / (height / width)), so the grid follows the rectangle's shape.
     * Example: 8 items in a 500x1000 rectangle give ratio 2 and sqrt(4) = 2 columns, then 4 rows;
     * the horizontal step is (500 - itemWidth) / 1, so the second column's right edge meets the
     * rectangle's right side. Item i sits at column i % columns and row i / columns.
     */
    private void relayoutItems() {
        float screenRatio = currentHeight * 1.0F / currentWidth;

        int columns = MiscUtils
            .roundDouble(FloatMath.sqrt(itemCount / screenRatio));
        // Zero columns occur with no items or a very wide rectangle; one column keeps the
        // divisions below valid.
        if (columns == 0) {
            columns++;
        }
        int rows;
        if (itemCount % columns == 0) {
            rows = itemCount / columns;
        } else {
            rows = itemCount / columns + 1;
        }
        int animDuration = 0;

        float horizontalStep;
        if (columns > 1) {
            horizontalStep = (float) (currentWidth - itemWidth) / (columns - 1);
        } else {
            horizontalStep = 0;
        }
        float verticalStep;
        if (rows > 1) {
            verticalStep = (float) (currentHeight - itemHeight) / (rows - 1);
        } else {
            verticalStep = 0;
        }

        // A new grid shape starts an animation. The first time after show(), every item starts at
        // the origin with the intro duration; later, the start and current arrays are swapped, so
        // the positions just drawn become the new start and the old start array is reused for
        // current.
        if (columns != 0 && rows != 0 && (lastColumns != columns || lastRows != rows)) {
            // column/row changed
            if (currentPositions == null || startPositions == null) {
                currentPositions = new float[itemViews.size()][];
                startPositions = new float[itemViews.size()][];
                targetPositions = new float[itemViews.size()][];
                for (int i = 0; i < itemCount; i++) {
                    currentPositions[i] = new float[2];
                    startPositions[i] = new float[2];
                    startPositions[i][0] = originX;
                    startPositions[i][1] = originY;
                    targetPositions[i] = new float[2];
                    targetPositions[i][0] = currentLeft + horizontalStep * (i % columns);
                    targetPositions[i][1] = currentTop + verticalStep * (i / columns);
                }
                animDuration = ANIM_INTRO_DURATION;
            } else {
                float[][] tmp = startPositions;
                startPositions = currentPositions;
                currentPositions = tmp;
                for (int i = 0; i < itemCount; i++) {
                    targetPositions[i][0] = currentLeft + horizontalStep * (i % columns);
                    targetPositions[i][1] = currentTop + verticalStep * (i / columns);
                }
                animDuration = ANIM_RESIZE_DURATION;
            }
            lastColumns = columns;
            lastRows = rows;
            startRelayoutAnimation(animDuration);
        } else if (!settled) {
            // animation still running: move its targets
            for (int i = 0; i < itemCount; i++) {
                targetPositions[i][0] = currentLeft + horizontalStep * (i % columns);
                targetPositions[i][1] = currentTop + verticalStep * (i / columns);
            }
            updateItemPositions();
        } else {
            // settled: place items directly
            for (int i = 0; i < itemCount; i++) {
                currentPositions[i][0] = currentLeft + horizontalStep * (i % columns);
                currentPositions[i][1] = currentTop + verticalStep * (i / columns);
            }
        }
    }

    /**
     * Rounds the current positions to int pairs in item order and removes the handles and OK
     * button. Type 7 hands the new views to the current screen; otherwise the original items are
     * moved. layoutListener is passed along as the callback.
     */
    public void applyLayout() {
        ArrayList positions = new ArrayList();
        for (int i = 0; i < itemCount; i++) {
            positions.add(new int[] {
                MiscUtils.roundFloat(currentPositions[i][0]),
                MiscUtils.roundFloat(currentPositions[i][1])
            });
        }
        backgroundView.setVisibility(View.INVISIBLE);
        okButton.setVisibility(View.INVISIBLE);
        topLeftHandle.setVisibility(View.INVISIBLE);
        bottomRightHandle.setVisibility(View.INVISIBLE);
        removeView(okButton);
        removeView(topLeftHandle);
        removeView(bottomRightHandle);

        Workspace workspace =
            (Workspace) LauncherApplication.getInstance().getLauncherView()
                .getViewAt(1);

        if (layoutType == 7) {
            workspace.addItemsWithLayout(itemViews, workspace.getCurrentScreen(), positions,
                layoutListener);
        } else {
            workspace.moveItemsWithLayout(items, positions, layoutListener);
        }
    }

    /**
     * Restarts the progress at 0 and computes a first frame at once, which also clears settled
     * while the animation runs.
     */
    private void startRelayoutAnimation(int duration) {
        resizeAnimation = new ProgressAnimation(0);
        resizeAnimation.animateTo(1, duration);
        updateItemPositions();
    }

    /**
     * Linear interpolation by the animation's progress: a start x of 100, a target of 400 and
     * progress 0.25 give 175. settled becomes true once compute() returns false; resizeAnimation
     * must already exist, which holds because settled is false only after startRelayoutAnimation.
     */
    private void updateItemPositions() {
        boolean resizeDone = true;

        if (resizeAnimation.compute()) {
            for (int i = 0; i < itemCount; i++) {
                float progress = resizeAnimation.getValue();
                currentPositions[i][0] =
                    (targetPositions[i][0] - startPositions[i][0]) * progress
                        + startPositions[i][0];
                currentPositions[i][1] =
                    progress * (targetPositions[i][1] - startPositions[i][1])
                        + startPositions[i][1];
            }

            resizeDone = false;
        }

        settled = resizeDone;
    }

    /**
     * show() must have run before drawing, since this reads introAnimation and the position
     * arrays.
     */
    @Override
    protected void onDraw(GlCanvas canvas) {
        if (!settled) {
            updateItemPositions();
            invalidate();
        }

        // During the intro, handles slide to their corners, the background grows from the origin
        // and items fade in; afterwards the background is drawn at the current rectangle.
        if (introAnimation.compute()) {
            float progress = introAnimation.getValue();
            animateHandles(progress);
            drawIntro(canvas, progress);
            setItemAlpha(progress);
        } else {
            int saveCount = canvas.save();
            canvas.translateFlipY(currentLeft - BORDER_WIDTH, currentTop - BORDER_WIDTH);
            backgroundView.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
        // Items are drawn by translating the canvas to each current position rather than through
        // child layout.
        for (int i = 0; i < itemViews.size(); i++) {
            int saveCount = canvas.save();
            canvas.translateFlipY(currentPositions[i][0], currentPositions[i][1]);
            GLView item = (GLView) itemViews.get(i);
            item.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
        super.onDraw(canvas);
    }

    /**
     * Maps progress from 0 to 1 onto opacity from 0 to 255; each item must be a GLModelIconView.
     */
    private void setItemAlpha(float alpha) {
        for (int i = 0; i < itemViews.size(); i++) {
            GLModelIconView item = (GLModelIconView) itemViews.get(i);
            item.setOpacity(MiscUtils.roundFloat(255F * alpha));
        }
    }

    /**
     * Example: originX 500, currentLeft 165 and progress 0.5 put the left edge at 500 - 335 * 0.5
     * = 332.5 before rounding, and the width at half the current width.
     */
    private void drawIntro(GlCanvas canvas, float alpha) {
        int width = MiscUtils.roundFloat(currentWidth * alpha);
        int height = MiscUtils.roundFloat(currentHeight * alpha);
        int left = MiscUtils.roundFloat(originX - (originX - currentLeft) * alpha);
        int top = MiscUtils.roundFloat(originY - (originY - currentTop) * alpha);
        backgroundView.layout(0, 0, width + 2 * BORDER_WIDTH, height + 2 * BORDER_WIDTH);
        int saveCount = canvas.save();
        canvas.translateFlipY(left - BORDER_WIDTH, top - BORDER_WIDTH);
        backgroundView.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Targets match the corner positions used by layoutHandles and layoutOkButton, so the views
     * end where later relayouts keep them.
     */
    private void animateHandles(float alpha) {
        animateView(topLeftHandle, alpha, currentLeft - handleOffset, currentTop - handleOffset);
        animateView(okButton, alpha, currentLeft + currentWidth - handleSize + handleOffset,
            currentTop - handleOffset);
        animateView(bottomRightHandle, alpha,
            currentLeft + currentWidth - handleSize + handleOffset, currentTop + currentHeight
                - handleSize + handleOffset);
        okButton.requestLayout();
    }

    /**
     * Reads the start Point that addHandles stored in the tag and moves the view's left/top toward
     * x and y by the given fraction.
     */
    private void animateView(GLView view, float alpha, int x, int y) {
        Point pos = (Point) view.getTag();
        LayoutParams lp = (LayoutParams) view.getLayoutParams();

        lp.left = MiscUtils.roundFloat(pos.x + alpha * (x - pos.x));
        lp.top = MiscUtils.roundFloat(pos.y + alpha * (y - pos.y));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first two pointers are used, and the change in their distance drives
        // pinchResize.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() > 1) {
                    float spanX = Math.abs(ev.getX(0) - ev.getX(1));
                    float spanY = Math.abs(ev.getY(0) - ev.getY(1));
                    // At the start of a pinch the spans are recorded and any drag mode is cleared,
                    // so a single-finger drag cannot continue alongside it.
                    if (!pinching) {
                        pinchSpanX = spanX;
                        pinchSpanY = spanY;
                        resetState();
                        pinching = true;
                    }
                    // Span changes under 0.5 px in both axes are ignored; the recorded spans are
                    // updated only when a resize is applied, so small changes can add up.
                    if (Math.abs(spanX - pinchSpanX) >= 0.5F
                        || Math.abs(spanY - pinchSpanY) >= 0.5F) {
                        pinchResize(spanX, spanY);
                        pinchSpanX = spanX;
                        pinchSpanY = spanY;
                    }
                    // Pinch moves are consumed here and never reach onTouchEvent.
                    return true;
                } else {
                    // Returning to one pointer ends the pinch; the move then goes on to normal
                    // dispatch.
                    endPinch();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endPinch();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void endPinch() {
        if (pinching) {
            pinching = false;
            pinchSpanX = -1;
            pinchSpanY = -1;
            resetState();
        }
    }

    /**
     * Half the change in span is added to each side, so the rectangle grows around its center.
     * Example: the span goes from 200 to 240, so the delta is 20 and left 165 / right 915 become
     * 145 / 935. Overflow past one bound is shifted to the opposite side, capped at that bound.
     */
    private void pinchResize(float spanX, float spanY) {
        int pinchDelta = MiscUtils.roundFloat((spanX - pinchSpanX) / 2);

        float right = currentLeft + currentWidth + pinchDelta;
        float left = currentLeft - pinchDelta;
        if (left < workspaceBounds.left) {
            right = Math.min(workspaceBounds.right, right + workspaceBounds.left - left);
            left = workspaceBounds.left;
        } else if (right >= workspaceBounds.right) {
            left = Math.max(workspaceBounds.left, left - right + workspaceBounds.right);
            right = workspaceBounds.right;
        }
        // The width never drops below the minimum, and at the minimum the left edge is left
        // unchanged; the vertical pass below follows the same rules.
        currentWidth = Math.max((int) (right - left), minItemWidth);
        if (currentWidth != minItemWidth) {
            currentLeft = (int) left;
        }

        pinchDelta = MiscUtils.roundFloat((spanY - pinchSpanY) / 2);
        float bottom = currentTop + currentHeight + pinchDelta;
        float top = currentTop - pinchDelta;
        if (top < workspaceBounds.top) {
            bottom = Math.min(workspaceBounds.bottom, bottom + workspaceBounds.top - top);
            top = workspaceBounds.top;
        } else if (bottom >= workspaceBounds.bottom) {
            top = Math.max(workspaceBounds.top, top - bottom + workspaceBounds.bottom);
            bottom = workspaceBounds.bottom;
        }

        currentHeight = Math.max((int) (bottom - top), minItemHeight);
        if (currentHeight != minItemHeight) {
            currentTop = (int) top;
        }

        layoutBackground();
        layoutHandles();
        layoutOkButton();
        relayoutItems();
        invalidate();
    }

    /**
     * Commits the layout and always returns false.
     */
    public boolean confirmLayout() {
        applyLayout();
        return false;
    }

    @Override
    public boolean handleEvent(Object sender, int type, int param, Object... args) {
        return false;
    }

    @Override
    public int getId() {
        return 16;
    }

    /**
     * Scratch rect overwritten by each getHitRect call in pressAt.
     */
    private Rect hitRect = new Rect();

    /**
     * Passed to the workspace in applyLayout.
     */
    private GLViewCallback layoutListener = new LayoutCallback(this);

    final Handler handler = new AutoLayoutHandler(this);

    /**
     * Writes itemWidth and itemHeight into the given info. info must be a ShortcutInfo, or the
     * casts below fail.
     */
    private GLView createItemView(ItemInfo info, boolean showLabel) {
        GLModelIconView view = (GLModelIconView) GLLayoutInflater.from(mContext).inflate(
            R.layout.model_icon_state, null);
        info.width = itemWidth;
        info.height = itemHeight;
        GLModel3DView model3d = (GLModel3DView) view.findViewById(R.id.model);
        model3d.setIconAlpha(1);
        model3d.setShortcut((ShortcutInfo) info);
        view.setLabelVisible(showLabel);
        GLTextViewWrapper appName = (GLTextViewWrapper) view.findViewById(R.id.app_name);
        appName.applyDefaultStyle();
        appName.refreshText();
        appName.setText(((ShortcutInfo) info).title);
        view.setGravity(Gravity.CENTER);
        view.setTag(info);
        return view;
    }

    /**
     * Adds absolute left/top offsets, which onLayout uses together with the inherited width and
     * height.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        public int left = 0;
        public int top = 0;

        public LayoutParams(Context context, AttributeSet set) {
            super(context, set);
        }

        public LayoutParams(ViewGroup.LayoutParams lp) {
            super(lp);
        }
    }
}
