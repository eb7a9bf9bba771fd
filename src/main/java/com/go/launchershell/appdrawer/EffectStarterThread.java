/*
 * Thread that loads the new-app frame animation as the effect's background and caches it, then
 * posts an EffectStarterTask through the launcher model to show and start it. Later runs reuse the
 * cached drawable.
 */
package com.go.launchershell.appdrawer;

import android.graphics.drawable.AnimationDrawable;

import com.go.framework.LauncherApplication;
import com.go.gl.view.GLView;
import com.go.launchershell.R;

class EffectStarterThread extends Thread{

	final NewAppEffect effect;
	private final ViewReadyCallback readyCallback;
	private final GLView view;

	EffectStarterThread(NewAppEffect effect,ViewReadyCallback readyCallback,GLView view) {

		super();
		this.effect = effect;
		this.readyCallback = readyCallback;
		this.view = view;
	}

	@Override
	public void run() {
		if(effect.animation == null){
			effect.setBackgroundResource(R.anim.new_app_effect);
			effect.animation = (AnimationDrawable)effect.getBackground();
		}

		LauncherApplication.getModel().postTask(new EffectStarterTask(this, readyCallback, view));
	}
}
