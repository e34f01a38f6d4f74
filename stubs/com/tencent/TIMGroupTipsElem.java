/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

public class TIMGroupTipsElem extends TIMElem {
    String groupId = "";

    public TIMGroupTipsElem() {
        type = TIMElemType.GroupTips;
    }

    public String getGroupId() {
        return groupId;
    }
}
