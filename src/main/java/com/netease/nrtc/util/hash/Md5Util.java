/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as text via HexUtil.encode.
 * Blank input gives null instead of a digest, and any failure is rethrown as an unchecked
 * RuntimeException.
 */
package com.netease.nrtc.util.hash;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public final class Md5Util {
    public static String md5Hex(String s) {
        // Null, empty and whitespace-only strings such as "  " all return null, so callers must
        // check the result.
        if (s == null || s.trim().length() <= 0) {
            return null;
        }

        try {
            byte[] bytes = s.getBytes("UTF-8");
            return md5Hex(bytes);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    private static String md5Hex(byte[] bytes) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(bytes);
            return HexUtil.encode(digest);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
