/*
 * Stand-in for the NRTC SDK's device rating (the SDK is not served): a level from 1 (weakest) to 10 taken from the
 * number of processor cores, two cores a level.
 */
package com.netease.nrtc.util;

public final class DeviceLevel {
    public static int getLevel() {
        return Math.max(1, Math.min(10, Runtime.getRuntime().availableProcessors() * 2 - 1));
    }

    public static int getDeviceLevel() {
        return getLevel();
    }
}
