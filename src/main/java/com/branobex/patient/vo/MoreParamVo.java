/*
 * Extends Base2Vo, so each answer brings code and reason together with the BasicParam list in
 * message, which stays null until set.
 */
package com.branobex.patient.vo;

import com.branobex.patient.entity.BasicParam;

import java.util.List;

/**
 * Operation parameter list.
 */
public class MoreParamVo extends Base2Vo {

	private List<BasicParam> message;

	public List<BasicParam> getMessage() {
		return message;
	}

	public void setMessage(List<BasicParam> message) {
		this.message = message;
	}
}
