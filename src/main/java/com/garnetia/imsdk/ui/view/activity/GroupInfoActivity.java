/*
 * Shows a group's profile and lets the user edit it, in one of two modes chosen by the "groupEdit"
 * intent extra. In edit mode the name, notice, introduction and join option come in as intent
 * extras, are changed only locally, and go back to the caller through toReturnDatas when the
 * right-hand title text is tapped. Otherwise the group id comes in as an extra, GroupMethodManager
 * says whether the user is a member, and the presenter loads the group detail and calls back
 * showGroupInfo. That callback fills the views and attaches click handling according to the user's
 * role (owner, admin, plain member or non-member). Clicks are dispatched by view id in onClick;
 * changes are sent through presenter calls, and text edited on child screens returns through
 * onActivityResult.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.presentation.group.GroupInfoPresenter;
import com.garnetia.imsdk.presentation.group.GroupInfoView;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.service.manager.GroupMethodManager;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.widget.dialog.EditDialog;
import com.garnetia.imsdk.ui.widget.dialog.NewAlertDialog;
import com.garnetia.imsdk.util.chatview.BottomPopupUtil;
import com.garnetia.imsdk.util.manager.ActivityPageManager;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupAddOpt;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMGroupReceiveMessageOpt;

import java.util.List;

/**
 * Acts as the presenter's view: the presenter is built with this instance in processDatas, and its
 * results arrive through the GroupInfoView callbacks near the end of the class.
 */
public class GroupInfoActivity extends IMBaseActivity implements View.OnClickListener,GroupInfoView {
    private GroupInfoPresenter presenter;

    private RelativeLayout rl_group_info_header;
    private RelativeLayout rl_group_info_name;
    private RelativeLayout rl_group_info_member;
    private RelativeLayout rl_group_info_notice;
    private RelativeLayout rl_group_info_interface;
    private RelativeLayout rl_group_info_msg_remaind;
    private RelativeLayout rl_group_info_input_method;
    private RelativeLayout rl_group_info_chat_history;

    private ImageView iv_group_info_header;
    private TextView tv_group_info_name;
    private TextView tv_group_info_member;
    private TextView tv_group_info_notice;
    private TextView tv_group_info_interface;
    private TextView tv_group_msg_remind;
    private TextView tv_group_info_input_method;
    private Button btn_group_info_red;

    private View group_info_view1;
    private View group_info_view_notice;
    private View group_info_view2;

    // header_箭头
    private ImageView iv_group_header_arrow;
    // 名称_箭头
    private ImageView iv_group_name_arrow;
    // 公告_箭头
    private ImageView iv_group_notice_arrow;
    // 简介_箭头
    private ImageView iv_group_introduction_arrow;
    // 群加入方式_箭头
    private ImageView iv_group_join_arrow;
//    群成员箭头
    private ImageView iv_group_mem_arrow;


    // 申请加群的dialog
    private EditDialog applyAddGroupDialog;
    // 群编辑dialog
    private EditDialog mEditNameDialog;
    // 申请加群动态自定义的view
    private TextView applyGroupTitle;
    private TextView applyGourpContent;
    // 编辑的dialog
    private EditText et_content;
    private EditText apply_content;
    private TextView editGroupTitle;
    private TextView editGourpContent;
    // 成员的请求码
    private final int GRROUPMEMBERREQUEST = 1101;
    // 公告的请求码
    private final int GROUPNOTICEREQUEST = 1102;
    // 简介的请求码
    private final int GROUPINTERFACEREQUEST = 1103;
    // 消息提醒方式弹窗
    private BottomPopupUtil msgPopupUtil = null;
    // 加群方式弹窗
    private BottomPopupUtil addOptionPopupUtil = null;

    // 是否编辑
    private String groupEdit = null;
    /**
     * Notice text handed to the editor screens and returned in edit mode; filled from the intent,
     * from groupInfoShow or from onActivityResult.
     */
    private String groupNoticeStr = null;
    private String groupInterfaceStr = null;
    /**
     * In view mode this stays null until modifyGroupNameSucc runs, so the equality check in
     * toResetGroupName never blocks the first rename there.
     */
    private String groupName = null;
    private String addOption = null;
    private String groupId = null;

    /**
     * Group detail from the presenter; null until showGroupInfo runs, and stays null in edit mode,
     * so code that reads it assumes view mode after loading.
     */
    private TIMGroupDetailInfo info;
    private String groupType = null;
    /**
     * Member count from the loaded detail, shown again when the member list screen returns no
     * data.
     */
    private int memerCount;
    private String groupMemerCount = "";

    /**
     * Set once in processDatas from GroupMethodManager and used by every onClick branch to
     * separate members from non-members.
     */
    private boolean isInGroup = false;
    private boolean isGroupOwner = false;
    /**
     * Set only by modifyGroupNameSucc; finish and onBackPressed then hand the new name back with
     * result code 226.
     */
    private boolean modifyGroupName = false;
    /**
     * Starts as NotMember and is read from GroupMethodManager only for members in showGroupInfo,
     * so isManager is false for non-members and in edit mode.
     */
    private TIMGroupMemberRoleType roleType = TIMGroupMemberRoleType.NotMember;
    private TIMGroupReceiveMessageOpt receiveMessageOpt = TIMGroupReceiveMessageOpt.ReceiveAndNotify;

