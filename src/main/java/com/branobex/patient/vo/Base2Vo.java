package com.branobex.patient.vo;

/**
 * Answer envelope with a numeric code (10140036 = ok) and a reason.
 */
public class Base2Vo {

	private int code;
	private String reason;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
