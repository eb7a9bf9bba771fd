/*
 * Single-method callback, called with no arguments once something finishes.
 */
package com.go.gl.widget.ext;

public interface FinishListener {
	void onFinished();
}
