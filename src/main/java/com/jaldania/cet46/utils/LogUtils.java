/*
 * Static log helpers for code without a tag of its own, for example IOUtils.close.
 */
package com.jaldania.cet46.utils;

/**
 * Untagged logs, handed on to Trace under one tag.
 */
public class LogUtils {
	private static final String TAG = "LogUtils";

	public static void d(String message) {
		Trace.d(TAG, message);
	}

	public static void e(Throwable th) {
		// String.valueOf turns a null message into the text "null", so a throwable without a
		// message still gets logged.
		Trace.e(th, TAG, String.valueOf(th.getMessage()));
	}
}
