/*
 * Collects a name for a new group and forwards it, with the group type received from the previous
 * screen, to the screen that creates the group. A length filter set in processDatas caps typing at
 * ten characters. afterTextChanged keeps a coloured "n/10" counter and the clear icon in step with
 * the text. The right-hand title button runs toNext, which checks the trimmed length again before
 * moving on. A name is accepted only when it is two to ten characters long after trimming.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.util.manager.ActivityPageManager;
import com.garnetia.imsdk.util.ui.ClearEditTextUtil;

/**
 * 创建群聊起名页
 *
 */
public class GroupCreateNameActivity extends IMBaseActivity implements TextWatcher,View.OnClickListener{

    private EditText group_create_name_input;

    private ImageView group_create_name_clear;

    private TextView group_create_name_count;

    /**
     * Read in processDatas from the "groupType" extra and passed on untouched to the next screen.
     */
    private String groupType=null;

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_group_create_name);
        setShownTitle(R.string.group_name_title);
        setRightText(R.string.group_name_next);
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void addOnListener() {
        tv_right.setOnClickListener(this);
        group_create_name_clear.setOnClickListener(this);

        group_create_name_input.addTextChangedListener(this);
    }

    @Override
    protected void findId() {
        group_create_name_input=findViewById(R.id.group_create_name_input);
        group_create_name_clear=findViewById(R.id.group_create_name_clear);
        group_create_name_count=findViewById(R.id.group_create_name_count);
    }

    @Override
    protected void processDatas() {
        groupType=getIntent().getStringExtra("groupType");
        // Caps the raw input at 10 characters, so typing alone cannot push the counter past 10/10.
        group_create_name_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The counter colour follows the raw, untrimmed length: 1 character shows red, 2 to 10
        // show green. An empty field shows gray "0/10" and hides the clear icon. Example: "ab"
        // gives "2/10" in green.
        if (s.length()>0){
            group_create_name_clear.setVisibility(View.VISIBLE);
            if (s.length()>1 && s.length()<=10){
                group_create_name_count.setText(s.length()+"/10");
                group_create_name_count.setTextColor(getResources().getColor(R.color.green_white));
            }else {
                group_create_name_count.setText(s.length()+"/10");
                group_create_name_count.setTextColor(getResources().getColor(R.color.btn_red));
            }
        }else {
            group_create_name_count.setText("0/10");
            group_create_name_count.setTextColor(getResources().getColor(R.color.text_gray1));
            group_create_name_clear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.tv_right){
            toNext();
        }

        if (v.getId()==R.id.group_create_name_clear){
            // Resets the counter to its empty state before the helper clears the input.
            group_create_name_count.setText("0/10");
            group_create_name_count.setTextColor(getResources().getColor(R.color.text_gray1));
            ClearEditTextUtil.clearAccountInfo(group_create_name_clear,group_create_name_input);
        }

    }

    /**
     * 下一个页面
     */
    private void toNext(){

        // Validation uses the trimmed text, unlike the counter. For example, " a " shows "3/10" in
        // green but trims to length 1 and gets the too-short message. Lengths 2 to 10 move on,
        // while 0 and more than 10 each get their own message.
        if (group_create_name_input.getText().toString().trim().length()>0 && group_create_name_input.getText().toString().trim().length()<=1){
            Toast.makeText(this,getString(R.string.group_name_error),Toast.LENGTH_SHORT).show();
        }else if (group_create_name_input.getText().toString().trim().length()>1 && group_create_name_input.getText().toString().trim().length()<=10){
            Intent intent=new Intent(this,GroupCreateSuccessActivity.class);
            intent.putExtra("groupType",groupType);
            intent.putExtra("groupName",group_create_name_input.getText().toString().trim());
            startActivity(intent);

            // Closing after starting the next screen keeps this one off the back stack, so backing
            // out of the next screen does not return here.
            finish();
        }else if (group_create_name_input.getText().toString().trim().length()>10){
            Toast.makeText(this,getString(R.string.group_name_error_more),Toast.LENGTH_SHORT).show();
        }else if (group_create_name_input.getText().toString().trim().length()==0){
            Toast.makeText(this,getString(R.string.group_name_error_null),Toast.LENGTH_SHORT).show();
        }

    }
}
