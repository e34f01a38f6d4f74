package com.garnetia.imsdk.model.base;

import com.garnetia.imsdk.R;

import java.io.Serializable;

/**
 * 好友UI的基本资料结构，是对TIMUserProfile的简化和UI需求的扩充。
 *
 */
public class UserProfile implements Serializable {

    private String identifier;
    // 标记是否已选中
    private boolean isSelected;

    private String faceUrl;
    private String nickName;
    private String userType;

    /**
     * 获取用户默认的头像
     *
     * @return 默认头像
     */
    public int getAvatarRes() {
        return R.drawable.avatar_doctor_normal;
    }

    /**
     * 获取好友头像链接
     *
     * @return 头像链接
     */
    public String getFaceUrl() {
        return faceUrl;
    }

    /**
     * 获取好友UserId
     *
     * @return user id
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * 获取好友昵称
     *
     * @return 好友昵称
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * 获取好友个性签名
     *
     * @return 个性签名
     */
    public String getSelfSignature() {
        return userType;
    }

    /**
     * 获取用户类型字段
     *
     * @return 用户类型字段
     */
    public String getUserType() {
        return userType;
    }

    /**
     * 判断其对应CheckBox是否被选中
     *
     * @return 是否被选中
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * 设置好友头像链接
     *
     * @param faceUrl 头像链接
     */
    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    /**
     * 设置好友UserId
     *
     * @param identifier UserId
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * 设置其对应CheckBox是否被选中
     *
     * @param isSelected 是否被选中
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * 设置好友昵称
     *
     * @param nickName 好友昵称
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 设置用户类型字段
     *
     * @param userType 用户类型字段
     */
    public void setUserType(String userType) {
        this.userType = userType;
    }
}
