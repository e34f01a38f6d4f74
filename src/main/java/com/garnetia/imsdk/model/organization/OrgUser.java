/*
 * Serializable bean for a user in an organization listing, holding displayName, herenId, userType
 * and imageUrl100. All four are plain strings with no validation; each stays null until its setter
 * is called.
 */
package com.garnetia.imsdk.model.organization;

import java.io.Serializable;

public class OrgUser implements Serializable{
    private String displayName;
    private String herenId;
    private String userType;
    private String imageUrl100;

    public String getDisplayName() {
        return displayName;
    }

    public String getHerenId() {
        return herenId;
    }

    public String getImageUrl100() {
        return imageUrl100;
    }

    public String getUserType() {
        return userType;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setHerenId(String herenId) {
        this.herenId = herenId;
    }

    public void setImageUrl100(String imageUrl100) {
        this.imageUrl100 = imageUrl100;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
