/*
 * Runnable posted through the launcher model. It shows the NewAppEffect, reports the view as
 * ready, starts the effect's frame animation, marks it playing, and requests a relayout of the
 * view.
 */
package com.go.launchershell.appdrawer;

import android.view.View;

import com.go.gl.view.GLView;

class EffectStarterTask implements Runnable{

	final EffectStarterThread starter;
	private final ViewReadyCallback readyCallback;
	private final GLView view;

	EffectStarterTask(EffectStarterThread starter,ViewReadyCallback readyCallback,GLView view) {
		this.starter = starter;
		this.readyCallback = readyCallback;
		this.view = view;
	}

	public void run() {
		
		starter.effect.setVisibility(View.VISIBLE);

		readyCallback.onViewReady(view);
		starter.effect.animation.start();
		
		starter.effect.playing = true;

		view.requestLayout();
	}
}
