/*
 * Receives audio or video payload as a slice of a byte array.
 */
package com.netease.nrtc.engine;

public interface Engine {

    void onAudioData(final byte[] payload, final int offset, final int length);

    void onVideoData(final byte[] payload, final int offset, final int length);
}
