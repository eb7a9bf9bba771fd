/*
 * Placeholder view carrying a dragged drawer item as its tag during a folder drop.
 */
package com.go.launchershell.appdrawer;

import android.content.Context;

import com.go.data.ItemInfo;
import com.go.gl.view.GLView;

/**
 * Stands for a dragged drawer item while it is dropped into a folder; its tag is the item.
 */
public class AppdrawerTempView extends GLView {

	public AppdrawerTempView(Context context, ItemInfo item) {
		super(context);
		setTag(item);
	}
}
