/*
 * Static handlers, each taking a JS payload, a JsCallback and the hosting MainActivity; most parse
 * the payload as one JSON object and print and swallow JSONException. Login stores user fields in
 * AppPrefs, configures the IM SDK through ChatHelper and calls initImSdk, whose callbacks keep the
 * shared im_init flag current; logout clears the same keys and closes the service. Handlers that
 * answer later (chat, web page, image upload) put a Handler into a MainActivity field, which
 * replies through the callback when it receives a given message code. handleMessageCallback and
 * sendReferenceRequest hand a result to the one-shot listener held by ChatHelper and then clear
 * it.
 */
package com.drarodor.hrd.yzj.upload.jsbridge;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.drarodor.hrd.yzj.R;
import com.drarodor.hrd.yzj.WebBridge.JsCallback;
import com.drarodor.hrd.yzj.common.MainClient;
import com.drarodor.hrd.yzj.common.AppPrefs;
import com.drarodor.hrd.yzj.upload.MyApplication;
import com.drarodor.hrd.yzj.upload.activity.LiveVideoActivity;
import com.drarodor.hrd.yzj.upload.activity.MainActivity;
import com.drarodor.hrd.yzj.upload.activity.PlayActivity;
import com.drarodor.hrd.yzj.util.PermissionUtil;
import com.drarodor.hrd.yzj.wxapi.WXEntryActivity;
import com.garnetia.imsdk.MBIMListener;
import com.garnetia.imsdk.MBIMSdk;
import com.garnetia.imsdk.config.EnumDefineConfig;
import com.garnetia.imsdk.config.EnvConfigCache;
import com.garnetia.imsdk.model.outrefer.ReferenceRequestDto;
import com.garnetia.imsdk.ui.view.activity.ChatActivity;
import com.tencent.TIMConversationType;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NativeApiHandlers {

    /**
     * Starts MBIMSdk for the doctorCode stored in AppPrefs. Failure sets im_init false and drops
     * the badge receiver; success sets im_init true, registers the receiver if absent, then issues
     * three follow-up requests. The last of these uses the activity field self.doctorCode rather
     * than AppPrefs; handleLogin sets both to the same value before calling here.
     */
    private static void initImSdk(MainActivity self) {
        com.garnetia.imsdk.MBIMSdk.getInstance().initSDK(
            AppPrefs.get("doctorCode", ""),
            new MBIMListener() {

                @Override
                public void OnFailed(int code, String msg) {
                    AppPrefs.put("im_init", false);
                    self.unregisterBadgeReceiver();
                }

                @Override
                public void OnSuccess(Object object) {
                    AppPrefs.put("im_init", true);

                    // A receiver already held is not registered again when initImSdk runs a second
                    // time, for example from handleOpenChat.
                    if (self.badgeReceiver == null) {
                        self.registerBadgeReceiver();
                    }

                    // The unread count is fetched once per successful init; on failure no
                    // broadcast is sent.
                    MBIMSdk.getInstance().getUnreadMsgCount(new MBIMListener() {

                        @Override
                        public void OnSuccess(Object object) {
                            // The result is cast as a boxed Long and narrowed to int, e.g. 7L
                            // becomes 7.
                            int count = (int)(long)(Long) object;

                            // Sent on the application context under action zljy_msg_num_update
                            // with extra count, so receivers do not need this activity.
                            Intent intent = new Intent("zljy_msg_num_update");
                            intent.putExtra("count", count);
                            MyApplication.getContext().sendBroadcast(intent);
                        }

                        @Override
                        public void OnFailed(int errorCode, String errorMsg) {
                        }
                    });

                    // Success here closes the service and records the session end in AppPrefs;
                    // failure is ignored.
                    MBIMSdk.getInstance().initToUnLine(new MBIMListener() {

                        @Override
                        public void OnFailed(int code, String msg) {
                        }

                        @Override
                        public void OnSuccess(Object object) {
                            int errorCode = (Integer) object;

                            MBIMSdk.getInstance().closeTecentService();

                            // AppPrefs is attached to the application context before the writes,
                            // so they do not depend on the MainActivity captured as self.
                            AppPrefs.attach(MyApplication.getContext());
                            // Clearing im_init makes the next handleOpenChat call initImSdk again;
                            // im_kick records that the session ended this way.
                            AppPrefs.put("im_init", false);
                            AppPrefs.put("im_kick", true);
                        }
                    });

                    // The second SDK id is the prefix for the configured env type followed by the
                    // doctor code; both callbacks ignore the outcome.
                    MBIMSdk.getInstance().initNetEasySdk(
                        EnvConfigCache.getInstance().getPrefix(EnvConfigCache.getInstance().getType()) + self.doctorCode,
                        new MBIMListener() {

                            @Override
                            public void OnFailed(int code, String msg) {
                            }

                            @Override
                            public void OnSuccess(Object object) {
                            }
                        }
                    );
                }
            });
    }

    /**
     * Expects {"urlMap":[{key:value,...},...]} and copies every key of every object into
     * self.urlMap; a later duplicate key overwrites an earlier one. A JSONException stops the copy
     * and keeps entries already added. The callback is not invoked.
     */
    public static void loadUrlMap(Object data, JsCallback callback, MainActivity self) {
        String result = data.toString();

        JSONTokener jsonTokener = new JSONTokener(result);

        try {
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            JSONArray urlMapList = jsonObject.getJSONArray("urlMap");

            for (int i = 0; i < urlMapList.length(); i ++) {
                JSONObject urlMap = (JSONObject) urlMapList.get(i);
                Iterator<String> urlMapIt = urlMap.keys();

                while (urlMapIt.hasNext()) {
                    String key = (String) urlMapIt.next();
                    self.urlMap.put(key, urlMap.getString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the login payload, derives hospital and servlet settings, picks the IM environment
     * from im_type and calls initImSdk last.
     */
    public static void handleLogin(Object data, JsCallback callback, MainActivity self) {
        String result = data.toString();

        JSONTokener jsonTokener = new JSONTokener(result);

        try {
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            // eduServiceToken is required: if it is missing, getString throws, nothing is stored
            // and the IM SDK is not started.
            String edutoken = jsonObject.getString("eduServiceToken");
            String serviceUrl = "";
            // These fields are reset before parsing so an absent key does not keep the previous
            // user's values.
            self.doctorCode = "";
            String phone = "";
            String userName = "";
            self.lastLoginTime = "";
            if (jsonObject.has("serviceUrl")) {
                serviceUrl = jsonObject.getString("serviceUrl");
            }
            if (jsonObject.has("doctorCode")) {
                self.doctorCode = jsonObject.getString("doctorCode");
            }
            if (jsonObject.has("phone")) {
                phone = jsonObject.getString("phone");
            }
            if (jsonObject.has("userName")) {
                userName = jsonObject.getString("userName");
            }
            if (jsonObject.has("lastLoginTime")) {
                self.lastLoginTime = jsonObject.getString("lastLoginTime");
            }
            // An empty service URL only raises a short toast; it is still set on MainClient and
            // stored.
            if (serviceUrl == null) {
                Toast.makeText(self, "视频接口地址为空", Toast.LENGTH_SHORT).show();
            } else if (serviceUrl.length() == 0) {
                Toast.makeText(self, "视频接口地址为空", Toast.LENGTH_SHORT).show();
            }
            MainClient.setServiceUrl(serviceUrl);

            // handleLogout blanks the same keys; doctorCode here is what StartupActivity and
            // handleOpenChat test for a logged-in user.
            AppPrefs.put("edutoken", edutoken);
            AppPrefs.put("doctorCode", self.doctorCode);
            AppPrefs.put("service_url", serviceUrl);
            AppPrefs.put("phone", phone);
            AppPrefs.put("userName", userName);

            String hospitalCode = null;
            List<String> list = new ArrayList<String>();
            String departmentName = "";
            if (jsonObject.has("departmentName")) {
                departmentName = jsonObject.getString("departmentName");
            }
            if (jsonObject.has("subordinateDoctorList")) {
                for (int i = 0; i < jsonObject.getJSONArray("subordinateDoctorList").length(); i++) {
                    // Each entry is added through toString(), so object entries become their JSON
                    // text.
                    list.add(jsonObject.getJSONArray("subordinateDoctorList").get(i).toString());
                }
            }

            // hospital_code is written only when hospitals is present: the first entry's
            // hospitalCode, or "" for an empty array; without the key hospitalCode stays null and
            // the stored value is untouched.
            if (jsonObject.has("hospitals")) {
                if (jsonObject.optJSONArray("hospitals").length() > 0) {
                    hospitalCode = ((JSONObject) jsonObject.optJSONArray("hospitals").get(0)).getString("hospitalCode");
                } else {
                    hospitalCode = "";
                }
                AppPrefs.put("hospital_code", hospitalCode);
            }
            if (jsonObject.has("servletUrl")) {
                // Example: servletUrl S with hospitalCode H stores S?hospitalCode=H; a null code
                // gives S?hospitalCode= with nothing after it.
                AppPrefs.put("servlet_url", jsonObject.getString("servletUrl") + "?hospitalCode=" + (hospitalCode == null ? "" : hospitalCode));
            }

            // Formal is the default; only im_type values im_dev and im_test select develop or
            // testing.
            EnumDefineConfig.MBIMEnvType type = EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_FORMAL;
            if (AppPrefs.get("im_type", "").equals("im_dev")) {
                type = EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_DEVELOP;
            } else if (AppPrefs.get("im_type", "").equals("im_test")) {
                type = EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_TESTING;
            }
            // The environment and hospital are handed to ChatHelper before initImSdk runs.
            ChatHelper.configureSdk(type, hospitalCode);

            initImSdk(self);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the login keys and fields, closes the IM service if it is up and drops the badge
     * receiver. A payload that fails to parse skips all of this, since the parse comes first in
     * the try.
     */
    public static void handleLogout(Object data, JsCallback callback, MainActivity self) {
        String result = data.toString();

        JSONTokener jsonTokener = new JSONTokener(result);

        try {
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            AppPrefs.put("edutoken", "");
            AppPrefs.put("doctorCode", "");
            AppPrefs.put("service_url", "");
            AppPrefs.put("phone", "");
            AppPrefs.put("userName", "");

            self.doctorCode = "";
            self.lastLoginTime = "";

            // The service is closed only when the stored flag says the SDK came up; resetting
            // im_init makes the next login or open-chat start it again.
            if (AppPrefs.get("im_init", false)) {
                MBIMSdk.getInstance().closeTecentService();
                AppPrefs.put("im_init", false);
            }

            // The badge receiver is dropped whatever im_init was.
            self.unregisterBadgeReceiver();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens an IM screen chosen by the optional page field, but only for a logged-in user
     * (non-empty stored doctorCode). If the SDK is not up yet, this call only starts initImSdk and
     * the page is not opened.
     */
    public static void handleOpenChat(Object data, JsCallback callback, MainActivity self) {
        String param = null;

        if (data != null) {
            param = data.toString();
        }

        if (!TextUtils.isEmpty(param)) {
            JSONTokener jsonTokener = new JSONTokener(param);
            JSONObject jsonObject = null;
            String page = null;

            try {
                // A parse failure leaves page null, which selects the main IM screen below.
                jsonObject = (JSONObject) jsonTokener.nextValue();

                if (jsonObject.has("page")) {
                    page = jsonObject.getString("page");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(AppPrefs.get("doctorCode", ""))) {
                if (!AppPrefs.get("im_init", false)) {
                    initImSdk(self);
                } else {
                    // No page opens the main screen, GroupChat the group list, DoctorChat a chat,
                    // PatientInfo the patient card page; any other value does nothing.
                    if (page == null) {
                        MBIMSdk.getInstance().request(self, EnumDefineConfig.MBIMMethodType.MBIM_METHOD_TYPE_MAIN, new HashMap<String, Object>());
                    } else if (page.equals("GroupChat")) {
                        MBIMSdk.getInstance().request(self, EnumDefineConfig.MBIMMethodType.MBIM_METHOD_TYPE_GROUP_LIST, new HashMap<String, Object>());
                    } else if (page.equals("DoctorChat")) {
                        String herenId = "";
                        String displayName = "";
                        String avatarUrl = "";
                        String imGroupId = "";

                        try {
                            if (jsonObject.has("friendHerenId")) {
                                herenId = jsonObject.getString("friendHerenId");
                            }

                            if (jsonObject.has("friendNickName")) {
                                displayName = jsonObject.getString("friendNickName");
                            }

                            if (jsonObject.has("friendAvatarUrl")) {
                                avatarUrl = jsonObject.getString("friendAvatarUrl");
                            }

                            if (jsonObject.has("imGroupID")) {
                                imGroupId = jsonObject.getString("imGroupID");
                            }

                            HashMap<String, Object> imExtras = new HashMap<String, Object>();
                            imExtras.put("herenId", herenId);
                            imExtras.put("displayName", displayName);

                            // A non-empty imGroupID opens that group chat directly; otherwise a
                            // one-to-one chat request goes out with herenId and displayName.
                            if (TextUtils.isEmpty(imGroupId)) {
                                MBIMSdk.getInstance().request(self, EnumDefineConfig.MBIMMethodType.MBIM_METHOD_TYPE_C2C_CHAT, imExtras);
                            } else {
                                ChatActivity.navToChat(self, imGroupId, "", TIMConversationType.Group);
                            }

                            // Replaces any earlier handler on self.initImHandler; it answers the
                            // JS callback with {} on message 768.
                            self.initImHandler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    switch (msg.what) {
                                        case 768:
                                            Log.i("MainActivity", "CALLBACK_SUCCESS");
                                            if (callback != null) {
                                                callback.callback("{}");
                                            }
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            };
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (page.equals("PatientInfo")) {
                        String herenId = "";
                        String displayName = "";

                        try {
                            if (jsonObject.has("patientHerenId")) {
                                herenId = jsonObject.getString("patientHerenId");
                            }

                            if (jsonObject.has("patientNickName")) {
                                displayName = jsonObject.getString("patientNickName");
                            }

                            Intent intent = new Intent(self, MainActivity.class);
                            // Example: stored im_patient P and patientHerenId 42 give url P42;
                            // needTitlebar is set true on the new MainActivity.
                            intent.putExtra("url",AppPrefs.get("im_patient","")+herenId);
                            intent.putExtra("needTitlebar",true);
                            self.startActivity(intent);

                            self.initImHandler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    switch (msg.what) {
                                        case 768:
                                            Log.i("MainActivity", "CALLBACK_SUCCESS");
                                            if (callback != null) {
                                                callback.callback("{}");
                                            }
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            };
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // With no payload the main IM screen opens, under the same login and init checks.
            if (!TextUtils.isEmpty(AppPrefs.get("doctorCode", ""))) {
                if (!AppPrefs.get("im_init", false)) {
                    initImSdk(self);
                } else {
                    MBIMSdk.getInstance().request(self, EnumDefineConfig.MBIMMethodType.MBIM_METHOD_TYPE_MAIN, new HashMap<String, Object>());
                }
            }
        }
    }

    /**
     * Replies at once with a JSON string whose device field joins, with |, the platform, OS
     * release, device MAC address, a fixed location label, HRD0000 and version 1.1.0. Example:
     * release 9 and MAC M give android|9|M|位置信息|HRD0000|1.1.0.
     */
    public static void getDeviceInfo(Object data, JsCallback callback, MainActivity self) {
        callback.callback(String.format(
            "{\"device\": \"android|%s|%s|%s|HRD0000|%s\"}",
            android.os.Build.VERSION.RELEASE,
            self.getDeviceMacAddress(),
            "位置信息",
            "1.1.0".toString()
        ));
    }

    /**
     * videoType Vod opens PlayActivity; any other type opens LiveVideoActivity. videoId and
     * shareURL are required: a missing key throws before startActivity, so nothing opens.
     */
    public static void openVideo(Object data, JsCallback callback, MainActivity self) {
        String result = data.toString();
        JSONTokener tokener = new JSONTokener(result);
        Intent intent = null;
        try {
            JSONObject jsonObject = (JSONObject) tokener.nextValue();
            String videoType = jsonObject.getString("videoType");
            if (videoType.equals("Vod")){
                intent = new Intent(self, PlayActivity.class);
            }else{
                intent = new Intent(self, LiveVideoActivity.class);
            }
            intent.putExtra("videoId", jsonObject.getString("videoId"));
            intent.putExtra("videoType", videoType);
            intent.putExtra("shareURL", jsonObject.getString("shareURL"));
            self.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * WXEntryActivity is always started, even when parsing fails; extras set before the first
     * missing key are kept and the rest are absent.
     */
    public static void shareToWeixin(Object data, JsCallback callback, MainActivity self) {
        String result = data.toString();
        JSONTokener tokener = new JSONTokener(result);
        Intent intent = new Intent(self, WXEntryActivity.class);
        try {
            JSONObject jsonObject = (JSONObject) tokener.nextValue();
            intent.putExtra("desc", jsonObject.getString("desc"));
            intent.putExtra("imgUrl", jsonObject.getString("imgUrl"));
            intent.putExtra("link", jsonObject.getString("link"));
            intent.putExtra("title", jsonObject.getString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        self.startActivity(intent);
    }

    /**
     * Opens the decoded url in a new MainActivity for result, with request code 512 and
     * is_getCaptcha set. With needCallback true, a Handler on self.callbackHandler answers {} on
     * message 512; otherwise callbackHandler is cleared, so no earlier handler replies.
     */
    public static void openWebPage(Object data, JsCallback callback, MainActivity self) {
        if (callback == null) {
            Log.i("MainActivity", "callback==null");
        }

        String result = data.toString();
        JSONTokener tokener = new JSONTokener(result);
        Intent intent = new Intent(self, MainActivity.class);
        boolean directionIsTop = false;
        try {
            JSONObject jsonObject = (JSONObject) tokener.nextValue();
            String urlString = jsonObject.getString("url");

            boolean needCallback = false;
            if (jsonObject.has("needCallback")) {
                needCallback = jsonObject.getBoolean("needCallback");
            }

            // URLDecoder turns %2F into / and + into a space, e.g. a%2Fb+c becomes a/b c.
            intent.putExtra("url", URLDecoder.decode(urlString, "UTF-8"));
            intent.putExtra("is_getCaptcha", true);

            if (jsonObject.has("direction")) {
                if (jsonObject.getString("direction").equals("top")) {
                    directionIsTop = true;
                }
            }

            if (needCallback) {
                Log.i("MainActivity", "needCallback");
                self.startActivityForResult(intent, 512);
                self.callbackHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 512:
                                Log.i("MainActivity", "CALLBACK_SUCCESS");
                                if (callback != null) {
                                    callback.callback("{}");
                                }
                                break;

                            default:
                                break;
                        }
                    }
                };
            } else {
                self.startActivityForResult(intent, 512);
                self.callbackHandler = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Runs even after a parse failure: direction top slides the page in with the top
        // animation; otherwise the transition animation is turned off.
        if (directionIsTop) {
            self.overridePendingTransition(R.anim.activity_top_translate_in, 0);
        } else {
            self.overridePendingTransition(0, 0);
        }
    }

    /**
     * type 0 takes a photo once CAMERA permission is granted; type 1 with count 1 picks one image;
     * anything else, including a payload that failed to parse, opens the album. The last two need
     * WRITE_EXTERNAL_STORAGE; when checkPermission returns false nothing starts here.
     */
    public static void uploadImage(Object data, JsCallback callback, MainActivity self) {
        String params = data.toString();
        String intoType = "";
        String intoCount = "";
        try {
            // Each field comes from a fresh parse of the same string; a missing key stops the
            // reads there, so later values such as width and height keep their old stored values.
            intoType = new JSONObject(params).getString("type");
            intoCount = new JSONObject(params).getString("count");
            self.requestUrl = new JSONObject(params).getString("imgUploadPostUrl");
            AppPrefs.put("width", new JSONObject(params).getInt("width"));
            AppPrefs.put("height", new JSONObject(params).getInt("height"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if ("0".equals(intoType)) {

            if (PermissionUtil.checkPermission(self, Manifest.permission.CAMERA,
                2)
                ) {
                self.takePhoto();
            }
        } else if ("1".equals(intoType) && ("1".equals(intoCount))) {
            if (PermissionUtil.checkPermission(self, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                1)
                ) {
                self.pickImage();
            }
        } else {
            if (PermissionUtil.checkPermission(self, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                1)
                ) {
                self.openAlbum();
            }
        }

        // Installed whether or not permission was granted; on message 291 it sends the bundle's
        // filePath back to JS as a plain string, not JSON.
        self.uploadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                String filePath;
                switch (msg.what) {
                    case 291:
                        Log.i("MainActivity", "UPLOAD_SUCCESS" + bundle.getString("filePath"));

                        filePath = bundle.getString("filePath");
                        callback.callback(filePath);
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Passes msg, default "", to the listener held by ChatHelper and then clears it, so only the
     * first call after a listener is set delivers a result; with no listener the call has no
     * effect.
     */
    public static void handleMessageCallback(Object data, JsCallback callback, MainActivity self) {
        String result = data.toString();
        JSONTokener tokener = new JSONTokener(result);
        try {
            JSONObject jsonObject = (JSONObject) tokener.nextValue();
            int state = 2;
            String msg = "";
            if (jsonObject.has("state")){
                state = jsonObject.getInt("state");
            }
            if (jsonObject.has("msg")){
                msg = jsonObject.getString("msg");
            }
            if (ChatHelper.getListener() != null){
                ChatHelper.getListener().OnSuccess(msg);
                ChatHelper.clearListener();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a ReferenceRequestDto from patientName, patientHerenId and the stored doctorCode as
     * herenId, each defaulting to "", and hands it once to ChatHelper's listener before clearing
     * it.
     */
    public static void sendReferenceRequest(Object data, JsCallback callback, MainActivity self) {
        String result = data.toString();
        JSONTokener tokener = new JSONTokener(result);
        try {
            JSONObject jsonObject = (JSONObject) tokener.nextValue();
            int state = 2;
            String patientHerenId = "";
            String patientName = "";
            if (jsonObject.has("state")){
                state = jsonObject.getInt("state");
            }
            if (jsonObject.has("patientHerenId")){
                patientHerenId = jsonObject.getString("patientHerenId");
            }
            if (jsonObject.has("patientName")){
                patientName = jsonObject.getString("patientName");
            }
            ReferenceRequestDto model = new ReferenceRequestDto();
            model.setName(patientName);
            model.setPatientId(patientHerenId);
            model.setHerenId(AppPrefs.get("doctorCode", ""));
            if(ChatHelper.getListener() != null) {
                ChatHelper.getListener().OnSuccess(model);
                ChatHelper.clearListener();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
