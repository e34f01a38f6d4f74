/*
 * Composes one text message for a list of MultiSend recipients received in the intent extra
 * "multiSendUser". On start it shows the recipient count and a joined list of their display names.
 * Text changes switch the send button's listener and the input background on or off. A click
 * passes the sender account, display name, recipients and trimmed text to MultiChatPresenter. The
 * presenter answers through showMultiView, which closes the page on the success string and shows a
 * toast for anything else.
 */
package com.garnetia.imsdk.ui.view.activity.multisend;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.multisend.MultiSend;
import com.garnetia.imsdk.presentation.multisend.MultiChatPresenter;
import com.garnetia.imsdk.presentation.multisend.MultiChatView;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.util.manager.ActivityPageManager;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;

import java.util.List;

public class MultiChatActivity extends IMBaseActivity implements TextWatcher, View.OnClickListener, MultiChatView {

    private TextView btn_multi_send;
    private EditText multi_input;
    private TextView tv_receiver_num,tv_receiver;
    /**
     * Deserialized from the intent in processDatas; showReceiverName skips its work when this is
     * null.
     */
    private List<MultiSend> multiSendUser;
    private MultiChatPresenter presenter;

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.mutil_send_input);
        setShownTitle(R.string.multi_send);
        setRightTextVisibility(false);
        setRightImageVisibility(false);
    }

    @Override
    protected void processDatas() {

        // The presenter gets this activity as its MultiChatView, so showMultiView is its way back.
        presenter = new MultiChatPresenter(this);
        multiSendUser = (List<MultiSend>) getIntent().getSerializableExtra("multiSendUser");
        showReceiverName();
    }

    @Override
    protected void findId() {
        btn_multi_send = (TextView) findViewById(R.id.btn_multi_send);
        multi_input = (EditText) findViewById(R.id.multi_input);
        tv_receiver_num = (TextView) findViewById(R.id.tv_receiver_num);
        tv_receiver = (TextView) findViewById(R.id.tv_receiver);
    }

    private void showReceiverName(){
        if(multiSendUser!=null){
            // The count is passed as a String into the resource format, e.g. three recipients give
            // the format filled with "3".
            tv_receiver_num.setText(String.format(getString(R.string.multi_send_receive_num),String.valueOf(multiSendUser.size())));
            String names="";
            // Joins names with a full-width comma between them and none after the last, e.g. A, B,
            // C become "A，B，C". An empty list leaves the name text empty.
            for(int i=0;i<multiSendUser.size();i++){
                if(i<multiSendUser.size()-1){
                    names+=multiSendUser.get(i).getDisplayName()+"，";
                }else{
                    names+=multiSendUser.get(i).getDisplayName();
                }
            }
            tv_receiver.setText(names);
        }
    }

    @Override
    protected void addOnListener() {
        // The button is clickable before anything is typed; onClick then sends nothing because the
        // trimmed text is empty.
        btn_multi_send.setOnClickListener(this);
        multi_input.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Length counts spaces, so whitespace-only input enables the button, but onClick trims it
        // and sends nothing.
        if(s.length()>0){
            btn_multi_send.setOnClickListener(this);
            multi_input.setBackgroundResource(R.drawable.multi_send_bg_inputbox);
        }else{
            btn_multi_send.setOnClickListener(null);
            multi_input.setBackgroundResource(R.drawable.multi_send_bg_inputbox_gray);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_multi_send){
            // An empty recipient list stops the send with a toast before the input is checked.
            if (multiSendUser.size() == 0) {
                Toast.makeText(this, "群发人员不能为空", Toast.LENGTH_SHORT).show();
            } else if (!TextUtils.isEmpty(multi_input.getText().toString().trim())) {
                //发送者账号、显示名、群发内容
                String userId = AccountManager.TencentToHerenAccount(UserInfo.getInstance().getId());
                // hxID carries the display name, which the presenter receives as the sender's
                // shown name.
                String hxID = UserInfo.getInstance().getDisplayName();
                String content = multi_input.getText().toString().trim();
                // Trimmed content is sent; the page stays open until the presenter reports back
                // through showMultiView.
                presenter.createMultiSendMsg(userId,hxID,multiSendUser,content);

            }
        }

    }

    @Override
    public void showMultiView(String isSuccess) {
        //群发成功，返回到群发界面
        if("群发成功".equals(isSuccess)){
            finish();
        }else{
			Toast.makeText(MultiChatActivity.this, isSuccess, Toast.LENGTH_SHORT).show();
        }
    }
}
