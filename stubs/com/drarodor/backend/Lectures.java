/* Part of the stand-in back end (see Backend): the lecture site that the Gensee stand-in asks. */
package com.drarodor.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class Lectures {
    /**
     * vod/{number}?k=: the recording's play URL and details (404 unless number and k match one); vod/{number}/play:
     * its length, video flag and documents with page times; live/{number}: whether the live lecture is on.
     */
    static Object[] answer(JsonObject data, String base, String path, Map<String, String> query) {
        String[] parts = path.split("/");
        if (parts.length >= 2 && "live".equals(parts[0])) {
            JsonObject live = find(data, "lives", parts[1]);
            return live == null ? new Object[] {404, "{}"} : new Object[] {200, Backend.json(live)};
        }
        JsonObject recording = parts.length >= 2 && "vod".equals(parts[0]) ? find(data, "recordings", parts[1]) : null;
        if (recording == null) {
            return new Object[] {404, "{}"};
        }
        if (parts.length == 3 && "play".equals(parts[2])) {
            JsonObject play = new JsonObject();
            play.add("duration", recording.get("duration"));
            play.add("video", recording.get("video"));
            play.add("docs", recording.get("docs"));
            return new Object[] {200, Backend.json(play)};
        }
        if (!Backend.str(recording, "k").equals(query.get("k"))) {
            return new Object[] {404, "{}"};
        }
        JsonObject vod = new JsonObject();
        long start = recording.get("startTime").getAsLong();
        long duration = recording.get("duration").getAsLong();
        vod.addProperty("url", base + "/gensee/vod/" + parts[1] + "/play");
        vod.addProperty("duration", duration);
        vod.addProperty("startTime", start);
        vod.addProperty("endTime", start + duration);
        vod.addProperty("storage", Backend.json(recording.get("docs")).length());
        return new Object[] {200, Backend.json(vod)};
    }

    /**
     * The course service's HRD20402: the details of args.videoId of args.videoType (Vod or Live) for a known doctor,
     * with the lecture site and number that the player joins.
     */
    static String detail(JsonObject data, String base, String body) {
        JsonObject args = new com.google.gson.JsonParser().parse(body).getAsJsonObject().getAsJsonObject("args");
        JsonObject result = new JsonObject();
        JsonObject video = null;
        for (JsonElement e : Backend.array(data, "Live".equals(Backend.str(args, "videoType")) ? "lives" : "recordings")) {
            if (Backend.str(e.getAsJsonObject(), "videoId").equals(Backend.str(args, "videoId"))) {
                video = e.getAsJsonObject().deepCopy();
            }
        }
        if (Heren.user(data, Backend.str(args, "doctorCode")) == null || video == null) {
            result.addProperty("code", 1);
            result.addProperty("message", video == null ? "no such video" : "unknown doctor");
            return Backend.json(result);
        }
        video.addProperty("videoSite", base);
        video.addProperty("videoCode", Backend.str(video, "number"));
        video.addProperty("videoKey", Backend.str(video, "k"));
        result.addProperty("code", 0);
        result.add("data", video);
        return Backend.json(result);
    }

    static JsonObject find(JsonObject data, String list, String number) {
        for (JsonElement e : Backend.array(data, list)) {
            if (number.equals(Backend.str(e.getAsJsonObject(), "number"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
