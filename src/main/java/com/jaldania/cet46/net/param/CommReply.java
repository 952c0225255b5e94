/*
 * Base class that every reply class here extends. It holds the shared fields resultCode,
 * replyCode, message, reqId, serverTime and versionCode, and each subclass adds only its own
 * payload.
 */
package com.jaldania.cet46.net.param;

import java.io.Serializable;

public class CommReply  implements Serializable{
	private static final long serialVersionUID = -3428103714057908538L;
	private Integer versionCode;

	private String message;
	private Integer reqId;
	private Integer resultCode;
	private Integer replyCode;
	private Long serverTime;
	
	/**
	 * Leaves every field null for the setters to fill.
	 */
	public CommReply(){
		
	}
	
	/**
	 * resultCode comes first and replyCode second, and both are plain ints autoboxed into Integer,
	 * so swapped arguments still compile. For example, new CommReply(0, 1, "ok") gives resultCode
	 * 0 and replyCode 1, with reqId, serverTime and versionCode left null.
	 */
	public CommReply(int resultCode,int replyCode,String message){
		this.replyCode = replyCode;
		this.resultCode = resultCode;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public Integer getReplyCode() {
		return replyCode;
	}

	public Integer getReqId() {
		return reqId;
	}

	public Integer getResultCode() {
		return resultCode;
	}

	public Long getServerTime() {
		return serverTime;
	}

	public Integer getVersionCode() {
		return versionCode;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setReplyCode(Integer replyCode) {
		this.replyCode = replyCode;
	}

	public void setReqId(Integer reqId) {
		this.reqId = reqId;
	}

	public void setResultCode(Integer resultCode) {
		this.resultCode = resultCode;
	}

	public void setServerTime(Long serverTime) {
		this.serverTime = serverTime;
	}

	public void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}

}
