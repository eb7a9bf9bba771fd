package com.go.launchershell.drag;

/**
 * A listener of fading animation.
 */
interface FadeListener {

	public void onFadeStart();

	public void onFadeEnd();

	/**
	 * newProgress is clamped to 0..1; previous is the value from the prior frame.
	 */
	public void onProgress(float newProgress, float previous);
}
