/*
 * Settings screen that shows the user's own profile (ID text, nickname, avatars, version). It
 * opens the QR-code and profile screens and keeps two notification switches whose state is saved
 * in shared preferences. It picks the friend-request permission through a bottom popup.
 * processDatas reads the identity from UserInfo and creates the presenter, which then calls back
 * the show* and set* methods. addOnListener builds the popup data before wiring the click
 * handlers, and both popups share one BottomPopupUtil whose item text and click listener are
 * replaced each time one of them is shown.
 */
package com.garnetia.imsdk.ui.view.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.presentation.setting.MySettingPresenter;
import com.garnetia.imsdk.presentation.setting.MySettingView;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.ui.base.IMBaseFragment;
import com.garnetia.imsdk.ui.view.activity.FriendProfileActivity;
import com.garnetia.imsdk.ui.view.activity.QrcodeGenerateActivity;
import com.garnetia.imsdk.ui.widget.dialog.EditDialog;
import com.garnetia.imsdk.ui.widget.lineController.LineControllerView;
import com.garnetia.imsdk.util.chatview.BottomPopupUtil;
import com.garnetia.imsdk.util.image.GlideUtil;
import com.garnetia.imsdk.util.storage.SharedPreferencesUtil;
import com.garnetia.imsdk.util.system.ToastUtil;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendAllowType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SettingFragment extends IMBaseFragment implements MySettingView, CompoundButton.OnCheckedChangeListener {

    // 请求昵称标志
    private final int REQ_CHANGE_NICK = 1000;
    private View view;
    private TextView idtext, name;
    private LineControllerView nickName;
    private ImageView img_head;
    private ImageView icon_bottom;
    private TextView versionText;

    /**
     * Single popup shared by the friend-permission and clear-cache menus; created in getPopupData
     * and set to null in onDestroy.
     */
    private BottomPopupUtil bottomPopupUtil;
    private MySettingPresenter presenter;
    private ImageView iv_setting_qr;

    /**
     * m_userType, identification and displayName are read in processDatas; the QR click does
     * nothing unless all three are non-null.
     */
    private String m_userType = null;
    private Switch sw_setting_video, sw_setting_vibrator;
    /**
     * Raw stored values: "1" means on, "2" means off, and null or empty means the switch was never
     * changed.
     */
    private String setVideo = "", setVibrator = "";
    private LineControllerView friendConfirm;
    private LineControllerView clearCache;
    /**
     * Labels for the permission popup, taken from the HashMap's keySet, so their order follows
     * hash order rather than the order of the put calls.
     */
    private String[] stringList;
    private String[] clearCacheList;
    /**
     * Maps each permission label to its TIMFriendAllowType; showUserAllowType uses it in reverse
     * to find the label for a type.
     */
    private Map<String, TIMFriendAllowType> allowTypeContent;
    private RelativeLayout rl_qrcode;
    private View topLine;
    private EditDialog editNameDialog;
    private String identification = null;
    private String displayName = null;

    /**
     * 获取好友验证信息的数据
     */
    private void getPopupData() {
        bottomPopupUtil = new BottomPopupUtil(mContext);
        // The map is created once; later calls overwrite the same three keys instead of adding new
        // ones.
        if (allowTypeContent == null) {
            allowTypeContent = new HashMap<String, TIMFriendAllowType>();
        }
        //加好友需要确认
        allowTypeContent.put(getString(R.string.friend_need_confirm), TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM);
        //允许所有人加好友
        allowTypeContent.put(getString(R.string.friend_allow_all), TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY);
        //不允许所有人加好友
        allowTypeContent.put(getString(R.string.friend_refuse_all), TIMFriendAllowType.TIM_FRIEND_DENY_ANY);
        // Popup positions 0..n-1 index this array, and each entry is a key that
        // allowTypeContent.get can resolve.
        stringList = allowTypeContent.keySet().toArray(new String[allowTypeContent.size()]);

        //管理缓存列表
        clearCacheList = new String[]{
                getResources().getString(R.string.setting_friend_confirm_clear),    //第一项为友好的提示语句
                getResources().getString(R.string.setting_friend_clear)};
    }

    /**
     * 设置是否开启视频通知或者震动提醒
     */
    private void setVideoOrVibrator() {
        // The four branches reduce to one rule: a switch is on exactly when its stored value is
        // "1", and a missing or empty value defaults to on. For example, setVideo "2" and
        // setVibrator null give video off and vibrator on.
        setVideo = SharedPreferencesUtil.getPreference(IMApplication.getContext(), "setVideoOrVibrator",
                "setVideo", null);
        setVibrator = SharedPreferencesUtil.getPreference(IMApplication.getContext(), "setVideoOrVibrator",
                "setVibrator", null);
        if (!TextUtils.isEmpty(setVideo) && !TextUtils.isEmpty(setVibrator)) {
            if (setVideo.equals("1")) {
                sw_setting_video.setChecked(true);
            } else {
                sw_setting_video.setChecked(false);
            }
            if (setVibrator.equals("1")) {
                sw_setting_vibrator.setChecked(true);

            } else {
                sw_setting_vibrator.setChecked(false);
            }
        } else if (!TextUtils.isEmpty(setVideo) && TextUtils.isEmpty(setVibrator)) {
            if (setVideo.equals("1")) {
                sw_setting_video.setChecked(true);

            } else {
                sw_setting_video.setChecked(false);
            }
            sw_setting_vibrator.setChecked(true);
        } else if (TextUtils.isEmpty(setVideo) && !TextUtils.isEmpty(setVibrator)) {
            sw_setting_video.setChecked(true);
            if (setVibrator.equals("1")) {
                sw_setting_vibrator.setChecked(true);

            } else {
                sw_setting_vibrator.setChecked(false);
            }
        } else {
            sw_setting_video.setChecked(true);
            sw_setting_vibrator.setChecked(true);
        }
    }

    /**
     * 绑定事件
     */
    @Override
    public void addOnListener() {
        // Runs first so the popup and both label arrays exist before any click handler can use
        // them; getString needs the fragment to be attached.
        getPopupData();
        friendConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bottomPopupUtil.setItemText(stringList);
                bottomPopupUtil.showPopupWindow();
                // The item listener is set again on every click because opening the clear-cache
                // popup replaces it.
                popupOnclick(friendConfirm, stringList);
            }
        });

        //展示二维码
        iv_setting_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (identification != null && displayName != null && m_userType != null) {
                    Intent intent = new Intent(getActivity(), QrcodeGenerateActivity.class);
                    intent.putExtra("herenId", identification);
                    intent.putExtra("nickName", displayName);
                    intent.putExtra("userType", m_userType);
                    startActivity(intent);
                }
            }
        });
        rl_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (identification != null) {
                    Intent intent = new Intent(getActivity(), FriendProfileActivity.class);
                    intent.putExtra("identify", identification);
                    intent.putExtra("legalName", displayName);
                    intent.putExtra("state", "5");
                    startActivity(intent);
                }
            }
        });

        //修改视频和音频配置
        sw_setting_video.setOnCheckedChangeListener(this);
        sw_setting_vibrator.setOnCheckedChangeListener(this);

        // 清空缓存
        clearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomPopupUtil.setItemText(clearCacheList);
                bottomPopupUtil.setColors(getResources().getColor(R.color.grey),
                        getResources().getColor(R.color.btn_red));
                bottomPopupUtil.setTextSizes(12, 18);
                bottomPopupUtil.showPopupWindow();
                popupOnclickClearCache(clearCache, clearCacheList);
            }
        });
    }

    @Override
    public void dimissBottomPopWindow(boolean isDismiss) {
        // The null check covers calls that arrive after onDestroy has cleared the popup.
        if (bottomPopupUtil != null && isDismiss) {
            bottomPopupUtil.dismiss();
        }
    }

    /**
     * 找到当前布局的对应的id
     */
    @Override
    public void findId() {
        //头部个人信息
        idtext = (TextView) findViewById(R.id.idtext);
        name = (TextView) findViewById(R.id.name);
        nickName = (LineControllerView) findViewById(R.id.nickName);
        rl_qrcode = (RelativeLayout) findViewById(R.id.rl_qrcode);
        img_head = (ImageView) findViewById(R.id.img_head);
        icon_bottom = (ImageView) findViewById(R.id.icon_bottom);
        iv_setting_qr = (ImageView) findViewById(R.id.iv_setting_qr);

        //配置项目
        sw_setting_video = (Switch) findViewById(R.id.sw_setting_video);
        sw_setting_vibrator = (Switch) findViewById(R.id.sw_setting_vibrator);
        friendConfirm = (LineControllerView) findViewById(R.id.friendConfirm);

        //清空缓存
        clearCache = (LineControllerView) findViewById(R.id.clear_cache);
        // The clear-cache row is hidden here, so its click handler only runs if the view is made
        // visible again.
        clearCache.setVisibility(View.GONE);//先去掉清空缓存功能

        //版本信息
        versionText = (TextView) findViewById(R.id.version_txt);
        topLine = findViewById(R.id.top_line);

    }

    @Override
    public int getLayoutView() {
        return R.layout.fragment_setting;
    }

    @Override
    public void hideDialog() {
        cancelLoadingDialog();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch saves "1" when on and "2" when off, the same values setVideoOrVibrator reads
        // back.
        if (buttonView.getId() == R.id.sw_setting_video) {
            if (isChecked) {
                SharedPreferencesUtil.savePreference(mContext, "setVideoOrVibrator", "setVideo", "1");
            } else {
                SharedPreferencesUtil.savePreference(mContext, "setVideoOrVibrator", "setVideo", "2");
            }
        } else if (buttonView.getId() == R.id.sw_setting_vibrator) {
            if (isChecked) {
                SharedPreferencesUtil.savePreference(mContext, "setVideoOrVibrator", "setVibrator", "1");
            } else {
                SharedPreferencesUtil.savePreference(mContext, "setVideoOrVibrator", "setVibrator", "2");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bottomPopupUtil = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is null until processDatas has run, so the profile is refreshed only after
        // that.
        if (presenter != null) {
            presenter.showMyProfile();
        }
    }

    public void popupOnclick(LinearLayout antoLayout, final String[] stringList) {
        bottomPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Cases 0 to 2 apply the label at that index in stringList; any other position
                // dismisses the popup without a change.
                switch (position) {
                    case 0:
                        setFriendAllowType(stringList[0]);
                        break;
                    case 1:
                        setFriendAllowType(stringList[1]);
                        break;
                    case 2:
                        setFriendAllowType(stringList[2]);
                        break;
                    default:
                        bottomPopupUtil.dismiss();
                        break;
                }
            }
        });
    }

    /*清空缓存*/
    public void popupOnclickClearCache(LinearLayout antoLayout, String[] clearCacheList) {
        bottomPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 is the first entry of clearCacheList and does nothing when tapped;
                // position 1 clears the cache through the presenter.
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        presenter.clearCache();
                        break;
                    default:
                        bottomPopupUtil.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    @Override
    public void processDatas() {
        // The ID from UserInfo is converted with AccountManager.TencentToHerenAccount; the result
        // is what the QR and profile screens receive.
        identification = AccountManager.TencentToHerenAccount(UserInfo.getInstance().getId());
        displayName = UserInfo.getInstance().getDisplayName();
        m_userType = UserInfo.getInstance().getUserType();
        presenter = new MySettingPresenter(this);
        presenter.showMyProfile();
        setVideoOrVibrator();
        // 设置App版本信息到界面上
        presenter.setVersionInfo(getActivity());
    }

    public void setFriendAllowType(final String friendTypeConfirm) {
        // The label always comes from stringList, so the map lookup finds a type. The popup is
        // dismissed at once, before the callback runs. The row text changes only on success, and
        // an error shows a toast instead.
        presenter.setFriendAllowType(allowTypeContent.get(friendTypeConfirm), new TIMCallBack() {
            @Override
            public void onError(int code, String msg) {
                Toast.makeText(getActivity(), getString(R.string.setting_friend_confirm_change_err), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                friendConfirm.setContent(friendTypeConfirm);
            }
        });
        bottomPopupUtil.dismiss();
    }

    @Override
    public void setQRVisibility(boolean isVisibility) {
        if (isVisibility) {
            iv_setting_qr.setVisibility(View.VISIBLE);
        } else {
            iv_setting_qr.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTopLineLayoutParams() {
        // This changes the existing LayoutParams object in place; the params are not set on the
        // view again here.
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) topLine.getLayoutParams();
        layout.setMargins(0, 0, 0, 0);
    }

    @Override
    public void setVersionInfo(String versionInfo) {
        versionText.setText(versionInfo);
    }

    @Override
    public void setVersionTxtVisibility(boolean isVisibility) {
        if (isVisibility) {
            versionText.setVisibility(View.VISIBLE);
        } else {
            versionText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDialog() {
        showLoadingDialog();
    }

    @Override
    public void showHerenIdText(String text) {
        {
            // Inserts the ID into the herenId_info string template before it is displayed.
            text = String.format(mContext.getResources().getString(R.string.herenId_info), text);
        }
        idtext.setText(text);
    }

    @Override
    public void showMyAvatar(String avatarUrl, int errorDrawable, String beanKey) {
        GlideUtil.setProfileImage(mContext, avatarUrl, img_head, errorDrawable, beanKey);
    }

    @Override
    public void showMyAvatarBottom(int drawable) {
        icon_bottom.setImageResource(drawable);
    }

    @Override
    public void showNickName(String nickName) {
        // A null nickname leaves both the header name and the nickname row unchanged.
        if (nickName != null) {
            name.setText(nickName);
            this.nickName.setContent(nickName);
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showClearSucessToast(getContext(), msg);
    }

    @Override
    public void showUserAllowType(TIMFriendAllowType type) {
        // The match uses == on the enum, and the first matching label is shown; with no match the
        // row keeps its text. allowTypeContent is filled in getPopupData, so this must not run
        // before addOnListener.
        Set<String> keys = allowTypeContent.keySet();
        for (String key : keys) {
            if (allowTypeContent.get(key) == type) {
                friendConfirm.setContent(key);  //显示加好友时的允许类型
                break;
            }
        }
    }
}
