/*
 * Builds an IM profile update for one account as an ordered list of tag/value pairs, serializes it
 * with Gson and posts it through CommonHttpService.userProfileSet. The response's ErrorCode
 * decides the outcome: 0 calls OnRegSuccess, while any other code or a transport error calls
 * OnRegFail. Callers use one lazily created shared instance.
 */
package com.garnetia.imsdk.service;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.garnetia.imsdk.service.bean.ProfileWrap;
import com.garnetia.imsdk.service.bean.TagInfo;
import com.garnetia.imsdk.service.register.TIMProfileSettingListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TIMProfileSettingService {
	
	private static TIMProfileSettingService Instance = null;

	public static TIMProfileSettingService getInstance() {
		if (Instance == null) {
			Instance = new TIMProfileSettingService();
		}
		return Instance;
	}

	public void porfileSetting(String account, String faceUrl, String nick,
			String sign, boolean isConfirm,
			TIMProfileSettingListener handler) {
		Gson gson = new Gson();
		// new 昵称 TagInfo
		TagInfo cNickNameInfo = new TagInfo();
		// A null nick or faceUrl becomes an empty string, so every tag in the list always carries
		// a value.
		if (nick == null) {
			cNickNameInfo.setValue("");
		} else {
			cNickNameInfo.setValue(nick);
		}
		cNickNameInfo.setTag("Tag_Profile_IM_Nick");
		
		// new 头像链接 TagInfo
		TagInfo cFaceUrlInfo = new TagInfo();
		if (faceUrl == null) {
			cFaceUrlInfo.setValue("");
		} else {
			cFaceUrlInfo.setValue(faceUrl);
		}
		cFaceUrlInfo.setTag("Tag_Profile_IM_Image");
		
		//new 是否需要验证 TagInfo
		TagInfo cAllowTypeUrlInfo = new TagInfo();
		cAllowTypeUrlInfo.setValue("AllowType_Type_NeedConfirm");
		cAllowTypeUrlInfo.setTag("Tag_Profile_IM_AllowType");
		
		
		// new 签名 TagInfo
		TagInfo cSignTagInfo = new TagInfo();
		if (sign == null) {
			// The signature is wrapped as a one-key JSON string under key A, with sign inserted as
			// is. For example, a null sign gives {"A":""} and "hi" gives {"A":"hi"}.
			cSignTagInfo.setValue("{\"A\":\"" + "" + "\"}");
		} else {
			cSignTagInfo.setValue("{\"A\":\"" + sign + "\"}");
		}
		cSignTagInfo.setTag("Tag_Profile_IM_SelfSignature");
		List<TagInfo> tagList = new ArrayList<TagInfo>();
		tagList.add(cNickNameInfo);
		tagList.add(cFaceUrlInfo);
		// The allow-type tag is added only when isConfirm is true and sits between the face URL
		// tag and the signature tag. Otherwise the list holds three tags: nick, face URL and
		// signature.
		if (isConfirm) {
			tagList.add(cAllowTypeUrlInfo);
		}
		tagList.add(cSignTagInfo);
		ProfileWrap cProfile = new ProfileWrap();
		cProfile.setFrom_Account(account);
		
		cProfile.setProfileItem(tagList);
		String jsonString = gson.toJson(cProfile);
		// The listener is an anonymous class that captures handler, so handler must not be null
		// when either callback fires.
		CommonHttpService.getInstance().userProfileSet(jsonString,
				new JSONObjectListener() {

					@Override
					public void onError(Call call, Exception e) {
						handler.OnRegFail();

					}

					@Override
					public void onResponse(JSONObject response) {
						int code = response.getIntValue("ErrorCode");

						if (code == 0) {
							handler.OnRegSuccess();
						} else {
							handler.OnRegFail();
						}

					}
				});
	}
}
