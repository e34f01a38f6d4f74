/*
 * Serializable pair of a recipient's display name and herenId; MultiSendInfo keeps a list of these
 * and joins their display names.
 */
package com.garnetia.imsdk.model.multisend;

import java.io.Serializable;

public class MultiSend implements Serializable{
    private String displayName;
    private String herenId;

    public String getDisplayName() {
        return displayName;
    }

    public String getHerenId() {
        return herenId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setHerenId(String herenId) {
        this.herenId = herenId;
    }
}
