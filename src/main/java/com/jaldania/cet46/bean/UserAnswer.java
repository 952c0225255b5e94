package com.jaldania.cet46.bean;

import java.io.Serializable;

/**
 * 该类主要用于保存用户所答每道题目的信息
 * @ClassName: UserAnswer
 *
 */
public class UserAnswer implements Serializable {

	/**
	 * Defaults to 0, and the three-argument constructor leaves it at 0.
	 */
	private Integer ansState = 0;

	private String type;
	
	private Integer questionNum = 0;

	private String answer;

	public UserAnswer() {
		super();
	}
	
	/**
	 * Arguments are stored as given, and each may be null.
	 */
	public UserAnswer(Integer questionNum, String type, String answer) {
		super();
		this.questionNum = questionNum;
		this.type = type;
		this.answer = answer;
	}

	/**
	 * @return the ansState
	 */
	public Integer getAnsState() {
		return ansState;
	}

	/**
	 * @return the answer
	 */
	public String getAnswer() {
		return answer;
	}

	/**
	 * @return the questionNum
	 */
	public Integer getAnswerNum() {
		// The answerNum accessors read and write questionNum. There is no getQuestionNum.
		return questionNum;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	/**
	 * @param ansState
	 *            the ansState to set
	 */
	public void setAnsState(Integer ansState) {
		this.ansState = ansState;
	}

	/**
	 * @param answer the answer to set
	 */
	public void setAnswer(String answer) {
		this.answer = answer;
	}

	/**
	 * @param questionNum
	 *            the questionNum to set
	 */
	public void setAnswerNum(Integer questionNum) {
		this.questionNum = questionNum;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	

}
