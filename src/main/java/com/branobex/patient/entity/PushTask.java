/*
 * Holds one pushed message as plain mutable fields with a getter and setter each; no field is
 * checked or converted, so every value stays null until set.
 */
package com.branobex.patient.entity;

/**
 * A message the clinic sent the user (a push task): title, subtitle, picture, time, the button's text and where it leads (landing, pathUrl).
 */
public class PushTask {

	/**
	 * PushTaskMag carries taskId, landing and url, which match taskId, landing and pathUrl here;
	 * id is a separate field.
	 */
	private String id;
	private String taskId;
	private String title;
	private String viceTitle;
	private String imageUrl;
	/**
	 * pushTime is kept as text and never parsed here, so whatever format the source sends passes
	 * through unchanged.
	 */
	private String pushTime;
	private String btnContent;
	private String landing;
	private String pathUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getViceTitle() {
		return viceTitle;
	}

	public void setViceTitle(String viceTitle) {
		this.viceTitle = viceTitle;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPushTime() {
		return pushTime;
	}

	public void setPushTime(String pushTime) {
		this.pushTime = pushTime;
	}

	public String getBtnContent() {
		return btnContent;
	}

	public void setBtnContent(String btnContent) {
		this.btnContent = btnContent;
	}

	public String getLanding() {
		return landing;
	}

	public void setLanding(String landing) {
		this.landing = landing;
	}

	public String getPathUrl() {
		return pathUrl;
	}

	public void setPathUrl(String pathUrl) {
		this.pathUrl = pathUrl;
	}
}
