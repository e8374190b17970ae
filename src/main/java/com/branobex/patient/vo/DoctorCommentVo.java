/*
 * Holds an ArrayList of DoctorComment and extends no base class, so it carries no BaseVo fields.
 */
package com.branobex.patient.vo;

import com.branobex.patient.entity.DoctorComment;

import java.util.ArrayList;

public class DoctorCommentVo {
	
	private ArrayList<DoctorComment> list;

	public ArrayList<DoctorComment> getList() {
		return list;
	}

	public void setList(ArrayList<DoctorComment> list) {
		this.list = list;
	}
	
	

}
