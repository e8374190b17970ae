package com.branobex.patient.entity;

/**
 * Card use record part of OrderForOrderCard; no field of it is read yet.
 */
public class UserCardRecordBean {
}
