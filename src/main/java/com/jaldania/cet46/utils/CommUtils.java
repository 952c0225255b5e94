/*
 * Independent static helpers for strings and bytes: a tag-presence check, an 11-digit
 * mobile-number match, DES encryption and decryption of byte arrays with a string key, and
 * rewriting of <c> and <w> markup into coloured HTML spans. No state is shared between them.
 * desCrypto and decrypt form a pair and need the same key string to round-trip.
 */
package com.jaldania.cet46.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * @see 1.contains(String, String)：用于判断字符串中是否包含特定标记，即<tag>...</tag>
 * 
 */
public class CommUtils {
	/**
	 * Returns true when both the opening and closing tag appear anywhere in str. Their order is
	 * not checked, so "</b>x<b>" with tag "b" also gives true.
	 */
	public static Boolean contains(String str, String tag) {
		if (str.contains("<" + tag + ">") && str.contains("</" + tag + ">")) {
			return true;
		}
		return false;
	}

	/**
	 * Matches exactly 11 digits: a leading 1, a second digit of 3, 4, 5, 7 or 8, then nine more
	 * digits. For example "15000000000" matches and "12000000000" does not.
	 */
	private static final String REGEX_IS_MOBILE = "(?is)(^1[34578][0-9]\\d{8}$)";

	/**
	 * Returns false for null or for any string that does not match in full. The pattern is
	 * compiled again on every call.
	 */
	public static boolean isValidMobile(String mobile) {
		boolean valid = false;

		if (mobile != null) {
			Pattern pattern = Pattern.compile(REGEX_IS_MOBILE);

			if (pattern != null) {
				Matcher matcher = pattern.matcher(mobile);

				if (matcher != null) {
					valid = matcher.matches();
				}
			}
		}

		return valid;
	}

	/**
	 * DES加密
	 * 
	 * @param src
	 * @param key
	 * @return
	 */
	public static byte[] desCrypto(byte[] src, String key) {
		// Stays null if any step throws, so a bad key or a failed encryption reaches the caller as
		// null rather than as an exception.
		byte[] rlt = null;
		try {
			// 生成一个可信任的随机数源
			SecureRandom sr = new SecureRandom();
			// 从原始密钥数据创建DESKeySpec对象
			DESKeySpec dks = new DESKeySpec(key.getBytes());
			// 创建一个密钥工厂，然后用它把DESKeySpec转换成一个SecretKey对象
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// DESKeySpec needs at least 8 bytes from the key's platform-default-charset encoding
			// and uses only the first 8, so keys that differ only after byte 8 encrypt
			// identically.
			SecretKey secretKey = keyFactory.generateSecret(dks);

			// using DES in ECB mode
			Cipher cipher = Cipher.getInstance("DES");
			// 用密钥初始化Cipher对象
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, sr);
			// 现在，获取数据并加密,正式执行加密操作
			rlt = cipher.doFinal(src);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return rlt;
	}

	/**
	 * Reverses desCrypto when given the same key string. Unlike desCrypto, it lets every failure
	 * propagate to the caller, including a padding error that a wrong key may cause.
	 */
	public static byte[] decrypt(byte[] src, String key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// DES算法要求有一个可信任的随机数源
		SecureRandom sr = new SecureRandom();
		// 从原始密匙数据创建DESKeySpec对象
		DESKeySpec dks = new DESKeySpec(key.getBytes());
		// 创建一个密匙工厂，然后用它把DESKeySpec转换成一个SecretKey对象
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = keyFactory.generateSecret(dks);

		// using DES in ECB mode
		Cipher cipher = Cipher.getInstance("DES");
		// 用密匙初始化Cipher对象
		cipher.init(Cipher.DECRYPT_MODE, secretKey, sr);

		// 正式执行解密操作
		return cipher.doFinal(src);
	}

	/**
	 * Turns every <c> into a blue span opener and every </c> into </span>. Each tag is replaced on
	 * its own, so an unmatched tag is still converted.
	 */
	public static String replaceCTag(String str) {
		return str.replace("<c>", "<span style=\"color:#0033ff\">").replace(
				"</c>", "</span>");
	}

	/**
	 * Same rewrite as replaceCTag, for <w> tags and with a green span.
	 */
	public static String replaceWTag(String str) {
		return str.replace("<w>", "<span style=\"color:#008800\">").replace(
				"</w>", "</span>");
	}
}
