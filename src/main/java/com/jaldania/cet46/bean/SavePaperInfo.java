package com.jaldania.cet46.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 该类主要用于保存用户所答题目的信息
 * @ClassName: SavePaperInfo
 *
 */
public class SavePaperInfo implements Serializable {

	private Long paperId;

	private Integer listNum;

	/**
	 * minute and second are separate Integers with no range check. Every field here is null until
	 * set.
	 */
	private Integer minute;

	private Integer second;

	/**
	 * Keys are Integer and values are AnswerInfo. This map and the userAnswers list must both be
	 * serializable instances for the object to serialize.
	 */
	private Map<Integer, AnswerInfo> userAnswerMap;
	
	/**
	 * Held apart from userAnswerMap; nothing in this class keeps the two in step.
	 */
	private List<UserAnswer> userAnswers;

	/**
	 * @return the listNum
	 */
	public Integer getListNum() {
		return listNum;
	}

	/**
	 * @return the minute
	 */
	public Integer getMinute() {
		return minute;
	}

	/**
	 * @return the paperId
	 */
	public Long getPaperId() {
		return paperId;
	}

	/**
	 * @return the second
	 */
	public Integer getSecond() {
		return second;
	}

	/**
	 * @return the userAnswerMap
	 */
	public Map<Integer, AnswerInfo> getUserAnswerMap() {
		return userAnswerMap;
	}

	/**
	 * @return the userAnswers
	 */
	public List<UserAnswer> getUserAnswers() {
		return userAnswers;
	}

	/**
	 * @param listNum
	 *            the listNum to set
	 */
	public void setListNum(Integer listNum) {
		this.listNum = listNum;
	}

	/**
	 * @param minute
	 *            the minute to set
	 */
	public void setMinute(Integer minute) {
		this.minute = minute;
	}

	/**
	 * @param paperId
	 *            the paperId to set
	 */
	public void setPaperId(Long paperId) {
		this.paperId = paperId;
	}

	/**
	 * @param second
	 *            the second to set
	 */
	public void setSecond(Integer second) {
		this.second = second;
	}

	/**
	 * @param userAnswerMap
	 *            the userAnswerMap to set
	 */
	public void setUserAnswerMap(Map<Integer, AnswerInfo> userAnswerMap) {
		this.userAnswerMap = userAnswerMap;
	}

	/**
	 * @param userAnswers
	 *            the userAnswers to set
	 */
	public void setUserAnswers(List<UserAnswer> userAnswers) {
		this.userAnswers = userAnswers;
	}

	
}
