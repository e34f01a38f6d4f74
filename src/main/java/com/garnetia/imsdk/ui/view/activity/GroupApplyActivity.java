/*
 * Sends a request to join a group. processDatas reads groupId and groupName from the intent and
 * pre-fills the reason field. The send button passes the group id and trimmed reason to
 * GroupApplyPresenter, whose callbacks show a toast; only success closes the page.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.presentation.group.GroupApplyPresenter;
import com.garnetia.imsdk.presentation.group.GroupApplyView;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.util.manager.ActivityPageManager;

/**
 * 申请加群
 */
public class GroupApplyActivity extends IMBaseActivity implements View.OnClickListener, GroupApplyView {

    private TextView tv_group_apply_name;
    private EditText et_group_apply_reason;
    private Button btn_group_apply_send;

    private GroupApplyPresenter presenter;

    /**
     * Filled from the intent extras; a missing extra stays null and is passed unchanged to the
     * presenter.
     */
    private String groupId = null;
    private String groupName = null;


    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_group_apply);
        setBaseBackgroundColor(R.color.background);
        setShownTitle(R.string.group_apply_title);
        setRightTextVisibility(false);
    }

    @Override
    protected void findId() {
        tv_group_apply_name = (TextView) findViewById(R.id.tv_group_apply_name);
        et_group_apply_reason = (EditText) findViewById(R.id.et_group_apply_reason);
        btn_group_apply_send = (Button) findViewById(R.id.btn_group_apply_send);
    }

    @Override
    protected void addOnListener() {
        btn_group_apply_send.setOnClickListener(this);
    }

    @Override
    protected void processDatas() {
        presenter = new GroupApplyPresenter(this);
        groupId = getIntent().getStringExtra("groupId");
        groupName = getIntent().getStringExtra("groupName");
        // An empty or missing name leaves the layout's default text in place.
        if (!TextUtils.isEmpty(groupName)) {
            tv_group_apply_name.setText(groupName);
        }
        // Pre-filled greeting that the user edits before sending.
        et_group_apply_reason.setText("大家好，我是");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_group_apply_send) {
            // Leading and trailing spaces are trimmed before sending; the reason text is not
            // otherwise checked.
            presenter.applyAddGroup(groupId, et_group_apply_reason.getText().toString().trim());
        }
    }

    @Override
    public void groupApplyError() {
        // On failure the page stays open with its text kept, so the user can send again.
        Toast.makeText(this, getString(R.string.group_info_apply_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void groupApplySuccess() {
        Toast.makeText(this, getString(R.string.group_info_apply_success), Toast.LENGTH_SHORT).show();
        finish();
    }
}
