/*
 * Screen for choosing where to forward a message. It shows an expandable list of recent contacts
 * and friend groups, with a header row that opens the group-chat list. Tapping a contact shows a
 * loading dialog and sends the stored message; the callback from ForwardPresenter sets the result
 * and closes this screen. A result coming back from the group-chat list is passed straight on to
 * the caller. The adapter is bound to the presenter's collections before they are loaded, and the
 * presenter calls loadingDataSuccess to expand the first group.
 */
package com.garnetia.imsdk.ui.view.activity.forward;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.presentation.conversation.ForwardContactsPresenter;
import com.garnetia.imsdk.presentation.conversation.ForwardPresenter;
import com.garnetia.imsdk.presentation.friend.ContactsView;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.activity.GroupListActivity;
import com.garnetia.imsdk.ui.view.adapter.ForwardGroupAdapter;
import com.garnetia.imsdk.util.common.DensityUtil;
import com.garnetia.imsdk.util.manager.ActivityPageManager;
import com.garnetia.imsdk.util.ForwardMessage.ForwardMessageUtil;
import com.tencent.TIMValueCallBack;

/**
 * 转发消息时选择联系人界面
 */
public class ForwardContactsActivity extends IMBaseActivity implements View.OnClickListener,ContactsView {
    /**
     * Header row placed above the groups; it holds the group-chat entry.
     */
    private View headerView;
    private   LinearLayout  ll_conv_group;
    private ForwardGroupAdapter adapter;
    private ExpandableListView mGroupListView = null;
    private ForwardContactsPresenter presenter;

    /**
     * 设置数据
     */
    private void initViewData() {
        mGroupListView.addHeaderView(headerView);
        // The adapter keeps the presenter's own list and map, so it shows whatever
        // loadFriendGroups later puts into them.
        adapter = new ForwardGroupAdapter(this,
                presenter.getGroups(), presenter.getFriends());
        mGroupListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置返回按钮左边距
     */
    private void setTvBackMargin(){
        // tv_back comes from the base class; a 10 dp left margin is converted to pixels for this
        // screen's density.
        RelativeLayout.LayoutParams tvbackLayoutParames = (RelativeLayout.LayoutParams)tv_back.getLayoutParams();
        tvbackLayoutParames.setMargins(DensityUtil.dip2px(this,10),0,0,0);
    }

    @Override
    protected void addOnListener() {
        ll_conv_group.setOnClickListener(this);

        mGroupListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                showLoadingDialog();
                // Looks up the member by group name at this position, the same way the adapter
                // builds its rows, so the tapped row and the chosen profile match.
                final FriendProfile friend = presenter.getFriends().get(presenter.getGroups().get(groupPosition)).get(childPosition);

                // The callback cancels the loading dialog, sets the result and finishes this
                // screen whether the send succeeds or fails.
                ForwardMessageUtil.sendMessage(friend, ForwardPresenter.answerChooser(ForwardContactsActivity.this));
                // Returning false leaves the click to the list's default handling.
                return false;
            }

        });

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    @Override
    public void delGroupSuccess() {
        //刷新一下列表
        adapter.notifyDataSetChanged();
        // Collapsing and re-expanding the last group, or the reverse, forces its rows to redraw
        // while keeping its open or closed state.
        int groupCount = mGroupListView.getExpandableListAdapter().getGroupCount();
        int last = groupCount - 1;
        if (mGroupListView.isGroupExpanded(last)) {

            mGroupListView.collapseGroup(last);
            mGroupListView.expandGroup(last);
        }else{
            mGroupListView.expandGroup(last);
            mGroupListView.collapseGroup(last);
        }
    }

    @Override
    protected void findId() {
        mGroupListView = (ExpandableListView) findViewById(R.id.groupList);
        headerView = LayoutInflater.from(this).inflate(R.layout.item_header_select_contact, null);
        ll_conv_group = (LinearLayout) headerView.findViewById(R.id.ll_conv_group);
    }

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.fragment_contact);
        setShownTitle(R.string.chat_select_contact);
        setBackTvText(getResources().getString(R.string.profile_quxiao));
        setRightText("");

    }

    @Override
    public void loadingDataSuccess() {
        // Group 0 is recent contacts, placed first by the presenter; false expands it without
        // animation.
        if(null != mGroupListView){
            mGroupListView.expandGroup(0, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the forward result code is relayed, and the group-chat list's data is returned
        // unchanged to the chat screen. A result without data leaves this screen open.
        if (ForwardPresenter.FORWARD_RESULT_CODE == resultCode) {
            if (data != null) {
               setResult(ForwardPresenter.FORWARD_RESULT_CODE,data);
               finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_conv_group) {
            Intent intent= new Intent(this, GroupListActivity.class);
            // Marks the group list as picking a forward target. The same request code is used so
            // its answer arrives in onActivityResult.
            intent.putExtra("isForward",true);
            startActivityForResult(intent, ForwardPresenter.FORWARD_REQUEST_CODE);
        }
    }
    @Override
    protected void processDatas() {
        // findId must already have run, since initViewData uses the list and header views. The
        // adapter is set up before loading, and the load then fills the shared collections.
        presenter = new ForwardContactsPresenter(this);
        initViewData();
        presenter.loadFriendGroups();
    }

}
