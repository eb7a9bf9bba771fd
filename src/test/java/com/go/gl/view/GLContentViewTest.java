/*
 * Runs a GLActivity under Robolectric with a layout inflated into GL views. The tests check layout
 * geometry, key focus and click, the frame record-and-replay loop, view animations, tap and long
 * press, and a wrapped Android view. Time moves only through idle, which advances the main
 * looper's clock and runs the frames and callbacks posted up to then. setUp idles 100 ms so the
 * first layout and frame finish before any size is read.
 */
package com.go.gl.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.go.gl.GLActivity;
import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;
import com.go.gl.render.DrawCallback;
import com.go.gl.render.DrawParams;
import com.go.gl.render.GlCanvas;
import com.go.launchershell.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GLContentViewTest {

    /** A GLActivity showing R.layout.gl_view_test, as the project's activities set up their content. */
    public static class TestActivity extends GLActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The GLContentView gets an Android FrameLayout and becomes the activity's surface
            // view before the inflated GL layout is set as its content.
            GLContentView view = new GLContentView(this, false);
            view.attachLayout(new FrameLayout(this));
            setSurfaceView(view, true);
            setContentGlView(GLLayoutInflater.from(this).inflate(R.layout.gl_view_test, null));
        }
    }

    /** Counts the replays of the command it records each frame, and asks for the next frame. */
    static class CountingView extends GLView implements DrawCallback {
        /**
         * Counts how many times the render side replayed the recorded command.
         */
        int replays;
        boolean animate = true;

        CountingView(android.content.Context context) {
            super(context);
        }

        @Override
        protected void onDraw(GlCanvas canvas) {
            // Records itself as a command with no params each frame, and while animate is true,
            // the invalidate asks for the next frame, so frames keep coming.
            canvas.recordCommand(this, null);
            if (animate) {
                invalidate();
            }
        }

        @Override
        public void draw(long drawingTime, DrawParams p) {
            replays++;
        }
    }

    private TestActivity activity;
    private GLContentView contentView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        contentView = activity.getGlContentView();
        idle(100);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Touches the centre of the target in window coordinates. The DOWN and the UP of one gesture
     * share downTime, and the event is recycled after dispatch.
     */
    private void touch(int action, GLView target, long downTime) {
        int[] xy = new int[2];
        target.getLocationInWindow(xy);
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                xy[0] + target.getWidth() / 2, xy[1] + target.getHeight() / 2, 0);
        contentView.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void inflatedLayoutIsLaidOutAsTheXmlSays() {
        GLView root = activity.getContentGlView();
        int w = contentView.getWidth();
        int h = contentView.getHeight();
        assertTrue(w > 0 && h > 0);
        assertEquals(w, root.getWidth());
        assertEquals(h, root.getHeight());

        GLView row = activity.findGLViewById(R.id.gl_test_row);
        // The row is 40 px high at the bottom, so its top is h − 40.
        assertEquals(h - 40, row.getTop()); // layout_gravity="bottom", 40px high
        assertEquals(w, row.getWidth());
        GLView button = activity.findGLViewById(R.id.gl_test_button);
        GLView icon = activity.findGLViewById(R.id.gl_test_icon);
        // The icon takes 60 px, leaving the weighted button w − 60; the icon starts where the
        // button ends.
        assertEquals(w - 60, button.getWidth()); // weight 1 takes what the 60px icon leaves
        assertEquals(40, button.getHeight());
        assertEquals(w - 60, icon.getLeft());
        // Centred in the 40 px row, the icon's top is (40 − icon height) / 2 = 10.
        assertEquals(10, icon.getTop()); // centred vertically in the row

        GLView box = activity.findGLViewById(R.id.gl_test_box);
        GLView label = activity.findGLViewById(R.id.gl_test_label);
        // Centring the 50 × 30 box puts its left at (w − 50) / 2 and its top at (h − 30) / 2.
        assertEquals((w - 50) / 2, box.getLeft()); // centerInParent
        assertEquals((h - 30) / 2, box.getTop());
        assertEquals(box.getBottom(), label.getTop()); // below the box
        assertEquals(box.getRight(), label.getRight()); // right edges aligned

        icon.setVisibility(GLView.GONE); // a gone view leaves its space to the others
        // The idle lets the relayout run, after which the button spans the whole width.
        idle(100);
        assertEquals(w, button.getWidth());
    }

    @Test
    public void enterOnTheFocusedViewClicksIt() {
        GLView button = activity.findGLViewById(R.id.gl_test_button);
        final int[] clicks = new int[1];
        button.setOnClickListener(new GLOnClickListener() {
            @Override
            public void onClick(GLView v) {
                clicks[0]++;
            }
        });
        button.setFocusable(true);
        assertTrue(button.requestFocus());
        assertEquals(button, activity.getContentGlView().findFocus());
        // ENTER down and up on the focused view make one click.
        contentView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        contentView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, clicks[0]);
    }

    @Test
    public void framesAreRecordedAndReplayedOneAfterAnother() {
        CountingView view = new CountingView(activity);
        ((GLViewGroup) activity.getContentGlView()).addView(view);
        // Each frame invalidates, so a second of idling should replay many frames; 20 is only a
        // lower bound, since the frame count depends on the shadowed clock.
        idle(1000);
        int replays = view.replays;
        assertTrue("replays in one second: " + replays, replays >= 20);

        view.animate = false;
        // The 100 ms idle lets the frame in flight finish. After that, a second with no
        // invalidation adds no replay, and one invalidate adds exactly one.
        idle(100);
        int settled = view.replays;
        idle(1000);
        assertEquals(settled, view.replays); // no invalidation, no frame
        view.invalidate();
        idle(100);
        assertEquals(settled + 1, view.replays);
    }

    @Test
    public void animationRunsToItsEndAndItsListenerFires() {
        GLView box = activity.findGLViewById(R.id.gl_test_box);
        final int[] ends = new int[1];
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        animation.setAnimationListener(new AnimationCallback() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                ends[0]++;
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        box.startAnimation(animation);
        // At 150 of 300 ms the animation has started but not ended; 500 ms more carry it past its
        // end, and the end callback fires once.
        idle(150);
        assertEquals(0, ends[0]);
        assertTrue(animation.hasStarted());
        idle(500);
        assertEquals(1, ends[0]);
        assertTrue(animation.hasEnded());
        assertNull(box.getAnimation()); // no fillAfter: the view lets it go
    }

    @Test
    public void tapReachesClickListenerAndLongPressTheLongClickListener() {
        GLView button = activity.findGLViewById(R.id.gl_test_button);
        final int[] clicks = new int[1];
        final int[] longClicks = new int[1];
        button.setOnClickListener(new GLOnClickListener() {
            @Override
            public void onClick(GLView v) {
                clicks[0]++;
            }
        });
        button.setOnLongClickListener(new GLViewFilter() {
            @Override
            public boolean accept(GLView v) {
                longClicks[0]++;
                return true;
            }
        });

        // The relative layout on top takes no touch, so the tap falls through to the button.
        long down = SystemClock.uptimeMillis();
        // The button is pressed as soon as DOWN arrives, and the UP 50 ms later, well inside the
        // long-press timeout, counts as a tap.
        touch(MotionEvent.ACTION_DOWN, button, down);
        assertTrue(button.isPressed());
        idle(50);
        touch(MotionEvent.ACTION_UP, button, down);
        idle(50);
        assertEquals(1, clicks[0]);
        assertEquals(0, longClicks[0]);

        down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, button, down);
        // Holding past the long-press timeout fires the long-click listener, and the UP after it
        // brings no click.
        idle(ViewConfiguration.getLongPressTimeout() + 50);
        assertEquals(1, longClicks[0]);
        touch(MotionEvent.ACTION_UP, button, down);
        idle(50);
        assertEquals(1, clicks[0]); // a long press is no click
    }

    @Test
    public void tapOnAWrappedAndroidViewReachesItsClickListener() {
        final int[] clicks = new int[1];
        TextView text = new TextView(activity);
        text.setText("wrapped");
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        GLViewWrapper wrapper = new GLViewWrapper(activity);
        // The wrapper hosts the TextView, and the 100 × 50 layout params give the text a width of
        // 100 once laid out.
        wrapper.setView(text, null);
        ((GLViewGroup) activity.getContentGlView()).addView(wrapper,
                new FrameLayout.LayoutParams(100, 50));
        idle(100);
        assertEquals(100, text.getWidth());

        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, wrapper, down);
        idle(50);
        touch(MotionEvent.ACTION_UP, wrapper, down);
        // The idle after UP lets the TextView's click run before the count is checked.
        idle(100);
        assertEquals(1, clicks[0]);
    }
}
