/*
 * Callback that receives a GLView when that view raises an event.
 */
package com.go.component;

import com.go.gl.view.GLView;

public interface GLViewCallback
{
	public void onGLViewEvent(GLView view);
}
