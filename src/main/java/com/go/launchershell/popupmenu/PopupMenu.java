/*
 * A radial popup menu laid out in a square container centred on an anchor view: child 0 is a
 * hidden circular background, the items from addItem follow, and the PopupItemView added by
 * showAnchor must come last, because isMenuItem treats every child between the first and the last
 * as an item. updateLayoutPosition sizes and places the square over the anchor and picks the
 * screen quadrant, which decides the direction the arc of items fans out in. showMenu then fixes
 * the angle between items and runs animateShow, while hideMenu, dismiss and a click on an item run
 * the closing or selection animations. Item placement in onLayout and the offsets and durations of
 * every animation read the shared quadrant, anglePerItem and animDuration fields, so they depend
 * on the order in which those calls run. Item clicks and non-animated dismissal report through
 * dispatchAction to the application's event dispatcher according to actionType.
 */
package com.go.launchershell.popupmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.go.framework.LauncherApplication;
import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.RotateAnimation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLOnClickListener;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.launchershell.R;
import com.go.launchershell.animations.QuickInOutGLAnimation;
import com.go.launchershell.folder.FolderViewContainer;
import com.go.launchershell.popupmenu.animation.PopupmenuItemAlphaAnimation;
import com.go.utils.DisplayUtils;
import com.go.utils.MiscUtils;

/**
 * PopupMenu.
 */
public class PopupMenu extends GLFrameLayout implements GLOnClickListener {
    

    
    /**
     * Interpolation factors for the anchor rotation
     */
    private static final float[] interpolatorFactors = {
        0.3f, 0.2f
    };
    
    /**
     * Context
     */
    private Context context;
    
    /**
     * Height of one menu item
     */
    private final int itemHeight = DisplayUtils.dpToPx(38.6f);
    
    /**
     * Width of one menu item 
     */
    private final int itemWidth = DisplayUtils.dpToPx(38.6f);
    
    /**
     * Horizontal radius the menu icons describe
     */
    private final int radiusX = DisplayUtils.dpToPx(135);
    
    /**
     * Vertical radius the menu icons describe
     */
    private final int radiusY = DisplayUtils.dpToPx(135);
    
    /**
     * The width and height of the container view which is equal in sizes
     */
    private final int containerSize = radiusX * 2 + itemHeight;
    
    /**
     * Base stagger step in milliseconds between items in animateShow; each step adds 25 more, so
     * consecutive items start 75 ms apart.
     */
    private final int itemDelay = 50;
    
    /**
     * The duration of animations
     */
    private int animDuration = 200;
    
    private final int openDuration = 300;
    
    private final int closeDuration = 500;
    
    /**
     * Quadrant the container is positioned in
     */
    private int quadrant;
    
    /**
     * Anchor view which acts as a center for menu items
     */
    GLView anchorView;
    
    /**
     * Anchor view which appears in the top of the stack
     */
    PopupItemView popupItem;
    
    /**
     * Container holding this menu
     */
    PopupMenuContainer container;
    
    boolean keepAnchor;
    
    /**
     * Number of children subtracted from the child count to get the gaps between menu items
     */
    private final int minMenuItems = 3;
    
    /**
     * First menu item angle (in degrees)
     */
    private final float startAngle = 12.0f;
    
    /**
     * Angle covered by the menu items (in degrees)
     */
    private final float sweepAngle = 114.0f;
    
    private final float arcOffset = 30.0f;
    
    /**
     *  Degrees into a radian measurement
     */
    private final float degreesToRadians = 0.017f;
    
    private int startIndex = 0;
    
    private int pivotIndex = 0;
    
    /**
     * A global callback interface for menu events
     */
    ItemClickListener callback;
    
    private final int itemLimit = 6;
    
    /**
     * Angle between two consecutive menu items
     */
    private float anglePerItem;
    
    /**
     * Action type used when dispatching the dismiss event
     */
    private int actionType;
    
    /**
     * Current menu position
     */
    private int[] position = new int[2];
    
