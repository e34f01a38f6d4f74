/*
 * Shows incoming friend requests and group join requests as two switchable tabs in one swipe list
 * view that supports pull-to-refresh, load-more and swipe-to-delete. The activity is the view for
 * two presenters that own the data lists; each adapter wraps its presenter's list, so callbacks
 * mostly just call notifyDataSetChanged. processDatas builds the presenters and adapters and then
 * picks the opening tab from an intent extra. The field current_type decides which presenter
 * handles each refresh, load-more, swipe delete and item click. Item clicks open a detail screen
 * for a result, and onActivityResult applies that result to the row at the stored index.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.base.UserProfile;
import com.garnetia.imsdk.model.friend.FriendFuture;
import com.garnetia.imsdk.model.group.GroupFuture;
import com.garnetia.imsdk.presentation.conversation.CheckMessageListPresenter;
import com.garnetia.imsdk.presentation.conversation.CheckMessageListView;
import com.garnetia.imsdk.presentation.group.GroupCheckMsgPresenter;
import com.garnetia.imsdk.presentation.group.GroupCheckMsgView;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.adapter.CheckMessageAdapter;
import com.garnetia.imsdk.ui.view.adapter.GroupManageMessageAdapter;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenu;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenuCreator;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenuItem;
import com.garnetia.imsdk.ui.widget.swipe.load.SwipeLoadListView;
import com.garnetia.imsdk.ui.widget.swipe.load.interfaces.OnMenuItemClickListener;
import com.garnetia.imsdk.ui.widget.swipe.load.interfaces.OnSwipeListener;
import com.garnetia.imsdk.ui.widget.swipe.load.pulltorefresh.IXListViewListener;
import com.garnetia.imsdk.util.chatview.DistinguishUtil;
import com.garnetia.imsdk.util.manager.ActivityPageManager;
import com.garnetia.imsdk.util.system.SystemUtil;
import com.garnetia.imsdk.vendors.okhttp.callback.IMGetProfileCacheCallback;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFutureFriendType;
import com.tencent.TIMGroupPendencyHandledStatus;
import com.tencent.TIMGroupPendencyItem;

import java.util.List;

/** 验证信息界面
 *
 */

public class CheckMessageListActivity extends IMBaseActivity implements View.OnClickListener, CheckMessageListView, GroupCheckMsgView, IXListViewListener{

    /**
     * Same object as this; it is handed to the group adapter as its activity reference.
     */
    private CheckMessageListActivity activity;
    private SwipeLoadListView slv_check_msg;
    private TextView mTv_friendRequest, mTv_groupRequest;
    private View mView_friendRequest, mView_groupRequest;
    private CheckMessageListPresenter friendPresenter;
    private CheckMessageAdapter adapter;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a friend detail result from a group detail result.
     */
    private final int FRIENDSHIP_REQ = 100;
    private final int GROUP_REQ = 1003;
    /**
     * Data-list index of the last clicked row, with list header rows already subtracted; stays -1
     * until a row is clicked, and is later read by onActivityResult and doGroupCheckSelect.
     */
    private int index = -1;

    private final int REQ_TYPE_FRIEND = 1;
    private final int REQ_TYPE_GROUP = 2;

    /**
     * Selects the visible tab: REQ_TYPE_FRIEND or REQ_TYPE_GROUP.
     */
    private int current_type = REQ_TYPE_FRIEND;
    /**
     * Friend paging is page-number based: onLoadMore increments the number and onRefresh resets it
     * to 1, with a fixed page size of 15.
     */
    private int friendPageNum = 1;
    private int friendPageSize = 15;
    /**
     * groupPageNum is never sent as a page number; showTypeOfCheckMessageList multiplies it by
     * groupPageSize to get how many group items to fetch in one call.
     */
    private int groupPageNum = 1;
    private int groupPageSize = 15;
    /**
     * Cursor for the next group page, taken from groupUpLoadComplete; 0 means there is nothing
     * more to load, and onLoadMore then fetches nothing.
     */
    private long groupNextTimeStamp = 0;

