/* Stand-in for the NRTC SDK's hardware codec switch (the SDK is not served): holds what was enabled. */
package com.netease.nrtc.video2.codec;

public final class CodecSupport {
    private static volatile boolean hardwareEncoder;
    private static volatile boolean hardwareDecoder;

    public static void enableHardwareEncoder() {
        hardwareEncoder = true;
    }

    public static void disableHardwareEncoder() {
        hardwareEncoder = false;
    }

    public static void enableHardwareDecoder() {
        hardwareDecoder = true;
    }

    public static void disableHardwareDecoder() {
        hardwareDecoder = false;
    }

    public static boolean isHardwareEncoderEnabled() {
        return hardwareEncoder;
    }
}
