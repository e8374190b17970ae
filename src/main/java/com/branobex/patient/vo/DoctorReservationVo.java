/*
 * Offers DoctorReservation data in three shapes on top of BaseVo: one item, a flat list, and lists
 * grouped under string keys.
 */
package com.branobex.patient.vo;

import java.util.List;
import java.util.Map;

public class DoctorReservationVo extends BaseVo{

	/**
	 * The three fields are independent; filling the list does not fill the map or the single item,
	 * so a reader must use whichever one was set.
	 */
	private List<DoctorReservation> doctorReservationList;

	private Map<String, List<DoctorReservation>> map;

	private DoctorReservation doctorReservation;


	public DoctorReservation getDoctorReservation() {
		return doctorReservation;
	}

	public void setDoctorReservation(DoctorReservation doctorReservation) {
		this.doctorReservation = doctorReservation;
	}

	public List<DoctorReservation> getDoctorReservationList() {
		return doctorReservationList;
	}

	public void setDoctorReservationList(List<DoctorReservation> doctorReservationList) {
		this.doctorReservationList = doctorReservationList;
	}

	public Map<String, List<DoctorReservation>> getMap() {
		return map;
	}

	public void setMap(Map<String, List<DoctorReservation>> map) {
		this.map = map;
	}






}
