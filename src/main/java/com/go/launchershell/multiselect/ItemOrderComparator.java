/*
 * Orders selected views so that the one with the highest drawIndex comes first, reading the
 * drawIndex from the ItemInfo tag of each view.
 */
package com.go.launchershell.multiselect;

import com.go.data.ItemInfo;
import com.go.gl.view.GLView;

import java.util.Comparator;

class ItemOrderComparator implements Comparator
{
	final MultiSelectManager manager;

	ItemOrderComparator(MultiSelectManager manager)
	{
		this.manager = manager;
	}

	@Override
	public int compare(Object obj, Object obj1)
	{
		GLView gLView = (GLView)obj;
		GLView gLView2 = (GLView)obj1;
		return compareByIndex(gLView, gLView2);
	}

	public int compareByIndex(GLView gLView, GLView gLView2)
	{
		ItemInfo tag = (ItemInfo)gLView.getTag();
		ItemInfo tag2 = (ItemInfo)gLView2.getTag();

		// Subtracting the first view's index from the second's sorts in descending order; for
		// drawIndex 5 and 2 the result is 2 - 5 = -3, so the view with 5 sorts first.
		return tag2.drawIndex - tag.drawIndex;
	}
}
