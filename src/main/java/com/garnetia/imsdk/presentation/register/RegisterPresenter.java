/*
 * Registers accounts with the IM service and loads Heren user data for the register screen. There
 * are two registration paths. toGetUsersProfile checks whether an identifier already has a profile
 * and falls back to inputAccount, which imports the account over HTTP and then sets its profile.
 * registerAccount instead registers a string account through TLSHelper, using either saved or
 * supplied credentials. The position argument is passed back unchanged, so the view can match each
 * result to the item that asked for it.
 */
package com.garnetia.imsdk.presentation.register;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.presentation.BasePresenter;
import com.garnetia.imsdk.service.CommonHttpService;
import com.garnetia.imsdk.service.InputAccountHttpService;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.service.TIMProfileSettingService;
import com.garnetia.imsdk.service.bean.BaseUser;
import com.garnetia.imsdk.service.register.IMGetUserInfoListener;
import com.garnetia.imsdk.service.register.TIMProfileSettingListener;
import com.garnetia.imsdk.util.TypeUtils;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSHelper;
import tencent.tls.platform.TLSStrAccRegListener;
import tencent.tls.platform.TLSUserInfo;

public class RegisterPresenter extends BasePresenter {
    private RegisterView view;
    private Context context;
    /**
     * The most recent credentials given to registerAccount, overwritten on every call.
     */
    private String userName;
    private String password;
    private TLSHelper tlsHelper;

    public RegisterPresenter(RegisterView view, Context context, TLSHelper tlsHelper) {
        this.view = view;
        this.tlsHelper = tlsHelper;
        this.context = context;
    }

    /**
     * Loads the Heren user and passes the listener's three outcomes unchanged to the view.
     */
    public void getHerenUser(final String herenId) {
        getHerenUserInfo(herenId, new IMGetUserInfoListener() {
            @Override
            public void OnRegFail(String identify) {
                view.OnRegFail(identify);
            }

            @Override
            public void OnRegTimeout() {
                view.OnRegTimeout();
            }

            @Override
            public void OnRegSuccess(BaseUser baseUser) {
                view.OnRegSuccess(baseUser);
            }
        });
    }

    /**
     * Imports identify with IdentifierType 3 and the given password. Success needs both
     * ActionStatus "OK" and ErrorCode "0". After that, the outcome of the profile update does not
     * change the result: failure, success and timeout all report registerAccountSuccess, so the
     * account counts as created once the import succeeds.
     */
    public void inputAccount(final int position, final String identify, final String pass, final BaseUser baseUser) {
        Map<String, Object> params = new HashMap<>();
        params.put("Identifier", identify);
        params.put("IdentifierType", 3);
        params.put("Password", pass);
        InputAccountHttpService.getInstance().inputTXAccount(params, new JSONObjectListener() {
            @Override
            public void onError(Call call, Exception e) {
                // Transport errors report code -1, which sets them apart from the server's own
                // error codes in the else branch below.
                view.registerAccountFailed(position, "", "注册发生异常", -1);
            }

            @Override
            public void onResponse(JSONObject response) {
                String ActionStatus = response.getString("ActionStatus");
                String ErrorCode = response.getString("ErrorCode");
                if (ActionStatus.equals("OK") && ErrorCode.equals("0")) {
                    TIMProfileSettingService.getInstance().porfileSetting(identify, baseUser.getImageUrl(), baseUser.getDisplayName(),
                            baseUser.getUserType(), true, new TIMProfileSettingListener() {
                                @Override
                                public void OnRegFail() {
                                    view.registerAccountSuccess(position, identify, baseUser.getDisplayName());
                                }

                                @Override
                                public void OnRegSuccess() {
                                    view.registerAccountSuccess(position, identify, baseUser.getDisplayName());
                                }

                                @Override
                                public void OnRegTimeout() {
                                    view.registerAccountSuccess(position, identify, baseUser.getDisplayName());
                                }
                            });
                } else {
                    view.registerAccountFailed(position, "", response.getString("ErrorMsg"), response.getIntValue("ErrorCode"));
                }
            }
        });
    }


    /**
     * When isLogOut is true, the credentials come from the "account" preferences, and a missing
     * key falls back to an empty string. Otherwise the arguments are used. Every result reports
     * position 0, and success carries null identifier and name.
     */
    public void registerAccount(boolean isLogOut, String identity, String password) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("account",
                context.MODE_PRIVATE);
        if (isLogOut) {
            if (mSharedPreferences != null) {
                userName = mSharedPreferences.getString("userName", "");
                this.password = mSharedPreferences.getString("password", "");
            }
        } else {
            userName = identity;
            this.password = password;
        }
        TLSHelper.getInstance().TLSStrAccReg(userName, this.password, new TLSStrAccRegListener() {
            @Override
            public void OnStrAccRegSuccess(TLSUserInfo userInfo) {
                view.registerAccountSuccess(0, null, null);
            }

            @Override
            public void OnStrAccRegFail(TLSErrInfo userInfo) {
                view.registerAccountFailed(0, "", userInfo.Msg, userInfo.ErrCode);
            }

            @Override
            public void OnStrAccRegTimeout(TLSErrInfo userInfo) {
                view.registerAccountFailed(0, "", userInfo.Msg, userInfo.ErrCode);
            }

        });
    }

    /**
     * An existing profile counts as registered and reports its identifier and nickname. An empty
     * result triggers inputAccount. Unlike the search presenter, any error code here fails
     * straight away, with no registration attempt.
     */
    public void toGetUsersProfile(final int position, final String identify, final String pass, final BaseUser baseUsero) {
        List<String> users = new ArrayList<>();
        users.add(identify);
        TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                view.registerAccountFailed(position, "", desc, code);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> res) {
                if (res != null && res.size() > 0) {
                    TIMUserProfile timUserProfile = res.get(0);
                    view.registerAccountSuccess(position, timUserProfile.getIdentifier(), timUserProfile.getNickName());
                } else {
                    inputAccount(position, identify, pass, baseUsero);
                }
            }
        });
    }

    /**
     * A "code" of "0" converts the "data" object into a BaseUser. Other codes pass the server
     * message to OnRegFail, and transport errors pass a fixed message.
     */
    public void getHerenUserInfo(final String herenId, final IMGetUserInfoListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("herenId", herenId);
        CommonHttpService.getInstance().getUserInfo(map, new JSONObjectListener() {
            @Override
            public void onError(Call call, Exception e) {
                listener.OnRegFail("请求服务错误");
            }

            @Override
            public void onResponse(JSONObject response) {
                String code = response.getString("code");
                if (code.equals("0")) {
                    BaseUser baseUser = TypeUtils.castToJavaBean(response.getJSONObject("data"), BaseUser.class);
                    listener.OnRegSuccess(baseUser);
                } else {
                    String message = response.getString("message");
                    listener.OnRegFail(message);
                }

            }
        });
    }
}
