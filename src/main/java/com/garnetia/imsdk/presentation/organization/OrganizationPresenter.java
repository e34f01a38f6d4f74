/*
 * Loads organization data through OrgnizationCache into a one-element list for an
 * OrganizationView, and opens a one-to-one ChatActivity for a chosen member. Opening a chat runs a
 * chain. A friend gets the chat at once. Otherwise the IM profile is queried, and an unknown user
 * is registered over HTTP, given a profile through TIMProfileSettingService, and only then opened.
 * Each failing step ends with showException and an error text, and no chat is opened for the
 * signed-in user's own id.
 */
package com.garnetia.imsdk.presentation.organization;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.cache.OrgnizationCache;
import com.garnetia.imsdk.model.organization.OrgUser;
import com.garnetia.imsdk.model.organization.Organization;
import com.garnetia.imsdk.service.CommonHttpService;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.service.TIMProfileSettingService;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.service.register.TIMProfileSettingListener;
import com.garnetia.imsdk.ui.view.activity.ChatActivity;
import com.garnetia.imsdk.util.pswgen.PswGenUtil;
import com.garnetia.imsdk.util.storage.SharedPreferencesUtil;
import com.garnetia.imsdk.vendors.okhttp.callback.IMGetProfileCacheCallback;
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

/**
 * @Description 组织中介
 */

public class OrganizationPresenter {

    private OrganizationView view;
    /**
     * Holds at most one Organization after each load; the view receives this same list object.
     */
    private List<Organization> dtoList;
    private Context context;

    public OrganizationPresenter(OrganizationView view, Context context) {
        this.view = view;
        dtoList = new ArrayList<Organization>();
        this.context = context;
    }

    //保存或更新缓存
    private void saveToLocalCache(Organization organization) {
        // A null organization is skipped, so nothing null is written to the cache.
        if (organization == null) {
            return;
        }
        OrgnizationCache.saveOrgnization(context, organization);
    }


