package com.branobex.patient.entity;

/**
 * The server's answer to creating a reward order or adding a relative: a code ("200" on success) and a
 * message (the reward order's number, or the text to show).
 */
public class DashangOrder {

	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
