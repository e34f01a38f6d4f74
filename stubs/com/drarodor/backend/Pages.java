/* Part of the stand-in back end (see Backend): the app's start page, the users' card pages, uploads and the update
 * download. */
package com.drarodor.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;

final class Pages {
    private static final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();

    /** A multipart upload: keeps each file part; answers their addresses in the order sent, joined by commas, or null
     * when there is none. */
    static String upload(String base, String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String url = null;
        for (String part : text.split("--" + contentType.substring(at + "boundary=".length()))) {
            int name = part.indexOf("filename=\"");
            int start = part.indexOf("\r\n\r\n");
            if (name < 0 || start < 0 || !part.endsWith("\r\n")) {
                continue;
            }
            String file = System.nanoTime() + "-" + part.substring(name + 10, part.indexOf('"', name + 10));
            files.put(file, part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            url = (url == null ? "" : url + ",") + base + "/files/" + file;
        }
        return url;
    }

    static byte[] uploaded(String name) {
        return files.get(name);
    }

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

    /** The card pages (cardInfo.htm for a doctor, patientCard.htm): the user's name, type and phone from the directory. */
    static String card(JsonObject data, String name, Map<String, String> query) {
        JsonObject user = Heren.user(data, query.containsKey("herenId") ? query.get("herenId") : "");
        if (user == null || !("cardInfo.htm".equals(name) || "patientCard.htm".equals(name))) {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Backend.str(user, "displayName")
                + "</title></head><body><h1>" + Backend.str(user, "displayName") + "</h1><p>"
                + ("2".equals(Backend.str(user, "userType")) ? "医生" : "患者") + " " + Backend.str(user, "cellphone")
                + "</p></body></html>";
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
