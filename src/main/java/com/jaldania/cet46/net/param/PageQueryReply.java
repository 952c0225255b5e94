/*
 * Reply carrying three separate lists: answers, pages and questions. Each getter returns the
 * stored list itself, and any list is null if it was never set. Questions relate to pages through
 * their pageId and paperId fields.
 */
package com.jaldania.cet46.net.param;

import com.jaldania.cet46.net.medel.Page;
import com.jaldania.cet46.net.medel.PageAnswer;
import com.jaldania.cet46.net.medel.PageQuestion;

import java.util.List;

public class PageQueryReply extends CommReply {
	private static final long serialVersionUID = -2292306753484965130L;
	private List<PageAnswer> answers;
	private List<Page> pages;
	private List<PageQuestion> questions;

	public List<PageAnswer> getAnswers() {
		return answers;
	}

	public List<Page> getPages() {
		return pages;
	}

	public List<PageQuestion> getQuestions() {
		return questions;
	}

	public void setAnswers(List<PageAnswer> answers) {
		this.answers = answers;
	}

	public void setPages(List<Page> pages) {
		this.pages = pages;
	}

	public void setQuestions(List<PageQuestion> questions) {
		this.questions = questions;
	}
}
