/*
 * Single-method callback that receives a view once it is reported ready.
 */
package com.go.gl.widget.ext;

import com.go.gl.view.GLView;

public interface ViewCallback {
	void onViewReady(GLView view);
}
