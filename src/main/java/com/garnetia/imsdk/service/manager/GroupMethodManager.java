/*
 * Keeps an in-memory list of the groups the user belongs to, wrapped as GroupListInfo. The list is
 * filled by an asynchronous TIMGroupManager request that the constructor starts. Every lookup
 * scans that list and returns a default when it finds nothing: "", null, NotReceive, NotMember or
 * false. The same defaults come back until the first successful callback arrives. clear empties
 * the list and drops the shared instance, so the next getInstance builds a new manager and starts
 * a new fetch.
 */
package com.garnetia.imsdk.service.manager;

import com.garnetia.imsdk.model.group.GroupListInfo;
import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class GroupMethodManager {
	private final String TAG = "GroupMethodManager";
	/**
	 * These type strings are compared against GroupListInfo.getGroupType. getTypeName has labels
	 * only for the first three.
	 */
	public static final String publicGroup = "Public";
	public static final String privateGroup = "Private";
	public static final String chatRoom = "ChatRoom";
	public static final String ddgchat = "DDGCHAT";
	public static final String dpgchat = "DPGCHAT";
	private static GroupMethodManager instance;
	private List<GroupListInfo> groupList = new ArrayList<>();

	public synchronized static GroupMethodManager getInstance() {
		if (instance == null) {
			instance = new GroupMethodManager();
		}
		return instance;
	}

	public GroupMethodManager() {
		getGroupListData();
	}

	/**
	 * 清空缓存
	 */
	public void clear() {
		if (instance != null) {
			// Emptying the list before dropping the instance also affects callers that still hold
			// the old manager.
			groupList.clear();
			instance = null;
		}
	}

	/**
	 * 通过类型获取群列表
	 */
	public List<GroupListInfo> getGroupListByType(String type) {
		// Copies each matching entry into a new list, so callers can change the result without
		// touching the cache. getGroupListForType does the same.
		List<GroupListInfo> list = new ArrayList<>();
		for (GroupListInfo info : groupList) {
			if (type.equals(info.getGroupType())) {
				list.add(info);
			}
		}
		return list;
	}

	/**
	 * 异步获取群组信息
	 */
	public void getGroupListData() {
		// Returns at once, and groupList changes later, when the callback runs.
		TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {//获取群信息
			@Override
			public void onError(int code, String desc) {//错误码code和错误描述desc，可用于定位请求失败原因

			}

			@Override
			public void onSuccess(List<TIMGroupBaseInfo> result) {
				// A null result also keeps the old list. A non-null result replaces it completely,
				// so repeated fetches do not add duplicates.
				if (result != null) {
					if (groupList != null) {
						groupList.clear();
					}
					for (TIMGroupBaseInfo info : result) {
						groupList.add(new GroupListInfo(info));
					}
				}
			}
		});
	}

	/**
	 * 同步获取群组信息
	 */
	public List<GroupListInfo> getGroupListForType(String type) {
		List<GroupListInfo> list = new ArrayList<>();
		for (GroupListInfo info : groupList) {
			if (type.equals(info.getGroupType())) {
				list.add(info);
			}
		}
		return list;
	}

	/**
	 * 通过ID获取群
	 */
	public GroupListInfo getGroupListInfo(String type, String groupId) {
		// Only groupId is compared, and the type argument does not affect the result.
		for (GroupListInfo info : groupList) {
			if (groupId.equals(info.getGroupId())) {
				return info;
			}
		}
		return null;
	}

	/**
	 * 通过ID获取群名称
	 */
	public String getGroupName(String id) {
		for (GroupListInfo info : groupList) {
			if (id.equals(info.getGroupId())) {
				return info.getGroupName();
			}
		}
		return "";
	}

	/**
	 * type must not be null. Any value other than the three known ones yields "".
	 */
	public static String getTypeName(String type) {
		if (type.equals(publicGroup)) {
			return "公告群";
		} else if (type.equals(privateGroup)) {
			return "讨论组";
		} else if (type.equals(chatRoom)) {
			return "聊天室";
		} else {
			return "";
		}
	}

	public TIMGroupReceiveMessageOpt getRecvMessageOpt(String groupId) {
		for (GroupListInfo info : groupList) {
			if (groupId.equals(info.getGroupId())) {
				// Reads the receive option from the cached self-member info of the first group
				// whose id matches.
				return info.getSelfInfo().getRecvMsgOption();
			}
		}
		return TIMGroupReceiveMessageOpt.NotReceive;
	}

	public TIMGroupMemberRoleType getRole(String groupId) {
		for (GroupListInfo info : groupList) {
			if (groupId.equals(info.getGroupId())) {
				return info.getRole();
			}
		}
		// A group missing from the cache is reported as NotMember, even if the async fetch simply
		// has not finished.
		return TIMGroupMemberRoleType.NotMember;
	}

	public boolean isInGroup(String id) {
		for (GroupListInfo info : groupList) {
			if (id.equals(info.getGroupId())) {
				return true;
			}
		}
		return false;
	}
}
