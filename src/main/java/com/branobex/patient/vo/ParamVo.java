package com.branobex.patient.vo;

/**
 * Answer carrying one string value in message.
 */
public class ParamVo {

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
