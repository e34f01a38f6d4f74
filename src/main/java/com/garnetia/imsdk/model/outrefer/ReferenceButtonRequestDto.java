/*
 * Standalone bean, not derived from CommonRequestDto, carrying docName and herenId strings behind
 * a getter and setter each.
 */
package com.garnetia.imsdk.model.outrefer;

public class ReferenceButtonRequestDto {

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    private String docName;

    public String getHerenId() {
        return herenId;
    }

    public void setHerenId(String herenId) {
        this.herenId = herenId;
    }

    private String herenId;

}
