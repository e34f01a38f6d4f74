/*
 * Turns a byte array into lowercase hex, two characters per byte, so an empty array gives an empty
 * string.
 */
package com.drarodor.util;

public class HexUtil {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    // 字节数组转十六进制字符串(小写)
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask after the shift drops sign extension. Byte 0xA5 is -91, shifted right by 4
            // it is -6, and masked it is 10, giving 'a'. The low nibble 5 gives '5', so the result
            // is "a5".
            sb.append(DIGITS[(b >> 4) & 0xf]).append(DIGITS[b & 0xf]);
        }
        return sb.toString();
    }
}
