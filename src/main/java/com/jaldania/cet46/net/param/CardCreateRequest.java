/*
 * Request carrying clazz and num; the implicit constructor runs CommRequest() first, so uid and
 * versionCode are read at creation.
 */
package com.jaldania.cet46.net.param;

public class CardCreateRequest extends CommRequest {
	private static final long serialVersionUID = -9137186632802389661L;
	private Integer clazz;
	private Integer num;

	public Integer getClazz() {
		return clazz;
	}

	public Integer getNum() {
		return num;
	}

	public void setClazz(Integer clazz) {
		this.clazz = clazz;
	}

	public void setNum(Integer num) {
		this.num = num;
	}
}
