/*
 * Lists the members of the group named by the groupId extra, with GroupMemberListPresenter owning
 * the member list that the adapter displays. processDatas requests the members. On success the
 * list is refreshed and the profiles of all member ids are fetched, then handed to
 * presenter.setTIMUserProfile. The right text opens a friend chooser, and the chosen ids are
 * invited before the members are reloaded. Tapping a row opens that member's profile, and memIndex
 * records the row so the returned result can remove or update it. On leaving, the result carries
 * the member count as gmCount.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.group.GroupMemberProfile;
import com.garnetia.imsdk.presentation.group.GroupMemberListPresenter;
import com.garnetia.imsdk.presentation.group.GroupMemberListView;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.adapter.GroupMemberListAdapter;
import com.garnetia.imsdk.util.manager.ActivityPageManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMUserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员列表
 */
public class GroupMemberListActivity extends IMBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,GroupMemberListView {
	private ListView group_member_list;
	private GroupMemberListAdapter adapter;
	
	private GroupMemberListPresenter presenter;
	
	/**
	 * These request codes tell onActivityResult which page returned.
	 */
	private final int INVITEREQUEST = 11001; 
	private final int QUITMEMBER = 0x4bb;
	/**
	 * Stays -1 until a row is tapped; the profile result is applied at this index.
	 */
	private int memIndex = -1;
	private String inviteEdit = null;
	private String groupId = null;
	private String groupType = null;

	

	/**
	 * 获取所有群成员的用户资料
	 */
	private void getTencentInfo() {
		// Old profiles are cleared before the refetch so profiles from an earlier member list do
		// not remain.
		if (presenter.getFriendProfiles() != null) {
			presenter.clearFriendProfiles();
		}
		List<String> list = presenter.getAllMemberId();
		presenter.getAllUserProfile(list);
	
	}

	@Override
	protected void addOnListener() {
		tv_right.setOnClickListener(this);
		group_member_list.setOnItemClickListener(this);
	}

	@Override
	public void cancelDataLoadingDialog() {
		cancelLoadingDialog();
	}

	@Override
	protected void findId() {
		group_member_list = (ListView) findViewById(R.id.group_member_list);
	}

	@Override
	public void finish() {
		// The result is set before super.finish, so the caller receives gmCount; the presenter is
		// cleared only after that.
		onReturn();
		super.finish();
		presenter.clear();
	}

	@Override
	public void getAllUserProfileSuccess(List<TIMUserProfile> data) {
		// The data argument is not read; the presenter applies the profiles it already holds.
		presenter.setTIMUserProfile();
	}

	@Override
	public void getCacheDataSuccess() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void getGroupMemberError() {
		Toast.makeText(this, getString(R.string.group_member_list_get_error), Toast.LENGTH_SHORT)
		.show();
	}

	@Override
	public void getGroupMemberSuccess(List<TIMGroupMemberInfo> data) {
		adapter.notifyDataSetChanged();
		getTencentInfo();
	}

	@Override
	public void invitesMemberError() {
		Toast.makeText(this, getString(R.string.group_member_invite_error), Toast.LENGTH_SHORT)
		.show();
	}

	@Override
	public void invitesMemberSuccess() {
		// The members are reloaded after an invite so the invited users appear.
		presenter.getGroupMember(groupId);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void loadActivityLayout() {
		ActivityPageManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_group_member_list);
		setShownTitle(R.string.group_member_list_title);
		setBaseBackgroundColor(R.color.background);
	}

	// 处理邀请成员及成员资料页返回的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("完成选择，返回了");
		if (requestCode == INVITEREQUEST) {
			if (resultCode == RESULT_OK) {
				ArrayList<String> friends = data.getStringArrayListExtra("groupSelectResult");
				presenter.inviteGroupMember(groupId, friends);
			}
		} else if (requestCode == QUITMEMBER) {
			if (resultCode == RESULT_OK) {
				String isKick = data.getStringExtra("isKick");
				// The value "2" means the member was removed, so the entry at memIndex is dropped;
				// any other value replaces it with the returned profile.
				if (isKick.equals("2")) { // 移除成员操作
					presenter.remove(memIndex);
					adapter.notifyDataSetChanged();
				} else {
					GroupMemberProfile p = (GroupMemberProfile) data
							.getSerializableExtra("data");
					presenter.changeMemberProfile(p, memIndex);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		onReturn();
		super.onBackPressed();
		presenter.clear();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_right) {// 邀请别人进群
			Intent intent = new Intent(this, ChooseFriendActivity.class);
			intent.putExtra("groupSelect", "groupSelect");
			// The current member ids are copied into an ArrayList, the type
			// putStringArrayListExtra requires, so the chooser knows who is already in the group.
			List<String> idData = new ArrayList<String>();
			idData.addAll(presenter.getAllMemberId());
			intent.putStringArrayListExtra("MemberSelected", (ArrayList<String>)idData);
			startActivityForResult(intent, INVITEREQUEST);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.clear();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		memIndex = position;
		// The row position indexes the presenter's list directly because the adapter was built on
		// that same list.
		GroupMemberProfile p = (GroupMemberProfile) presenter.getMembers().get(position);
		Intent intent = new Intent(this, GroupMemberProfileActivity.class);
		intent.putExtra("memberList", p);
		intent.putExtra("groupId", groupId);
		intent.putExtra("groupType", groupType);
		intent.putExtra("userType", p.getUserTypeSign());
		intent.putExtra("imageUrl", p.getFaceUrl());
		intent.putExtra("displayName", p.getNickName());
		startActivityForResult(intent, QUITMEMBER);
	}

	public void onReturn() {
		Intent intent = new Intent();
		// The count is sent as a string, for example "12" for twelve members.
		intent.putExtra("gmCount", String.valueOf(presenter.getCount()));
		setResult(RESULT_OK, intent);
	}

	@Override
	protected void processDatas() {
		presenter = new GroupMemberListPresenter(this);
		inviteEdit = getIntent().getStringExtra("inviteEdit");
		groupId = getIntent().getStringExtra("groupId");
		groupType = getIntent().getStringExtra("groupType");
		
		// Invites are offered only when inviteEdit is non-empty and the group type is "Private";
		// otherwise the right text is hidden.
		if (!TextUtils.isEmpty(inviteEdit)) {
			if (groupType.equals("Private"))
				setRightText(R.string.group_member_list_invate);
			else
				setRightTextVisibility(false);
		} else {
			setRightTextVisibility(false);
		}
		// The adapter shares presenter.getMembers(), so changes the presenter makes show after
		// notifyDataSetChanged.
		adapter = new GroupMemberListAdapter(this, presenter.getMembers());
		group_member_list.setAdapter(adapter);
		
		// The fetch starts only after the adapter exists, because the success callback notifies
		// it.
		presenter.getGroupMember(groupId);
	}

	@Override
	public void showDataLoadingDialog() {
		showLoadingDialog();
	}

}
