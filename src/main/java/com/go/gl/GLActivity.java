/*
 * Hosts a GLContentView as the window content and forwards pause and resume to it, so its
 * rendering follows the activity's life cycle. The visible display frame is kept in static fields
 * shared by every instance. updateLayout refreshes them and then asks the GL root to lay out
 * again. setSurfaceView must run before the GL root accessors. It also adds a dispatcher to the
 * view tree observer, whose onGlobalLayout posts a VisibleFrameCheck through
 * GLContentView.runDelayed.
 */
package com.go.gl;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;

/**
 * An activity whose content is a {@link GLContentView} showing a tree of GLViews. It keeps the
 * content view's render thread in step with its own life cycle, and tracks the window's visible
 * frame (its size and the top inset under the status bar).
 */
public abstract class GLActivity extends Activity implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Size of the window's visible frame, as last applied by {@link #updateLayout}.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Top of the window's visible frame (the status bar's height).
     */
    public static int windowTop;

    /**
     * Set when the visible frame changed and the layout has not followed yet.
     */
    static boolean insetsChanged;

    int contentTop;
    /**
     * True from onPause until the next onResume.
     */
    boolean paused;
    GLView overlayView;
    int overlayVisibility = View.VISIBLE;

    private GLContentView glContentView;
    /**
     * Given this activity as its listener and added to the content's tree observer by
     * setSurfaceView.
     */
    private final GlobalLayoutDispatcher layoutDispatcher = new GlobalLayoutDispatcher();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The new window's frame is not known yet; the first layout measures it.
        screenWidth = 0;
        screenHeight = 0;
    }

    /**
     * Makes the content view the activity's content, inside the layout given to its
     * attachLayout when there is one. With requestFocus, it takes the key focus.
     */
    public void setSurfaceView(GLContentView view, boolean requestFocus) {
        glContentView = view;
        View content = view;
        // A wrapping layout takes the view at index 0, so it draws beneath the layout's other
        // children and fills it; the layout then becomes the window content.
        ViewGroup layout = view.getAttachedLayout();
        if (layout != null) {
            layout.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            content = layout;
        }
        setContentView(content);
        if (requestFocus) {
            view.requestFocus();
        }
        // The listener is set before the dispatcher is added, so the first layout callback already
        // reaches onGlobalLayout.
        layoutDispatcher.setListener(this);
        content.getViewTreeObserver().addOnGlobalLayoutListener(layoutDispatcher);
    }

    public GLContentView getGlContentView() {
        return glContentView;
    }

    /**
     * Sets the root of the GL view tree.
     */
    public void setContentGlView(GLView view) {
        // Throws NullPointerException if setSurfaceView has not run yet.
        glContentView.setContentView(view);
    }

    public GLView getContentGlView() {
        // Null before setSurfaceView instead of throwing.
        return glContentView == null ? null : glContentView.getContentView();
    }

    public GLView findGLViewById(int id) {
        GLView root = getContentGlView();
        // Searches the GL tree from its root; null when there is no content view yet.
        return root == null ? null : root.findViewById(id);
    }

    /**
     * After the first layout of the window, checks its visible frame.
     */
    @Override
    public void onGlobalLayout() {
        // Posted with zero delay rather than run inline inside the layout callback.
        GLContentView.runDelayed(new VisibleFrameCheck(this), 0);
    }

    /**
     * Called when the top of the visible frame moved; the layout follows it unless already done.
     */
    protected void onTopChanged(int top) {
        // Skipped when updateLayout has already cleared the flag, for example from onResume.
        if (insetsChanged) {
            updateLayout(this);
        }
    }

    /**
     * Takes the window's visible frame as the screen size and lays the GL content out again.
     */
    static void updateLayout(GLActivity activity) {
        // The visible frame leaves out the status bar: a 1080x1920 window under a 63-pixel bar
        // gives r = (0, 63, 1080, 1920), so screenHeight is 1857 and windowTop is 63.
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        screenWidth = r.width();
        screenHeight = r.height();
        windowTop = r.top;
        // Cleared before the layout request, so onTopChanged and onResume do not apply the same
        // change twice.
        insetsChanged = false;
        GLView root = activity.getContentGlView();
        if (root != null) {
            // Only marks the GL tree for layout; nothing is measured here.
            root.requestLayout();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the content view resumes, the reverse of the order in onPause.
        paused = false;
        if (glContentView != null) {
            glContentView.onResume();
        }
        // A frame change that is still pending is applied as soon as the activity is active again.
        if (insetsChanged) {
            updateLayout(this);
        }
    }

    @Override
    protected void onPause() {
        // The flag and the content view's pause both come before the framework's onPause, so
        // rendering stops first.
        paused = true;
        if (glContentView != null) {
            glContentView.onPause();
        }
        super.onPause();
    }
}
