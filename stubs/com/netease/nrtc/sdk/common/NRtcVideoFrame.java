/* Stand-in for the NRTC SDK's video frame (the SDK is not served): the frame's bytes. */
package com.netease.nrtc.sdk.common;

import java.nio.ByteBuffer;

public class NRtcVideoFrame {
    public ByteBuffer data;
}
