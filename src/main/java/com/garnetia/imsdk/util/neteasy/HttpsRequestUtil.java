package com.garnetia.imsdk.util.neteasy;

import com.garnetia.imsdk.config.EnvConfigCache;
import com.garnetia.imsdk.model.outrefer.EnvConfigDto;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * 云信账号(accid)和token: 经和仁服务的 nim 接口创建或刷新, 请求带云信校验头(AppKey, Nonce, CurTime,
 * CheckSum = SHA1(AppSecret + Nonce + CurTime))
 */
public class HttpsRequestUtil {
    public static String getAppKey() {
        return env().getNimAppKey();
    }

    /** 创建 accid 并取得 token; 返回服务应答的 JSON 文本 */
    public static String generateAccidAndToken(String accid) throws Exception {
        return post("nim/user/create.action", "accid=" + URLEncoder.encode(accid, "UTF-8"));
    }

    /** 刷新 accid 的 token(accid 不存在时应答 code 414) */
    public static String refreshAccidAndToken(String accid) throws Exception {
        return post("nim/user/refreshToken.action", "accid=" + URLEncoder.encode(accid, "UTF-8"));
    }

    private static EnvConfigDto env() {
        return EnvConfigCache.getInstance().getEnvConfigDto(EnvConfigCache.getInstance().getType());
    }

    private static String post(String path, String form) throws Exception {
        EnvConfigDto env = env();
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String curTime = String.valueOf(System.currentTimeMillis() / 1000);
        HttpURLConnection connection = (HttpURLConnection) new URL(env.getHerenServer() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        connection.setRequestProperty("AppKey", env.getNimAppKey());
        connection.setRequestProperty("Nonce", nonce);
        connection.setRequestProperty("CurTime", curTime);
        connection.setRequestProperty("CheckSum", sha1(env.getNimAppSecret() + nonce + curTime));
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        }
    }

    static String sha1(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
