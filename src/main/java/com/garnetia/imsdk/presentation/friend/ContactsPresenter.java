/*
 * Keeps the contacts screen's grouped friend map and group-name list in step with
 * FriendMethodManager. loadFriendGroups registers with FriendshipEvent and loads once. Each later
 * notification reloads both collections and tells the view, and onDestroy unregisters and drops
 * the view.
 */
package com.garnetia.imsdk.presentation.friend;

import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.service.event.FriendshipEvent;
import com.garnetia.imsdk.service.manager.FriendMethodManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ContactsPresenter implements Observer {
    private List<String> groups = new ArrayList<>();
    private Map<String, List<FriendProfile>> divideFriends = new HashMap<>();
    private ContactsView view;

    public ContactsPresenter(ContactsView view) {
        this.view = view;
    }

    /**
     * 获取所有的数据分组好友信息和好友组信息
     */
    private void getAllData() {
        // Both collections are cleared before being refilled, so repeated reloads never pile up
        // entries.
        getFriendsData();
        getGroupsData();
        view.loadingDataSuccess();
    }

    public Map<String, List<FriendProfile>> getFriends() {
        return divideFriends;
    }

    /**
     * 获取分类好的好友列表
     */
    public void getFriendsData() {
        divideFriends.clear();
        divideFriends.putAll(FriendMethodManager.getInstance().getDividedFriends());
    }

    public List<String> getGroups() {
        return groups;
    }

    /**
     * 获取好友分组列表
     */
    public void getGroupsData() {
        groups.clear();
        groups.addAll(FriendMethodManager.getInstance().getGroups());
    }

    /**
     * 加载好友组
     */
    public void loadFriendGroups() {
        // FriendshipEvent keeps a reference to this observer until onDestroy deletes it.
        FriendshipEvent.getInstance().addObserver(this);
        getAllData();
    }

    public void onDestroy() {
        FriendshipEvent event = FriendshipEvent.getInstance();
        if (event != null)
            event.deleteObserver(this);
        view = null;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only NotifyCmd payloads from FriendshipEvent are handled; any command type not listed
        // below leaves the data unchanged.
        if (observable instanceof FriendshipEvent && data instanceof FriendshipEvent.NotifyCmd) {
            FriendshipEvent.NotifyCmd cmd = (FriendshipEvent.NotifyCmd) data;
            switch (cmd.type) {
                case ADD:
                case DEL:
                case PROFILE_UPDATE:
                case REFRESH:
                case ADD_REQ:
                    // getAllData has already called loadingDataSuccess, so these commands notify
                    // the view twice.
                    getAllData();
                    view.loadingDataSuccess();
                    break;
                case GROUP_UPDATE:
                    // A group change reloads the data, which calls loadingDataSuccess, and then
                    // also calls delGroupSuccess.
                    getAllData();
                    view.delGroupSuccess();
                    break;
            }
        }
    }
}
