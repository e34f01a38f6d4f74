/*
 * Callbacks for the group list screen: loading dialog control, the fetched list and a reload
 * signal.
 */
package com.garnetia.imsdk.presentation.group;

import com.garnetia.imsdk.model.group.GroupListInfo;

import java.util.List;

public interface GroupListView {
    void showDataLoadingDialog();
    
    void cancelDataLoadingDialog();
    
    void groupData(List<GroupListInfo> getGroup);
    
    void reloadDataSuccess();
}
