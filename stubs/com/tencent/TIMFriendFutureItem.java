/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

public class TIMFriendFutureItem {
    final TIMFutureFriendType type;
    final String identifier;
    final String addWording;
    final long addTime;
    final TIMUserProfile profile;

    TIMFriendFutureItem(TIMFutureFriendType type, String identifier, String addWording, long addTime,
            TIMUserProfile profile) {
        this.type = type;
        this.identifier = identifier;
        this.addWording = addWording;
        this.addTime = addTime;
        this.profile = profile;
    }

    public TIMFutureFriendType getType() {
        return type;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getAddWording() {
        return addWording;
    }

    public long getAddTime() {
        return addTime;
    }

    public TIMUserProfile getProfile() {
        return profile;
    }
}
