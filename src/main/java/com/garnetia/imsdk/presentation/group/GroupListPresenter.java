/*
 * Loads the group list into presenter-owned GroupListInfo objects, hands it to a GroupListView,
 * and keeps it current by observing GroupEvent and RefreshEvent. loadData registers the observers
 * and starts the first fetch. destroy unregisters them and nulls the view, which the fetch
 * callbacks check before touching it. rankGroupData turns the held list into role-ranked GroupSort
 * entries, and getPopupData builds the group menu from the SDK configuration.
 */
package com.garnetia.imsdk.presentation.group;

import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.model.group.GroupListInfo;
import com.garnetia.imsdk.model.group.GroupSort;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.garnetia.imsdk.service.event.GroupEvent;
import com.garnetia.imsdk.service.event.RefreshEvent;
import com.garnetia.imsdk.service.manager.GroupMethodManager;
import com.garnetia.imsdk.ui.widget.popup.ItemPopupEntity;
import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class GroupListPresenter implements Observer {
    private GroupListView view;
    /**
     * Created once in the constructor, then cleared and refilled in place on each successful
     * fetch, so the reference returned by getGroup stays the same across reloads.
     */
    private List<GroupListInfo> groupList;
    private List<ItemPopupEntity> entityList = null;
    
    
    public GroupListPresenter(GroupListView view) {
        this.view = view;
        groupList = new ArrayList<>();
    }
    
    /**
     * Nulling the view makes pending fetch callbacks return early; removing both observers stops
     * update calls to this presenter.
     */
    public void destroy() {
        view = null;
        //移除监听
        GroupEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
    }
    
    public List<GroupListInfo> getGroup() {
        return groupList;
    }
    
    public void getGroupData() {
        // The loading dialog is shown before the request and dismissed in both callbacks, unless
        // destroy has already cleared the view.
        view.showDataLoadingDialog();

        //获取群列表
        TIMSDKServiceImpl.getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override
            public void onError(int code, String desc) {
                if (view == null) return;
                view.cancelDataLoadingDialog();
            }
            
            @Override
            public void onSuccess(List<TIMGroupBaseInfo> timGroupBaseInfos) {
                if (view == null) return;
                view.cancelDataLoadingDialog();
                // Old entries are cleared before the null check, so a null result leaves the list
                // empty and groupData is not called.
                if (groupList != null) groupList.clear();
                if (timGroupBaseInfos == null) return;
                for (TIMGroupBaseInfo groupInfo : timGroupBaseInfos) {
                    groupList.add(new GroupListInfo(groupInfo));
                }

                view.groupData(groupList);
            }
        });
        // Also starts GroupMethodManager's own group list load, separately from the callback
        // above.
        GroupMethodManager.getInstance().getGroupListData();
    }

    /**
     * 获取弹出菜单数据
     */
    public List<ItemPopupEntity> getPopupData(){
        // Maps each configured group-menu key, in config order, through the application's
        // ItemPopupEntity map, and skips keys with no entry. A missing config, menu config, key
        // list or map yields an empty list, not null.
        entityList = new ArrayList<>();
        List popString;
        if (null == IMApplication.getInstance().getSdkConfig() || null == IMApplication.getInstance().getSdkConfig().getMenuConfig()){
            popString = null;
        } else {
            popString = IMApplication.getInstance().getSdkConfig().getMenuConfig().getGroupMenu();
        }
        if (null == popString || popString.size() <= 0){

        } else {
            for (int i = 0;i < popString.size() ; i ++){
                ItemPopupEntity temp;
                if (null != IMApplication.getInstance().getItemPopupEntityMap()){
                    temp = (ItemPopupEntity) IMApplication.getInstance().getItemPopupEntityMap().get(popString.get(i));
                } else {
                    temp = null;
                }

                if (null != temp && null != entityList)
                    entityList.add(temp);
            }
        }
        return entityList;
    }
    
    /**
     * java.util.Observable ignores a second registration of the same observer, so repeated calls
     * only refetch.
     */
    public void loadData() {
        //监听群组相关事件
        GroupEvent.getInstance().addObserver(this);
        //监听好友、群组资料刷新事件
        RefreshEvent.getInstance().addObserver(this);
        getGroupData();
    }
    
    /**
     * Builds one GroupSort per group, with rank 1 for Owner, 2 for Admin, and 3 for Normal or
     * NotMember; any other role is left out. The stable sort keeps fetch order within a rank:
     * roles Normal, Owner, Admin give ranks 3, 1, 2, sorted to Owner, Admin, Normal. The rank
     * subtraction cannot overflow because ranks are 1 to 3.
     */
    public List<GroupSort> rankGroupData() {
        List<GroupSort> groupSortList = new ArrayList<>();
        for (GroupListInfo groupListInfo : groupList) {
            if (groupListInfo.getRole() == TIMGroupMemberRoleType.Owner) {
                GroupSort groupSort = new GroupSort();
                groupSort.setRank(1);
                groupSort.setType(groupListInfo.getRole());
                groupSort.setGroupList(groupListInfo.getProfileList());
                groupSortList.add(groupSort);
            } else if (groupListInfo.getRole() == TIMGroupMemberRoleType.Admin) {
                GroupSort groupSort = new GroupSort();
                groupSort.setRank(2);
                groupSort.setType(groupListInfo.getRole());
                groupSort.setGroupList(groupListInfo.getProfileList());
                groupSortList.add(groupSort);
            } else if (groupListInfo.getRole() == TIMGroupMemberRoleType.Normal || groupListInfo.getRole() == TIMGroupMemberRoleType.NotMember) {
                GroupSort groupSort = new GroupSort();
                groupSort.setRank(3);
                groupSort.setType(groupListInfo.getRole());
                groupSort.setGroupList(groupListInfo.getProfileList());
                groupSortList.add(groupSort);
            }
        }
        Collections.sort(groupSortList, new Comparator<GroupSort>() {
            @Override
            public int compare(GroupSort o1, GroupSort o2) {
                return o1.getRank() - o2.getRank();
            }
        });
        return groupSortList;
    }
    
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof GroupEvent) {
            if (data instanceof GroupEvent.NotifyCmd) {
                GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) data;
                switch (cmd.type) {
                    case ADD:
                    case DEL:
                    case UPDATE:
                        //更新群列表
                        GroupMethodManager.getInstance().getGroupListData();
                        view.reloadDataSuccess();
                        break;
                }
            }
        } else {
            if (data instanceof RefreshEvent) {
                //好友资料刷新，更新列表
                GroupMethodManager.getInstance().getGroupListData();
                //刷新界面
                view.reloadDataSuccess();
            }
        }
    }
}
