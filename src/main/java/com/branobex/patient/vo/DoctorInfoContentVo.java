/*
 * Gathers what is shown about one doctor into a single BaseVo response: the profile, resume,
 * verification record, an OrderT, department, hospital and job title names, a FirstActivity and
 * two per-user flags. Each field is set on its own, so any part left unset stays null, or 0 and
 * false for the primitives.
 */
package com.branobex.patient.vo;

import com.branobex.patient.entity.DoctorInfo;
import com.branobex.patient.entity.DoctorInfoVerify;
import com.branobex.patient.entity.DoctorResume;
import com.branobex.patient.entity.FirstActivity;
import com.branobex.patient.entity.OrderT;

/**
 * 医生信息详情
 * */
public class DoctorInfoContentVo extends BaseVo {

	/**
	 * Unlike userIsFollow, this flag is an int, so callers compare numbers; it reads 0 when never
	 * set.
	 */
	private int isFamily;

	private DoctorInfo doctorInfo;

	private DoctorResume doctorResume;

	private DoctorInfoVerify doctorInfoVerify;

	/**
	 * Its getter is isUserIsFollow, so under JavaBeans naming the property is userIsFollow.
	 */
	private boolean userIsFollow;

	private OrderT order;

	/**
	 * Names are kept as plain strings beside doctorInfo; nothing here keeps them in step with it.
	 */
	private String departName;

	private String hospitalName;

	private String jobtitleName;

	private FirstActivity activity;

	public int getIsFamily() {
		return isFamily;
	}

	public void setIsFamily(int isFamily) {
		this.isFamily = isFamily;
	}

	public FirstActivity getActivity() {
		return activity;
	}

	public void setActivity(FirstActivity activity) {
		this.activity = activity;
	}

	public DoctorResume getDoctorResume() {
		return doctorResume;
	}

	public void setDoctorResume(DoctorResume doctorResume) {
		this.doctorResume = doctorResume;
	}

	public DoctorInfoVerify getDoctorInfoVerify() {
		return doctorInfoVerify;
	}

	public void setDoctorInfoVerify(DoctorInfoVerify doctorInfoVerify) {
		this.doctorInfoVerify = doctorInfoVerify;
	}

	public DoctorInfo getDoctorInfo() {
		return doctorInfo;
	}

	public void setDoctorInfo(DoctorInfo doctorInfo) {
		this.doctorInfo = doctorInfo;
	}

	public boolean isUserIsFollow() {
		return userIsFollow;
	}

	public void setUserIsFollow(boolean userIsFollow) {
		this.userIsFollow = userIsFollow;
	}

	public OrderT getOrder() {
		return order;
	}

	public void setOrder(OrderT order) {
		this.order = order;
	}

	public String getDepartName() {
		return departName;
	}

	public void setDepartName(String departName) {
		this.departName = departName;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getJobtitleName() {
		return jobtitleName;
	}

	public void setJobtitleName(String jobtitleName) {
		this.jobtitleName = jobtitleName;
	}

}
