package com.branobex.patient.entity;

/**
 * User card part of OrderForOrderCard; no field of it is read yet.
 */
public class UserCardBean {
}
