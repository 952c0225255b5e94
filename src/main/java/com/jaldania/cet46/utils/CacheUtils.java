/*
 * Reads and writes boolean and string values in the app's private SharedPreferences file named by
 * CACHE_FILE_NAME. Each accessor opens that file lazily from the given Context and caches it in
 * the static field, so later calls reuse it. Each write is committed synchronously.
 */
package com.jaldania.cet46.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheUtils {
	private static final String CACHE_FILE_NAME = "cet46";
	/**
	 * Null until the first get or put call, so cleanPreference does nothing before one of them has
	 * run.
	 */
	private static SharedPreferences sp;

	public static void cleanPreference() {
		if (sp != null) {
			// Removes every key in the file, not only those this class wrote, and commits at once.
			sp.edit().clear().commit();
		}
	}

	public static boolean getBoolean(Context ctx, String key, boolean defValue) {
		if (sp == null) {
			sp = ctx.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE);
		}
		return sp.getBoolean(key, defValue);
	}

	public static String getString(Context ctx, String key, String defValue) {
		if (sp == null) {
			sp = ctx.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE);
		}
		return sp.getString(key, defValue);
	}

	public static void putBoolean(Context ctx, String key, boolean defValue) {
		if (sp == null) {
			sp = ctx.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE);
		}
		sp.edit().putBoolean(key, defValue).commit();
	}

	public static void putString(Context ctx, String key, String defValue) {
		if (sp == null) {
			sp = ctx.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE);
		}
		sp.edit().putString(key, defValue).commit();
	}
}
