/*
 * Maps a user signature to default avatar and badge drawables; the signature is a JSON string
 * whose "A" field holds the user type. Type "1" selects the patient resources and "2" the doctor
 * ones. The signature-based methods parse the type first and then delegate.
 */
package com.garnetia.imsdk.util.chatview;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.R;

public class DistinguishUtil {

    /**
     * 获取用户类型
     * */
    public static String getUserTypeFromSignature(String signature) {
        if (TextUtils.isEmpty(signature))
            return "0";
        // Stays "0" when parsing throws. A JSON object without "A" yields null from getString,
        // which the avatar methods treat like any unknown type.
        String userType = "0";
        try {
            JSONObject sign = JSONObject.parseObject(signature);
            if (null == sign) {
                return "0";
            } else {
                userType = sign.getString("A");
            }
        } catch (Exception e) {
            // 签名无法解析时按默认类型处理
        }
        return userType;
    }

    /**
     * 获取默认头像
     * */
    public static int getDefaultAvatar(String userType) {
        // Any other type, including null, falls back to default_head.
        if ("1".equals(userType)) {
            return R.drawable.avatar_patient_normal;
        } else if ("2".equals(userType)) {
            return R.drawable.avatar_doctor_normal;
        } else {
            return R.drawable.default_head;
        }
    }

    /**
     * 获取默认头像
     * */
    public static int getDefaultAvatarFromSignature(String signature) {
        String userType = getUserTypeFromSignature(signature);
        return getDefaultAvatar(userType);
    }

    /**
     * 获取默认头像的图标
     * @param userType 用户类型，与其对应
     */
    public static int getAvatarBottom(String userType) {
        if ("1".equals(userType)) {
            return R.drawable.ic_patient_bottom;
        } else if ("2".equals(userType)) {
            return R.drawable.ic_doctor_bottom;
        }
        // -1 means there is no badge icon for this type.
        return -1;
    }

    /**
     * 获取默认头像的图标
     * @param signature 用户签名
     */
    public static int getAvatarBottomFromSignature(String signature) {
        String userType = getUserTypeFromSignature(signature);
        return getAvatarBottom(userType);
    }

}
