/*
 * Wraps a single DoctorInfoVerify record on top of BaseVo; the field stays null until
 * setDoctorInfoVerify is called.
 */
package com.branobex.patient.vo;

import com.branobex.patient.entity.DoctorInfoVerify;

public class DoctorInfoVerifyVo extends BaseVo{

	/**
	 * 
	 * 私有数据
	 * 
	 * */

	private DoctorInfoVerify doctorInfoVerify;

	public DoctorInfoVerify getDoctorInfoVerify() {
		return doctorInfoVerify;
	}

	public void setDoctorInfoVerify(DoctorInfoVerify doctorInfoVerify) {
		this.doctorInfoVerify = doctorInfoVerify;
	}



}
