/*
 * Caches an icon and label per component in a map keyed by ComponentName. Every access to the map
 * is synchronized on it. getCacheEntry builds an entry on first request, trying the icon theme
 * loader against the app's resources and falling back to the activity's own icon. fillShortcutInfo
 * later adds the label and a label icon to that entry. Separate helpers load icons for items by
 * icon type or by drawable name. composeIcon draws a scaled mask over a base and a top layer,
 * using one shared Canvas, Paint and Matrix under a lock.
 */
package com.go.framework;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;

import java.util.HashMap;

public class IconCache {
	/**
	 * Read once per instance when the scale field is initialised, so a later change affects only
	 * caches created afterwards.
	 */
	public static float defaultScale = 0.7F;
	private final HashMap cache;
	private Canvas canvas = null;
	private Paint paint = null;
	private Matrix matrix = null;
	private final BitmapDrawable background = null;
	private final BitmapDrawable foreground = null;
	private final float scale = defaultScale;

	private final com.go.utils.LabelIconFactory labelCache;
	/**
	 * Static and overwritten by each constructor call. The static getDrawableByName depends on it,
	 * so an IconCache must have been constructed before that method is called.
	 */
	private static Context context;
	private final PackageManager packageManager;

	public IconCache(Context ctx) {
		this.cache = new HashMap(50);
		context = ctx;
		this.packageManager = context.getPackageManager();
		this.labelCache = new com.go.utils.LabelIconFactory(context);
		this.canvas = new Canvas();
		this.canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
		this.paint = new Paint();
		this.matrix = new Matrix();
	}

	public void release() {
	}

	/**
	 * Drops one component's entry, so the next request rebuilds it through the package manager.
	 */
	public void remove(ComponentName componentName) {
		synchronized (cache) {
			this.cache.remove(componentName);
		}
	}

	public void clear() {
		synchronized (this.cache) {
			this.cache.clear();
		}
	}

	/**
	 * The label is loaded once per entry and must exist before the label icon, which is made from
	 * it. The shortcut's title and icon are filled only when missing, but iconBitmap is always
	 * replaced with the entry's label icon.
	 */
	public void fillShortcutInfo(ShortcutInfo shortcutInfo, ResolveInfo resolveInfo) {
		synchronized (this.cache) {
			IconData entry = getCacheEntry(shortcutInfo.componentName, resolveInfo);
			if (entry.label == null) {
				entry.label = resolveInfo.loadLabel(this.packageManager).toString();
			}
			if (entry.largeIcon == null) {
				entry.largeIcon = this.labelCache.makeLabelIcon(entry.label);
			}
			if (shortcutInfo.getTitleCharacter() == null) {
				shortcutInfo.title = entry.label;
			}
			shortcutInfo.iconBitmap = entry.largeIcon;
			if (shortcutInfo.getIcon() == null) {
				shortcutInfo.setIcon(entry.icon);
			}
		}
	}

	/**
	 * Type 1 decodes the bitmap from iconPath, type 2 loads a drawable named iconPath from
	 * iconPackage, and type 4 decodes the stored byte array. Every other type returns null.
	 */
	public Bitmap getIconBitmap(ItemInfo item) {
		Bitmap bitmap = null;

		if (item != null) {
			switch (item.iconType) {
				case 1 :
					bitmap = com.go.utils.MiscUtils.decodeSampledBitmap(context, item.iconPath);
					break;
				case 2 :
					Drawable drawable = getDrawableByName(item.iconPackage, item.iconPath);
					bitmap = com.go.utils.BitmapUtils.toBitmap(drawable, context);
					break;
				case 4 :
					if (item.icon != null) {
						bitmap = BitmapFactory.decodeByteArray(item.icon, 0, item.icon.length);
					}
					break;
			}
		}
		return bitmap;
	}

	/**
	 * Returns null when no activity resolves. The cache key is the intent's own component, not the
	 * resolved one.
	 */
	public Bitmap getIconForIntent(Intent intent) {
		ResolveInfo resolveInfo = this.packageManager.resolveActivity(intent, 0);
		if (resolveInfo == null) {
			return null;
		}
		return getIcon(intent.getComponent(), resolveInfo);
	}

	public Bitmap getIcon(ComponentName componentName, ResolveInfo resolveInfo) {
		synchronized (this.cache) {
			return getCacheEntry(componentName, resolveInfo).icon;
		}
	}

