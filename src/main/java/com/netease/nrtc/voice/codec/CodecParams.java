/*
 * Defaults to 16 kHz mono, a 32000 bitrate and 480-sample frames; each subclass constructor
 * overwrites every field.
 */
package com.netease.nrtc.voice.codec;

public abstract class CodecParams {
    public short payloadType = 6;

    public int sampleRate = 16000;

    public short channels = 1;

    public int bitrate = 32000;

    public short frameSamples = 480;
}