    /**
     * Indication on whether menu is opened or not
     */
    boolean expanded;
    
    /**
     * Indication on whether menu is in animation or not
     */
    boolean animating;
    
    /**
     * Menu transparency
     */
    private int menuAlpha = 255;
    
    /**
     * Indication on whether animateScale is applied to menu
     */
    private boolean animateScale = false;
    
    /**
     * Animation interpolator to be used with animations
     */
    private Interpolator interpolator;
    
    private int[] originPosition;
    
    /**
     * Constructor to use for XML
     * 
     * @param context
     * @param attrs
     */
    public PopupMenu(Context context, AttributeSet attrs) {
        // The interpolator is created here as in the code constructor; on this path anchorView,
        // container and callback stay null.
        super(context, attrs);
        reverseItems = false;
        state = 0;
        hidePending = false;
        interpolator = new MenuInterpolator(this);
        initView(context);
    }
    
    long lastEventTime = -1l;
    /**
     * reverseItems and hidePending are written by updateAnimationState; both constructors reset
     * them and state to their starting values.
     */
    boolean reverseItems = false;
    int state;
    boolean hidePending;

    /**
     * Constructor to use when creating PopupMenu from code 
     */
    public PopupMenu(Context context, GLView anchorView, int[] originPosition, PopupMenuContainer container, boolean keepAnchor, ItemClickListener callback, boolean animateScale) {
        super(context);
        reverseItems = false;
        state = 0;
        hidePending = false;
        interpolator = new MenuInterpolator(this);
        // All references are stored before initView adds the background child; showAnchor, dismiss
        // and the animations later read anchorView, container and animateScale from these fields.
        this.originPosition = originPosition;
        this.anchorView = anchorView;
        this.keepAnchor = keepAnchor;
        this.callback = callback;
        this.container = container;
        this.animateScale = animateScale;
        initView(context);
    }
    
    public void setListener(DismissListener listener) {
        this.listener = listener;
    }
    

    /**
     * Init container view, append main menu icon to container
     * @param context
     */
    private void initView(Context context) {
        // Child 0 is always this hidden background, sized to the full circle of diameter 2 *
        // radius; isMenuItem and animateAnchor both rely on it staying first.
        this.context = context;
        // Quadrant 0 matches no case in getPositionAt, so items sit at (0, 0) until
        // updateLayoutPosition sets a real quadrant.
        quadrant = 0;
        
        GLImageView centralView = new GLImageView(this.context);
        PopupMenu.LayoutParams p = new PopupMenu.LayoutParams(0, 0);
        p.height = 2 * radiusX;
        p.width = 2 *radiusY;
        centralView.setBackgroundResource(R.drawable.popupmenu_container_bg);
        addView(centralView, p);
        centralView.setVisibility(View.INVISIBLE);
        
        animating = false;
        hasAnchorItem = false;
    }
    
    private boolean hasAnchorItem;
    
    /**
     * Calculates the position of the item in the current quadrant at given angle
     * @param angle angle to measure the position with
     * @return
     */
    private int[] getPositionAt(float angle) {
        float x, y;
        // Both offsets are the container centre; since the square is 2 * radius plus one item
        // across, an item centred on the circle just reaches the container's edge.
        int offsetX = containerSize / 2, offsetY = containerSize / 2;
        int[] tempPos = new int[2];
        
        // The quadrant picks the signs so the arc opens toward the screen centre: 1 goes left and
        // up, 2 right and up, 3 left and down, 4 right and down. Example in quadrant 4 at angle 0:
        // the point is (centre + radiusX, centre).
        switch (quadrant) {
            case 1:
                x = -(int) (Math.cos(angle) * radiusX);
                y = -(int) (Math.sin(angle) * radiusY);
                tempPos[0] = (int) (offsetX + x);
                tempPos[1] = (int) (offsetY + y);
                break;
                
            case 2:
                x = (int) (Math.cos(angle) * radiusX);
                y = -(int) (Math.sin(angle) * radiusY);
                tempPos[0] = (int) (offsetX + x);
                tempPos[1] = (int) (offsetY + y);
                break;
                
            case 3:
                x = -(int) (Math.cos(angle) * radiusX);
                y = (int) (Math.sin(angle) * radiusY);
                tempPos[0] = (int) (offsetX + x);
                tempPos[1] = (int) (offsetY + y);
                break;
                
            case 4:
                x = (int) (Math.cos(angle) * radiusX);
                y = (int) (Math.sin(angle) * radiusY);
                tempPos[0] = (int) (offsetX + x);
                tempPos[1] = (int) (offsetY + y);
                break;
                
            default: 
                break;
        }
        return tempPos;
    }
    
