/*
 * Singleton that plays the fade-and-scale transitions of the folder selection view in answer to
 * its listener calls. onViewAdded and onDismissed run the open direction, onLayout runs the close
 * direction, and setEditing fades the selection view out with a flip listener. The set for each
 * direction is built by FolderAnimations on first use, then cached and reused. okPressed is shared
 * with FolderOpenListener, which clears it and sends the selected items when an animation ends.
 */
package com.go.launchershell.folder;

import com.go.framework.LauncherApplication;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLView;
import com.go.launchershell.LauncherHost;
import com.go.launchershell.R;
import com.go.launchershell.appdrawer.AppDataManager;

import java.util.Collection;

/**
 * Runs the open and close animations of the folder app selection view.
 */
public class FolderController implements FolderListener {
	private AnimationSet openAnimation;
	private AnimationSet closeAnimation;
	private static FolderController instance = null;
	private boolean appDrawerMode;
	boolean okPressed = false;

	/**
	 * Only the first call's isbox is kept, and it decides the source used by getItems. Later calls
	 * return the same instance whatever they pass.
	 */
	public static FolderController getInstance(boolean isbox) {
		if (instance == null) {
			instance = new FolderController();
			LauncherApplication.getInstance().getLauncherView();
			instance.appDrawerMode = isbox;
		}
		return instance;
	}

	@Override
	public void onViewAdded(GLView view) {
		if (view != null) {
			// Tapping the ok view marks okPressed so that FolderOpenListener dispatches the
			// selected items when the next animation ends.
			if (view.getId() == R.id.ok) {
				okPressed = true;
			}
		}
		startFolderAnimation(view, true);
	}

	private AnimationSet selectAnimation(boolean isOpen) {
		if (isOpen) {
			return openAnimation;
		} else {
			return closeAnimation;
		}
	}

	public void startFolderAnimation(GLView view, boolean isOpen) {
		FolderSelectAppView selectView = LauncherApplication.getInstance()
				.getLauncherView().getFolderSelect();
		// If the launcher view at index 6 is visible, an open first sends it a true flag.
		// FolderOpenListener sends the matching false after a close ends.
		if (isOpen
				&& LauncherApplication.getInstance().getLauncherView()
						.getViewAt(6)
						.isVisible()) {
			LauncherApplication.dispatchEvent(
					6, this,
					6015, 0, new Object[] { true });
		}
		AnimationSet animationSet = selectAnimation(isOpen);
		// A set is built only when this direction has none cached. Its listener captures isOpen,
		// so the reused set keeps the end handling for its own direction.
		if (animationSet == null) {
			animationSet = FolderAnimations.fadeViewAndDrawable(isOpen,
					selectView.getFolderBgLayout(), selectView.getBackground(),
					new FolderOpenListener(this, selectView, isOpen));
			if (isOpen) {
				openAnimation = animationSet;
			} else {
				closeAnimation = animationSet;
			}
		}
		// The set is handed to the selection view before it starts, and FolderOpenListener resets
		// it to null when it ends.
		selectView.setAnimationSet(animationSet);
		selectView.getFolderBgLayout().startAnimation(animationSet);
	}

	@Override
	public void onDismissed() {
		startFolderAnimation(null, true);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		FolderSelectAppView selectView = LauncherApplication.getInstance()
				.getLauncherView().getFolderSelect();
		// The background is set back to full alpha before the close direction starts.
		selectView.getFolderBgLayout().getBackground().setAlpha(255);
		selectView.setTitle(selectView.getContext().getResources()
				.getString(R.string.dock_edit_add));
		startFolderAnimation(null, false);
	}

	@Override
	public void draw(GlCanvas canvas) {
	}

	@Override
	public void drawOverlay(GlCanvas canvas) {
	}

	@Override
	public void setEditing(boolean needResponse) {
		LauncherHost launcher = LauncherApplication.getInstance()
				.getLauncherView();
		FolderSelectAppView selectView = launcher.getFolderSelect();
		if (launcher.getViewAt(6).isVisible()) {
			LauncherApplication.dispatchEvent(
					6, this,
					6020, 0, new Object[] { null });
		}
		// Fades the selection view from 255 to 0 over 500 ms. The duration and the FlipAnimation
		// listener are attached after the animation has already been started.
		Animation alphaAnimation = FolderAnimations.startViewAlphaAnimation(
				selectView, 255, 0);
		alphaAnimation.setDuration(500);
		alphaAnimation.setAnimationListener(new FlipAnimation(this, selectView,
				launcher));

	}

	@Override
	public Collection getItems() {
		if (appDrawerMode) {
			return AppDataManager.getInstance().getSortedShortcuts(-1, (String) null);
		} else {
			return LauncherApplication.getModel().getAppList();
		}
	}

}
