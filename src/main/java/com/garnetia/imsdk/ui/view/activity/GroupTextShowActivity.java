/*
 * Shows a group's notice or group text read-only, with a title and a character counter chosen by
 * which extra arrived. A non-empty "groupNotice" extra selects the notice title and a limit of
 * 100; otherwise the interface title and a limit of 80 are used. The "groupText" extra supplies
 * the text shown, and its length fills the counter.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.util.manager.ActivityPageManager;

/**
 * 群通告、群接口界面
 */
public class GroupTextShowActivity extends IMBaseActivity {
    private TextView group_text_show, group_text_show_count;
    private String groupNotice = null, groupText = null;

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_group_text_show);
        setRightTextVisibility(false);
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void findId() {
        group_text_show = (TextView) findViewById(R.id.group_text_show);
        group_text_show_count = (TextView) findViewById(R.id.group_text_show_count);
    }

    @Override
    protected void processDatas() {
        // Either extra may be absent, giving null, which TextUtils.isEmpty treats like an empty
        // string; with no extras the interface title, "0/80" and an empty text result.
        groupNotice = getIntent().getStringExtra("groupNotice");
        groupText = getIntent().getStringExtra("groupText");
        if (!TextUtils.isEmpty(groupNotice)) {// 群通告进入
            setShownTitle(R.string.group_notice_title);
            group_text_show_count.setText("0/100");
        } else {// 群接口进入
            setShownTitle(R.string.group_interface_title);
            group_text_show_count.setText("0/80");
        }

        if (!TextUtils.isEmpty(groupText)) {
            // The placeholder "空" counts as no text: the view is cleared and the counter keeps its
            // zero value. Otherwise a 12-character text shows "12/100" or "12/80" in green.
            if (!groupText.equals("空")){
                group_text_show.setText(groupText);
                if (!TextUtils.isEmpty(groupNotice)) {// 群通告进入
                    group_text_show_count.setText(groupText.length() + "/100");
                    group_text_show_count.setTextColor(getResources().getColor(R.color.green_white));
                } else {// 群接口进入
                    group_text_show_count.setText(groupText.length() + "/80");
                    group_text_show_count.setTextColor(getResources().getColor(R.color.green_white));
                }
            }else {
                group_text_show.setText("");
            }
        }
    }

    @Override
    protected void addOnListener() {

    }
}
