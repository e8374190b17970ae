package com.branobex.patient.vo;

import com.branobex.patient.entity.DoctorInfo;

/**
 * A followed doctor: the doctor's data, with department, hospital and job title sent as names
 * in the *Id fields, and whether the doctor can still be booked.
 */
public class DoctorInfoVo extends DoctorInfo {

    private String departmentsId;
    private String hospitalId;
    private String jobtitleId;
    private boolean subscribe;

    public String getDepartmentsId() {
        return departmentsId;
    }

    public void setDepartmentsId(String departmentsId) {
        this.departmentsId = departmentsId;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getJobtitleId() {
        return jobtitleId;
    }

    public void setJobtitleId(String jobtitleId) {
        this.jobtitleId = jobtitleId;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }
}
