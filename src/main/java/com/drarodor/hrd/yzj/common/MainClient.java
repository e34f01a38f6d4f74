/*
 * Calls the course service's HRD20402 endpoint through a Retrofit interface. The endpoint is the
 * URL set by setServiceUrl, or, when that is empty, the service_url stored in AppPrefs. A new
 * RestAdapter is built on every request, so a changed URL takes effect on the next call. post only
 * forwards to fetchVideoDetail.
 */
package com.drarodor.hrd.yzj.common;

import com.drarodor.hrd.yzj.model.BaseDataModel;
import com.drarodor.hrd.yzj.model.BasePostRequest;
import com.drarodor.hrd.yzj.model.VideoDetailModel;
import com.drarodor.hrd.yzj.model.VideoDetailPostArgs;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * 课程服务(登录时页面给出的 serviceUrl): 按接口号 POST 请求
 */
public class MainClient {
    private static String serviceUrl = "";

    interface Api {
        @POST("/HRD20402")
        void videoDetail(@Body BasePostRequest<VideoDetailPostArgs> request,
                Callback<BaseDataModel<VideoDetailModel>> callback);
    }

    public static void setServiceUrl(String url) {
        // null becomes "" so api() can call isEmpty without a null check and fall back to
        // AppPrefs.
        serviceUrl = url == null ? "" : url;
    }

    private static Api api() {
        // When serviceUrl is empty, AppPrefs must already have been initialised.
        String url = serviceUrl.isEmpty() ? AppPrefs.getString("service_url", "") : serviceUrl;
        return new RestAdapter.Builder().setEndpoint(url).build().create(Api.class);
    }

    /** 课程(录播、直播)详情 */
    public static void fetchVideoDetail(BasePostRequest<VideoDetailPostArgs> request,
            Callback<BaseDataModel<VideoDetailModel>> callback) {
        api().videoDetail(request, callback);
    }

    public static void post(BasePostRequest<VideoDetailPostArgs> request,
            Callback<BaseDataModel<VideoDetailModel>> callback) {
        fetchVideoDetail(request, callback);
    }
}
