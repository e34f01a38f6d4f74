/*
 * Wraps one PatientModelData object behind a getter and setter; it is null until setData runs.
 */
package com.drarodor.hrd.yzj.model;

public class GetPatientModel {
    private PatientModelData data;

    public PatientModelData getData() {
        return this.data;
    }

    public void setData(PatientModelData data) {
        this.data = data;
    }
}
