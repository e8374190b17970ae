package com.branobex.patient.vo;

/**
 * Emergency contact phone of the user; code 200 when found.
 */
public class UserPc {

	private int code;
	private String phone;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
