/*
 * Carries a pair of selected names, a friend and a friend group, between list selection and the
 * code that acts on it; the two strings are independent and stay null until set.
 */
package com.garnetia.imsdk.model.friend;

public class DeleteSelectedMember {
    private String checkedChildName;
    private String checkedGroupName;

    /**
     * 获取需要移动的好友
     * @return 被选中的需要移动的好友
     */
    public String getCheckedChildName() {
        return checkedChildName;
    }

    /**
     * 获取要移动到的好友分组
     * @return 目的好友分组名
     */
    public String getCheckedGroupName() {
        return checkedGroupName;
    }

    /**
     * 设置需要移动的好友
     * @param checkedChildName 需要移动的好友
     */
    public void setCheckedChildName(String checkedChildName) {
        this.checkedChildName = checkedChildName;
    }

    /**
     * 设置要移动到的好友分组
     * @param checkedGroupName 目的好友分组名
     */
    public void setCheckedGroupName(String checkedGroupName) {
        this.checkedGroupName = checkedGroupName;
    }
}
