/*
 * Provides sorting and Chinese-to-pinyin helpers. The three sortBy methods sort a list in place
 * with a comparator that reflectively calls a named method on each element. compareByMethod holds
 * the shared logic, keyed by a type code: 1 for int, 2 for long, anything else for strings.
 * toPinyin replaces each ideograph with its first reading from Hanzi2Pinyin and keeps other
 * characters as they are.
 */
package com.go.utils;

import com.go.framework.LauncherApplication;
import com.go.launchershell.R;
import com.jb.util.pylib.Hanzi2Pinyin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortHelper {
	/**
	 * Shared default-locale collator used by TitleComparator; compareByMethod makes its own
	 * instance per call.
	 */
	static final Collator collator = Collator.getInstance();
	public static final Comparator titleComparator = new TitleComparator();
	
	public static void sortByStringMethod(List list, String method,
			Class[] params, Object[] args, String sortOrder) {
		Collections.sort(list, new StringMethodComparator(method, params,
				args, sortOrder));
	}

	public static void sortByIntMethod(List list, String method, Class[] params,
			Object[] args, String sortOrder) {
		Collections.sort(list, new IntMethodComparator(method, params, args,
				sortOrder));
	}

	public static void sortByLongMethod(List list, String method,
			Class[] params, Object[] args, String sortOrder) {
		Collections.sort(list, new LongMethodComparator(method, params, args,
				sortOrder));
	}

	/*
	 * 汉字转换为汉语拼音
	 * 
	 * @param chines
	 *            汉字
	 * @return 拼音
	 */
	public static String toPinyin(String chines) {
		// Null input is returned unchanged, and an empty string gives an empty string.
		if (chines != null) {
			char[] chinese = chines.toCharArray();
			StringBuilder pinyin = new StringBuilder();
			for (char c : chinese) {
				pinyin.append(charToPinyin(c));
			}
			chines = pinyin.toString();
		}
		return chines;
	}

	public static boolean containsHanzi(String chines) {
		if (null != chines) {
			char[] array = chines.toCharArray();
			for (char c : array) {
				if (isHanzi(c)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Loads the dictionary from a raw resource through the application instance. Returns the
	 * character itself when the dictionary is unavailable or the character is not an ideograph,
	 * and null when an ideograph has no reading.
	 */
	private static String charToPinyin(char chin) {
		if (isHanzi(chin)) {
			Hanzi2Pinyin h2p = Hanzi2Pinyin.getInstance(LauncherApplication.getInstance(),
					R.raw.unicode2pinyin);
			if (null == h2p) {
				return String.valueOf(chin);
			}
			String[] pinyins = h2p.getPinyins(chin);
			if (null != pinyins && pinyins.length > 0) {
				return pinyins[0];
			}
		} else {
			return String.valueOf(chin);
		}
		return null;
	}

	private static boolean isHanzi(char chin) {
		// Inclusive range from 一 to 龥, the main block of common CJK ideographs.
		return (chin >= '一' && chin <= '龥');
	}

	/**
	 * Looks up the method on each object's own class, so mixed element classes work if both have a
	 * matching public method. Each getter is called twice per object: once to test for null, once
	 * to read the value. A null from either side, or any exception, gives 0.
	 */
	static int compareByMethod(String methodName, Class[] classes,
			Object[] objects, String sortOrder, Object objectA,
			Object objectB, int methodValueType) {
		int result = 0;
		try {
			Class cls = objectA.getClass();
			Method method1 = cls.getMethod(methodName, classes);
			Method method2 = objectB.getClass().getMethod(methodName, classes);
			if (method1.invoke(objectA, objects) == null
					|| method2.invoke(objectB, objects) == null) {
				return result;
			} else {
				if (methodValueType == 1) {// int type
					int intValue1 = (Integer) method1.invoke(objectA, objects);
					int intValue2 = (Integer) method2.invoke(objectB, objects);
					if (intValue1 == intValue2) {
						return result;
					}
					// Example for DESC with values 3 and 7: intValue2 > intValue1 returns 1, so 3
					// sorts after 7.
					if (sortOrder != null && "DESC".equals(sortOrder)) {
						return intValue2 > intValue1 ? 1 : -1;
					} else {
						return intValue1 > intValue2 ? 1 : -1;
					}
				} else if (methodValueType == 2) {// long type
					long longValue1 = (Long) method1.invoke(objectA, objects);
					long longValue2 = (Long) method2.invoke(objectB, objects);
					if (longValue1 == longValue2) {
						return result;
					}
					if (sortOrder != null && "DESC".equals(sortOrder)) {
						return longValue2 > longValue1 ? 1 : -1;
					} else {
						return longValue1 > longValue2 ? 1 : -1;
					}
				} else {
					// Both strings are upper-cased before collation, so letter case does not
					// affect the order.
					String stringValue1 = method1.invoke(objectA, objects)
							.toString();
					String stringValue2 = method2.invoke(objectB, objects)
							.toString();
					Collator collator = Collator.getInstance();
					if (sortOrder != null && "DESC".equals(sortOrder)) {
						return collator.compare(stringValue2.toUpperCase(),
								stringValue1.toUpperCase());
					} else {
						return collator.compare(stringValue1.toUpperCase(),
								stringValue2.toUpperCase());
					}
				}
			}
		} catch (SecurityException e) {
			result = 0;
		} catch (NoSuchMethodException e) {
			result = 0;
		} catch (IllegalArgumentException e) {
			result = 0;
		} catch (IllegalAccessException e) {
			result = 0;
		} catch (InvocationTargetException e) {
			result = 0;
		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
		}
		return result;

	}

}
