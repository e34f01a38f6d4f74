/*
 * Callback interface that receives frames and per-id start, configure, rotation, stop, release and
 * status reports; onFrame returns an int to its caller.
 */
package com.netease.nrtc.video2.engine;

import com.netease.nrtc.sdk.common.NRtcVideoFrame;

public interface VideoSink {
    int onFrame(NRtcVideoFrame frame);

    void start(long id);

    void configure(long id, int width, int height, int rotation);

    void reportEvent(long id, int code, String message);

    void reportState(long id, boolean state, String message);

    void setEnabled(boolean enabled);

    void stop(long id);

    void release(long id);

    void flush();

    void setRotation(long id, int rotation);
}
