/*
 * Builds a blurred copy of the owner's wallpaper bitmap on its own thread, stores it as the
 * owner's blurDrawable, then hands the background swap back through owner.post with a
 * SetBackgroundRunnable. When a blurred drawable already exists or there is no wallpaper, it posts
 * the swap straight away.
 */
package com.go.launchershell.workspace;

import android.graphics.Bitmap;

import com.go.gl.render.SpriteDrawable;
import com.go.graphics.BlurHelper;

class BackgroundBlurThread extends Thread {
	final Workspace owner;

	BackgroundBlurThread(Workspace owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		boolean blurSuccess = false;
		if (owner.blurDrawable == null && owner.wallpaperBitmap != null) {
			try {
				boolean blurred = false;
				Bitmap temp = owner.wallpaperBitmap.copy(Bitmap.Config.RGB_565, true);
				if (temp != null && temp.getHeight() > 0 && temp.getWidth() > 0) {
					if (temp != null) {
						blurred = BlurHelper.blur(temp, 2, 4.0F);
					} else {
						blurred = false;
					}
				}

				if (blurred) {
					owner.blurDrawable = new SpriteDrawable(owner.getResources(), temp);
				}
				// Only a completed blur counts as success; an OutOfMemoryError while copying or
				// blurring leaves this false, so nothing is posted.
				blurSuccess = blurred;
			} catch (OutOfMemoryError gomemory) {
				;
			}
		} else {
			// nothing to blur, still apply the current drawable
			blurSuccess = true;
		}

		if (blurSuccess) {
			owner.post(new SetBackgroundRunnable(this));
		}
	}
}
