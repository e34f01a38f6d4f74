/*
 * Holds process-wide state for the chat SDK: a static context, a singleton reference, cache
 * directory paths, the default chat toolbar button and popup menu maps, the SDK config, the
 * listener and a lazily built network observable. It has two entry points. onCreate runs when this
 * class is the host's Application, and initAppData runs when a host hands over its own context.
 * Both entry points set mContext before building directories and maps, because those steps read
 * it. Only initAppData also fills the environment config map, starts the NIM client and registers
 * the incoming-call observer in the main process.
 */
package com.garnetia.imsdk.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.garnetia.imsdk.MBIMChatListener;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.avchat.AVChatProfile;
import com.garnetia.imsdk.avchat.activity.AVChatActivity;
import com.garnetia.imsdk.config.EnumDefineConfig;
import com.garnetia.imsdk.config.EnvConfigCache;
import com.garnetia.imsdk.config.MBIMSDKConfig;
import com.garnetia.imsdk.model.outrefer.EnvConfigDto;
import com.garnetia.imsdk.ui.emotion.FaceConversionUtil;
import com.garnetia.imsdk.ui.widget.button.ButtonEntity;
import com.garnetia.imsdk.ui.widget.popup.ItemPopupEntity;
import com.garnetia.imsdk.util.push.PushUtil;
import com.garnetia.imsdk.util.system.Foreground;
import com.garnetia.imsdk.util.system.SystemUtil;
import com.garnetia.imsdk.vendors.zxing.activity.ZXingLibrary;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.tencent.qalsdk.util.BaseApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class IMApplication extends BaseApplication {
    /**
     * Static, and set by onCreate or initAppData. initAppDir, the map builders, options() and the
     * incoming-call handler all read it, so it must be assigned before any of them run.
     */
    public static Context mContext;

    /**
     * Assigned to this only in onCreate; initAppData leaves it untouched.
     */
    private static IMApplication INSTANCE;

    public static Context getContext() {
        return mContext;
    }

    /**
     * Returns the instance registered in onCreate. If none is registered yet, it constructs and
     * keeps a new IMApplication on which none of the setup below has run, so its maps and paths
     * are null.
     */
    public static IMApplication getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new IMApplication();
        }
        return INSTANCE;
    }

    /**
     * These five paths are filled by initAppDir from the external or the internal branch. Any of
     * them can remain null if an exception stops initAppDir before it is assigned.
     */
    public String mAppDir;//应用程序缓存目录
    public String mPicturesDir;//图片缓存目录
    public String mVoicesDir;//语音缓存目录
    public String mVideosDir;//视频缓存目录
    public String mFilesDir;//文件缓存目录
    /**
     * Created by constructNetWorkObservable or isNetworkActive. The register and unregister
     * methods do nothing while it is null.
     */
    private NetWorkObservable mNetWorkObservable;

    private MBIMSDKConfig sdkConfig;
    private Map<EnumDefineConfig.MBIMChatFunction, ButtonEntity> buttonMap;
    /**
     * Keyed by Enum so that constants from several menu enums (message, contact, group, chat
     * function) can share one map.
     */
    private Map<Enum, ItemPopupEntity> itemPopupEntityMap;
    private MBIMChatListener mListener;

    //初始化app目录，外部存储不可用时使用内部存储
    private void initAppDir() {

        // Every exception in the directory setup is caught and only logged, so callers must
        // tolerate unset directory fields.
        try {
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                // A false return means the external files dir was unavailable. In that case
                // control falls through to internal storage even though the media reported
                // mounted.
                if (initExternalAppDir()) {
                    return;
                }
            }
            initInternalAppDir();
        } catch (Exception e) {
            Log.e("IMApplication", "initAppDir " + e.toString());
        }
    }

    /**
     * 初始需要APP所需目录（外部存储）<br>
     * 外部存储目录不可用时返回false
     */
    private boolean initExternalAppDir() {
        // getExternalFilesDir returns null when shared storage is not available. That null is what
        // sends initAppDir on to the internal fallback.
        File appDir = mContext.getExternalFilesDir(null);
        if (appDir == null) {
            return false;
        }
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        mAppDir = appDir.getAbsolutePath();

        // Uses the standard subdirectories of the app-specific external directory: pictures for
        // images, music for voice, movies for video and downloads for other files.
        File pictureDir2 = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!pictureDir2.exists()) {
            pictureDir2.mkdirs();
        }
        mPicturesDir = pictureDir2.getAbsolutePath();

        File musicDir2 = mContext.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        if (!musicDir2.exists()) {
            musicDir2.mkdirs();
        }
        mVoicesDir = musicDir2.getAbsolutePath();

        File videoDir2 = mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (!videoDir2.exists()) {
            videoDir2.mkdirs();
        }
        mVideosDir = videoDir2.getAbsolutePath();

        File downloadDir2 = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (!downloadDir2.exists()) {
            downloadDir2.mkdirs();
        }
        mFilesDir = downloadDir2.getAbsolutePath();
        return true;
    }

    /**
     * 初始需要APP所需目录（内部存储）<br>
     */
    private void initInternalAppDir() {
        // Uses app-private internal storage. The four media folders are then created under it by
        // fixed names instead of the standard directory types.
        File appDir = mContext.getFilesDir();
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        mAppDir = appDir.getAbsolutePath();
        Log.e("IMApplication", "getExternalStorageState is not MEDIA_MOUNTED");


        // For example, an mAppDir of "<files dir>" gives "<files dir>/image", and the music, video
        // and download folders follow the same pattern.
        File pictureDir2 = new File(mAppDir + "/image");
        if (!pictureDir2.exists()) {
            pictureDir2.mkdirs();
        }
        mPicturesDir = pictureDir2.getAbsolutePath();

        File musicDir2 = new File(mAppDir + "/music");
        if (!musicDir2.exists()) {
            musicDir2.mkdirs();
        }
        mVoicesDir = musicDir2.getAbsolutePath();

        File videoDir2 = new File(mAppDir + "/video");
        if (!videoDir2.exists()) {
            videoDir2.mkdirs();
        }
        mVideosDir = videoDir2.getAbsolutePath();

        File downloadDir2 = new File(mAppDir + "/download");
        if (!downloadDir2.exists()) {
            downloadDir2.mkdirs();
        }
        mFilesDir = downloadDir2.getAbsolutePath();
    }

    /**
     * Builds the default popup entries, each keyed by the same enum constant it carries, with
     * titles read from the given context's string resources. A later setItemPopupEntityMap call
     * replaces the whole map.
     */
    private void initItemPopupEntityMap(Context context) {
        itemPopupEntityMap = new HashMap<>();
        //消息三个右上角菜单项
        itemPopupEntityMap.put(EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_ADDFRIENDS, new ItemPopupEntity(EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_ADDFRIENDS, context.getResources().getString(R.string.add_friend), R.drawable.ic_pop_addfriend));
        itemPopupEntityMap.put(EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_SCAN, new ItemPopupEntity(EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_SCAN, context.getResources().getString(R.string.scan_xcode), R.drawable.ic_pop_scan));
        itemPopupEntityMap.put(EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_BATCH_MSG, new ItemPopupEntity(EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_BATCH_MSG, context.getResources().getString(R.string.message_multi_send), R.drawable.multi_send_icon));
        //联系人右上角加号菜单
        itemPopupEntityMap.put(EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_ADDFRIENDS, new ItemPopupEntity(EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_ADDFRIENDS, context.getResources().getString(R.string.add_friend), R.drawable.ic_pop_addfriend));
        itemPopupEntityMap.put(EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_SCAN, new ItemPopupEntity(EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_SCAN, context.getResources().getString(R.string.scan_xcode), R.drawable.ic_pop_scan));
        itemPopupEntityMap.put(EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_CONTACTGROUPMANAGER, new ItemPopupEntity(EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_CONTACTGROUPMANAGER, context.getResources().getString(R.string.friend_manager), R.drawable.ic_pop_group_manage));
        //用户详情页菜单项
        itemPopupEntityMap.put(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_DATA, new ItemPopupEntity(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_DATA, context.getResources().getString(R.string.item_patient_userdata), R.drawable.ic_patient_profile_normal));
        itemPopupEntityMap.put(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_INFO, new ItemPopupEntity(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_INFO, context.getResources().getString(R.string.item_patient_userinfo), R.drawable.ic_patient_intro_normal));
        itemPopupEntityMap.put(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_REPORT, new ItemPopupEntity(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_REPORT, context.getResources().getString(R.string.item_patient_user_report), R.drawable.ic_patient_report_normal));
        //联系人群组右上角加号菜单
        itemPopupEntityMap.put(EnumDefineConfig.MBIMGroupMenu.GROUP_MENU_CREATEGROUPS, new ItemPopupEntity(EnumDefineConfig.MBIMGroupMenu.GROUP_MENU_CREATEGROUPS, context.getResources().getString(R.string.group_create_dd_group), R.drawable.ic_create_group_imsdk));
        itemPopupEntityMap.put(EnumDefineConfig.MBIMGroupMenu.GROUP_MENU_SEARCHGROUPS, new ItemPopupEntity(EnumDefineConfig.MBIMGroupMenu.GROUP_MENU_SEARCHGROUPS, context.getResources().getString(R.string.group_search_group), R.drawable.ic_search_group_imsdk));
    }


    /**
     * Builds the default chat toolbar buttons keyed by MBIMChatFunction. All labels are literal
     * strings except the share-case label, which comes from a resource. It is a HashMap, so
     * iterating it gives no guaranteed order.
     */
    private void intButtonListData(Context context) {
        buttonMap = new HashMap<>();
        buttonMap.put(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_IMAGE,
                new ButtonEntity(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_IMAGE, "图片", R.drawable.im_photo_button_normal));

        buttonMap.put(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PHOTO,
                new ButtonEntity(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PHOTO, "拍照", R.drawable.im_photo_camera_normal));

        buttonMap.put(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_VIDEO,
                new ButtonEntity(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_VIDEO, "小视频", R.drawable.im_video_button_normal));

        buttonMap.put(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_HOSPITAL_CERTIFICATE,
                new ButtonEntity(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_HOSPITAL_CERTIFICATE, "开住院证", R.drawable.icon_admitting_procedures));

        buttonMap.put(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_INSPECT_REPORT,
                new ButtonEntity(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_INSPECT_REPORT, "开检查单", R.drawable.icon_check_list));

        buttonMap.put(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_CHECKOUT_REPORT,
                new ButtonEntity(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_CHECKOUT_REPORT, "开检验单", R.drawable.icon_clinical_list));

        buttonMap.put(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_REGISTER,
                new ButtonEntity(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_REGISTER, "挂号", R.drawable.icon_send_appointment));

        buttonMap.put(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_REFERRAL,
                new ButtonEntity(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_REFERRAL, "转诊", R.drawable.icon_send_referral));

        // Referral and two-way referral use the same icon resource.
        buttonMap.put(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_BOTH_WAY_REFERRAL,
                new ButtonEntity(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_BOTH_WAY_REFERRAL, "双向转诊", R.drawable.icon_send_referral));

        buttonMap.put(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_SHARE_CASE,
                new ButtonEntity(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_SHARE_CASE, context.getResources().getString(R.string.send_share_case), R.drawable.icon_share_case));

        buttonMap.put(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_VIDEO_CHAT,
                new ButtonEntity(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_VIDEO_CHAT, "视频聊天", R.drawable.icon_im_tool_video));

        buttonMap.put(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_AUDIO_CHAT,
                new ButtonEntity(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_AUDIO_CHAT, "语音聊天", R.drawable.icon_im_tool_audio));
    }

    public MBIMSDKConfig getSdkConfig() {
        return sdkConfig;
    }

    public Map<EnumDefineConfig.MBIMChatFunction, ButtonEntity> getButtonMap() {
        return buttonMap;
    }

    /**
     * Replaces the defaults entirely. A caller who wants to keep some of them must start from the
     * map that getButtonMap returns.
     */
    public void setButtonMap(Map<EnumDefineConfig.MBIMChatFunction, ButtonEntity> buttonMap) {
        this.buttonMap = buttonMap;
    }

    public Map<Enum, ItemPopupEntity> getItemPopupEntityMap() {
        return itemPopupEntityMap;
    }

    public void setItemPopupEntityMap(Map<Enum, ItemPopupEntity> itemPopupEntityMap) {
        this.itemPopupEntityMap = itemPopupEntityMap;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Foreground.init(this);//App取得前后台状态
        // Must precede initAppDir and the map builders below, because each of them dereferences
        // mContext.
        mContext = getApplicationContext();//初始化全局ApplicationContext
        PushUtil.getInstance().initPush(mContext);
        // Registers this object so that getInstance returns the initialized application rather
        // than building a new one.
        INSTANCE = this;
        // 扫描二维码初始化
        ZXingLibrary.initDisplayOpinion(getApplicationContext());

        // Runs after mContext is set, because both storage branches call methods on it.
        initAppDir();
        //初始化默认的右下角按钮map
        intButtonListData(mContext);
        //初始化默认的气泡菜单map
        initItemPopupEntityMap(mContext);
        // Loads the local emoji data on a background thread. Nothing here waits for it, so code
        // reading FaceConversionUtil early may run before the load finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //本地表情json
                FaceConversionUtil.getInstace().getFileText(getContext());
            }
        }).start();

        Toast.makeText(this, "initPush", Toast.LENGTH_LONG).show();
        Log.i("IMApplication", "start!");


    }

    /**
     * Calling this again reuses the existing observable, so repeated calls create only one.
     */
    public void constructNetWorkObservable() {
        if (mNetWorkObservable == null) {
            mNetWorkObservable = new NetWorkObservable(mContext);
        }

    }

    /**
     * Storing a config also selects its environment type in EnvConfigCache. A null config, or one
     * without an env config, just replaces the stored reference.
     */
    public void setSdkConfig(MBIMSDKConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
        // 初始化环境变量
        if (sdkConfig != null && sdkConfig.getEnvConfig() != null) {
            setEnvConfigType(sdkConfig.getEnvConfig().getEnvType());
        }
    }

    public MBIMChatListener getListener() {
        return mListener;
    }

    public void setListener(MBIMChatListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Creates the observable on first use, so calling this also makes later observer registration
     * take effect.
     */
    public boolean isNetworkActive() {
        if (mNetWorkObservable == null) {
            mNetWorkObservable = new NetWorkObservable(mContext);
        }

        return mNetWorkObservable.isNetworkActive();
    }


    /**
     * Does nothing if neither constructNetWorkObservable nor isNetworkActive has run yet.
     */
    public void registerNetWorkObserver(NetWorkObservable.NetWorkObserver observer) {
        if (mNetWorkObservable != null) {
            mNetWorkObservable.registerObserver(observer);
        }

    }

    public void unregisterNetWorkObserver(NetWorkObservable.NetWorkObserver observer) {
        if (mNetWorkObservable != null) {
            mNetWorkObservable.unregisterObserver(observer);
        }
    }

    /**
     * Delegates to the shared EnvConfigCache singleton, so every caller sees the same environment
     * data.
     */
    public EnvConfigDto getEnvConfigDto(EnumDefineConfig.MBIMEnvType type) {
        return EnvConfigCache.getInstance().getEnvConfigDto(type);
    }

    public void setEnvConfigType(EnumDefineConfig.MBIMEnvType type) {
        EnvConfigCache.getInstance().setType(type);
    }

    /**
     * 使用传入的Context初始化SDK所需数据
     *
     * @param mContext
     */
    public void initAppData(Context mContext) {
        // Sets up the same directories and default maps as onCreate. It also fills the env config
        // map and starts the NIM client, but it does not assign INSTANCE or start push.
        super.onCreate();
        Foreground.init(this);//App取得前后台状态
        // Assigning through this writes the static field, replacing any context stored earlier by
        // onCreate.
        this.mContext = mContext;//初始化全局ApplicationContext
        initAppDir();
        // 扫描二维码初始化
        ZXingLibrary.initDisplayOpinion(IMApplication.mContext);
        //初始化默认的右下角按钮map
        intButtonListData(IMApplication.mContext);
        //初始化默认的气泡菜单map
        initItemPopupEntityMap(IMApplication.mContext);
        //初始化环境变量
        EnvConfigCache.getInstance().initEnvConfigMap();
        // Emoji loading again happens off the main thread, and nothing here waits for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //本地表情json
                FaceConversionUtil.getInstace().getFileText(getContext());
            }
        }).start();

        // 初始化云信SDK，主进程中注册音视频来电监听
        NIMClient.init(mContext, null, options());
        // NIMClient.init runs in every process, but the incoming-call observer is registered only
        // in the process whose name equals the package name.
        if (inMainProcess(mContext)) {
            enableAVChat(mContext);

        }
    }

    private void enableAVChat(Context context) {

        registerAVChatIncomingCallObserver(true, context);
    }

    /**
     * Secondary Android processes carry a name such as "pkg:remote", which does not equal the
     * package name, so only the main process returns true.
     */
    public boolean inMainProcess(Context context) {
        String packageName = context.getPackageName();
        String processName = SystemUtil.getProcessName(context);
        return packageName.equals(processName);
    }

    /**
     * Returns null for every key.
     */
    @Override
    public Object getAppData(String key) {
        return null;
    }

    /**
     * Builds the NIM options: a green LED that is on for 1000 ms and off for 1500 ms, the
     * notification sound from this package's raw/msg resource, preloaded attachments and 480-pixel
     * thumbnails.
     */
    private SDKOptions options() {
        SDKOptions options = new SDKOptions();
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.ledARGB = Color.GREEN;
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        // Reads mContext, so options() must be called after mContext has been assigned.
        config.notificationSound = "android.resource://" + mContext.getPackageName() + "/raw/msg";

        options.statusBarNotificationConfig = config;
        options.preloadAttach = true;
        options.thumbnailSize = 480;
        // Supplies no user info, display names, avatars or team icons, returning null for each.
        // The only value it gives is a fixed default icon resource.
        options.userInfoProvider = new UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String s) {
                return null;
            }

            @Override
            public String getDisplayNameForMessageNotifier(String s, String s1, SessionTypeEnum sessionTypeEnum) {
                return null;
            }

            @Override
            public Bitmap getAvatarForMessageNotifier(String s) {
                return null;
            }

            @Override
            public int getDefaultIconResId() {
                return R.drawable.arrow_icon;
            }

            @Override
            public Bitmap getTeamIcon(String s) {
                return null;
            }
        };
        return options;
    }

    /**
     * Passes the boolean to observeIncomingCall as its register flag. Within this file it is only
     * ever called with true.
     */
    private void registerAVChatIncomingCallObserver(boolean register, final Context context) {
        AVChatManager.getInstance().observeIncomingCall(new Observer<AVChatData>() {
            @Override
            public void onEvent(AVChatData data) {
                Log.e("Extra", "Extra Message->" + data.getExtra());
                // For every incoming call, the chatting flag is set before the call screen is
                // launched with the static context, the call data and 0.
                AVChatProfile.getInstance().setAVChatting(true);
                if (data != null) {
                    AVChatActivity.launch(IMApplication.getContext(), data, 0);
                }
            }
        }, register);
    }
}
