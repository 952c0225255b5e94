/*
 * Thin wrapper over android.util.Base64 using the NO_WRAP flag, so encoded output is one unbroken
 * line.
 */
package com.jaldania.cet46.alipay;

/**
 * Base64 text of bytes and back, without line breaks.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	/**
	 * Throws IllegalArgumentException for text that is not Base64.
	 */
	public static byte[] decode(String text) {
		return android.util.Base64.decode(text, android.util.Base64.NO_WRAP);
	}
}
