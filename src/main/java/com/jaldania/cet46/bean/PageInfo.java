package com.jaldania.cet46.bean;

import com.jaldania.cet46.net.medel.PageAnswer;

import java.util.List;

/**
 * Unlike the other beans in this package, this class is not Serializable.
 */
public class PageInfo {

	private String image;

	private String audio;

	private String text;

	private String question;

	private String typeName;

	/**
	 * Null until set, so unboxing getType() to int throws NullPointerException.
	 */
	private Integer type;

	/**
	 * pageNum and questionNum start at 0, but their setters accept null, which replaces the
	 * default.
	 */
	private Integer pageNum = 0;

	private Integer questionNum = 0;

	private String answer;

	private String answerDesc;

	/**
	 * The same list instance is stored and returned, so callers share it.
	 */
	private List<PageAnswer> pageAnswers;

	/**
	 * @return the answer
	 */
	public String getAnswer() {
		return answer;
	}

	/**
	 * @return the answerDesc
	 */
	public String getAnswerDesc() {
		return answerDesc;
	}

	/**
	 * @return the audio
	 */
	public String getAudio() {
		return audio;
	}

	/**
	 * @return the image
	 */
	public String getImage() {
		return image;
	}

	/**
	 * @return the pageAnswers
	 */
	public List<PageAnswer> getPageAnswers() {
		return pageAnswers;
	}

	/**
	 * @return the pageNum
	 */
	public Integer getPageNum() {
		return pageNum;
	}

	/**
	 * @return the question
	 */
	public String getQuestion() {
		return question;
	}

	/**
	 * @return the questionNum
	 */
	public Integer getQuestionNum() {
		return questionNum;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @return the type
	 */
	public Integer getType() {
		return type;
	}

	/**
	 * @return the typeName
	 */
	public String getTypeName() {
		return typeName;
	}

	/**
	 * @param answer
	 *            the answer to set
	 */
	public void setAnswer(String answer) {
		this.answer = answer;
	}

	/**
	 * @param answerDesc
	 *            the answerDesc to set
	 */
	public void setAnswerDesc(String answerDesc) {
		this.answerDesc = answerDesc;
	}

	/**
	 * @param audio
	 *            the audio to set
	 */
	public void setAudio(String audio) {
		this.audio = audio;
	}

	/**
	 * @param image
	 *            the image to set
	 */
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * @param pageAnswers
	 *            the pageAnswers to set
	 */
	public void setPageAnswers(List<PageAnswer> pageAnswers) {
		this.pageAnswers = pageAnswers;
	}

	/**
	 * @param pageNum
	 *            the pageNum to set
	 */
	public void setPageNum(Integer pageNum) {
		this.pageNum = pageNum;
	}

	/**
	 * @param question
	 *            the question to set
	 */
	public void setQuestion(String question) {
		this.question = question;
	}

	/**
	 * @param questionNum
	 *            the questionNum to set
	 */
	public void setQuestionNum(Integer questionNum) {
		this.questionNum = questionNum;
	}

	/**
	 * @param text
	 *            the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(Integer type) {
		this.type = type;
	}

	/**
	 * @param typeName
	 *            the typeName to set
	 */
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
