/*
 * A call screen started two ways: launch for an incoming call built from the call data, and start
 * for an outgoing call to an account. Both put the account, call type value, direction and source
 * into the intent. onCreate reads these to show the peer and a state text, and it hides the accept
 * button on outgoing calls. Accepting only changes the text and hides the button, while the
 * hang-up click finishes the screen.
 */
package com.garnetia.imsdk.avchat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.avchat.AVChatProfile;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

/**
 * 音视频通话界面: 来电时可接听或挂断, 去电时显示正在呼叫
 */
public class AVChatActivity extends Activity implements View.OnClickListener {
    /**
     * These extra keys are shared by the two starters and onCreate.
     */
    static final String KEY_ACCOUNT = "account";
    static final String KEY_CALL_TYPE = "callType";
    static final String KEY_INCOMING = "incoming";
    static final String KEY_SOURCE = "source";
    private TextView stateView;
    private Button acceptButton;

    /** 来电 */
    public static void launch(Context context, AVChatData data, int source) {
        Intent intent = new Intent(context, AVChatActivity.class);
        intent.putExtra(KEY_ACCOUNT, data.getAccount());
        // The call type travels as its int value, and onCreate compares it against the VIDEO
        // value.
        intent.putExtra(KEY_CALL_TYPE, data.getChatType().getValue());
        intent.putExtra(KEY_INCOMING, true);
        intent.putExtra(KEY_SOURCE, source);
        // The context may not be an Activity, and starting an activity from such a context
        // requires the new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 呼叫 account, callType 为 AVChatType 的值 */
    public static void start(Activity activity, String account, int callType, int source) {
        Intent intent = new Intent(activity, AVChatActivity.class);
        intent.putExtra(KEY_ACCOUNT, account);
        intent.putExtra(KEY_CALL_TYPE, callType);
        intent.putExtra(KEY_INCOMING, false);
        intent.putExtra(KEY_SOURCE, source);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avchat);
        boolean incoming = getIntent().getBooleanExtra(KEY_INCOMING, false);
        // A missing type defaults to audio; only the VIDEO value selects the video texts.
        boolean video = getIntent().getIntExtra(KEY_CALL_TYPE, AVChatType.AUDIO.getValue()) == AVChatType.VIDEO.getValue();
        ((TextView) findViewById(R.id.tv_avchat_peer)).setText(getIntent().getStringExtra(KEY_ACCOUNT));
        stateView = (TextView) findViewById(R.id.tv_avchat_state);
        acceptButton = (Button) findViewById(R.id.btn_avchat_accept);
        acceptButton.setOnClickListener(this);
        findViewById(R.id.btn_avchat_hangup).setOnClickListener(this);
        if (incoming) {
            stateView.setText(video ? "邀请你视频通话" : "邀请你语音通话");
        } else {
            stateView.setText(video ? "正在发起视频通话" : "正在发起语音通话");
            acceptButton.setVisibility(View.GONE);
        }
        AVChatProfile.getInstance().setAVChatting(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_avchat_accept) {
            stateView.setText("通话中");
            acceptButton.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        AVChatProfile.getInstance().setAVChatting(false);
        super.onDestroy();
    }
}
