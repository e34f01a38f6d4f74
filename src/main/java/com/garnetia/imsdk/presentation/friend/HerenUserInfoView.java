/*
 * Receives the BaseUser list found for an id, or an error message.
 */
package com.garnetia.imsdk.presentation.friend;

import com.garnetia.imsdk.service.bean.BaseUser;

import java.util.List;

public interface HerenUserInfoView {

    void getHerenUserInfoSuccess(String herenId,List<BaseUser> baseUserList);

    void getHerenUserInfoError(String message);
}
