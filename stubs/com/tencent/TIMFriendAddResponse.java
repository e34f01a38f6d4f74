/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

public class TIMFriendAddResponse {
    String identifier = "";
    TIMFriendResponseType type = TIMFriendResponseType.Agree;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setType(TIMFriendResponseType type) {
        this.type = type;
    }
}