    /**
     * Bound to the main looper so the text updates posted from onActivityResult run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void loadActivityLayout() {
        // Registers this screen with the app's activity page manager before the layout is set.
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_group_info);
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void addOnListener() {
        // Depends on findId having run first, because the row field is assigned there; every other
        // row gets its listener later, from the mode or role methods.
        rl_group_info_chat_history.setOnClickListener(this);
  }

    @Override
    protected void findId() {
        rl_group_info_header = (RelativeLayout) findViewById(R.id.rl_group_info_header);
        rl_group_info_name = (RelativeLayout) findViewById(R.id.rl_group_info_name);
        rl_group_info_member = (RelativeLayout) findViewById(R.id.rl_group_info_member);
        rl_group_info_notice = (RelativeLayout) findViewById(R.id.rl_group_info_notice);
        group_info_view_notice = findViewById(R.id.group_info_view_notice);
        rl_group_info_interface = (RelativeLayout) findViewById(R.id.rl_group_info_interface);
        rl_group_info_msg_remaind = (RelativeLayout) findViewById(R.id.rl_group_info_msg_remaind);
        rl_group_info_input_method = (RelativeLayout) findViewById(R.id.rl_group_info_input_method);
        rl_group_info_chat_history = (RelativeLayout) findViewById(R.id.rl_group_info_chat_history);

        iv_group_info_header = (ImageView) findViewById(R.id.iv_group_info_header);
        tv_group_info_name = (TextView) findViewById(R.id.tv_group_info_name);
        tv_group_info_member = (TextView) findViewById(R.id.tv_group_info_member);
        tv_group_info_notice = (TextView) findViewById(R.id.tv_group_info_notice);
        tv_group_info_interface = (TextView) findViewById(R.id.tv_group_info_interface);
        tv_group_msg_remind = (TextView) findViewById(R.id.tv_group_msg_remind);
        tv_group_info_input_method = (TextView) findViewById(R.id.tv_group_info_input_method);
        btn_group_info_red = (Button) findViewById(R.id.btn_group_info_red);

        group_info_view1 = findViewById(R.id.group_info_view1);
        group_info_view2 = findViewById(R.id.group_info_view2);

        iv_group_header_arrow = (ImageView) findViewById(R.id.iv_group_header_arrow);
        iv_group_name_arrow = (ImageView) findViewById(R.id.iv_group_name_arrow);
        iv_group_notice_arrow = (ImageView) findViewById(R.id.iv_group_notice_arrow);
        iv_group_introduction_arrow = (ImageView) findViewById(R.id.iv_group_introduction_arrow);
        iv_group_join_arrow = (ImageView) findViewById(R.id.iv_group_join_arrow);
        iv_group_mem_arrow = (ImageView) findViewById(R.id.iv_group_mem_arrow);
    }

    @Override
    protected void processDatas() {
        // Asks the manager to refresh its group list before the membership and message option
        // lookups below; onDestroy does the same.
        GroupMethodManager.getInstance().getGroupListData();
        presenter = new GroupInfoPresenter(this);

        groupEdit = getIntent().getStringExtra("groupEdit");
        // 如果前一个界面传过来的是群编辑，直接拿里面的数据来展示
        if (!TextUtils.isEmpty(groupEdit)) {
            groupName = getIntent().getStringExtra("groupName");
            groupNoticeStr = getIntent().getStringExtra("groupNotice");
            groupInterfaceStr = getIntent().getStringExtra("groupIntroduction");
            addOption = getIntent().getStringExtra("addOption");
            createGroupEdit();

            setBaseInfo();
        } else {
            groupId = getIntent().getStringExtra("groupId");
            showGroupEdit();

            // In view mode, the message option and membership come from GroupMethodManager; the
            // membership result selects which presenter load is used, and both end in
            // showGroupInfo or showGroupInfoError.
            receiveMessageOpt = GroupMethodManager.getInstance().getRecvMessageOpt(groupId);
            isInGroup = GroupMethodManager.getInstance().isInGroup(groupId);
            if (isInGroup) {
                presenter.isGroupShowInfo(groupId);
            } else {
                presenter.notGroupShowInfo(groupId);
            }
        }

        // 是否显示群聊天记录
        if (IMApplication.getInstance().getSdkConfig().getGroupInfoConfig().isCanSearchGroupHistory()) {
            rl_group_info_chat_history.setVisibility(View.VISIBLE);
        } else {
            rl_group_info_chat_history.setVisibility(View.GONE);
        }
    }

    // 将取得的数据进行加载到界面上面
    private void setBaseInfo() {
        if (!TextUtils.isEmpty(groupName)) {
            tv_group_info_name.setText(groupName);
        }

        if (!TextUtils.isEmpty(groupNoticeStr)) {
            tv_group_info_notice.setText(groupNoticeStr);
        } else {
            tv_group_info_notice.setText("空");
        }

        if (!TextUtils.isEmpty(groupInterfaceStr)) {
            tv_group_info_interface.setText(groupInterfaceStr);
        } else {
            tv_group_info_interface.setText("空");
        }

        if (!TextUtils.isEmpty(addOption)) {
            tv_group_info_input_method.setText(addOption);
        }
    }

    // 是消费权限的操作
    private void consumerPermissions() {
        iv_group_join_arrow.setVisibility(View.GONE);
        iv_group_join_arrow.setVisibility(View.GONE);
        rl_group_info_msg_remaind.setVisibility(View.VISIBLE);
        group_info_view2.setVisibility(View.VISIBLE);
        btn_group_info_red.setVisibility(View.VISIBLE);

        rl_group_info_member.setOnClickListener(this);
        rl_group_info_notice.setOnClickListener(this);
        rl_group_info_interface.setOnClickListener(this);
        rl_group_info_msg_remaind.setOnClickListener(this);
        btn_group_info_red.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        if (info.getGroupType().equals("Private")){
            iv_group_name_arrow.setVisibility(View.VISIBLE);
            rl_group_info_name.setOnClickListener(this);
        } else {
            rl_group_info_name.setOnClickListener(null);
            iv_group_name_arrow.setVisibility(View.GONE);
        }

        // A plain member's red button always reads as leaving the group; onClick sends it to
        // outGroup.
        btn_group_info_red.setText(R.string.group_info_out);
    }


    // 是管理员的操作
    private void managerPermissions() {
        iv_group_name_arrow.setVisibility(View.GONE);
        iv_group_join_arrow.setVisibility(View.VISIBLE);
        rl_group_info_msg_remaind.setVisibility(View.VISIBLE);
        group_info_view2.setVisibility(View.VISIBLE);
        btn_group_info_red.setVisibility(View.VISIBLE);

        rl_group_info_header.setOnClickListener(this);
        rl_group_info_member.setOnClickListener(this);
        rl_group_info_notice.setOnClickListener(this);
        rl_group_info_interface.setOnClickListener(this);
        rl_group_info_msg_remaind.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        if (info.getGroupType().equals("Private")) {
            iv_group_join_arrow.setVisibility(View.GONE);
            btn_group_info_red.setOnClickListener(this);
            btn_group_info_red.setText(R.string.group_info_quit_group);
        } else {
            rl_group_info_input_method.setOnClickListener(this);
            btn_group_info_red.setOnClickListener(this);
            btn_group_info_red.setText(R.string.group_info_out);
        }
    }

    // 是群主的操作
    private void ownerPermissions() {
        iv_group_name_arrow.setVisibility(View.VISIBLE);
        rl_group_info_msg_remaind.setVisibility(View.VISIBLE);
        group_info_view2.setVisibility(View.VISIBLE);
        btn_group_info_red.setVisibility(View.VISIBLE);

        rl_group_info_header.setOnClickListener(this);
        rl_group_info_name.setOnClickListener(this);
        rl_group_info_member.setOnClickListener(this);
        rl_group_info_notice.setOnClickListener(this);
        rl_group_info_interface.setOnClickListener(this);
        rl_group_info_msg_remaind.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        if (info.getGroupType().equals("Private")) {
            iv_group_join_arrow.setVisibility(View.GONE);
            btn_group_info_red.setOnClickListener(this);
            btn_group_info_red.setText(R.string.group_info_quit_group);
        } else {
            iv_group_join_arrow.setVisibility(View.VISIBLE);
            btn_group_info_red.setOnClickListener(this);
            rl_group_info_input_method.setOnClickListener(this);
            btn_group_info_red.setText(R.string.group_info_dissolution);
        }
    }

    /**
     * Edit mode setup: listeners go on every editable row, the title and right-hand "finish" text
     * are set, and the member row, message option row, red button and dividers are hidden because
     * they need a group that already exists.
     */
    private void createGroupEdit() {
        rl_group_info_header.setOnClickListener(this);
        rl_group_info_name.setOnClickListener(this);
        rl_group_info_member.setOnClickListener(this);
        rl_group_info_notice.setOnClickListener(this);
        rl_group_info_interface.setOnClickListener(this);
        rl_group_info_msg_remaind.setOnClickListener(this);

        rl_group_info_input_method.setOnClickListener(this);
        btn_group_info_red.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        setShownTitle(R.string.group_info_edit_title);
        setRightText(R.string.group_info_edit_finish);

        rl_group_info_member.setVisibility(View.GONE);
        rl_group_info_msg_remaind.setVisibility(View.GONE);
        btn_group_info_red.setVisibility(View.GONE);
        group_info_view1.setVisibility(View.GONE);
        group_info_view2.setVisibility(View.GONE);
    }

