/*
 * Extends CommReply with notice, payment, title and trade_no, so the shared resultCode, replyCode
 * and message come with them.
 */
package com.jaldania.cet46.net.param;

public class AlipayOrderCreateReply extends CommReply {
	private static final long serialVersionUID = -3307227811087275653L;
	private String notice;
	/**
	 * payment is a Double, so amounts carry binary floating-point rounding; it is null when not
	 * set.
	 */
	private Double payment;
	private String title;
	private Long trade_no;

	public String getNotice() {
		return notice;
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
