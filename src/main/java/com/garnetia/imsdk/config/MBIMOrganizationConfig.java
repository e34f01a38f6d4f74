/*
 * Holds the organization list shown on the contacts screen; it is null until set and stored as the
 * given reference.
 */
package com.garnetia.imsdk.config;

import com.garnetia.imsdk.model.organization.OrganizationConfig;

import java.util.List;

/**
 * 联系人界面显示的组织架构
 */
public class MBIMOrganizationConfig {
    private List<OrganizationConfig> organzationConfigList;

    public List<OrganizationConfig> getOrganzationConfigList() {
        return organzationConfigList;
    }

    public void setOrganzationConfigList(List<OrganizationConfig> organzationConfigList) {
        this.organzationConfigList = organzationConfigList;
    }
}
