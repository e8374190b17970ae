/*
 * Serializable holder of seven String fields, including flag-like ones such as isFirst, isOver and
 * isActivity. Each field has a getter and setter, and there is no logic.
 */
package com.branobex.patient.entity;

import java.io.Serializable;

public class FirstActivity implements Serializable {

	private String userId;
	private String docId;
	/**
	 * Flags are Strings, not booleans, so a reader compares text. Calling equals on a literal
	 * stays null-safe when the field was never set.
	 */
	private String isFirst;
	/**
	 * A String here, so any numeric use requires parsing. Parsing throws NumberFormatException on
	 * text that is not a number.
	 */
	private String activityMoney;
	private String isOver;
	private String isActivity;
	private String content;


	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getIsFirst() {
		return isFirst;
	}

	public void setIsFirst(String isFirst) {
		this.isFirst = isFirst;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getActivityMoney() {
		return activityMoney;
	}

	public void setActivityMoney(String activityMoney) {
		this.activityMoney = activityMoney;
	}

	public String getIsOver() {
		return isOver;
	}

	public void setIsOver(String isOver) {
		this.isOver = isOver;
	}

	public String getIsActivity() {
		return isActivity;
	}

	public void setIsActivity(String isActivity) {
		this.isActivity = isActivity;
	}
}
