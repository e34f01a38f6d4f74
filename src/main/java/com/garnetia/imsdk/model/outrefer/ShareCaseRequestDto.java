/*
 * Adds patientId, visitId and a free-form JSONObject of extras to the common patient request.
 */
package com.garnetia.imsdk.model.outrefer;

import org.json.JSONObject;

public class ShareCaseRequestDto extends CommonRequestDto {

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    private String patientId;

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    private String visitId;

    public JSONObject getExtras() {
        return extras;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    private JSONObject extras;

    /**
     * Lists patientId, patientName, visitId, idCard and extras, but leaves out cellphone and
     * herenId. Because the values are joined by string concatenation, a null field prints as null
     * inside the quotes.
     */
    @Override
    public String toString() {
        return "ShareCaseRequestDto{" +
                "patientId='" + patientId + '\'' +
                ", patientName='" + patientName + '\'' +
                ", visitId='" + visitId + '\'' +
                ", idCard='" + idCard + '\'' +
                ", extras='" + extras + '\'' +
                '}';
    }
}
