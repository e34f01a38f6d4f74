/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

public class TIMGroupMemberInfo {
    String user = "";
    TIMGroupMemberRoleType role = TIMGroupMemberRoleType.Normal;
    String nameCard = "";
    long joinTime;
    long silenceSeconds;

    public void setUser(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    public TIMGroupMemberRoleType getRole() {
        return role;
    }

    public String getNameCard() {
        return nameCard;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public long getSilenceSeconds() {
        return silenceSeconds;
    }

    TIMGroupMemberInfo copy() {
        TIMGroupMemberInfo copy = new TIMGroupMemberInfo();
        copy.user = user;
        copy.role = role;
        copy.nameCard = nameCard;
        copy.joinTime = joinTime;
        copy.silenceSeconds = silenceSeconds;
        return copy;
    }
}
