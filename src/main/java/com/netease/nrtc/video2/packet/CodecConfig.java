/*
 * Holds four video encoder settings and serializes them into a JSON object string whose keys are
 * the capitalized field names, such as "IntraPeriod".
 */
package com.netease.nrtc.video2.packet;

import org.json.JSONObject;

public final class CodecConfig {
    public int temporalLayerNum;

    public int intraPeriod;

    public int numRefFrame;

    public boolean frameSkip;

    public final String toJsonString() {
        // Stays null when building the JSON throws, so callers must handle a null result.
        String jsonStr = null;
        try {
            JSONObject json = new JSONObject();
            json.put("TemporalLayerNum", temporalLayerNum);
            json.put("IntraPeriod", intraPeriod);
            json.put("NumRefFrame", numRefFrame);
            json.put("FrameSkip", frameSkip);
            jsonStr = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }
}
