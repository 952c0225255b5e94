/*
 * Closes streams without making callers handle the checked IOException.
 */
package com.jaldania.cet46.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

	/**
	 * Closes quietly; a null stream is skipped.
	 */
	public static void close(Closeable closeable) {
		// An IOException from close is logged through LogUtils and not rethrown, so calls inside
		// finally blocks need no try of their own.
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				LogUtils.e(e);
			}
		}
	}
}
