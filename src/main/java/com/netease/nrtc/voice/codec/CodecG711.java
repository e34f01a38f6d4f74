/*
 * Sets payload type 2, 8 kHz mono and bitrate -1, and derives frameSamples from a frame length in
 * milliseconds, so 60 ms gives 8000*60/1000 = 480.
 */
package com.netease.nrtc.voice.codec;

import com.netease.nrtc.trace.OrcTrace;

public final class CodecG711 extends CodecParams {

    public CodecG711(int frameSize) {
        payloadType = 2;
        sampleRate = 8000;
        channels = 1;
        bitrate = -1;
        frameSamples = (short)(sampleRate * frameSize / 1000);
    }

    public static CodecG711 createCodec60Ms8K() {
        OrcTrace.info("CodecG711Inst_J", "createCodec60Ms8K");
        return new CodecG711(60);
    }

}
