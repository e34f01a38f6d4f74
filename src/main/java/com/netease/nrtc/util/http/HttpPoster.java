/*
 * Sends a POST with no request body to a URL, with 3-second connect and read timeouts, and reads
 * the whole reply into a string. The status code and body come back together in an HttpResponse,
 * or null if anything fails. The class also holds a trust manager array whose checks go to the
 * platform's default X509 trust manager.
 */
package com.netease.nrtc.util.http;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 基于 HttpURLConnection 的网络请求类
 */
public final class HttpPoster {

    /**
     * 网络请求状态码及响应内容
     */
    public static final class HttpResponse {
        public int statusCode;
        public String body;
    }

    /**
     * 使用默认连接超时 3 秒，读超时 3 秒
     *
     * @param urlStr 请求 URL
     * @return an HttpResponse, or null on failure
     */
    public static HttpResponse post(String urlStr) {
        HttpURLConnection conn = null;
        // Stays null unless every step succeeds, so the final return reports failure as null.
        HttpResponse response = null;

        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // Copies the process-wide follow-redirects setting onto this one connection.
            conn.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setUseCaches(false);
            conn.setDoInput(true);

            // Asking for the response code sends the request. Any exception from connecting,
            // getting the status or reading the body falls into the catch block, is printed, and
            // leads to a null result.
            int code = conn.getResponseCode();
            // HttpURLConnection throws IOException from getInputStream for error statuses, so
            // those replies also produce null rather than a response with a body.
            String responseStr = readStream(conn.getInputStream());
            response = new HttpResponse();
            response.statusCode = code;
            response.body = responseStr;
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both the success and failure paths, after the return value has already been
            // computed.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return response;
    }

    /**
     * Reads the stream in 1 KB chunks until read returns -1, then decodes the bytes with the
     * platform default charset through ByteArrayOutputStream.toString. A null stream gives an
     * empty string, and closing the buffered wrapper also closes the underlying stream.
     */
    private static String readStream(InputStream is) throws IOException {
        if (is == null) {
            return "";
        }

        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(is);
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];

            int length = 0;
            while ((length = in.read(buffer)) >= 0) {
                out.write(buffer, 0, length);
            }

            return out.toString();
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Each check builds a new default trust manager through defaultTrustManager, so the platform
     * trust store is looked up again on every call.
     */
    static TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {
        @Override
        public final void checkClientTrusted(X509Certificate[] chain,
                                             String authType) throws CertificateException {
            defaultTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public final void checkServerTrusted(X509Certificate[] chain,
                                             String authType) throws CertificateException {
            defaultTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public final X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }};

    // 使用系统默认的证书校验
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        // Initialising the factory with a null KeyStore loads the platform's default trust
        // anchors, and the first X509TrustManager found is returned. Security errors are wrapped
        // in CertificateException so callers of the check methods only see that type. If no X509
        // manager is found, the method also throws.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }
}
