/*
 * Reads the built-in widget descriptions in R.xml.inner_widget into GoWidgetSpec objects, and
 * expands one spec's array resources into per-style WidgetConfig previews. loadGoWidgets walks the
 * XML and passes each matching tag's styled attributes to parseSpec. loadPreviewItems works only
 * on specs of widgetType 0, since only those get array resource ids from parseSpec.
 */
package com.go.launchershell.gowidget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.go.launchershell.AttrIds;
import com.go.launchershell.R;
import com.go.utils.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析GoWidget配置文件
 *  
 */
public final class GoWidgetConfigLoader {

	public static ArrayList loadGoWidgets(Context context) {
		ArrayList gowidgets = null;

		XmlResourceParser parser = context.getResources().getXml(R.xml.inner_widget);
		AttributeSet attrs = Xml.asAttributeSet(parser);

		try {

			// Positions the parser at the gowidgets root; the depth taken next is that root's, so
			// the loop ends at its closing tag or at end of document.
			XmlUtils.beginDocument(parser, "gowidgets");

			gowidgets = new ArrayList();

			final int depth = parser.getDepth();

			GoWidgetSpec spec;

			int type;
			while (((type = parser.next()) != XmlPullParser.END_TAG || parser
					.getDepth() > depth)
					&& type != XmlPullParser.END_DOCUMENT) {

				if (type != XmlPullParser.START_TAG) {
					continue;
				}

				// A TypedArray is obtained for every start tag, matched or not, and recycled
				// before the next tag.
				TypedArray a = context.obtainStyledAttributes(attrs,
						AttrIds.cellAttrs);

				// Only tags spelled innner_widget, with three n's, become specs.
				if ("innner_widget".equals(parser.getName())) {
					spec = parseSpec(a, context);
					if (spec != null) {
						gowidgets.add(spec);
					}
				}

				a.recycle();
			}
			parser.close();
		} catch (XmlPullParserException e) {
			gowidgets = null;
		} catch (IOException e) {
			gowidgets = null;
		}

		return gowidgets;
	}

	/**
	 * Reads fixed indices of AttrIds.cellAttrs: 0 label string, 1 icon, 2 id, 3 widgetType, 4
	 * class, 5 package; indices 6 to 16 and 18 are read only for widgetType 0. Returns null only
	 * for a null array.
	 */
	private static GoWidgetSpec parseSpec(TypedArray a, Context context) {
		if (a == null) {
			return null;
		}
		GoWidgetSpec item = new GoWidgetSpec();
		item.id = a.getInt(2, 0);
		item.widgetType = a.getInt(3, 0);

		item.className = a.getString(4);

		item.packageName = a.getString(5);

		Resources res = context.getResources();

		int strRes = a.getResourceId(0, 0);
		if (strRes > 0) {
			item.label = res.getString(strRes);
		}
		item.iconId = a.getResourceId(1, 0);
		if (item.widgetType == 0) {
			item.previewName = a.getString(7);
			item.group = a.getString(6);
			item.previewDrawablesId = a.getResourceId(8, 0);
			item.themeNamesId = a.getResourceId(10, 0);
			item.styleIdsId = a.getResourceId(11, 0);
			item.classNamesId = a.getResourceId(9, 0);
			item.widthsId = a.getResourceId(12, 0);
			item.heightsId = a.getResourceId(13, 0);
			item.minWidthsId = a.getResourceId(14, 0);
			item.minHeightsId = a.getResourceId(15, 0);
			item.titlesId = a.getResourceId(16, 0);
			item.notes = a.getString(18);
		}
		return item;
	}

