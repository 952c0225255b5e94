/*
 * Order-creation request with the coupon_id, imei, package_id and payment of
 * AlipayOrderCreateRequest, plus ip and ua strings, built on the CommRequest fields filled by the
 * implicit constructor.
 */
package com.jaldania.cet46.net.param;

public class YeepayOrderCreateRequest extends CommRequest {
	private static final long serialVersionUID = -929386141687368200L;
	/**
	 * coupon_id and package_id are Long and payment is Double; as boxed types, each stays null
	 * until its setter runs.
	 */
	private Long coupon_id;

	private String imei;
	private String ip;
	private Long package_id;

	private Double payment;
	private String ua;

	public Long getCoupon_id() {
		return coupon_id;
	}

	public String getImei() {
		return imei;
	}

	public String getIp() {
		return ip;
	}

	public Long getPackage_id() {
		return package_id;
	}

	public Double getPayment() {
		return payment;
	}

	public String getUa() {
		return ua;
	}

	public void setCoupon_id(Long coupon_id) {
		this.coupon_id = coupon_id;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPackage_id(Long package_id) {
		this.package_id = package_id;
	}

	public void setPayment(Double payment) {
		this.payment = payment;
	}

	public void setUa(String ua) {
		this.ua = ua;
	}
}
