/*
 * Lazily builds and caches one shared DrawCallback per command index, so GlCanvas can record state
 * changes and clears without allocating a new object each time. getCommand is the single entry
 * point. An index outside the table becomes 0, a filled slot is returned as is, and an empty slot
 * is filled from the switch. Index 0 and any unlisted index map to DrawCallback.NOOP.
 */
package com.go.gl.render;

import android.opengl.GLES20;

public final class RenderCommands {

    /**
     * Holds one slot for each index 0..9, and its length bounds the valid indices in getCommand,
     * so a new constant needs a larger table.
     */
    private static final DrawCallback[] commands = new DrawCallback[10];

	// Command indices.
	public static final int GL_ENABLE_DEPTH_MASK = 1;
    public static final int GL_DISABLE_DEPTH_MASK = 2;
	public static final int GL_ENABLE_DEPTH_TEST = 3;
    public static final int GL_DISABLE_DEPTH_TEST = 4;
	public static final int GL_ENABLE_CULL = 5;
    public static final int GL_DISABLE_CULL = 6;
    public static final int GL_DISABLE_SCISSOR = 7;
	public static final int GL_CLEAR_COLOR = 8;
	public static final int GL_CLEAR_COLOR_AND_DEPTH = 9;

	public static DrawCallback getCommand(int enable) {
        // Out-of-range indices such as -1 or 10 fall to slot 0, which holds the no-op command.
        if (enable < 0 || enable >= commands.length) {
            enable = 0;
        }

        if (commands[enable] != null) {
            return commands[enable];
        }

        switch (enable) {
            case GL_ENABLE_DEPTH_MASK:
                commands[enable] = new DepthMaskOnCommand();
                break;
            case GL_DISABLE_DEPTH_MASK:
                commands[enable] = new DepthMaskOffCommand();
                break;
            case GL_ENABLE_DEPTH_TEST:
                commands[enable] = new CapabilityCommand(GLES20.GL_DEPTH_TEST, true);
                break;
            case GL_DISABLE_DEPTH_TEST:
                commands[enable] = new CapabilityCommand(GLES20.GL_DEPTH_TEST, false);
                break;
            case GL_ENABLE_CULL:
                commands[enable] = new CapabilityCommand(GLES20.GL_CULL_FACE, true);
                break;
            case GL_DISABLE_CULL:
                commands[enable] = new CapabilityCommand(GLES20.GL_CULL_FACE, false);
                break;
            case GL_DISABLE_SCISSOR:
                // Only disabling scissor has a shared command; ScissorCommand enables the test
                // together with its rectangle.
                commands[enable] = new CapabilityCommand(GLES20.GL_SCISSOR_TEST, false);
                break;
            case GL_CLEAR_COLOR:
                commands[enable] = new ClearCommand(GLES20.GL_COLOR_BUFFER_BIT);
                break;
            case GL_CLEAR_COLOR_AND_DEPTH:
                commands[enable] = new ClearCommand(GLES20.GL_COLOR_BUFFER_BIT |
                        GLES20.GL_DEPTH_BUFFER_BIT);
                break;
            default:
                commands[enable] = DrawCallback.NOOP;
                break;
        }

        return commands[enable];
	}

}
