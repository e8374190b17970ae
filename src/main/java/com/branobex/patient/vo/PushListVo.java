package com.branobex.patient.vo;

import com.branobex.patient.entity.PushLogBean;
import com.branobex.patient.entity.PushTask;

/**
 * One message of the user's message list: the message (bean) and whether the user read it (logBean).
 */
public class PushListVo {

	private PushTask bean;
	private PushLogBean logBean;

	public PushTask getBean() {
		return bean;
	}

	public void setBean(PushTask bean) {
		this.bean = bean;
	}

	public PushLogBean getLogBean() {
		return logBean;
	}

	public void setLogBean(PushLogBean logBean) {
		this.logBean = logBean;
	}
}