    /**
     * Add menu item to this container
     * 
     * @param id Item id
     * @param res Item icon resource id
     */
    public void addItem(int id, int res) {        
        PopupMenu.LayoutParams p = new PopupMenu.LayoutParams(0, 0);
        p.height = itemHeight;
        p.width = itemWidth;
        ItemMenuGLView item = new ItemMenuGLView(context, id, res);
        addView(item, p);
        // Items stay hidden until animateShow makes them visible and runs their fly-out.
        item.setVisibility(View.INVISIBLE);
        // Every item reports to this menu's onClick, which runs the selection animation and
        // dispatches the action.
        item.setOnClickListener(this);
        invalidate();
    }
    
    
    /**
     * Show anchor view that opens the menu
     */
    public void showAnchor() {
        hasAnchorItem = true;
        PopupMenu.LayoutParams p = new PopupMenu.LayoutParams(0, 0);
        p.height = anchorView.getHeight();
        p.width = anchorView.getWidth();
        popupItem = new PopupItemView(anchorView, this, getContext());
        addView(popupItem, p);
        invalidate();
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // Ignores the given bounds and the children's LayoutParams; every position is computed
            // from the container centre.
            int childCount = getChildCount();
            if (childCount == 0) {
                    return;
            }

            for (int i = 0; i < childCount; i++) {
                    GLView child = getChildAt(i);
                    if (child == null) {
                            break;
                    }
                    
                    // Children 1..n map to arc slots 0..n-1, so the first added item gets the
                    // smallest angle.
                    if (isMenuItem(i)) {
                        // With four items anglePerItem is 38 degrees, so slot 0 sits at -12
                        // degrees and slot 3 at 102 degrees, spanning the 114-degree sweep.
                        int[] mPoint = getPositionAt(getAngle(i - 1));
                        int halfHeight = itemHeight / 2, halfWidth = itemWidth / 2;
                        int left1 = mPoint[0] - halfHeight;
                        int top1 = mPoint[1] - halfWidth;
                        child.layout(left1, top1,
                                left1 + itemHeight, top1 + itemWidth);
                    } else { 
                        if (child != popupItem) {
                            int left1 = containerSize / 2 - radiusX;
                            int top1 = containerSize / 2 - radiusY;
                            child.layout(left1, top1, left1 + 2 * radiusX, top1 + 2 * radiusY);
                        } else {
                            int left1 = containerSize / 2 - anchorView.getWidth() / 2;
                            int top1 = containerSize / 2 - anchorView.getHeight() / 2;
                            child.layout(left1, top1, left1 + anchorView.getWidth(), top1 +anchorView.getHeight());
                        }
                    }
            }
    }
    
    /**
     * Values equal to tx or ty count as the larger side.
     */
    public void updateQuadrant(int x, int y) {
        int tx, ty;
        tx = LauncherApplication.getDefaultScreenWidth() / 2;
        ty = LauncherApplication.getDefaultScreenHeight() / 2;
        
        // Screen y grows downward, so quadrant 1 is the lower-right part of the screen, 3 the
        // upper right, 4 the upper left and 2 the lower left; getPositionAt then fans the items
        // toward the screen centre.
        if (x >= tx && y >= ty) {
            quadrant = 1;
        } else if (x >= tx && y < ty) {
            quadrant = 3;
        } else if (x < tx && y < ty) {
            quadrant = 4;
        } else {
            quadrant = 2;
        }
    }
    