    private GroupCheckMsgPresenter groupPresenter;
    private GroupManageMessageAdapter groupAdapter;
    /**
     * Read from the intent extra of the same name; when true the screen opens on the group tab.
     */
    private boolean isFirstShowGroupInfo;
    /**
     * Set by onRefresh and cleared by the matching data or failure callback, so those callbacks
     * can tell a refresh from any other load.
     */
    private boolean isFriendRefresh = false;
    private boolean isGroupRefresh = false;

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_check_message_list);
        setShownTitle(R.string.check_title);
        setRightTextVisibility(false);
    }

    @Override
    protected void processDatas() {
        activity = this;
        // processDatas uses slv_check_msg, so findId must already have run by this point.
        isFirstShowGroupInfo = getIntent().getBooleanExtra("isFirstShowGroupInfo", false);
        friendPresenter = new CheckMessageListPresenter(this);
        groupPresenter = new GroupCheckMsgPresenter(this,this);
        setListviewOnTouch();
        // Both adapters hold the presenters' own lists, so changes the presenters make show up
        // after notifyDataSetChanged without handing the lists over again.
        adapter = new CheckMessageAdapter(this, friendPresenter.getMsgData());
        groupAdapter = new GroupManageMessageAdapter(this,groupPresenter.getGroupMsgData(),activity);
        // The friend adapter is attached first; showTypeOfCheckMessageList swaps it for the group
        // adapter when that tab is chosen.
        slv_check_msg.setAdapter(adapter);
        slv_check_msg.setPullRefreshEnable(true);
        slv_check_msg.setPullLoadEnable(true);
        slv_check_msg.setXListViewListener(this);
        getRequestDatas();
    }

    /**
     * Opens the tab chosen by the isFirstShowGroupInfo extra and starts its first load.
     */
    private void getRequestDatas(){
        if(isFirstShowGroupInfo){
            showTypeOfCheckMessageList(REQ_TYPE_GROUP,true);
        } else{
            showTypeOfCheckMessageList(REQ_TYPE_FRIEND, true);
        }
    }

    /**
     * Every row gets a swipe menu with a single red "删除" item 80 dp wide, and the click on it is
     * routed by the current tab.
     */
    private void setListviewOnTouch(){
        //创建一个swipemenucreator,负责创建每一个item的侧滑菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(CheckMessageListActivity.this);
                openItem.setBackground(R.color.btn_red_hover);
                openItem.setWidth(SystemUtil.dp2px(80,CheckMessageListActivity.this));
                openItem.setTitle("删除");
                openItem.setTitleSize(16);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        };

        //给侧滑菜单设置创建者
        slv_check_msg.setMenuCreator(creator);
        //给每个item的菜单 设置点击事件
        slv_check_msg.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The creator adds one item, so menu index 0 is the delete item.
                switch (index){
                    case 0:
                        // On the friend tab the presenter removes the request; on the group tab it
                        // filters out the handled entry at that position.
                        if(current_type == REQ_TYPE_FRIEND){
                            friendPresenter.removeFriendCheckMessage(position);
                        } else if(current_type == REQ_TYPE_GROUP){
                            groupPresenter.filterHandledData(position);
                        }
                        break;
                }
            }
        });
        //给每个item设置滑动事件
        slv_check_msg.setOnSwipeListener(new OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });
    }

    @Override
    protected void findId() {
        slv_check_msg = (SwipeLoadListView) findViewById(R.id.slv_check_msg);
        mTv_friendRequest = (TextView) findViewById(R.id.tv_friend_request);
        mTv_groupRequest = (TextView) findViewById(R.id.tv_room_request);
        mView_friendRequest = findViewById(R.id.line_title1);
        mView_groupRequest = findViewById(R.id.line_title2);
    }

    @Override
    protected void addOnListener() {
        findViewById(R.id.ll_friend_request_left).setOnClickListener(this);
        findViewById(R.id.ll_friend_request_right).setOnClickListener(this);
        // 点击未处理的一条验证消息进入详情页，同意或拒绝的结果回到 onActivityResult（index 为该条位置）
        slv_check_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the list position to a data index, for example position 3 with one
                // header row gives index 2.
                index = position - slv_check_msg.getHeaderViewsCount();
                if (current_type == REQ_TYPE_FRIEND) {
                    FriendFuture future = friendPresenter.getMsgData().get(index);
                    // Only incoming, still pending friend requests open the detail page; clicks on
                    // any other friend row do nothing.
                    if (future.getType() == TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE) {
                        startActivityForResult(new Intent(CheckMessageListActivity.this, CheckMessageActivity.class)
                                .putExtra("identify", future.getIdentifier())
                                .putExtra("description", future.getMessage()), FRIENDSHIP_REQ);
                    }
                    return;
                }
                final GroupFuture future = groupPresenter.getGroupMsgData().get(index);
                final TIMGroupPendencyItem item = future.getFutureItem();
                // Only unhandled group requests sent by someone other than the current user open
                // the detail page. The sender's profile is fetched first so the page can show the
                // user type and avatar; with no profile these extras become "" and null.
                if (future.getType() == TIMGroupPendencyHandledStatus.NOT_HANDLED
                        && !item.getFromUser().equals(UserInfo.getInstance().getId())) {
                    getUserTypeByIdentifier(item.getFromUser(), new IMGetProfileCacheCallback<UserProfile>() {
                        @Override
                        public void OnReturn(UserProfile profile) {
                            startActivityForResult(new Intent(CheckMessageListActivity.this, GroupCheckMessageActivity.class)
                                    .putExtra("groupId", item.getGroupId())
                                    .putExtra("applyReason", item.getRequestMsg())
                                    .putExtra("fromUser", item.getFromUser())
                                    .putExtra("fromUserName", future.getPeerName())
                                    .putExtra("fromUserType", profile == null ? ""
                                            : DistinguishUtil.getUserTypeFromSignature(profile.getUserType()))
                                    .putExtra("fromUserImageUrl", profile == null ? null : profile.getFaceUrl()), GROUP_REQ);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onGetFriendshipMessage(List<TIMFriendFutureItem> msgList) {
        // Both branches set load-more the same way: it stays enabled only when the list holds at
        // least friendPageNum × friendPageSize items. For example, on page 2 with 25 items, 25 <
        // 30, so load-more is disabled. A refresh also clears isFriendRefresh.
        if(isFriendRefresh){
            if(friendPresenter.getMsgData().size() < friendPageNum*friendPageSize){
                slv_check_msg.setPullLoadEnable(false);
            } else{
                slv_check_msg.setPullLoadEnable(true);
            }
            isFriendRefresh = false;
        } else{
            if(friendPresenter.getMsgData().size() < friendPageNum*friendPageSize){
                slv_check_msg.setPullLoadEnable(false);
            } else{
                slv_check_msg.setPullLoadEnable(true);
            }
        }

        if(msgList != null){
            if(msgList.size() != 0){
                // Marks requests as read up to the add time of the first item returned.
                friendPresenter.readFriendshipMessage(msgList.get(0).getAddTime()) ;
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetGroupManageLastMessage(TIMGroupPendencyItem timGroupPendencyItem,long unReadCount) {

    }

    @Override
    public void onRemoveFriendCheckMessageSucc() {
        // After a delete, the friend list is reloaded with the current page number and size so the
        // rows shift into the freed slot.
        if(friendPresenter != null){
            friendPresenter.getFriendshipMessage(false,friendPageNum, friendPageSize);
        }
    }

    @Override
    public void getCheckMessageDatasError() {
        Toast.makeText(this,getString(R.string.check_get_data_fail),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void friendUpLoadComplete(boolean isLoadView) {
        slv_check_msg.stopRefresh();
        slv_check_msg.stopLoadMore();
    }

    @Override
    public void getAllUserProfileSuccess() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getFriendCheckMsgDataFail(int code, String desc) {
        // Error code 6003 shows no toast; any other code shows desc. The refresh and load-more
        // indicators are stopped in both cases.
        if(code != 6003) {
            Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
        }
        slv_check_msg.stopRefresh();
        slv_check_msg.stopLoadMore();
    }

    @Override
    public void getGroupUserProfileSuccess() {
        groupAdapter.notifyDataSetChanged();
    }

    @Override
    public void getGroupCheckMsgDataFail(int code, String desc) {
        // For code 6003 during a refresh, load-more stays enabled and the refresh flag is cleared.
        // Otherwise the cursor is reset to 0 and load-more is disabled, so the next onLoadMore
        // stops at once.
        if(code != 6003){
            Toast.makeText(this,desc,Toast.LENGTH_SHORT).show();
        } else{
            if(isGroupRefresh){
                slv_check_msg.setPullLoadEnable(true);
                isGroupRefresh = false;
            } else{
                groupNextTimeStamp = 0;
                slv_check_msg.setPullLoadEnable(false);
            }

        }
        slv_check_msg.stopRefresh();
        slv_check_msg.stopLoadMore();
    }

    @Override
    public void groupCheckSelectSuccess() {
        groupAdapter.notifyDataSetChanged();
    }

    @Override
    public void filterHandledDataFail() {
        groupAdapter.notifyDataSetChanged();
    }

    @Override
    public void filterHandledDataSuccess() {
        groupAdapter.notifyDataSetChanged();
    }

    @Override
    public void groupUpLoadComplete(long nextSeq, boolean isLoadView) {
        // The cursor returned by the presenter becomes the start of the next load-more; 0 turns
        // load-more off.
        groupNextTimeStamp = nextSeq;
        if(nextSeq == 0){
            slv_check_msg.setPullLoadEnable(false);
        } else{
            slv_check_msg.setPullLoadEnable(true);
        }
        slv_check_msg.stopRefresh();
        slv_check_msg.stopLoadMore();
    }

    /**
     * Lets the presenter update acceptance state from the two strings given, then redraws the
     * group list.
     */
    public void filterAcceptChangeData(String acceptData, String acceptChange){
        groupPresenter.handleAcceptChange(acceptData,acceptChange);
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * Profile lookups for group requests also go through the friend presenter.
     */
    public void getUserTypeByIdentifier(String identifier,IMGetProfileCacheCallback callback){
        friendPresenter.getUserTypeByIndentify(identifier,callback);
    }

    private void doGroupCheckSelect(String checkSelect){
        // Applies the detail page's choice to the group request at the index saved by the click
        // handler.
        groupPresenter.groupCheckSelect(checkSelect,index);
    }

    @Override
    public void onGetGroupManageMessage(List<TIMGroupPendencyItem> pendencyList) {
        groupAdapter.notifyDataSetChanged();
        // Redraws first, then reports the group pendencies through the presenter.
        groupPresenter.reportGroupPendency();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FRIENDSHIP_REQ){
            if (resultCode == RESULT_OK) {
                // The index is checked against the current list size, since the list may have
                // changed while the detail page was open.
                if(index < 0 || index >= friendPresenter.getMsgData().size()) {
                    return;
                }
                // If the extra is missing, the result counts as an accept; an accept marks the row
                // as decided, and a reject removes the row.
                boolean isOperateAccept = data.getBooleanExtra("operate", true);
                if(isOperateAccept) {
                    friendPresenter.getMsgData().get(index).setType(TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE);
                } else {
                    //拒绝的话就直接删除
                    friendPresenter.getMsgData().remove(index);
                }
                adapter.notifyDataSetChanged();
            }
        } else if(requestCode == GROUP_REQ){
            if(resultCode == RESULT_OK){
                String checkSelect = data.getStringExtra("checkSelect");
                doGroupCheckSelect(checkSelect);
            }
        }
    }

    @Override
    public void onLoadMore() {
        if(current_type == REQ_TYPE_FRIEND){
            // The page number is raised before the check. A fetch happens only when the list
            // exactly fills the earlier pages (for example, page 2 needs exactly 15 items);
            // otherwise the indicator simply stops.
            friendPageNum++;

            if(friendPresenter.getMsgData().size() == (friendPageNum - 1)*friendPageSize){
                friendPresenter.getFriendshipMessage(true, friendPageNum, friendPageSize);
            } else{
                slv_check_msg.stopLoadMore();
            }

        } else if(current_type == REQ_TYPE_GROUP){
            // Group load-more goes by the stored cursor rather than the page number; a cursor of 0
            // means the end was reached.
            groupPageNum++;
            if(groupNextTimeStamp != 0){
                groupPresenter.getGroupManageMessage(true,groupNextTimeStamp,groupPageSize);
            } else{
                slv_check_msg.stopLoadMore();
            }
        }
    }

    @Override
    public void onRefresh() {
        if(current_type == REQ_TYPE_FRIEND){
            // A refresh restarts paging at page 1, or at cursor 0 for groups, and sets the refresh
            // flag that the next callback reads.
            friendPageNum = 1;
            isFriendRefresh = true;
            friendPresenter.getFriendshipMessage(false,friendPageNum, friendPageSize);
        } else if(current_type == REQ_TYPE_GROUP){
            groupPageNum = 1;
            isGroupRefresh = true;
            groupPresenter.getGroupManageMessage(false,0,groupPageSize);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_friend_request_left) {
            showTypeOfCheckMessageList(REQ_TYPE_FRIEND,false);
        } else if(v.getId() == R.id.ll_friend_request_right){
            showTypeOfCheckMessageList(REQ_TYPE_GROUP,false);
        }
    }

    /**
     * Highlights the chosen tab (primary color, underline height 6 px) and greys the other one
     * (height 4 px). It then attaches that tab's adapter and loads its data.
     */
    private void showTypeOfCheckMessageList(int type, boolean isFirstInitData){
        current_type = type;

        if(type == REQ_TYPE_FRIEND){
            mTv_friendRequest.setTextColor(getResources().getColor(R.color.im_colorPrimary));
            mView_friendRequest.setBackgroundColor(getResources().getColor(R.color.im_colorPrimary));
            ViewGroup.LayoutParams params1 = mView_friendRequest.getLayoutParams();
            params1.height = 6;
            mView_friendRequest.setLayoutParams(params1);
            mTv_groupRequest.setTextColor(getResources().getColor(R.color.text_gray1));
            mView_groupRequest.setBackgroundColor(getResources().getColor(R.color.line));
            ViewGroup.LayoutParams params2 = mView_groupRequest.getLayoutParams();
            params2.height = 4;
            mView_groupRequest.setLayoutParams(params2);

            slv_check_msg.setAdapter(adapter);
            friendPresenter.getFriendshipMessage(true,friendPageNum, friendPageSize);
        } else if(type == REQ_TYPE_GROUP){
            mTv_groupRequest.setTextColor(getResources().getColor(R.color.im_colorPrimary));
            mView_groupRequest.setBackgroundColor(getResources().getColor(R.color.im_colorPrimary));
            ViewGroup.LayoutParams params1 = mView_groupRequest.getLayoutParams();
            params1.height = 6;
            mView_groupRequest.setLayoutParams(params1);
            mTv_friendRequest.setTextColor(getResources().getColor(R.color.text_gray1));
            mView_friendRequest.setBackgroundColor(getResources().getColor(R.color.line));
            ViewGroup.LayoutParams params2 = mView_friendRequest.getLayoutParams();
            params2.height = 4;
            mView_friendRequest.setLayoutParams(params2);

            slv_check_msg.setAdapter(groupAdapter);
            // The group tab reloads from cursor 0 with a count that covers every page loaded so
            // far; for example, after reaching page 3, 3 × 15 = 45 items are fetched in one call.
            int start = groupPageNum * groupPageSize;
            groupPresenter.getGroupManageMessage(false,0,start);
        }
    }

}
