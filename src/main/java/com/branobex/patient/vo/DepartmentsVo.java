/*
 * Pairs a Departments entity with two display strings for the home page tile; the class only
 * stores them, so a missing picture path or English name stays null.
 */
package com.branobex.patient.vo;

import com.branobex.patient.entity.Departments;

/**
 * A department tile of the home page: the department, its picture and English name.
 */
public class DepartmentsVo {

    /**
     * The field is named doctorDepartment while its type is Departments; the getter and setter
     * follow the field name.
     */
    private Departments doctorDepartment;
    private String imgPath;
    private String departmentEnglish;

    public Departments getDoctorDepartment() {
        return doctorDepartment;
    }

    public void setDoctorDepartment(Departments doctorDepartment) {
        this.doctorDepartment = doctorDepartment;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getDepartmentEnglish() {
        return departmentEnglish;
    }

    public void setDepartmentEnglish(String departmentEnglish) {
        this.departmentEnglish = departmentEnglish;
    }
}
