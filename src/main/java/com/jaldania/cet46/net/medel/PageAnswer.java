/*
 * Serializable holder filled through setters; every field starts as null, questionId included,
 * since it is a boxed Long.
 */
package com.jaldania.cet46.net.medel;

import java.io.Serializable;

/**
 * One option of a question, linked by questionId: its letter and its text.
 */
public class PageAnswer implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized instances compatible as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -2618410453786271460L;
	private String option;
	private String optionDesc;
	private Long questionId;

	public String getOption() {
		return option;
	}
	public String getOptionDesc() {
		return optionDesc;
	}
	public Long getQuestionId() {
		return questionId;
	}
	public void setOption(String option) {
		this.option = option;
	}
	public void setOptionDesc(String optionDesc) {
		this.optionDesc = optionDesc;
	}
	public void setQuestionId(Long questionId) {
		this.questionId = questionId;
	}
}
