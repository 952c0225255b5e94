/*
 * Login request adding app_version and password; uid, keyType and versionCode come from the
 * CommRequest constructor. app_version is a String, separate from the inherited Integer
 * versionCode.
 */
package com.jaldania.cet46.net.param;

public class LoginRequest extends CommRequest {

	private static final long serialVersionUID = 6376608888857609698L;
	
	private String app_version;
	private String password;

	public String getApp_version() {
		return app_version;
	}

	public String getPassword() {
		return password;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
