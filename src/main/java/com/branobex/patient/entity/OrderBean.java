/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.branobex.patient.entity;

public class OrderBean {
}
