/*
 * Password-reset request carrying newPwd, oldPwd and vcode as plain strings on top of the
 * CommRequest fields; each of the three stays null when not set.
 */
package com.jaldania.cet46.net.param;

public class ResetPwdRequest extends CommRequest {
	private static final long serialVersionUID = -6642046690810209508L;

	private String newPwd;
	private String oldPwd;
	private String vcode;

	public String getNewPwd() {
		return newPwd;
	}

	public String getOldPwd() {
		return oldPwd;
	}

	public String getVcode() {
		return vcode;
	}

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}

	public void setOldPwd(String oldPwd) {
		this.oldPwd = oldPwd;
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}
}
