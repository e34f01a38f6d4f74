package com.garnetia.imsdk.presentation.setting;

import com.tencent.TIMFriendAllowType;

/**
 * 查看我的资料的view接口
 */

public interface MySettingView {

    /**
     * 显示加载框
     */
    void showDialog();

    /**
     * 隐藏加载框
     */
    void hideDialog();

    /**
     * 显示toast
     * @param msg
     */
    void showToast(String msg);

    /**
     * 隐藏底部弹框
     * @param animated
     */
    void dimissBottomPopWindow(boolean animated);

    /**
     * 显示用户号
     * @param herenId
     */
    void showHerenIdText(String herenId);

    /**
     * 显示赋值昵称
     * @param nickName
     */
    void showNickName(String nickName);

    /**
     * 显示用户被加好友权限
     * @param timFriendAllowType
     */
    void showUserAllowType(TIMFriendAllowType timFriendAllowType);

    /**
     * 显示用户头像底纹
     * @param bottomId
     */
    void showMyAvatarBottom(int bottomId);

    /**
     * 显示用户头像
     * @param faceUrl  头像url
     * @param defaultId 默认id
     * @param identifier 用户的标识
     */
    void showMyAvatar(String faceUrl, int defaultId, String identifier);

    /**
     *设置QR图片的可显示性
     * @param qrVisible
     */
    void setQRVisibility(boolean qrVisible);
    /**
     * 设置版本信息
     * @param versionInfo
     */
    void setVersionInfo(String versionInfo);

    /**
     * 设置版本信息布局布局参数
     */
     void setTopLineLayoutParams();

    /**
     * 设置版本文字可显示性
     * @param visibility
     */
    void setVersionTxtVisibility(boolean visibility);
}
