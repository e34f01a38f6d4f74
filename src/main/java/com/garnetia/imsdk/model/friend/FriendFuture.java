/*
 * Wraps a pending friend request from the SDK as a UserProfile so request lists can reuse profile
 * display. The constructor copies identifier, face URL and nickname from the item's profile when
 * present and records the request type. It then sets the identifier from the item itself, which
 * wins over the profile's value. getMessage reads the wording sent with the request.
 */
package com.garnetia.imsdk.model.friend;

import com.garnetia.imsdk.model.base.UserProfile;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFutureFriendType;
import com.tencent.TIMUserProfile;

/**
 * 未决好友请求封装类
 *
 */
public class FriendFuture extends UserProfile {

    private TIMFriendFutureItem futureItem;
    private TIMFutureFriendType type;

    public FriendFuture(TIMFriendFutureItem futureItem) {
        this.futureItem = futureItem;
        type = this.futureItem.getType();
        TIMUserProfile profile = futureItem.getProfile();
        if (futureItem != null && profile != null) {
            setIdentifier(profile.getIdentifier());
            setFaceUrl(profile.getFaceUrl());
            setNickName(profile.getNickName());
            setType(type);
        }
        // Runs even when there is no profile, so every instance gets an identifier from the item.
        setIdentifier(futureItem.getIdentifier());
    }

    /**
     * 获取未决请求条目信息
     *
     * @return TIMFriendFutureItem
     */
    public TIMFriendFutureItem getFutureItem() {
        return futureItem;
    }

    /**
     * 获取添加好友时携带的信息
     *
     * @return 添加好友时携带的信息
     */
    public String getMessage() {
        return futureItem.getAddWording();
    }

    /**
     * 获取未决好友类型
     *
     * @return 未决好友类型
     */
    public TIMFutureFriendType getType() {
        return type;
    }

    public void remove() {
        futureItem.getIdentifier();
    }

    /**
     * 设置未决好友类型
     *
     * @param type 未决好友类型
     */
    public void setType(TIMFutureFriendType type) {
        this.type = type;
    }
}
