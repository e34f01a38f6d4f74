/*
 * Shared fluent state for request builders: url, tag and headers. The self type T lets each setter
 * return the concrete builder for chaining.
 */
package com.garnetia.imsdk.vendors.okhttp.builder;

import com.garnetia.imsdk.vendors.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T headers(Map<String, String> headers) {
        if (headers != null) {
            // Merges into earlier headers. A null map is ignored, and a repeated name keeps the
            // latest value.
            this.headers.putAll(headers);
        }
        return (T) this;
    }

    public abstract RequestCall build();
}
