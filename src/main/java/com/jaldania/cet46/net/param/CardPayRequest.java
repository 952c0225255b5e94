/*
 * Request carrying card_id, clazz and imei on top of the shared CommRequest fields.
 */
package com.jaldania.cet46.net.param;

public class CardPayRequest extends CommRequest {

	private static final long serialVersionUID = 2166182964668567099L;
	/**
	 * card_id is a String, unlike the Long ids used in the order requests.
	 */
	private String card_id;
	private Integer clazz;
	private String imei;

	public String getCard_id() {
		return card_id;
	}

	public Integer getClazz() {
		return clazz;
	}

	public String getImei() {
		return imei;
	}

	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}

	public void setClazz(Integer clazz) {
		this.clazz = clazz;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
