package com.branobex.patient.entity;

/**
 * The order of a doctor's page answer (DoctorInfoContentVo.order); the same order record.
 */
public class OrderT extends Order {
}
