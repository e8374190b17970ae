package com.branobex.patient.vo;

import java.util.List;

/**
 * Answer of following a doctor (status) and of the followed doctors' list.
 */
public class FollowVo extends BaseVo {

    private List<DoctorInfoVo> doctorInfoVosList;

    public List<DoctorInfoVo> getDoctorInfoVosList() {
        return doctorInfoVosList;
    }

    public void setDoctorInfoVosList(List<DoctorInfoVo> doctorInfoVosList) {
        this.doctorInfoVosList = doctorInfoVosList;
    }
}
