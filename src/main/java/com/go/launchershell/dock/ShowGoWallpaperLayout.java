/*
 * Builds one tappable icon per wallpaper entry. A tap applies the catalog's wallpaper at that
 * entry's index. Thumbnails go through the dock state's bitmap cache and are filled on first use,
 * so rebuilding the page reuses bitmaps instead of converting the drawables again.
 */
package com.go.launchershell.dock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.go.framework.LauncherApplication;
import com.go.gl.view.GLOnClickListener;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextViewWrapper;
import com.go.gl.widget.ext.GLModel3DView;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.launchershell.R;
import com.go.launchershell.wallpaper.WallpaperCatalog;
import com.go.launchershell.wallpaper.WallpaperEntry;
import com.go.utils.BitmapUtils;
import com.go.utils.DisplayUtils;

/**
 * The edit panel's page of the launcher's own wallpapers: one icon a thumbnail; a tap sets that
 * wallpaper.
 */
public class ShowGoWallpaperLayout extends DockLinearLayout implements GLOnClickListener {
    Activity activity;

    public ShowGoWallpaperLayout(Context context) {
        super(context);
        activity = LauncherApplication.getInstance().getLauncherView().getActivity();
    }

    /**
     * An icon of the thumbnail with its title, tagged with the entry.
     */
    public GLModelIconView createIcon(WallpaperEntry entry) {
        GLModelIconView child = (GLModelIconView) inflater.inflate(R.layout.model_icon, null);
        GLModel3DView icon = (GLModel3DView) child.getChildAt(0);
        icon.setIconAlpha(1);
        // Cached in the dock state under the thumbnail's package and drawable id.
        String sigId = entry.packageName + "/" + entry.drawableId;
        Bitmap b = LauncherApplication.getDockState().getBitmap(sigId);
        // On a cache miss the drawable is turned into a bitmap once and stored. Any later icon
        // with the same key then gets the cached bitmap.
        if (b == null) {
            b = BitmapUtils.toBitmap(entry.resources.getDrawable(entry.drawableId), context);
            LauncherApplication.getDockState().putBitmap(sigId, b);
        }
        icon.setIconBitmap(sigId, b);

        GLTextViewWrapper title = (GLTextViewWrapper) child.getChildAt(1);
        title.setSingleLine();
        // Titles are cut to one line, no wider than 78 dp converted to pixels.
        title.setTextSize(11.0F);
        title.setMaxWidth(DisplayUtils.dpToPx(78.0F));
        title.setText(entry.title);

        // onClick reads this tag back, so the tag must be the entry.
        child.setTag(entry);
        child.setOnClickListener(this);
        return child;
    }

    /**
     * Sets the full image of the tapped thumbnail as the wallpaper.
     */
    @Override
    public void onClick(GLView v) {
        WallpaperEntry entry = (WallpaperEntry) v.getTag();
        WallpaperCatalog catalog = LauncherApplication.getInstance().getWallpaperController();
        // The wallpaper is looked up again by the entry's index instead of using the tagged
        // entry's drawable. Nothing happens when the catalog has no wallpaper at that index.
        WallpaperEntry image = catalog.getWallpaper(entry.index);
        if (image != null) {
            catalog.setWallpaper(context, image.resources, image.drawableId);
        }
    }
}
