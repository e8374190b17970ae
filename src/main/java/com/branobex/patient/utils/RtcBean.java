package com.branobex.patient.utils;

/**
 * One remote user of the RTC room: their TRTC user id and the name shown for them.
 */
public class RtcBean {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
