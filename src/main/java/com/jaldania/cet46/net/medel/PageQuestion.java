/*
 * Holds one question entry as a serializable bean with boxed fields that stay null until set. Its
 * pageId and paperId have the same Long types as Page's id and paperId, so questions can be
 * matched to the pages sent with them in PageQueryReply.
 */
package com.jaldania.cet46.net.medel;

import java.io.Serializable;

public class PageQuestion implements Serializable{

	private static final long serialVersionUID = 6586602591860234549L;
	private String answer;
	private String answerDesc;
	private Long id;
	private Long pageId;
	private Long paperId;
	private String question;

	public PageQuestion() {
	}

	/**
	 * Sets only id; answer, answerDesc and the other fields stay null.
	 */
	public PageQuestion(Long id) {
		this.id = id;
	}

	public String getAnswer() {
		return answer;
	}
	public String getAnswerDesc() {
		return answerDesc;
	}
	public Long getId() {
		return id;
	}
	public Long getPageId() {
		return pageId;
	}
	public Long getPaperId() {
		return paperId;
	}
	public String getQuestion() {
		return question;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	
	public void setAnswerDesc(String answerDesc) {
		this.answerDesc = answerDesc;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setPageId(Long pageId) {
		this.pageId = pageId;
	}
	public void setPaperId(Long paperId) {
		this.paperId = paperId;
	}
	public void setQuestion(String question) {
		this.question = question;
	}

	
}
