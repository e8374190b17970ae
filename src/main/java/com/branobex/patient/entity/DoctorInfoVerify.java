package com.branobex.patient.entity;

/**
 * A doctor's verification data; nothing reads a field of it yet.
 */
public class DoctorInfoVerify {
}
