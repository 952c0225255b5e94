/*
 * Produces an RSA signature over a string: the private key comes in as Base64 text holding a
 * PKCS#8 key, the content is hashed and signed with SHA-1, and the signature bytes go back out as
 * Base64 text. Any failure is printed and becomes a null return, so callers must check for null.
 */
package com.jaldania.cet46.alipay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class SignUtils {
	private static final String ALGORITHM = "RSA";

	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * 
	 * @param content
	 *            待签名内容
	 * @param privateKey
	 *            私钥(PKCS8格式)
	 * @return 签名值
	 */
	public static String sign(String content, String privateKey) {
		String charset = DEFAULT_CHARSET;
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
					Base64.decode(privateKey));
			KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);

			java.security.Signature signature = java.security.Signature
					.getInstance(SIGN_ALGORITHMS);

			signature.initSign(priKey);
			// The verifier must hash the same UTF-8 bytes, or the signature won't match.
			signature.update(content.getBytes(charset));

			byte[] signed = signature.sign();

			return Base64.encode(signed);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
