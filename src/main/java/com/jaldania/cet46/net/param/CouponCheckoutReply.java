/*
 * Reply carrying coupon_id and discount on top of CommReply; both are boxed and stay null when not
 * set.
 */
package com.jaldania.cet46.net.param;

public class CouponCheckoutReply extends CommReply {
	private static final long serialVersionUID = -4732170613903990457L;

	private Long coupon_id;
	private Double discount;

	public Long getCoupon_id() {
		return coupon_id;
	}

	public Double getDiscount() {
		return discount;
	}

	public void setCoupon_id(Long coupon_id) {
		this.coupon_id = coupon_id;
	}

	public void setDiscount(Double discount) {
		this.discount = discount;
	}
}
