/*
 * All four fields are strings, stored and returned unchanged; nothing here parses the times or the
 * day number, so callers must.
 */
package com.branobex.patient.vo;

/**
 * One free time slot; times are "yyyy-MM-dd HH:mm:ss.S" strings, weeks 1 (Sunday) to 7.
 */
public class AppointmentVo {

	private String doctorScheduleId;
	/**
	 * Spelled starTime, as are its getter and setter; renaming any of them changes the bean
	 * property name.
	 */
	private String starTime;
	private String endTime;
	private String weeks;

	public String getDoctorScheduleId() {
		return doctorScheduleId;
	}

	public void setDoctorScheduleId(String doctorScheduleId) {
		this.doctorScheduleId = doctorScheduleId;
	}

	public String getStarTime() {
		return starTime;
	}

	public void setStarTime(String starTime) {
		this.starTime = starTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getWeeks() {
		return weeks;
	}

	public void setWeeks(String weeks) {
		this.weeks = weeks;
	}
}
