/*
 * Drives message forwarding around the contact chooser. The chat screen copies the message into
 * ForwardMessageHandler and opens ForwardContactsActivity for a result. The chooser sends the
 * message and reports back through answerChooser. The chat screen then shows a success or failure
 * notice that hides itself after two seconds. The intent extras "forward" and "errorMsg" link
 * answer to onForwardActivityResult.
 */
package com.garnetia.imsdk.presentation.conversation;

import android.content.Intent;
import android.os.Handler;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.activity.ChatActivity;
import com.garnetia.imsdk.ui.view.activity.forward.ForwardContactsActivity;
import com.garnetia.imsdk.util.ForwardMessage.ForwardMessageHandler;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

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
        // The no-argument Handler binds to the calling thread's looper, so this must run on a
        // thread that has one, such as the main thread; the delay is 2000 ms.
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
     * 选择联系人或群聊的页面转发消息的回调：发完后结果交回聊天页面并关闭
     */
    public static <T> TIMValueCallBack<T> answerChooser(final IMBaseActivity chooser) {
        // Both outcomes close the chooser; on error the SDK's message text is passed back as
        // errorMsg.
        return new TIMValueCallBack<T>() {
            @Override
            public void onError(int i, String s) {
                answer(chooser, false, s);
            }

            @Override
            public void onSuccess(T result) {
                answer(chooser, true, null);
            }
        };
    }

    /**
     * Cancels the loading dialog shown when the contact was tapped. It then sets
     * FORWARD_RESULT_CODE, which the activities check for, and closes the chooser.
     */
    private static void answer(IMBaseActivity chooser, boolean forwarded, String errorMsg) {
        chooser.cancelLoadingDialog();
        Intent intent = new Intent();
        intent.putExtra("forward", forwarded);
        intent.putExtra("errorMsg", errorMsg);
        chooser.setResult(FORWARD_RESULT_CODE, intent);
        chooser.finish();
    }

    public void gotoSelectContactsActivity(ChatActivity activity, TIMMessage message) {
        // A new TIMMessage filled by copyFrom is stored for the chooser to send, rather than the
        // instance shown in chat.
        TIMMessage message1=new TIMMessage();
        message1.copyFrom(message);
        ForwardMessageHandler.getInstance().setTimMessage(message1);
        Intent intent=new Intent(activity, ForwardContactsActivity.class);
        activity.startActivityForResult(intent,FORWARD_REQUEST_CODE);
    }

    /**
     * A null intent shows no notice. Otherwise the "forward" extra picks the success or failure
     * string, and either notice is hidden after the delay.
     */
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
