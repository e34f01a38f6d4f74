/*
 * Base request bean with a patient's name, ID card number, cellphone and a herenId, extended by
 * OutsideRequestDto and ShareCaseRequestDto.
 */
package com.garnetia.imsdk.model.outrefer;

public class CommonRequestDto {
    /**
     * These fields are public as well as having accessors; ShareCaseRequestDto.toString reads
     * patientName and idCard directly.
     */
    public String patientName;
    public String idCard;
    public String cellphone;

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String herenId;

    public String getHerenId() {
        return herenId;
    }

    public void setHerenId(String herenId) {
        this.herenId = herenId;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }
}
