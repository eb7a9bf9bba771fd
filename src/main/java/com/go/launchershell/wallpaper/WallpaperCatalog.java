/*
 * Builds wallpaper lists from a named string-array resource and applies a chosen wallpaper to the
 * system. Each array name needs both a drawable and a drawable with a "_thumb" suffix, and fills
 * two lists, thumbnails and full images, that share positions. getThumbnails loads both lists the
 * first time it is called, so getWallpaper returns null until then. setWallpaper scales the
 * drawable to the screen, JPEG-encodes it and passes the stream to WallpaperManager, falling back
 * to the raw resource when memory runs out. getChooserItems lazily lists this package's own entry
 * followed by other ACTION_SET_WALLPAPER activities.
 */
package com.go.launchershell.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.go.launchershell.R;
import com.go.utils.AppInfoUtils;
import com.go.utils.DrawableUtils;
import com.go.utils.MemoryGuard;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WallpaperCatalog {

	private ArrayList thumbnails;
	private ArrayList images;
	private ArrayList chooserItems;
	private Context context;

	public WallpaperCatalog(Context context) {
		this.context = context;
		this.thumbnails = new ArrayList();
		this.images = new ArrayList();
		this.chooserItems = new ArrayList();
	}

	/**
	 * Reads from the full-size image list and returns null while it is empty. A non-empty list
	 * with an index at or beyond its size makes ArrayList.get throw.
	 */
	public WallpaperEntry getWallpaper(int index) {
		if (images != null && images.size() > 0) {
			return (WallpaperEntry) images.get(index);
		}

		return null;
	}

	public ArrayList getThumbnails() {
		// Loading happens only while the list is empty, so an array that yields no valid pairs is
		// parsed again on every call.
		if (thumbnails != null && thumbnails.size() < 1) {
			loadWallpaperArray("wallpaperlist");
		}
		return thumbnails;
	}

	public ArrayList getChooserItems() {
		if (chooserItems == null) {
			return null;
		}
		if (chooserItems != null && chooserItems.size() < 1) {
			buildChooserItems();
		}
		// Returns a shallow copy so callers can change the returned list without changing the
		// cached one; the item objects are shared.
		ArrayList items = new ArrayList(chooserItems);
		return items;
	}

	private void loadWallpaperArray(String array) {
		if (array == null) {
			return;
		}
		parseWallpaperArray(context.getResources(), context.getPackageName(),
				array, null);
	}

	private void parseWallpaperArray(Resources resource, String pkgName,
			String array, String title) {
		if (resource == null || pkgName == null) {
			return;
		}
		if (title == null) {
			// The default title is set only on the thumbnail entries, never on the full-image
			// entries.
			title = context.getResources().getString(R.string.theme_title);
		}
		try {
			int res = 0;
			res = resource.getIdentifier(array, "array", pkgName);
			// getIdentifier returns 0 for a missing array, which leaves both lists unchanged.
			if (res > 0) {
				String[] wallpapers = resource.getStringArray(res);
				int arrayLength = wallpapers.length;
				for (int loop = 0; loop < arrayLength; loop++) {
					int drawableID = resource.getIdentifier(wallpapers[loop],
							"drawable", pkgName);
					if (drawableID != 0) {
						int thumbID = resource.getIdentifier(wallpapers[loop]
								+ "_thumb", "drawable", pkgName);
						// A name without a "_thumb" drawable is skipped entirely, which keeps both
						// lists the same length and aligned.
						if (thumbID == 0) {
							continue;
						}
						WallpaperEntry temp = new WallpaperEntry(this);
						// The index is taken before the add, so the third accepted name gets 2,
						// matching its position in both lists.
						temp.index = thumbnails.size();
						temp.name = wallpapers[loop];
						temp.drawableId = thumbID;
						temp.resources = resource;
						temp.packageName = pkgName;
						temp.title = title;
						thumbnails.add(temp);

						WallpaperEntry image = new WallpaperEntry(this);
						image.index = temp.index;
						image.name = wallpapers[loop];
						image.drawableId = drawableID;
						image.resources = resource;
						image.packageName = pkgName;
						images.add(image);
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends the parse, and entries added before it remain in the lists.
			e.printStackTrace();
		}

	}

	public void setWallpaper(Context context, Resources resource, int rid) {
		MemoryGuard.triggerCleanup();
		// The memory cleanup runs even when the arguments are rejected.
		if (context == null || resource == null || rid < 0) {
			return;
		}
		WallpaperManager wallpaperManager = null;
		InputStream ins = null;
		ByteArrayOutputStream baos = null;
		boolean complete = true;
		try {
			int width, height;
			// The target size always uses portrait dimensions: a 1280x720 landscape display gives
			// width 720 and height 1280.
			if (resource.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				width = resource.getDisplayMetrics().widthPixels;
				height = resource.getDisplayMetrics().heightPixels;
			} else {
				width = resource.getDisplayMetrics().heightPixels;
				height = resource.getDisplayMetrics().widthPixels;
			}

			wallpaperManager = (WallpaperManager) context
					.getSystemService(Context.WALLPAPER_SERVICE);
			// A drawable that is not a BitmapDrawable fails the cast, which the generic Exception
			// handler reports through the error toast.
			Drawable tmp = resource.getDrawable(rid);
			BitmapDrawable drawable = null;
			// A single-screen wallpaper targets height by height; otherwise the target is twice
			// the width, so 720x1280 becomes 1440x1280.
			if (AppInfoUtils.useSingleScreenWallpaper()) {
				drawable = scaleDrawable((BitmapDrawable) tmp, height,
						height, resource);
			} else {
				drawable = scaleDrawable((BitmapDrawable) tmp, width * 2,
						height, resource);
			}
			baos = new ByteArrayOutputStream();
			// If compression fails, the unscaled raw resource is streamed instead.
			if (drawable.getBitmap().compress(Bitmap.CompressFormat.JPEG,
					100, baos)) {
				ins = new BufferedInputStream(new ByteArrayInputStream(
						baos.toByteArray()));
				baos.close();
				// Nulling each stream after closing it keeps the finally block from closing it a
				// second time.
				baos = null;
			} else {
				ins = resource.openRawResource(rid);
			}
			wallpaperManager.setStream(ins);
			ins.close();
			ins = null;
		} catch (IOException e) {
			complete = false;
		} catch (OutOfMemoryError e) {
			// Fall back to the unscaled resource when scaling runs out of memory
			MemoryGuard.triggerCleanup();
			try {
				// A successful fallback leaves complete as true, so no error is shown.
				ins = resource.openRawResource(rid);
				if (wallpaperManager != null) {
					wallpaperManager.setStream(ins);
				}
				if (ins != null) {
					ins.close();
					ins = null;
				}
			} catch (Exception e1) {
				complete = false;
			} catch (Throwable e1) {
				complete = false;
			}
		} catch (Exception e) {
			complete = false;
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// The toast is shown only when the main path or the fallback path failed.
		if (!complete) {
			Toast.makeText(context,
					context.getString(R.string.set_wallpaper_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	private BitmapDrawable scaleDrawable(BitmapDrawable drawable,
			int targetWidth, int targetHeight, Resources res) {
		int originalWidth = drawable.getIntrinsicWidth();
		int originalHeight = drawable.getIntrinsicHeight();
		// Sizes that already match return the drawable unchanged.
		if (originalWidth != targetWidth || originalHeight != targetHeight) {
			float scaleX = (float) targetWidth / originalWidth;
			float scaleY = (float) targetHeight / originalHeight;
			// Using the larger factor for both axes makes the image cover the target. For example,
			// 1000x800 scaled to 1440x1280 gives factors of 1.44 and 1.6, so both become 1.6,
			// producing 1600x1280.
			if (scaleX > scaleY) {
				scaleY = scaleX;
			} else {
				scaleX = scaleY;
			}
			try {
				drawable = DrawableUtils.scale(drawable, scaleX, scaleY, res);
			} catch (Exception e) {
				return drawable;
			}
			int w = drawable.getIntrinsicWidth();
			int h = drawable.getIntrinsicHeight();
			// The 1600x1280 result is wider than the target, so it is passed to fitToSize at
			// 1440x1280. If scaling throws, the last drawable obtained is returned.
			if (w > targetWidth || h > targetHeight) {
				try {
					drawable = DrawableUtils.fitToSize(drawable, targetWidth,
							targetHeight, res);
				} catch (Exception e) {
					return drawable;
				}
			}
		}
		return drawable;
	}

	private void buildChooserItems() {
		// This package's own entry always comes first and has a null activityName.
		WallpaperChooserItem item = new WallpaperChooserItem(this);
		item.packageName = "com.go.launchershell";
		item.activityName = null;
		item.label = context.getText(R.string.dock_edit_gowallpaper);
		item.icon = context.getResources().getDrawable(R.drawable.icon);
		chooserItems.add(item);

		Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> chooser = pm
				.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		if (chooser == null) {
			return;
		} else {
			for (ResolveInfo chooserInfo : chooser) {
				// Skips activities from this package, since its own entry is already first.
				if(chooserInfo.activityInfo.packageName.equals("com.go.launchershell"))
					continue;
				CharSequence label = null;
				Drawable icon = null;
				try {
					label = chooserInfo.loadLabel(pm);
					icon = chooserInfo.loadIcon(pm);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If the label or icon is missing or failed to load, a generic photo label and
				// icon are used. The package and activity names are still kept so the entry
				// identifies the activity.
				if (label != null && icon != null) {
					item = new WallpaperChooserItem(this);
					item.label = label;
					item.packageName = chooserInfo.activityInfo.packageName;
					item.activityName = chooserInfo.activityInfo.name;
					item.icon = icon;
					chooserItems.add(item);
				} else {
					item = new WallpaperChooserItem(this);
					item.packageName = chooserInfo.activityInfo.packageName;
					item.activityName = chooserInfo.activityInfo.name;
					item.label = context.getText(R.string.wallpaper_photo);
					item.icon = context.getResources().getDrawable(R.drawable.photo);
					chooserItems.add(item);
				}
			}
		}
	}
}
