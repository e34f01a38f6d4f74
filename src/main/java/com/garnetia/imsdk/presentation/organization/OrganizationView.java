/*
 * Callbacks the organization presenter uses to show an error text or a loaded organization list.
 */
package com.garnetia.imsdk.presentation.organization;

import com.garnetia.imsdk.model.organization.Organization;

import java.util.List;

/**
 * @Description 接口更新实现
 */

public interface OrganizationView {
    void showException(String str);

    void showCurrentOrganizationList(List<Organization> dtoList);
}
