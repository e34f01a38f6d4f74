/*
 * Serializable bean of six String fields with plain getters and setters and no validation; every
 * field starts as null. It declares no serialVersionUID, so the JVM derives one from the class
 * shape. Adding or removing a field therefore changes it, and older serialized forms can no longer
 * be read.
 */
package com.drarodor.hrd.yzj.model;

import java.io.Serializable;

public class Friend implements Serializable {
    private String avatarUrl;
    private String id;
    private String idCard;
    private String name;
    private String patientId;
    private String visitId;

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public String getId() {
        return this.id;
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

    public String getVisitId() {
        return this.visitId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }
}
