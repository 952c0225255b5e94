/*
 * Request naming a paper by paperId, with imei, on top of the CommRequest fields; paperId has the
 * same Long type as PaperPojo.id and Page.paperId.
 */
package com.jaldania.cet46.net.param;

public class PageQueryRequest extends CommRequest {
	private static final long serialVersionUID = 8290451532802862019L;

	private String imei;
	private Long paperId;

	public String getImei() {
		return imei;
	}

	public Long getPaperId() {
		return paperId;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setPaperId(Long paperId) {
		this.paperId = paperId;
	}
}
