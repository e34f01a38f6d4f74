/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

public class TIMAddFriendRequest {
    String identifier = "";
    String remark = "";
    String friendGroup = "";
    String addWording = "";

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setFriendGroup(String friendGroup) {
        this.friendGroup = friendGroup;
    }

    public void setAddWording(String addWording) {
        this.addWording = addWording;
    }
}
