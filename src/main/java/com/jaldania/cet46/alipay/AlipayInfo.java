/*
 * Builds the signed order string for an Alipay payment from a server order reply. The string is
 * kept together with that reply in static fields, so only the latest order is held.
 */
package com.jaldania.cet46.alipay;

import com.jaldania.cet46.net.param.AlipayOrderCreateReply;

/**
 * Keeps the current Alipay order and its signed order string. The merchant's key is a placeholder,
 * as Constants.getWeiboAppKey() is, so signing fails until a real key is configured.
 */
public class AlipayInfo {

	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	private static final String SELLER = "YOUR_ALIPAY_SELLER";
	private static final String RSA_PRIVATE = "YOUR_ALIPAY_RSA_PRIVATE_KEY";

	private static AlipayOrderCreateReply sOrder;
	private static String sPayInfo;

	/**
	 * Returns false when the reply lacks what an order needs or signing fails; the previous order
	 * is then dropped.
	 */
	public static boolean setOrderInfo(AlipayOrderCreateReply reply) {
		// Both fields are cleared first, so every false return leaves no order from an earlier
		// call.
		sOrder = null;
		sPayInfo = null;
		if (reply == null || reply.getTrade_no() == null || reply.getTitle() == null || reply.getPayment() == null) {
			return false;
		}
		// Fields are joined as key="value" pairs with &, and the body falls back to the title when
		// there is no notice. For example, trade_no T1, title A and payment 9.9 give
		// out_trade_no="T1"&subject="A"&body="A"&total_fee="9.9" after the partner and seller
		// pairs.
		String orderInfo = "partner=\"" + PARTNER + "\"&seller_id=\"" + SELLER + "\"&out_trade_no=\""
				+ reply.getTrade_no() + "\"&subject=\"" + reply.getTitle() + "\"&body=\""
				+ (reply.getNotice() == null ? reply.getTitle() : reply.getNotice()) + "\"&total_fee=\""
				+ reply.getPayment() + "\"";
		// The signature covers exactly orderInfo; the sign and sign_type pairs are appended
		// afterwards and are not part of the signed text.
		String sign = SignUtils.sign(orderInfo, RSA_PRIVATE);
		if (sign == null) {
			return false;
		}
		sOrder = reply;
		sPayInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
		return true;
	}
}
