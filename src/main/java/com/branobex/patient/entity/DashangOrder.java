package com.branobex.patient.entity;

/**
 * Server answer to a reward (打赏) order or a relative added to an order: code "200" on success, message the order id.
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
