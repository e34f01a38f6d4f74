/*
 * Snapshot of whether a network is connected, plus its ConnectivityManager type and subtype. Both
 * are -1 when it is disconnected.
 */
package com.netease.nrtc.util.network;

/**
 * 网络状态
 */
final class NetworkState {
    final boolean connected;
    final int type;
    final int subtype;

    public NetworkState(final boolean connected, final int type, final int subtype) {
        this.connected = connected;
        this.type = type;
        this.subtype = subtype;
    }
}
