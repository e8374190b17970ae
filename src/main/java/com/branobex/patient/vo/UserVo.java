/*
 * Extends BaseVo with a msmCode string and a User entity, both held as plain fields behind getter
 * and setter pairs.
 */
package com.branobex.patient.vo;

import com.branobex.patient.entity.User;

public class UserVo extends BaseVo {
	private String msmCode;

	public String getMsmCode() {
		return msmCode;
	}

	public void setMsmCode(String msmCode) {
		this.msmCode = msmCode;
	}

	private User user;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
