/*
 * Builds a POST whose body is a string, typed as JSON unless another media type is given.
 */
package com.garnetia.imsdk.vendors.okhttp.builder;

import com.alibaba.fastjson.JSON;
import com.garnetia.imsdk.vendors.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** POST 一段文本, 默认 JSON */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private String content = "";
    private MediaType mediaType = JSON_TYPE;

    public PostStringBuilder content(String content) {
        // A null content is sent as an empty body.
        this.content = content == null ? "" : content;
        return this;
    }

    /** 参数表作为 JSON 对象发送 */
    public PostStringBuilder content(Map params) {
        // Serialized with fastjson, e.g. a map of a to 1 becomes {"a":1}.
        return content(JSON.toJSONString(params));
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        // Null falls back to JSON, so build always has a media type.
        this.mediaType = mediaType == null ? JSON_TYPE : mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        Request.Builder request = new Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            // Content-Type is skipped in any letter case, because the body's media type supplies
            // that header.
            if (!"Content-Type".equalsIgnoreCase(e.getKey())) {
                request.header(e.getKey(), e.getValue());
            }
        }
        return new RequestCall(request.post(RequestBody.create(mediaType, content)).build());
    }
}
