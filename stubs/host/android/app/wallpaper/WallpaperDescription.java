package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * Stand-in for the host (tests only): Robolectric 4.18.1's ShadowWallpaperManager declares fields
 * of this Android 16 type, which the Android 15 framework jar lacks, so WallpaperManager could not
 * load under Robolectric. Only the member that shadow calls; it describes no wallpaper.
 */
public final class WallpaperDescription {
    /**
     * Always empty here, where the Android class returns the description's stored crop hints.
     */
    public SparseArray<Rect> getCropHints() {
        return new SparseArray<Rect>();
    }
}
