/*
 * Turns raw user ids into identifiers that carry the prefix of the current environment from
 * EnvConfigCache. inputAddFriendsEven builds a profile locally and posts it as an add-friends
 * event. profileSetting sends the user's image, display name and type under the prefixed id, and
 * passes the outcome on to the view.
 */
package com.garnetia.imsdk.presentation.friend;

import com.garnetia.imsdk.config.EnumDefineConfig;
import com.garnetia.imsdk.config.EnvConfigCache;
import com.garnetia.imsdk.service.TIMProfileSettingService;
import com.garnetia.imsdk.service.bean.BaseUser;
import com.garnetia.imsdk.service.event.FriendshipEvent;
import com.garnetia.imsdk.service.register.TIMProfileSettingListener;
import com.tencent.TIMUserProfile;
import com.tencent.imcore.FriendProfile;

import java.util.ArrayList;
import java.util.List;

public class FriendProfilePresenter {

    private FriendProfileView view;

    public FriendProfilePresenter(FriendProfileView view) {
        this.view = view;
    }

    /**
     * Makes no network call. It builds a profile holding only the identifier, posts it as a
     * one-element list to FriendshipEvent, and then reports success to the view straight away.
     */
    public void inputAddFriendsEven(String userId) {

        EnumDefineConfig.MBIMEnvType type = EnvConfigCache.getInstance().getType();
        String prefix = EnvConfigCache.getInstance().getPrefix(type);

        FriendProfile friendProfile = new FriendProfile();
        // The prefix is added at most once. Example: with prefix P, "123" becomes "P123" and
        // "P123" stays "P123".
        if (userId.startsWith(prefix)) {
            //已带环境前缀
            friendProfile.setSIdentifier(userId);
        } else {
            //未带环境前缀，补上
            friendProfile.setSIdentifier(prefix + userId);
        }

        TIMUserProfile profile_new = new TIMUserProfile(friendProfile);
        profile_new.getIdentifier();
        List<TIMUserProfile> users = new ArrayList<>();
        users.add(profile_new);

        FriendshipEvent.getInstance().OnAddFriends(users);
        view.inputEventSuccess();
    }

    /**
     * Here the prefix is always prepended without checking, so getHerenId is expected to return
     * the id without it.
     */
    public void profileSetting(BaseUser user) {
        EnumDefineConfig.MBIMEnvType type = EnvConfigCache.getInstance().getType();
        String prefix = EnvConfigCache.getInstance().getPrefix(type);
        TIMProfileSettingService.getInstance().porfileSetting(prefix + user.getHerenId(),//必须带环境前缀
                user.getImageUrl(),
                user.getDisplayName(),
                user.getUserType(),
                true,
                new TIMProfileSettingListener() {
                    // Each listener method maps one outcome (fail, success, timeout) to the
                    // matching view call; the view is never cleared in this class.
                    @Override
                    public void OnRegFail() {
                        view.profileSettingFail();
                    }

                    @Override
                    public void OnRegSuccess() {
                        view.profileSettingSuccess();
                    }

                    @Override
                    public void OnRegTimeout() {
                        view.profileSettingTimeOut();
                    }
                });
    }
}
