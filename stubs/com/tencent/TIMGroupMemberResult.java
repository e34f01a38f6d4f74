/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

public class TIMGroupMemberResult {
    final String user;
    final long result;

    TIMGroupMemberResult(String user, long result) {
        this.user = user;
        this.result = result;
    }

    public String getUser() {
        return user;
    }

    /** 0: failed, 1: done, 2: was already so. */
    public long getResult() {
        return result;
    }
}
