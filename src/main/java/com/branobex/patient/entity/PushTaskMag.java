package com.branobex.patient.entity;

/**
 * What a push notification carries: the message's task id, its landing and URL.
 */
public class PushTaskMag {

	private String taskId;
	private String landing;
	private String url;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getLanding() {
		return landing;
	}

	public void setLanding(String landing) {
		this.landing = landing;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
