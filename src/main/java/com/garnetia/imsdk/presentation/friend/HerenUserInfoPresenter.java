/*
 * Fetches user records over HTTP and hands them to HerenUserInfoView as BaseUser lists.
 * getHerenUserInfo looks up one user by id. searchHerenInfo runs a search limited to one result.
 * toRequestHerenProfile scans the local friends list for entries whose names are missing or
 * prefixed, and queues a search on the handler for each. On every successful response the users
 * field is replaced with a new list before that list is passed to the view.
 */
package com.garnetia.imsdk.presentation.friend;

import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.service.CommonHttpService;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.service.bean.BaseUser;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HerenUserInfoPresenter {

    private List<BaseUser> users;
    private HerenUserInfoView view;
    /**
     * Created without a Looper argument, so it binds to the constructing thread's Looper; that
     * thread must have one, and posted searches start on it.
     */
    private Handler handler = new Handler();

    public HerenUserInfoPresenter(HerenUserInfoView view) {
        this.view = view;
        users = new ArrayList<>();
    }

    /**
     * Success needs a response code of "0". The data object is then mapped to a BaseUser by
     * fastjson. Any other code, or a transport error, reports an empty message.
     */
    public void getHerenUserInfo(String herenId) {
        Map<String, Object> userinfoParams = new HashMap<>();
        userinfoParams.put("herenId", herenId);
        CommonHttpService.getInstance().getUserInfo(userinfoParams, new JSONObjectListener() {
            @Override
            public void onError(Call call, Exception e) {
                view.getHerenUserInfoError("");
            }

            @Override
            public void onResponse(JSONObject response) {
                // Comparing from the literal side means a missing code counts as failure instead
                // of throwing.
                if ("0".equals(response.getString("code"))) {
                    JSONObject object = response.getJSONObject("data");
                    BaseUser user = JSONObject.parseObject(object.toJSONString(), BaseUser.class);
                    // A fresh list each time, so a list handed to the view earlier is not changed.
                    users = new ArrayList<>();
                    users.add(user);
                    view.getHerenUserInfoSuccess(herenId, users);
                } else {
                    view.getHerenUserInfoError("");
                }
            }
        });
    }

    /**
     * Searches with the id as criteria, on page 1 with a page size of 1. The view is called only
     * when the code is "0" and total is above zero; a transport error, another code, or zero total
     * leaves the view uncalled.
     */
    public void searchHerenInfo(final String herenId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("searchCriteria", herenId);
        params.put("pageIndex", String.valueOf(1));
        params.put("pageSize", String.valueOf(1));
        params.put("sysCode", "");
        params.put("userType", "");
        CommonHttpService.getInstance().searchFriend(params, new JSONObjectListener() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(JSONObject response) {
                if (response.getString("code").equals("0")) {
                    int total = response.getIntValue("total");
                    if (total > 0) {
                        JSONArray array = response.getJSONArray("data");
                        // The data array is serialised back to JSON text so fastjson can map it
                        // into BaseUser objects.
                        List<BaseUser> userlist = JSONObject.parseArray(array.toJSONString(), BaseUser.class);
                        users = new ArrayList<>();
                        users.addAll(userlist);
                      view.getHerenUserInfoSuccess(herenId, users);
                    }
                }

            }
        });
    }

    /**
     * Selects friends whose name is null, empty, or starts with the account prefix, and queues one
     * search for each selected friend whose identifier is long enough.
     */
    public void toRequestHerenProfile() {
        List<FriendProfile> profileList = FriendMethodManager.getInstance().getAllFriends();
        String prefix = AccountManager.getPrefix();
        if (profileList != null) {
            for (int i = 0; i < profileList.size(); i++) {
                if (profileList.get(i).getName() == null
                        || profileList.get(i).getName().equals("")
                        || profileList.get(i).getName().startsWith(prefix)) {
                    String heren_id = profileList.get(i).getIdentifier();
                    // Only identifiers longer than eight characters are used, and the first four
                    // characters are dropped. Example: a twelve-character identifier gives its
                    // last eight characters as the search id.
                    if (heren_id.length() > 8){
                        final String finalHeren_id = heren_id.substring(4);
                        // Each search is posted separately, so it starts on the handler's thread
                        // after the current message rather than inside this loop.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                searchHerenInfo(finalHeren_id);
                            }
                        });
                    }

                }
            }
        }
    }
}
