/*
 * Sets the stored text view wrapper to View.VISIBLE when the animation it listens to ends.
 */
package com.go.launchershell.workspace;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.gl.widget.GLTextViewWrapper;

class TextVisibleListener extends AnimationCallbackAdapter {
	final Workspace owner;
	private final GLTextViewWrapper wrapper;

	TextVisibleListener(Workspace owner, GLTextViewWrapper wrapper) {
		this.owner = owner;
		this.wrapper = wrapper;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		wrapper.setVisibility(View.VISIBLE);
	}
}
