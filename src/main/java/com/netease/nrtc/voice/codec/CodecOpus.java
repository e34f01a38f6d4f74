/*
 * Sets payload type 4, 16 kHz mono and bitrate -1, and derives frameSamples from a frame length in
 * milliseconds. The factories give 60 ms, which is 960 samples, and 100 ms, which is
 * 16000*100/1000 = 1600 samples.
 */
package com.netease.nrtc.voice.codec;

import com.netease.nrtc.trace.OrcTrace;

public final class CodecOpus extends CodecParams {
    public CodecOpus(int frameSize) {
        payloadType = 4;
        sampleRate = 16000;
        channels = 1;
        bitrate = -1;
        frameSamples = (short)(sampleRate * frameSize / 1000);
    }

    public static CodecOpus createCodec60Ms16K() {
        OrcTrace.info("CodecOpusInst_J", "createCodec60Ms16K");
        return new CodecOpus(60);
    }

    public static CodecOpus createCodec100Ms16K() {
        OrcTrace.info("CodecOpusInst_J", "createCodec100Ms16K");
        return new CodecOpus(100);
    }
}
