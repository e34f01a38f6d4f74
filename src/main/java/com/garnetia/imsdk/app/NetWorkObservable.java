/*
 * Registers a connectivity broadcast receiver when constructed. On each broadcast it recomputes
 * whether a network is connected and tells every registered observer. Observers are kept in a list
 * without duplicates, so each hears a broadcast once, and they can be removed at any time.
 */
package com.garnetia.imsdk.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态: 连接变化时通知观察者
 */
public class NetWorkObservable {
    public interface NetWorkObserver {
        void notify(boolean isActive);
    }

    private final Context context;
    private final List<NetWorkObserver> observers = new ArrayList<>();

    public NetWorkObservable(Context context) {
        this.context = context;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                boolean active = isNetworkActive();
                // Iterating over a copy lets an observer unregister itself during its callback
                // without breaking the loop.
                for (NetWorkObserver observer : new ArrayList<>(observers)) {
                    observer.notify(active);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean isNetworkActive() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both count as inactive.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void registerObserver(NetWorkObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(NetWorkObserver observer) {
        observers.remove(observer);
    }
}
