/*
 * getValue returns defValue unchanged for every key.
 */
package com.drarodor.util;

/**
 * 按编号取应用的文本资源. 编号对应的文本表不随源码提供, 编号取不到时返回默认值.
 */
public class ResourceKeys {
    public static String getValue(String key, String defValue) {
        return defValue;
    }
}
