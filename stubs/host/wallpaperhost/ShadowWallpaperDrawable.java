package wallpaperhost;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

/**
 * Stand-in for the device's wallpaper service (tests only; registered in
 * src/test/resources/robolectric.properties). Robolectric keeps the wallpaper that is set
 * (setStream, setBitmap) but its WallpaperManager.getDrawable() always answers null; here it
 * answers the home screen's wallpaper as a device does, or null while none is set.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperDrawable extends ShadowWallpaperManager {

    @Implementation
    protected Drawable getDrawable() {
        Bitmap wallpaper = getBitmap(WallpaperManager.FLAG_SYSTEM);
        // While no wallpaper is set, this answers null, unlike Android's WallpaperManager, which
        // then returns the system's built-in default wallpaper.
        return wallpaper == null ? null
                : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), wallpaper);
    }
}
