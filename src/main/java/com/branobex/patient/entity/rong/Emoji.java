package com.branobex.patient.entity.rong;

/** One emoji of the chat's emoji panel, by its Unicode code point. */
public class Emoji {
	private final int code;

	public Emoji(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
