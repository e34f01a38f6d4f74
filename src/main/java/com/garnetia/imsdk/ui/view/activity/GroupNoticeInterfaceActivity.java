/*
 * Edits either a group notice or the groupInterface text and hands the result back to the caller.
 * The "notiOrInte" extra picks the mode: "1" means notice with a 100-character cap, and any other
 * value means groupInterface with an 80-character cap. The cap is enforced by an InputFilter, and
 * a counter under the field shows the length against the cap. Tapping the right title text returns
 * the trimmed input as a RESULT_OK extra and closes the screen.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.util.manager.ActivityPageManager;

public class GroupNoticeInterfaceActivity extends IMBaseActivity implements TextWatcher, View.OnClickListener {
    private EditText et_group_noti_inte_input;
    private TextView tv_noti_inte_count;

    /**
     * "1" selects notice mode and any other value selects groupInterface mode. processDatas
     * overwrites this default from the Intent.
     */
    private String notiOrInte = "1";
    private String groupInterfaceStr = null;
    private String groupNoticeStr = null;

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_group_notice_interface);

        setRightText(R.string.group_noti_inte_sure);
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void processDatas() {
        groupInterfaceStr = getIntent().getStringExtra("groupInterfaceStr");
        groupNoticeStr = getIntent().getStringExtra("groupNoticeStr");
        // processDatas calls equals on this value, so the caller must always send "notiOrInte".
        notiOrInte = getIntent().getStringExtra("notiOrInte");
        if (notiOrInte.equals("1")) {
            toShowNotice();
            // The LengthFilter caps input at 100 characters here and at 80 below, to match each
            // mode's counter.
            et_group_noti_inte_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        } else {
            et_group_noti_inte_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(80)});
            toShowInface();
        }
    }

    @Override
    protected void findId() {
        et_group_noti_inte_input = (EditText) findViewById(R.id.et_group_noti_inte_input);
        tv_noti_inte_count = (TextView) findViewById(R.id.tv_noti_inte_count);
    }

    @Override
    protected void addOnListener() {
        tv_right.setOnClickListener(this);
        et_group_noti_inte_input.addTextChangedListener(this);
    }

    private void toShowInface() {
        setShownTitle(R.string.group_interface_title);
        tv_noti_inte_count.setText("0/80");
        tv_noti_inte_count.setTextColor(getResources().getColor(R.color.text_gray1));
        if (!TextUtils.isEmpty(groupInterfaceStr)) {
            // The placeholder "空" is shown as an empty field so the user does not have to delete
            // it before typing.
            if (groupInterfaceStr.equals("空"))
                et_group_noti_inte_input.setText("");
            else
                et_group_noti_inte_input.setText(groupInterfaceStr);
        }
    }

    private void toShowNotice() {
        setShownTitle(R.string.group_notice_title);
        tv_noti_inte_count.setText("0/100");
        tv_noti_inte_count.setTextColor(getResources().getColor(R.color.text_gray1));
        if (!TextUtils.isEmpty(groupNoticeStr)) {
            if (groupNoticeStr.equals("空"))
                et_group_noti_inte_input.setText("");
            else
                et_group_noti_inte_input.setText(groupNoticeStr);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The counter is gray at 0, green from 1 up to the cap, and red above the cap. For
        // example, 42 characters in notice mode shows "42/100" in green.
        if (notiOrInte.equals("1")) {
            if (s.length() > 0 && s.length() <= 100) {
                tv_noti_inte_count.setText(s.length() + "/100");
                tv_noti_inte_count.setTextColor(getResources().getColor(R.color.green_white));
            } else if (s.length() == 0) {
                tv_noti_inte_count.setText(s.length() + "/100");
                tv_noti_inte_count.setTextColor(getResources().getColor(R.color.text_gray1));
            } else {
                tv_noti_inte_count.setText(s.length() + "/100");
                tv_noti_inte_count.setTextColor(getResources().getColor(R.color.btn_red));
            }
        } else {
            if (s.length() > 0 && s.length() <= 80) {
                tv_noti_inte_count.setText(s.length() + "/80");
                tv_noti_inte_count.setTextColor(getResources().getColor(R.color.green_white));
            } else if (s.length() == 0) {
                tv_noti_inte_count.setText(s.length() + "/80");
                tv_noti_inte_count.setTextColor(getResources().getColor(R.color.text_gray1));
            } else {
                tv_noti_inte_count.setText(s.length() + "/80");
                tv_noti_inte_count.setTextColor(getResources().getColor(R.color.btn_red));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right) {
            if (notiOrInte.equals("1")) {
                // Lengths are measured after trimming, so "  hi  " returns "hi".
                if (et_group_noti_inte_input.getText().toString().trim().length() > 0
                        && et_group_noti_inte_input.getText().toString().trim().length() <= 100) {
                    Intent intent = new Intent();
                    intent.putExtra("groupNotice", et_group_noti_inte_input.getText().toString().trim());
                    setResult(-1, intent);

                    GroupNoticeInterfaceActivity.this.finish();
                } else if (et_group_noti_inte_input.getText().toString().trim().length() > 100) {
                    Toast.makeText(GroupNoticeInterfaceActivity.this, getString(R.string.group_noti_fast_more), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("groupNotice", et_group_noti_inte_input.getText().toString().trim());
                    setResult(-1, intent);

                    GroupNoticeInterfaceActivity.this.finish();
                }
            } else {
                if (et_group_noti_inte_input.getText().toString().trim().length() > 0
                        && et_group_noti_inte_input.getText().toString().trim().length() <= 80) {
                    Intent intent = new Intent();
                    intent.putExtra("groupInterface", et_group_noti_inte_input.getText().toString().trim());
                    setResult(-1, intent);

                    GroupNoticeInterfaceActivity.this.finish();
                } else if (et_group_noti_inte_input.getText().toString().trim().length() > 80) {
                    // The toast leaves the screen open so the user can shorten the text.
                    Toast.makeText(GroupNoticeInterfaceActivity.this, getString(R.string.group_inter_fast_more), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("groupInterface", et_group_noti_inte_input.getText().toString().trim());
                    setResult(-1, intent);

                    GroupNoticeInterfaceActivity.this.finish();
                }
            }
        }
    }
}
