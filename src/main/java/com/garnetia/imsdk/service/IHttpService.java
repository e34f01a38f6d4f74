/*
 * Request contract shared by the HTTP services: GET and POST overloads that differ in params,
 * headers and media type, each completing through a JSONObjectListener and carrying a tag that
 * cancelRequest uses to cancel it.
 */
package com.garnetia.imsdk.service;

import java.util.Map;

public interface IHttpService<T> {

    void cancelRequest(Object tag);

    void get(String url, JSONObjectListener jsonObjectListener, Object tag);

    void get(String url, Map<String, String> params, JSONObjectListener jsonObjectListener, Object tag);

    /**
     * The only overload whose body is a prebuilt string instead of a params map.
     */
    void post(String url, String content, Map headers, JSONObjectListener jsonObjectListener , Object tag);

    void post(String url, Map<String, Object> params, JSONObjectListener jsonObjectListener, Object tag);

    void post(String url, Map<String, Object> params, String mediaType, JSONObjectListener jsonObjectListener, Object tag);

    void post(String url, Map<String, Object> params, Map<String, String> headers, JSONObjectListener jsonObjectListener, Object tag);

    void post(String url, Map<String, Object> params, Map<String, String> headers, String mediaType, JSONObjectListener jsonObjectListener, Object tag);

}
