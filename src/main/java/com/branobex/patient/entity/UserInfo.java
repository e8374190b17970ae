package com.branobex.patient.entity;

/**
 * The user's profile as the server keeps it: name, head photo, sex (1 man, 2 woman, 0 unknown), birthday
 * (yyyy-MM-dd), yearly income and home address.
 */
public class UserInfo {

	private String userName;
	private String headPhoto;
	private int sex;
	private String birthday;
	private String annuaLincome;
	private String address;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAnnuaLincome() {
		return annuaLincome;
	}

	public void setAnnuaLincome(String annuaLincome) {
		this.annuaLincome = annuaLincome;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
