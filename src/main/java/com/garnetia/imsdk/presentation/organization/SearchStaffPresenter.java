/*
 * Searches an organization's staff by keyword and opens a one-to-one chat with a chosen result.
 * getSearchData fills orgUserList and hands the same rows to the view, so a list position from the
 * view indexes orgUserList. CheckTecentUserRegister then takes one of three routes. A friend opens
 * ChatActivity directly. A user whose IM profile exists goes through view.intentToChatActivity.
 * Anyone else is first registered by tencentRegister, which then calls setUserProfile before the
 * chat opens. Every failure ends in view.searchException, and all results arrive through async
 * callbacks.
 */
package com.garnetia.imsdk.presentation.organization;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.model.organization.OrgUser;
import com.garnetia.imsdk.service.CommonHttpService;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.service.OrganizationService;
import com.garnetia.imsdk.service.TIMProfileSettingService;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.service.register.TIMProfileSettingListener;
import com.garnetia.imsdk.ui.view.activity.ChatActivity;
import com.garnetia.imsdk.util.pswgen.PswGenUtil;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SearchStaffPresenter {
    /**
     * Holds the rows of the latest successful search; positions in it must match the list the view
     * shows.
     */
    private List<OrgUser> orgUserList = new ArrayList<>();
    private SearchStaffView view;
    private Context context;
    public SearchStaffPresenter(SearchStaffView view,Context context) {
        this.view = view;
        this.context = context;
    }

    public void clearData() {
        orgUserList.clear();
    }

    /**
     * Fetches staff matching keyword within organizationId. Only a "code" of "0" counts as
     * success; any other code passes the server "message" to searchNoResult, and transport errors
     * go to searchException.
     */
    public void getSearchData(String organizationId, String keyword) {
        Map<String, Object> map = new HashMap<>();
        map.put("organizationId", organizationId);
        map.put("keyword", keyword);
        OrganizationService.getInstance().getSearchDoctorData(map, new JSONObjectListener() {
            @Override
            public void onError(Call call, Exception e) {
                view.searchException("网络异常，请稍后再试");
            }

            @Override
            public void onResponse(JSONObject response) {
                String code = response.getString("code");
                if(code.equals("0")) {
                    List<OrgUser> data = JSONObject.parseArray(response.getJSONArray("data").toJSONString(),OrgUser.class);
                    // The old rows are dropped before the new ones are added, so a position always
                    // refers to the newest response rather than an earlier search.
                    if(orgUserList.size() > 0) {
                        orgUserList.clear();
                    }
                    orgUserList.addAll(data);
                    view.showSearchData(data);
                }else {
                    String message = response.getString("message");
                    view.searchNoResult(message);
                }
            }
        } );
    }

    public List<OrgUser> getOrgUserList() {
        return orgUserList;
    }

   /**
    * pos must index orgUserList, so this only works after getSearchData has succeeded and with a
    * position taken from the rows passed to showSearchData. The selected user's Heren id is
    * converted to an IM identifier, and that identifier is compared with the signed-in user's own
    * converted id on both branches.
    */
   public void CheckTecentUserRegister(int pos){
        OrgUser user = orgUserList.get(pos);
        if(user != null){
            final String identify =  AccountManager.HerenToTecentAccount(user.getHerenId());
            if(FriendMethodManager.getInstance().isFriend(identify)){
                // The friend's remark is used as the chat title, so no profile request is needed
                // on this path.
                String remark = FriendMethodManager.getInstance().getFriendName(identify);
                if(AccountManager.HerenToTecentAccount(UserInfo.getInstance().getId()).equals(identify)) {
                    //不能和自己聊天
                    return;
                }else {
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("identify", identify);
                intent.putExtra("type", TIMConversationType.C2C);
                intent.putExtra("remark",remark);
                context.startActivity(intent);
                }
            }else {
                if(AccountManager.HerenToTecentAccount(UserInfo.getInstance().getId()).equals(identify)) {
                    //不能和自己聊天
                    return;
                }

                // These values are captured here because the async callbacks below need them to
                // register and set up the profile.
                final String userType = user.getUserType();
                final String display_name = user.getDisplayName();
                final String url = user.getImageUrl100();
                // The password is derived from the identifier alone, so each identifier always
                // gets the same password.
                final String pwd = PswGenUtil.genPsw(identify);
                List<String> users = new ArrayList<>();
                users.add(identify);
                TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String msg) {
                        // Only code 40002 is treated as "not registered yet" and leads to
                        // registration. Every other error code stops with searchException.
                        if (code == 40002) {
                            tencentRegister(identify, pwd, url, display_name,userType);
                        } else {
                            view.searchException("账号异常，请稍后重试");
                        }
                    }

                    //返回当前获取的用户数组
                    @Override
                    public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                        //判断对方是否注册过
                        //注册过
                        if (timUserProfiles != null && timUserProfiles.size() > 0){
                            // The remote nickname, not the local display name, becomes the chat
                            // title for an already-registered user.
                            String identifyT = timUserProfiles.get(0).getNickName();
                            view.intentToChatActivity( identify, identifyT);
                         // 没注册过
                        }else {
                              tencentRegister(identify, pwd, url, display_name,userType);
                        }
                    }
                });
            }
        }
    }

    /**
     * Writes the avatar URL, display name and user type onto the newly registered identifier. Only
     * OnRegSuccess opens the chat, titled with display_name; failure and timeout both report
     * searchException.
     */
    public void setUserProfile(final String identify, final String url, final String display_name, String userType){
        TIMProfileSettingService.getInstance().porfileSetting(identify, url, display_name, userType, true, new TIMProfileSettingListener() {
            @Override
            public void OnRegFail() {
                view.searchException("网络异常，请稍后重试");
            }
            @Override
            public void OnRegSuccess() {
                view.intentToChatActivity( identify, display_name);
            }

            @Override
            public void OnRegTimeout() {
                view.searchException("网络异常，请稍后重试");
            }
        });
    }

    /**
     * Registers identify with the derived password, sending IdentifierType 3. An "ErrorCode" of 0
     * chains into setUserProfile; any other code, or a transport error, stops with
     * searchException.
     */
    public void tencentRegister(final String identify, final String pwd, final String url, final String display_name,final String userType){
        Map<String,Object> map = new HashMap<>();
        map.put("Identifier",identify);
        map.put("IdentifierType",3);
        map.put("Password",pwd);
        CommonHttpService.getInstance().tencentRegister(map, new JSONObjectListener() {
            @Override
            public void onError(Call call, Exception e) {
                view.searchException("网络异常，请稍后重试");
            }

            @Override
            public void onResponse(JSONObject response) {
                int code = response.getIntValue("ErrorCode");
                if(code == 0) {
                    setUserProfile(identify,url,display_name,userType);
                }else {
                    view.searchException("网络异常，请稍后重试");
                }
            }
        });

    }
}
