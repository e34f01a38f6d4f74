/*
 * Callback that receives the new network type code each time NetworkMonitor reports a change.
 */
package com.netease.nrtc.util.network;

/**
 * 网络监测模块回调
 */
public interface NetworkTypeListener {
    void onNetworkTypeChanged(int networkType);
}
