/*
 * Wraps a referral as an IM custom-element message. One constructor serializes a
 * ReferenceRequestDto into a JSON payload, and the other wraps a received TIMMessage. On display,
 * the payload of element 0 is decoded as UTF-8 and parsed back into a DTO, whose patient name
 * fills the inflated referral layout inside a bubble chosen by the sender side. Tapping the card
 * passes the parsed DTO, which may be null, to the application-wide chat listener with the
 * referral function code, and the listener's result callbacks do nothing.
 */
package com.garnetia.imsdk.model.message;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetia.imsdk.MBIMChatListener;
import com.garnetia.imsdk.MBIMListener;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.config.EnumDefineConfig;
import com.garnetia.imsdk.model.outrefer.ReferenceRequestDto;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转诊消息
 */
public class ReferenceMessage extends Message {

    private String TAG = getClass().getSimpleName();
    private String data;
    private String desc;

    /**
     * The payload stores msgType as the ordinal of TIMElem_Referral, so the numeric tag changes if
     * that enum's constants are reordered. The DTO's herenId is written under the key patientId.
     */
    public ReferenceMessage(ReferenceRequestDto dto) {
        this.message = new TIMMessage();
        JSONObject json = new JSONObject();
        String result="";
        try {
            json.put("msgType", EnumDefineConfig.TIMElemType.TIMElem_Referral.ordinal());
            json.put("patientName", dto.getName());
            json.put("patientId", dto.getHerenId());
            result = json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "generate json error");
        }
        // If building the JSON fails, result stays the empty string, so the element is still added
        // with a zero-length payload.
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(result.getBytes());
        this.message.addElement(elem);
    }

    public ReferenceMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void save() {

    }

    /**
     * Missing keys become empty strings rather than failing, and only malformed JSON makes it
     * return null. The value under patientId goes to setPatientId, so after a round trip the
     * sender's herenId ends up there.
     */
    public ReferenceRequestDto parse(String referradString){
        ReferenceRequestDto dto=new ReferenceRequestDto();

        try {
            JSONObject jsonObj = new JSONObject(referradString);
            dto.setName(jsonObj.has("patientName") ? jsonObj.getString("patientName"): "");
            dto.setPatientId(jsonObj.has("patientId") ? jsonObj.getString("patientId"): "");
        } catch (JSONException e) {
            Log.e(TAG, "parse json error");
            dto=null;
        }
        return dto;
    }

    @Override
    public void showMessage(ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        final Context m_Context=context;
        View messageView = LayoutInflater.from(context).inflate(R.layout.item_reference_message, null);

        LinearLayout warpLayout;
        warpLayout = (LinearLayout)messageView.findViewById(R.id.chat_from_warp_view);

        RelativeLayout infoLayout = new RelativeLayout(IMApplication.getContext());
        infoLayout.setBackgroundResource(isSelf() ? R.drawable.bg_bubble_custom_msg_myself : R.drawable.bg_bubble_custom_msg_other);
        infoLayout.addView(messageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        getBubbleView(viewHolder).addView(infoLayout);

        showStatus(viewHolder);

        // Element 0 is assumed to be a TIMCustomElem. The UTF-8 decode only throws for an
        // unsupported charset, so dto is null mainly when parse rejects the text.
        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
        ReferenceRequestDto dto=null;
        try {
            dto=parse(new String(elem.getData(),"UTF-8"));
        } catch (IOException e){
            Log.e(TAG, "parse json error");
        }
        // Without a parsed DTO the name view keeps the layout's default text, but the click
        // handler below is still attached.
        if(dto!=null) {
            ((TextView) messageView.findViewById(R.id.tv_chat_from_referral_patientName)).setText(dto.getName());
        }
        // Copied into a final local so the anonymous listener can capture it; m_Context likewise
        // keeps the context passed at bind time for use when the card is tapped.
        final ReferenceRequestDto mDto=dto;
        warpLayout.setOnClickListener(new View.OnClickListener() {//跳转到详情
            @Override
            public void onClick(View v) {
                MBIMChatListener listener = IMApplication.getInstance().getListener();
                if (listener != null) {
                    listener.onClick(m_Context, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_REFER_MESSAGE, mDto, new MBIMListener<Map>() {
                        @Override
                        public void OnSuccess(Map stringObjectMap) {

                        }
                        @Override
                        public void OnFailed(int errorCode, String message) {

                        }
                    });
                }
            }
        });
    }

    /**
     * 获取展示的消息内容
     */
    @Override
    public String getSummary(Context context) {
        return "[转诊]";
    }
}
