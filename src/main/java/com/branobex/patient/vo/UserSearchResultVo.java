/*
 * Holds one search result: doctor info, hospital and department names, job title, an activity,
 * three int flags (recommend, stop-service, family) and a subscribe flag. It can also carry a
 * nested list of further results of the same type. It only stores state through getters and
 * setters, and toString reports part of it.
 */
package com.branobex.patient.vo;

import com.branobex.patient.entity.DoctorInfo;
import com.branobex.patient.entity.FirstActivity;

import java.util.List;

public class UserSearchResultVo{
    private FirstActivity activity;

    /**
     * Both flags are ints even though they are read through is-prefixed methods, so callers get a
     * number rather than a boolean, and the setters drop the "is" prefix.
     */
    private int isRecommend;
    private int isStopService;

    public int isRecommend() {
        return isRecommend;
    }

    public void setRecommend(int recommend) {
        isRecommend = recommend;
    }

    public int isStopService() {
        return isStopService;
    }

    public void setStopService(int stopService) {
        isStopService = stopService;
    }

    public int getIsFamily() {
        return isFamily;
    }

    public void setIsFamily(int isFamily) {
        this.isFamily = isFamily;
    }

    private int isFamily;

    public FirstActivity getActivity() {
        return activity;
    }

    public void setActivity(FirstActivity activity) {
        this.activity = activity;
    }

    public String getJobtitle() {
        return jobtitle;
    }

    public void setJobtitle(String jobtitle) {
        this.jobtitle = jobtitle;
    }

    private String jobtitle;
    private DoctorInfo doctorInfo;

    public DoctorInfo getDoctorInfo() {
        return doctorInfo;
    }

    public void setDoctorInfo(DoctorInfo doctorInfo) {
        this.doctorInfo = doctorInfo;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    private String hospitalName;
    private String departName;

    public boolean isSubscribeStatus() {
        return subscribeStatus;
    }

    public void setSubscribeStatus(boolean subscribeStatus) {
        this.subscribeStatus = subscribeStatus;
    }

    /**
     * The list holds results of this same type, so one instance can act as a container that
     * carries a whole page of results.
     */
    public List<UserSearchResultVo> getResultVos() {

        return resultVos;
    }

    public void setResultVos(List<UserSearchResultVo> resultVos) {
        this.resultVos = resultVos;
    }

    private List<UserSearchResultVo> resultVos;
    /**
     * Stays false until a caller sets it.
     */
    private boolean subscribeStatus = false;


    @Override
    public String toString() {
        // Reports the list, doctor, hospital, department, job title and subscribe flag; the
        // activity and the three int flags are left out.
        return "UserSearchResultVo [resultVos=" + resultVos + ", doctorInfo="
                + doctorInfo + ", hospitalName=" + hospitalName
                + ", departName=" + departName + ", jobtitle=" + jobtitle + ", subscribeStatus="
                + subscribeStatus + "]";
    }
}
