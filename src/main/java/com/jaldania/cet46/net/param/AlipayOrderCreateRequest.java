/*
 * Order-creation request adding coupon_id, imei, package_id and payment to CommRequest. It
 * declares no constructor, so the implicit one calls CommRequest(), which fills keyType, uid and
 * versionCode at creation.
 */
package com.jaldania.cet46.net.param;

public class AlipayOrderCreateRequest extends CommRequest {
	private static final long serialVersionUID = 5846388012639959214L;
	private Long coupon_id;

	private String imei;
	private Long package_id;

	private Double payment;

	public Long getCoupon_id() {
		return coupon_id;
	}

	public String getImei() {
		return imei;
	}

	public Long getPackage_id() {
		return package_id;
	}

	public Double getPayment() {
		return payment;
	}

	public void setCoupon_id(Long coupon_id) {
		this.coupon_id = coupon_id;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setPackage_id(Long package_id) {
		this.package_id = package_id;
	}

	public void setPayment(Double payment) {
		this.payment = payment;
	}
}
