/*
 * Two ways to move an XML pull parser forward to a start tag, each throwing XmlPullParserException
 * when the tag is absent. On success the parser rests on that tag, ready for its attributes.
 */
package com.go.utils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Positions an XML parser on an element.
 */
public class XmlUtils {

	/**
	 * Moves the parser to the first start tag, which must be named name.
	 */
	public static void beginDocument(XmlPullParser parser, String name) throws XmlPullParserException, IOException {
		int type;
		// The empty loop skips text, comments and declarations until the first element or the end
		// of the document.
		while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
		}
		if (type != XmlPullParser.START_TAG) {
			throw new XmlPullParserException("No start tag found");
		}
		// Only the root element is checked: a different root fails even if the wanted tag appears
		// deeper.
		if (!parser.getName().equals(name)) {
			throw new XmlPullParserException("Unexpected start tag: found " + parser.getName() + ", expected " + name);
		}
	}

	/**
	 * Moves the parser to the next start tag named name, anywhere below.
	 */
	public static void seekToTag(XmlPullParser parser, String name) throws XmlPullParserException, IOException {
		int type;
		while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
			// Depth is ignored, so the first matching tag anywhere after the current position
			// wins, even one outside the current element.
			if (type == XmlPullParser.START_TAG && name.equals(parser.getName())) {
				return;
			}
		}
		throw new XmlPullParserException("No <" + name + "> tag found");
	}
}
