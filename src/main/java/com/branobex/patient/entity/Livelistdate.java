/*
 * Holds one live stream's list data as a bean with no logic: fifteen fields, thirteen strings and
 * two Dates, each with a one-line getter and setter.
 */
package com.branobex.patient.entity;

import java.util.Date;

/**
 * One doctor's live stream in the list: the doctor, the topic, the times, its status (0 coming, 1 live, 2 ended) and
 * the live room to enter.
 */
public class Livelistdate {
	private String liveId;
	/**
	 * A separate key from liveId; neither is derived from the other here.
	 */
	private String roomKey;
	private String title;
	private String subject;
	private String doctorId;
	private String warmDoctorId;
	private String doctorType;
	/**
	 * The doctor fields are texts of their own, independent of doctorId; nothing here keeps them
	 * in step with it.
	 */
	private String doctorName;
	private String doctorTitleName;
	private String facultyName;
	private String hospitalName;
	private String headImg;
	/**
	 * A string, so the codes 0, 1 and 2 are held as "0", "1" and "2"; compare with
	 * "1".equals(liveStatus) and the like, which copes with null, rather than ==.
	 */
	private String liveStatus;
	/**
	 * Date objects are returned as stored, so mutating one through a getter changes this entry;
	 * nothing checks that beginTime precedes endTime.
	 */
	private Date beginTime;
	private Date endTime;

	public String getLiveId() { return liveId; }
	public void setLiveId(String liveId) { this.liveId = liveId; }
	public String getRoomKey() { return roomKey; }
	public void setRoomKey(String roomKey) { this.roomKey = roomKey; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }
	public String getDoctorId() { return doctorId; }
	public void setDoctorId(String doctorId) { this.doctorId = doctorId; }
	public String getWarmDoctorId() { return warmDoctorId; }
	public void setWarmDoctorId(String warmDoctorId) { this.warmDoctorId = warmDoctorId; }
	public String getDoctorType() { return doctorType; }
	public void setDoctorType(String doctorType) { this.doctorType = doctorType; }
	public String getDoctorName() { return doctorName; }
	public void setDoctorName(String doctorName) { this.doctorName = doctorName; }
	public String getDoctorTitleName() { return doctorTitleName; }
	public void setDoctorTitleName(String doctorTitleName) { this.doctorTitleName = doctorTitleName; }
	public String getFacultyName() { return facultyName; }
	public void setFacultyName(String facultyName) { this.facultyName = facultyName; }
	public String getHospitalName() { return hospitalName; }
	public void setHospitalName(String hospitalName) { this.hospitalName = hospitalName; }
	public String getHeadImg() { return headImg; }
	public void setHeadImg(String headImg) { this.headImg = headImg; }
	public String getLiveStatus() { return liveStatus; }
	public void setLiveStatus(String liveStatus) { this.liveStatus = liveStatus; }
	public Date getBeginTime() { return beginTime; }
	public void setBeginTime(Date beginTime) { this.beginTime = beginTime; }
	public Date getEndTime() { return endTime; }
	public void setEndTime(Date endTime) { this.endTime = endTime; }
}
