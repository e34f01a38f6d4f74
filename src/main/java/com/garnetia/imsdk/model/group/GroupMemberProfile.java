/*
 * Copies a member's id, role and silence seconds out of TIMGroupMemberInfo once, at construction.
 * The nick name, face URL and user type are left for the caller to fill in later. The user type is
 * kept as a JSON string and read back only through getUserTypeSign, which parses it again on every
 * call.
 */
package com.garnetia.imsdk.model.group;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberRoleType;

import java.io.Serializable;

/**
 * 群成员资料
 */
public class GroupMemberProfile implements Serializable {
    private String identifier;
    private String nickName;
    private String faceUrl;
    private String userType;
    private TIMGroupMemberRoleType role;
    private long quietTime;

    public GroupMemberProfile(TIMGroupMemberInfo info) {
        this.identifier = info.getUser();
        this.role = info.getRole();
        // Taken once here; a later setQuietTime replaces it without touching the member info.
        this.quietTime = info.getSilenceSeconds();
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public TIMGroupMemberRoleType getRole() {
        return role;
    }

    public void setRole(TIMGroupMemberRoleType role) {
        this.role = role;
    }

    /** 禁言到期时间(秒) */
    public long getQuietTime() {
        return quietTime;
    }

    public void setQuietTime(long quietTime) {
        this.quietTime = quietTime;
    }

    /** userType 中的身份(JSON 的 "A" 字段): 1 病人, 2 医生, 取不到为 "0" */
    public String getUserTypeSign() {
        if (!TextUtils.isEmpty(userType)) {
            try {
                JSONObject json = JSONObject.parseObject(userType);
                // A null parse result or a missing "A" key falls through to the default, and a
                // malformed string reaches it through the catch. For example, {"A":"2"} gives "2",
                // while {"B":1} gives "0".
                if (json != null && json.getString("A") != null) {
                    return json.getString("A");
                }
            } catch (Exception e) {
                // 解析失败时为默认值
            }
        }
        return "0";
    }
}
