/*
 * Adds app version fields to CommReply; all are boxed and stay null when absent.
 */
package com.jaldania.cet46.net.param;

public class AppVersionReply extends CommReply {
	private static final long serialVersionUID = 7141875184907597465L;
	private Integer appCode;
	private String appDecrip;
	/**
	 * This is a Boolean rather than a boolean, so a caller testing it with if
	 * (getAppMustInstall()) gets a NullPointerException when the value was never set.
	 */
	private Boolean appMustInstall;

	private String appUrl;
	private String appVersion;

	public Integer getAppCode() {
		return appCode;
	}

	public String getAppDecrip() {
		return appDecrip;
	}

	public Boolean getAppMustInstall() {
		return appMustInstall;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppCode(Integer appCode) {
		this.appCode = appCode;
	}

	public void setAppDecrip(String appDecrip) {
		this.appDecrip = appDecrip;
	}

	public void setAppMustInstall(Boolean appMustInstall) {
		this.appMustInstall = appMustInstall;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
}