    // 不是成员的操作
    private void searchUserPermissions() {
        iv_group_header_arrow.setVisibility(View.GONE);
        iv_group_name_arrow.setVisibility(View.GONE);
        iv_group_mem_arrow.setVisibility(View.GONE);
        iv_group_join_arrow.setVisibility(View.GONE);
        iv_group_notice_arrow.setVisibility(View.GONE);
        iv_group_introduction_arrow.setVisibility(View.GONE);
        rl_group_info_msg_remaind.setVisibility(View.GONE);
        group_info_view2.setVisibility(View.GONE);

        btn_group_info_red.setVisibility(View.VISIBLE);
        rl_group_info_notice.setVisibility(View.VISIBLE);
        group_info_view_notice.setVisibility(View.VISIBLE);

        rl_group_info_notice.setOnClickListener(this);
        rl_group_info_interface.setOnClickListener(this);

        // 不等于申请加群，那就要看申请加群方式
        if (info.getGroupAddOpt() == TIMGroupAddOpt.TIM_GROUP_ADD_FORBID) {
            btn_group_info_red.setText(R.string.group_info_apply_refuse_join);
            btn_group_info_red.setTextColor(getResources().getColor(R.color.text_gray_color));
            btn_group_info_red.setBackgroundResource(R.drawable.btn_gray_bg);
            btn_group_info_red.setOnClickListener(null);
        } else if (info.getGroupAddOpt() == TIMGroupAddOpt.TIM_GROUP_ADD_AUTH) {
            btn_group_info_red.setText(R.string.group_info_apply);
            // Shown as soon as this view is set up for a group with the AUTH add option, not after
            // a request is sent.
            Toast.makeText(GroupInfoActivity.this, getString(R.string.group_info_apply_success_toast), Toast.LENGTH_SHORT).show();
            btn_group_info_red.setOnClickListener(this);
            btn_group_info_red.setBackgroundResource(R.drawable.btn_blue_bg);
        } else {
            // 公开群
            btn_group_info_red.setText(R.string.group_info_apply);
            btn_group_info_red.setOnClickListener(this);
            btn_group_info_red.setBackgroundResource(R.drawable.btn_blue_bg);
        }
    }

