/*
 * Lets the user choose whether the new group is private or public, then opens the naming screen
 * with the choice as the "groupType" extra and closes itself. There is no data to load, so
 * processDatas is empty.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.util.manager.ActivityPageManager;

/**
 * 选择群聊类型页
 */
public class GroupCreateSelectActivity extends IMBaseActivity implements View.OnClickListener{

    private RelativeLayout rl_group_select_private;
    private RelativeLayout rl_group_select_public;

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_group_create_select);
        setShownTitle(R.string.group_select_sort);
        setRightTextVisibility(false);
    }

    @Override
    protected void addOnListener() {
        rl_group_select_private.setOnClickListener(this);
        rl_group_select_public.setOnClickListener(this);
    }

    @Override
    protected void findId() {
        rl_group_select_private=findViewById(R.id.rl_group_select_private);
        rl_group_select_public=findViewById(R.id.rl_group_select_public);
    }

    @Override
    protected void processDatas() {

    }

    @Override
    public void onClick(View v) {

        if (v.getId()==R.id.rl_group_select_private){
            Intent intent=new Intent(this,GroupCreateNameActivity.class);
            // These exact strings travel on through the naming screen; GroupCreateSuccessActivity
            // compares against "Private" to hide the join-method row.
            intent.putExtra("groupType","Private");
            startActivity(intent);

            // Finishing drops this screen from the back stack, so going back from the naming
            // screen skips the type choice.
            finish();
        }

        if (v.getId()==R.id.rl_group_select_public){
            Intent intent=new Intent(this,GroupCreateNameActivity.class);
            intent.putExtra("groupType","Public");
            startActivity(intent);

            finish();
        }

    }
}
