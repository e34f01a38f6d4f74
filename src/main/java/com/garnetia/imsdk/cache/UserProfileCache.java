/*
 * Caches user profiles from the Tencent IM SDK's friendship manager in the ACache store, keyed by
 * identifier. SDK profiles become UserProfile objects through convertProfile before any save, and
 * the three saveUserProfile overloads all end in the one that writes a UserProfile. The callback
 * getter answers from the cache, then fetches and stores a fresh copy, calling the listener at
 * most once. ExsitOrSaveUserPrfile fills the cache only for users not yet stored, using the
 * application context.
 */
package com.garnetia.imsdk.cache;

import android.content.Context;
import android.text.TextUtils;

import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.model.base.UserProfile;
import com.garnetia.imsdk.vendors.okhttp.callback.IMGetProfileCacheCallback;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户资料缓存
 */
public class UserProfileCache {
    private static String USERPROFILE = "UserProfile";

    /**
     * A null profile is ignored, and an existing entry is kept, so newer SDK data does not replace
     * it here.
     */
    public static void ExsitOrSaveUserPrfile(TIMUserProfile profile) {
        if (profile == null)
            return;

        UserProfile userProfile = getUserProfile(IMApplication.getContext(), profile.getIdentifier());
        if (userProfile == null) {
            //保存到本地缓存
            saveUserProfile(IMApplication.getContext(), profile);
        }
    }


    public static void getUserProfile(final Context context, final String identifier, final IMGetProfileCacheCallback listener) {
        if (!TextUtils.isEmpty(identifier)) {
            UserProfile cacheUserProfile = (UserProfile) ACache.get(context).getAsObject(identifier);
            // Captured by the SDK callback: on a hit the fetched profile still refreshes the cache
            // but is not passed to the listener.
            boolean isExist = cacheUserProfile != null ? true : false;
            if (cacheUserProfile != null) {
                //保存本地缓存调用返回
                listener.OnReturn(cacheUserProfile);
            }
            List<String> identifiers = new ArrayList<>();
            identifiers.add(identifier);
            TIMFriendshipManager.getInstance().getUsersProfile(identifiers, new TIMValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onError(int code, String desc) {
                    // On a miss a failed fetch reaches the caller as null.
                    if (isExist == false) {
                        listener.OnReturn(null);
                    }
                }

                @Override
                public void onSuccess(List<TIMUserProfile> list) {
                    // Only the first profile of the one-id request is used; an empty reply on a
                    // miss leaves the listener uncalled.
                    if (list != null && list.size() > 0) {
                        //保存本地缓存
                        UserProfile userProfile = convertProfile(list.get(0));
                        saveUserProfile(context, userProfile);
                        if (isExist == false) {
                            listener.OnReturn(userProfile);
                        }
                    }
                }
            });

        }
    }

    public static UserProfile getUserProfile(Context context, String identifier) {
        if (TextUtils.isEmpty(identifier))
            return null;
        UserProfile cacheUserProfile = (UserProfile) ACache.get(context).getAsObject(identifier);
        return cacheUserProfile;
    }

    /**
     * profile must be non-null, since convertProfile reads it without a check.
     */
    public static void saveUserProfile(Context context, TIMUserProfile profile) {
        UserProfile userProfile = convertProfile(profile);
        saveUserProfile(context, userProfile);
    }

    public static void saveUserProfile(Context context, List<TIMUserProfile> profiles) {
        if (profiles == null || profiles.size() == 0)
            return;
        if (context == null)
            return;
        // Profiles are saved in list order, so a later entry with the same identifier replaces an
        // earlier one.
        for (TIMUserProfile profile : profiles) {
            saveUserProfile(context, profile);
        }
    }

    public static void saveUserProfile(Context context, UserProfile profile) {
        if (profile == null)
            return;
        if (context == null)
            return;

        ACache.get(context).put(profile.getIdentifier(), profile);
    }


    public static UserProfile convertProfile(TIMUserProfile profile) {
        UserProfile userProfile = new UserProfile();
        userProfile.setIdentifier(profile.getIdentifier());
        userProfile.setNickName(profile.getNickName());
        userProfile.setFaceUrl(profile.getFaceUrl());
        // The SDK's self-signature field is what fills userType.
        userProfile.setUserType(profile.getSelfSignature());
        return userProfile;
    }
}
