/*
 * Wraps a list of Banner entities as its message, extending Base2Vo rather than BaseVo.
 */
package com.branobex.patient.vo;

import com.branobex.patient.entity.Banner;

import java.util.List;

public class BannerVo extends Base2Vo{
	
	/**
	 * 私有数据字段
	 */
	private List<Banner> message;

	public List<Banner> getMessage() {
		return message;
	}

	public void setMessage(List<Banner> message) {
		this.message = message;
	}
	
	
}
