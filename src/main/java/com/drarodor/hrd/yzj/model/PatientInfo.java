/*
 * Carries one patient's record as text fields, each written by its setter and read back by its
 * getter without parsing or checks. Age, bed number and admission date are all strings, so sorting
 * or arithmetic on them needs conversion first, and any field left unset reads as null.
 */
package com.drarodor.hrd.yzj.model;

public class PatientInfo {
    /**
     * Date kept as the text supplied; no format is enforced, so ordering records by it depends on
     * the sender's format.
     */
    private String admissionDate;
    /**
     * Stored as text, so "9" sorts after "10" in a plain string comparison; convert to a number
     * before comparing ages.
     */
    private String age;
    private String bedNo;
    private String careLevel;
    private String criticalLevel;
    private String departmentCode;
    private String idCard;
    private String name;
    private String patientId;
    private String patientPhone;
    private String sex;
    /**
     * Both this visitId and the one in GetPatientPostArgs are strings, so a value read here can be
     * passed to setVisitId there unchanged.
     */
    private String visitId;

    public String getAdmissionDate() {
        return this.admissionDate;
    }

    public String getAge() {
        return this.age;
    }

    public String getBedNo() {
        return this.bedNo;
    }

    public String getCareLevel() {
        return this.careLevel;
    }

    public String getCriticalLevel() {
        return this.criticalLevel;
    }

    public String getDepartmentCode() {
        return this.departmentCode;
    }

    public String getIdCard() {
        return this.idCard;
    }

    public String getName() {
        return this.name;
    }

    public String getPatientId() {
        return this.patientId;
    }

    public String getPatientPhone() {
        return this.patientPhone;
    }

    public String getSex() {
        return this.sex;
    }

    public String getVisitId() {
        return this.visitId;
    }

    public void setAdmissionDate(String admissionDate) {
        this.admissionDate = admissionDate;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setBedNo(String bedNo) {
        this.bedNo = bedNo;
    }

    public void setCareLevel(String careLevel) {
        this.careLevel = careLevel;
    }

    public void setCriticalLevel(String criticalLevel) {
        this.criticalLevel = criticalLevel;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setPatientPhone(String patientPhone) {
        this.patientPhone = patientPhone;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }
}
