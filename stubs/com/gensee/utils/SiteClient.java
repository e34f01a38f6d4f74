/* Stand-in for the Gensee live and recorded lecture SDK (not served): a plain player and views; see vod.VodSite. */
package com.gensee.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Reads the lecture site's answers; the site is the domain the app is given (host:port or a whole URL). */
public final class SiteClient {
    /** HTTP status and body of GET url; status 0 when the site cannot be reached. */
    public static Object[] get(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new Object[] {status, out.toString("UTF-8")};
        } catch (Exception e) {
            return new Object[] {0, e.toString()};
        }
    }

    public static String base(String domain) {
        return domain.startsWith("http") ? domain : "http://" + domain;
    }
}
