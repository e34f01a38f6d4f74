/*
 * A single shared instance that signs the app's user into the IM services and opens the IM
 * screens. initSDK maps the id to an IM account, derives its password and tries a password login.
 * If that first attempt fails, it imports the account, copies the user's name, avatar and type
 * from the user-info service, and then tries once more without importing. A successful password
 * login leads to the IM login, which records the account and the user's own profile in UserInfo
 * before calling OnSuccess(account). The remaining methods count unread messages, watch for forced
 * logout, start the audio/video service, sign out and open screens.
 */
package com.garnetia.imsdk;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.app.InitBusiness;
import com.garnetia.imsdk.config.EnumDefineConfig;
import com.garnetia.imsdk.config.EnvConfigCache;
import com.garnetia.imsdk.model.outrefer.EnvConfigDto;
import com.garnetia.imsdk.service.CommonHttpService;
import com.garnetia.imsdk.util.chatview.DistinguishUtil;
import com.garnetia.imsdk.service.InputAccountHttpService;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.service.NIMSDKServiceImpl;
import com.garnetia.imsdk.service.TIMProfileSettingService;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.service.event.FriendshipEvent;
import com.garnetia.imsdk.service.event.GroupEvent;
import com.garnetia.imsdk.service.event.MessageEvent;
import com.garnetia.imsdk.service.event.RefreshEvent;
import com.garnetia.imsdk.service.register.TIMProfileSettingListener;
import com.garnetia.imsdk.ui.view.activity.ChatActivity;
import com.garnetia.imsdk.ui.view.activity.GroupListActivity;
import com.garnetia.imsdk.ui.view.activity.HomeActivity;
import com.garnetia.imsdk.util.pswgen.PswGenUtil;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMUser;
import com.tencent.TIMUserStatusListener;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSPwdLoginListener;
import tencent.tls.platform.TLSUserInfo;

/**
 * IM 模块对应用的入口: 登录、未读数、被踢下线、退出, 以及打开 IM 界面
 */
public class MBIMSdk {
    /** 被其他设备登录踢下线 */
    public static final int ERR_FORCE_OFFLINE = 6208;
    /** 登录票据过期 */
    public static final int ERR_SIG_EXPIRED = 6206;
    /**
     * Created eagerly, and every caller shares this instance.
     */
    private static final MBIMSdk instance = new MBIMSdk();

    public static MBIMSdk getInstance() {
        return instance;
    }

    /**
     * 以和仁账号登录 IM: 密码由账号生成; 账号不存在时先导入账号并按和仁资料设置昵称和头像, 再登录
     */
    public void initSDK(String herenId, final MBIMListener listener) {
        // The listener is called directly here and in every later step, so it must not be null.
        if (TextUtils.isEmpty(herenId)) {
            listener.OnFailed(-1, "账号为空");
            return;
        }
        // These run before login, so the app setup is started and the four event singletons are
        // created first.
        InitBusiness.start(IMApplication.getContext());
        MessageEvent.getInstance();
        RefreshEvent.getInstance();
        FriendshipEvent.getInstance();
        GroupEvent.getInstance();
        final String account = AccountManager.HerenToTecentAccount(herenId);
        // The same password is used for the login and, if that fails, for the import, so the retry
        // logs in with the password just imported.
        final String password = PswGenUtil.genPsw(account);
        // Only this first attempt may import.
        pwdLogin(herenId, account, password, true, listener);
    }

    private void pwdLogin(final String herenId, final String account, final String password, final boolean importIfMissing,
            final MBIMListener listener) {
        TIMSDKServiceImpl.tlsPwdLogin(account, password, new TLSPwdLoginListener() {
            @Override
            public void OnPwdLoginSuccess(TLSUserInfo userInfo) {
                timLogin(account, listener);
            }

            @Override
            public void OnPwdLoginFail(TLSErrInfo errInfo) {
                // Any password failure on the first attempt leads to an import, not only a missing
                // account. The retry passes false, so a second failure is reported instead of
                // looping.
                if (importIfMissing) {
                    importAccount(herenId, account, password, listener);
                } else {
                    listener.OnFailed(errInfo.ErrCode, errInfo.Msg);
                }
            }

            @Override
            public void OnPwdLoginTimeout(TLSErrInfo errInfo) {
                // A timeout is reported at once and never triggers an import.
                listener.OnFailed(errInfo.ErrCode, errInfo.Msg);
            }
        });
    }