    // 群资料显示，赋值等等
    private void groupInfoShow() {
        tv_group_info_name.setText(info.getGroupName());

        // The member count is cast to int; zero or a negative count shows "0".
        memerCount = (int) info.getMemberNum();
        if (memerCount > 0) {
            tv_group_info_member.setText(memerCount+"");
        } else {
            tv_group_info_member.setText("0");
        }

        // An empty notice shows "空" with no arrow and no listener, but every role method run after
        // this in showGroupInfo attaches the listener again, so clicks still reach onClick, where
        // the non-member branch checks for "空".
        if (!TextUtils.isEmpty(info.getGroupNotification())) {
            tv_group_info_notice.setText(info.getGroupNotification());
            rl_group_info_notice.setOnClickListener(this);
            iv_group_notice_arrow.setVisibility(View.VISIBLE);
        } else {
            tv_group_info_notice.setText("空");
            iv_group_notice_arrow.setVisibility(View.GONE);
            rl_group_info_notice.setOnClickListener(null);
        }
        if (!TextUtils.isEmpty(info.getGroupIntroduction())) {
            tv_group_info_interface.setText(info.getGroupIntroduction());
            iv_group_introduction_arrow.setVisibility(View.VISIBLE);
            rl_group_info_interface.setOnClickListener(this);
        } else {
            tv_group_info_interface.setText("空");
            iv_group_introduction_arrow.setVisibility(View.GONE);
            rl_group_info_interface.setOnClickListener(null);
        }

        // Maps the message option to a label: NotReceive to m1, ReceiveAndNotify to m2 and any
        // other value to m3. getMessageStatus lists the labels in this same order.
        if (receiveMessageOpt == TIMGroupReceiveMessageOpt.NotReceive) {
            tv_group_msg_remind.setText(R.string.group_info_msg_remind_m1);
        } else if (receiveMessageOpt == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
            tv_group_msg_remind.setText(R.string.group_info_msg_remind_m2);
        } else {
            tv_group_msg_remind.setText(R.string.group_info_msg_remind_m3);
        }

        // Maps the add option to a label: FORBID to m1, AUTH to m2 and anything else to m3, the
        // same order that injoinMethod offers.
        if (info.getGroupAddOpt() == TIMGroupAddOpt.TIM_GROUP_ADD_FORBID) {
            tv_group_info_input_method.setText(R.string.group_info_input_method_m1);
        } else if (info.getGroupAddOpt() == TIMGroupAddOpt.TIM_GROUP_ADD_AUTH) {
            tv_group_info_input_method.setText(R.string.group_info_input_method_m2);
        } else {
            tv_group_info_input_method.setText(R.string.group_info_input_method_m3);
        }

        // The cached notice and introduction are overwritten only when the server value is
        // non-empty, so an empty value keeps whatever was stored before.
        if (!TextUtils.isEmpty(info.getGroupNotification())) {
            groupNoticeStr = info.getGroupNotification();
        }

        if (!TextUtils.isEmpty(info.getGroupIntroduction())) {
            groupInterfaceStr = info.getGroupIntroduction();
        }
    }


