/*
 * Final step of group creation. The screen shows the name chosen earlier and gathers invited
 * members, an introduction, a notice and, unless the group is private, a join method. Each
 * sub-screen is started for a result under its own request code, and onActivityResult stores the
 * returned value and posts the row update through the main-thread handler. The finish button sends
 * every collected field to GroupCreateSuccessPresenter in one createGroup call, guarded by
 * createControl. The presenter answers through createGroupSuccess or createGroupError, and both
 * reopen the guard. Any popups created are dismissed in onDestroy.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.presentation.group.GroupCreateSuccessPresenter;
import com.garnetia.imsdk.presentation.group.GroupCreateSuccessView;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.util.chatview.BottomPopupUtil;
import com.garnetia.imsdk.util.manager.ActivityPageManager;
import com.garnetia.imsdk.util.system.PreventDoubleClickUtil;

import java.util.ArrayList;

/**
 * 信息填写提交创建群聊页
 *
 */
public class GroupCreateSuccessActivity extends IMBaseActivity implements View.OnClickListener, GroupCreateSuccessView {

    private ImageView iv_group_succ_header;

    private TextView tv_group_succ_name;
    private TextView tv_group_success_introduction;
    private TextView tv_group_success_notice;
    private TextView tv_group_info_member;
    private TextView tv_group_success_input_method;

    private RelativeLayout rl_group_succ_invate;
    private RelativeLayout rl_group_success_input_method;
    private RelativeLayout rl_group_success_interface;
    private RelativeLayout rl_group_success_notice;

    private View view_line1;

    /**
     * 邀请好友请求code
     */
    private final int INVITEREQUESTCODE = 10010;
    /**
     * 群介绍请求code
     */
    private final int INTRODUCTIONCODE = 10086;
    /**
     * 群公告请求code
     */
    private final int NOTICECODE = 11120;

    /**
     * 群类型
     */
    private String groupType = null;
    /**
     * 群名称
     */
    private String groupName = null;

    /**
     * Number of invited members shown in the member row, recomputed from each list the invite
     * screen returns.
     */
    private int count = 0;

    /**
     * 群图像Url
     */
    private String faceUrl = null;

    /**
     * 加群方式
     */
    private String addOption = null;
    /**
     * 群公告
     */
    private String notice = null;
    /**
     * 群介绍
     */
    private String introduction = null;

    /**
     * Starts empty in processDatas and is replaced wholesale by each invite result. It is also
     * sent to the invite screen as the current selection and to createGroup as the member list.
     */
    private ArrayList<String> members = null;

    private BottomPopupUtil bottomPopupUtil;
    private BottomPopupUtil headerPopupUtil;

    private GroupCreateSuccessPresenter presenter;

    /**
     * True while no create request is pending. It is cleared when createGroup is called and set
     * back by either presenter callback, so taps made during a request send nothing.
     */
    private boolean createControl = true;

