/*
 * Turns incoming IM messages into user-facing alerts and registers the app for offline push. The
 * singleton subscribes to MessageEvent when it is built, so each message that event publishes
 * reaches update and then PushNotify. If the app process is not in the foreground, PushNotify
 * posts a system notification under one fixed id; otherwise it may only play a prompt tone.
 * PushNotify passes the context stored by initPush to getSummary, so initPush is expected to run
 * first; initPush also enables offline push and registers the vendor push clients.
 * createPushSettings builds per-message offline push payloads, and reset removes the posted
 * notification.
 */
package com.garnetia.imsdk.util.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.android.pushagent.PushManager;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.config.EnvConfigCache;
import com.garnetia.imsdk.model.message.CustomMessage;
import com.garnetia.imsdk.model.message.GroupSystemMessage;
import com.garnetia.imsdk.model.message.GroupTipMessage;
import com.garnetia.imsdk.model.message.ImageMessage;
import com.garnetia.imsdk.model.message.Message;
import com.garnetia.imsdk.model.message.MessageFactory;
import com.garnetia.imsdk.model.message.ReferenceMessage;
import com.garnetia.imsdk.model.message.ShareCaseMessage;
import com.garnetia.imsdk.model.message.TextMessage;
import com.garnetia.imsdk.model.message.VideoMessage;
import com.garnetia.imsdk.model.message.VoiceMessage;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.service.event.MessageEvent;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.service.manager.GroupMethodManager;
import com.garnetia.imsdk.ui.view.activity.HomeActivity;
import com.garnetia.imsdk.util.media.PromptToneUtil;
import com.garnetia.imsdk.util.system.Foreground;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMConversationType;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageOfflinePushSettings;
import com.tencent.TIMOfflinePushListener;
import com.tencent.TIMOfflinePushNotification;
import com.tencent.TIMOfflinePushSettings;
import com.tencent.TIMOfflinePushToken;
import com.tencent.TIMSNSSystemElem;
import com.tencent.TIMSNSSystemType;
import com.tencent.TIMValueCallBack;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class PushUtil implements Observer{
    /**
     * Created eagerly when the class loads, so the constructor's observer registration happens
     * once, the first time the class is used.
     */
    private static PushUtil instance = new PushUtil();
    /**
     * One notification id is shared by PushNotify and reset, so each new notification replaces the
     * previous one instead of stacking, and reset cancels whichever one is shown.
     */
    private final int pushId = 1;
    /**
     * Set by initPush; PushNotify passes it to getSummary when it builds the notification text.
     */
    private Context m_context;
    private TIMGroupTipsElem groupTipsElem;
    private TIMGroupSystemElem groupSystemElem;
    private TIMSNSSystemElem snsSystemElem;
    /**
     * Title and body of the notification being built. They are fields rather than locals, so each
     * PushNotify call overwrites the values left by the previous call.
     */
    private String senderStr = "";
    private String contentStr = "";
    private static int pushNum = 0;
    /*小米推送，应用的AppID/AppKey请通过小米开发者平台申请*/
    private String MIPUSH_APPID = "your_appid";
    private String MIPUSH_APPKEY = "your_appkey";

    /**
     * Registering inside the private constructor of the eager singleton means a single PushUtil
     * observes MessageEvent.
     */
    private PushUtil(){
        MessageEvent.getInstance().addObserver(this);
    }

    public static PushUtil getInstance(){
        return instance;
    }

    @Override
    public void update(Observable observable, Object o) {
        // Only MessageEvent payloads are handled, and the payload is cast to TIMMessage; null
        // payloads are ignored.
        if(observable instanceof MessageEvent) {
            TIMMessage msg = (TIMMessage) o;
            if(msg != null) {
                PushNotify(msg);
            }
        }
    }

    /**
     * Chooses between two outcomes for a message. When isAppOnForeground is false, the message is
     * filtered and turned into a system notification; otherwise the method may only play a prompt
     * tone through PromptToneUtil.
     */
    private void PushNotify(TIMMessage msg) {
        EnvConfigCache.getInstance().getType();
        if (!isAppOnForeground()) {
            // Profile, friend-system and group-system tips never produce a notification while the
            // app is in the background.
            if (msg.getElement(0).getType() == TIMElemType.ProfileTips
                    || msg.getElement(0).getType() == TIMElemType.SNSTips
                    || msg.getElement(0).getType() == TIMElemType.GroupSystem) {
                return;
            }
            // Further filters stop here without a notification: a foreground report from
            // Foreground, conversations other than group or one-to-one, messages sent by this
            // user, groups set to receive without notify, and custom messages.
            if (msg == null || Foreground.get().isForeground() ||
                    !(msg.getConversation().getType() == TIMConversationType.Group || msg.getConversation().getType() == TIMConversationType.C2C)
                    || msg.isSelf() || msg.getRecvFlag() == TIMGroupReceiveMessageOpt.ReceiveNotNotify ||
                    (MessageFactory.getMessage(msg) instanceof CustomMessage)) {
                return;
            }
            // The message is converted a second time; each branch below picks a title and a short
            // body.
            Message data = MessageFactory.getMessage(msg);
            if (data != null) {
                if (data instanceof TextMessage) {
                    // The title is the friend name when one is known, otherwise a fixed fallback
                    // label, and the body is the message summary. The filter above keeps only C2C
                    // and group conversations, so one of the two body assignments always runs.
                    if (!TextUtils.isEmpty(FriendMethodManager.getInstance().getFriendName(data.getSender()))) {
                        senderStr = FriendMethodManager.getInstance().getFriendName(data.getSender());
                    } else {
                        senderStr = "消息提醒";
                    }
                    if (msg.getConversation().getType() == TIMConversationType.C2C) {
                        contentStr = data.getSummary(m_context);
                    } else if (msg.getConversation().getType() == TIMConversationType.Group) {
                        contentStr = data.getSummary(m_context);
                    }
                } else if (data instanceof ImageMessage) {
                    if (!TextUtils.isEmpty(FriendMethodManager.getInstance().getFriendName(data.getSender()))) {
                        senderStr = FriendMethodManager.getInstance().getFriendName(data.getSender());
                    } else {
                        senderStr = "消息提醒";
                    }
                    if (msg.getConversation().getType() == TIMConversationType.C2C) {
                        contentStr = "发来一张图片";
                    } else if (msg.getConversation().getType() == TIMConversationType.Group) {
                        contentStr = "在群聊中发了一张图片";
                    }
                } else if (data instanceof VoiceMessage) {
                    if (!TextUtils.isEmpty(FriendMethodManager.getInstance().getFriendName(data.getSender()))) {
                        senderStr = FriendMethodManager.getInstance().getFriendName(data.getSender());
                    } else {
                        senderStr = "消息提醒";
                    }
                    if (msg.getConversation().getType() == TIMConversationType.C2C) {
                        contentStr = "发来一条语音";
                    } else if (msg.getConversation().getType() == TIMConversationType.Group) {
                        contentStr = "在群聊中发了一段语音";
                    }
                } else if (data instanceof VideoMessage) {
                    if (!TextUtils.isEmpty(FriendMethodManager.getInstance().getFriendName(data.getSender()))) {
                        senderStr = FriendMethodManager.getInstance().getFriendName(data.getSender());
                    } else {
                        senderStr = "消息提醒";
                    }
                    if (msg.getConversation().getType() == TIMConversationType.C2C) {
                        contentStr = "发来一段小视频";
                    } else if (msg.getConversation().getType() == TIMConversationType.Group) {
                        contentStr = "在群聊中发了一段小视频";
                    }
                } else if (data instanceof ReferenceMessage) {
                    if (!TextUtils.isEmpty(FriendMethodManager.getInstance().getFriendName(data.getSender()))) {
                        senderStr = FriendMethodManager.getInstance().getFriendName(data.getSender());
                    } else {
                        senderStr = "消息提醒";
                    }
                    if (msg.getConversation().getType() == TIMConversationType.C2C) {
                        contentStr = "发来一条转诊";
                    } else if (msg.getConversation().getType() == TIMConversationType.Group) {
                        contentStr = "在群聊中发了一条转诊";
                    }
                } else if (data instanceof ShareCaseMessage) {
                    if (!TextUtils.isEmpty(FriendMethodManager.getInstance().getFriendName(data.getSender()))) {
                        senderStr = FriendMethodManager.getInstance().getFriendName(data.getSender());
                    } else {
                        senderStr = "消息提醒";
                    }
                    if (msg.getConversation().getType() == TIMConversationType.C2C) {
                        contentStr = "发来一条共享病历";
                    } else if (msg.getConversation().getType() == TIMConversationType.Group) {
                        contentStr = "在群聊中发了一条共享病历";
                    }
                } else {
                    // Group system messages use the group name, or a fixed group label if the name
                    // is empty. Group tips always use that fixed label, and any other type shows
                    // the raw sender id. The body here is always the summary.
                    if(data instanceof GroupSystemMessage){
                        if (!TextUtils.isEmpty(GroupMethodManager.getInstance().getGroupName(data.getSender()))) {
                            senderStr = GroupMethodManager.getInstance().getGroupName(data.getSender());
                        } else {
                            senderStr = "群提醒";
                        }
                    }else if(data instanceof GroupTipMessage){
                        senderStr = "群提醒";
                    }else {
                        senderStr = data.getSender();
                    }
                    contentStr = data.getSummary(m_context);
                }
                // The notification is built from the application context, not m_context, so it
                // does not depend on initPush having run.
                NotificationManager notificationManager = (NotificationManager) IMApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(IMApplication.getContext());
                Intent resultIntent = new Intent(IMApplication.getContext(), HomeActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity to the front, closes
                // the activities above it and delivers the intent to it, instead of starting a
                // second copy.
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 0 and flags 0 give every notification the same PendingIntent
                // identity.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(IMApplication.getContext(), 0, resultIntent, 0);
                builder.setContentTitle(senderStr)//设置通知栏标题
                        .setContentText(contentStr) //设置通知栏显示内容
                        .setContentIntent(resultPendingIntent) //设置通知栏点击意图
                        .setTicker(senderStr + ":" + contentStr) //通知首次出现在通知栏，带上升动画效果的
                        .setWhen(System.currentTimeMillis()) //通知产生的时间，会在通知信息里显示
                        .setDefaults(Notification.DEFAULT_ALL) //使用当前的用户默认设置添加声音、闪灯和振动效果
                        .setSmallIcon(R.drawable.im_notification_icon);//设置通知小ICON

                Notification notification = builder.build();
                // Auto-cancel removes the notification once the user taps it.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(pushId, notification);
            }
        } else {
            boolean isReceiveMessage;
            // In the foreground, the user's own messages and messages from groups set to receive
            // without notify make no sound.
            isReceiveMessage = msg.isSelf() || msg.getRecvFlag() == TIMGroupReceiveMessageOpt.ReceiveNotNotify;
            if (!isReceiveMessage && MessageFactory.getMessage(msg) != null) {
                // Group tips play the tone only when the group's receive option, looked up by the
                // element's group id, is ReceiveAndNotify.
                if (msg.getElement(0).getType() == TIMElemType.GroupTips) {
                    groupTipsElem = new TIMGroupTipsElem();
                    // A failed cast or lookup is printed and the tone is skipped; the message
                    // itself is unaffected.
                    try {
                        groupTipsElem = (TIMGroupTipsElem) msg.getElement(0);
                        if (GroupMethodManager.getInstance().getRecvMessageOpt(groupTipsElem.getGroupId()) == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
                            PromptToneUtil.setPromptMethod(IMApplication.getContext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.getElement(0).getType() == TIMElemType.SNSTips) {
                    snsSystemElem = new TIMSNSSystemElem();
                    try {
                        snsSystemElem = (TIMSNSSystemElem) msg.getElement(0);
                        // Friend-system tips play the tone only for an incoming friend request.
                        if (snsSystemElem.getSubType() == TIMSNSSystemType.TIM_SNS_SYSTEM_ADD_FRIEND_REQ) {
                            PromptToneUtil.setPromptMethod(IMApplication.getContext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.getElement(0).getType() == TIMElemType.GroupSystem) {
                    groupSystemElem = new TIMGroupSystemElem();
                    try {
                        groupSystemElem = (TIMGroupSystemElem) msg.getElement(0);
                        // Group-system elements play the tone only for a request to join a group.
                        if (groupSystemElem.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_ADD_GROUP_REQUEST_TYPE) {
                            PromptToneUtil.setPromptMethod(IMApplication.getContext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.getElement(0).getType() != TIMElemType.ProfileTips) {
                    PromptToneUtil.setPromptMethod(IMApplication.getContext());
                }
            }
        }
    }

	/**
	 * Requests a vendor push token, but only in the main process on devices whose manufacturer
	 * string contains "huawei". In every case it then hands an offline push token object to
	 * TIMManager.
	 */
	private void initHWPush(Context context) {
    	 /*
        * 主进程中且设备为华为手机时 申请华为推送 token
        * */
        String manufacturer = Build.MANUFACTURER;
        if (MsfSdkUtils.isMainProcess(context)) {
            // Lowercasing with Locale.ENGLISH keeps the match independent of the device language;
            // for example, Turkish case rules for the letter i would otherwise change the result.
            if (manufacturer.toLowerCase(Locale.ENGLISH).contains("huawei")) {
                PushManager.requestToken(context);
            }
        }
        // This registration runs on every call, whatever the process or manufacturer.
        TIMOfflinePushToken param = new TIMOfflinePushToken();
        param.setToken("");
        param.setBussid(1232);
        TIMManager.getInstance().setOfflinePushToken(param);
    }

    /**
     * Registers the vendor push client with the stored app id and key, but only in the main
     * process on devices whose manufacturer string contains "xiaomi".
     */
    private void initXMPush(Context context) {
        if (MsfSdkUtils.isMainProcess(context)) {
            /*
             * 判断是用户的手机是不是小米的手机
             * 若不是那么不需要进行初始化
             * */
            if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("xiaomi")) {
                MiPushClient.registerPush(context, MIPUSH_APPID, MIPUSH_APPKEY);
            }
        }
        // As in initHWPush, the offline push token is set on TIMManager regardless of the checks
        // above.
        TIMOfflinePushToken param = new TIMOfflinePushToken();
        param.setToken("");
        param.setBussid(1232);
        TIMManager.getInstance().setOfflinePushToken(param);
    }

    /*
     * 开启离线推送
     * */
    private void configOfflinePushSettings() {
        // Turns offline push on for the logged-in account through TIMManager; reached through
        // initConfigPush.
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        settings.setEnabled(true);
        TIMManager.getInstance().configOfflinePushSettings(settings);
    }

    /*
     * 获取离线推送配置
     * */
    public void initOfflinePush() {
        TIMManager.getInstance().getOfflinePushSettings(new TIMValueCallBack<TIMOfflinePushSettings>() {
            @Override
            public void onSuccess(TIMOfflinePushSettings setting) {
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    /**
     * Returns a new settings object. On a successful fetch with a non-null result, the callback
     * copies the enabled flag and the one-to-one and group reminder sounds into it; on error it
     * leaves the defaults.
     */
    private TIMOfflinePushSettings getOfflinePushSettings(){
        final TIMOfflinePushSettings pushSettings= new TIMOfflinePushSettings();
        TIMManager.getInstance().getOfflinePushSettings(new TIMValueCallBack<TIMOfflinePushSettings>() {
            @Override
            public void onSuccess(TIMOfflinePushSettings setting) {
                //成功获取推送的配置
                if(setting != null){
                    pushSettings.setEnabled(setting.isEnabled());
                    pushSettings.setC2cMsgRemindSound(setting.getC2cMsgRemindSound());
                    pushSettings.setGroupMsgRemindSound(setting.getGroupMsgRemindSound());
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        return pushSettings;
    }

    /**
     * Stores the context used for message summaries, then installs the offline listener (main
     * process only), enables offline push, and registers the two vendor push clients in that
     * order.
     */
    public void initPush(Context context) {
        //将混合推送注册到ImSdk内
        m_context = context;
        if (MsfSdkUtils.isMainProcess(context)) {
            // The offline listener shows a notification with the launcher icon only when the
            // message's group receive option is ReceiveAndNotify.
            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                @Override
                public void handleNotification(final TIMOfflinePushNotification notification) {
                        if(notification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify){
                            //消息被设置为需要提醒
                            notification.doNotify(context, R.drawable.ic_launch);
                        }
                    }
            });
        }
        //开启离线推送
        initConfigPush();
        //注册小米Push服务
        initXMPush(context);
        //注册华为Push服务
        initHWPush(context);
    }
    /*
     * 判断应用是否处于前台
     * */
    public boolean isAppOnForeground() {
        // Scans the running processes for this app's own process and reports whether the system
        // ranks it as foreground.
        ActivityManager am = (ActivityManager) IMApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        String p = IMApplication.getContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        if (l != null) {
            for (ActivityManager.RunningAppProcessInfo ri : l) {
                // The process name must equal the package name exactly. A null list, or no match
                // with foreground importance, yields false.
                if(ri.processName.equals(p)&&ri.importance== ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void resetPushNum(){
        pushNum = 0;
    }

    /**
     * 重置 推送消息通知栏
     */
    public void reset(){
        // Only one notification can be showing, because PushNotify always posts under pushId, so
        // cancelling that id clears it.
        NotificationManager manager = (NotificationManager) IMApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(pushId);
    }
    /**
     * Builds the offline push settings attached to an outgoing message, so that the receiving
     * device can tell whether the message came from a person or a group.
     */
    public TIMMessageOfflinePushSettings createPushSettings(String groupId,String msg_desc){
        JSONObject jsonObject = new JSONObject();
        String name = UserInfo.getInstance().getDisplayName();
        String senderId = UserInfo.getInstance().getId();
        // String.replace removes every occurrence of the account prefix, not only a leading one.
        // For example, a prefix "u" on the id "u42" yields "42".
        senderId = senderId.replace(AccountManager.getPrefix(),"");
        // When groupId is null (one-to-one), senderId is the stripped user id, senderName is the
        // display name, and chatType is 1. Otherwise senderId is the group id, senderName is
        // empty, and chatType is 2.
        jsonObject.put("senderId",groupId == null ? senderId : groupId);
        jsonObject.put("senderName",groupId == null ? name : "");
        jsonObject.put("chatType",groupId == null ? 1 : 2);
        TIMMessageOfflinePushSettings settings = new TIMMessageOfflinePushSettings();
        // The JSON text is carried as the push extension, encoded with the platform default
        // charset.
        settings.setExt(jsonObject.toJSONString().getBytes());
        // The push description is the display name followed directly by msg_desc, with no
        // separator.
        settings.setDescr(name + msg_desc);
        settings.setEnabled(true);
        settings.setSound(null);
        return settings;
    }

    /**
     * Public entry point that enables offline push; initPush calls it before registering the
     * vendor clients.
     */
    public void initConfigPush() {
        configOfflinePushSettings();
    }
}
