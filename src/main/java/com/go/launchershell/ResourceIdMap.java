/*
 * Builds a map from each static field of R.string, read as an int id, to that field's name, using
 * reflection over the generated resource class.
 */
package com.go.launchershell;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * Names of this app's string resources by id: a default go widget's title (its map key) gives the
 * name of its resource.
 */
public class ResourceIdMap {

	public static HashMap load(Context context) {
		HashMap map = new HashMap();
		for (Field field : R.string.class.getFields()) {
			// getInt(null) reads only static fields, so any other field is skipped.
			if (!Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			try {
				map.put(Integer.valueOf(field.getInt(null)), field.getName());
			} catch (IllegalAccessException e) {
				// every R field is public
			}
		}
		return map;
	}
}
