/*
 * Wraps Tencent IM SDK startup: initializes TIMManager with a context and turns off its automatic
 * reporting, optionally setting a log level first.
 */
package com.garnetia.imsdk.app;

import android.content.Context;
import android.util.Log;

import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;

/**
 * 初始化腾讯云相关服务
 */
public class InitBusiness {

    private static final String TAG = InitBusiness.class.getSimpleName();

    /**
     * Only static methods are meant to be used, so no instance can be created.
     */
    private InitBusiness() {

    }

    /**
     * 初始化imsdk
     */
    private static void initImsdk(Context context) {
        //  初始化IM SDK
        TIMManager.getInstance().init(context);

        //  禁用自动上报
        TIMManager.getInstance().disableAutoReport();

        Log.d(TAG, "initIMsdk");

    }

    /**
     * 初始化imSdk并设置日志级别
     *
     * @param context
     * @param logLevelUser 日志级别，TIMLogLevel中的序号
     */
    public static void start(Context context, int logLevelUser) {

        // logLevelUser is an ordinal into TIMLogLevel.values(). A value outside that range throws
        // ArrayIndexOutOfBoundsException before init runs.
        TIMManager.getInstance().setLogLevel(TIMLogLevel.values()[logLevelUser]);
        initImsdk(context);

    }

    /**
     * 初始化imSdk不设置日志级别
     *
     * @param context
     */
    public static void start(Context context) {
        initImsdk(context);
    }
}
