/*
 * Static helpers for reading the GL error queue and formatting error codes as hex.
 */
package com.go.gl.render;

import android.opengl.GLES20;
import android.util.Log;

public class GlUtil {
	
	public static void checkError(String lastOp) {
		int error;
		// The throw ends the loop on the first error found, so later queued errors stay in the
		// queue.
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			Log.e("GLERROR", lastOp + ": glError " + toHex(error));
			throw new RuntimeException(lastOp + ": glError " + toHex(error));
		}
	}
	
	/**
	 * Reads and consumes only the next queued error.
	 */
	public static boolean isError(int error) {
		return GLES20.glGetError() == error;
	}
	
	public static void clearErrors() {
		int error;
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			// do nothing, just clear error
		}
	}
	
	public static String toHex(int value) {
		return toHexString(value, 4);
	}
	
	/**
	 * Writes digits backwards into a shared buffer, lowest nibble last; toHex(0x502) yields
	 * "0x0502".
	 */
	public static String toHexString(int value, int width) {
		char[] buffer = hexBuffer;
		int i = 10;
		int p = 0;

		while (p < width) {
			buffer[--i] = HEX_DIGITS[value & 0xF];
			value >>>= 4;
			++p;
		}

		buffer[--i] = 'x';
		buffer[--i] = '0';

		return new String(buffer, i, 10 - i);
	}

	private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	private static final char[] hexBuffer = new char[16];
}
