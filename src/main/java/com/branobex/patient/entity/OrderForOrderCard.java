/*
 * Groups one OrderCardBean, one UserCardBean and one UserCardRecordBean behind getters and
 * setters, with no logic linking them.
 */
package com.branobex.patient.entity;

public class OrderForOrderCard {

  /**
   * All three references are null until set, and each setter replaces one reference without
   * touching the others.
   */
  private OrderCardBean orderCardBean;
  private UserCardBean userCardBean;
  private UserCardRecordBean userCardRecordBean;

  public OrderCardBean getOrderCardBean() {
    return orderCardBean;
  }

  public void setOrderCardBean(OrderCardBean orderCardBean) {
    this.orderCardBean = orderCardBean;
  }

  public UserCardBean getUserCardBean() {
    return userCardBean;
  }

  public void setUserCardBean(UserCardBean userCardBean) {
    this.userCardBean = userCardBean;
  }

  public UserCardRecordBean getUserCardRecordBean() {
    return userCardRecordBean;
  }

  public void setUserCardRecordBean(UserCardRecordBean userCardRecordBean) {
    this.userCardRecordBean = userCardRecordBean;
  }
}
