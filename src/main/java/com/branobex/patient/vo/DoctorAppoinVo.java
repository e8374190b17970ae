/*
 * Pairs a yera string with a list of DoctorReservation items on top of BaseVo; both stay null
 * until set.
 */
package com.branobex.patient.vo;

import java.util.List;

public class DoctorAppoinVo extends BaseVo{
	
	/**
	 * yera is free text here; nothing in this class parses or checks it.
	 */
	private String yera;
	
	private List<DoctorReservation> doctorReservationList;

	public String getYera() {
		return yera;
	}

	public void setYera(String yera) {
		this.yera = yera;
	}

	public List<DoctorReservation> getDoctorReservationList() {
		return doctorReservationList;
	}

	public void setDoctorReservationList(List<DoctorReservation> doctorReservationList) {
		this.doctorReservationList = doctorReservationList;
	}

}