	/**
	 * Callers must hold the cache lock. A NameNotFoundException for the package, or a theme loader
	 * result of null, falls back to the activity's default icon.
	 */
	private IconData getCacheEntry(ComponentName componentName, ResolveInfo resolveInfo) {
		IconData entry = (IconData) this.cache.get(componentName);
		if (entry == null) {
			entry = new IconData();
			this.cache.put(componentName, entry);

			int iconResource = resolveInfo.getIconResource();
			Resources res = null;
			try {
				res = context.getPackageManager().getResourcesForApplication(resolveInfo.activityInfo.packageName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			Drawable temp = null;
			if (res != null) {
				temp = com.go.theme.IconThemeLoader.getInstance(context).loadDrawable(res, iconResource);
			}
			if (temp == null) {
				temp = resolveInfo.activityInfo.loadIcon(this.packageManager);
			}
			Bitmap tempBmp = com.go.utils.BitmapUtils.toBitmap(temp, context);

			Drawable iconBmp = temp;
			if ((this.foreground != null) || (this.background != null)) {
				// Layering applies only when a background or foreground drawable is present;
				// otherwise the plain converted icon is stored.
				iconBmp = composeIcon(tempBmp, this.background, this.foreground, this.scale);
			}
			entry.icon = com.go.utils.BitmapUtils.toBitmap(iconBmp, context);
		}

		return entry;
	}

	/**
	 * Non-positive ids return null without a lookup. Missing resources, out-of-memory errors and
	 * other exceptions are logged and also yield null.
	 */
	public Drawable getDrawable(int iconId) {
		Drawable result = null;
		if (iconId > 0) {
			try {
				result = context.getResources().getDrawable(iconId);
			} catch (Resources.NotFoundException e) {
				Log.i("Launcher.IconCache", "getDrawable() " + iconId + " NotFoundException");
			} catch (OutOfMemoryError e) {
				Log.i("Launcher.IconCache", "getDrawable() " + iconId + " OutOfMemoryError");
			} catch (Exception localException) {
				Log.i("Launcher.IconCache", "getDrawable()" + iconId + " has Exception");
			}
		}
		return result;
	}

	/**
	 * A null package uses this app's own resources. An unknown name makes getIdentifier return 0,
	 * the following getDrawable throws NotFoundException, and the method returns null.
	 */
	public static Drawable getDrawableByName(String packageName, String iconName) {
		Drawable d = null;
		if (iconName != null) {
			try {
				Resources applicationResource;
				if (packageName == null) {
					applicationResource = context.getResources();
				} else {
					applicationResource = context.getPackageManager().getResourcesForApplication(packageName);
				}
				int drawableId = applicationResource.getIdentifier(iconName, "drawable", packageName);
				d = applicationResource.getDrawable(drawableId);
			} catch (PackageManager.NameNotFoundException e) {
				Log.i("Launcher.IconCache", "getDrawable() " + iconName + " NameNotFoundException");
			} catch (Resources.NotFoundException e) {
				Log.i("Launcher.IconCache", "getDrawable() " + iconName + " NotFoundException");
			} catch (OutOfMemoryError e) {
				Log.i("Launcher.IconCache", "getDrawable() " + iconName + " OutOfMemoryError");
			} catch (Exception localException) {
				Log.i("Launcher.IconCache", "getDrawable()" + iconName + " has Exception");
			}
		}
		return d;
	}

	/**
	 * Without a base, the method returns the mask when top has no bitmap. Otherwise it creates a
	 * blank base the size of top's bitmap, using ARGB_8888 unless top reports opacity -1 (opaque).
	 */
	private BitmapDrawable composeIcon(Bitmap base, BitmapDrawable top, BitmapDrawable mask, float scale) {
		Log.i("Launcher.IconCache", "composeImg begin");
		if (base == null) {
			if ((top == null) || (top.getBitmap() == null)) {
				Log.i("Launcher.IconCache", "Error can't create base");
				return mask;
			}
			Bitmap.Config config;
			if (top.getOpacity() != -1)
				config = Bitmap.Config.ARGB_8888;
			else {
				config = Bitmap.Config.RGB_565;
			}

			base = Bitmap.createBitmap(top.getBitmap().getWidth(), top.getBitmap().getHeight(), config);
		}

		int baseWidth = base.getWidth();
		int baseHeight = base.getHeight();
		float width = scale * baseWidth;
		float height = scale * baseHeight;

		int existWidth = 0;
		int existHeight = 0;
		float ratioX = 0.0F;
		float ratioY = 0.0F;

		Bitmap maskBitmap = mask.getBitmap();
		if (maskBitmap != null) {
			existWidth = maskBitmap.getWidth();
			existHeight = maskBitmap.getHeight();

			// The mask is scaled to scale times the base size. With a 100-pixel base, scale 0.7
			// and a 35-pixel mask, the ratio is 2 and the offset is 15, which centres the 70-pixel
			// result.
			ratioX = width / existWidth;
			ratioY = height / existHeight;
		}

		// The canvas, paint and matrix are shared fields, so they are locked together while the
		// drawing runs.
		synchronized (this.canvas) {
			Canvas canvas = this.canvas;
			Paint paint = this.paint;
			Matrix matrix = this.matrix;

			canvas.setBitmap(base);

			int state = canvas.save();

			paint.setAntiAlias(true);

			// the mask is scaled and centred on the base
			matrix.setScale(ratioX, ratioY);
			matrix.postTranslate((baseWidth - width) / 2.0F, (baseHeight - height) / 2.0F);
			canvas.drawBitmap(mask.getBitmap(), matrix, paint);
			canvas.restoreToCount(state);
			// The top layer is drawn unscaled at the origin, over the mask.
			if (top != null) {
				canvas.drawBitmap(top.getBitmap(), 0.0F, 0.0F, paint);
			}
		}

		BitmapDrawable r = new BitmapDrawable(context.getResources(), com.go.utils.BitmapUtils.createIconBitmap(base, context));

		Log.i("Launcher.IconCache", "composeIcon end");
		return r;
	}
}
