/*
 * Extends CommReply with a single boxed uid, filled only through its setter.
 */
package com.jaldania.cet46.net.param;

/**
 * The new account's uid, null unless the reply carries it.
 */
public class RegisterReply extends CommReply {
	private static final long serialVersionUID = 2471952650137720951L;
	private Long uid;

	public Long getUid() {
		return uid;
	}
	public void setUid(Long uid) {
		this.uid = uid;
	}
}
