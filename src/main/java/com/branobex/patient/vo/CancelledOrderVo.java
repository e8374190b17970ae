/*
 * Holds one cancelled order in three parts: its own fields (id, times, payment and refund details
 * and states), the order's doctor and visit in OrderBean, and the user's bank card in
 * CancelOrderRefund. Both nested classes are static, so they are made without an outer instance,
 * and every value is stored as given with no checks.
 */
package com.branobex.patient.vo;

/**
 * One cancelled order of the user (取消/退款 tab): the order's doctor and time, how it was paid and is refunded,
 * the audit state of the refund (1 in progress, 2 refunded) and the bank card the user gave for it, if any.
 */
public class CancelledOrderVo {

	/**
	 * The order id is kept as text and is never parsed here.
	 */
	private String orderId;
	/**
	 * Kept as a string, as is every time in this class; nothing here parses them.
	 */
	private String createTime;
	/**
	 * Named conditon, as are its getter and setter.
	 */
	private String conditon;
	private String payType;
	private String refundType;
	/**
	 * Held as a string, not as BigDecimal like the amounts in AccountVo or PayVo, so any
	 * arithmetic on it needs parsing first.
	 */
	private String refundPrice;
	private int restitutionType;
	/**
	 * Primitive int, so an unset status reads 0, which is neither of the two documented states.
	 */
	private int auditStatus;
	private OrderBean orderBean;
	/**
	 * Null when the user gave no card, so callers must check it before reading the bank fields.
	 */
	private CancelOrderRefund cancelOrderRefund;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getConditon() {
		return conditon;
	}

	public void setConditon(String conditon) {
		this.conditon = conditon;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getRefundType() {
		return refundType;
	}

	public void setRefundType(String refundType) {
		this.refundType = refundType;
	}

	public String getRefundPrice() {
		return refundPrice;
	}

	public void setRefundPrice(String refundPrice) {
		this.refundPrice = refundPrice;
	}

	public int getRestitutionType() {
		return restitutionType;
	}

	public void setRestitutionType(int restitutionType) {
		this.restitutionType = restitutionType;
	}

	public int getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(int auditStatus) {
		this.auditStatus = auditStatus;
	}

	public OrderBean getOrderBean() {
		return orderBean;
	}

	public void setOrderBean(OrderBean orderBean) {
		this.orderBean = orderBean;
	}

	public CancelOrderRefund getCancelOrderRefund() {
		return cancelOrderRefund;
	}

	public void setCancelOrderRefund(CancelOrderRefund cancelOrderRefund) {
		this.cancelOrderRefund = cancelOrderRefund;
	}

	/** The cancelled order's doctor and visit time. */
	public static class OrderBean {
		private String headPicture;
		private String realName;
		private String jobName;
		private String hosName;
		private String departName;
		/**
		 * time is kept apart from startTime and endTime; all three are strings, each filled on its
		 * own.
		 */
		private String time;
		private String startTime;
		private String endTime;

		public String getHeadPicture() {
			return headPicture;
		}

		public void setHeadPicture(String headPicture) {
			this.headPicture = headPicture;
		}

		public String getRealName() {
			return realName;
		}

		public void setRealName(String realName) {
			this.realName = realName;
		}

		public String getJobName() {
			return jobName;
		}

		public void setJobName(String jobName) {
			this.jobName = jobName;
		}

		public String getHosName() {
			return hosName;
		}

		public void setHosName(String hosName) {
			this.hosName = hosName;
		}

		public String getDepartName() {
			return departName;
		}

		public void setDepartName(String departName) {
			this.departName = departName;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}
	}

	/** The bank card the user gave for a refund that could not go back the way it was paid. */
	public static class CancelOrderRefund {
		private String bankName;
		/**
		 * The card number is kept as a string, so leading zeros and long numbers survive
		 * untouched.
		 */
		private String bankNo;
		private String bankRegister;
		/**
		 * The four bank fields are set independently; none of them is checked or required here.
		 */
		private String bankAddress;

		public String getBankName() {
			return bankName;
		}

		public void setBankName(String bankName) {
			this.bankName = bankName;
		}

		public String getBankNo() {
			return bankNo;
		}

		public void setBankNo(String bankNo) {
			this.bankNo = bankNo;
		}

		public String getBankRegister() {
			return bankRegister;
		}

		public void setBankRegister(String bankRegister) {
			this.bankRegister = bankRegister;
		}

		public String getBankAddress() {
			return bankAddress;
		}

		public void setBankAddress(String bankAddress) {
			this.bankAddress = bankAddress;
		}
	}
}
