/*
 * Wraps an Android Context in a package-visible field that is set once, at construction.
 */
package com.netease.nrtc.util.network;

import android.content.Context;

/**
 * a simple context holder
 */
public final class ContextHolder {
    final Context context;

    ContextHolder(Context context) {
        this.context = context;
    }
}
