/*
 * Runs when one of the drawer's switch animations finishes. It picks what to do by comparing the
 * given animation by identity with the show and hide animations stored on the drawer. The show
 * animation only changes the preview's display mode. Each hide animation sets one of two flags,
 * animationDone or openRequested, and the rest runs once both are set. It clears the animations,
 * then either finishes a close by returning the workspace to its first screen or refreshes the
 * content while it is hidden.
 */
package com.go.launchershell.appdrawer;

import android.view.View;

import com.go.framework.LauncherApplication;
import com.go.gl.animation.Animation;
import com.go.launchershell.LauncherHost;
import com.go.launchershell.workspace.Workspace;

class AppdrawerSwitchRunnable implements Runnable {
	private final Animation animation;
	/*package*/final NewAppdrawer3D appdrawer;// SUPPRESS CHECKSTYLE

	AppdrawerSwitchRunnable(final NewAppdrawer3D appdrawer, Animation animation){
		this.appdrawer = appdrawer;
		this.animation = animation;
	}

	@Override
	public void run() {
		// Identity comparison, so an animation not stored on the drawer does nothing here.
		if (animation == appdrawer.showTranslateAnim) {
			appdrawer.preview.setDisplayMode(1);
		} else if (animation == appdrawer.hideTranslateAnim
				|| animation == appdrawer.hidePreviewAnim
				|| animation == appdrawer.hideGridAnim) {
			if (animation == appdrawer.hideTranslateAnim || animation == appdrawer.hideGridAnim) {
				appdrawer.animationDone = true;
			} else {
				appdrawer.openRequested = true;
			}
			// continue only once both parts of the switch have finished
			if (appdrawer.openRequested && appdrawer.animationDone) {
				if (appdrawer.preview.getAnimation() != null) {
					appdrawer.preview.clearAnimation();
				}

				if (appdrawer.allAppsContainer.getAnimation() != null) {
					appdrawer.allAppsContainer.clearAnimation();
				}

				if (appdrawer.closing) {
					appdrawer.closing = false;
					appdrawer.preview.setClosing(appdrawer.closing);
					appdrawer.appsView.onDrawerClosed();
					LauncherApplication.dispatchEvent(1, this, 1123, 0, null);
					LauncherHost launcherHost = (LauncherHost) appdrawer.activityRef.get();
					final Workspace workspace = (Workspace) launcherHost.getViewAt(1);
					workspace.gotoScreen(0); /* 回到主屏第一页 */
					launcherHost.notifyState(1, false, null);
				} else {
					// kept hidden until the next frame has been rendered
					appdrawer.appsView.setVisibility(View.INVISIBLE);
					appdrawer.buttonLayout.setVisibility(View.INVISIBLE);

					appdrawer.refreshContent(true);

					appdrawer.postOnFrameRendered(new RestoreVisibilityRunnable(this));
				}

				// Runs on both branches after the close or refresh, and animating is cleared last.
				appdrawer.onSwitchFinished();
				appdrawer.animating = false;
			}
		}

	}

}
