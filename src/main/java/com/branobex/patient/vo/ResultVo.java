/*
 * Carries a num string, a join_url string and an int videoMethod on top of BaseVo; videoMethod
 * reads 0 when never set.
 */
package com.branobex.patient.vo;

public class ResultVo extends BaseVo{

	private String num;
	private String join_url;
	private int videoMethod;	

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getJoin_url() {
		return join_url;
	}

	public void setJoin_url(String join_url) {
		this.join_url = join_url;
	}

	public int getVideoMethod() {
		return videoMethod;
	}

	public void setVideoMethod(int videoMethod) {
		this.videoMethod = videoMethod;
	}
}
