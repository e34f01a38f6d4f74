/* Stand-in for the Tencent IM SDK's core profile (not served): the identifier a TIMUserProfile is made from. */
package com.tencent.imcore;

public class FriendProfile {
    private String identifier = "";

    public void setSIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getSIdentifier() {
        return identifier;
    }
}
