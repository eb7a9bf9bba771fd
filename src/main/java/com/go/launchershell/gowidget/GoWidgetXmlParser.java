/*
 * Walks a pull parser over a theme file once and fills the given data store. It fills three
 * parallel lists registered under the key constants, plus the store's item list. Index i of each
 * list belongs to the same theme element, because all four lists are appended together.
 */
package com.go.launchershell.gowidget;

import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads a GO widget's theme file (a theme package's widget_<name>.xml): the theme elements
 * {@code <theme id="" name="" drawable="">} inside the {@code <style name="">} element of the
 * style that the store names. Their ids, string names and drawable names go to the store's lists
 * under ID_KEY, NAME_KEY and DRAWABLE_KEY, and each theme's id to its items.
 */
public class GoWidgetXmlParser {
	public static final String DRAWABLE_KEY = "drawable";
	public static final String NAME_KEY = "name";
	public static final String ID_KEY = "id";

	/**
	 * An unreadable file leaves the lists with the themes read before the fault.
	 */
	public void parse(XmlPullParser parser, GoWidgetDataStore store) {
		ArrayList ids = new ArrayList();
		ArrayList names = new ArrayList();
		ArrayList drawables = new ArrayList();
		// The lists are put into the store before parsing starts, so the store holds them even
		// when the parser throws on its first event.
		store.putDataList(ID_KEY, ids);
		store.putDataList(NAME_KEY, names);
		store.putDataList(DRAWABLE_KEY, drawables);
		boolean inStyle = false;
		try {
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT;
					type = parser.next()) {
				if (type == XmlPullParser.START_TAG && "style".equals(parser.getName())) {
					// Each style start tag recomputes the flag, so only themes inside a style
					// whose name attribute equals store.getName() are read. A style without a name
					// attribute yields null and does not match. store.getName() must be non-null.
					inStyle = store.getName().equals(parser.getAttributeValue(null, NAME_KEY));
				} else if (type == XmlPullParser.END_TAG && "style".equals(parser.getName())) {
					inStyle = false;
				} else if (inStyle && type == XmlPullParser.START_TAG
						&& "theme".equals(parser.getName())) {
					// An attribute missing from a theme element yields null from getAttributeValue
					// and is added as null, so the lists keep equal lengths.
					ids.add(parser.getAttributeValue(null, ID_KEY));
					names.add(parser.getAttributeValue(null, NAME_KEY));
					drawables.add(parser.getAttributeValue(null, DRAWABLE_KEY));
					store.getItems().add(parser.getAttributeValue(null, ID_KEY));
				}
			}
		} catch (XmlPullParserException e) {
			Log.w("gowidget", "bad theme file of " + store.getName(), e);
		} catch (IOException e) {
			Log.w("gowidget", "bad theme file of " + store.getName(), e);
		}
	}
}
