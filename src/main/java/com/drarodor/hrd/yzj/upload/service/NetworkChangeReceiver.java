package com.drarodor.hrd.yzj.upload.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.drarodor.hrd.yzj.util.NetworkUtils;

/**
 * 网络变化: 注册时先报一次当前状态(isBroadcast 为 false), 之后每次变化再报
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    public interface NetworkStateListener {
        void onNetworkChanged(Context context, boolean isBroadcast, boolean isAvailable);
    }

    public NetworkStateListener listener;

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (listener != null) {
            listener.onNetworkChanged(context, false, NetworkUtils.isNetworkAvailable(context));
        }
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onNetworkChanged(context, true, NetworkUtils.isNetworkAvailable(context));
        }
    }
}
