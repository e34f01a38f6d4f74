/*
 * Wrapper holding a list of PatientInfo; the list is null until setList is called.
 */
package com.drarodor.hrd.yzj.model;

import java.util.List;

public class PatientModelData {
    private List<PatientInfo> list;

    public List<PatientInfo> getList() {
        return this.list;
    }

    public void setList(List<PatientInfo> list) {
        this.list = list;
    }
}
