/*
 * Null-returning JSON helpers: each wraps one org.json call and turns any exception into null.
 * That covers a missing key, bad text, null input, or a value that is not a JSONObject.
 */
package com.drarodor.util;

import org.json.JSONObject;

public class JsonUtil2 {

    /**
     * 普通字符串字段
     */
    public static String getStringOrNull(JSONObject jsonObj, String key) {
	String value = null;
	try {
	    value = jsonObj.getString(key);
	} catch (Exception e) {
	}
	return value;
    }

    /**
     * Json解析(注:json最外层的{}内)
     */
    public static JSONObject parseJsonOrNull(String result) {
	JSONObject jsonObj = null;
	try {
	    jsonObj = new JSONObject(result);
	} catch (Exception e) {
	}
	return jsonObj;
    }

    /**
     * 有Json对象的data字段
     */
    public static JSONObject getObjectOrNull(JSONObject dataJsonObj, String key) {
	JSONObject jsonObj = null;
	try {
	    jsonObj = (JSONObject) dataJsonObj.get(key);
	} catch (Exception e) {
	}
	return jsonObj;
    }

}
