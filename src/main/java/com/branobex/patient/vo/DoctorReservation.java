package com.branobex.patient.vo;

/** One of a doctor's bookable time slots, as the reservation lists hold them: the slot of AppointmentVo. */
public class DoctorReservation extends AppointmentVo {
}
