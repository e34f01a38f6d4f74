/*
 * Displays one incoming friend request and lets the user accept or refuse it. processDatas reads
 * identify and description from the intent and shows them at once. It then asks
 * HerenUserInfoPresenter to look up the sender under an account converted by AccountManager. When
 * the lookup succeeds, the name, avatar and bottom badge are replaced. Accept and refuse go
 * through CheckMessagePresenter. On success the screen finishes with RESULT_OK and a boolean
 * "operate" extra, which is true for accept and false for refuse; failures show a toast. The
 * profile row opens FriendProfileActivity for a result, and that result can trigger the same
 * accept or refuse.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.presentation.conversation.CheckMessagePresenter;
import com.garnetia.imsdk.presentation.conversation.CheckMessageView;
import com.garnetia.imsdk.presentation.friend.HerenUserInfoPresenter;
import com.garnetia.imsdk.presentation.friend.HerenUserInfoView;
import com.garnetia.imsdk.service.bean.BaseUser;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.util.image.GlideUtil;
import com.garnetia.imsdk.util.manager.ActivityPageManager;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;

import java.util.ArrayList;
import java.util.List;

public class CheckMessageActivity extends IMBaseActivity implements View.OnClickListener, CheckMessageView,HerenUserInfoView {


    private String identify = null;
    private String description = null;

    private CheckMessagePresenter presenter;

    private TextView tv_check_msg_name;
    private TextView tv_check_msg_zwyyxx;
    private TextView tv_check_msg_zwksxx;
    private TextView tv_check_msg_fjxx;
    private LinearLayout ll_check_msg_yyxx;
    private RelativeLayout rl_check_msg_to_profile;
    private Button btn_check_msg_refuse;
    private Button btn_check_msg_accept;
    private ImageView iv_apply_header;

    /**
     * Request code for the profile screen; onActivityResult matches results against it.
     */
    private int FROMPROFILE = 2016;

    private ImageView icon_bottom;
    private List<BaseUser> baseUsers;
    /**
     * The handler is created with the activity, so it posts to the thread that built this
     * activity. The lookup callback uses it for its view changes.
     */
    private Handler handler = new Handler();
    /**
     * Stays null until a lookup succeeds, so setTextInfo falls back to showing identify.
     */
    private String legalName = null;
    private HerenUserInfoPresenter infoPresenter;

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_check_message);
        setRightTextVisibility(false);
        setShownTitle(R.string.check_msg_title);
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void processDatas() {
        // The list must exist before the lookup starts, because the success callback appends to
        // it.
        baseUsers = new ArrayList<>();
        identify = getIntent().getStringExtra("identify");
        description = getIntent().getStringExtra("description");
        // Runs before the lookup starts, so at this point it shows the raw identify.
        setTextInfo();
        presenter = new CheckMessagePresenter(this);
        infoPresenter = new HerenUserInfoPresenter(this);
        // The Tencent-side identify is converted to the other account form before the lookup; the
        // rest of the screen keeps using identify.
        infoPresenter.searchHerenInfo(AccountManager.TencentToHerenAccount(identify));
    }

    private void setTextInfo(){
        if (legalName != null){
            tv_check_msg_name.setText(legalName);
        }else{
            tv_check_msg_name.setText(identify);
        }
        // A null or empty description leaves the field with its layout text.
        if (description != null && !description.equals("")){
            tv_check_msg_fjxx.setText(description);
        }
    }

    @Override
    protected void findId() {
        tv_check_msg_name = (TextView) findViewById(R.id.tv_check_msg_name);
        tv_check_msg_zwyyxx = (TextView) findViewById(R.id.tv_check_msg_zwyyxx);
        tv_check_msg_zwksxx = (TextView) findViewById(R.id.tv_check_msg_zwksxx);
        tv_check_msg_fjxx = (TextView) findViewById(R.id.tv_check_msg_fjxx);
        ll_check_msg_yyxx = (LinearLayout) findViewById(R.id.ll_check_msg_yyxx);
        rl_check_msg_to_profile = (RelativeLayout) findViewById(R.id.rl_check_msg_to_profile);
        btn_check_msg_refuse = (Button) findViewById(R.id.btn_check_msg_refuse);
        btn_check_msg_accept = (Button) findViewById(R.id.btn_check_msg_accept);
        iv_apply_header = (ImageView)findViewById(R.id.iv_apply_header);
        icon_bottom = (ImageView)findViewById(R.id.icon_bottom);
    }

    @Override
    protected void addOnListener() {
        rl_check_msg_to_profile.setOnClickListener(this);
        btn_check_msg_refuse.setOnClickListener(this);
        btn_check_msg_accept.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_check_msg_to_profile) {
            Intent addFriendInfoIntent = new Intent(this, FriendProfileActivity.class);
            addFriendInfoIntent.putExtra("identify", identify);
            addFriendInfoIntent.putExtra("state", "3");
            // The result arrives in onActivityResult under FROMPROFILE.
            startActivityForResult(addFriendInfoIntent, FROMPROFILE);
        } else if (v.getId() == R.id.btn_check_msg_refuse) {
            presenter.refuseFriendRequest(identify);
        } else if (v.getId() == R.id.btn_check_msg_accept) {
            presenter.acceptFriendRequest(identify);
        }
    }

    @Override
    public void refuseHandleSucc() {
        Intent intent = new Intent();
        // The caller reads "operate" to tell refusal (false) from acceptance (true).
        intent.putExtra("operate",false);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    @Override
    public void refuseHandleError() {
        Toast.makeText(this,getString(R.string.check_msg_failed),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void acceptHandleSucc() {
        Intent intent = new Intent();
        intent.putExtra("operate",true);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    @Override
    public void acceptHandleError() {
        Toast.makeText(this,getString(R.string.check_msg_failed),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getHerenUserInfoSuccess(String tencentAccount, List<BaseUser> baseUser) {
        // Results are appended and only element 0 is read, so if the callback fires again, the
        // first user received stays on screen.
        baseUsers.addAll(baseUser);
        if (!baseUsers.isEmpty()) {
            // Posting runs the view updates through the handler, whatever thread calls this
            // method.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // String.valueOf turns a null display name into the text "null" instead of
                    // throwing.
                    legalName = String.valueOf(baseUsers.get(0).getDisplayName());
                    // A user type of "2" selects the doctor placeholder and badge; any other value
                    // selects the patient ones. For example, "1" shows the patient placeholder
                    // until the image URL loads.
                    if (baseUsers.get(0).getUserType().equals("2")) {
                        GlideUtil.setImageView(CheckMessageActivity.this,
                                baseUsers.get(0).getImageUrl(),
                                iv_apply_header,R.drawable.avatar_doctor_normal);
                        icon_bottom.setImageResource(R.drawable.ic_doctor_bottom);
                    } else {
                        GlideUtil.setImageView(CheckMessageActivity.this,
                                baseUsers.get(0).getImageUrl(),
                                iv_apply_header,R.drawable.avatar_patient_normal);
                        icon_bottom.setImageResource(R.drawable.ic_patient_bottom);
                    }
                    String name = legalName;
                    tv_check_msg_name.setText(String.valueOf(name));
                }
            });
        }
    }

    /**
     * On failure nothing changes, so the name line keeps showing identify.
     */
    @Override
    public void getHerenUserInfoError(String tencentAccount) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FROMPROFILE){
            // Result code 1 refuses and 2 accepts. Any other code, including RESULT_OK (-1) and
            // RESULT_CANCELED (0), does nothing. The presenter's success callback then finishes
            // this screen.
            if (resultCode == 1){
                presenter.refuseFriendRequest(identify);
            }else if (resultCode == 2){
                presenter.acceptFriendRequest(identify);
            }
        }
    }
}