    /**
     * Set new position of the mainIcon view relatively to the screen
     *
     * @param x X coordinate of the mainIcon view
     * @param y Y coordinate of the mainIcon view
     */
    public void updateLayoutPosition(int x, int y, int w, int h) {
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(0, 0);
        // The empty FrameLayout params only serve as a source for the container's own params type,
        // whose left and top PopupMenuContainer.onLayout uses to place this menu.
        PopupMenuContainer.LayoutParams lp = new PopupMenuContainer.LayoutParams(p);
        
        // Centres the square on the anchor rectangle: if containerSize were 400 px, a 100 px wide
        // anchor at x = 500 gives a left edge of 500 - 150 = 350.
        position[0] = MiscUtils.roundFloat(x - (containerSize - w) / 2.0f);
        position[1] = MiscUtils.roundFloat(y - (containerSize - h) / 2.0f);
        // The quadrant is decided from the anchor's centre, not its top-left corner.
        x += w / 2;
        y += h / 2;
        
        updateQuadrant(x, y);
        
        lp.width = containerSize;
        lp.height = containerSize;
        lp.left = position[0];
        lp.top = position[1];
        setLayoutParams(lp);
    }
    
    public void hideMenu() {
        // Ignored while a dismiss animation runs; expanded is set to true before animateHide, so
        // the container's next touch or toggleAll takes the updateAnimationState branch for this
        // menu.
        if (!animating) {
            expanded = true;
            int index = pivotIndex;
            animateHide();
        }
    }
    
    DismissListener listener;
    
    /**
     * Dismiss the menu and show the anchor view again
     * @param animate Indication on whether the dismissal should be with animation or not
     */
    public void dismiss(boolean animate) {
        anchorView.setVisible(true);
        if (!animate) {
            // Without animation the container is hidden, this menu's children and the container's
            // menus are removed at once, and then the action event goes out.
            container.setVisibility(View.GONE);
            removeAllViewsInLayout();
            container.removeAllViewsInLayout();
            dispatchAction();
        } else {
            expanded = true;
            // animating blocks hideMenu and makes PopupMenuContainer.isAnimating true while the
            // slide runs; what follows its end is left to MenuHideAnimationListener.
            animating = true;
            QuickInOutGLAnimation anim = new MenuSlideAnimation(this, this, false);
            anim.setAnimationListener(new MenuHideAnimationListener(this));
            startAnimation(anim);
        }
    }
    
