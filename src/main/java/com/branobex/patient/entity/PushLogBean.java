package com.branobex.patient.entity;

/**
 * The user's record of a message: isRead "0" unread, "1" read; unReadCount, the user's unread messages in all (push extras).
 */
public class PushLogBean {

	private String isRead;
	private int unReadCount;

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}
}
