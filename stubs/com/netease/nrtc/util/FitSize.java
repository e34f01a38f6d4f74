/* Stand-in for the NRTC SDK's width/height pair (the SDK is not served). */
package com.netease.nrtc.util;

public final class FitSize {
    public final int width;
    public final int height;

    public FitSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
