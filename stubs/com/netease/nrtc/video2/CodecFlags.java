/* Stand-in for the NRTC SDK's codec switches (the SDK is not served): no switch is set in it. */
package com.netease.nrtc.video2;

public final class CodecFlags {
    private static final long FLAGS = 0L;

    public static boolean isEnabled(long flag) {
        return (FLAGS & flag) == flag;
    }

    public static boolean isSet(long flag) {
        return isEnabled(flag);
    }
}
