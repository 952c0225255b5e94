/*
 * Registration request adding account and device details to the CommRequest fields: password,
 * vcode and mobile, plus app_version, market, manufacturer, model, os_version, resolution and
 * location. Like the other requests it declares no constructor, so CommRequest() runs on creation
 * and fills keyType, uid and versionCode. Every added field is boxed or a String and stays null
 * until its setter runs.
 */
package com.jaldania.cet46.net.param;

public class RegisterRequest extends CommRequest {
	private static final long serialVersionUID = -8615215882429804119L;

	/**
	 * app_version is a String, separate from the Integer versionCode inherited from CommRequest.
	 */
	private String app_version;
	private String imei;
	/**
	 * latitude and longitude are Strings, so any number formatting is up to whoever sets them.
	 */
	private String latitude;
	private String longitude;
	private String mac;
	private String manufacturer;
	private String market;
	/**
	 * mobile is held as a Long: an 11-digit value fits well within its range, but a leading zero
	 * or plus sign cannot be stored.
	 */
	private Long mobile;
	private String model;
	private String os;
	private String os_version;
	private String password;
	/**
	 * phone_type is an Integer code, unlike the String fields around it, and stays null when
	 * unset.
	 */
	private Integer phone_type;
	private String resolution;
	private String sim;
	private String vcode;

	public String getApp_version() {
		return app_version;
	}

	public String getImei() {
		return imei;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getMac() {
		return mac;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getMarket() {
		return market;
	}

	public Long getMobile() {
		return mobile;
	}

	public String getModel() {
		return model;
	}

	public String getOs() {
		return os;
	}

	public String getOs_version() {
		return os_version;
	}

	public String getPassword() {
		return password;
	}

	public Integer getPhone_type() {
		return phone_type;
	}

	public String getResolution() {
		return resolution;
	}

	public String getSim() {
		return sim;
	}

	public String getVcode() {
		return vcode;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public void setMobile(Long mobile) {
		this.mobile = mobile;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setOs_version(String os_version) {
		this.os_version = os_version;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhone_type(Integer phone_type) {
		this.phone_type = phone_type;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}
}