	public static ArrayList loadPreviewItems(Context context, GoWidgetSpec item) {
		ArrayList previewItems = null;

		if (item == null || item.widgetType != 0) {
			return null;
		}

		Resources res = context.getResources();
		int id;
		if(res != null) {
			previewItems = new ArrayList();
		} else {
			return null;
		}
		try {
			String[] previewResNames = res.getStringArray(item.previewDrawablesId);

			for (String previewResName : previewResNames) {
				// Names resolving to 0 are skipped, so there can be fewer previews than names;
				// each later array is matched by position and must not be longer than the preview
				// list, or get throws an IndexOutOfBoundsException that is not caught here.
				id = res.getIdentifier(previewResName, "drawable", item.packageName);

				WidgetConfig previewItem;
				if (id != 0) {
					previewItem = new WidgetConfig();
					previewItem.previewId = id;
					previewItem.resources = res;
					previewItem.label = null;
					previewItems.add(previewItem);
				}
			}

			if (previewItems.size() == 0) {
				previewItems.clear();
				return null;
			}

			int previewItemIndex = 0;

			String[] themeNames = res.getStringArray(item.themeNamesId);
			// The index advances only for resolved theme names: with a, b, c and b missing,
			// preview 0 gets a and preview 1 gets c.
			for (String themeName : themeNames) {
				id = res.getIdentifier(themeName, "string", item.packageName);
				if (id != 0) {
					WidgetConfig previewItem = (WidgetConfig) previewItems
							.get(previewItemIndex++);

					previewItem.themeName = res.getString(id);
				}
			}

			previewItemIndex = 0;
			int[] styleIds = res.getIntArray(item.styleIdsId);
			for (int styleId : styleIds) {
				WidgetConfig previewItem = (WidgetConfig) previewItems
						.get(previewItemIndex++);
				previewItem.styleId = styleId;

				// The style id is also stored as decimal text in packageName, so 3 gives "3".
				previewItem.packageName = String.valueOf(styleId);
			}

			previewItemIndex = 0;
			int[] widths = res.getIntArray(item.widthsId);
			for (int width : widths) {
				WidgetConfig previewItem = (WidgetConfig) previewItems
						.get(previewItemIndex++);
				previewItem.widthCells = width;
			}

			previewItemIndex = 0;
			int[] heights = res.getIntArray(item.heightsId);
			for (int height : heights) {
				WidgetConfig previewItem = (WidgetConfig) previewItems
						.get(previewItemIndex++);
				previewItem.heightCells = height;
			}

			previewItemIndex = 0;
			String[] classNames = res.getStringArray(item.classNamesId);
			for (String className : classNames) {
				WidgetConfig previewItem = (WidgetConfig) previewItems
						.get(previewItemIndex++);
				previewItem.className = className;
			}

			previewItemIndex = 0;
			int[] minHeights = res.getIntArray(item.minHeightsId);
			for (int minHeight : minHeights) {
				WidgetConfig previewItem = (WidgetConfig) previewItems
						.get(previewItemIndex++);
				previewItem.minHeight = minHeight;
			}

			previewItemIndex = 0;
			int[] minWidths = res.getIntArray(item.minWidthsId);
			for (int minWidth : minWidths) {
				WidgetConfig previewItem = (WidgetConfig) previewItems
						.get(previewItemIndex++);
				previewItem.minWidth = minWidth;
			}

			if (item.titlesId > 0) {
				previewItemIndex = 0;
				String[] titles = res.getStringArray(item.titlesId);
				for (String title : titles) {
					WidgetConfig previewItem = (WidgetConfig) previewItems
							.get(previewItemIndex++);
					previewItem.title = title;
				}
			}

			// Titles and descriptions are read only when their ids are positive; parseSpec does
			// not set descriptionsId.
			if (item.descriptionsId > 0) {
				previewItemIndex = 0;
				String[] descriptions = res.getStringArray(item.descriptionsId);
				for (String description : descriptions) {
					WidgetConfig previewItem = (WidgetConfig) previewItems
							.get(previewItemIndex++);
					previewItem.description = description;
				}
			}

		} catch (Resources.NotFoundException e) {
		}

		// A missing array stops filling at that point and the partly filled list is returned; an
		// absent widths array leaves widthCells and all later fields at their defaults.
		return previewItems;
	}	
}
