/*
 * Stand-in for the NRTC SDK's network observer (the SDK is not served): a receiver of connectivity changes that
 * reports the network type when it changes, and, where the platform has network callbacks, the default network
 * coming and going.
 */
package com.netease.nrtc.util.network;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import com.netease.nrtc.util.VersionUtil;

final class NetworkObserver extends BroadcastReceiver {
    interface Callback2 {
        void onNetworkDisconnect(long networkHandle);

        void onNetworkConnect(NetworkDescriptor networkDescriptor);

        void onNetworkTypeChanged(int newNetworkType);
    }

    final Context context;
    final NetworkHelper networkHelper;
    ConnectivityManager.NetworkCallback networkCallback;
    ConnectivityManager.NetworkCallback requestCallback;
    boolean isRegistered;
    private final Callback2 callback;
    private int networkType;

    @SuppressLint("NewApi")
    NetworkObserver(final Callback2 callback, Context context) {
        this.callback = callback;
        this.context = context;
        this.networkHelper = new NetworkHelper(context);
        this.networkType = NetworkUtils.mapNetworkType(networkHelper.currentNetworkState());
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        isRegistered = true;
        if (networkHelper.isCallbackSupported() && VersionUtil.isSdkAtLeast(24)) {
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    LinkProperties properties = networkHelper.connectivityManager.getLinkProperties(network);
                    callback.onNetworkConnect(new NetworkDescriptor(network.toString(), networkType,
                            NetworkUtils.getNetworkHandle(network),
                            properties == null ? new IpAddress[0] : NetworkHelper.toIpAddresses(properties)));
                }

                @Override
                public void onLost(Network network) {
                    callback.onNetworkDisconnect(NetworkUtils.getNetworkHandle(network));
                }
            };
            networkHelper.connectivityManager.registerDefaultNetworkCallback(networkCallback);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = NetworkUtils.mapNetworkType(networkHelper.currentNetworkState());
        if (type != networkType) {
            networkType = type;
            callback.onNetworkTypeChanged(type);
        }
    }

}
