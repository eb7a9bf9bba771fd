/*
 * Test view that draws up to twenty launcher app icons in a 4-column by 5-row grid, each spinning
 * about its own centre. The constructor rasterizes the icons once into bitmaps, wraps them as
 * sprites and gives each a half-transparent red colour filter with a blend mode chosen by index.
 * onDraw derives the angle from the time since the current start and keeps invalidating for nine
 * seconds. A touch-down resets the start time so the spin runs again, continuing from its current
 * angle.
 */
package com.go.test;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.go.gl.render.GlCanvas;
import com.go.gl.render.SpriteDrawable;
import com.go.gl.view.GLView;

import java.util.ArrayList;
import java.util.List;

public class AppIconTestView extends GLView {

	/**
	 * The constructor replaces this with 60% of a quarter of the screen width; for example, a
	 * 720-pixel display gives 720/4*0.6 = 108.
	 */
	int iconSize = 72;// icon item size;

	SpriteDrawable wallpaperBitmap;// wall paper;

	final int columns = 20 / 5;
	final int rows = 5;

	/**
	 * Static, so each new instance replaces the list that every instance draws from.
	 */
	public static List icons;

	/**
	 * Ten entries cycled by icon index. The final null entry is passed as the mode for icons 9 and
	 * 19.
	 */
	PorterDuff.Mode[] blendModes = { PorterDuff.Mode.SRC_OVER,
			PorterDuff.Mode.DST_OVER, PorterDuff.Mode.SRC_IN,
			PorterDuff.Mode.DST_IN, PorterDuff.Mode.SRC_OUT,
			PorterDuff.Mode.DST_OUT, PorterDuff.Mode.SRC_ATOP,
			PorterDuff.Mode.DST_ATOP, PorterDuff.Mode.MULTIPLY, null };

	float downX, downY, touchX, touchY;

	public AppIconTestView(Context c) {
		super(c);
		// iconSize must be set before loadIcons, which rasterizes every icon at this size.
		iconSize = Math.round(c.getResources().getDisplayMetrics().widthPixels
				/ 4.0f * 0.6f);
		icons = loadIcons(getResources(), getContext().getPackageManager());

		// a wall paper backgourd;
		Drawable d = WallpaperManager.getInstance(c).getDrawable();
		// Only a BitmapDrawable wallpaper is kept; any other drawable type leaves wallpaperBitmap
		// null.
		if (d instanceof BitmapDrawable) {
			wallpaperBitmap = new SpriteDrawable((BitmapDrawable) d);
		}

	}

	int iconCount;

	List loadIcons(Resources res, PackageManager pm) {
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		final List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
		List icons = new ArrayList();
		iconCount = apps.size();
		Canvas can = new Canvas();

		// At most 20 icons are built. With fewer launchable apps, fewer icons exist, and onDraw
		// draws only those.
		iconCount = Math.min(iconCount, 5 * 4);
		for (int i = 0; i < iconCount; i++) {
			ResolveInfo info = apps.get(i);
			Drawable d = info.activityInfo.loadIcon(pm);
			Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize,
					Bitmap.Config.ARGB_8888);
			// One Canvas is reused and pointed at each new bitmap before the icon draws into it.
			can.setBitmap(bitmap);
			d.setBounds(0, 0, iconSize, iconSize);
			d.draw(can);

			SpriteDrawable drawable = new SpriteDrawable(res, bitmap);
			icons.add(drawable);
			// Example: icon 3 gets DST_IN, icon 9 gets null, and icon 10 wraps back to SRC_OVER.
			drawable.setColorFilter(0x7fff0000,
					blendModes[i % blendModes.length]);

		}
		apps.clear();
		return icons;
	}

	float angle;
	float prevAngle;
	long startTime = -1;
	long lastDrawTime;

	@Override
	protected void onDraw(GlCanvas canvas) {
		// startTime -1 marks a start or restart. The current angle is saved in prevAngle, so the
		// spin continues from where it was instead of jumping back to zero.
		if (startTime == -1) {
			startTime = getDrawingTime();
			lastDrawTime = startTime;
			prevAngle = angle;
		}

		long delta = getDrawingTime();

		// Long integer arithmetic gives 360 degrees per 3000 ms: 1500 ms adds 180 degrees, while
		// 10 ms gives 3600/3000 = 1 degree after truncation.
		angle = prevAngle + (delta - startTime) * 360 / 3000;
		lastDrawTime = delta;
		int width = getWidth();
		int height = getHeight();
		// Each cell is a quarter of the width by a fifth of the height, and px and py centre the
		// icon in it. Example: a 720x1000 view with 108-pixel icons gives 180x200 cells, px 36 and
		// py 46.
		float dw = width / 4.0f;
		float px = (dw - iconSize) / 2;
		float dh = height / 5.0f;
		float py = (dh - iconSize) / 2;

		// 图标可能少于网格格数
		int count = Math.min(5 * 4, icons.size());
		for (int i = 0; i < count; i++) {
			// Icons are placed row by row, so icon 6 sits in column 2 of row 1.
			float sx = i % 4 * dw + px;
			float sy = i / 4 * dh + py;
			canvas.save();
			canvas.translateFlipY(sx, sy);

			canvas.rotateZAbout(angle, iconSize * 0.5f, iconSize * 0.5f);

			SpriteDrawable drawable = (SpriteDrawable) icons.get(i);
			canvas.drawDrawable(drawable);

			canvas.restore();
		}

		// Redraws stop 9000 ms after the last start, which is three full turns at 120 degrees per
		// second.
		if (delta - startTime < 9000) {
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		// Only ACTION_DOWN restarts the spin. Every event, including moves, requests a redraw and
		// is consumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startTime = -1;
			downX = touchX;
			downY = touchY;
		}

		invalidate();
		return true;
	}
}
