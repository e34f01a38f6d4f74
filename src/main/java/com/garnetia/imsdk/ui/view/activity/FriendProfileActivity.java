/*
 * Shows another user's profile as a web page with a bottom bar of friend actions, and runs the
 * add-friend, delete-friend and accept/refuse flows for that user. processDatas reads the intent
 * extras, requests user info through userInfoPresenter and sets the button panels with showState.
 * If the addFriend extra is present, it first looks the user up and registers them through
 * registerPresenter and profilePresenter; otherwise it fetches the TIM profile directly. The
 * fetched allow type and the onIntentClick flag then decide what the follow button does. The
 * fields identify, state, legalName, mBaseUser and timFriendAllowType are shared by the callbacks,
 * which can arrive in any order after processDatas.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.presentation.friend.FriendApplyPresenter;
import com.garnetia.imsdk.presentation.friend.FriendApplyView;
import com.garnetia.imsdk.presentation.friend.FriendGroupEditPresenter;
import com.garnetia.imsdk.presentation.friend.FriendGroupEditView;
import com.garnetia.imsdk.presentation.friend.FriendProfilePresenter;
import com.garnetia.imsdk.presentation.friend.FriendProfileView;
import com.garnetia.imsdk.presentation.friend.HerenUserInfoPresenter;
import com.garnetia.imsdk.presentation.friend.HerenUserInfoView;
import com.garnetia.imsdk.presentation.register.RegisterPresenter;
import com.garnetia.imsdk.presentation.register.RegisterView;
import com.garnetia.imsdk.service.bean.BaseUser;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.util.chatview.BottomPopupUtil;
import com.garnetia.imsdk.util.manager.ActivityPageManager;
import com.garnetia.imsdk.util.pswgen.PswGenUtil;
import com.garnetia.imsdk.util.system.PreventDoubleClickUtil;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendAllowType;
import com.tencent.TIMFriendResult;
import com.tencent.TIMUserProfile;

import java.util.ArrayList;
import java.util.List;

import tencent.tls.platform.TLSHelper;

public class FriendProfileActivity extends IMBaseActivity implements View.OnClickListener, FriendApplyView, FriendGroupEditView, FriendProfileView, HerenUserInfoView,
        RegisterView {

    private WebView wv_profile;
    /**
     * showState switches these three panels inside fl_profile_bottom; for states "1" to "4" and
     * for the friendship fallback, exactly one of them is left VISIBLE.
     */
    private LinearLayout ll_add_or_cancal;
    private LinearLayout ll_del_or_send;
    private LinearLayout ll_acc_or_ref;
    private LinearLayout ll_nodata;
    /**
     * The add/follow button. getUsersProfileSuccess, status_succ and onActivityResult change its
     * text and colour and remove its click listener to disable it.
     */
    private TextView tv_profile_jiaguanzhu;
    private TextView btn_profile_del_fri;
    private TextView btn_profile_send_msg;
    private TextView btn_profile_ref;
    private TextView btn_profile_acc;
    private TextView tv_nodata;
    private FrameLayout fl_profile_bottom;
    private FrameLayout notice_layout;

    private HerenUserInfoPresenter userInfoPresenter; //业务层，用于获取荟仁服务器用户
    /**
     * User returned by the lookup in OnRegSuccess. getUserFromHerenServer clears it, so
     * registerAccountSuccess only calls profileSetting for a user found in the current lookup.
     */
    private BaseUser mBaseUser;

    private FriendGroupEditPresenter delPresenter; //删除好友业务层
    private FriendApplyPresenter applyPresenter; //添加好友业务层
    private FriendProfilePresenter profilePresenter; //新增好友注入注册

    private BottomPopupUtil bottomPopupUtil;
    /**
     * Holds the account after the HerenToTecentAccount conversion in processDatas; server-side
     * calls convert it back with TencentToHerenAccount.
     */
    private String identify = null;
    private String legalName = null;
    /**
     * addFriend and groupMember are only tested for null; their contents are never read.
     */
    private String addFriend = null;
    private String groupMember = null;
    /**
     * Status code from the intent, or "-1" after a failed lookup; showState maps it to the visible
     * buttons.
     */
    private String state = null;
    /**
     * Becomes true once getUsersProfileSuccess has run. Until then, a tap on the follow button
     * repeats the profile fetch instead of starting the apply flow.
     */
    private boolean onIntentClick = false;
    /**
     * Stays NEED_CONFIRM until a profile is fetched, so intentToFriendApply opens the apply screen
     * by default.
     */
    private TIMFriendAllowType timFriendAllowType = TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM;

    private TLSHelper tlsHelper;
    private RegisterPresenter registerPresenter; //注入相关

    /**
     * Set by setAllInformation. openWithBrowser ignores it while it is still null.
     */
    private String personProfileUrl;

    /**
     * Request code for FriendApplyActivity, matched again in onActivityResult.
     */
    private final int NEEDCHECK = 1211;

    private ProgressBar progressBar;

    /**
     * Menu opened by the title bar's right image: item 0 reloads the page, item 1 opens it in a
     * browser.
     */
    private BottomPopupUtil optionPopupUtil;

    /**
     * 使用用户默认浏览器打开HTML
     */
    private void openWithBrowser(String htmlUrl) {
        // A null or empty URL is skipped, so no VIEW intent is started without data.
        if (!TextUtils.isEmpty(htmlUrl)) {
            Uri localUri = Uri.parse(htmlUrl);
            Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
            startActivity(localIntent);
        }
    }

    /**
     * 发送添加好友的本地广播
     */
    private void sendToMsgAddFriend() {
        // Sent through LocalBroadcastManager, so only receivers registered in this app process for
        // this action get it.
        Intent intent = new Intent("android.intent.action.ADD");
        intent.putExtra("identify", AccountManager.HerenToTecentAccount(identify));
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(intent); //用于刷新列表本地广播
    }

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_friend_profile);
        setTitleBarIsShow(true);
        setShownTitle(R.string.profile_person_data);
        setRightTextVisibility(false);
        // The right image enabled here is iv_right; its click opens optionPopupUtil in onClick.
        setRightImageVisibility(true);
        setRightImage(R.drawable.profile_option);
    }

    @Override
    protected void findId() {
        wv_profile = (WebView) findViewById(R.id.wv_profile);
        fl_profile_bottom = (FrameLayout) findViewById(R.id.fl_profile_bottom);
        ll_add_or_cancal = (LinearLayout) findViewById(R.id.ll_add_or_cancal);
        ll_del_or_send = (LinearLayout) findViewById(R.id.ll_del_or_send);
        ll_acc_or_ref = (LinearLayout) findViewById(R.id.ll_acc_or_ref);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        tv_profile_jiaguanzhu = (TextView) findViewById(R.id.tv_profile_jiaguanzhu);
        btn_profile_del_fri = (TextView) findViewById(R.id.btn_profile_del_fri);
        btn_profile_send_msg = (TextView) findViewById(R.id.btn_profile_send_msg);
        btn_profile_ref = (TextView) findViewById(R.id.btn_profile_ref);
        btn_profile_acc = (TextView) findViewById(R.id.btn_profile_acc);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        notice_layout = (FrameLayout) findViewById(R.id.notice_layout);
    }

    @Override
    protected void addOnListener() {
        tv_profile_jiaguanzhu.setOnClickListener(this);
        btn_profile_del_fri.setOnClickListener(this);
        btn_profile_send_msg.setOnClickListener(this);
        btn_profile_ref.setOnClickListener(this);
        btn_profile_acc.setOnClickListener(this);
        iv_right.setOnClickListener(this);
    }

    @Override
    protected void processDatas() {

        if (tlsHelper == null) {
            // TLSHelper is created once per activity instance and handed to RegisterPresenter.
            tlsHelper = TLSHelper.getInstance().init(getApplicationContext(), 1400019039L);
        }

        userInfoPresenter = new HerenUserInfoPresenter(this);

        registerPresenter = new RegisterPresenter(this, this, tlsHelper); //注册相关

        delPresenter = new FriendGroupEditPresenter(this);
        applyPresenter = new FriendApplyPresenter(this);
        profilePresenter = new FriendProfilePresenter(this);
        //用于查找他人加好友的身份标示
        identify = getIntent().getStringExtra("identify");

        identify = AccountManager.HerenToTecentAccount(identify);

        state = getIntent().getStringExtra("state");
        legalName = getIntent().getStringExtra("legalName");
        addFriend = getIntent().getStringExtra("addFriend"); //是否是加好友
        groupMember = getIntent().getStringExtra("groupMember"); //是否需要群成员加好友

        //获取荟仁用户信息，在绘制底部按钮之前进行
        userInfoPresenter.getHerenUserInfo(AccountManager
                .TencentToHerenAccount(identify));

        showState();
        // The addFriend chain is getUserFromHerenServer, then OnRegSuccess, inputAccount,
        // registerAccountSuccess, profileSetting, profileSettingSuccess and toGetUsersProfile;
        // registerAccountFailed with code 70402 skips straight to toGetUsersProfile.
        if (addFriend != null) {
            getUserFromHerenServer(identify);//注入的用户未必注册备案，因此添加者先注册一次。
        } else
            applyPresenter.toGetUsersProfile(AccountManager.HerenToTecentAccount(identify)); //拉取好友资料
        // The single entry at index 0 is the one popupOnclick maps to deleting the friend.
        String[] items = {getString(R.string.profile_del_friend)};
        if (bottomPopupUtil == null) {
            bottomPopupUtil = new BottomPopupUtil(this, getString(R.string.profile_del_inf));
        }
        popupOnclick();

        // The order of these labels must match the switch indices in optionPopupOnclick: 0 is
        // refresh, 1 is open in browser.
        String[] optionItems = {"刷新", "用浏览器打开"};

        bottomPopupUtil.setItemText(items);

        if (optionPopupUtil == null) {
            optionPopupUtil = new BottomPopupUtil(this);
        }
        optionPopupUtil.setItemText(optionItems);

        optionPopupOnclick();
    }


    /**
     * 根据状态码更改UI效果
     */
    private void showState() {
        // "1" shows the add panel, "2" shows delete/send, and "3" and "4" both show accept/refuse,
        // differing only in the result sent back from onClick. "5" hides the whole bar, and "-1"
        // hides the bar plus two panels. Any other non-null value changes nothing.
        if (state != null) {
            if (state.equals("1")) {
                ll_add_or_cancal.setVisibility(View.VISIBLE);
                ll_del_or_send.setVisibility(View.GONE);
                ll_acc_or_ref.setVisibility(View.GONE);
            } else if (state.equals("2")) {
                ll_add_or_cancal.setVisibility(View.GONE);
                ll_acc_or_ref.setVisibility(View.GONE);
                ll_del_or_send.setVisibility(View.VISIBLE);
            } else if (state.equals("3")) {
                ll_add_or_cancal.setVisibility(View.GONE);
                ll_del_or_send.setVisibility(View.GONE);
                ll_acc_or_ref.setVisibility(View.VISIBLE);
            } else if (state.equals("4")) {
                ll_add_or_cancal.setVisibility(View.GONE);
                ll_del_or_send.setVisibility(View.GONE);
                ll_acc_or_ref.setVisibility(View.VISIBLE);
            } else if (state.equals("5")) {
                // Only the container is hidden; the panels keep their layout visibility.
                fl_profile_bottom.setVisibility(View.GONE);
            } else if (state.equals("-1")) {
                fl_profile_bottom.setVisibility(View.GONE);
                ll_acc_or_ref.setVisibility(View.GONE);
                ll_del_or_send.setVisibility(View.GONE);
            }
        } else {
            // With no state, the local friend list from FriendMethodManager decides between the
            // delete/send panel and the add panel.
            if (FriendMethodManager.getInstance().isFriend(AccountManager.HerenToTecentAccount(identify))) { //已经是好友
                ll_add_or_cancal.setVisibility(View.GONE);
                ll_acc_or_ref.setVisibility(View.GONE);
                ll_del_or_send.setVisibility(View.VISIBLE);
            } else {
                ll_add_or_cancal.setVisibility(View.VISIBLE);
                ll_del_or_send.setVisibility(View.GONE);
                ll_acc_or_ref.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取到荟仁用户后注入账号
     *
     * @param baseUser
     */
    @Override
    public void OnRegSuccess(BaseUser baseUser) {

        // A null user is ignored, so the add chain stops here silently.
        if (baseUser != null) {
            mBaseUser = baseUser;
            String psw;
            // The numeric id is turned into a string with "" + and converted; the password is then
            // generated from that userId by PswGenUtil.
            String userId = AccountManager.HerenToTecentAccount("" + mBaseUser.getHerenId());
            psw = PswGenUtil.genPsw(userId);
            registerPresenter.inputAccount(0, userId, psw, mBaseUser);
        }
    }

    @Override
    public void OnRegFail(String s) {
        Toast.makeText(this, "此用户不存在", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnRegTimeout() {
        Toast.makeText(this, "查询用户超时", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void registerAccountSuccess(int i, String userId, String psw) {
        // profileSetting runs only when OnRegSuccess stored a user during this lookup.
        if (mBaseUser != null) {
            profilePresenter.profileSetting(mBaseUser);
        }

    }

    @Override
    public void registerAccountFailed(int i, String s, String s1, int errorCode) {

        // Only error code 70402 continues to the profile fetch; any other code ends the add flow
        // with a toast.
        if (errorCode == 70402) {//已经激活，直接添加朋友
            applyPresenter.toGetUsersProfile(AccountManager.HerenToTecentAccount(identify));
        } else {
            Toast.makeText(this, "注入失败,没有激活，无法添加好友", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void profileSettingSuccess() {
        applyPresenter.toGetUsersProfile(AccountManager.HerenToTecentAccount(identify));//修改成功，注入后分发消息
    }

    @Override
    public void profileSettingFail() {

        Toast.makeText(this, "对方注册错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void profileSettingTimeOut() {
        Toast.makeText(this, "用户设置超时", Toast.LENGTH_SHORT).show();
    }

    /**
     * 根据荟仁端的状态码进行判断
     *
     * @param type
     */
    @Override
    public void getHerenUserInfoError(String type) {

        // A failed lookup swaps the page for the no-data view showing the message type, and forces
        // state "-1" so the action buttons are hidden.
        wv_profile.setVisibility(View.GONE);
        ll_nodata.setVisibility(View.VISIBLE);
        tv_nodata.setText(type);
        state = "-1";
        showState();
        notice_layout.setVisibility(View.VISIBLE);
    }

    /**
     * 根据荟仁端的状态吗进行判断
     *
     * @param s
     * @param baseUsers 应该只有一个值。
     */
    @Override
    public void getHerenUserInfoSuccess(String s, List<BaseUser> baseUsers) {
        // Only the first user is used. Its display name replaces the legalName extra and is later
        // used as the chat remark and in the apply screen.
        if (baseUsers != null) {
            notice_layout.setVisibility(View.GONE);
            setAllInformation(baseUsers.get(0).getUserType(), String.valueOf(baseUsers.get(0).getHerenId()));
            legalName = baseUsers.get(0).getDisplayName();
        }

    }

    /**
     * 设置所有信息
     *
     * @param userType
     * @param herenId
     */
    private void setAllInformation(String userType,String herenId) {
        // Builds the page URL from userType: "1" uses the patient URL and "2" the doctor URL, each
        // followed by the id. For example, userType "2" and id 42 give the doctor URL + "42". Any
        // other type leaves personProfileUrl as it was.
        ll_nodata.setVisibility(View.GONE);
        if (wv_profile != null) {
            wv_profile.setVisibility(View.VISIBLE);
        }
        WebSettings webSettings = wv_profile.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        if ("1".equals(userType)){
            personProfileUrl = IMApplication.getInstance().getSdkConfig().getUrlConfig().getPatient_profile_url() + herenId;
        }else if ("2".equals(userType)){
            personProfileUrl = IMApplication.getInstance().getSdkConfig().getUrlConfig().getDoctor_profile_url() + herenId;
        }
        wv_profile.loadUrl(personProfileUrl);
        wv_profile.setWebViewClient(new MyWebViewClient());
        wv_profile.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int newProgress) {//载入进度改变而触发

                if (newProgress == 100) {
                    //网页加载完成
                }
                else if (View.INVISIBLE == progressBar.getVisibility()) {

                }

                super.onProgressChanged(view, newProgress);
            }

        });

    }


    /**
     * Keeps navigation inside the WebView, except for URLs ending in "target=_blank", which go to
     * the external browser. Returning true tells the WebView the URL was handled. A URL like
     * ".../p?target=_blank" opens the browser, but ".../p?target=_blank&x=1" stays in the view
     * because only the ending is checked.
     */
    private class MyWebViewClient extends WebViewClient {

        public void onPageFinished(WebView view, String url) {  //页面加载完成
            view.getSettings().setJavaScriptEnabled(true);  //支持js
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            boolean result;
            if(!TextUtils.isEmpty(url) && (url.endsWith("target=_blank"))){
                openWithBrowser(url);
                result = true;
            }else{
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }
    }


    /**
     * 通过荟仁数据库获取荟仁用户
     *
     * @param identify
     */
    public void getUserFromHerenServer(String identify) {
        // identify is converted back to the server form for the lookup. mBaseUser is cleared first
        // so that a user from an earlier lookup cannot reach registerAccountSuccess.
        String herenAccount = AccountManager.TencentToHerenAccount(identify);
        mBaseUser = null;
        registerPresenter.getHerenUser(herenAccount);
    }

    @Override
    public void getUsersProfileError() {
        // A failed profile fetch hides the action bar through state "-1".
        state = "-1";
        showState();
    }

    @Override
    public void getUsersProfileSuccess(List<TIMUserProfile> list) {
        // The flag is set before the null check, so later follow taps go to intentToFriendApply
        // even when list was null.
        onIntentClick = true;
        if (list != null) {
            timFriendAllowType = list.get(0).getAllowType();
            //先从本地判断是否为好友
            if (!FriendMethodManager.getInstance().isFriend(AccountManager.HerenToTecentAccount(identify))) {
                if (timFriendAllowType == TIMFriendAllowType.TIM_FRIEND_DENY_ANY) {
                    tv_profile_jiaguanzhu.setText(R.string.add_friend_forbbid_apply);
                    tv_profile_jiaguanzhu.setTextColor(getResources().getColor(R.color.text_gray1));
                    tv_profile_jiaguanzhu.setOnClickListener(null);
                } else if (timFriendAllowType == TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY) {
                } else if (timFriendAllowType == TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM) {
                }
            }
        }
    }


    /**
     * Apart from status_succ, the add-friend status callbacks below leave the screen unchanged.
     */
    @Override
    public void status_user_not_found() {
    }

    @Override
    public void status_failed() {
    }

    @Override
    public void status_friend_side_forbid_add() {
    }

    @Override
    public void status_in_self_black_list(String identifier) {

    }

    @Override
    public void status_in_other_side_black_list() {
    }

    @Override
    public void status_pending(int status) {

    }


    @Override
    public void status_succ(int status, String identifier) {
        //直接添加好友成功的情况，需要通知荟仁后台
        if (timFriendAllowType == TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY) {
            tv_profile_jiaguanzhu.setText(R.string.add_friend_already_apply);
            tv_profile_jiaguanzhu.setTextColor(getResources().getColor(R.color.text_hint_color));
            tv_profile_jiaguanzhu.setOnClickListener(null);
            //不需要等待，直接通知荟仁服务器
            profilePresenter.inputAddFriendsEven(identifier);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from FriendApplyActivity marks the request as sent and disables the button
        // against a second request.
        if (requestCode == NEEDCHECK && resultCode == RESULT_OK) { //用于关注好友，还是需要申请添加朋友的情况。
            tv_profile_jiaguanzhu.setText(R.string.add_friend_sended_apply);
            tv_profile_jiaguanzhu.setTextColor(getResources().getColor(R.color.text_hint_color));
            tv_profile_jiaguanzhu.setOnClickListener(null);
        }
    }

    @Override
    public void addFriendSucc(List<TIMFriendResult> results) {
    }

    @Override
    public void addFriendError() {

    }

    @Override
    public void existed_friend() {
    }

    @Override
    public void getFriendGroupsSucc(List<Long> list, ArrayList<String> groupNames) {


    }

    @Override
    public void getFriendGroupsError() {

    }

    @Override
    public void addMemberError() {

    }

    @Override
    public void addMemberSucc(ArrayList<String> failList) {

    }

    @Override
    public void delMemberSucc(int code) {

        // Gives the caller result code 125, broadcasts the deleted account locally so lists can
        // refresh, and closes the page.
        setResult(125);
        Intent intent2 = new Intent("android.intent.action.DELFRIENG");
        intent2.putExtra("identify", AccountManager.HerenToTecentAccount(identify));
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(intent2); //用于刷新列表本地广播
        finish();
    }

    @Override
    public void delMemberError() {

        Toast.makeText(this, getResources().getString(R.string.del_firend_fail), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void delBlackListSucc() {

    }

    @Override
    public void delBlackListError() {

    }

    @Override
    public void inputEventSuccess() {
        //注入成功，发送添加好友的本地广播
        sendToMsgAddFriend();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back_icon) { //添加返回图片按钮
            finish();
        } else if (v.getId() == R.id.tv_profile_jiaguanzhu) {
            // PreventDoubleClickUtil filters rapid repeated taps before any request is sent.
            if (PreventDoubleClickUtil.noDoubleClick()) {
                // Once the profile is fetched, the tap starts the apply flow. Otherwise it repeats
                // the same path processDatas took: a lookup with registration when addFriend is
                // set, or a plain profile fetch.
                if (onIntentClick) {
                    onIntentClick = true;
                    intentToFriendApply();
                }else {
                    if (addFriend != null) {
                        getUserFromHerenServer(AccountManager.TencentToHerenAccount(identify));
                    }
                    else {
                        applyPresenter.toGetUsersProfile(AccountManager.HerenToTecentAccount(identify)); //再次拉取好友资料
                    }
                }
            }
        } else if (v.getId() == R.id.btn_profile_del_fri) {
            if (bottomPopupUtil != null) {
                bottomPopupUtil.showPopupWindow();
            }
        } else if (v.getId() == R.id.btn_profile_send_msg) {
            // Opens a one-to-one chat. The remark is the friend-list name for friends and
            // legalName otherwise. CLEAR_TOP is set only when the page was not opened with
            // groupMember, and this page closes afterwards.
            Intent intent = new Intent(this, ChatActivity.class);
            String identify = AccountManager.HerenToTecentAccount(this.identify);
            intent.putExtra("identify", identify);
            if (FriendMethodManager.getInstance().isFriend(identify)) {
                intent.putExtra("remark", FriendMethodManager.getInstance().getFriendName(identify));
            } else {
                intent.putExtra("remark", legalName);
            }
            intent.putExtra("type", TIMConversationType.C2C);
            if (groupMember == null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            startActivity(intent);
            finish();
        } else if (v.getId() == R.id.btn_profile_ref) { //拒绝申请
            // State "3" returns result code 1 for refuse or 2 for accept. State "4" returns
            // RESULT_OK with checkSelect "refuse" or "accept". Other states just close the page.
            if (state.equals("3")) {
                setResult(1);
            } else if (state.equals("4")) {
                setGroupCheckResult("refuse");
            }
            finish();
        } else if (v.getId() == R.id.btn_profile_acc) { //同意申请
            if (state.equals("3")) {
                setResult(2);
            } else if (state.equals("4")) {
                setGroupCheckResult("accept");
            }
            finish();
        }else if (v.getId() == R.id.iv_right) {
            if (optionPopupUtil != null) {
                optionPopupUtil.showPopupWindow();
            }
        }
    }

    /**
     * 处理返回键盘
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back first steps through the WebView history; default handling runs only when there is
        // no page to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_profile != null && wv_profile.canGoBack()) {
            wv_profile.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Used for group join checks in state "4"; the caller reads the choice from the checkSelect
     * extra.
     */
    private void setGroupCheckResult(String result) { //设置群聊验证结果
        Intent intent = new Intent();
        intent.putExtra("checkSelect", result);
        setResult(RESULT_OK, intent);
    }

    /**
     * 按钮点击效果,删除好友及接口回调
     */
    public void popupOnclick() {
        bottomPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int item) {

                // Item 0 deletes the friend with -1 and identify, and delMemberSucc or
                // delMemberError handle the outcome. Any other item just closes the popup.
                switch (item) {
                    case 0:
                        delPresenter.toDelFriends(-1, identify);
                        bottomPopupUtil.dismiss();
                        break;
                    case 1:
                        bottomPopupUtil.dismiss();
                        break;
                    default:
                        bottomPopupUtil.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * 添加好友的逻辑
     */
    public void intentToFriendApply() {
        // NEED_CONFIRM opens the apply screen, whose result comes back in onActivityResult.
        // ALLOW_ANY adds directly, and status_succ handles the result. DENY_ANY does nothing here.
        if (timFriendAllowType == TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM) {
            Intent intent = new Intent(this, FriendApplyActivity.class);
            intent.putExtra("identify", identify);
            intent.putExtra("legalName", legalName);
            startActivityForResult(intent, NEEDCHECK);
        } else if (timFriendAllowType == TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY) {
            applyPresenter.addFriend(0, AccountManager.HerenToTecentAccount(identify), legalName, "", "");
        }
    }

    public void optionPopupOnclick() {

        optionPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int item) {

                switch (item) {
                    case 0:
                        // Refresh reloads the current page. Open in browser passes
                        // personProfileUrl, which openWithBrowser skips while it is null.
                        if (wv_profile != null) {
                            wv_profile.reload();
                        }
                        optionPopupUtil.dismiss();
                        break;
                    case 1:
                        openWithBrowser(personProfileUrl);
                        optionPopupUtil.dismiss();
                        break;
                    default:
                        optionPopupUtil.dismiss();
                        break;
                }
            }
        });
    }

}
