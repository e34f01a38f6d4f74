/*
 * Lets the user pick friends from an expandable list grouped by friend group, in one of three
 * modes set by intent extras: groupSelect, groupCreateSelect, or the default member-selection
 * mode. The presenter holds groups, friends and selection state, and the adapter reads the
 * presenter's collections, so every selection change only needs notifyDataSetChanged. Tapping the
 * right-hand finish text returns the chosen identifiers in a result intent and finishes. Back and
 * destroy clear the presenter's selection state.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.friend.DeleteSelectedMember;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.presentation.friend.ChooseFriendPresenter;
import com.garnetia.imsdk.presentation.friend.ChooseFriendView;
import com.garnetia.imsdk.service.event.FriendshipEvent;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.adapter.ExpandGroupListAdapter;
import com.garnetia.imsdk.util.manager.ActivityPageManager;

import java.util.ArrayList;
import java.util.List;

/** 选择好友
 *
 */

public class ChooseFriendActivity extends IMBaseActivity implements View.OnClickListener, ChooseFriendView {

    private ExpandGroupListAdapter mGroupListAdapter;
    private ExpandableListView mGroupListView;
    private ChooseFriendPresenter presenter;
    /**
     * Mode extras: a non-null groupSelect wins over groupCreateSelect, and with neither set the
     * default member-selection mode applies.
     */
    private String groupSelect = null;
    private String friendGroupName = null;
    private List<String> selected = null;
    private String groupCreateSelect = null;

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_choose_friend);
        setRightTextVisibility(true);
        setRightText(R.string.choose_title_finish);
    }

    @Override
    protected void processDatas() {

        presenter = new ChooseFriendPresenter(this);
        groupSelect = getIntent().getStringExtra("groupSelect");
        groupCreateSelect = getIntent().getStringExtra("groupCreateSelect");
        friendGroupName = getIntent().getStringExtra("friendGroupName");

        // Identifiers that are already selected. They are handed to the presenter before friends
        // are loaded, and memberSelected runs after the loads so it can mark them.
        selected = getIntent().getStringArrayListExtra("MemberSelected");

        if (groupSelect != null) {
            setShownTitle(R.string.choose_group_title_name);
        } else if(groupCreateSelect != null) {
            setShownTitle(R.string.choose_group_title_name);
        }else{
            setShownTitle(R.string.choose_title_name);
        }

        if (selected != null) {
            presenter.setmAlreadySelect(selected);
        }

        presenter.getAllFriends();
        presenter.getAllGroups();
        if (selected != null) {
            presenter.memberSelected();
        }

        // When a friend group name is passed, the presenter gets it through fadeSelfGroup.
        if (!TextUtils.isEmpty(friendGroupName)){
            presenter.fadeSelfGroup(friendGroupName);
        }

        mGroupListAdapter = new ExpandGroupListAdapter(this, presenter.getGroups(), presenter.getFriends(), true);
        mGroupListView.setAdapter(mGroupListAdapter);

        mGroupListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The child is found by taking the group name at groupPosition as the key into the
                // friends map, then the entry at childPosition.
                FriendProfile person = presenter.getFriends().get(presenter.getGroups().get(groupPosition)).get(childPosition);
                // Outside group-create mode, a person already in the preselected list is ignored;
                // in group-create mode onGroupSelect runs with no such check.
                if(TextUtils.isEmpty(groupCreateSelect)) {
                    if (presenter.getmAlreadySelect().contains(person)) return false;
                    presenter.onSelect(person);
                }else{
                    presenter.onGroupSelect(person);
                }
                mGroupListAdapter.notifyDataSetChanged();
                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs.
                return false;
            }
        });

        mGroupListAdapter.notifyDataSetChanged();

    }

    @Override
    protected void findId() {
        mGroupListView = (ExpandableListView) findViewById(R.id.groupList);
    }

    @Override
    protected void addOnListener() {
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right) {

            // Each mode returns its own result key; only the default mode below also rewrites
            // friend-group membership before returning.
            if (!TextUtils.isEmpty(groupSelect)) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("groupSelectResult", presenter.getGroupSelectIds());
                setResult(RESULT_OK, intent);
                clearSelected();
            }
            else if(!TextUtils.isEmpty(groupCreateSelect)){
                Intent intent = new Intent();
                intent.putStringArrayListExtra("groupCreateSelectResult",presenter.getGroupCreateSelectIds());
                setResult(RESULT_OK,intent);
                clearSelected();
            }
            else {

                // Order matters: collect all selected ids, remove members from their old groups,
                // and only then compute the final result that is copied into "memberSelected".
                presenter.setResultAllSelectedId();
                toDelOldSelected();
                presenter.lastResult();

                Intent intent = new Intent();
                ArrayList<String> memberSelectedList = new ArrayList<>();
                memberSelectedList.addAll(presenter.getResult());
                intent.putStringArrayListExtra("memberSelected", memberSelectedList);
                setResult(RESULT_OK, intent);
                mGroupListAdapter.notifyDataSetChanged();
                presenter.clear();
                clearSelected();
            }
            finish();
        }
    }

    /**
     * getMember fills the checked group/child pairs. Each pair then removes that one identifier
     * from its friend group and posts an OnDelFriends event for it.
     */
    private void toDelOldSelected(){

        presenter.getMember();

        for (int i = 0; i<presenter.getCheckedGroup_Child().size(); i++) {
            List<String> identifiers = new ArrayList<>();
            identifiers.add(presenter.getCheckedGroup_Child().get(i).getCheckedChildName());
            presenter.delFriendGroupMember(presenter.getCheckedGroup_Child().get(i).getCheckedGroupName(), identifiers);
            FriendshipEvent.getInstance().OnDelFriends(identifiers);
        }
    }

    @Override
    public void onBackPressed() {
        // Selection is cleared after the default back handling has run.
        super.onBackPressed();

        clearSelected();

    }

    public void clearSelected(){
        presenter.clearIsSelected();
        mGroupListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.clear();
    }

    @Override
    public void delMemberSucc() {

    }

    @Override
    public void delMemberError() {

    }
}
