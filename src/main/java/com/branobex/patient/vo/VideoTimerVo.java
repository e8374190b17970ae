package com.branobex.patient.vo;

/**
 * Reply of the video-state report: message tells whether the call's timer is to run.
 */
public class VideoTimerVo {
	private int code;
	private boolean message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public boolean getMessage() {
		return message;
	}

	public void setMessage(boolean message) {
		this.message = message;
	}
}
