/*
 * Sends one message to a list of recipients through MultiSendService and reports the result to a
 * MultiChatView as a text string. The request map carries the sender id, sender name, recipient
 * list and message body. The view gets the success text only when the response code is "0". Any
 * other code, or a transport error, gives it the failure text.
 */
package com.garnetia.imsdk.presentation.multisend;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.model.multisend.MultiSend;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.service.MultiSendService;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * @Description 群发消息发送的
 */

public class MultiChatPresenter {

    private MultiChatView view;

    public MultiChatPresenter(MultiChatView view) {
        this.view = view;
    }

    public void createMultiSendMsg(String from, String fromName, List<MultiSend> to, String msgBody) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("from", from);
        params.put("fromName", fromName);
        params.put("to", to);
        params.put("msgBody", msgBody);

        MultiSendService.getInstance().createMultiSendMsg(params, new JSONObjectListener() {

            @Override
            public void onError(Call call, Exception e) {
                view.showMultiView("群发失败");
            }

            @Override
            public void onResponse(JSONObject response) {
                if (response.getString("code").equals("0")) {
                    view.showMultiView("群发成功");
                } else {
                    view.showMultiView("群发失败");
                }
            }
        });
    }
}
