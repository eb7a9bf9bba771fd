/*
 * Lays out six round menu items on an arc around the container's anchor and runs the action of the
 * one chosen. updateAngle, called by the container on show and again on every layout, sets the
 * arc's starting offset, and getItemPosition turns each angle into a point from the container's
 * anchorX and anchorY. A click enlarges and fades the chosen item, shrinks the rest toward the
 * anchor and starts the container's close animation; handleMenuClick maps an item's tag to
 * settings, new folder, sliding toggle or one of three sort orders, keeping the sort icons in
 * step.
 */
package com.go.launchershell.appdrawer.menu;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.ViewGroup.LayoutParams;

import com.go.framework.LauncherApplication;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLOnClickListener;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.launchershell.R;
import com.go.launchershell.appdrawer.AppDataManager;
import com.go.launchershell.appdrawer.NewAppdrawer3D;
import com.go.launchershell.popupmenu.ItemMenuGLView;
import com.go.launchershell.popupmenu.animation.PopupmenuItemAlphaAnimation;
import com.go.launchershell.pref.FunAppSettingActivity;
import com.go.launchershell.pref.menu.LauncherSettings;
import com.go.utils.DisplayUtils;

public class AppdrawerPopupMenu extends GLFrameLayout implements
		GLOnClickListener {

	AppdrawerMenuContainer container;
	NewAppdrawer3D appdrawer;
	public int itemRadius;
	/**
	 * The 30 dp constant plus the menu's current height.
	 */
	private float arcRadiusPx;
	/**
	 * Offset in degrees: 0 when anchor x is 0, negative for positive x.
	 */
	private float arcAngle = 0f;
	private LauncherSettings settings;
	/**
	 * Semi-axes of the arc in pixels.
	 */
	public final int radiusX = DisplayUtils.dpToPx(135.0f);
	public final int radiusY = DisplayUtils.dpToPx(135.0f);
	private static final float arcRadius = DisplayUtils
			.dpToPx(30.0f);

	public AppdrawerPopupMenu(Context context, AttributeSet attr) {
		super(context, attr);
		settings = LauncherApplication.getPreferences().getCachedRecord();
		addMenuItems(context);
		updateSortIcons();
	}

	private void updateSortIcons() {
		int sortMode = settings.getSortMode();
		// Modes 1, 2 and 3 light the items tagged 5, 3 and 4; any other mode leaves all three off.
		switch (sortMode) {
		case 1:
			setItemIcon(5, R.drawable.app_meun_by_letter_on);
			break;
		case 2:
			setItemIcon(3, R.drawable.app_meun_by_time_far_on);
			break;
		case 3:
			setItemIcon(4, R.drawable.app_meun_by_time_near_on);
			break;
		}
		
		boolean verticalSliding = settings.isVerticalSliding();
		if (verticalSliding) {
			setItemIcon(2, R.drawable.app_meun_sliding_on);
		}
	}

	// the tag of each item equals its child index
	private void addMenuItems(Context context) {
		addItem(R.drawable.app_meun_setting, 0);
		addItem(R.drawable.app_meun_new_folder, 1);
		addItem(R.drawable.app_meun_sliding_off, 2);
		addItem(R.drawable.app_meun_by_time_far_off, 3);
		addItem(R.drawable.app_meun_by_time_near_off, 4);
		addItem(R.drawable.app_meun_by_letter_off, 5);
	}

	private void addItem(int iconRes, int tag) {
		ItemMenuGLView item = new ItemMenuGLView(getContext(), tag, iconRes);
		item.setItemAlpha(255);
		item.setOnClickListener(this);
		addView(item, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The arc follows the height the menu has now (before its first layout it has none).
		updateAngle(container.anchorX);

		// Every item is sized from the first child.
		itemRadius = getChildAt(0).getHeight() / 2;
		int itemCount = getChildCount();
		// With arcAngle 0 the step is 90/5 = 18, giving 0, 18 ... 90; with -20 it is 22, giving
		// -6.67 up to 103.33, a fan wider than a quarter circle.
		float itemAngle = (90f - arcAngle) / (itemCount - 1);
		float angle;
		for (int i = 0; i < itemCount; i++) {
			angle = itemAngle * i + 2 * arcAngle / itemCount;
			int[] position = getItemPosition(angle);
			getChildAt(i)
					.layout(position[0], position[1],
							position[0] + itemRadius * 2,
							position[1] + itemRadius * 2);
		}
	}
	public void setSlidingIcon(boolean isVertical) {
		setItemIcon(2, isVertical ? R.drawable.app_meun_sliding_on
				: R.drawable.app_meun_sliding_off);
	}

	public void setContainer(AppdrawerMenuContainer container) {
		this.container = container;
	}

	public void updateAngle(float x) {
		arcRadiusPx = arcRadius + getHeight();
		// Radians to degrees; x equal to arcRadiusPx gives -45.
		arcAngle = -(float) (Math.atan(x / arcRadiusPx) * (180 / Math.PI));
	}

	private void sortApps(int showAllApps, String type) {
		// The drawer is fetched on first use and kept; beginSort runs before the loader starts.
		if (appdrawer == null) {
			appdrawer = (NewAppdrawer3D) LauncherApplication.getInstance().getLauncherView().getViewAt(2);
		}
		appdrawer.beginSort();
		new PopupMenuLoader(this, showAllApps, type).start();
	}

	@Override
	public void onClick(GLView v) {
		// Also blocks a second click once the close below has started.
		if (container.isAnimating()) {
			return;
		}
		// The clicked item doubles in size about its centre while fading, over 300 ms, and
		// fill-after holds that end state.
		AnimationSet set = new AnimationSet(true);
		ItemMenuGLView glv = (ItemMenuGLView) v;
		ScaleAnimation scaleAnim = new ScaleAnimation(1f, 2f, 1f, 2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		PopupmenuItemAlphaAnimation alpha = new PopupmenuItemAlphaAnimation(false, glv);
		set.addAnimation(alpha);
		set.addAnimation(scaleAnim);
		set.setDuration(300);
		set.setFillAfter(true);
		alpha.setAnimationListener(new PopupItemAnimationListener(this, glv));
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView item = getChildAt(i);
			if (item == v) {
				continue;
			}
			// Pivot is the anchor in each item's own coordinates, so the others collapse into the
			// arc centre.
			ScaleAnimation otherAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,
					ScaleAnimation.ABSOLUTE, container.anchorX
							- item.getLeft(), ScaleAnimation.ABSOLUTE,
							getHeight() + container.anchorY - item.getTop());
			otherAnimation.setDuration(300);
			item.startAnimation(otherAnimation);
		}
		// The shared close set's end hides the whole container; fetching it also sets the
		// background alpha to 127.
		container.getBackgroundView().startAnimation(
				container.getCloseAnimation());
		v.startAnimation(set);
	}

	void handleMenuClick(GLView v) {
		// Tags must be Integers and match child indexes; tags 2 to 5 leave the container visible.
		switch ((Integer) v.getTag()) {
		case 0:
			Intent intent = new Intent(getContext(),
					FunAppSettingActivity.class);
			postOnFrameRendered(new IntentLaunchRunnable(this, intent));
			container.setVisibility(GLView.GONE);
			break;
		case 1:
			if (LauncherApplication.getInstance().getLauncherView() != null) {
				LauncherApplication.getInstance().getLauncherView().sendMessage(null, 2, 6006, NewFolderMenuController.getInstance());
			}
			container.setVisibility(GLView.GONE);
			break;
		case 2:
			LauncherApplication.dispatchEvent(20, this, 0, 0, null);
			break;
		// Each sort starts the resort, stores the mode number that updateSortIcons maps to the
		// same icon, and lights only its own icon.
		case 5:
			sortApps(0, "ASC");
			AppDataManager.getInstance().setSortMode(1, getContext());

			setItemIcon(5, R.drawable.app_meun_by_letter_on);
			setItemIcon(3, R.drawable.app_meun_by_time_far_off);
			setItemIcon(4, R.drawable.app_meun_by_time_near_off);
			break;
		case 3:
			sortApps(1, "ASC");
			AppDataManager.getInstance().setSortMode(2, getContext());

			setItemIcon(5, R.drawable.app_meun_by_letter_off);
			setItemIcon(3, R.drawable.app_meun_by_time_far_on);
			setItemIcon(4, R.drawable.app_meun_by_time_near_off);
			break;
		case 4:
			sortApps(1, "DESC");
			AppDataManager.getInstance().setSortMode(3, getContext());

			setItemIcon(5, R.drawable.app_meun_by_letter_off);
			setItemIcon(3, R.drawable.app_meun_by_time_far_off);
			setItemIcon(4, R.drawable.app_meun_by_time_near_on);
			break;
		}
	}

	private void setItemIcon(int tag, int drawable) {
		// Changes the image of the item's first child, which must be a GLImageView.
		ItemMenuGLView item = (ItemMenuGLView) getChildAt(tag);
		((GLImageView) item.getChildAt(0)).setImageResource(drawable);
	}

	private int[] getItemPosition(float angle) {
		// Ellipse point with y flipped for the screen: angle 0 is right of the anchor, 90 straight
		// above; the result is the item's top-left corner.
		float radian = (float) (angle * (Math.PI / 180));
		int x = container.anchorX + (int) (FloatMath.cos(radian) * radiusX);
		int y = container.anchorY + getHeight() - (int) (FloatMath.sin(radian) * radiusY);
		return new int[] { x - itemRadius, y - itemRadius };
	}

	public void resetItemAlpha() {
		// Undoes the fade a click animation leaves on each item and its background.
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			ItemMenuGLView item = (ItemMenuGLView) getChildAt(i);
			item.setItemAlpha(255);
			item.getBackground().setAlpha(255);
		}

	}

}
