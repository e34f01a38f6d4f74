/*
 * Implements the IHttpService request methods on top of the OkHttpUtils builders, so concrete
 * services only choose URL, body, headers and tag. Each method sets URL, optional params, headers
 * and media type, attaches the caller's tag, builds the request and executes it with a new
 * HttpStringCallBack, which turns the string body into a JSONObject for the JSONObjectListener.
 * The tag is the handle later given to cancelRequest, so a subclass that wants to cancel must keep
 * the same tag object.
 */
package com.garnetia.imsdk.service;

import com.garnetia.imsdk.vendors.okhttp.OkHttpUtils;
import com.garnetia.imsdk.vendors.okhttp.builder.GetBuilder;
import com.garnetia.imsdk.vendors.okhttp.builder.PostStringBuilder;

import java.util.Map;

import okhttp3.MediaType;

public abstract class AbstractHttpService implements IHttpService {

    @Override
    public void cancelRequest(Object tag){
        // A null tag is skipped, so cancel helpers called before their first request do nothing.
        if (tag != null) {
            OkHttpUtils.getInstance().cancelTag(tag);
        }
    }

    @Override
    public void get(String url, JSONObjectListener jsonObjectListener, Object tag) {
        OkHttpUtils.get().url(url).tag(tag).build().execute(new HttpStringCallBack(jsonObjectListener));
    }

    @Override
    public void get(String url, Map params, JSONObjectListener jsonObjectListener, Object tag) {
        ((GetBuilder) OkHttpUtils.get().url(url)).params(params).tag(tag)
                .build().execute(new HttpStringCallBack(jsonObjectListener));
    }

    /**
     * The body here is an already built string; the Map overloads below pass the params map to
     * content instead.
     */
    @Override
    public void post(String url, String content, Map headers, JSONObjectListener jsonObjectListener , Object tag){
        ((PostStringBuilder) OkHttpUtils.postString().url(url)).headers(headers).content(content).tag(tag).build().execute(new HttpStringCallBack(jsonObjectListener));
    }

    @Override
    public void post(String url, Map params, JSONObjectListener jsonObjectListener, Object tag) {
        ((PostStringBuilder) OkHttpUtils.postString().url(url)).content(params).tag(tag)
                .build().execute(new HttpStringCallBack(jsonObjectListener));
    }

    @Override
    public void post(String url, Map params, String mediaType, JSONObjectListener jsonObjectListener, Object tag) {
        OkHttpUtils.postString().url(url).mediaType(MediaType.parse(mediaType)).content(params).tag(tag)
                .build().execute(new HttpStringCallBack(jsonObjectListener));
    }

    @Override
    public void post(String url, Map params, Map headers, JSONObjectListener jsonObjectListener, Object tag) {
        ((PostStringBuilder) ((PostStringBuilder) OkHttpUtils.postString().url(url)).headers(headers)).content(params).tag(tag)
                .build().execute(new HttpStringCallBack(jsonObjectListener));
    }

    @Override
    public void post(String url, Map params, Map headers, String mediaType, JSONObjectListener jsonObjectListener, Object tag) {
        ((PostStringBuilder) OkHttpUtils.postString().url(url)).headers(headers).mediaType(MediaType.parse(mediaType)).content(params).tag(tag)
                .build().execute(new HttpStringCallBack(jsonObjectListener));
    }


}
