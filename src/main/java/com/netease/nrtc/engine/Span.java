/*
 * Plain holder for a timestamp plus a width and a height.
 */
package com.netease.nrtc.engine;

public final class Span {
    public long timestamp;
    public int width;
    public int height;
}