    /**
     * Bound to the main looper, so the runnables posted from onActivityResult update the views on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_group_create_success);
        setShownTitle(R.string.group_success_title);
        setRightText(R.string.group_success_finish);
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void addOnListener() {
        tv_right.setOnClickListener(this);
        iv_group_succ_header.setOnClickListener(this);

        rl_group_succ_invate.setOnClickListener(this);
        rl_group_success_input_method.setOnClickListener(this);
        rl_group_success_interface.setOnClickListener(this);
        rl_group_success_notice.setOnClickListener(this);
    }

    @Override
    protected void findId() {
        iv_group_succ_header = findViewById(R.id.iv_group_succ_header);

        tv_group_succ_name = findViewById(R.id.tv_group_succ_name);
        tv_group_success_introduction = findViewById(R.id.tv_group_success_introduction);
        tv_group_success_notice = findViewById(R.id.tv_group_success_notice);
        tv_group_info_member = findViewById(R.id.tv_group_info_member);
        tv_group_success_input_method = findViewById(R.id.tv_group_success_input_method);

        rl_group_succ_invate = findViewById(R.id.rl_group_succ_invate);
        rl_group_success_input_method = findViewById(R.id.rl_group_success_input_method);
        rl_group_success_interface = findViewById(R.id.rl_group_success_interface);
        rl_group_success_notice = findViewById(R.id.rl_group_success_notice);

        view_line1 = findViewById(R.id.view_line1);
    }

    @Override
    protected void processDatas() {
        members = new ArrayList<>();
        presenter = new GroupCreateSuccessPresenter(this);

        groupType = getIntent().getStringExtra("groupType");
        groupName = getIntent().getStringExtra("groupName");
        if (groupName != null) {
            tv_group_succ_name.setText(groupName);
        }

        // Private groups hide the join-method row and its divider.
        if (groupType.equals("Private")) {
            view_line1.setVisibility(View.GONE);
            rl_group_success_input_method.setVisibility(View.GONE);
        }

        // The join method starts as whatever text the row shows from the layout, so a value is
        // sent even if the picker is never opened.
        addOption = tv_group_success_input_method.getText().toString().trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INVITEREQUESTCODE && resultCode == RESULT_OK) {
            // The invite screen returns the full selection rather than additions, so both the list
            // and its count are replaced.
            members = data.getStringArrayListExtra("groupCreateSelectResult");
            count = members.size();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    tv_group_info_member.setText(String.valueOf(count));
                }
            });

        } else if (requestCode == INTRODUCTIONCODE && resultCode == RESULT_OK) {
            introduction = data.getStringExtra("groupInterface");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // An empty or missing introduction shows a placeholder while the field keeps
                    // its empty value, so createGroup later sends "" for it.
                    if (!TextUtils.isEmpty(introduction)) {
                        tv_group_success_introduction.setText(introduction);
                    } else {
                        tv_group_success_introduction.setText("空");
                    }
                }
            });

        } else if (requestCode == NOTICECODE && resultCode == RESULT_OK) {
            notice = data.getStringExtra("groupNotice");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Same handling as the introduction: the placeholder is only displayed, never
                    // stored in notice.
                    if (!TextUtils.isEmpty(notice)) {
                        tv_group_success_notice.setText(notice);
                    } else {
                        tv_group_success_notice.setText("空");
                    }
                }
            });

        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_right) {

            // Two guards apply: PreventDoubleClickUtil filters rapid taps, and createControl
            // blocks further requests until the presenter answers.
            if (PreventDoubleClickUtil.noDoubleClick()) {
                if (createControl) {
                    createControl = false;
                    // Notice and introduction are trimmed, and null or empty becomes "", so the
                    // presenter never receives null for them; addOption is sent as the displayed
                    // label.
                    presenter.createGroup(groupName, groupType, members, TextUtils.isEmpty(notice) ? "" : notice.trim(), TextUtils.isEmpty(introduction) ? "" : introduction.trim(), addOption);
                }
            }

        }

        if (v.getId() == R.id.iv_group_succ_header) {
            Toast.makeText(this, getString(R.string.group_success_no_header), Toast.LENGTH_SHORT).show();
        }

        if (v.getId() == R.id.rl_group_succ_invate) {

            Intent intent = new Intent(this, ChooseFriendActivity.class);
            intent.putExtra("groupCreateSelect", "invite");
            // Passes the current selection so the invite screen can start from the members already
            // chosen.
            intent.putStringArrayListExtra("MemberSelected", members);
            startActivityForResult(intent, INVITEREQUESTCODE);
        }

        if (v.getId() == R.id.rl_group_success_input_method) {
            toAddOption();
        }

        if (v.getId() == R.id.rl_group_success_interface) {

            Intent intent = new Intent(this, GroupNoticeInterfaceActivity.class);
            // "2" and "1" tell the shared editor whether it is editing the introduction or the
            // notice. The matching current text goes along so editing starts from it, and the
            // result comes back under its own request code.
            intent.putExtra("notiOrInte", "2");
            intent.putExtra("groupInterfaceStr", introduction);
            startActivityForResult(intent, INTRODUCTIONCODE);
        }

        if (v.getId() == R.id.rl_group_success_notice) {
            Intent intent = new Intent(this, GroupNoticeInterfaceActivity.class);
            intent.putExtra("notiOrInte", "1");
            intent.putExtra("groupNoticeStr", notice);
            startActivityForResult(intent, NOTICECODE);
        }
    }

    /**
     * 点击选择加群方式
     */
    private void toAddOption() {
        // The three labels come from string resources, and the one chosen becomes addOption
        // itself, so the text sent to the presenter is the displayed label.
        final String[] stringList = {getString(R.string.group_info_input_method_m1), getString(R.string.group_info_input_method_m2), getString(R.string.group_info_input_method_m3)};
        bottomPopupUtil = new BottomPopupUtil(this);
        bottomPopupUtil.setItemText(stringList);
        bottomPopupUtil.showPopupWindow();

        // The click listener is attached only after bottomPopupUtil is assigned just above, since
        // popupOnclick reads that field.
        popupOnclick(stringList);

    }

    /**
     * 设置上传头像
     */
    private void upHeadPicture() {
        final String[] stringList = {getString(R.string.group_success_album), getString(R.string.group_success_photo)};
        headerPopupUtil = new BottomPopupUtil(this);
        headerPopupUtil.setItemText(stringList);
        headerPopupUtil.showPopupWindow();
        headerPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int item) {
                switch (item) {
                    default:
                        headerPopupUtil.dismiss();
                        break;
                }
            }
        });
    }

    private void popupOnclick(final String[] stringList) {
        bottomPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int item) {
                // Items 0 to 2 copy the matching label into addOption and the row. The popup is
                // dismissed after any item, including unexpected indexes.
                switch (item) {
                    case 0:
                        addOption = stringList[0];
                        tv_group_success_input_method.setText(addOption);
                        break;
                    case 1:
                        addOption = stringList[1];
                        tv_group_success_input_method.setText(addOption);
                        break;
                    case 2:
                        addOption = stringList[2];
                        tv_group_success_input_method.setText(addOption);
                        break;

                    default:
                        bottomPopupUtil.dismiss();
                        break;
                }
                bottomPopupUtil.dismiss();
            }
        });
    }

    @Override
    public void createGroupSuccess() {
        // Reopens the create guard before closing, matching the error path.
        createControl = true;
        Toast.makeText(this, getString(R.string.group_success_create_succ), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void createGroupError(int code) {
        createControl = true;
        // This one error code gets its own message, and every other code gets the generic failure
        // message. The guard is reopened either way so the user can retry.
        if (code == 80001) {
            Toast.makeText(this, getString(R.string.group_success_create_fail_smart), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.group_success_create_fail), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {

        //      popWindow销毁
        super.onDestroy();
        // Each popup is null until its picker is first opened, so each is dismissed and dropped
        // only if it was created.
        if (bottomPopupUtil != null) {
            bottomPopupUtil.dismiss();
            bottomPopupUtil = null;
        }
        if (headerPopupUtil != null) {
            headerPopupUtil.dismiss();
            headerPopupUtil = null;
        }
    }


}
