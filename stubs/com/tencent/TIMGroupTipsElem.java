/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

public class TIMGroupTipsElem extends TIMElem {
    String groupId = "";
    String opUser = "";

    public TIMGroupTipsElem() {
        type = TIMElemType.GroupTips;
    }

    /** The member the tip is about (the one who joined). */
    public String getOpUser() {
        return opUser;
    }

    public String getGroupId() {
        return groupId;
    }
}
