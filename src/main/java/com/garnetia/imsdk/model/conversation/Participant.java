/*
 * Holds one conversation participant and turns its type and userType strings into drawable
 * resource ids for the avatar and its bottom badge. Both resource getters first extract a user
 * type from userType via DistinguishUtil, then branch on type, caching the result in a field that
 * each call rewrites. getName falls back to getHerenId, which maps identify through
 * AccountManager, and loaded is a plain flag that callers set to mark the profile as fetched.
 */
package com.garnetia.imsdk.model.conversation;

import android.text.TextUtils;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.util.chatview.DistinguishUtil;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;

import java.io.Serializable;

/**
 * 参与者
 */
public class Participant implements Serializable {
    protected String identify;
    protected String name;
    protected String type;
    protected String avatarUrl;
    protected String userType;
    protected int bottomResId;
    protected int faceResId;
    protected boolean loaded = false;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * 获取头像底部标识资源
     *
     * @return 头像底部标识资源
     */
    public int getBottomResId() {
        // A badge is given only for type "0": extracted user type "1" gives the patient badge and
        // "2" the doctor badge; every other combination, including an empty type, yields 0,
        // meaning no badge.
        String userTypeStr = DistinguishUtil.getUserTypeFromSignature(userType);
        if (TextUtils.isEmpty(type)) {
            bottomResId = 0;
        } else if ("0".equals(type)) {
            if ("1".equals(userTypeStr)) {
                bottomResId = R.drawable.ic_patient_bottom;
            } else if ("2".equals(userTypeStr)) {
                bottomResId = R.drawable.ic_doctor_bottom;
            } else {
                bottomResId = 0;
            }
        } else {
            bottomResId = 0;
        }
        return bottomResId;
    }

    /**
     * 获取头像资源
     *
     * @return 头像资源
     */
    public int getFaceResId() {
        // Example: type "0" with extracted user type "2" gives avatar_doctor_normal, while type
        // "1" gives head_group whatever userType holds.
        String userTypeStr = DistinguishUtil.getUserTypeFromSignature(userType);
        if (TextUtils.isEmpty(type)) {
            faceResId = R.drawable.av_default_head;
        } else if ("0".equals(type)) {
            if ("1".equals(userTypeStr)) {
                faceResId = R.drawable.avatar_patient_normal;
            } else if ("2".equals(userTypeStr)) {
                faceResId = R.drawable.avatar_doctor_normal;
            } else {
                faceResId = R.drawable.av_default_head;
            }
        } else if ("1".equals(type)) {
            faceResId = R.drawable.head_group;
        } else if ("2".equals(type)) {
            faceResId = R.drawable.im_conversation_validation_message;
        }
        // A type other than empty, "0", "1" or "2" matches no branch, so the value from the
        // previous call is returned, or 0 if there was none.
        return faceResId;
    }

    /**
     * 获取由identifier转换得到的用户ID
     *
     * @return 用户ID
     */
    public String getHerenId() {
        return AccountManager.TencentToHerenAccount(identify);
    }

    /**
     * 获取参与者identifier
     *
     * @return identifier
     */
    public String getIdentify() {
        return identify;
    }

    public String getName() {
        // A null name falls back to the converted id; an empty name is returned as is.
        return name == null ? getHerenId() : name;
    }

    public String getType() {
        return type;
    }

    public String getUserType() {
        return userType;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * 设置参与者头像链接
     *
     * @param avatarUrl 头像链接
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * 设置参与者identifier
     *
     * @param identify identifier
     */
    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public void setLoaded(boolean isLoaded) {
        this.loaded = isLoaded;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 设置参与者用户类型
     *
     * @param userType 用户类型
     */
    public void setUserType(String userType) {
        this.userType = userType;
    }
}
