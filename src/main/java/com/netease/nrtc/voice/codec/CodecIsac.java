/*
 * Sets payload type 6, 16 kHz mono and bitrate 32000, and derives frameSamples from a frame length
 * in milliseconds, so 60 ms gives 16000*60/1000 = 960.
 */
package com.netease.nrtc.voice.codec;

import com.netease.nrtc.trace.OrcTrace;

public final class CodecIsac extends CodecParams {
    public CodecIsac(int frameSize) {
        payloadType = 6;
        sampleRate = 16000;
        channels = 1;
        bitrate = 32000;
        frameSamples = (short)(sampleRate * frameSize / 1000);
    }

    public static CodecIsac createCodec60Ms16K() {
        OrcTrace.info("CodecISACInst_J", "createCodec60Ms16K");
        return new CodecIsac(60);
    }
}
