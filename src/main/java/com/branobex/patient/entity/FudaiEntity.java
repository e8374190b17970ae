package com.branobex.patient.entity;

/**
 * A lucky bag (福袋) of mine: when I got it, how many friends have claimed from it, and whether it has expired ("Y").
 */
public class FudaiEntity {

	private String id;
	private long createTime;
	private int getCount;
	private String failure;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getGetCount() {
		return getCount;
	}

	public void setGetCount(int getCount) {
		this.getCount = getCount;
	}

	public String getFailure() {
		return failure;
	}

	public void setFailure(String failure) {
		this.failure = failure;
	}
}
