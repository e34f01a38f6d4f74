/*
 * Picks video levels and a codec value from the device tier that DeviceLevel reports, the current
 * network type and whether CodecSupport reports the hardware encoder enabled. The levels that
 * selectLevel, defaultLevel and mapLevel return index ResolutionTable. codecLevel returns either
 * 4, for which isH264Level is true, or 1. When hardwareCodecActive is set, selectLevel and
 * codecLevel first switch the hardware encoder on and then check it. The two setters switch
 * hardware decoding or encoding on and off.
 */
package com.netease.nrtc.video2.engine;

import android.content.Context;

import com.netease.nrtc.util.DeviceLevel;
import com.netease.nrtc.util.Preconditions;
import com.netease.nrtc.util.network.NetworkUtils;
import com.netease.nrtc.video2.CodecFlags;
import com.netease.nrtc.video2.codec.CodecSupport;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CodecPolicy {
    public static AtomicBoolean hardwareCodecActive;
    public static AtomicBoolean hardwareCodecRequested;

    public static int defaultLevel(boolean lowSpec) {
        // Device tiers not listed below keep level 6.
        int level = 6;
        if (lowSpec) {
            // Low-spec requests skip the device tier entirely.
            level = 11;
        } else {
            switch (DeviceLevel.getLevel()) {
                case 1:
                    level = 3;
                    break;
                case 2:
                case 3:
                    level = 4;
                    break;
                case 4:
                case 5:
                    level = 5;
                    break;
            }
        }
        return level;
    }

    public static int selectLevel(Context context, boolean lowSpec) {
        int level;
        boolean verForHigh;
        switch (DeviceLevel.getLevel()) {
            case 1:
                level = 1;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                level = 4;
                break;
            case 6:
            case 7:
                level = 6;
                break;
            case 8:
            case 9:
            case 10:
                // Without an active hardware codec, level 10 is tried only on network types 20 or
                // 10, and only when the hardware encoder already reports enabled; otherwise the
                // result is level 6.
                if (!hardwareCodecActive.get()) {
                    int network = NetworkUtils.getNetworkType(context.getApplicationContext());
                    if (network == 20 || network == 10) {
                        verForHigh = CodecSupport.isHardwareEncoderEnabled();
                    } else {
                        verForHigh = false;
                    }
                } else {
                    // With hardware active, the encoder is switched on first, and level 10 depends
                    // on whether it then reports enabled.
                    CodecSupport.enableHardwareEncoder();
                    verForHigh = CodecSupport.isHardwareEncoderEnabled();
                }
                if (!verForHigh) {
                    level = 6;
                    break;
                } else {
                    level = 10;
                    break;
                }
            default:
                level = 6;
                break;
        }
        int networkType = NetworkUtils.getNetworkType(context.getApplicationContext());
        // A level above 6 is pulled back on any network type other than 10 or 20: to 5 for
        // low-spec, else to 6. Example: tier 9 with the encoder enabled gives 10, which drops to 6
        // on another network type.
        if (level > 6 && networkType != 10 && networkType != 20) {
            if (lowSpec) {
                level = 5;
            } else {
                level = 6;
            }
        }
        if (level <= 10) {
            return level;
        }
        if (lowSpec) {
            return 6;
        }
        return 10;
    }

    public static int codecLevel(Context context, int width, int height) {
        int codecIdx = 4;
        boolean isSoftware = false;
        // flag 18 keeps the default codec without probing
        if (!CodecFlags.isSet(18L)) {
            isSoftware = true;
            if (!hardwareCodecActive.get()) {
                // Frames of up to 200000 pixels, such as 480x320 (153600), keep the software value
                // 1.
                if (((long) (width * height)) > 200000) {
                    boolean isHardware = true;
                    // Mid-size frames, for example 640x480 (307200 pixels), also stay on software
                    // on device tiers 7 and up unless the network type is 10.
                    if (((long) (width * height)) > 200000 && ((long) (width * height)) < 350000 && DeviceLevel.getLevel() >= 7 && NetworkUtils.getNetworkType(context.getApplicationContext()) != 10) {
                        isHardware = false;
                    }
                    if (isHardware) {
                        // XOR with true negates the flag, so software is chosen only when the
                        // hardware encoder reports disabled.
                        isSoftware = CodecSupport.isHardwareEncoderEnabled() ^ true;
                    }
                }
            } else {
                CodecSupport.enableHardwareEncoder();
                isSoftware = CodecSupport.isHardwareEncoderEnabled() ^ true;
            }
        }
        if (!isSoftware) {
            return codecIdx;
        }
        return 1;
    }

    public static boolean isH264Level(int codecLevel) {
        switch (codecLevel) {
            case 4:
                return true;
            default:
                return false;
        }
    }

    /**
     * Public levels 1 to 5 map to table levels 1, 4, 5, 6 and 10, that is 176x144, 352x288,
     * 480x320, 640x480 and 1280x720; any other value passes realLevel through.
     */
    public static int mapLevel(int pubLevel, int realLevel) {
        switch (pubLevel) {
            case 1:
                return 1;
            case 2:
                return 4;
            case 3:
                return 5;
            case 4:
                return 6;
            case 5:
                return 10;
            default:
                return realLevel;
        }
    }

    public static int resolutionLevel(int width, int height) {
        // Rejects an area of zero or below, such as a zero width.
        Preconditions.checkArgument(((long) (width * height)) > 0);
        long size = (long) (width * height);
        // Bands are by pixel count: 640x480 (307200) falls in level 4, and 1280x720 (921600) in
        // level 5.
        if (size <= 40000) {
            return 1;
        }
        if (size <= 120000) {
            return 2;
        }
        if (size <= 200000) {
            return 3;
        }
        if (size <= 350000) {
            return 4;
        }
        return 5;
    }

    public static void setCodecMode(boolean hardware) {
        if (hardware) {
            // This controls the decoder side; setHardwareMode below controls the encoder.
            CodecSupport.enableHardwareDecoder();
        } else {
            CodecSupport.disableHardwareDecoder();
        }
    }

    public static void setHardwareMode(boolean hardware) {
        if (hardware) {
            CodecSupport.enableHardwareEncoder();
        } else {
            CodecSupport.disableHardwareEncoder();
        }
    }
}
