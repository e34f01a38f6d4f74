/* Part of the stand-in back end (see Backend): the app's start page and the update download. */
package com.drarodor.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;

final class Pages {
    /** Appstart.html: the start page, naming the current release. */
    static String page(JsonObject data, String name, Map<String, String> query) {
        if (!"Appstart.html".equals(name)) {
            return null;
        }
        JsonObject release = data.getAsJsonObject("release");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>yzj</title></head><body>"
                + "<h1>yzj " + Backend.str(release, "versionName") + "</h1>"
                + "<p>" + Backend.str(release, "notes") + "</p></body></html>";
    }

    /** The release's package: its bytes are made from the release record, ending in their CRC-32. */
    static byte[] apk(JsonObject data, String name) {
        JsonObject release = data.getAsJsonObject("release");
        if (!Backend.str(release, "apkName").equals(name)) {
            return null;
        }
        byte[] record = Backend.json(release).getBytes(StandardCharsets.UTF_8);
        CRC32 crc = new CRC32();
        crc.update(record);
        byte[] apk = new byte[record.length + 8];
        System.arraycopy(record, 0, apk, 0, record.length);
        long value = crc.getValue();
        for (int i = 0; i < 8; i++) {
            apk[record.length + i] = (byte) (value >>> (8 * i));
        }
        return apk;
    }
}
