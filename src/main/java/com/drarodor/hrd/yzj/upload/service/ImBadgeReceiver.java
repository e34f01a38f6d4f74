/*
 * Broadcast receiver for the zljy_msg_num_update action that passes the intent's count extra to a
 * single public listener. register and unregister bind it to a context's broadcasts.
 */
package com.drarodor.hrd.yzj.upload.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * IM 未读数变化(广播 zljy_msg_num_update, 附 count)
 */
public class ImBadgeReceiver extends BroadcastReceiver {
    public static final String ACTION = "zljy_msg_num_update";

    public interface BadgeListener {
        void onBadgeChanged(int count);
    }

    public BadgeListener listener;

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(ACTION));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            // A broadcast without a count reports 0, and when no listener is set the broadcast is
            // ignored.
            listener.onBadgeChanged(intent.getIntExtra("count", 0));
        }
    }
}
