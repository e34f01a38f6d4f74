/*
 * Turns network monitoring on and off by creating or tearing down a NetworkObserver. The
 * observer's callback logs connects and disconnects and sends each network type change to every
 * registered NetworkTypeListener. Listeners are added and removed through the static instance,
 * which must be assigned before addListener or removeListener is called. The latest type code is
 * kept in networkType.
 */
package com.netease.nrtc.util.network;

import android.content.Context;

import com.netease.nrtc.trace.OrcTrace;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 网络监测模块
 */
public final class NetworkMonitor {

    private final Context context;
    int networkType = 0;
    /**
     * A HashSet, so adding the same listener twice keeps one entry and the order of notification
     * is unspecified.
     */
    final Set listeners;
    private NetworkObserver observer;
    public static NetworkMonitor instance;

    public NetworkMonitor(Context context) {
        // The application context lives as long as the process, so storing it does not tie the
        // monitor to a shorter-lived component. The given context is used only when none is
        // available.
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext()
                : context;
        listeners = new HashSet<>();
    }

    public static void addListener(NetworkTypeListener listener) {
        instance.listeners.add(listener);
    }

    public static void removeListener(NetworkTypeListener listener) {
        instance.listeners.remove(listener);
    }

    public final void setEnabled(final boolean on) {
        // Disabling unregisters the observer's two network callbacks, if present, and then
        // unregisters it as a broadcast receiver only while isRegistered is set. The flag is
        // cleared first, so a second disable does nothing.
        if (!on) {
            if (observer != null) {
                NetworkObserver networkObserver = observer;
                if (networkObserver.networkCallback != null) {
                    networkObserver.networkHelper.unregisterCallback(networkObserver.networkCallback);
                }
                if (networkObserver.requestCallback != null) {
                    networkObserver.networkHelper.unregisterCallback(networkObserver.requestCallback);
                }
                if (networkObserver.isRegistered) {
                    networkObserver.isRegistered = false;
                    networkObserver.context.unregisterReceiver(networkObserver);
                }
                observer = null;
            }
        } else {
            // An observer is created only when none exists, so repeated enables do not register
            // twice.
            if (observer == null) {
                observer = new NetworkObserver(new NetworkObserver.Callback2() {
                    @Override
                    public void onNetworkDisconnect(long networkHandle) {
                        OrcTrace.a("NetworkMonitor_J", "onNetworkDisconnect: " + networkHandle);
                    }

                    @Override
                    public void onNetworkConnect(NetworkDescriptor networkDescriptor) {
                        OrcTrace.a("NetworkMonitor_J", "onNetworkConnect: " + networkDescriptor.toString());
                    }

                    @Override
                    public final void onNetworkTypeChanged(int newNetworkType) {
                        // Stores the new code first, so anything that reads networkType from a
                        // listener already sees the updated value.
                        networkType = newNetworkType;
                        Iterator<NetworkTypeListener> it = listeners.iterator();
                        while (it.hasNext()) {
                            it.next().onNetworkTypeChanged(newNetworkType);
                        }
                    }
                }, context);
            }
        }
    }

}
