package com.branobex.patient.vo;

/**
 * Answer to registration; code "200" on success.
 */
public class RegisterVo {

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
