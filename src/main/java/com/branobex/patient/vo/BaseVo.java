package com.branobex.patient.vo;

/**
 * Answer envelope: status, numeric code and the order id where one was made.
 */
public class BaseVo {

	private boolean status;
	private int code;
	private String orderId;

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
