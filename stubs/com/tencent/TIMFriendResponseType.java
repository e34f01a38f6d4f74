/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

public enum TIMFriendResponseType {
    Agree, AgreeAndAdd, Reject
}
