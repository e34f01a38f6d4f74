/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

public class TIMGroupSystemElem extends TIMElem {
    TIMGroupSystemElemType subtype = TIMGroupSystemElemType.INVALID;
    String groupId = "";
    String opUser = "";

    public TIMGroupSystemElem() {
        type = TIMElemType.GroupSystem;
    }

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOpUser() {
        return opUser;
    }
}
