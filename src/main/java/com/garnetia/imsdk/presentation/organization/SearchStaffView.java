/*
 * Callbacks SearchStaffPresenter uses to deliver search results, search failures and the chat
 * target it has chosen.
 */
package com.garnetia.imsdk.presentation.organization;

import com.garnetia.imsdk.model.organization.OrgUser;

import java.util.List;

public interface SearchStaffView {
    void showSearchData(List<OrgUser> data);
    void searchNoResult(String message);
    void searchException(String message);
    void intentToChatActivity(String identify,String remark);
}
