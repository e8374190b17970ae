/*
 * Bundles a patient with a medical record and its image attachments, a doctor schedule, a
 * subscription count and an OrderT on top of BaseVo. The fields are independent and unchecked, and
 * each stays null or 0 until its setter runs.
 */
package com.branobex.patient.vo;

import com.branobex.patient.entity.DoctorSchedule;
import com.branobex.patient.entity.MedicalAttachment;
import com.branobex.patient.entity.MedicalRecord;
import com.branobex.patient.entity.OrderT;
import com.branobex.patient.entity.Patient;

import java.util.List;

public class PatientsInfoVo extends BaseVo {
	
	
	/**就诊人信息**/
	private Patient patient;
	/**病历记录信息**/
	private MedicalRecord medicalRecord;
	/**图片信息**/
	private List<MedicalAttachment> listMedicAtt;

	
	private DoctorSchedule doctorSchedule;
	
	/**
	 * Field name is capitalized; the setter assigns it without this because its parameter,
	 * subscribesCount, differs in case, and the getter returns 0 when it was never set.
	 */
	private long SubscribesCount;
	
	/**
	 * Public as well as having a getter and setter, so code may write orderT directly and bypass
	 * setOrderT; both routes reach the same field.
	 */
	public OrderT orderT;

	/**
	 * @return the patient
	 */
	public Patient getPatient() {
		return patient;
	}

	/**
	 * @param patient the patient to set
	 */
	public void setPatient(Patient patient) {
		this.patient = patient;
	}

	/**
	 * @return the medicalRecord
	 */
	public MedicalRecord getMedicalRecord() {
		return medicalRecord;
	}

	/**
	 * @param medicalRecord the medicalRecord to set
	 */
	public void setMedicalRecord(MedicalRecord medicalRecord) {
		this.medicalRecord = medicalRecord;
	}

	/**
	 * @return the listMedicAtt
	 */
	public List<MedicalAttachment> getListMedicAtt() {
		return listMedicAtt;
	}

	/**
	 * @param listMedicAtt the listMedicAtt to set
	 */
	public void setListMedicAtt(List<MedicalAttachment> listMedicAtt) {
		this.listMedicAtt = listMedicAtt;
	}

	public DoctorSchedule getDoctorSchedule() {
		return doctorSchedule;
	}

	public void setDoctorSchedule(DoctorSchedule doctorSchedule) {
		this.doctorSchedule = doctorSchedule;
	}

	public long getSubscribesCount() {
		return SubscribesCount;
	}

	public void setSubscribesCount(long subscribesCount) {
		SubscribesCount = subscribesCount;
	}

	public OrderT getOrderT() {
		return orderT;
	}

	public void setOrderT(OrderT orderT) {
		this.orderT = orderT;
	}

}
