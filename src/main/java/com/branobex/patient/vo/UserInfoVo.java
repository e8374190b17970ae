package com.branobex.patient.vo;

import com.branobex.patient.entity.UserInfo;

/**
 * Server answer with the user's profile (message) and the phone the user logs in with.
 */
public class UserInfoVo {

	private UserInfo message;
	private String phone;

	public UserInfo getMessage() {
		return message;
	}

	public void setMessage(UserInfo message) {
		this.message = message;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
