/* Stand-in for the NRTC SDK's hex encoder (the SDK is not served): lower-case hex, two digits a byte. */
package com.netease.nrtc.util.hash;

final class HexUtil {
    static String encode(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
