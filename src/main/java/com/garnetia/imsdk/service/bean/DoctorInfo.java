/*
 * Holds three strings, the department, hospital and title names, each behind a plain getter and
 * setter, with no validation and no link to DemographicUser's fields of the same names.
 */
package com.garnetia.imsdk.service.bean;

public class DoctorInfo {
    private String departmentName;

    private String hospitalName;

    private String titleName;

    public String getDepartmentName() {
        return departmentName;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;

    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }
}
