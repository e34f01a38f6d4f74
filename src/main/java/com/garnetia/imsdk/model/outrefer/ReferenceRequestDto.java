/*
 * Holds three strings, name, patientId and herenId, each set and read through plain accessors with
 * no checks, so all three stay null until set.
 */
package com.garnetia.imsdk.model.outrefer;

public class ReferenceRequestDto {
    private String name;
    private String patientId;
    private String herenId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getHerenId() {
        return herenId;
    }

    public void setHerenId(String herenId) {
        this.herenId = herenId;
    }
}
