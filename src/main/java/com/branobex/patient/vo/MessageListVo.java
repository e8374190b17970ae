/*
 * Wraps a list of MessageVo entries on top of BaseVo, stored by reference as given.
 */
package com.branobex.patient.vo;

import java.util.List;

public class MessageListVo extends BaseVo {

	private List<MessageVo> message;

	public List<MessageVo> getMessage() {
		return message;
	}

	public void setMessage(List<MessageVo> message) {
		this.message = message;
	}

}
