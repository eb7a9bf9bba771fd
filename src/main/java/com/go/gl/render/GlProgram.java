/*
 * Wraps one GLES20 program made from two raw-resource shader sources and builds it lazily. The
 * first use runs build, which loads both sources, compiles and links them, and then calls the
 * subclass's initLocations; enableAttribs runs on every use. A failed build sets a flag so later
 * use calls return false without trying again, until destroy clears the flag. Built programs are
 * recorded in a static list so that clear can zero every id when the GL context is lost.
 */
package com.go.gl.render;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.Log;

import com.go.launchershell.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * A GL program built from two shader sources that ship as raw resources: the name "color.vert" is
 * the resource R.raw.color_vert. The program is compiled and linked by the first {@link #use()} on
 * the GL thread, and again after {@link #destroy()} or {@link #clear()}.
 */
public abstract class GlProgram {
    private static final String TAG = "GlProgram";
    /**
     * Holds the programs that currently have a GL id; always accessed while synchronized on the
     * list itself.
     */
    private static final ArrayList<GlProgram> linked = new ArrayList<GlProgram>();

    private final Resources resources;
    private final String vertexShaderLoc;
    private final String fragmentShaderLoc;
    /**
     * 0 means not built, whether because build has not run, build failed, or destroy or clear ran.
     */
    private int programId;
    /**
     * Set only by a failed build, so use stops retrying every frame; destroy clears it.
     */
    private boolean failed;

    protected GlProgram(Resources r, String vertexShaderLoc, String fragmentShaderLoc) {
        resources = r;
        this.vertexShaderLoc = vertexShaderLoc;
        this.fragmentShaderLoc = fragmentShaderLoc;
    }

    /**
     * Makes this program current, building it first if needed.
     *
     * @return false if the program can't be built
     */
    public boolean use() {
        // A program that failed skips build and returns false at the next check; a new or cleared
        // program builds here.
        if (programId == 0 && !failed) {
            build();
        }
        if (programId == 0) {
            return false;
        }
        GLES20.glUseProgram(programId);
        // This runs after glUseProgram, because the uniform settings a subclass makes in
        // enableAttribs apply to the current program.
        enableAttribs();
        return true;
    }

    private void build() {
        String vertexSource = loadSource(vertexShaderLoc);
        String fragmentSource = loadSource(fragmentShaderLoc);
        // A missing source gives shader 0, which skips linking but still reaches the cleanup and
        // failure steps below.
        int vertexShader = vertexSource == null ? 0 : compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = fragmentSource == null ? 0
                : compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = 0;
        if (vertexShader != 0 && fragmentShader != 0) {
            program = GLES20.glCreateProgram();
            if (program != 0) {
                GLES20.glAttachShader(program, vertexShader);
                GLES20.glAttachShader(program, fragmentShader);
                GLES20.glLinkProgram(program);
                int[] status = new int[1];
                GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
                // On a failed link the program is deleted and left at 0, so the failure branch
                // below runs.
                if (status[0] != GLES20.GL_TRUE) {
                    Log.e(TAG, this + ": " + GLES20.glGetProgramInfoLog(program));
                    GLES20.glDeleteProgram(program);
                    program = 0;
                }
            }
        }
        // Linked programs keep their shaders; the shader objects are no longer needed.
        if (vertexShader != 0) {
            GLES20.glDeleteShader(vertexShader);
        }
        if (fragmentShader != 0) {
            GLES20.glDeleteShader(fragmentShader);
        }
        // programId must be set before initLocations, because getAttribLocation and
        // getUniformLocation read it.
        programId = program;
        if (program == 0 || !initLocations()) {
            // failed is set after destroy, because destroy resets it to false.
            destroy();
            failed = true;
            return;
        }
        synchronized (linked) {
            linked.add(this);
        }
    }

    private String loadSource(String name) {
        // The dot becomes an underscore, so "color.vert" looks up raw resource "color_vert" in the
        // package of the R class; id 0 means there is no such resource.
        int id = resources.getIdentifier(name.replace('.', '_'), "raw",
                R.class.getPackage().getName());
        if (id == 0) {
            Log.e(TAG, "no shader source " + name);
            return null;
        }
        InputStream in = resources.openRawResource(id);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // read returns -1 at the end of the stream, which stops the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "can't read shader source " + name, e);
            return null;
        } finally {
            // The stream is closed in every case, including when a read throws.
            try {
                in.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }

    private int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // Status 0 means the compile failed; the shader is deleted and 0 tells build not to link.
        if (status[0] == 0) {
            Log.e(TAG, this + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    protected int getAttribLocation(String name) {
        return GLES20.glGetAttribLocation(programId, name);
    }

    protected int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(programId, name);
    }

    /**
     * Looks up the locations of the attributes and uniforms, right after linking.
     *
     * @return false if the program is unusable
     */
    protected abstract boolean initLocations();

    /**
     * Enables the vertex attribute arrays that the program reads; called by {@link #use()}.
     */
    protected void enableAttribs() {
    }

    /**
     * Deletes the GL program; the next {@link #use()} builds it again.
     */
    public void destroy() {
        // GL calls here need the program's context to be current on this thread.
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
        failed = false;
        synchronized (linked) {
            linked.remove(this);
        }
    }

    /**
     * Forgets every program without deleting it, for when the GL context and its objects are
     * gone; each is built again by its next {@link #use()}.
     */
    public static void clear() {
        // Only the ids are zeroed, since glDeleteProgram would act on objects that no longer
        // exist. failed flags are left as they are, so a program that once failed stays failed.
        synchronized (linked) {
            for (int i = linked.size() - 1; i >= 0; i--) {
                linked.get(i).programId = 0;
            }
            linked.clear();
        }
    }
}
