/*
 * Shows one user's request to join a group and hands the moderator's decision back to the screen
 * that opened this one. processDatas reads the intent extras into fields, and setShowInfomation
 * renders them. Both rely on findId having bound the views, and addOnListener needs those same
 * views. Every decision leaves through checkConfirm, either straight from the accept and refuse
 * buttons or relayed from the profile screen's result under GROUPCHECKSELECT_REQ. Tapping the
 * group name opens the group's info page without waiting for a result.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.service.manager.GroupMethodManager;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.util.image.GlideUtil;
import com.garnetia.imsdk.util.manager.ActivityPageManager;

/**
 * 群审核消息详情页
 *
 */
public class GroupCheckMessageActivity extends IMBaseActivity implements View.OnClickListener {

    private Button btn_group_check_msg_accept;
    private Button btn_group_check_msg_refuse;

    private ImageView iv_group_apply_header;
    private ImageView icon_bottom;

    private TextView tv_group_check_user_name;
    private TextView tv_group_check_msg_reason;
    private TextView tv_group_check_name;

    private RelativeLayout rl_group_check_msg_to_profile;

    private String groupId=null;
    private String applyReason=null;
    private String fromUser=null;
    private String fromUserName=null;
    private String fromUserImageUrl=null;

    /**
     * Request code for the profile screen; onActivityResult relays a decision only when the result
     * comes back under this code.
     */
    private final int GROUPCHECKSELECT_REQ=1330;

    private String fromUserType=null;

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_group_check_message_imsdk);
        setRightTextVisibility(false);
        setShownTitle(R.string.group_apply_title);
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void addOnListener() {
        rl_group_check_msg_to_profile.setOnClickListener(this);
        btn_group_check_msg_refuse.setOnClickListener(this);
        btn_group_check_msg_accept.setOnClickListener(this);
        tv_group_check_name.setOnClickListener(this);
    }

    @Override
    protected void findId() {
        tv_group_check_user_name=findViewById(R.id.tv_group_check_user_name);
        tv_group_check_msg_reason=findViewById(R.id.tv_group_check_msg_reason);
        tv_group_check_name=findViewById(R.id.tv_group_check_name);

        rl_group_check_msg_to_profile=findViewById(R.id.rl_group_check_msg_to_profile);

        btn_group_check_msg_refuse=findViewById(R.id.btn_group_check_msg_refuse);
        btn_group_check_msg_accept=findViewById(R.id.btn_group_check_msg_accept);

        iv_group_apply_header=findViewById(R.id.iv_group_apply_header);
        icon_bottom=findViewById(R.id.icon_bottom);
    }

    @Override
    protected void processDatas() {
        // All six values come from the caller's intent; any extra the caller did not supply stays
        // null.
        groupId=getIntent().getStringExtra("groupId");
        applyReason=getIntent().getStringExtra("applyReason");
        fromUser=getIntent().getStringExtra("fromUser");
        fromUserType=getIntent().getStringExtra("fromUserType");
        fromUserName=getIntent().getStringExtra("fromUserName");
        fromUserImageUrl=getIntent().getStringExtra("fromUserImageUrl");
        setShowInfomation();
    }

    private void setShowInfomation(){

        // Falls back to the raw user identifier when no display name was passed, so the label is
        // blank only if both are missing.
        if (!TextUtils.isEmpty(fromUserName)){
            tv_group_check_user_name.setText(fromUserName);
        }else{
            tv_group_check_user_name.setText(fromUser);
        }

        // A type of exactly "2" picks the doctor placeholder avatar and badge; every other value
        // picks the patient ones. The placeholder drawable is passed to GlideUtil along with the
        // image URL.
        if (fromUserType.equals("2")){
            GlideUtil.setImageView(this,fromUserImageUrl,iv_group_apply_header,R.drawable.avatar_doctor_normal);
            icon_bottom.setImageResource(R.drawable.ic_doctor_bottom);
        }else {
            GlideUtil.setImageView(this,fromUserImageUrl,iv_group_apply_header,R.drawable.avatar_patient_normal);
            icon_bottom.setImageResource(R.drawable.ic_patient_bottom);
        }

        // The group name is looked up by id through GroupMethodManager rather than passed in;
        // without an id the text view keeps its layout default.
        if (!TextUtils.isEmpty(groupId)){
            tv_group_check_name.setText(GroupMethodManager.getInstance().getGroupName(groupId));
        }

        if (!TextUtils.isEmpty(applyReason)){
            tv_group_check_msg_reason.setText(applyReason);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the profile screen is relayed, and its "checkSelect" extra
        // is forwarded unchanged, whatever value it holds.
        if (requestCode==GROUPCHECKSELECT_REQ && resultCode==RESULT_OK){
            checkConfirm(data.getStringExtra("checkSelect"));
        }
    }

    /**
     * 同意或拒绝申请
     */
    private void checkConfirm(String check){
        // Packs the decision under "checkSelect" with RESULT_OK and closes. The opening screen
        // receives "accept" or "refuse" from the buttons here, or the profile screen's value.
        Intent intent=new Intent();
        intent.putExtra("checkSelect",check);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.rl_group_check_msg_to_profile){
            Intent intent=new Intent(this,FriendProfileActivity.class);
            intent.putExtra("identify",fromUser);
            // State "4" is passed through to the profile screen, which is started for a result so
            // a decision made there can return through onActivityResult.
            intent.putExtra("state","4");
            startActivityForResult(intent,GROUPCHECKSELECT_REQ);
        }

        if (v.getId()==R.id.btn_group_check_msg_refuse){
            checkConfirm("refuse");
        }

        if (v.getId()==R.id.btn_group_check_msg_accept){
            checkConfirm("accept");
        }

        if (v.getId()==R.id.tv_group_check_name){
            Intent intent=new Intent(this,GroupInfoActivity.class);
            intent.putExtra("groupId",groupId);
            startActivity(intent);
        }
    }
}
