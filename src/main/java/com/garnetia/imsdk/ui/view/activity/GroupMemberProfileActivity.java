/*
 * Shows one group member's profile and the actions the signed-in user may take on that member.
 * processDatas reads the member record and group context from the launching Intent, looks up the
 * signed-in user's role once, and setProfileShow uses that role, the member's role and the group
 * type to decide which rows and buttons appear. Clicks go to GroupMemberProfilePresenter, whose
 * success callbacks update the views and the shared memberProfile in place. On leaving, finish and
 * onBackPressed return memberProfile and a removal flag to the caller. processDatas writes to
 * views looked up in findId, so findId must run first.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.group.GroupMemberProfile;
import com.garnetia.imsdk.presentation.group.GroupMemberProfilePresenter;
import com.garnetia.imsdk.presentation.group.GroupMemberProfileView;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.service.manager.GroupMethodManager;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.widget.dialog.EditDialog;
import com.garnetia.imsdk.util.chatview.BottomPopupUtil;
import com.garnetia.imsdk.util.image.GlideUtil;
import com.garnetia.imsdk.util.manager.ActivityPageManager;
import com.tencent.TIMGroupMemberRoleType;

import java.util.Calendar;

public class GroupMemberProfileActivity extends IMBaseActivity implements View.OnClickListener, GroupMemberProfileView {
    private RelativeLayout rl_check_msg_to_profile;// 查看资料
    private RelativeLayout rl_group_mem_profile_manager;// 群管理
    private RelativeLayout rl_group_mem_profile_forbid_chat;// 禁言
    private TextView tv_group_profile_card, tv_group_profile_forbid, tv_group_mem_profile_name;
    private CheckBox cb_mem_profile_manager;
    private Button btn_group_info_red;
    private View group_pro_view1, group_pro_view2, group_pro_view3, group_pro_view4;
    private ImageView iv_group_mem_profile_header;// 头像
    private ImageView icon_bottom;
    private RelativeLayout rl_group_mem_profile_card;

    /**
     * Built anew on each mute-row click; the item listeners use this field to dismiss it.
     */
    private BottomPopupUtil forbidPopupUtil = null;

    private GroupMemberProfilePresenter presenter;
    /**
     * Member record from the Intent. The success callbacks change its nick name, role and quiet
     * time in place, and setBackResult returns it to the caller as "data".
     */
    private GroupMemberProfile memberProfile;

    private String groupId = null;
    private String groupType = null;
    private String userIdentify = null, userCard = null, userType = null, imageUrl = null;
    private String[] quietingOpt, quietOpt;// 禁言选项
    private String newNameCard;// 修改群名片
    /**
     * Durations in seconds that line up with quietOpt by index: 600, 3600 and 86400.
     */
    private long[] quietTimeOpt = {10 * 60, 60 * 60, 24 * 60 * 60};//以秒为单位
    private EditDialog mEditNameDialog = null;
    private EditText et_content;
    private TextView editGroupTitle, editGourpContent;
    /**
     * Role of the signed-in user in this group, read once in processDatas. It is not re-read after
     * admin changes, and every visibility and permission check compares against it.
     */
    private TIMGroupMemberRoleType currentUserRole;
    private boolean isManager = false;
    private String displayName = null;
    /**
     * Set true only by deleteMemberSuccess and quitGroupSuccess, and read by finish and
     * onBackPressed to choose the isKick value.
     */
    private boolean delMember = false;//是否被删除成功，标志位

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_group_member_profile);
        setBaseBackgroundColor(R.color.background);
        setRightTextVisibility(false);
        setShownTitle(R.string.group_member_profile_title);
    }

    @Override
    protected void processDatas() {
        presenter = new GroupMemberProfilePresenter(this);

        // This extra is cast and used with no null check, so the caller must always send a
        // GroupMemberProfile under "memberList".
        memberProfile = (GroupMemberProfile) getIntent().getSerializableExtra("memberList");

        groupId = getIntent().getStringExtra("groupId");
        groupType = getIntent().getStringExtra("groupType");
        userType = getIntent().getStringExtra("userType");
        imageUrl = getIntent().getStringExtra("imageUrl");
        displayName = getIntent().getStringExtra("displayName");

        // userIdentify is the member id passed to every presenter call and to
        // FriendProfileActivity.
        if (!TextUtils.isEmpty(memberProfile.getIdentifier())) {
            userIdentify = memberProfile.getIdentifier();
        }
        if (!TextUtils.isEmpty(memberProfile.getNickName())) {
            userCard = memberProfile.getNickName();
            tv_group_profile_card.setText(userCard);
        }

        // userType "2" uses the avatar_doctor_normal placeholder and ic_doctor_bottom badge, and
        // any other non-empty value uses the patient ones. The placeholder is shown when imageUrl
        // is empty and is handed to Glide otherwise. An empty userType leaves both images as the
        // layout sets them.
        if (!TextUtils.isEmpty(userType)) {
            if (userType.equals("2")) {
                if (!TextUtils.isEmpty(imageUrl))
                    GlideUtil.setImageView(GroupMemberProfileActivity.this, imageUrl,
                            iv_group_mem_profile_header, R.drawable.avatar_doctor_normal);
                else
                    iv_group_mem_profile_header.setImageResource(R.drawable.avatar_doctor_normal);

                icon_bottom.setImageResource(R.drawable.ic_doctor_bottom);
            } else {
                if (!TextUtils.isEmpty(imageUrl))
                    GlideUtil.setImageView(GroupMemberProfileActivity.this, imageUrl,
                            iv_group_mem_profile_header, R.drawable.avatar_patient_normal);
                else
                    iv_group_mem_profile_header.setImageResource(R.drawable.avatar_patient_normal);

                icon_bottom.setImageResource(R.drawable.ic_patient_bottom);
            }
        }

        currentUserRole = GroupMethodManager.getInstance().getRole(groupId);

        // quietingOpt holds only the cancel entry, shown while the member is muted. quietOpt holds
        // three duration labels that match quietTimeOpt by index.
        quietingOpt = new String[]{getString(R.string.group_member_quiet_cancel)};
        quietOpt = new String[]{getString(R.string.group_member_quiet_ten_min),
                getString(R.string.group_member_quiet_one_hour),
                getString(R.string.group_member_quiet_one_day)};

        // Runs last because it needs currentUserRole, userIdentify and the displayName extra,
        // which the lines above set.
        setProfileShow();
    }

    @Override
    protected void findId() {
        cb_mem_profile_manager = (CheckBox) findViewById(R.id.cb_mem_profile_manager);
        tv_group_mem_profile_name = (TextView) findViewById(R.id.tv_group_mem_profile_name);
        rl_group_mem_profile_forbid_chat = (RelativeLayout) findViewById(R.id.rl_group_mem_profile_forbid_chat);
        btn_group_info_red = (Button) findViewById(R.id.btn_group_info_red);
        rl_check_msg_to_profile = (RelativeLayout) findViewById(R.id.rl_check_msg_to_profile);
        rl_group_mem_profile_manager = (RelativeLayout) findViewById(R.id.rl_group_mem_profile_manager);
        tv_group_profile_forbid = (TextView) findViewById(R.id.tv_group_profile_forbid);
        group_pro_view1 = (View) findViewById(R.id.group_pro_view1);
        group_pro_view2 = (View) findViewById(R.id.group_pro_view2);
        group_pro_view3 = (View) findViewById(R.id.group_pro_view3);
        group_pro_view4 = (View) findViewById(R.id.group_pro_view4);
        rl_group_mem_profile_card = (RelativeLayout) findViewById(R.id.rl_group_mem_profile_card);

        tv_group_profile_card = (TextView) findViewById(R.id.tv_group_profile_card);
        iv_group_mem_profile_header = (ImageView) findViewById(R.id.iv_group_mem_profile_header);
        icon_bottom = (ImageView) findViewById(R.id.icon_bottom);
    }

    @Override
    protected void addOnListener() {
        // The mute row is not registered here; setProfileShow attaches its listener only when
        // canManage() is true.
        cb_mem_profile_manager.setOnClickListener(this);
        btn_group_info_red.setOnClickListener(this);
        rl_check_msg_to_profile.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cb_mem_profile_manager) {
            // By the time this click arrives the checkbox has already toggled. The presenter
            // receives the checkbox itself, and setGroupManagerSuccess later reads its checked
            // state.
            presenter.setGroupManager(groupId, userIdentify, cb_mem_profile_manager);
        } else if (view.getId() == R.id.btn_group_info_red) {
            presenter.deleteMember(groupId, userIdentify);
        } else if (view.getId() == R.id.rl_group_mem_profile_forbid_chat) {
            setForbidChat();
        } else if (view.getId() == R.id.rl_check_msg_to_profile) {
            Intent intent = new Intent(GroupMemberProfileActivity.this, FriendProfileActivity.class);
            intent.putExtra("identify", userIdentify);
            intent.putExtra("legalName", displayName);
            intent.putExtra("groupMember", "groupMember");
            // The "state" extra is "2" for a friend, "5" when the member is the signed-in user,
            // and "1" for anyone else. The friend check runs first.
            if (FriendMethodManager.getInstance().isFriend(userIdentify)) {//我的好友
                intent.putExtra("state", "2");
            } else {
                if (UserInfo.getInstance().getId().equals(userIdentify)) {//自己
                    intent.putExtra("state", "5");
                } else {
                    intent.putExtra("state", "1");//非我的好友
                }
            }
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delMember = false;
    }

    private boolean canManage() {
        // An owner may manage anyone who is not an owner, and an admin may manage only normal
        // members. For example, owner viewing an admin gives true, admin viewing an admin gives
        // false, and a normal user always gets false.
        return currentUserRole == TIMGroupMemberRoleType.Owner && memberProfile.getRole() != TIMGroupMemberRoleType.Owner
                || currentUserRole == TIMGroupMemberRoleType.Admin && memberProfile.getRole() == TIMGroupMemberRoleType.Normal;
    }

    private void setBackResult(String isKick) {
        Intent intent = new Intent();
        intent.putExtra("data", memberProfile);
        intent.putExtra("isKick", isKick);
        // -1 is Activity.RESULT_OK. isKick is "2" after a removal and "1" otherwise, and "data"
        // carries memberProfile with any card, role or quiet-time changes made here.
        setResult(-1, intent);
    }

    @Override
    public void finish() {
        // The result must be set before super.finish() closes the screen, or the caller would not
        // receive it.
        if (delMember) {
            setBackResult("2");//删除成功2
        } else {
            setBackResult("1");//未删除1
        }
        super.finish();
        delMember = false;
    }

    @Override
    public void onBackPressed() {
        // Sets the result before super.onBackPressed() closes the screen, using the same rule as
        // finish.
        if (delMember) {
            setBackResult("2");//删除成功2
        } else {
            setBackResult("1");//未删除1
        }
        super.onBackPressed();
        delMember = false;
    }

    @Override
    public void deleteMemberError() {
        Toast.makeText(GroupMemberProfileActivity.this,
                getString(R.string.group_member_profile_out_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void deleteMemberSuccess() {
        // The flag is raised before finish() so that finish reports isKick "2".
        delMember = true;
        GroupMemberProfileActivity.this.finish();
    }

    @Override
    public void quitGroupError() {
        Toast.makeText(GroupMemberProfileActivity.this,
                getString(R.string.group_info_quit_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void quitGroupSuccess() {
        delMember = true;
        GroupMemberProfileActivity.this.finish();
    }

    @Override
    public void setForbiddingChatSuccess(int index) {
        // getQuietTime still sees the old mute state here, because quietTime only changes on the
        // last line. A cancel therefore reads 0 and clears the label, and a new mute shows the
        // muted text.
        if (getQuietTime(index) == 0) {
            tv_group_profile_forbid.setText("");
        } else {
            try {
                tv_group_profile_forbid.setText(getString(R.string.group_member_quiet_ing));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Stores the end time in epoch seconds. Muting for one hour at now = 1000 gives 3600 +
        // 1000 = 4600. A cancel stores 0 + now, which is not later than now, so isQuiet() becomes
        // false.
        memberProfile.setQuietTime(getQuietTime(index) + Calendar.getInstance().getTimeInMillis() / 1000);
    }

    @Override
    public void setForbiddingChatError() {
        Toast.makeText(GroupMemberProfileActivity.this,
                getString(R.string.group_member_quiet_err), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setGroupCardSuccess() {
        // newNameCard is the trimmed text saved by the toResetGroupCard dialog just before it
        // called the presenter.
        tv_group_profile_card.setText(newNameCard);
        userCard = newNameCard;
        memberProfile.setNickName(userCard);

        tv_group_mem_profile_name.setText(userCard);
    }

    @Override
    public void setGroupCardError() {
        Toast.makeText(GroupMemberProfileActivity.this,
                getString(R.string.group_info_modify_card_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setGroupManagerSuccess() {
        // 刷新相应群
        GroupMethodManager.getInstance().getGroupListData();
        // The checkbox state after the click decides both the toast and the stored role: checked
        // means Admin, unchecked means Normal.
        if (cb_mem_profile_manager.isChecked()) {
            isManager = true;
        } else {
            isManager = false;
        }
        if (isManager) {
            Toast.makeText(GroupMemberProfileActivity.this,
                    getString(R.string.group_member_profile_set_manage_success), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(GroupMemberProfileActivity.this,
                    getString(R.string.group_member_profile_cancal_manage_success), Toast.LENGTH_SHORT).show();
        }

        memberProfile.setRole(cb_mem_profile_manager.isChecked() ? TIMGroupMemberRoleType.Admin : TIMGroupMemberRoleType.Normal);
    }

    @Override
    public void setGroupManagerError(int code) {
        switch (code) {
            // This one error code gets its own message, and every other code shows the generic
            // failure text.
            case 10004:
                Toast.makeText(GroupMemberProfileActivity.this,
                        getString(R.string.group_member_manage_set_type_err), Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(GroupMemberProfileActivity.this,
                        getString(R.string.group_member_profile_set_manage_fail), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void setForbidChat() {
        forbidPopupUtil = new BottomPopupUtil(this);
        forbidPopupUtil.setItemText(getQuietOption());
        forbidPopupUtil.showPopupWindow();
        // When the member is not muted, the menu lists three durations and each position sends its
        // own quietTimeOpt value. When the member is muted, only the cancel item is shown.
        if (!isQuiet()) {
            forbidPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    // The position is also passed as the index, which setForbiddingChatSuccess
                    // later uses to look up the duration again.
                    if (pos == 0) {
                        presenter.setForbiddingChat(groupId, userIdentify, getQuietTime(0),0);
                    } else if (pos == 1) {
                        presenter.setForbiddingChat(groupId, userIdentify, getQuietTime(1),1);
                    } else if (pos == 2) {
                        presenter.setForbiddingChat(groupId, userIdentify, getQuietTime(2),2);
                    }
                    forbidPopupUtil.dismiss();
                }
            });
        } else {
            forbidPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    if (pos == 0) {
                        // getQuietTime(0) is 0 in this state, so the presenter receives a zero
                        // duration, which clears the mute.
                        presenter.setForbiddingChat(groupId, userIdentify, getQuietTime(0),0);
                    }
                    forbidPopupUtil.dismiss();
                }
            });
        }
    }

    private String[] getQuietOption() {
        // Picks the menu labels from the current mute state, so the item count matches the
        // listener set up in setForbidChat.
        return !isQuiet() ? quietOpt : quietingOpt;
    }

    private long getQuietTime(int position) {
        // Returns 0 for any position while the member is muted. Otherwise position must be 0 to 2
        // to stay inside quietTimeOpt.
        return !isQuiet() ? quietTimeOpt[position] : 0;
    }

    private boolean isQuiet() {
        // quietTime is in epoch seconds, and 0 means not muted. A past end time also counts as not
        // muted, so a mute that has expired shows the duration menu again.
        return memberProfile != null && memberProfile.getQuietTime() != 0 && memberProfile.getQuietTime() > Calendar.getInstance().getTimeInMillis() / 1000;
    }

    private void setProfileShow() {
        // The name falls back in this order: group nick name, then the signed-in user's own
        // display name when viewing self, then the displayName extra, then the raw identifier. The
        // chosen value is kept in displayName and later sent as "legalName".
        if (!TextUtils.isEmpty(memberProfile.getNickName())) {
            displayName = memberProfile.getNickName();
            tv_group_mem_profile_name.setText(memberProfile.getNickName());
        } else {
            if (userIdentify.equals(UserInfo.getInstance().getId())) {
                displayName = UserInfo.getInstance().getDisplayName();
                tv_group_mem_profile_name.setText(UserInfo.getInstance().getDisplayName());
            } else {
                if (!TextUtils.isEmpty(displayName)) {
                    tv_group_mem_profile_name.setText(displayName);
                } else {
                    displayName = userIdentify;
                    tv_group_mem_profile_name.setText(userIdentify);
                }
            }
        }

        // The remove button shows only for members this user may manage, in groups that are not
        // "Private".
        btn_group_info_red.setVisibility(canManage() && !groupType.equals("Private") ? View.VISIBLE
                : View.GONE);
        // In "Private" groups the rule above is replaced: only the owner, viewing someone other
        // than themselves, sees the button, with its label set here.
        if (groupType.equals("Private")) {
            if (currentUserRole == TIMGroupMemberRoleType.Owner && !userIdentify.equals(UserInfo.getInstance().getId())) {
                btn_group_info_red.setVisibility(View.VISIBLE);
                btn_group_info_red.setText("移出本群");
            } else {
                btn_group_info_red.setVisibility(View.GONE);
            }
        }

        // Only an owner viewing a non-owner, in a group that is not "Private", gets the admin
        // toggle row.
        rl_group_mem_profile_manager.setVisibility(
                currentUserRole == TIMGroupMemberRoleType.Owner
                        && currentUserRole != memberProfile.getRole()
                        && !groupType.equals("Private") ? View.VISIBLE
                        : View.GONE);

        rl_group_mem_profile_forbid_chat.setVisibility(canManage() && !groupType.equals("Private") ? View.VISIBLE : View.GONE);

        // When the mute row is hidden, its dividers are hidden too so no empty separators remain.
        if (rl_group_mem_profile_forbid_chat.getVisibility() == View.GONE) {
            group_pro_view1.setVisibility(View.GONE);
            group_pro_view2.setVisibility(View.GONE);
            group_pro_view3.setVisibility(View.GONE);
        }

        if (memberProfile.getRole() == TIMGroupMemberRoleType.Admin) {
            cb_mem_profile_manager.setChecked(true);
        } else {
            cb_mem_profile_manager.setChecked(false);
        }

        // Only managers get the muted label and the click listener, so the mute branch in onClick
        // can only be reached by them.
        if (canManage()) {
            if (isQuiet()) {
                tv_group_profile_forbid.setText(getString(R.string.group_member_quiet_ing));
            }
            rl_group_mem_profile_forbid_chat.setOnClickListener(this);
        }
        // For a non-manager viewing someone else, two more dividers are hidden.
        if (!canManage() && !memberProfile.getIdentifier().equals(UserInfo.getInstance().getId())) {
            group_pro_view1.setVisibility(View.GONE);
            group_pro_view4.setVisibility(View.GONE);
        }
    }

    private void toResetGroupCard() {
        mEditNameDialog = new EditDialog(this);
        et_content = (EditText) mEditNameDialog.getEditText();
        editGroupTitle = (TextView) mEditNameDialog.getTextTitle();
        editGourpContent = (TextView) mEditNameDialog.getTextContent();
        // The dialog opens filled with the card text currently shown on screen.
        String content = tv_group_profile_card.getText().toString();
        et_content.setHint(R.string.group_member_profile_card_defe);

        editGroupTitle.setText(R.string.group_member_profile_card_reset);
        editGourpContent.setText(R.string.group_member_profile_card_defe);
        et_content.setText(content);

        mEditNameDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed text is kept in newNameCard so that setGroupCardSuccess can show it
                // after the presenter reports success.
                newNameCard = et_content.getText().toString().trim();

                presenter.setGroupCard(groupId, userIdentify, newNameCard);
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
}
