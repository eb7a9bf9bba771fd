/*
 * Animation that leaves the transform untouched and on each frame sets an interpolated 0–255 alpha
 * on a view's background. It also sets extra alphas on a UserFolderDialog or a
 * FolderSelectAppView.
 */
package com.go.launchershell.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationTransform;
import com.go.gl.view.GLView;

class ViewAlphaAnimation extends Animation {

	private final float startValue;
	private final float endValue;
	private final GLView view;

	ViewAlphaAnimation(float start, float end, GLView view) {
		this.startValue = start;
		this.endValue = end;
		this.view = view;
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			AnimationTransform transformationOut) {
		int value = (int) (startValue + interpolatedTime
				* (endValue - startValue));
		// A FolderSelectAppView gets the same value on its bg layout layer, its content and its
		// background. The background is then set once more below, for every view type.
		if (view instanceof UserFolderDialog) {
			((UserFolderDialog) view).setBackgroundAlpha(value);
		} else if (view instanceof FolderSelectAppView) {
			((FolderSelectAppView) view).getFolderBgLayout().setLayerAlpha(
					value);
			((FolderSelectAppView) view).setContentAlpha(value);
			((FolderSelectAppView) view).getBackground().setAlpha(value);
		}
		view.getBackground().setAlpha(value);
	}
}
