/*
 * Builds the summary of a relationship-chain system message; it renders no bubble, and only the
 * friend-request subtype produces text.
 */
package com.garnetia.imsdk.model.message;

import android.content.Context;
import android.text.TextUtils;

import com.garnetia.imsdk.ui.base.ViewHolder;
import com.tencent.TIMMessage;
import com.tencent.TIMSNSChangeInfo;
import com.tencent.TIMSNSSystemElem;
import com.tencent.TIMSNSSystemType;

import java.util.List;

/**
 * 关系链提示语消息
 */
public class SNSTipMessage extends Message {
    private TIMSNSSystemElem snsSystemElem;

    public SNSTipMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void save() {

    }

    @Override
    public void showMessage(ViewHolder viewHolder, Context context) {

    }

    /**
     * 获取展示的消息内容
     */
    @Override
    public String getSummary(Context context) {
        // Element 0 is cast to the system element. A wrong type, an empty change list or any other
        // exception is printed and falls through to the empty string. Example: a request whose
        // first change has an empty nickname and identifier u1 gives u1请求加为好友.
        snsSystemElem = new TIMSNSSystemElem();
        try {
            snsSystemElem = (TIMSNSSystemElem) message.getElement(0);
            List<TIMSNSChangeInfo> infos = snsSystemElem.getChangeInfoList();
            TIMSNSSystemType type = snsSystemElem.getSubType();
            switch (type) {
                case TIM_SNS_SYSTEM_ADD_FRIEND_REQ: {//好友请求
                    return !TextUtils.isEmpty(infos.get(0).getNickName()) ? infos.get(0).getNickName() + "请求加为好友" :  infos.get(0).getIdentifier() + "请求加为好友";
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
