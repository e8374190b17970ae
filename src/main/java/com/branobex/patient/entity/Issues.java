/*
 * Serializable record of a question with four answer texts labelled A to D, a removed flag and
 * created and updated dates. It can be built empty, from an id alone, or from every field, and
 * setters fill or change fields afterwards. Nothing validates them.
 */
package com.branobex.patient.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 质控标准的调查问题
 * 
 */
public class Issues implements Serializable {

	private String id;// 主键

	private String issuesName;// 问题

	private String issuesAnswerA;// A问题答案

	private String issuesAnswerB;// B问题答案

	private String issuesAnswerC;// C问题答案

	private String issuesAnswerD;// D问题答案

	/**
	 * A Boolean wrapper, so it can be null. Unboxing a null, as in if (getRemoved()), throws a
	 * NullPointerException.
	 */
	private Boolean removed;// 是否删除 0否 1是

	private Date createdTime;// 创建时间

	private Date updatedTime;// 更新时间

	public Issues() {

	}

	/**
	 * Assigns each argument as given; the Date arguments are kept by reference, not copied.
	 */
	public Issues(String id, String issuesName, String issuesAnswerA,
			String issuesAnswerB, String issuesAnswerC, String issuesAnswerD,
			Boolean removed, Date createdTime, Date updatedTime) {
		this.id = id;
		this.issuesName = issuesName;
		this.issuesAnswerA = issuesAnswerA;
		this.issuesAnswerB = issuesAnswerB;
		this.issuesAnswerC = issuesAnswerC;
		this.issuesAnswerD = issuesAnswerD;
		this.removed = removed;
		this.createdTime = createdTime;
		this.updatedTime = updatedTime;
	}

	/**
	 * Sets only the id and leaves every other field null.
	 */
	public Issues(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIssuesName() {
		return issuesName;
	}

	public void setIssuesName(String issuesName) {
		this.issuesName = issuesName;
	}

	public String getIssuesAnswerA() {
		return issuesAnswerA;
	}

	public void setIssuesAnswerA(String issuesAnswerA) {
		this.issuesAnswerA = issuesAnswerA;
	}

	public String getIssuesAnswerB() {
		return issuesAnswerB;
	}

	public void setIssuesAnswerB(String issuesAnswerB) {
		this.issuesAnswerB = issuesAnswerB;
	}

	public String getIssuesAnswerC() {
		return issuesAnswerC;
	}

	public void setIssuesAnswerC(String issuesAnswerC) {
		this.issuesAnswerC = issuesAnswerC;
	}

	public String getIssuesAnswerD() {
		return issuesAnswerD;
	}

	public void setIssuesAnswerD(String issuesAnswerD) {
		this.issuesAnswerD = issuesAnswerD;
	}

	/**
	 * Returns the wrapper as stored, possibly null, rather than defaulting to false.
	 */
	public Boolean getRemoved() {
		return removed;
	}

	public void setRemoved(Boolean removed) {
		this.removed = removed;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public Date getUpdatedTime() {
		return updatedTime;
	}

	public void setUpdatedTime(Date updatedTime) {
		this.updatedTime = updatedTime;
	}

}
