package com.garnetia.imsdk.util.pswgen;

import java.security.MessageDigest;

/**
 * 按账号生成IM登录密码(同一账号总得到同一密码)
 */
public class PswGenUtil {
    public static String genPsw(String identifier) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(identifier.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                sb.append(String.format("%02x", digest[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
