/*
 * Builds a GET request from the base url plus added query parameters and headers.
 */
package com.garnetia.imsdk.vendors.okhttp.builder;

import com.garnetia.imsdk.vendors.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    /**
     * Keeps insertion order, so parameters appear in the query in the order added; a repeated key
     * keeps its latest value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    /** 查询参数, 加在地址后 */
    public GetBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    @Override
    public RequestCall build() {
        // url must be set before build. Any query already in it is kept, and these parameters are
        // appended, percent-encoded.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        Request.Builder request = new Request.Builder().url(builder.build()).tag(tag);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            request.header(e.getKey(), e.getValue());
        }
        return new RequestCall(request.get().build());
    }
}
