/*
 * Request for checking a coupon: the common request fields plus the coupon text, which stays null
 * until set.
 */
package com.jaldania.cet46.net.param;

public class CouponCheckoutRequest extends CommRequest {
	private static final long serialVersionUID = -1796514063911254385L;
	private String coupon;

	public String getCoupon() {
		return coupon;
	}
	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}
}
