/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 lowercase hex characters.
 */
package com.jaldania.cet46.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Encoder {
	public static String encode(String string) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		byte[] bytes = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		StringBuilder builder = new StringBuilder(bytes.length * 2);

		for (byte b : bytes) {
			// Bytes below 0x10 give one hex digit, so a leading zero is added; 0x0a becomes "0a".
			if ((b & 0xff) < 0x10) {
				builder.append("0");
			}
			builder.append(Integer.toHexString(b & 0xff));
		}

		return builder.toString();
	}
}
