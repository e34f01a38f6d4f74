/*
 * Callbacks a group info screen implements to receive the results of GroupInfoPresenter's join,
 * dissolve, quit, info lookup and setting-change calls.
 */
package com.garnetia.imsdk.presentation.group;

import com.tencent.TIMGroupDetailInfo;

import java.util.List;

public interface GroupInfoView {
    void dismissGroupError();
    
    void dismissGroupSuccess();
    
    void groupApplyError();
    
    void groupApplySuccess();
    
    void modifyError();
    
    void modifyGroupNameError();

    void modifyGroupNameSuccess();
    
    void modifySuccess();
    
    void quitGroupError();
    
    void quitGroupSuccess();
    
    void showGroupInfo(List<TIMGroupDetailInfo> timGroupDetailInfos);
    
    void showGroupInfoError();

	void modifyGroupNameSucc();
}
