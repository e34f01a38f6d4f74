/*
 * Callbacks AddFriendPresenter uses to push search outcomes to the screen: page-1 and later-page
 * results, empty list, footer removal, errors and single-profile lookups.
 */
package com.garnetia.imsdk.presentation.friend;

import com.garnetia.imsdk.service.bean.BaseUser;
import com.tencent.TIMUserProfile;

import java.util.List;

public interface AddFriendView {
    void showUserInfo(List<TIMUserProfile> friendList);
    void searchFriendError();
    void resultGetResultCodeSuccPageIndexN(List<BaseUser> mDatas);
    void resultGetResultCodeSuccPageIndex1(List<BaseUser> mDatas);
    void listViewNotData();
    void searchUserError();
    void removeFooterView();
    void resultGetResultCodeFail();
}
