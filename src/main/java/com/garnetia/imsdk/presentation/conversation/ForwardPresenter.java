package com.garnetia.imsdk.presentation.conversation;

import android.content.Intent;
import android.os.Handler;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.activity.ChatActivity;
import com.garnetia.imsdk.ui.view.activity.forward.ForwardContactsActivity;
import com.garnetia.imsdk.util.ForwardMessage.ForwardMessageHandler;
import com.tencent.TIMMessage;

/**
 * Presenter层----转发
 */

public class ForwardPresenter {

    public static final int  FORWARD_REQUEST_CODE=31;
    public static final int  FORWARD_RESULT_CODE=47;

    /**
     * 隐藏提示信息
     */
    private void hideNoticeMessageLater(final IMBaseActivity context) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (context != null) {
                    context.hideNoticeMessage();
                }
            }
        }, 2000);
    }

    /**
     * 选择联系人或群聊的页面发完转发的消息后，结果交回聊天页面并关闭
     */
    public static void answerChooser(IMBaseActivity chooser, boolean forwarded, String errorMsg) {
        chooser.cancelLoadingDialog();
        Intent intent = new Intent();
        intent.putExtra("forward", forwarded);
        intent.putExtra("errorMsg", errorMsg);
        chooser.setResult(FORWARD_RESULT_CODE, intent);
        chooser.finish();
    }

    public void gotoSelectContactsActivity(ChatActivity activity, TIMMessage message) {
        TIMMessage message1=new TIMMessage();
        message1.copyFrom(message);
        ForwardMessageHandler.getInstance().setTimMessage(message1);
        Intent intent=new Intent(activity, ForwardContactsActivity.class);
        activity.startActivityForResult(intent,FORWARD_REQUEST_CODE);
    }

    public void onForwardActivityResult(Intent intent,IMBaseActivity baseActivity){
        if(intent!=null){
            boolean isForwarded=intent.getBooleanExtra("forward",false);
            if(isForwarded){
                baseActivity.setNoticeMessage(baseActivity.getResources().getString(R.string.forward_sucess));
                hideNoticeMessageLater(baseActivity);
            }else{
              String errorMsg=  intent.getStringExtra("errorMsg");
                baseActivity.setNoticeMessage(baseActivity.getResources().getString(R.string.forward_failed));
                hideNoticeMessageLater(baseActivity);
            }
        }
    }
}
