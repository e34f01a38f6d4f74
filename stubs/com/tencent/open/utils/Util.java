/* Stand-in for the Tencent open SDK's utilities (not served): the text check its caller uses. */
package com.tencent.open.utils;

public class Util {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
