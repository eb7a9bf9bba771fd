/*
 * Shows three preview-type switches in the dock and swaps which one is enlarged when the user
 * picks another. initItems must run first, because it adds the three items, tags each with a type
 * value and selects type 1, and setType and onClick use selectedItem directly. A click sets the
 * Preview view's layout type, shrinks the old item, enlarges the new one and counts the two
 * animations. When both have ended, a PreviewResetTask is posted. setType changes the selection
 * without animating and stores the listener that later clicks notify.
 */
package com.go.launchershell.dock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.go.framework.LauncherApplication;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLOnClickListener;
import com.go.gl.view.GLView;
import com.go.launchershell.R;
import com.go.launchershell.preview.Preview;
import com.go.utils.ElapsedTimer;

/**
 * 预览开关布局
 * 
 * 
 */
public class ShowPreviewLayout extends DockLinearLayout implements AnimationCallback, GLOnClickListener {
	// distributions of screen
	final private int slotRatio = 5;
	private int currentType;
	/**
	 * Indexed by position, not type: slot 0 holds type 3, slot 1 holds type 1 and slot 2 holds
	 * type 2, as set in initItems.
	 */
	DockEffectModelItem[] effectItems = new DockEffectModelItem[3];
	DockEffectModelItem selectedItem;

	boolean animating = false;
	private Animation shrinkAnimation;
	private Animation enlargeAnimation;
	/**
	 * Number of switch animations still running; startSwitchAnimation sets it to 2 and
	 * onAnimationEnd counts it down.
	 */
	private int pendingAnimations = 0;
	private DockIndexListener typeListener;

	public ShowPreviewLayout(Context context) {
		super(context);
		// The pivot sits at half the width and 80% of the height, so the item grows mostly upward
		// and to both sides; shrinkAnimation uses the same pivot to reverse it.
		enlargeAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.8f);
		enlargeAnimation.setFillAfter(true);
		enlargeAnimation.setDuration(300);

		shrinkAnimation = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.8f);
		shrinkAnimation.setDuration(300);
		shrinkAnimation.setFillAfter(true);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		int width = r - l;
		// Each item is a fifth of the width, centred in an equal cell. For example, width 500 with
		// 3 children gives itemWidth 100, cellWidth 166 and pl 33, so child 1 spans 199 to 299.
		int itemWidth = width / slotRatio;
		int cellWidth = width / count;
		int pl = (cellWidth - itemWidth) / 2;
		for (int i = 0; i < count; i++) {
			GLView glView = getChildAt(i);
			// Clearing drops any filled-after scale, so the selected item's enlarged look is
			// applied again through setEnlarged.
			glView.clearAnimation();
			if (selectedItem != null && selectedItem == glView) {
				selectedItem.setEnlarged(true);
			}
			int left = cellWidth * i + pl;
			int right = left + itemWidth;
			glView.layout(left, t, right, b);
		}
	}

	public void setType(int type, DockIndexListener listener) {
		if (currentType != type) {
			selectedItem.setEnlarged(false);
			currentType = type;
			int index = 0;
			// Maps a type to its slot in effectItems: types 1 and 2 keep their own index, and any
			// other value, such as 3, uses slot 0.
			switch (currentType) {
				case 1:
					index = 1;
					break;

				case 2:
					index = 2;
					break;
				default:
					index = 0;
					break;
			}
			selectedItem = effectItems[index];
			selectedItem.setEnlarged(true);
		}
		typeListener = listener;
	}

	@Override
	public void onClick(GLView v) {
		// The tag is the type value set in initItems.
		int type = (Integer) v.getTag();
		if (currentType != type) {
			Preview preview = (Preview) LauncherApplication.getInstance().getLauncherView().getViewAt(3);
			selectedItem.setEnlarged(false);
			// While a switch is animating, the click changes no type and starts no animation.
			if (! animating) {
				preview.setLayoutType(type);
				currentType = type;
				startSwitchAnimation(v);
				if (typeListener != null) {
					typeListener.onPreviewTypeChanged(type);
				}
			}
		}
	}

	private void startSwitchAnimation(GLView v) {
		// Both animations report to this layout, and the count ends at 2 so that onAnimationEnd
		// can tell when the last one has finished.
		pendingAnimations = 0;
		animating = true;
		shrinkAnimation.setAnimationListener(this);
		selectedItem.startAnimation(shrinkAnimation);
		pendingAnimations++;
		enlargeAnimation.setAnimationListener(this);
		v.startAnimation(enlargeAnimation);
		pendingAnimations++;
		// The shrink was already started on the old item, so selectedItem can now move to the
		// newly chosen one.
		selectedItem = (DockEffectModelItem) v;
	}

	public void initItems() {

		Log.d("startup", "ShowPreviewLayout.init0:" + ElapsedTimer.elapsedMillis());

		SoftBitmapCache dockState = LauncherApplication.getDockState();
		Bitmap bitmap1;

		DockEffectModelItem effectItem = new DockEffectModelItem(context);
		// Each bitmap is looked up in the shared dock cache under its resource id as text, and is
		// decoded from resources and stored only on a miss.
		bitmap1 = dockState.getBitmap(String.valueOf(R.drawable.effect_2));
		if (bitmap1 == null) {
			bitmap1 = ((BitmapDrawable) getResources().getDrawable(R.drawable.effect_2)).getBitmap();
			dockState.putBitmap(String.valueOf(R.drawable.effect_2), bitmap1);
		}
		effectItem.setImageBitmap(bitmap1);
		effectItem.setTag(3);
		effectItem.setOnClickListener(this);
		addView(effectItem);
		effectItems[0] = effectItem;

		effectItem = new DockEffectModelItem(context);
		bitmap1 = dockState.getBitmap(String.valueOf(R.drawable.effect_1));
		if (bitmap1 == null) {
			bitmap1 = ((BitmapDrawable) getResources().getDrawable(R.drawable.effect_1)).getBitmap();
			dockState.putBitmap(String.valueOf(R.drawable.effect_1), bitmap1);
		}
		effectItem.setImageBitmap(bitmap1);
		effectItem.setTag(1);
		effectItem.setOnClickListener(this);
		addView(effectItem);
		effectItems[1] = effectItem;

		effectItem = new DockEffectModelItem(context);
		bitmap1 = dockState.getBitmap(String.valueOf(R.drawable.effect_3));
		if (bitmap1 == null) {
			bitmap1 = ((BitmapDrawable) getResources().getDrawable(R.drawable.effect_3)).getBitmap();
			dockState.putBitmap(String.valueOf(R.drawable.effect_3), bitmap1);
		}
		effectItem.setImageBitmap(bitmap1);
		effectItem.setTag(2);
		effectItem.setOnClickListener(this);
		addView(effectItem);
		effectItems[2] = effectItem;

		// Type 1, in slot 1, starts selected.
		currentType = 1;
		selectedItem = effectItems[1];
		selectedItem.setEnlarged(true);

		Log.d("startup", "ShowPreviewLayout.init1:" + ElapsedTimer.elapsedMillis());
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		pendingAnimations--;
		// Posting runs the reset after this callback returns, not inside the animation's end
		// handling.
		if (pendingAnimations == 0) {
			// it's last animation
			PreviewResetTask task = new PreviewResetTask(ShowPreviewLayout.this);
			this.post(task);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
