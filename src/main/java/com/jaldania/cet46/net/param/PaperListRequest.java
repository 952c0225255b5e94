/*
 * Request adding clazz and imei to CommRequest; clazz has the same Integer type as
 * PaperPojo.clazz.
 */
package com.jaldania.cet46.net.param;

public class PaperListRequest extends CommRequest {
	private static final long serialVersionUID = -6963771523411120522L;
	private Integer clazz;
	private String imei;

	public Integer getClazz() {
		return clazz;
	}

	public String getImei() {
		return imei;
	}

	public void setClazz(Integer clazz) {
		this.clazz = clazz;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

}
