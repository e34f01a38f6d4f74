/*
 * Drives the add-friend search screen. searchFriend pages results from an HTTP search service into
 * the shared results list, then tells the view to replace or append rows, show an empty state, or
 * drop the load-more footer. searchFriendById instead looks up one profile through the IM SDK
 * wrapper. The isFriend helpers set a string flag on list entries, and onDestroy nulls the view so
 * that later search callbacks, which check it, do nothing.
 */
package com.garnetia.imsdk.presentation.friend;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.presentation.BasePresenter;
import com.garnetia.imsdk.service.CommonHttpService;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.garnetia.imsdk.service.bean.BaseUser;
import com.garnetia.imsdk.service.event.FriendshipEvent;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.imcore.FriendProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class AddFriendPresenter extends BasePresenter {
    private AddFriendView view;
    /**
     * getResults hands out this same list object, so the view sees every clear, add and remove
     * made here.
     */
    private List<BaseUser> results;
    private boolean isEnd;


    private int index;
    private final int PAGE_COUNT = 20;

    public AddFriendPresenter(AddFriendView view) {
        this.view = view;
        results = new ArrayList<>();
    }

    public void clear() {
        results.clear();
    }

    public List<BaseUser> getResults() {
        return results;
    }

    /**
     * 若是好友，设置item的状态
     */
    public void isFriend(String userId) {
        // Ids from the IM side carry the account prefix, so each entry's id is prefixed before
        // comparing: prefix "p_" with entry id "42" matches userId "p_42".
        String prefix = AccountManager.getPrefix();
        for (int i = 0; i < results.size(); i++) {
            if (userId.equals(prefix + results.get(i).getHerenId())) {
                // Every matching entry is flagged, not only the first.
                results.get(i).setIsFriend("0");
            }
        }
    }

    /**
     * Broadcasts a one-profile add through FriendshipEvent so observers such as ContactsPresenter
     * reload, then sets the flag on the row at position to "1"; position must be a valid index
     * into results.
     */
    public void isFriendAddData(int position,String userId) {
        FriendProfile friendProfile = new FriendProfile();
        friendProfile.setSIdentifier(userId);
        TIMUserProfile profile = new TIMUserProfile(friendProfile);
        profile.getIdentifier();
        List<TIMUserProfile> friendships = new ArrayList<>();
        friendships.add(profile);
        FriendshipEvent.getInstance().OnAddFriends(friendships);
        results.get(position).setIsFriend("1");
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    public void remove(int position) {
        results.remove(position);
    }

    /**
     * pageIndex and PAGE_SIZE are sent as strings; page 1 replaces the list while any later page
     * appends to it.
     */
    public void searchFriend(final String searchCriteria, final int pageIndex, final int PAGE_SIZE) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("searchCriteria", searchCriteria);
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(PAGE_SIZE));
        map.put("sysCode", "");
        map.put("userType", "");
        CommonHttpService.getInstance().searchFriend(map, new JSONObjectListener() {
            @Override
            public void onError(Call call, Exception e) {
                if (view != null) view.searchFriendError();
            }

            @Override
            public void onResponse(JSONObject response) {
                if (view == null) return;
                // A code other than "0" is an error on page 1, but on later pages it only removes
                // the footer, so rows already loaded stay visible.
                if(response.getString("code").equals("0")) {
                    if (response.getIntValue("total") > 0) {
                        String data = response.getJSONArray("data").toJSONString();
                        List<BaseUser> mDatas = JSONObject.parseArray(data, BaseUser.class);
                        if (pageIndex == 1) {
                            results.clear();
                            results.addAll(mDatas);
                            view.resultGetResultCodeSuccPageIndex1(results);
                        } else {
                            results.addAll(mDatas);
                            view.resultGetResultCodeSuccPageIndexN(results);
                        }
                        // A short page means nothing more to load: with PAGE_SIZE 20, a page of 7
                        // removes the footer, while a last page of exactly 20 keeps it until the
                        // next request.
                        if (mDatas.size() < PAGE_SIZE) {
                            view.removeFooterView();
                        }
                    } else {
                        // A total of 0 is reported as no data whatever pageIndex is, and results
                        // is left unchanged.
                        view.listViewNotData();
                    }
                } else  {
                    if (pageIndex != 1) {
                        view.removeFooterView();
                    } else {
                        view.searchFriendError();
                    }
                }
            }
        });
    }

    public void searchFriendById(String identifier) {
        if(view != null) {
            // The single profile is wrapped in a one-element list for the view.
            TIMSDKServiceImpl.searchFriend(identifier, new TIMValueCallBack<TIMUserProfile>() {
                @Override
                public void onError(int code, String desc) {
                    if (view != null) view.searchFriendError();
                }

                @Override
                public void onSuccess(TIMUserProfile profile) {
                    if (view != null) view.showUserInfo(Collections.singletonList(profile));
                }
            });
        }
    }
}
