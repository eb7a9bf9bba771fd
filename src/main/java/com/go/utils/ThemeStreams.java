/*
 * Non-instantiable helpers: one opens an asset through another installed package's context, and
 * one wraps a stream in an XML pull parser. Both return null on any failure, so callers need only
 * a null check.
 */
package com.go.utils;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.InputStream;

/**
 * The theme files of GO widgets, assets of the packages that provide them.
 */
public final class ThemeStreams {

	private ThemeStreams() {
	}

	/**
	 * The package's asset fileName, or null when the package or the file isn't there.
	 */
	public static InputStream openThemeStream(Context context, String packageName,
			String fileName) {
		try {
			// Flags 0 give a context for reading that package's resources and assets without
			// loading its code. The caller owns the returned stream and must close it.
			return context.createPackageContext(packageName, 0).getAssets().open(fileName);
		} catch (Exception e) {
			// The package's context (NameNotFoundException) or the asset (IOException).
			return null;
		}
	}

	/**
	 * A parser of the stream's XML text, or null when it can't read it.
	 */
	public static XmlPullParser createParser(InputStream in) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			// A null encoding lets the parser take the encoding from the XML declaration.
			parser.setInput(in, null);
			return parser;
		} catch (XmlPullParserException e) {
			return null;
		}
	}
}
