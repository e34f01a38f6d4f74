/*
 * Wraps a shared medical-record case as an IM custom-element message. A ShareCaseRequestDto is
 * serialized to JSON on send and parsed back from element 0 on display. The rendered card shows
 * the patient name and has two tappable text views, patient info and report, each bound to its own
 * chat function code. A tap goes through clickShareCaseMessage, which first fills a missing ID
 * card and cellphone through an HTTP user-info lookup keyed by herenId, then forwards the DTO to
 * the application-wide chat listener.
 */
package com.garnetia.imsdk.model.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetia.imsdk.MBIMChatListener;
import com.garnetia.imsdk.MBIMListener;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.config.EnumDefineConfig;
import com.garnetia.imsdk.model.outrefer.ShareCaseRequestDto;
import com.garnetia.imsdk.service.CommonHttpService;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 共享病历消息
 */
public class ShareCaseMessage extends Message {

    private String TAG = getClass().getSimpleName();
    private String data;
    private String desc;

    /**
     * Every DTO field goes under a fixed JSON key that parse reads back by the same name. msgType
     * is the ordinal of TIMElem_ShareCase, so reordering that enum changes the tag.
     */
    public ShareCaseMessage(ShareCaseRequestDto dto) {
        this.message = new TIMMessage();
        JSONObject json = new JSONObject();
        String result="";
        try {
            json.put("msgType", EnumDefineConfig.TIMElemType.TIMElem_ShareCase.ordinal());
            json.put("patientName", dto.getPatientName());
            json.put("idCard", dto.getIdCard());
            json.put("patientId", dto.getPatientId());
            json.put("herenId", dto.getHerenId());
            json.put("visitId", dto.getVisitId());
            json.put("cellphone", dto.getCellphone());
            json.put("extras", dto.getExtras());
            result = json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "generate json error");
        }
        // If JSON building fails, the payload is the empty string's bytes. parse later rejects
        // these as malformed, leaving the card with no name and no click handlers.
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(result.getBytes());
        elem.setDesc("ShareCaseMessage");
        this.message.addElement(elem);
    }

    public ShareCaseMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void save() {

    }

    /**
     * Absent keys become empty strings. extras is read as a nested object and is left unset if it
     * is not one. Only unparsable top-level JSON returns null.
     */
    private ShareCaseRequestDto parse(String sharecaseString){
        ShareCaseRequestDto dto=new ShareCaseRequestDto();

        try {
            JSONObject jsonObj = new JSONObject(sharecaseString);
            dto.setPatientName(jsonObj.has("patientName") ? jsonObj.getString("patientName"): "");
            dto.setIdCard(jsonObj.has("idCard") ? jsonObj.getString("idCard"): "");
            dto.setPatientId(jsonObj.has("patientId") ? jsonObj.getString("patientId"): "");
            dto.setHerenId(jsonObj.has("herenId") ? jsonObj.getString("herenId"): "");
            dto.setVisitId(jsonObj.has("visitId") ? jsonObj.getString("visitId"): "");
            dto.setCellphone(jsonObj.has("cellphone") ? jsonObj.getString("cellphone"): "");
            if (jsonObj.has("extras")) {
                try {
                    dto.setExtras(jsonObj.getJSONObject("extras"));
                } catch (Exception e) {

                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "parse json error");
            dto=null;
        }
        return dto;
    }

    private void setShareCaseEvent(View view, final ShareCaseRequestDto dto, final Context context, final EnumDefineConfig.MBIMChatFunction buttonType) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShareCaseMessage(dto, context, buttonType);
            }
        });
    }

    /**
     * An empty ID card triggers the user-info lookup, and a non-empty one goes straight to the
     * listener. Every path ends in exactly one sendClickRequestByShareCaseMessage call; on the
     * lookup path it happens only after the HTTP callback arrives.
     */
    public void clickShareCaseMessage(final ShareCaseRequestDto mDto, final Context context, final EnumDefineConfig.MBIMChatFunction buttonType) {
        if (TextUtils.isEmpty(mDto.getIdCard())) {
            Map<String, Object> map = new HashMap<>();
            map.put("herenId", mDto == null ? "" : mDto.getHerenId());
            CommonHttpService.getInstance().getUserInfo(map, new JSONObjectListener() {
                @Override
                public void onError(Call call, Exception e) {
                    // On a network error only the ID card is cleared, and the cellphone from the
                    // payload stays in place.
                    mDto.setIdCard("");
                    sendClickRequestByShareCaseMessage(mDto, context, buttonType);
                }

                @Override
                public void onResponse(com.alibaba.fastjson.JSONObject json) {
                    // Only the string 0 counts as success, and the data object's idCard and
                    // cellphone then overwrite the DTO. Any other code clears both fields to empty
                    // strings before the listener is called.
                    if ("0".equals(json.getString("code"))) {
                        com.alibaba.fastjson.JSONObject result = json.getJSONObject("data");
                        String idCard = result.getString("idCard");
                        mDto.setIdCard(idCard);
                        String cellphone = result.getString("cellphone");
                        mDto.setCellphone(cellphone);
                    } else {
                        mDto.setIdCard("");
                        mDto.setCellphone("");
                    }
                    sendClickRequestByShareCaseMessage(mDto, context, buttonType);
                }
            });
        } else {
            sendClickRequestByShareCaseMessage(mDto, context, buttonType);
        }
    }

    /**
     * Does nothing when no chat listener is registered. Its result callbacks are empty, so the
     * outcome of the host's handling is not observed here.
     */
    public void sendClickRequestByShareCaseMessage(ShareCaseRequestDto dto, Context context, EnumDefineConfig.MBIMChatFunction buttonType) {
        MBIMChatListener listener = IMApplication.getInstance().getListener();
        if (listener != null) {
            listener.onClick(context, buttonType, dto, new MBIMListener<Map>() {
                @Override
                public void OnSuccess(Map stringObjectMap) {

                }

                @Override
                public void OnFailed(int errorCode, String message) {

                }
            });
        }
    }

    @Override
    public void showMessage(ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        View messageView = LayoutInflater.from(context).inflate(R.layout.item_sharecase_message, null);

        // Parsed before the bubble is built, and element 0 is assumed to be a TIMCustomElem.
        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
        ShareCaseRequestDto dto=null;
        try {
            dto=parse(new String(elem.getData(),"UTF-8"));
        } catch (IOException e){
            Log.e(TAG, "parse json error");
        }
        if(dto!=null) {
            ((TextView) messageView.findViewById(R.id.tv_chat_from_share_case_patientName)).setText(dto.getPatientName());
        }

        RelativeLayout infoLayout = new RelativeLayout(IMApplication.getContext());
        infoLayout.setBackgroundResource(isSelf() ? R.drawable.bg_bubble_custom_msg_myself : R.drawable.bg_bubble_custom_msg_other);
        infoLayout.addView(messageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        getBubbleView(viewHolder).addView(infoLayout);

        showStatus(viewHolder);

        TextView patientInfo = (TextView) messageView.findViewById(R.id.tv_chat_from_share_case_patientInfo);
        TextView patientReport = (TextView) messageView.findViewById(R.id.tv_chat_from_share_case_report);

        // Both views get the same DTO object, so an ID card fetched after one tap is kept and
        // reused by the other button. With no DTO, neither view is clickable.
        if (dto != null) {
            setShareCaseEvent(patientInfo, dto, context, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_INFO);
            setShareCaseEvent(patientReport, dto, context, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_REPORT);
        }
    }

    /**
     * 获取展示的消息内容
     */
    @Override
    public String getSummary(Context context) {
        return "[共享病历]";
    }
}
