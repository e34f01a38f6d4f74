/*
 * Wraps the system ConnectivityManager. It turns the active NetworkInfo into a NetworkState for
 * NetworkUtils, unregisters network callbacks only where the platform supports them, and converts
 * LinkProperties addresses into IpAddress values. The manager is fetched once, in the constructor,
 * and may be null.
 */
package com.netease.nrtc.util.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo;

import com.netease.nrtc.util.VersionUtil;

/**
 * 网络状态获取封装
 */
public final class NetworkHelper {
    final ConnectivityManager connectivityManager;

    NetworkHelper(Context context) {
        this.connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    final NetworkState currentNetworkState() {
        NetworkState state = null;

        // With no connectivity service, the result is a disconnected state with -1 type and
        // subtype, the same as when there is no active network.
        if (connectivityManager == null) {
            return new NetworkState(false, -1, -1);
        }

        state = parseNetworkInfo(connectivityManager.getActiveNetworkInfo());

        return state;
    }

    static NetworkState parseNetworkInfo(NetworkInfo networkInfo) {
        // A network that exists but is not connected, such as one still connecting, is treated as
        // disconnected.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return new NetworkState(false, -1, -1);
        } else {
            return new NetworkState(true, networkInfo.getType(), networkInfo.getSubtype());
        }
    }

    @SuppressLint("NewApi")
    public final void unregisterCallback(ConnectivityManager.NetworkCallback callback) {
        // Below API 21, or when there is no manager, unregistering does nothing.
        if (isCallbackSupported()) {
            connectivityManager.unregisterNetworkCallback(callback);
        }
    }

    public final boolean isCallbackSupported() {
        return VersionUtil.isSdkAtLeast(21) && connectivityManager != null;
    }

    @SuppressLint("NewApi")
    static IpAddress[] toIpAddresses(LinkProperties properties) {
        // The array is sized from the link address list and filled in iteration order. Each entry
        // holds the raw bytes: 4 for IPv4 and 16 for IPv6.
        IpAddress[] ipAddresses = new IpAddress[properties.getLinkAddresses().size()];
        int i = 0;
        for (LinkAddress address : properties.getLinkAddresses()) {
            ipAddresses[i++] = new IpAddress(address.getAddress().getAddress());
        }
        return ipAddresses;
    }
}
