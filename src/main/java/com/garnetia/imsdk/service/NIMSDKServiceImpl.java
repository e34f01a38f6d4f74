/*
 * Logs in to the NetEase IM SDK for a user by first obtaining an accid and token over HTTPS and
 * then calling AuthService.login. startNetEasyService stores the user id, builds the two Handlers
 * and starts a thread that requests a refreshed token. Each worker thread posts its result to a
 * Handler, which logs in on code 200 and switches to the other request on code 414. A refresh 414
 * starts token generation and sets getNetEaseToken, and a generation 414 after that reports
 * failure, which ends the cycle; every failure reaches the MBIMListener as OnFailed(-1, message).
 */
package com.garnetia.imsdk.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garnetia.imsdk.MBIMListener;
import com.garnetia.imsdk.util.JsonUtil;
import com.garnetia.imsdk.util.neteasy.HttpsRequestUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.json.JSONObject;

public class NIMSDKServiceImpl implements IMSDKService{

    private static NIMSDKServiceImpl INSTANCE;
    private static final String TAG = "TIMSDKServiceImpl";
    private String userId_;
    /**
     * Set once the refresh path has fallen back to generation, after which the generation handler
     * fails on 414 instead of starting another refresh; no method here sets it back to false.
     */
    private boolean getNetEaseToken = false;//是否为生成新的token (如果生成新的token则返回失败)


    public static NIMSDKServiceImpl getInstance(){
        if (INSTANCE == null){
            INSTANCE = new NIMSDKServiceImpl();
        }
        return INSTANCE;
    }

    private Handler generateTokenhandler;//生成token
    private Handler refreshTokenHandler;//刷新token
    private Thread generateTokenThread;
    private Thread refreshTokenThread;


    /**
     * Runs on its own thread and sends what=1 with the raw response under "result", or what=2 if
     * the request throws. generateTokenhandler must already exist, which startNetEasyService
     * ensures by calling InitGetTokenHandler first.
     */
    private Runnable generateTokenRunnable = new Runnable(){
        @Override
        public void run() {
            try {
                String result = HttpsRequestUtil.generateAccidAndToken(userId_);
                Message msg = new Message();
                Bundle data = new Bundle();
                msg.what = 1;
                data.putString("result",result);
                msg.setData(data);
                generateTokenhandler.sendMessage(msg);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                generateTokenhandler.sendMessage(msg);
                e.printStackTrace();
            }
        }
    };

    /**
     * Same shape as the generation runnable, but calls the refresh request and reports to
     * refreshTokenHandler.
     */
    private Runnable refreshTokenRunnable = new Runnable(){
        @Override
        public void run() {
            try {
                String result = HttpsRequestUtil.refreshAccidAndToken(userId_);
                Message msg = new Message();
                Bundle data = new Bundle();
                msg.what = 1;
                data.putString("result",result);
                msg.setData(data);
                refreshTokenHandler.sendMessage(msg);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                refreshTokenHandler.sendMessage(msg);
                e.printStackTrace();
            }
        }
    };


    /***
     * 网易登录
     * @param accid
     * @param token
     */
    private void netEasyLogin(String accid,String token,MBIMListener listener){
        //NIM SDK需要AppKey
        String appKey = HttpsRequestUtil.getAppKey();
        final LoginInfo info = new LoginInfo(accid,token,appKey);

        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        // Success passes null; onFailed and onException both report -1 with the
                        // same message, so the NetEase code is not passed on.
                        listener.OnSuccess(null);
                    }

                    @Override
                    public void onFailed(int code) {
                        listener.OnFailed(-1,"登录网易失败");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        listener.OnFailed(-1,"登录网易失败");
                    }
                };

        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }

    /**
     * 初始化获取token的Handler
     * @param listener
     */
    public void InitGetTokenHandler(final MBIMListener listener){
        // new Handler() with no Looper argument binds to the calling thread's Looper, so this
        // method must run on a thread that has one, and every handleMessage below runs on that
        // thread.
        generateTokenhandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 1:
                        String requestResult = bundle.getString("result");
                        JSONObject requestJB = JsonUtil.convertJsonObj(requestResult);
                        //成功
                        JSONObject info = JsonUtil.getJsonObj(requestJB, "info");
                        // A missing code, or on 200 a missing info, accid or token, throws inside
                        // the try and is reported as a failure.
                        try {
                            int code = requestJB.getInt("code");
                            if(200 == code){
                                String accid = info.getString("accid");
                                String token = info.getString("token");
                                netEasyLogin(accid, token, listener);
                            }else if(414 == code){
                                // In the flow started by startNetEasyService the refresh handler
                                // has already set getNetEaseToken when this runs, so this branch
                                // reports failure instead of looping.
                                if(!getNetEaseToken){//生成token
                                    refreshTokenThread = new Thread(refreshTokenRunnable);
                                    refreshTokenThread.start();
                                }else{
                                    listener.OnFailed(-1,"生成token失败");
                                }
                            }else{
                                listener.OnFailed(-1,"生成token失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.OnFailed(-1,"生成token失败");
                        }
                        break;
                    case 2://请求失败
                        listener.OnFailed(-1,"生成token失败");
                        break;
                    default:
                        break;
                }
            }
        };

        refreshTokenHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 1:
                        String requestResult = bundle.getString("result");
                        JSONObject requestJB = JsonUtil.convertJsonObj(requestResult);
                        //成功
                        JSONObject info = JsonUtil.getJsonObj(requestJB, "info");
                        try {
                            int code = requestJB.getInt("code");
                            if(200 == code){
                                String accid = info.getString("accid");
                                String token = info.getString("token");
                                netEasyLogin(accid, token, listener);
                            }else if(414 == code){//需要去生成新的token-accid绑定
                                generateTokenThread = new Thread(generateTokenRunnable);
                                generateTokenThread.start();
                                // The flag is set after start() but before the generation result
                                // can be handled, because that result is dispatched on this same
                                // Looper only after this handleMessage returns.
                                getNetEaseToken = true;
                            }else{
                                listener.OnFailed(-1,"生成token失败");
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                            listener.OnFailed(-1,"生成token失败");
                        }
                        break;
                    case 2://请求失败
                        listener.OnFailed(-1,"生成token失败");
                        break;
                    default:
                        break;
                }
            }
        };

    }

    //退出网易登录
    public void closeNetEasyService(){
        NIMClient.getService(AuthService.class).logout();
    }

    /***
     * 开启
     * @param userId_
     * @param listener
     */
    public void startNetEasyService(String userId_ ,MBIMListener listener){
        // userId_ must be set and the Handlers built before the thread starts, because the
        // runnables read both.
        this.userId_ = userId_;
        InitGetTokenHandler(listener);
        refreshTokenThread = new Thread(refreshTokenRunnable);
        refreshTokenThread.start();
    }

}
