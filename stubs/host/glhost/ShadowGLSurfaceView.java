package glhost;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the GPU's render thread under Robolectric (tests only; registered in
 * src/test/resources/robolectric.properties). Robolectric never runs a GLSurfaceView's renderer,
 * so this shadow keeps the renderer and runs its callbacks on the main looper: a render request
 * posts one frame, which first reports the surface as created and sized (again when the view's
 * size changed), then calls onDrawFrame. Queued events run on the main looper too. GLES20 calls
 * do nothing under Robolectric.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {

    @RealObject
    private GLSurfaceView realView;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GLSurfaceView.Renderer renderer;
    /**
     * Only stored here: no mode redraws on its own, unlike GLSurfaceView's continuous mode, whose
     * thread keeps drawing.
     */
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean surfaceCreated;
    private boolean framePosted;
    private int surfaceWidth = -1;
    private int surfaceHeight = -1;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            framePosted = false;
            if (renderer == null) {
                return;
            }
            if (!surfaceCreated) {
                surfaceCreated = true;
                // Null GL10 and EGLConfig are passed here, where GLSurfaceView passes live ones.
                renderer.onSurfaceCreated(null, null);
            }
            int width = realView.getWidth();
            int height = realView.getHeight();
            if (width != surfaceWidth || height != surfaceHeight) {
                surfaceWidth = width;
                surfaceHeight = height;
                renderer.onSurfaceChanged(null, width, height);
            }
            renderer.onDrawFrame(null);
        }
    };

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    @Implementation
    protected void requestRender() {
        if (!framePosted) {
            framePosted = true;
            handler.post(frame);
        }
    }

    @Implementation
    protected void queueEvent(Runnable r) {
        handler.post(r);
    }

    /**
     * Empty here, whereas GLSurfaceView resumes and pauses its render thread in these methods.
     */
    @Implementation
    protected void onResume() {
    }

    @Implementation
    protected void onPause() {
    }
}
