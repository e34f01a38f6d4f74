/*
 * Holds the filter and paging arguments for a patient query as plain strings, each stored and
 * returned unchanged by its setter and getter. Nothing here parses, checks or defaults a value, so
 * a field never set stays null, and a caller must supply numbers and dates already formatted as
 * text.
 */
package com.drarodor.hrd.yzj.model;

public class GetPatientPostArgs {
    private String careLevel;
    private String criticalLevel;
    private String deptsOfDoc;
    private String doctorCode;
    /**
     * Kept as text with no format check, and never compared with startDate, so an end before the
     * start is stored as given.
     */
    private String endDate;
    private String inHospitalStatus;
    /**
     * Paging values are strings rather than ints, so a caller converts them: an index of 1 with a
     * size of 20 is stored as "1" and "20", and no range check rejects zero or negative text.
     */
    private String pageIndex;
    private String pageSize;
    private String patientAreaCode;
    private String patientName;
    private String startDate;
    private String visitId;

    public String getCareLevel() {
        return this.careLevel;
    }

    public String getCriticalLevel() {
        return this.criticalLevel;
    }

    public String getDeptsOfDoc() {
        return this.deptsOfDoc;
    }

    public String getDoctorCode() {
        return this.doctorCode;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public String getInHospitalStatus() {
        return this.inHospitalStatus;
    }

    public String getPageIndex() {
        return this.pageIndex;
    }

    public String getPageSize() {
        return this.pageSize;
    }

    public String getPatientAreaCode() {
        return this.patientAreaCode;
    }

    public String getPatientName() {
        return this.patientName;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public String getVisitId() {
        return this.visitId;
    }

    public void setCareLevel(String careLevel) {
        this.careLevel = careLevel;
    }

    public void setCriticalLevel(String criticalLevel) {
        this.criticalLevel = criticalLevel;
    }

    public void setDeptsOfDoc(String deptsOfDoc) {
        this.deptsOfDoc = deptsOfDoc;
    }

    public void setDoctorCode(String doctorCode) {
        this.doctorCode = doctorCode;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setInHospitalStatus(String inHospitalStatus) {
        this.inHospitalStatus = inHospitalStatus;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setPatientAreaCode(String patientAreaCode) {
        this.patientAreaCode = patientAreaCode;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }
}
