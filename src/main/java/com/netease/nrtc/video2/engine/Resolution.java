/*
 * Immutable width and height with a fixed frame rate of 15, which toString prints as, for example,
 * 640x480@15.
 */
package com.netease.nrtc.video2.engine;

public final class Resolution {
    public final int height;
    public final int frameRate;
    public final int width;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
        this.frameRate = 15;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.width).append("x").append(this.height).append("@").append(this.frameRate);
        return sb.toString();
    }
}
