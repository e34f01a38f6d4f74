/*
 * Parses a JSON string with the keys "thumb", "original" and "mid" into three public URL fields. A
 * null or empty string leaves all three as "".
 */
package com.garnetia.imsdk.util.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 历史消息会话中的图片地址类
 */
public class HistoryImage {
    public String thumImage = "";
    public String originalImage = "";
    public String midImage = "";

    public HistoryImage(String image) {
        parserImageUrl(image);
    }

    private void parserImageUrl(String image) {
        if (!TextUtils.isEmpty(image)) {
            // A key missing from the JSON sets its field to null, replacing the "" default.
            JSONObject imgObj = (JSONObject) JSON.parse(image);
            thumImage = imgObj.getString("thumb");
            originalImage = imgObj.getString("original");
            midImage = imgObj.getString("mid");
        }

    }
}
