/*
 * Carries a string content and an AlipayParams object on top of what AbstractMessage provides; the
 * setters store the given references as they are.
 */
package com.branobex.patient.vo;

import com.branobex.patient.entity.AlipayParams;

public class AliPayParamVo extends AbstractMessage{
	
	/**
	 * 私有数据字段
	 */
	private String content;

	private AlipayParams vo;
	

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public AlipayParams getVo() {
		return vo;
	}

	public void setVo(AlipayParams vo) {
		this.vo = vo;
	}


}
