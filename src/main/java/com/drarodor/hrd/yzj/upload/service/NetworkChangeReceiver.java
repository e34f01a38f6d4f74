/*
 * Listens for CONNECTIVITY_ACTION broadcasts and reports two things to its listener: whether the
 * active network is Wi-Fi, and, through NetworkUtils, whether any network is available.
 */
package com.drarodor.hrd.yzj.upload.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drarodor.hrd.yzj.util.NetworkUtils;

/**
 * 网络变化: 注册时先报一次当前状态, 之后每次变化再报: 是否 wifi, 是否有网
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    public interface NetworkStateListener {
        void onNetworkChanged(Context context, boolean isWifi, boolean isAvailable);
    }

    public NetworkStateListener listener;

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Calls onReceive directly with a null intent to report the current state at once, which
        // works because onReceive never reads the intent. The listener must be set before register
        // for this first report to reach it.
        onReceive(context, null);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no active network, info is null and the network is reported as not Wi-Fi.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (listener != null) {
            listener.onNetworkChanged(context, info != null && info.getType() == ConnectivityManager.TYPE_WIFI,
                    NetworkUtils.isNetworkAvailable(context));
        }
    }
}
