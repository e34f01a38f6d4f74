package com.garnetia.imsdk.util;

public class RegexUtils {
    /**
     * 未读数显示, 超过99显示99+
     */
    public static String showMessageNum(long num) {
        return num > 99 ? "99+" : String.valueOf(num);
    }
}
