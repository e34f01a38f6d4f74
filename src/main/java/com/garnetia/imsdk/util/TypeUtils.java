package com.garnetia.imsdk.util;

import com.alibaba.fastjson.JSONObject;

public class TypeUtils {
    /**
     * JSON对象转为Java对象
     */
    public static <T> T castToJavaBean(JSONObject json, Class<T> clazz) {
        return com.alibaba.fastjson.util.TypeUtils.castToJavaBean(json, clazz);
    }
}
