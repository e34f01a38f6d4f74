/*
 * Plain bean pairing an organization id with a show flag; show is false until setShow(true) is
 * called.
 */
package com.garnetia.imsdk.model.organization;

public class OrganizationConfig {
    private String organizationId;
    private boolean show;

    public String getOrganizationId() {
        return organizationId;
    }

    public boolean isShow() {
        return show;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
