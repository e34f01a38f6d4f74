/*
 * Stores a flat snapshot of one group's profile, filled field by field through setters and read
 * back the same way. Nothing here validates, converts or links the values, so the strings stay
 * null and the counts and times stay 0 until set. Every field is a String or a long, so Java
 * serialization writes the whole object without extra handling.
 */
package com.garnetia.imsdk.model.group;

import java.io.Serializable;

/**
 * 群资料(缓存用)
 */
public class GroupInfoProfile implements Serializable {
    private String groupId;
    private String groupName;
    /**
     * Kept as a raw string, with no check against any set of allowed type values.
     */
    private String groupType;
    private String groupOwner;
    private String groupNotice;
    private String groupIntroduction;
    private String groupFaceUrl;
    /**
     * The three times are plain longs with no unit fixed by this class, so readers must assume the
     * same unit the writer used.
     */
    private long createTime;
    private long lastInfoTime;
    private long lastMsgTime;
    /**
     * memberNum and maxMemberNum are stored independently; no check keeps memberNum at or below
     * maxMemberNum.
     */
    private long memberNum;
    private long maxMemberNum;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public void setGroupOwner(String groupOwner) {
        this.groupOwner = groupOwner;
    }

    public String getGroupNotice() {
        return groupNotice;
    }

    public void setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    public String getGroupIntroduction() {
        return groupIntroduction;
    }

    public void setGroupIntroduction(String groupIntroduction) {
        this.groupIntroduction = groupIntroduction;
    }

    public String getGroupFaceUrl() {
        return groupFaceUrl;
    }

    public void setGroupFaceUrl(String groupFaceUrl) {
        this.groupFaceUrl = groupFaceUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastInfoTime() {
        return lastInfoTime;
    }

    public void setLastInfoTime(long lastInfoTime) {
        this.lastInfoTime = lastInfoTime;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public long getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(long memberNum) {
        this.memberNum = memberNum;
    }

    public long getMaxMemberNum() {
        return maxMemberNum;
    }

    public void setMaxMemberNum(long maxMemberNum) {
        this.maxMemberNum = maxMemberNum;
    }
}
