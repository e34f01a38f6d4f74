/*
 * Loads pending group join requests through TIMSDKServiceImpl and hides those whose add time is
 * recorded in a SharedPreferences file. The rest are wrapped as GroupFuture in groupMsgData, which
 * the view indexes by position. Sender names are filled from UserProfileCache, and the user can
 * accept or refuse each request. A refused request has its add time saved and is removed, so later
 * loads keep it hidden; an accepted one stays in the list marked HANDLED_BY_SELF. It also fetches
 * the newest pending request and unread count for a summary row.
 */
package com.garnetia.imsdk.presentation.group;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.cache.UserProfileCache;
import com.garnetia.imsdk.model.base.UserProfile;
import com.garnetia.imsdk.model.group.GroupFuture;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.garnetia.imsdk.ui.view.activity.CheckMessageListActivity;
import com.garnetia.imsdk.util.storage.SharedPreferencesUtil;
import com.garnetia.imsdk.vendors.okhttp.callback.IMGetProfileCacheCallback;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupPendencyHandledStatus;
import com.tencent.TIMGroupPendencyItem;
import com.tencent.TIMGroupPendencyListGetSucc;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GroupCheckMsgPresenter {
    private GroupCheckMsgView view;
    /**
     * Filtered, displayed requests; view positions index into this list.
     */
    private List<GroupFuture> groupMsgData = new ArrayList<>();
    private Context context;
    /**
     * SharedPreferences file whose keys and values are add-time strings of requests already
     * handled.
     */
    private final String groupFileName = "GROUPMSGTIMEFILE";
    private static final String TAG = "GroupCheckMsgPresenter";
    /**
     * Unfiltered pendencies from the latest fetch, replaced on every fetch.
     */
    private List<TIMGroupPendencyItem> groupMsgAllData=new ArrayList<>();



    public GroupCheckMsgPresenter(GroupCheckMsgView view, CheckMessageListActivity activity) {
        this.view = view;
        this.context = activity;
    }

    /**
     * Starts a profile lookup for each request's sender. Each callback writes into the entry at
     * its captured index, using the nickname if found or else AccountManager's conversion of the
     * id. The view is told once the loop has issued every lookup; whether names are already set
     * then depends on when UserProfileCache calls back.
     */
    private void getCacheUserProfile() {
        for (int j = 0; j < groupMsgData.size(); j++) {
            final String tecentId = groupMsgData.get(j).getFutureItem().getFromUser();
            int position = j;
            UserProfileCache.getUserProfile(IMApplication.getContext(), tecentId,
                    new IMGetProfileCacheCallback<UserProfile>() {
                        @Override
                        public void OnReturn(UserProfile userProfile) {
                            GroupFuture groupFuture = groupMsgData.get(position);
                            if (userProfile != null) {
                                groupFuture.setPeerName(userProfile.getNickName());
                                return;
                            }
                            groupFuture.setPeerName(AccountManager.TencentToHerenAccount(tecentId));
                        }
                    });
        }
        view.getGroupUserProfileSuccess();
    }

    /**
     * Saves the request's add time so isGetGroupMsgTime filters it on later loads, then removes it
     * and notifies the view.
     */
    public void filterHandledData(int position) {
        saveGroupMsgTime(groupMsgData.get(position).getAddTime());
        remove(position);
        view.filterHandledDataSuccess();
    }

    /**
     * Collects senders longer than 8 characters with their first 4 characters cut off, e.g.
     * "xxxx123456789" becomes "123456789"; shorter ids are skipped.
     */
    public List<String> getAllUserId() {
        List<String> allUserIds = new ArrayList<>();
        for (GroupFuture future : groupMsgData) {
            if (future.getFutureItem().getFromUser().length() > 8) {
                allUserIds.add(future.getFutureItem().getFromUser().substring(4));
            }
        }
        return allUserIds;
    }

    public void getAllUserProfile(List<String> allUserIds) {
        TIMSDKServiceImpl.getUserProfile(allUserIds, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {

            }
        });
    }

    /**
     * Passes the first pending request and the unread count to the view, but only when a view is
     * set and the list is non-empty; errors are only logged.
     */
    public void getGroupManageLastMessage() {
        TIMSDKServiceImpl.getGroupPendencyList(new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {

            @Override
            public void onError(int arg0, String arg1) {
                Log.e(TAG, "onError code" + arg0 + " msg " + arg1);
            }

            @Override
            public void onSuccess(TIMGroupPendencyListGetSucc succ) {
                if (view != null && succ.getPendencies().size() > 0) {
                    view.onGetGroupManageLastMessage(succ
                            .getPendencies().get(0), succ
                            .getPendencyMeta().getUnReadCount());
                }

            }
        });
    }

    /**
     * downSearch true appends a further page to groupMsgData; false replaces it. requestCount and
     * seq go straight to the SDK. The view gets the next start timestamp as its paging cursor plus
     * the unfiltered list, and sender names are then looked up.
     */
    public void getGroupManageMessage(final boolean downSearch, long seq, int requestCount) {
        TIMSDKServiceImpl.getGroupPendency(requestCount, seq, new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {


            @Override
            public void onError(int arg0, String arg1) {
                Log.e(TAG, "onError code" + arg0 + " msg " + arg1);
                view.getGroupCheckMsgDataFail(arg0, "网络异常，请稍后再试");
            }

            @Override
            public void onSuccess(TIMGroupPendencyListGetSucc succ) {
                if(null!=groupMsgData&&!downSearch){
                    groupMsgData.clear();
                }
                long nextGetPendencyStartTime = succ.getPendencyMeta().getNextStartTimestamp();
                List<TIMGroupPendencyItem> item=succ.getPendencies();
                // groupMsgAllData is replaced whatever downSearch is, so it never holds more than
                // the latest page.
                groupMsgAllData.clear();
                groupMsgAllData.addAll(item);
                if (item != null && item.size() > 0) {
                    for (TIMGroupPendencyItem groupPendencyItem : item) {
                        // Requests whose add time is already saved are left out of the displayed
                        // list.
                        if (!isGetGroupMsgTime(groupPendencyItem.getAddTime())) {
                            groupMsgData.add(new GroupFuture(groupPendencyItem));
                        }
                    }
                }
                if (view != null) {
                    view.groupUpLoadComplete(nextGetPendencyStartTime, downSearch);
                    view.onGetGroupManageMessage(succ.getPendencies());
                }
                getCacheUserProfile();
            }
        });
    }

    public List<TIMGroupPendencyItem> getGroupMsgAllData() {
        return groupMsgAllData;
    }

    public List<GroupFuture> getGroupMsgData() {
        return groupMsgData;
    }

    /**
     * Any action other than "accept" refuses. The callbacks read the entry by position again, so
     * the list must not shift between the call and the SDK's answer. Accept marks the entry
     * handled and keeps it; refuse marks it, notifies the view, then saves its time and removes it
     * through filterHandledData.
     */
    public void groupCheckSelect(String action, final int position) {
        if (action.equals("accept")) {
            groupMsgData.get(position).getFutureItem().accept("", new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    view.getGroupCheckMsgDataFail(code, "网络异常，请稍后再试");
                }

                @Override
                public void onSuccess() {

                    groupMsgData.get(position).setType(TIMGroupPendencyHandledStatus.HANDLED_BY_SELF);
                    view.groupCheckSelectSuccess();

                }
            });
        } else {
            groupMsgData.get(position).getFutureItem().refuse("", new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    view.getGroupCheckMsgDataFail(code, "网络异常，请稍后再试");
                }

                @Override
                public void onSuccess() {

                    groupMsgData.get(position).setType(TIMGroupPendencyHandledStatus.HANDLED_BY_SELF);
                    view.groupCheckSelectSuccess();
                    filterHandledData(position);
                }
            });
        }
    }

    /**
     * Marks the request matching both sender and group as handled without notifying the view. If
     * several match, the last one wins; with no match nothing changes.
     */
    public void handleAcceptChange(String fromUser, String groupId) {
        int changePosition = -1;
        for (int j = 0; j < groupMsgData.size(); j++) {
            GroupFuture groupFuture = groupMsgData.get(j);
            if (groupFuture.getFutureItem().getFromUser().equals(fromUser) && groupFuture.getFutureItem().getGroupId().equals(groupId)) {
                changePosition = j;
            }
        }
        if (changePosition != -1) {
            groupMsgData.get(changePosition).setType(TIMGroupPendencyHandledStatus.HANDLED_BY_SELF);
        }
    }

    /**
     * True when a non-empty value is stored under the add time's string, e.g. addTime 42 checks
     * key "42".
     */
    public boolean isGetGroupMsgTime(long addTime) {
        String key = String.valueOf(addTime);
        String value = SharedPreferencesUtil.getPreference(context, groupFileName, key, "");
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        return true;
    }

    public void remove(int position) {
        groupMsgData.remove(position);
    }

    /**
     * Reports the current time in milliseconds to the SDK and, on success, reloads the summary
     * through getGroupManageLastMessage; errors are ignored.
     */
    public void reportGroupPendency() {
        TIMGroupManager.getInstance().reportGroupPendency(Calendar.getInstance().getTimeInMillis(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess() {
                getGroupManageLastMessage();

            }
        });
    }

    /**
     * Stores the time string as both key and value; only whether a value is present matters to
     * isGetGroupMsgTime.
     */
    public void saveGroupMsgTime(long time) {
        String key = String.valueOf(time);
        SharedPreferencesUtil.savePreference(context, groupFileName, key, key);

    }
}