    /**
     * Dispatches by view id. Most branches first split edit mode from view mode, and then split
     * view mode by membership, ownership, isManager and the "Private" group type.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_group_info_chat_history) {
            // Chat history needs the loaded group id, so a toast is shown instead when no detail
            // has arrived (always the case in edit mode).
            if (null == info) {
                Toast.makeText(this, "群信息加载失败", Toast.LENGTH_SHORT).show();
            }else{
                Intent intent = new Intent(this,ChatHistoryActivity.class);
                intent.putExtra("groupId",info.getGroupId());
                startActivity(intent);
            }
        }else if (v.getId() == R.id.rl_group_info_header) {
            // 头像
            if (!TextUtils.isEmpty(groupEdit)) {
                // true编辑模式
            } else {
                // 一般模式
                if (isInGroup) {
                    // Every role branch here is empty; the toast below is shown whatever the mode
                    // or role.
                    if (isGroupOwner) {
                    } else if (isManager()) {

                    } else {

                    }
                }
            }

            // 头像暂定不展示
            Toast.makeText(GroupInfoActivity.this, getString(R.string.group_success_no_header), Toast.LENGTH_SHORT).show();

        } else if (v.getId() == R.id.rl_group_info_name) {
            // 名称
            if (!TextUtils.isEmpty(groupEdit)) {
                // true 编辑模式
                // 点击改变名称
                toResetGroupName();
            } else {
                // 一般模式
                if (isInGroup) {
                    // 点击的同时，是群主and群主角色就可以改变群名称
                    if (isGroupOwner) {
                        // Owners and managers can always rename; plain members can rename only
                        // when the group type string equals "Private", and non-members can't.
                        toResetGroupName();
                        // 点击的同时，是管理员的角色
                    } else if (isManager()) {
                        // 管理员的权限
                        toResetGroupName();
                    } else
//                    如果是私有群成员的权限
                        if (info.getGroupType().equals("Private")){
                            toResetGroupName();
                        }
                }
            }
        } else if (v.getId() == R.id.rl_group_info_member) {
            // 成员
            Intent intent = new Intent(GroupInfoActivity.this, GroupMemberListActivity.class);

            // All three member roles add the same "inviteEdit" extra; non-members open the list
            // without it. The group type and id come from info, so this branch needs the loaded
            // detail.
            if (isInGroup) {
                // 如果是群成员
                if (isGroupOwner) {
                    // 群主
                    // 邀请
                    intent.putExtra("inviteEdit", "inviteEdit");
                } else if (isManager()) {
                    // 管理员
                    // 邀请
                    intent.putExtra("inviteEdit", "inviteEdit");
                } else {
                    // 群成员
                    // 邀请
                    intent.putExtra("inviteEdit", "inviteEdit");
                }
            }

            intent.putExtra("groupType", info.getGroupType());
            intent.putExtra("groupId", info.getGroupId());
            startActivityForResult(intent, GRROUPMEMBERREQUEST);

        } else if (v.getId() == R.id.rl_group_info_notice) {
            // 公告
            if (!TextUtils.isEmpty(groupEdit)) {
                // true 编辑模式
                // 点击改变编辑,不管是公开还是私有
                Intent intent = new Intent(GroupInfoActivity.this, GroupNoticeInterfaceActivity.class);
                // "1" opens the shared editor on the notice and "2" (as used for the introduction)
                // on the introduction; the edited text returns under "groupNotice" to
                // onActivityResult.
                intent.putExtra("notiOrInte", "1");
                intent.putExtra("groupNoticeStr", groupNoticeStr);
                startActivityForResult(intent, GROUPNOTICEREQUEST);
            } else {
                // 一般模式
                if (isInGroup) {
                    // 点击的同时，是群主就可以修改公告
                    if (isGroupOwner) {
                        Intent intent = new Intent(GroupInfoActivity.this, GroupNoticeInterfaceActivity.class);
                        intent.putExtra("notiOrInte", "1");
                        intent.putExtra("groupNoticeStr", groupNoticeStr);
                        startActivityForResult(intent, GROUPNOTICEREQUEST);
                        // 点击的同时，是管理员的角色
                    } else if (isManager()) {
                        // 管理员的权限
                        Intent intent = new Intent(GroupInfoActivity.this, GroupNoticeInterfaceActivity.class);
                        intent.putExtra("notiOrInte", "1");
                        intent.putExtra("groupNoticeStr", groupNoticeStr);
                        startActivityForResult(intent, GROUPNOTICEREQUEST);
                    } else {
                        // 群成员的权限
                        if (info.getGroupType().equals("Private")) {
                            Intent intent = new Intent(GroupInfoActivity.this, GroupNoticeInterfaceActivity.class);
                            intent.putExtra("notiOrInte", "1");
                            intent.putExtra("groupNoticeStr", groupNoticeStr);
                            startActivityForResult(intent, GROUPNOTICEREQUEST);
                        } else {
                            // Plain members of groups whose type isn't "Private" get a read-only
                            // screen instead, so nothing comes back.
                            Intent intent = new Intent(GroupInfoActivity.this, GroupTextShowActivity.class);
                            intent.putExtra("groupNotice", "groupNotice");
                            intent.putExtra("groupText", groupNoticeStr);
                            startActivity(intent);
                        }
                    }
                } else {
                    // Non-members open the text only when the label isn't the "空" placeholder set
                    // by groupInfoShow or setBaseInfo; changing that placeholder requires changing
                    // this check too.
                    if (!tv_group_info_notice.getText().toString().equals("空")) {
                        Intent intent = new Intent(GroupInfoActivity.this, GroupTextShowActivity.class);
                        intent.putExtra("groupNotice", "groupNotice");
                        intent.putExtra("groupText", groupNoticeStr);
                        startActivity(intent);
                    }
                }
            }
        } else if (v.getId() == R.id.rl_group_info_interface) {
            // 简介
            if (!TextUtils.isEmpty(groupEdit)) {
                // true 编辑模式
                // 点击改变编辑,不管是公开还是私有
                Intent intent = new Intent(GroupInfoActivity.this, GroupNoticeInterfaceActivity.class);
                // Same pattern as the notice branch, with "2" and the result read back under
                // "groupInterface".
                intent.putExtra("notiOrInte", "2");
                intent.putExtra("groupInterfaceStr", groupInterfaceStr);
                startActivityForResult(intent, GROUPINTERFACEREQUEST);
            } else if (isInGroup) {
                // 一般模式
                // 点击的同时，是群主就可以修改简介
                if (isGroupOwner) {
                    Intent intent = new Intent(GroupInfoActivity.this, GroupNoticeInterfaceActivity.class);
                    intent.putExtra("notiOrInte", "2");
                    intent.putExtra("groupInterfaceStr", groupInterfaceStr);
                    startActivityForResult(intent, GROUPINTERFACEREQUEST);
                    // 点击的同时，是管理员的角色
                } else if (isManager()) {
                    // 管理员的权限
                    Intent intent = new Intent(GroupInfoActivity.this, GroupNoticeInterfaceActivity.class);
                    intent.putExtra("notiOrInte", "2");
                    intent.putExtra("groupInterfaceStr", groupInterfaceStr);
                    startActivityForResult(intent, GROUPINTERFACEREQUEST);
                } else {
                    // 群成员的权限
                    if (info.getGroupType().equals("Private")) {
                        Intent intent = new Intent(GroupInfoActivity.this, GroupNoticeInterfaceActivity.class);
                        intent.putExtra("notiOrInte", "2");
                        intent.putExtra("groupInterfaceStr", groupInterfaceStr);
                        startActivityForResult(intent, GROUPINTERFACEREQUEST);
                    } else {
                        Intent intent = new Intent(GroupInfoActivity.this, GroupTextShowActivity.class);
                        intent.putExtra("groupText", groupInterfaceStr);
                        startActivity(intent);
                    }
                }
            } else {
                // Non-member check against the placeholder; unlike the notice branch this trims
                // the label first.
                if (!tv_group_info_interface.getText().toString().trim().equals("空")) {
                    Intent intent = new Intent(GroupInfoActivity.this, GroupTextShowActivity.class);
                    intent.putExtra("groupText", groupInterfaceStr);
                    startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.rl_group_info_msg_remaind) {
            // 是否消息提醒
            if (!TextUtils.isEmpty(groupEdit)) {
                getMessageStatus();
            } else {
                // 一般模式
                if (isInGroup) {
                    // All member roles reach the same picker; non-members can't, and their row is
                    // hidden anyway.
                    if (isGroupOwner) {
                        getMessageStatus();
                        // 点击的同时，是管理员的角色
                    } else if (isManager()) {
                        // 管理员的权限
                        getMessageStatus();
                    } else {
                        // 群成员的权限
                        getMessageStatus();
                    }
                }
            }
        } else if (v.getId() == R.id.rl_group_info_input_method) {
            // 加群方式
            if (!TextUtils.isEmpty(groupEdit)) {
                // true 编辑模式
                injoinMethod();
            } else {
                // 一般模式
                if (isInGroup) {
                    // 只有群主和管理员可以修改加群方式
                    if (isGroupOwner) {
                        // Only owners and managers reach the join method picker; plain members and
                        // non-members get no action.
                        injoinMethod();
                        // 点击的同时，是管理员的角色
                    } else if (isManager()) {
                        injoinMethod();
                    }
                }
            }
        } else if (v.getId() == R.id.btn_group_info_red) {
            // 退出群
            if (isInGroup) {
                // 在群里
                if (isGroupOwner) {
                    // 群主
                    if (info.getGroupType().equals("Private")) {
                        // Owners of "Private" groups quit, owners of any other type dissolve, and
                        // all other members quit; non-members send a join request instead. Each
                        // action goes through a confirmation dialog or edit dialog first.
                        outGroup();
                    } else {
                        dismissGroup();
                    }

                } else if (isManager()) {
                    outGroup();
                } else {
                    outGroup();
                }
            } else {
                // 申请入群
                applyJoinInGroup();
            }
        } else if (v.getId() == R.id.tv_right) {
            // In edit mode the result intent is set before finish; in view mode every role branch
            // is empty, so the tap just closes the screen.
            if (!TextUtils.isEmpty(groupEdit)) {
                // true 编辑模式
                toReturnDatas();
            } else {
                if (isInGroup) {
                    // 如果是已经在群里面
                    if (isGroupOwner) {
                        // 是群主的角色就不用处理
                    } else if (isManager()) {

                    }
                }
            }
            // Goes through the overridden finish, which can still replace the result with code 226
            // after a rename.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Refreshes the manager's group list before teardown so the next screen sees changes made
        // here, then drops the popup references.
        GroupMethodManager.getInstance().getGroupListData();
        super.onDestroy();
        if (msgPopupUtil != null) {
            msgPopupUtil = null;
        }
        if (addOptionPopupUtil != null) {
            addOptionPopupUtil = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GRROUPMEMBERREQUEST) {
            // The member list screen may return its count as a string under "gmCount"; with no
            // data the cached memerCount is shown again. Both updates are posted to the main
            // looper handler.
            if (data != null) {
                groupMemerCount = data.getStringExtra("gmCount");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_group_info_member.setText(groupMemerCount);
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_group_info_member.setText(memerCount+"");
                    }
                });
            }
        } else if (requestCode == GROUPNOTICEREQUEST) {
            // Only RESULT_OK updates the notice; an empty result shows the "空" placeholder and is
            // stored as the field value.
            if (resultCode == RESULT_OK) {
                groupNoticeStr = data.getStringExtra("groupNotice");
                if (!TextUtils.isEmpty(groupNoticeStr)) {
                    tv_group_info_notice.setText(groupNoticeStr);
                } else {
                    tv_group_info_notice.setText("空");
                }
                // The server is updated only in view mode; edit mode keeps the text for
                // toReturnDatas to return.
                if (TextUtils.isEmpty(groupEdit)) {
                    presenter.modifyGroupNotice(groupId, groupNoticeStr);
                }
            }
        } else if (requestCode == GROUPINTERFACEREQUEST) {
            if (resultCode == RESULT_OK) {
                groupInterfaceStr = data.getStringExtra("groupInterface");
                if (!TextUtils.isEmpty(groupInterfaceStr)) {
                    tv_group_info_interface.setText(groupInterfaceStr);
                } else {
                    tv_group_info_interface.setText("空");
                }
                // The same split as for the notice: view mode sends the new introduction to the
                // presenter, edit mode only stores it.
                if (TextUtils.isEmpty(groupEdit)) {
                    presenter.modifyGroupIntroduction(groupId, groupInterfaceStr);
                }
            }
        }
    }

    // 解散群操作
    private void dismissGroup() {
        final NewAlertDialog mDialog = new NewAlertDialog(GroupInfoActivity.this).builder();
        mDialog.setNegativeButton("取消",new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismissDialog();
            }
        }).setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                presenter.dismissGroup(groupId);
                mDialog.dismissDialog();
            }
        }).setMsg("您确定要解散本群吗？").show();
    }

    // 退群操作
    private void outGroup() {
        final NewAlertDialog mAlerDialog = new NewAlertDialog(GroupInfoActivity.this).builder();
        mAlerDialog.setNegativeButton("取消",new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAlerDialog.dismissDialog();
            }
        }).setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                presenter.quitGroup(groupId);
                mAlerDialog.dismissDialog();
            }
        }).setMsg("您确定要退出该群吗？").show();
    }

    // 申请加群操作
    private void applyJoinInGroup() {
        applyAddGroupDialog = new EditDialog(this);

        apply_content = (EditText) applyAddGroupDialog.getEditText();
        applyGroupTitle = (TextView) applyAddGroupDialog.getTextTitle();
        applyGourpContent = (TextView) applyAddGroupDialog.getTextContent();

        applyGroupTitle.setText(R.string.group_apply_add_tips);
        apply_content.setText("大家好！我是" + UserInfo.getInstance().getDisplayName());

        applyAddGroupDialog.setOnPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String apply_contentStr = apply_content.getText().toString().trim();

                presenter.applyAddGroup(groupId, apply_contentStr);

                applyAddGroupDialog.dismiss();

            }
        });

        applyAddGroupDialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyAddGroupDialog.dismiss();
            }
        });
        applyAddGroupDialog.show();
    }

    // 群显示操作
    private void showGroupEdit() {
        setShownTitle(R.string.group_info_title);
        setRightTextVisibility(false);
    }

    // 群修改名称弹框
    private void toResetGroupName() {
        mEditNameDialog = new EditDialog(this);
        et_content = (EditText) mEditNameDialog.getEditText();
        editGroupTitle = (TextView) mEditNameDialog.getTextTitle();
        editGourpContent = (TextView) mEditNameDialog.getTextContent();

        String content = tv_group_info_name.getText().toString().trim();

        editGroupTitle.setText(R.string.group_noti_inte_name_title);
        et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        et_content.setHint(R.string.group_noti_inte_name_content_hint);
        editGourpContent.setText(R.string.group_noti_inte_name_content);
        et_content.setText(content);

        mEditNameDialog.setOnPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 开始修改
                String contentStr = et_content.getText().toString().trim();
                // 本地改变之后
                if (!TextUtils.isEmpty(contentStr)) {
                    if (!contentStr.equals(groupName)) {
                        if (!TextUtils.isEmpty(groupEdit)) {
                            groupName = contentStr;
                            tv_group_info_name.setText(contentStr);
                        } else {
                            // 执行修改群名称的操作
                            presenter.modifyGroupName(groupId, contentStr);
                        }
                    }
                } else {
                    Toast.makeText(GroupInfoActivity.this, getString(R.string.group_noti_inte_name_content_hint), Toast.LENGTH_SHORT).show();
                }

                mEditNameDialog.dismiss();
            }
        });

        mEditNameDialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditNameDialog.dismiss();
            }
        });

        mEditNameDialog.show();
    }

    // 群加入方式
    private void injoinMethod() {
        final String[] joinMethod = {
                getString(R.string.group_info_input_method_m1),
                getString(R.string.group_info_input_method_m2),
                getString(R.string.group_info_input_method_m3)
        };

        addOptionPopupUtil = new BottomPopupUtil(GroupInfoActivity.this);
        addOptionPopupUtil.setItemText(joinMethod);
        addOptionPopupUtil.showPopupWindow();

        addOptionPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        // The chosen label is shown straight away and passed as a string to
                        // modifyAddOpt, before any server answer; in edit mode it is later read
                        // back from the view by toReturnDatas.
                        addOption = joinMethod[position];
                        tv_group_info_input_method.setText(addOption);
                        // 执行修改加群方式的操作
                        presenter.modifyAddOpt(groupId, addOption);
                        break;
                    default:
                        break;
                }
                addOptionPopupUtil.dismiss();
            }
        });

    }

//    消息提醒方式
    private void getMessageStatus(){
        final String [] messageRem = {
                getString(R.string.group_info_msg_remind_m1),
                getString(R.string.group_info_msg_remind_m2),
                getString(R.string.group_info_msg_remind_m3)
        };
        msgPopupUtil = new BottomPopupUtil(GroupInfoActivity.this);
        msgPopupUtil.setItemText(messageRem);
        msgPopupUtil.showPopupWindow();
        msgPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        String msg = messageRem[position];
                        tv_group_msg_remind.setText(msg);
                        // 执行修改消息提醒方式的操作
                        presenter.modifyGroupReceiveMessageOpt(groupId, msg);
                        break;
                    default:
                        break;

                }
                msgPopupUtil.dismiss();
            }
        });
    }

    @Override
    public void showGroupInfo(List<TIMGroupDetailInfo> groupDetailInfo) {
        // Only the first detail in the list is used, so the presenter must deliver at least one
        // entry.
        info = groupDetailInfo.get(0);
        // 如果显示的话，就展示数据出来
        groupInfoShow();
        if (isInGroup) {
            // 是在群里面，拥有某些权限才能进入群资料
            isGroupOwner = info.getGroupOwner().equals(UserInfo.getInstance().getId());
            roleType = GroupMethodManager.getInstance().getRole(groupId);
            groupType = info.getGroupType();
            if (isGroupOwner) {
                // 群主
                ownerPermissions();
            } else if (isManager()) {
                // 管理员
                managerPermissions();
            } else {
                consumerPermissions();
            }
        } else {
            // 不再在群里面，有权限进入群资料
            searchUserPermissions();
        }
    }

    /**
     * True for both the Owner and Admin roles, so a user whose role is Owner counts as a manager
     * even when isGroupOwner is false.
     */
    private boolean isManager() {
        return roleType == TIMGroupMemberRoleType.Owner || roleType == TIMGroupMemberRoleType.Admin;
    }