    //用于验证用户注册
    public void CheckTecentUserRegister(OrgUser organization) {
        if (null != organization) {
            // The member id is mapped to an IM identifier, which keys the friend check, the
            // profile query, registration and the chat intent.
            final String tecentId = AccountManager.HerenToTecentAccount(organization.getHerenId());

            // A friend skips the query and registration and opens chat with the friend name as
            // remark; unlike NavtoChatActivity, this path stores no organizationFlag and does not
            // call showException.
            if (FriendMethodManager.getInstance().isFriend(tecentId)) {
                String remark = FriendMethodManager.getInstance().getFriendName(tecentId);
                String selfUserId = AccountManager.HerenToTecentAccount(UserInfo.getInstance().getId());
                // 不是自己时才打开聊天
                if (!selfUserId.equals(tecentId)) {
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("identify", tecentId);
                    intent.putExtra("type", TIMConversationType.C2C);
                    intent.putExtra("remark", remark);
                    context.startActivity(intent);
                }
            } else {

                final String userType = organization.getUserType();
                final String displayName = organization.getDisplayName();
                final String imageUrl = organization.getImageUrl100();

                // The password is computed before the query so that it is ready if registration is
                // needed.
                final String tencentPassword = PswGenUtil.genPsw(tecentId);

                List<String> users = new ArrayList<>();
                users.add(tecentId);

                TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc) {
                        System.out.print(desc.toString());
                        // Only error code 40002 is treated as a new user and leads to
                        // registration; any other code shows the account error text.
                        if (code == 40002) {
                            //新用户，允许注册
                            tencentRegister(tecentId, tencentPassword, imageUrl, displayName, userType);
                        } else {
                            //账号异常，请稍后再试
                            view.showException("账号异常，请稍后再试");
                        }
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                        // An existing profile opens chat under its nickname; a null or empty
                        // result is handled like a new user and registered.
                        if (timUserProfiles != null && timUserProfiles.size() > 0) {
                            String remark = timUserProfiles.get(0).getNickName();
                            NavtoChatActivity(tecentId, remark);
                        } else {
                            //那再注册
                            tencentRegister(tecentId, tencentPassword, imageUrl, displayName, userType);
                        }
                    }
                });
            }
        }
    }

    public void NavtoChatActivity(String tecentId, String remark) {
        String selfUserId = AccountManager.HerenToTecentAccount(UserInfo.getInstance().getId());
        if (!selfUserId.equals(tecentId)) {   // 不是自己时才打开聊天
            // Records this identifier under organizationFlag in shared preferences, and only when
            // the chat is actually opened.
            SharedPreferencesUtil.savePreference(context, "organizationFlag", tecentId, "yes");
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("identify", tecentId);
            intent.putExtra("type", TIMConversationType.C2C);
            intent.putExtra("remark", remark);
            context.startActivity(intent);
        }
        // The view gets an empty string whether or not the chat was opened.
        view.showException("");
    }

    public void clearDtoList() {
        if (dtoList != null) {
            dtoList.clear();
        }
    }

    public void getCurrentOrganizationAndSelfDepart(String organizationId, final String herenId) {
        final String orgId = organizationId;
        // Two cache reads are chained, first the organization and then the member's own
        // department, and the view is updated only after both return.
        OrgnizationCache.getOrgnization(this.context, organizationId, new IMGetProfileCacheCallback<Organization>() {
            @Override
            public void OnReturn(Organization organization) {
                // Fields are copied into a new object, so setOrganizations below changes the copy,
                // not the object passed to OnReturn.
                final Organization org = new Organization();
                org.setOrganizationId(organization.getOrganizationId());
                org.setOrganizationName(organization.getOrganizationName());
                org.setOrganizationType(organization.getOrganizationType());

                org.setStatus(organization.getStatus());
                org.setParentOrganizationId(organization.getParentOrganizationId());
                org.setIndividuals(organization.getIndividuals());

                OrgnizationCache.getSelfDepartment(context, orgId, herenId, new IMGetProfileCacheCallback<Organization>() {
                    @Override
                    public void OnReturn(Organization organization) {
                        // The copy's child organizations are taken from the self-department
                        // result.
                        org.setOrganizations(organization.getOrganizations());
                        dtoList.clear();
                        dtoList.add(org);
                        view.showCurrentOrganizationList(dtoList);
                    }

                });
            }
        });
    }

    /**
     * The data comes through OrgnizationCache.getOrgnization, whatever the method name says, and
     * the view receives the returned organization unchanged.
     */
    public void getCurrentOrganizationListFromServer(String organizationId) {
        OrgnizationCache.getOrgnization(this.context, organizationId, new IMGetProfileCacheCallback<Organization>() {
            @Override
            public void OnReturn(Organization organization) {
                dtoList.clear();
                dtoList.add(organization);
                view.showCurrentOrganizationList(dtoList);
            }
        });
    }

    public List<Organization> getDtoList() {
        return dtoList;
    }

    public void setUserProfile(final String tecentId, final String imageUrl, final String displayName, final String userType) {
        // On success, chat opens with displayName as the remark; failure and timeout both show the
        // network error text.
        TIMProfileSettingService.getInstance().porfileSetting(tecentId, imageUrl, displayName, userType, true, new TIMProfileSettingListener() {

            @Override
            public void OnRegFail() {
                //用户资料修改失败，请稍后再试
                view.showException("网络异常，请稍后再试");
            }

            @Override
            public void OnRegSuccess() {
                //用户资料修改成功，进入聊天界面
                String remark = displayName;
                NavtoChatActivity(tecentId, remark);
            }

            @Override
            public void OnRegTimeout() {
                //用户资料修改超时，请稍后再试
                view.showException("网络异常，请稍后再试");
            }
        });
    }

    public void tencentRegister(final String tecentId, final String tencentPassword, final String imageUrl, final String displayName, final String userType) {
        //注册腾讯IM用户
        Map<String, Object> params = new HashMap<>();
        // Registers the identifier with its generated password; the IdentifierType value is passed
        // as given.
        params.put("Identifier", tecentId);
        params.put("IdentifierType", 3);
        params.put("Password", tencentPassword);

        CommonHttpService.getInstance().tencentRegister(params, new JSONObjectListener() {
            @Override
            public void onError(Call call, Exception e) {
                //网络错误
                e.printStackTrace();
                view.showException("网络异常，请稍后再试");
            }

            @Override
            public void onResponse(JSONObject response) {
                // Success is read from ErrorCode, and only 0 moves on to setting the profile;
                // fastjson's getIntValue reads a missing key as 0.
                final int ActionStatus = response.getIntValue("ErrorCode");
                if (ActionStatus == 0) {
                    //注册成功
                    setUserProfile(tecentId, imageUrl, displayName, userType);
                } else {
                    view.showException("账号异常，请稍后再试");
                }
            }
        });
    }
}
