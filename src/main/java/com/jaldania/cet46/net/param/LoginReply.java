/*
 * Login reply adding a session string and a Long uid to the shared CommReply fields.
 */
package com.jaldania.cet46.net.param;

public class LoginReply extends CommReply {

	private static final long serialVersionUID = -3707949944004249524L;

	private String session;
	private Long uid;

	public String getSession() {
		return session;
	}

	public Long getUid() {
		return uid;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}
}
