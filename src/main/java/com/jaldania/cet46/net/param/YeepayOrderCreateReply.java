/*
 * Order-creation reply with the same notice, payment, title and trade_no fields as
 * AlipayOrderCreateReply, plus a payUrl string.
 */
package com.jaldania.cet46.net.param;

public class YeepayOrderCreateReply extends CommReply {
	private static final long serialVersionUID = 1067612610625505723L;
	private String notice;
	
	private String payUrl;
	
	/**
	 * payment is a Double and trade_no a Long, the same types as in the Alipay reply, so code
	 * handling both replies can read these fields the same way.
	 */
	private Double payment;
	private String title;
	private Long trade_no;
	
	public String getNotice() {
		return notice;
	}
	public String getPayUrl() {
		return payUrl;
	}
	public Double getPayment() {
		return payment;
	}
	public String getTitle() {
		return title;
	}
	public Long getTrade_no() {
		return trade_no;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}
	
	public void setPayment(Double payment) {
		this.payment = payment;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTrade_no(Long trade_no) {
		this.trade_no = trade_no;
	}
}