    private void timLogin(final String account, final MBIMListener listener) {
        // Uses the config of the environment last chosen with EnvConfigCache.setType, which is
        // formal by default.
        EnvConfigDto env = EnvConfigCache.getInstance().getEnvConfigDto(EnvConfigCache.getInstance().getType());
        TIMUser user = new TIMUser();
        user.setIdentifier(account);
        user.setAccountType(String.valueOf(env.getTimAccountType()));
        user.setAppIdAt3rd(env.getTimAppidAt3rd());
        TIMSDKServiceImpl.login(env.getTimSdkAppId(), user, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                listener.OnFailed(code, desc);
            }

            @Override
            public void onSuccess() {
                // The id is stored before the profile fetch, so UserInfo has it even when that
                // fetch fails.
                UserInfo.getInstance().setId(account);
                // 自己的昵称、头像和用户类型(签名中)供聊天菜单、群发和二维码使用
                com.tencent.TIMFriendshipManager.getInstance().getSelfProfile(new com.tencent.TIMValueCallBack<com.tencent.TIMUserProfile>() {
                    @Override
                    public void onError(int code, String desc) {
                        // A failed profile fetch still reports success, because the login itself
                        // worked; name, avatar and type are left as they were.
                        listener.OnSuccess(account);
                    }

                    @Override
                    public void onSuccess(com.tencent.TIMUserProfile profile) {
                        UserInfo.getInstance().setDisplayName(profile.getNickName());
                        UserInfo.getInstance().setFaceUrl(profile.getFaceUrl());
                        // The user type is read from the self signature rather than from a
                        // separate field.
                        UserInfo.getInstance().setUserType(DistinguishUtil.getUserTypeFromSignature(profile.getSelfSignature()));
                        listener.OnSuccess(account);
                    }
                });
            }
        });
    }

    /** 导入腾讯云账号, 按和仁资料设置昵称、头像和用户类型, 然后登录 */
    private void importAccount(final String herenId, final String account, final String password, final MBIMListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("Identifier", account);
        params.put("IdentifierType", 3);
        params.put("Password", password);
        InputAccountHttpService.getInstance().inputTXAccount(params, new JSONObjectListener() {
            @Override
            public void onError(Call call, Exception e) {
                listener.OnFailed(-1, "导入账号失败");
            }

            @Override
            public void onResponse(JSONObject response) {
                // Anything other than ActionStatus "OK" is reported with the reply's ErrorCode and
                // ErrorInfo and ends the flow.
                if (!"OK".equals(response.getString("ActionStatus"))) {
                    listener.OnFailed(response.getIntValue("ErrorCode"), response.getString("ErrorInfo"));
                    return;
                }
                // The profile step always finishes by running the retry, whatever its outcome.
                setProfile(herenId, account, new Runnable() {
                    @Override
                    public void run() {
                        pwdLogin(herenId, account, password, false, listener);
                    }
                });
            }
        });
    }

    /**
     * Every path runs then: a request error, a bad reply and each profile-setting result. A
     * missing or failed profile therefore never blocks the login retry.
     */
    private void setProfile(String herenId, final String account, final Runnable then) {
        Map<String, Object> params = new HashMap<>();
        params.put("herenId", herenId);
        CommonHttpService.getInstance().getUserInfo(params, new JSONObjectListener() {
            @Override
            public void onError(Call call, Exception e) {
                then.run();
            }

            @Override
            public void onResponse(JSONObject response) {
                JSONObject data = response.getJSONObject("data");
                // Only code "0" together with a data object leads to a profile update.
                if (!"0".equals(response.getString("code")) || data == null) {
                    then.run();
                    return;
                }
                TIMProfileSettingService.getInstance().porfileSetting(account, data.getString("imageUrl"),
                        data.getString("displayName"), data.getString("userType"), true, new TIMProfileSettingListener() {
                            @Override
                            public void OnRegFail() {
                                then.run();
                            }

                            @Override
                            public void OnRegSuccess() {
                                then.run();
                            }

                            @Override
                            public void OnRegTimeout() {
                                then.run();
                            }
                        });
            }
        });
    }

    /** 单聊和群聊的未读消息总数(Long) */
    public void getUnreadMsgCount(MBIMListener listener) {
        // Sums the unread messages of one-to-one and group conversations only, skipping other
        // conversation types. The total is passed as a boxed long before the method returns.
        long count = 0;
        for (TIMConversation conversation : TIMSDKServiceImpl.getConversation()) {
            if (conversation.getType() == TIMConversationType.C2C || conversation.getType() == TIMConversationType.Group) {
                count += conversation.getUnreadMessageNum();
            }
        }
        listener.OnSuccess(count);
    }

    /** 被踢下线或票据过期时回调错误码(Integer) */
    public void initToUnLine(final MBIMListener listener) {
        // Both events arrive through OnSuccess, carrying ERR_FORCE_OFFLINE or ERR_SIG_EXPIRED, and
        // not through OnFailed.
        TIMSDKServiceImpl.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                listener.OnSuccess(ERR_FORCE_OFFLINE);
            }

            @Override
            public void onUserSigExpired() {
                listener.OnSuccess(ERR_SIG_EXPIRED);
            }
        });
    }

    /** 登录云信(音视频通话) */
    public void initNetEasySdk(String accid, MBIMListener listener) {
        NIMSDKServiceImpl.getInstance().startNetEasyService(accid, listener);
    }

    /** 退出 IM 和云信 */
    public void closeTecentService() {
        // Logout is given no callback, so its result is not awaited before the other service is
        // closed and the UserInfo id is cleared.
        com.tencent.TIMManager.getInstance().logout(null);
        NIMSDKServiceImpl.getInstance().closeNetEasyService();
        UserInfo.getInstance().setId(null);
    }

    /**
     * 打开 IM 界面: 主界面、群列表, 或与 herenId 的单聊(extras: herenId, displayName)
     */
    public void request(Activity activity, EnumDefineConfig.MBIMMethodType type, Map<String, Object> extras) {
        // Types not listed here do nothing.
        switch (type) {
            case MBIM_METHOD_TYPE_MAIN:
                HomeActivity.navToChat(activity);
                break;
            case MBIM_METHOD_TYPE_GROUP_LIST:
                GroupListActivity.navToChat(activity);
                break;
            case MBIM_METHOD_TYPE_C2C_CHAT:
                // The herenId is mapped to an IM account the same way as at login. Here extras
                // must be non-null, and a missing key becomes the text "null" through
                // String.valueOf.
                ChatActivity.navToChat(activity, AccountManager.HerenToTecentAccount(String.valueOf(extras.get("herenId"))),
                        String.valueOf(extras.get("displayName")), TIMConversationType.C2C);
                break;
            default:
                break;
        }
    }
}
