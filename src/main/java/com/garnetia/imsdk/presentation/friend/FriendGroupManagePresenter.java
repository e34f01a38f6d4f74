/*
 * Keeps a local list of friend groups (name and member count) for a view, and sends create, delete
 * and rename requests to the IM service. loadGroupData registers this presenter as an observer of
 * the FriendshipEvent singleton and builds the list from FriendMethodManager. Matching event
 * commands later rebuild the list through update. onDestroy drops the view and unregisters, and
 * every request callback checks the view for null before using it.
 */
package com.garnetia.imsdk.presentation.friend;

import com.garnetia.imsdk.model.friend.FriendGroupInfo;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.garnetia.imsdk.service.event.FriendshipEvent;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendResult;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FriendGroupManagePresenter implements Observer {

    private FriendGroupManageView view;
    /**
     * Created once in the constructor and afterwards only cleared, refilled or edited in place, so
     * a reference from getFriendGroupInfo stays current.
     */
    private List<FriendGroupInfo> friendGroupInfo;

    /**
     * Returns the live list, not a copy; positions passed to delFriendGroup and editFriendGroup
     * index into it.
     */
    public List<FriendGroupInfo> getFriendGroupInfo() {
        return friendGroupInfo;
    }

    public FriendGroupManagePresenter(FriendGroupManageView view) {
        this.view = view;
        friendGroupInfo = new ArrayList<>();
    }

    public void createFriendGroup(String groupName) {
        TIMSDKServiceImpl.createFriendGroup(groupName, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code含义请参见错误码表
                if (view != null) view.createFriendGroupError(code);
            }

            @Override
            public void onSuccess(List<TIMFriendResult> results) {
                // The view hears of success before the new entry is appended, so reading
                // getFriendGroupInfo inside createFriendGroupSucc will not yet show the group.
                if (view != null) view.createFriendGroupSucc(groupName);
                FriendGroupInfo tmp = new FriendGroupInfo();
                tmp.setFriendGroupName(groupName);
                tmp.setCounts(0);
                // Appended locally with a count of zero, so the list holds the group before any
                // refetch happens.
                friendGroupInfo.add(tmp);
                //重新获取groups
                FriendshipEvent.getInstance().OnAddFriendGroups(null);
            }
        });

    }

    /**
     * position must point at the entry for groupName, because the success path reads the name for
     * the event from the list at that index rather than from groupName.
     */
    public void delFriendGroup(String groupName, final int position) {


        TIMSDKServiceImpl.delFriendGroup(groupName, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code含义请参见错误码表
                if (view != null) view.delFriendGroupError();
            }

            @Override
            public void onSuccess() {
                // The name is read before the view is notified, while the entry at position still
                // exists.
                FriendshipEvent.getInstance().OnDelFriendGroups(Collections.singletonList(friendGroupInfo.get(position).getFriendGroupName()));
                if (view != null) view.delFriendGroupSucc(position);
            }
        });

    }


    /**
     * position must index the entry named oldName; on success that entry is renamed before the
     * event is posted and before the view is called, so both see newName.
     */
    public void editFriendGroup(String oldName,
                                final String newName,
                                final int position) {

        TIMSDKServiceImpl.changeFriendGroupName(oldName, newName, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code含义请参见错误码表
                if (view != null) view.editFriendGroupError(code);
            }

            @Override
            public void onSuccess() {
                friendGroupInfo.get(position).setFriendGroupName(newName);
                //重新获取groups
                FriendshipEvent.getInstance().OnAddFriendGroups(null);
                if (view != null) view.editFriendGroupSucc(newName, position);
            }
        });
    }


    /**
     * Registration comes before the first build, so any FriendshipEvent command that arrives
     * afterwards triggers a rebuild.
     */
    public void loadGroupData() {
        FriendshipEvent.getInstance().addObserver(this);
        getFriendGroupData();
    }


    /**
     * Clears the list and refills it from the group names. Each non-blank name gets its member
     * count looked up. Example: names ["", "Family", "Work"] produce two entries, Family and Work,
     * each with its own count.
     */
    public void getFriendGroupData() {
        if (friendGroupInfo != null) {
            friendGroupInfo.clear();
        }
        List<String> groupName = FriendMethodManager.getInstance().getGroups();
        for (int i = 0; i < groupName.size(); i++) {
            // Blank names are skipped, so the list can be shorter than the list returned by
            // getGroups.
            if (!groupName.get(i).equals("")) {
                int count = FriendMethodManager.getInstance().getGroupCount(groupName.get(i));
                FriendGroupInfo tmp = new FriendGroupInfo();
                tmp.setFriendGroupName(groupName.get(i));
                tmp.setCounts(count);
                friendGroupInfo.add(tmp);
            }
        }
        // Runs after every rebuild, including rebuilds started from update.
        view.loadFriendGroupDataSuccess();
    }

    /**
     * Pairs with loadGroupData. Callbacks from requests still in flight then find the view null
     * and skip it.
     */
    public void onDestroy() {
        view = null;
        FriendshipEvent.getInstance().deleteObserver(this);
    }

    /**
     * Only a NotifyCmd from FriendshipEvent is handled. The six listed command types each trigger
     * a full rebuild, and any other type is ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof FriendshipEvent) {
            if (arg instanceof FriendshipEvent.NotifyCmd) {
                FriendshipEvent.NotifyCmd cmd = (FriendshipEvent.NotifyCmd) arg;
                switch (cmd.type) {
                    case REFRESH:
                    case DEL:
                    case ADD:
                    case PROFILE_UPDATE:
                    case ADD_REQ:
                    case GROUP_UPDATE:
                        getFriendGroupData();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
