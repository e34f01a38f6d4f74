/*
 * Hosts the home screen as a FragmentTabHost with conversation, contact and setting fragments, and
 * drives the title bar from the selected tab. processDatas creates the HomePresenter before
 * building the tabs, because the tab listener reads popup items from it. It then asks the
 * presenter for the unread count, which comes back through showUnReadNum, and requests microphone
 * and camera permissions. The right title icon opens a TitlePopup built from entityList. Its item
 * handler turns the presenter's navToActivity code into a screen, including a QR scan whose result
 * returns through onActivityResult.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.presentation.home.HomePresenter;
import com.garnetia.imsdk.presentation.home.HomeView;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.activity.multisend.MultiSendListActivity;
import com.garnetia.imsdk.ui.view.fragment.ContactsFragment;
import com.garnetia.imsdk.ui.view.fragment.ConversationFragment;
import com.garnetia.imsdk.ui.view.fragment.SettingFragment;
import com.garnetia.imsdk.ui.widget.popup.ItemPopupEntity;
import com.garnetia.imsdk.ui.widget.popup.TitlePopup;
import com.garnetia.imsdk.util.RegexUtils;
import com.garnetia.imsdk.util.manager.ActivityPageManager;
import com.garnetia.imsdk.util.permission.PermissionListener;
import com.garnetia.imsdk.util.ui.ItemClickTrickListener;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.garnetia.imsdk.vendors.zxing.activity.CaptureActivity;

import java.util.List;

public class HomeActivity extends IMBaseActivity implements View.OnClickListener, HomeView {
    /**
     * 定义FragmentTabHost对象
     */
    private FragmentTabHost mTabHost;
    /**
     * Created in initTabView before any getTabItemView call, which needs it.
     */
    private LayoutInflater layoutInflater;
    private static final String TAG = HomeActivity.class.getSimpleName();
    // 定义数组来存放Fragment界面
    private final Class fragmentArray[] = {ConversationFragment.class, ContactsFragment.class, SettingFragment.class};
    // Tab选项卡的文字
    private int mTitleArray[] = {R.string.home_conversation_tab, R.string.home_contact_tab,
            R.string.home_setting_tab};
    // Tab选项卡的图片
    private int mImageViewArray[] = {R.drawable.tab_conversation, R.drawable.tab_contact,
            R.drawable.tab_setting};

    // 会话Tab的未读消息数
    private TextView msgUnread;
    // Tab选项卡的Tag
    private String mTextviewArray[] = {"conversation", "contact", "setting"};//默认自动选择第一个conversation
    /**
     * Assigned in processDatas; the tab listener, the popup handler and the unread request all
     * depend on it.
     */
    private HomePresenter presenter;
    /**
     * Holds the most recently inflated tab indicator and is overwritten on each getTabItemView
     * call.
     */
    private View view;
    /**
     * Request code given to the QR scanner so onActivityResult can recognise its reply.
     */
    private final int QRREQUEST_CODE = 10101;
    /**
     * The popup currently open, if any; it is reset to null after an item is clicked.
     */
    private TitlePopup mconBox;
    /**
     * Popup items for the current tab, refreshed on tab changes and in processDatas; showRight and
     * topPopupWindow read it.
     */
    private List<ItemPopupEntity> entityList = null;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.im_activity_main);

        setTitleBarIsShow(true);
    }

    @Override
    protected void findId() {
        mTabHost = (FragmentTabHost) this.findViewById(android.R.id.tabhost);
    }

    /**
     * Builds one tab indicator with the icon and title at the given index. Only index 0 stores its
     * unread badge view in msgUnread.
     */
    private View getTabItemView(int index) {
        view = layoutInflater.inflate(R.layout.tab_home, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        imageView.setImageResource(mImageViewArray[index]);

        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setText(mTitleArray[index]);
        // showUnReadNum writes to this badge, so it only works after the conversation tab has been
        // built.
        if (index == 0)
            msgUnread = (TextView) view.findViewById(R.id.tabUnread);

        return view;
    }

    /**
     * 初始化组件
     */
    private void initTabView() {
        layoutInflater = LayoutInflater.from(this);
        // 得到fragment的个数
        mTabHost.setup(this, getSupportFragmentManager(), R.id.contentPanel);
        int count = fragmentArray.length;
        // fragmentArray, mTitleArray, mImageViewArray and mTextviewArray are parallel and indexed
        // by tab position. The tags in mTextviewArray are the tabIds matched in onTabChanged, so
        // reordering or renaming one array means changing the others.
        for (int i = 0; i < count; i++) {
            // 为每一个Tab按钮设置图标、文字和内容
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
            // 将Tab按钮添加进Tab选项卡中
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
            // 去掉Tab按钮之间的分隔线
            mTabHost.getTabWidget().setDividerDrawable(null);
            // The conversation and contact tabs load their own popup items and show the right icon
            // only if items exist. The setting tab hides both right views.
            mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    if (tabId.toString().equals("conversation")) {
                        setShownTitle(R.string.conversation_tab);

                        setRightImage(R.drawable.icon_add_group_chat);
                        entityList = presenter.getConversationPopupItems();
                        showRight(entityList);
                    } else if (tabId.toString().equals("contact")) {
                        setShownTitle(R.string.home_contact_tab);

                        setRightImage(R.drawable.icon_add_group_chat);
                        entityList = presenter.getContactPopupItems();
                        showRight(entityList);
                    } else if (tabId.toString().equals("setting")) {
                        setShownTitle(R.string.home_setting_tab);
                        iv_right.setVisibility(View.GONE);
                        tv_right.setVisibility(View.GONE);
                    }
                }
            });
        }
        // The first tab becomes current while it is added, before the listener is set, so its
        // title and icon are set here by hand.
        setShownTitle(R.string.conversation_tab);

        setRightImage(R.drawable.icon_add_group_chat);
    }

    /**
     * 启动Home界面
     */
    public static void navToChat(Context context) {
        // Starts the home screen with a plain intent and no extras.
        context.startActivity(new Intent(context, HomeActivity.class));
    }

    /**
     * Asks for microphone and camera access through the base class; granting needs no action. On
     * denial, a toast is shown for each denied permission, followed by a dialog whose "设置" button
     * opens this app's system settings page.
     */
    private void permission() {//录音和拍照
        String[] Permission = new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA};

        requestRunPermission(Permission, new PermissionListener() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                for (String permission : deniedPermissions) {
                    if (permission.equals(Manifest.permission.RECORD_AUDIO)) {//录音
                        Toast.makeText(HomeActivity.this, "被拒绝的权限：麦克风权限，如果拒绝将无法正常使用聊天功能", Toast.LENGTH_SHORT).show();
                    } else if (permission.equals(Manifest.permission.CAMERA)) {//拍照
                        Toast.makeText(HomeActivity.this, "被拒绝的权限：摄像头权限，如果拒绝将无法正常使用聊天功能", Toast.LENGTH_SHORT).show();
                    }
                }

                new android.support.v7.app.AlertDialog.Builder(HomeActivity.this)
                        .setMessage("需要开启权限才能使用此功能，否则无法正常使用")
                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // A "package" URI with this app's own package name points the
                                // settings screen at this app.
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            }
                        }).setNegativeButton("取消", null).create().show();
            }
        });
    }

    /**
     * Shows the right icon only for a list with at least one item; a null or empty list hides it.
     * tv_right is left untouched.
     */
    private void showRight(List<ItemPopupEntity> entityList2) {
        if (entityList2 != null && entityList2.size() > 0) {
            iv_right.setVisibility(View.VISIBLE);
        } else {
            iv_right.setVisibility(View.GONE);
        }
    }

    @Override
    protected void addOnListener() {
        // The right icon opens the popup, and the back area finishes this activity.
        iv_right.setOnClickListener(this);
        rl_back_icon.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only scanner replies with data are handled; a missing intent or bundle is ignored.
        // result_type 1 carries a decoded string, 2 means decoding failed, and any other value
        // does nothing.
        if (requestCode == QRREQUEST_CODE && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (bundle.getInt("result_type") == 1) {
                    String qrResult = bundle.getString("result_string");
                    Intent intent = new Intent(this, FriendProfileActivity.class);
                    intent.putExtra("identify", qrResult);
                    // The raw scanned string is passed on as "identify", but the friend check uses
                    // the converted account. state "2" marks an existing friend and "1" anyone
                    // else.
                    String acc = AccountManager.HerenToTecentAccount(qrResult);
                    if (FriendMethodManager.getInstance().isFriend(acc)) {
                        intent.putExtra("state", "2");
                    } else {
                        intent.putExtra("state", "1");
                    }
                    startActivity(intent);
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_right) {
            topPopupWindow();
        } else if (view.getId() == R.id.rl_back_icon) {
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void processDatas() {
        // The order matters: the presenter first, then the tabs that use it, then the popup items
        // and the unread count, whose badge must already exist.
        presenter = new HomePresenter(this);
        presenter.updateUserProfile();
        initTabView();

        entityList = presenter.getConversationPopupItems();
        showRight(entityList);

        // The count is delivered back through showUnReadNum.
        presenter.getUnreadMsgNum();

        permission();
    }

    /**
     * 显示未读消息
     */
    @Override
    public void showUnReadNum(long num) {
        // A count of zero or less hides the badge; the shown text is formatted by
        // RegexUtils.showMessageNum.
        msgUnread.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        msgUnread.setText(RegexUtils.showMessageNum(num));
    }

    /**
     * 导航栏右键popupwindow
     */
    public void topPopupWindow() {
        // A new popup is built on every open, from whatever entityList holds at that moment, using
        // the application context.
        mconBox = new TitlePopup(IMApplication.getContext(), entityList, new ItemClickTrickListener() {
            @Override
            public void OnClick(ItemPopupEntity entity) {
                // Result codes: 0 opens add friend; 1 starts the QR scanner after camera
                // permission; 2 opens friend group management; 3 opens the multi-send list. Any
                // other code opens nothing, but the popup is still dismissed.
                int result = presenter.navToActivity(HomeActivity.this, entity);
                if (result == 0) {
                    startActivity(new Intent(HomeActivity.this, AddFriendActivity.class));
                } else if (result == 1) {
                    String[] Permission = new String[]{
                            Manifest.permission.CAMERA};

                    requestRunPermission(Permission, new PermissionListener() {
                        @Override
                        public void onGranted() {
                            Intent intent = new Intent(HomeActivity.this, CaptureActivity.class);
                            // Started for a result so the scanned string comes back to
                            // onActivityResult under QRREQUEST_CODE.
                            startActivityForResult(intent, QRREQUEST_CODE);
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            for (String permission : deniedPermissions) {
                                if (permission.equals(Manifest.permission.CAMERA)) {//需要开启相机权限，否则无法正常扫一扫
                                    Toast.makeText(HomeActivity.this, "被拒绝的权限：摄像头权限，如果拒绝将无法正常使用聊天功能", Toast.LENGTH_SHORT).show();
                                }
                            }

                            new android.support.v7.app.AlertDialog.Builder(HomeActivity.this)
                                    .setMessage("需要开启权限才能使用此功能，否则无法正常使用")
                                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                                            startActivity(intent);
                                        }
                                    }).setNegativeButton("取消", null).create().show();
                        }
                    });
                } else if (result == 2) {
                    startActivity(new Intent(HomeActivity.this, FriendGroupManageActivity.class));
                } else if (result == 3) {
                    Intent intent = new Intent(HomeActivity.this, MultiSendListActivity.class);
                    startActivity(intent);
                }
                // The popup closes after any item click, and the reference is cleared until the
                // next open.
                mconBox.dismiss();
                mconBox = null;
            }
        });

        if (mconBox != null) {
            mconBox.show(iv_right);
        }
    }

}
