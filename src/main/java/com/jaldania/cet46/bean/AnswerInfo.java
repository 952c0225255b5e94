package com.jaldania.cet46.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 该类主要用于保存用户所答题目的信息
 * 
 * @ClassName: AnswerInfo
 * 
 */
public class AnswerInfo implements Serializable {

	private String type;

	private List<UserAnswer> userAnswerList;

	public AnswerInfo() {
		super();
	}


	/**
	 * The list is stored as given, not copied, so later changes show through getUserAnswerList. It
	 * must be a serializable List for this object to serialize.
	 */
	public AnswerInfo(String type, List<UserAnswer> userAnswerList) {
		super();
		this.type = type;
		this.userAnswerList = userAnswerList;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the userAnswerList
	 */
	public List<UserAnswer> getUserAnswerList() {
		return userAnswerList;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @param userAnswerList
	 *            the userAnswerList to set
	 */
	public void setUserAnswerList(List<UserAnswer> userAnswerList) {
		this.userAnswerList = userAnswerList;
	}


}
