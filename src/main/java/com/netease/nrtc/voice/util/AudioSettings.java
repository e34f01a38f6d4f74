/*
 * Holds six shared static flags and maps DeviceLevel.getLevel() plus a low-latency switch to an
 * audio buffer multiplier. The flags are declared without initializers, so each is null until
 * something assigns it.
 */
package com.netease.nrtc.voice.util;

import com.netease.nrtc.util.DeviceLevel;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AudioSettings {

    public static AtomicBoolean firstFlag;

    public static AtomicBoolean thirdFlag;

    public static AtomicBoolean fourthFlag;

    public static AtomicBoolean fifthFlag;

    public static AtomicBoolean secondFlag;

    public static AtomicBoolean sixthFlag;

    public static int getBufferMultiplier(boolean enableLowLatency) {
        // Every branch below overwrites this 0, so 0 is never returned.
        int res = 0;
        if (enableLowLatency) {
            // With low latency, level 1 gives 2, levels 2 and 3 give 5, and any other level gives
            // 4.
            switch (DeviceLevel.getLevel()) {
                case 1:
                    res = 2;
                    break;
                case 2:
                case 3:
                    res = 5;
                    break;
                default:
                    res = 4;
                    break;
            }
        } else {
            switch (DeviceLevel.getLevel()) {
                case 1:
                    res = Integer.parseInt("25");
                    break;
                case 2:
                    res = Integer.parseInt("52");
                    break;
                default:
                    res = Integer.parseInt("4526");
                    break;
            }
        }
        return res;
    }

}
