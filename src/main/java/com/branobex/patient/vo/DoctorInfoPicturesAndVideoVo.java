/*
 * Returns a doctor's attachments as one list of DoctorAttachment on top of BaseVo; the setter
 * keeps the caller's list reference, so later changes to that list show through.
 */
package com.branobex.patient.vo;

import com.branobex.patient.entity.DoctorAttachment;

import java.util.List;

public class DoctorInfoPicturesAndVideoVo extends BaseVo {
	
	
	private List<DoctorAttachment> doctorAttachments;

	public List<DoctorAttachment> getDoctorAttachments() {
		return doctorAttachments;
	}

	public void setDoctorAttachments(List<DoctorAttachment> doctorAttachments) {
		this.doctorAttachments = doctorAttachments;
	}

	
	
	
}
