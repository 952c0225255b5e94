/*
 * Base class for every request here. Its no-argument constructor takes the key from NetParams, the
 * uid from AccountInfo and the version code from VersionManager. Each request therefore records
 * the account and version in effect when it is built, and reqId stays null until set.
 */
package com.jaldania.cet46.net.param;

import com.jaldania.cet46.data.AccountInfo;
import com.jaldania.cet46.manager.VersionManager;
import com.jaldania.cet46.net.NetParams;

import java.io.Serializable;

public class CommRequest implements Serializable{
	private static final long serialVersionUID = 1L;

	private String keyType;
	private Integer reqId;
	private Long uid;
	private Integer versionCode;

	public CommRequest(){
		this.keyType = NetParams.REQ_KEY;
		this.uid = AccountInfo.getUid();
		this.versionCode = VersionManager.getInstance().getVersionCode();
	}
	
	/**
	 * Runs this() first so keyType and versionCode are filled, then overwrites the uid read from
	 * AccountInfo with the given one, which may be null.
	 */
	public CommRequest(Long uid){
		this();
		this.uid = uid;
	}
	
	public String getKeyType() {
		return keyType;
	}

	public Integer getReqId() {
		return reqId;
	}

	public Long getUid() {
		return uid;
	}

	public Integer getVersionCode() {
		return versionCode;
	}

	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}

	public void setReqId(Integer reqId) {
		this.reqId = reqId;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}
}
