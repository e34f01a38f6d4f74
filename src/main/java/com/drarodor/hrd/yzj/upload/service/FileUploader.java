/*
 * Sends one multipart/form-data POST over HttpURLConnection. Each text parameter goes in its own
 * part; each file is then streamed in 8 KB chunks under the form name file, with its map key as
 * the file name. The boundary is a random UUID, and no part content may contain it. After the
 * request is written, a non-200 status yields "", while a 200 body is read fully and decoded as
 * UTF-8. Connection and I/O errors propagate as exceptions.
 */
package com.drarodor.hrd.yzj.upload.service;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 表单上传(multipart/form-data): 文字参数和文件, 返回服务应答(上传后的文件地址); 失败时为空串
 */
public class FileUploader {
    public static String upload(String url, Map<String, String> params, Map<String, File> files) throws Exception {
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        // Allows 30 s to connect and 60 s of waiting between reads of the response.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(60000);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                        + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, File> file : files.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                        + file.getKey() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                try (InputStream in = new FileInputStream(file.getValue())) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at end of stream; the > 0 test also stops on a zero-length
                    // read.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The closing delimiter is the boundary followed by two dashes; it marks that the last
            // part has ended.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
        // Blocks until the server's status arrives. Any status other than 200, including other 2xx
        // codes such as 201, returns "".
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return "";
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        }
    }
}
