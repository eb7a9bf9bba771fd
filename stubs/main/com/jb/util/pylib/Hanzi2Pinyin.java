package com.jb.util.pylib;

import android.content.Context;
import android.icu.text.Transliterator;

/**
 * Stand-in for the outside pinyin library (served by no registry under this name): it hands the
 * look-up on to the platform's ICU transliterator (Han to pinyin, without tone marks), whose own
 * table replaces the raw resource that the original reads.
 */
public class Hanzi2Pinyin {
	private static Hanzi2Pinyin instance;
	private final Transliterator transliterator;

	private Hanzi2Pinyin() {
		transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
	}

	public static synchronized Hanzi2Pinyin getInstance(Context context, int tableResId) {
		if (instance == null) {
			instance = new Hanzi2Pinyin();
		}
		return instance;
	}

	/**
	 * The reading of a Chinese character in pinyin without tone marks (e.g. "zhong"); null for
	 * a character that has none.
	 */
	public String[] getPinyins(char c) {
		String pinyin = transliterator.transliterate(String.valueOf(c));
		if (pinyin.length() == 0 || pinyin.equals(String.valueOf(c))) {
			return null;
		}
		return new String[] {pinyin};
	}
}
