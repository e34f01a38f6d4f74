/*
 * Turns a server JSON response of chat history into UI Message objects for a group conversation.
 * setHistoryJsonObject must be called first; parseHistoryMessage then reads the response, builds a
 * TIMMessage per entry from its sender and first body element, and converts it through
 * MessageFactory. Each message is filled in with self flag, timestamp, "has time" value and
 * participant profile. Messages go into a list shared with the held HistoryMessage. Image messages
 * are also gathered and handed to the PhotoViewInfo singleton, and the caller is told of success
 * or empty data through HistoryParserListener.
 */
package com.garnetia.imsdk.util.manager;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.base.UserProfile;
import com.garnetia.imsdk.model.conversation.Participant;
import com.garnetia.imsdk.model.message.ImageMessage;
import com.garnetia.imsdk.model.message.Message;
import com.garnetia.imsdk.model.message.MessageFactory;
import com.garnetia.imsdk.service.bean.HistoryMessage;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.ui.photoview.PhotoViewInfo;
import com.garnetia.imsdk.util.TimeUtil;
import com.garnetia.imsdk.util.system.ToastUtil;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HistoryMessageManager {
    private HistoryMessage historyMessage = new HistoryMessage();
    /**
     * Raw TIMMessages of image entries, kept in step with messageArrayList for the photo viewer.
     */
    private List<TIMMessage> historyImgList;
    /**
     * The same list object HistoryMessage returns, so every add or clear here changes what the
     * returned HistoryMessage holds.
     */
    private ArrayList<Message> messageArrayList = historyMessage.getMessageArrayList();
    private JSONObject historyJsonObject;
    private Context context;


    public HistoryMessageManager(Context context) {
        this.context = context;
        historyImgList = new ArrayList<>();
    }

    public ArrayList<Message> getMessageArrayList() {
        return messageArrayList;
    }

    public void setHistoryJsonObject(JSONObject historyJsonObject) {
        this.historyJsonObject = historyJsonObject;
    }

    /**
     * parseHistoryMessage dereferences historyJsonObject directly, so it must be set beforehand.
     * With isClear false, new entries are added to the messages already held.
     */
    public HistoryMessage parseHistoryMessage(boolean isClear, final HistoryParserListener listener) {
        if (isClear) {
            messageArrayList.clear();
            historyImgList.clear();
        }

        Log.d("chatHistory", "chatHistory=" + historyJsonObject.toJSONString());

        // The total is stored before the code check, so it is set even for error responses;
        // getIntValue gives 0 when the field is missing.
        int totleCount = historyJsonObject.getIntValue("total");
        historyMessage.setTotalSize(totleCount);
        // Any code other than "0" shows the server's message as a toast and calls neither listener
        // method.
        if ("0".equals(historyJsonObject.getString("code"))) {
            JSONArray messageArray = historyJsonObject.getJSONArray("data");
            // On empty data the lists and PhotoViewInfo are left as they are, apart from any
            // clearing done above.
            if (messageArray == null || messageArray.size() == 0) {
                listener.onNoData();
                return historyMessage;
            }
            int length = messageArray.size();
            for (int i = 0; i < length; i++) {
                TIMMessage tIMMessage = new TIMMessage();
                JSONObject messageJson = messageArray.getJSONObject(i);
                String sender = messageJson.getString("From_Account");
                tIMMessage.setSender(sender);

                JSONArray msgBody = messageJson.getJSONArray("MsgBody");
                // Only the first element of MsgBody becomes part of the message.
                tIMMessage.addElement(getTIMElem(msgBody));

                Message message = MessageFactory.getMessage(tIMMessage);

                message.setSelf(isSelf(sender));
                message.setConversationType(TIMConversationType.Group);
                message.isHistoryMessage = true;

                long time = messageJson.getLong("MsgTimeStamp");
                long timestamp = TimeUtil.timestampFormate(time);
                message.setTimeStamp(timestamp);

                UserProfile userProfile = new UserProfile();
                userProfile.setFaceUrl(messageJson.getString("imageUrl100"));
                // userType is wrapped as a JSON object string under key "A"; a missing field
                // becomes the text null inside it.
                userProfile.setUserType("{\"A\":\"" + messageJson.getString("userType") + "\"}");
                userProfile.setNickName(messageJson.getString("displayName"));
                userProfile.setIdentifier(sender);
                message.setParticipant(loadParticipant(userProfile));

                // hasTime is the next entry's formatted timestamp; the last entry gets none here.
                if (i != length - 1) {

                    JSONObject hasTimeJson = messageArray.getJSONObject(i + 1);
                    long hasTimeValue = hasTimeJson.getLong("MsgTimeStamp");
                    long hasTime = TimeUtil.timestampFormate(hasTimeValue);
                    message.setHasTime(hasTime);

                    //添加到消息列表
                    messageArrayList.add(0, message);
                } else {
                    // 添加到消息列表
                    messageArrayList.add(0, message);
                }

                if (message instanceof ImageMessage) {
                    historyImgList.add(tIMMessage);
                }
            }

            // The whole accumulated image list is passed, not just this batch.
            PhotoViewInfo.getInstance().setHistoryImgList(historyImgList);

            if (messageArrayList.size() > 0) {
                // Index 0 holds the last data entry of this batch, and its hasTime is reset to 0.
                messageArrayList.get(0).setHasTime(0l);
            }
            listener.onSucess();
        } else {
            ToastUtil.showToast(context, historyJsonObject.getString("message"));
        }
        return historyMessage;
    }

    private String getImageUrlJsonStr(JSONArray msgContentJsonObj) {
        String imageJsonStr = "";
        // The first three entries map to original, mid and thumb in that order; later entries are
        // ignored, and a null or empty array gives "".
        if (msgContentJsonObj != null && msgContentJsonObj.size() != 0) {
            JSONObject imageJson = new JSONObject();
            for (int i = 0, size = msgContentJsonObj.size(); i < size; i++) {
                JSONObject jsonObject = msgContentJsonObj.getJSONObject(i);
                String url = jsonObject.getString("URL");
                if (i == 0) {
                    imageJson.put("original", url);
                } else if (i == 1) {
                    imageJson.put("mid", url);
                } else if (i == 2) {
                    imageJson.put("thumb", url);
                }
            }
            if (imageJson.size() != 0) {
                imageJsonStr = imageJson.toJSONString();
            }
        }

        return imageJsonStr;
    }

    private JSONObject getMsgContentJsonObj(JSONObject msgBodyJsonObject) {
        return msgBodyJsonObject.getJSONObject("MsgContent");
    }

    /**
     * 将消息体的第一个元素解析成对应类型的元素
     *
     * @param msgBody 消息
     * @return Elem 返回元素, 消息体为空时返回null
     */
    private TIMElem getTIMElem(JSONArray msgBody) {
        // An empty body yields null; only the first element is read.
        Iterator iterator = msgBody.iterator();
        TIMElem elem = null;
        if (iterator.hasNext()) {
            JSONObject message = (JSONObject) iterator.next();
            String msgType = message.getString("MsgType");
            if ("TIMImageElem".equals(msgType)) {
                TIMImageElem imageElem = new TIMImageElem();
                JSONArray imageInfoArray = getMsgContentJsonObj(message).getJSONArray("ImageInfoArray");
                // The element's path holds the JSON string of URLs rather than a file path.
                imageElem.setPath(getImageUrlJsonStr(imageInfoArray));
                elem = imageElem;
            } else if ("TIMTextElem".equals(msgType)) {
                TIMTextElem textElem = new TIMTextElem();
                JSONObject msgContentJsonObj = message.getJSONObject("MsgContent");
                textElem.setText(msgContentJsonObj.getString("Text"));
                elem = textElem;
            } else {
                // Unknown message types become a text element with a localized placeholder.
                TIMTextElem textElem = new TIMTextElem();
                textElem.setText(context.getResources().getString(R.string.invalid_message_type));
                elem = textElem;
            }
        }
        return elem;
    }

    public int getTotalPage() {
        return historyMessage.getTotalPage();
    }

    public void clearMessage() {
        // Only messages are cleared; the image list stays until a parse with isClear.
        messageArrayList.clear();
    }

    private Participant loadParticipant(UserProfile profile) {
        Participant participant = new Participant();
        // A null profile yields a participant with no fields set that is not marked loaded.
        if (profile != null) {
            participant.setName(profile.getNickName());
            participant.setAvatarUrl(profile.getFaceUrl());
            participant.setType("0");
            participant.setUserType(profile.getUserType());
            participant.setIdentify(profile.getIdentifier());
            participant.setLoaded(true);
        }
        return participant;
    }

    private boolean isSelf(String sender) {
        String id = UserInfo.getInstance().getId();
        // Returns false if either id is null; otherwise both ids are converted through
        // AccountManager.HerenToTecentAccount before being compared.
        return id != null && sender != null && AccountManager.HerenToTecentAccount(id).equals(AccountManager.HerenToTecentAccount(sender));
    }

    public int getHistoryMessageSize() {
        return messageArrayList.size();
    }

    public interface HistoryParserListener {
        void onSucess();

        void onNoData();
    }
}
