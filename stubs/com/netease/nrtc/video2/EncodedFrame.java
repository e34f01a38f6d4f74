/* Stand-in for the NRTC SDK's encoded video frame (the SDK is not served): the fields a packet fills. */
package com.netease.nrtc.video2;

import java.nio.ByteBuffer;

public class EncodedFrame {
    public ByteBuffer data;
    public int dataLen;
    public long timestamp;
    public short width;
    public short height;
    public byte frameType;
    public byte codecType;
    public byte temporalLayer;
    public int rotate;
    public int frameNum;
}
