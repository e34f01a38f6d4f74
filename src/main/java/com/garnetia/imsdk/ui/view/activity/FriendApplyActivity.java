/*
 * Lets the user send a friend request, with an optional note of up to 15 characters, to the
 * account named by the launching intent's "identify" extra. On startup the presenter fetches that
 * account's profile, and its success callback enables sending and fills in a display name when no
 * "legalName" extra was given. Tapping send rejects the user's own id and then calls
 * presenter.addFriend. The presenter reports the outcome through the FriendApplyView callbacks,
 * which show toasts, offer removal from the user's own blacklist, or on a pending result broadcast
 * locally and close with RESULT_OK.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.presentation.friend.FriendApplyPresenter;
import com.garnetia.imsdk.presentation.friend.FriendApplyView;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.widget.dialog.NewAlertDialog;
import com.garnetia.imsdk.util.manager.ActivityPageManager;
import com.garnetia.imsdk.util.system.PreventDoubleClickUtil;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMFriendResult;
import com.tencent.TIMUserProfile;

import java.util.List;

public class FriendApplyActivity extends IMBaseActivity implements TextWatcher, View.OnClickListener,FriendApplyView{
    private EditText et_apply_qqsm;//用过申请信息
    private TextView tv_input_count;//输入的数量

    private RelativeLayout rl_back_icon;//返回键

    private TextView tv_right_send;//发送申请

    private String identify = null;//id
    /**
     * Name passed to addFriend; it comes from the intent, or from the fetched profile's nickname
     * when the extra is empty.
     */
    private String legalName = null;
    /**
     * Send taps are ignored until this is true, which only getUsersProfileSuccess and
     * status_user_not_found set.
     */
    private boolean applyControl = false;
    private FriendApplyPresenter presenter;
    private NewAlertDialog dialog;
    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_friend_apply);
        setTitleBarIsShow(false);
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void findId() {
        et_apply_qqsm = (EditText) findViewById(R.id.et_apply_qqsm);
        tv_input_count = (TextView) findViewById(R.id.tv_input_count);
        tv_right_send = (TextView) findViewById(R.id.tv_right_send);
        rl_back_icon = (RelativeLayout) findViewById(R.id.rl_back_icon);
    }

    @Override
    protected void processDatas() {
        presenter = new FriendApplyPresenter(this);
        // The raw id is converted through AccountManager.HerenToTecentAccount before every use
        // with the presenter, the self check and the broadcast.
        identify = getIntent().getStringExtra("identify");
        legalName = getIntent().getStringExtra("legalName");
        // The profile request is asynchronous; until one of its callbacks sets applyControl, the
        // send button does nothing.
        presenter.toGetUsersProfile(AccountManager.HerenToTecentAccount(identify));
        showInfomation();
    }


    @Override
    protected void addOnListener() {
        tv_right_send.setOnClickListener(this);
        et_apply_qqsm.addTextChangedListener(this);
        rl_back_icon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.tv_right_send){
            // Rapid repeat taps are filtered out here, so a burst of clicks sends at most one
            // request.
            if (PreventDoubleClickUtil.noDoubleClick()){
                String ids = AccountManager.HerenToTecentAccount(identify);
                if (ids.equals(UserInfo.getInstance().getId())){
                    Toast.makeText(this,"不能添加自己为好友",Toast.LENGTH_SHORT).show();
                    return;
                }
                ids = AccountManager.HerenToTecentAccount(identify);
                // When the profile lookup has not yet answered, the tap is dropped silently with
                // no toast.
                if (applyControl){
                    applyControl = true;
                    // legalName stays null only if the intent had none and no profile arrived, so
                    // this is reported as a network problem.
                    if (legalName!=null){
                        // The note is trimmed, so a note of spaces only is sent as an empty
                        // string.
                        presenter.addFriend(0,ids,legalName,"",et_apply_qqsm.getText().toString().trim());
                    }else {
                        Toast.makeText(this,"网络异常，请稍后再试",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }else if (view.getId()==R.id.rl_back_icon){
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The counter shows the current length against the cap, e.g. 7 typed characters give
        // "7/15"; the LengthFilter keeps it from passing 15.
        if (editable.length()>0){
            tv_input_count.setText(editable.length()+"/15");
        }else {
            tv_input_count.setText("0/15");
        }
    }
    private void showInfomation(){
        // Caps the note at 15 characters, the same limit the counter in afterTextChanged displays.
        et_apply_qqsm.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
    }

    @Override
    public void status_pending(int result) {
        // A pending request is the normal success path: listeners are told by broadcast, the
        // caller gets RESULT_OK, and the screen closes.
        sendToMsgAddFriend();
        setResult(RESULT_OK);
        finish();

    }

    @Override
    public void status_succ(int result,String msg) {
        Toast.makeText(this,getResources().getString(R.string.add_friend_alread_friend),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void status_failed() {
        Toast.makeText(this,getResources().getString(R.string.add_friend_apply_error),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void status_user_not_found() {
        // A not-found status still unlocks sending, so the user can try addFriend anyway.
        applyControl = true;
    }

    @Override
    public void status_friend_side_forbid_add() {
        Toast.makeText(this,getResources().getString(R.string.add_friend_refuse_all),Toast.LENGTH_SHORT).show();

    }

    @Override
    public void status_in_other_side_black_list() {
        Toast.makeText(this,getResources().getString(R.string.add_friend_to_blacklist),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void status_in_self_black_list(final String identify) {
        dialog = new NewAlertDialog(FriendApplyActivity.this);
        dialog.builder();
        dialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
            }
        }).setNegativeButton("移出", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.delBlackList(identify);
                dialog.dismissDialog();
            }
        }).setMsg(getString(R.string.add_friend_del_black_list)).show();
    }

    @Override
    public void getUsersProfileSuccess(List<TIMUserProfile> result) {
        applyControl = true;
        // Only the first returned profile is read, and only when the intent supplied no name.
        if (TextUtils.isEmpty(legalName)){
            legalName = result.get(0).getNickName();
        }
    }

    @Override
    public void getUsersProfileError() {
        Toast.makeText(this,"网络异常，请稍后再试",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void addFriendSucc(List<TIMFriendResult> timFriendResult) {
    }

    @Override
    public void addFriendError() {
        Toast.makeText(this,getResources().getString(R.string.add_friend_apply_error),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void existed_friend() {
        Toast.makeText(this,getResources().getString(R.string.add_friend_alread_friend),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void delBlackListSucc() {
        Toast.makeText(this,getResources().getString(R.string.add_friend_del_black_succ),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void delBlackListError() {
        Toast.makeText(this,getResources().getString(R.string.add_friend_del_black_err),Toast.LENGTH_SHORT).show();
    }

    private void sendToMsgAddFriend(){
        // Local broadcast carrying the converted id, for in-app receivers registered for this
        // action string.
        Intent intent = new Intent("android.intent.action.ADD");
        String id = AccountManager.HerenToTecentAccount(identify);
        intent.putExtra("identify",id);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
