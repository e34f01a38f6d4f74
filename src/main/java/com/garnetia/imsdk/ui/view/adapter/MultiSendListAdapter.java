/*
 * Shows sent multi-send messages as rows with the send time, some receiver names, the receiver
 * count and the message body. IMBaseAdapter calls convert for each item, and null items are left
 * unbound, keeping whatever the recycled row showed.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.app.Activity;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.multisend.MultiSendInfo;
import com.garnetia.imsdk.ui.base.IMBaseAdapter;
import com.garnetia.imsdk.ui.base.ViewHolder;

import java.util.List;

//群发消息列表适配器
public class MultiSendListAdapter extends IMBaseAdapter<MultiSendInfo>{
    private final String TAG = "MultiSendListAdapter";

    public MultiSendListAdapter(List<MultiSendInfo> gridMultiMessages, Activity mContext) {
        super(mContext,gridMultiMessages,R.layout.item_mutil_send_message);
        // mContext is set to the activity again after super, and the receiver-count string
        // resource is read from it later.
        this.mContext = mContext;
    }

    private void setViewHolderData(ViewHolder holder, MultiSendInfo multiSendInfo){
        holder.setText(R.id.sendTime, multiSendInfo.getTimeString());
        //显示接收者（部分）姓名
        holder.setText(R.id.tv_receiver, multiSendInfo.getToNames());
        int toNameNum = multiSendInfo.getToNameNum();
        //接收者人数
        holder.setText(R.id.tv_receiver_num, String.format(mContext.getResources().getString(R.string.multi_send_receive_num), String.valueOf(toNameNum)));

        holder.setText(R.id.et_send_content, multiSendInfo.getMsgBody());
    }

    @Override
    public void convert(ViewHolder holder, final MultiSendInfo multiSendInfo) {
        // The null check skips binding so setViewHolderData never reads fields from a missing
        // item.
        if (multiSendInfo != null) {
            setViewHolderData(holder, multiSendInfo);
        }
    }

}
