/*
 * Allocates direct, native-order float and short buffers and fills them from arrays, ready for GL
 * calls that read from the buffer's position.
 */
package com.go.gl.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Direct buffers in native byte order, as GL calls need them.
 */
public class BufferUtils {
    private BufferUtils() {
    }

    /**
     * A direct float buffer of {@code floatCount} floats.
     */
    public static FloatBuffer allocateBuffer(int floatCount) {
        // Four bytes per float; the byte order is set before the float view is taken, because the
        // view keeps the order it was made with.
        return ByteBuffer.allocateDirect(floatCount * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public static FloatBuffer createFloatBuffer(int floatCount) {
        return allocateBuffer(floatCount);
    }

    /**
     * A buffer holding a copy of the values, positioned at 0.
     */
    public static FloatBuffer createFloatBuffer(float[] values) {
        FloatBuffer buffer = allocateBuffer(values.length);
        // put moves the position to the end, so it is set back to 0 afterwards.
        buffer.put(values);
        ((Buffer) buffer).position(0);
        return buffer;
    }

    public static ShortBuffer createShortBuffer(short[] values) {
        ShortBuffer buffer = ByteBuffer.allocateDirect(values.length * 2).order(ByteOrder.nativeOrder())
                .asShortBuffer();
        buffer.put(values);
        ((Buffer) buffer).position(0);
        return buffer;
    }
}