    /**
     * reverseItems ends up true only when every menu item still has an animation that has not
     * ended, so they play back. One item with no animation, or with a finished one, makes it false
     * and sets hidePending instead.
     */
    public void updateAnimationState() {
        this.hidePending = false;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if(isMenuItem(i)){
                Animation anim = getChildAt(i).getAnimation();
                if (anim == null || anim.hasEnded()) {
                    hidePending = true;
                    break;
                }
            }           
        }
        reverseItems = !hidePending;
    }
    
    public void animateShow() {
        // left and top are the signs that move an item from its arc slot back to the container
        // centre, the opposite of those getPositionAt uses for the same quadrant; an unknown
        // quadrant takes the signs of quadrant 1.
        int left = 1;
        int top = 1;
        int childCount = getChildCount();
        switch (quadrant) {
        case 1:
            left = 1;
            top = 1;
            break;
        case 2:
            left = -1;
            top = 1;
            break;
        case 3:
            left = 1;
            top = -1;
            break;
        case 4:
            left = -1;
            top = -1;
            break;
        default:
            left = 1;
            top = 1;
            break;
        }
        
        for (int i = 0; i < childCount; i++) {
            if(isMenuItem(i)){
                ItemMenuGLView item = (ItemMenuGLView)getChildAt(i);
                item.setVisible(true);
                int index = i-1;
                float angle = getAngle(index);
                // Translating from this delta to 0 starts each item at the container centre, under
                // the anchor, and carries it out to its laid-out slot while it grows from scale 0
                // to 1.
                float toXDelta = left * (float) Math.cos(angle) * radiusX;
                float toYDelta = top * (float) Math.sin(angle) * radiusY;
                AnimationSet set = new MenuItemsAnimationSet(this, true, item);
                TranslateAnimation anim0 = new TranslateAnimation(toXDelta, 0, toYDelta, 0);
                ScaleAnimation anim1 = new ScaleAnimation(0, 1f, 0, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                item.setItemAlpha(255);
                item.getBackground().setAlpha(255);
                anim0.setDuration(562);
                anim1.setDuration(562);
                set.addAnimation(anim1);
                set.addAnimation(anim0);
                set.setDuration(562);
                set.setInterpolator(interpolator);
                // Quadrants 1 and 4 stagger in reverse order. With four items childCount is 6, so
                // in quadrant 2 or 3 the offsets are 0, 75, 150 and 225 ms, while in quadrant 1 or
                // 4 they are 300, 225, 150 and 75 ms.
                int offset = (left == top) ? (childCount - 2 - index) : index;
                set.setStartOffset(offset * itemDelay + 25 * offset);
                item.setVisible(true);
                item.startAnimation(set);
                set.setAnimationListener(new ViewClearAnimationListener(this, item));
            }
        }
        
        RotateAnimation rotateLeft = new RotateAnimation(0.0f, -sweepAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        RotateAnimation rotateRight = new RotateAnimation(0.0f, sweepAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        
        rotateLeft.setStartOffset(112);
        // animDuration is shared: animateAnchor, called below, and any later animateSelection read
        // the value computed here.
        animDuration = (childCount - minMenuItems) * (itemDelay + 25);
        rotateLeft.setDuration(animDuration);
        rotateRight.setDuration(400);
        rotateRight.setStartOffset(rotateLeft.getDuration() + rotateLeft.getStartOffset());
        rotateRight.setInterpolator(InterpolatorFactory.getInterpolator(8, 0, interpolatorFactors));
        AnimationSet set = new AnimationSet(false);
        if(animateScale) {
            ScaleAnimation scaleAnim = new ScaleAnimation(1.21f, 1f, 1.21f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnim.setDuration(500);
            scaleAnim.setFillAfter(true);
            float[] factors = new float[] {
                    0.25f, 0.23f
            };
            scaleAnim.setInterpolator(InterpolatorFactory.getInterpolator(8, 0, factors));
            set.addAnimation(scaleAnim);
            if (anchorView instanceof GLModelIconView) {
                GLModelIconView modelIconView = (GLModelIconView)anchorView;
                fadeIn(modelIconView.getLabelView());
            } else if (anchorView instanceof FolderViewContainer) {
                FolderViewContainer folderViewContainer = (FolderViewContainer)anchorView;
                fadeIn(folderViewContainer.getTitleView());
            }       
        }
        set.addAnimation(rotateRight);
        set.addAnimation(rotateLeft);
        set.setAnimationListener(new MenuAnimationCompleteListener(this));
        popupItem.startAnimation(set);
        animateAnchor(true);
        anchorView.setVisibility(View.INVISIBLE);
    }
    
    final void animateHide() {
        int left = 1;
        int top = 1;
        int childCount = getChildCount();
        switch (quadrant) {
        case 1:
            left = 1;
            top = 1;
            break;
        case 2:
            left = -1;
            top = 1;
            break;
        case 3:
            left = 1;
            top = -1;
            break;
        case 4:
            left = -1;
            top = -1;
            break;
        default:
            left = 1;
            top = 1;
            break;
        }
        
        for (int i = 0; i < childCount; i++) {
            if(isMenuItem(i)){
                ItemMenuGLView item = (ItemMenuGLView)getChildAt(i);
                int index = i-1;
                float angle = getAngle(index);
                float toXDelta = left * (float) Math.cos(angle) * radiusX;
                float toYDelta = top * (float) Math.sin(angle) * radiusY;
                AnimationSet set = new AnimationSet(true);
                // The reverse of animateShow: each item moves from its slot back to the centre and
                // shrinks to nothing over 400 ms, and fill-after keeps it there once done.
                TranslateAnimation anim0 = new TranslateAnimation(0, toXDelta, 0, toYDelta);
                ScaleAnimation anim1 = new ScaleAnimation(1f, 0, 1f, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim0.setDuration(400);
                anim1.setDuration(400);
                set.addAnimation(anim1);
                set.addAnimation(anim0);
                set.setDuration(400);
                // The stagger order is the opposite of animateShow's for the same quadrant, at 40
                // ms per step: four items in quadrant 1 start at 0, 40, 80 and 120 ms.
                int offset = (left == top) ? index : (childCount - 2 - index);
                set.setStartOffset(offset * 40);
                set.setFillAfter(true);
                item.setVisible(true);
                item.setItemAlpha(255);
                item.getBackground().setAlpha(255);
                item.startAnimation(set);
                set.setAnimationListener(new ViewHideAnimationListener(this, item));
            }
        }
        
        RotateAnimation rotateLeft = new RotateAnimation(0.0f, sweepAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        RotateAnimation rotateRight = new RotateAnimation(0.0f, -sweepAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // With four items the first turn lasts (6 - 3) * 40 + 200 = 320 ms from 266 ms, so the 400
        // ms counter-turn starts at 586 ms; animateAnchor then fades the background over the same
        // 320 ms.
        animDuration = (childCount - minMenuItems) * 40 + 200;
        rotateLeft.setDuration(animDuration);
        rotateLeft.setStartOffset(266);
        rotateRight.setDuration(400);
        rotateRight.setStartOffset(rotateLeft.getDuration() + rotateLeft.getStartOffset());
        rotateRight.setInterpolator(InterpolatorFactory.getInterpolator(8, 0, interpolatorFactors));
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(rotateRight);
        set.addAnimation(rotateLeft);
        set.setAnimationListener(new MenuCloseAnimationListener(this));
        popupItem.startAnimation(set);
        animateAnchor(false);
    }
    
    @Override
    public void onClick(GLView child) {
        // The action is dispatched right away, without waiting for the selection animation to end.
        animateSelection((ItemMenuGLView) child);
        dispatchAction();
    }
    
    public boolean isOpened() {
        return expanded;
    }
    
    public void notifyCallback() {
        if (callback != null) {
            callback.onItemClick(117, anchorView);
        }
    }
    
    private PopupmenuItemAlphaAnimation alphaAnimation;
    private AnimationSet itemAnimation;
    
    private void animateSelection(ItemMenuGLView view) {
        int childCount = getChildCount();
        // Matching is by the tag id: an item whose id equals the clicked one's triggers the
        // grow-and-fade on the clicked view, all others only fade out.
        int id = (Integer) view.getTag();
        
        // The loop also stops at the first null child.
        for(int i = 0; i < childCount && getChildAt(i) != null; i++) {
            if (isMenuItem(i)) {
                ItemMenuGLView item = (ItemMenuGLView)getChildAt(i);
                int itemId = (Integer) item.getTag();
                if (itemId == id) {
                    // Grows to three times its size around its own centre while fading; the
                    // duration is whatever animateShow or animateHide last stored in animDuration,
                    // for example 225 ms after showing four items.
                    ScaleAnimation anim1 = new ScaleAnimation(1f, 3f, 1f, 3f, 
                            view.getWidth() / 2, view.getHeight() / 2);
                    PopupmenuItemAlphaAnimation anim2 = new PopupmenuItemAlphaAnimation(false, view);
                    itemAnimation = new AnimationSet(true);
                    itemAnimation.addAnimation(anim1);
                    itemAnimation.addAnimation(anim2);
                    itemAnimation.setDuration(animDuration);
                    itemAnimation.setFillAfter(true);
                    view.startAnimation(itemAnimation);
                    itemAnimation.setAnimationListener(new ItemMenuAnimationListener(this, view, i, childCount));
                } else {
                    alphaAnimation = new PopupmenuItemAlphaAnimation(false, item);
                    alphaAnimation.setDuration(animDuration);
                    alphaAnimation.setFillAfter(true);
                    item.startAnimation(alphaAnimation);
                    alphaAnimation.setAnimationListener(new ItemMenuHideAnimationListener(this, item, i, childCount));
                }
            }
        }
    }
    
    public void animateAnchor(boolean show) {
        // Animates child 0, the background circle from initView: on show it bounces in after a
        // delay of animDuration and for animDuration; on hide it fades from opaque to transparent
        // over animDuration, held by fill-after.
        GLImageView mainIcon = (GLImageView) getChildAt(0);
        if (show) {
            Animation anim = new MenuBounceAnimation(this);
            anim.setFillAfter(true);
            anim.setStartOffset(animDuration);
            anim.setDuration(animDuration);
            mainIcon.setHasPixelOverlayed(false);
            mainIcon.startAnimation(anim);
            anim.setAnimationListener(new ImageFadeInAnimationListener(this, mainIcon));
        } else {
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setFillAfter(true);
            anim.setDuration(animDuration);
            mainIcon.startAnimation(anim);
            anim.setAnimationListener(new ImageFadeOutAnimationListener(this, mainIcon));
        }
    }
    
    /**
     * Show menu items
     */
    public void showMenu() {
        int childCount = getChildCount();
        anglePerItem = sweepAngle / (childCount - minMenuItems);
        expanded = true;
        int index = startIndex;
        animateShow();
    }
    
    private float getAngle(int index) {
            // The 0.017 factor is slightly under pi/180, so 102 degrees becomes 1.734 rad rather
            // than 1.780.
            return (((index) * anglePerItem) - startAngle) * degreesToRadians;
    }

    private boolean isMenuItem(int i){
            return i != 0 && i != getChildCount() - 1;
    }
    
    public void setActionType(int id) {
        this.actionType = id;
    }
    
    final void dispatchAction() {
        // Types 1 and 2 send the same event, with the type as the event id; any other type,
        // including the initial 0, sends nothing.
        switch (actionType) {
            case 1: {
                LauncherApplication.dispatchEvent(actionType, this, 211, 0, new Object[]{null});
                break;
            }
            case 2: {
                LauncherApplication.dispatchEvent(actionType, this, 211, 0, new Object[]{null});
                break;
            }
            default: 
                break;
        }
    }
    
    private void fadeIn(GLView view) {
        // Only an invisible view is faded in; a view already shown is left untouched.
        if (view.getVisibility() == View.INVISIBLE) {
            Animation anim1 = new AlphaAnimation(0f, 1f);
            anim1.setDuration(200);
            view.startAnimation(anim1);
            anim1.setAnimationListener(new ViewShowAnimationListener(this, view));
        }
    }
    
    @Override
    protected void dispatchDraw(GlCanvas canvas) {
        int oldAlpha = canvas.getAlpha();
        // Full opacity skips the multiply; the saved alpha is restored after the children draw.
        if (menuAlpha != 255) {
            canvas.multiplyAlpha(menuAlpha);
        }
        super.dispatchDraw(canvas);
        canvas.setAlpha(oldAlpha);
    }
    
    /**
     * Takes effect on the next draw; unlike setItemAlpha it does not request one.
     */
    public void setMenuAlpha(int menuAlpha) {
        this.menuAlpha = menuAlpha;
    }
    
    public GLView getAnchorView() {
        return anchorView;
    }

    /**
     * Layout params structure for {@link PopupMenu}
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
    
        public int left = 0;
        public int top = 0;
    
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }
    
        /**
         * The arguments are kept as left and top only; the size is always MATCH_PARENT, and
         * callers overwrite width and height afterwards.
         */
        public LayoutParams(int i, int j) {
            super(MATCH_PARENT, MATCH_PARENT);
            left = i;
            top = j;
        }
    }
}
