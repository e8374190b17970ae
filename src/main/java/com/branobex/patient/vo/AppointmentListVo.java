/*
 * Holds one doctor's slots as AppointmentVo objects; the list stays null until set, so an absent
 * list differs from an empty one.
 */
package com.branobex.patient.vo;

import java.util.List;

/**
 * Free time slots of a doctor.
 */
public class AppointmentListVo {

	private List<AppointmentVo> appointmentVos;

	public List<AppointmentVo> getAppointmentVos() {
		return appointmentVos;
	}

	public void setAppointmentVos(List<AppointmentVo> appointmentVos) {
		this.appointmentVos = appointmentVos;
	}
}