    @Override
    public void showGroupInfoError() {
        Toast.makeText(GroupInfoActivity.this, getString(R.string.group_info_load_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void quitGroupSuccess() {
        // Quitting and dissolving both finish with result code 225, so the caller gets the same
        // code for either.
        setResult(225);
        finish();

    }

    @Override
    public void quitGroupError() {
        Toast.makeText(GroupInfoActivity.this, getString(R.string.group_info_quit_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void dismissGroupSuccess() {
        setResult(225);
        finish();
    }

    @Override
    public void dismissGroupError() {
        Toast.makeText(GroupInfoActivity.this, getString(R.string.group_info_dismiss_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void modifySuccess() {

    }

    @Override
    public void modifyError() {
        Toast.makeText(GroupInfoActivity.this, getString(R.string.group_info_modify_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void modifyGroupNameSuccess() {
        // Both branches are empty; nothing happens on success here, since the name is updated in
        // modifyGroupNameSucc.
        if (info.getGroupType().equals("Private")){

        }
    }

    @Override
    public void modifyGroupNameError() {
    }

    @Override
    public void groupApplyError() {

    }

    /**
     * Whatever the add option, the button is grayed and disabled so the request can't be sent
     * twice.
     */
    @Override
    public void groupApplySuccess() {
        btn_group_info_red.setTextColor(getResources().getColor(R.color.text_gray_color));
        btn_group_info_red.setBackgroundResource(R.drawable.btn_gray_bg);
        btn_group_info_red.setOnClickListener(null);
        // 如果是加群方式不需要申请
        if (info.getGroupAddOpt() == TIMGroupAddOpt.TIM_GROUP_ADD_ANY) {
            btn_group_info_red.setText(R.string.group_info_apply_success_already_join);
            Intent intent = new Intent(GroupInfoActivity.this, ChatActivity.class);
            intent.putExtra("identify", groupId);
            intent.putExtra("type",TIMConversationType.Group);
            intent.putExtra("remark",info.getGroupName());
            startActivity(intent);
        } else {
            // 如果有规则
            btn_group_info_red.setText(R.string.group_info_apply_success_already);
        }
    }

    @Override
    public void modifyGroupNameSucc() {
        // The new name is read back from the rename dialog's field, so this relies on et_content
        // still holding the submitted text.
        modifyGroupName = true;
        groupName = et_content.getText().toString().trim();
        tv_group_info_name.setText(et_content.getText().toString().trim());
    }

    // 编辑返回数据
    private void toReturnDatas() {
        addOption = tv_group_info_input_method.getText().toString().trim();
        groupName = tv_group_info_name.getText().toString().trim();
        groupNoticeStr = TextUtils.isEmpty(groupNoticeStr) ? "" : groupNoticeStr.trim();
        groupInterfaceStr = TextUtils.isEmpty(groupInterfaceStr) ? "" : groupInterfaceStr.trim();

        Intent intent = new Intent();
        intent.putExtra("addOption", addOption);
        intent.putExtra("groupName", groupName);
        intent.putExtra("notice", groupNoticeStr);
        intent.putExtra("introduction", groupInterfaceStr);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        // After a rename in view mode, the new name is returned with result code 226.
        if (modifyGroupName) {
            Intent intent = new Intent();
            intent.putExtra("groupName", groupName);
            setResult(226, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // This runs after any earlier setResult, so after a rename code 226 with the new name
        // replaces a result such as 225 or RESULT_OK.
        if (modifyGroupName) {
            Intent intent = new Intent();
            intent.putExtra("groupName", groupName);
            setResult(226, intent);
        }
        super.finish();
    }
}
