/*
 * Extends BaseVo, so status, code and orderId come with the priced order and the discount;
 * discountAmount is BigDecimal to keep money exact.
 */
package com.branobex.patient.vo;

import com.branobex.patient.entity.Order;

import java.math.BigDecimal;

/**
 * Answer to a price calculation: the order and the discount.
 */
public class PayVo extends BaseVo {

	private Order order;
	private BigDecimal discountAmount;

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public BigDecimal getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(BigDecimal discountAmount) {
		this.discountAmount = discountAmount;
	}
}
