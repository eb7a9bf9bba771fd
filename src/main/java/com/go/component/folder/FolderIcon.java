/*
 * Shows a folder's icon on a text view, picking the closed or the open drawable from
 * folderInfo.isOpened and applying it in the way iconDrawMode selects. onLayout calls maxAlpha
 * before the superclass lays out, so the drawable is refreshed on every layout pass. setDrawables
 * must have supplied the drawables first; while the chosen one is null, the view keeps whatever
 * icon it already had. In mode 3 the size comes from folderInfo, and it falls back to the app icon
 * dimension when there is no folder info.
 */
package com.go.component.folder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.go.component.BubbleTextView;
import com.go.data.UserFolderInfo;
import com.go.launchershell.R;

public class FolderIcon extends BubbleTextView {
	/**
	 * 图标的绘制方式: 0 顶部复合图标, 1 背景, 3 按文件夹信息设置大小的顶部图标
	 */
    protected int iconDrawMode = 0;

    private Drawable normalDrawable;
    private Drawable openDrawable;

    /*
     * 此图标对应的文件夹数据
     */
    public UserFolderInfo folderInfo;

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The icons of the closed and of the open folder, which maxAlpha picks from.
     */
    public void setDrawables(Drawable normal, Drawable open) {
        normalDrawable = normal;
        openDrawable = open;
    }

    /**
     * 把图标设为顶部的复合图标，大小取自文件夹信息；
     * 没有文件夹信息时使用默认的应用图标大小
     * @param d
     */
    private void applyDrawable(Drawable d) {
        if (folderInfo == null) {
            // With no folder data the icon is a square of the app_icon_size dimension, for example
            // 72×72 px if that dimension resolves to 72.
            int s = getResources().getDimensionPixelSize(R.dimen.app_icon_size);
            d.setBounds(0, 0, s, s);

            setCompoundDrawables(null, d, null, null);
        } else if (folderInfo.iconHeight == -1 && folderInfo.iconWidth == -1) {
            setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
        } else {
            // Otherwise the stored size is used as is, for example iconWidth 96 and iconHeight 72
            // give bounds (0, 0, 96, 72).
            d.setBounds(0, 0, folderInfo.iconWidth, folderInfo.iconHeight);

            setCompoundDrawables(null, d, null, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The icon is chosen before super.onLayout so the layout pass sees the current drawable.
        maxAlpha();
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * 根据文件夹是否打开选择图标，并按 iconDrawMode 应用
     */
    public void maxAlpha() {
        Drawable d = normalDrawable;

        // Without folder data the closed drawable is always used.
        if (folderInfo != null && folderInfo.isOpened) {
            d = openDrawable;
        }

        // A null drawable changes nothing, so an icon set earlier stays on screen.
        if (d != null) {
            switch (iconDrawMode) {
            case 0:
                setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
                break;
            case 1:
                setBackgroundDrawable(d);
                break;
            case 3:
                applyDrawable(d);
                break;
            // Mode 2 and any other unlisted value leave the view as it is.
            default:
                break;
            }
        }
    }
}
