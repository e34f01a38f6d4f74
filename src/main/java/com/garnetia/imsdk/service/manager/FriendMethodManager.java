/*
 * Answers friend-list queries by reading friend groups from TIMSDKServiceImpl.getFriendsByGroups.
 * It keeps no cache of its own: getDividedFriends rebuilds a map from group name to FriendProfile
 * wrappers on each call, and every other query is built on that map or on getFriendGroups. Lookups
 * by id compare with id.equals, so the id passed must not be null.
 */
package com.garnetia.imsdk.service.manager;

import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.tencent.TIMFriendGroup;
import com.tencent.TIMUserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendMethodManager {
	private final String TAG = "FriendMethodManager";
    private static FriendMethodManager instance = null;
	/**
	 * Creates a new instance of FriendMethodManager.
	 */
	public FriendMethodManager() {
		// Fetches the groups once when constructed and discards the result, since every query
		// fetches them again.
		getFriendGroups();
	}

	public synchronized static FriendMethodManager getInstance() {
		if (instance == null) {
			instance = new FriendMethodManager();
		}
		return instance;
	}

	/**
	 * 清空缓存数据
	 */
	public void clear() {
		// Only drops the shared instance, so the next getInstance call builds a new one. Objects
		// already handed out keep working.
		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * Concatenates every group's list with no deduplication, so a profile that appears in two
	 * groups is listed twice.
	 */
	public List<FriendProfile> getAllFriends() {
		List<FriendProfile> friendProfiles = new ArrayList<FriendProfile>();
		Map<String, List<FriendProfile>> friends = getDividedFriends();
		for (Map.Entry<String, List<FriendProfile>> entry : friends.entrySet()) {
			friendProfiles.addAll(entry.getValue());
		}
		return friendProfiles;
	}

	public Map<String, List<FriendProfile>> getDividedFriends() {
		// This is a HashMap, so group order is not kept. If two groups share a name, the later one
		// replaces the earlier one.
		Map<String, List<FriendProfile>> friends = new HashMap<>();
		List<TIMFriendGroup> groups = getFriendGroups();
		for (TIMFriendGroup group : groups) {
			List<FriendProfile> friendProfiles = new ArrayList<>();
			List<TIMUserProfile> profiles = group.getProfiles();
			for (TIMUserProfile profile : profiles) {
				friendProfiles.add(new FriendProfile(profile));
			}
			friends.put(group.getGroupName(), friendProfiles);
		}
		return friends;
	}

	public List<TIMFriendGroup> getFriendGroups() {
		List<TIMFriendGroup> timFriendGroups = TIMSDKServiceImpl.getFriendsByGroups();
		return timFriendGroups;
	}

	public String getFriendName(String id) {
		// Each pass through the loop calls getDividedFriends again, so the list searched for a
		// group comes from a fresh fetch. Returns the first matching name, or "" when the id is in
		// no group.
		for (String groupName : getDividedFriends().keySet()) {
			List<FriendProfile> profiles = getDividedFriends().get(groupName);
			for (FriendProfile profile : profiles) {
				if (id.equals(profile.getIdentifier())) {
					return profile.getName();
				}
			}
		}
		return "";
	}

	public Map<String, List<FriendProfile>> getFriends() {
		return getDividedFriends();
	}

	/**
	 * Returns 0 for a group name that is not present, instead of throwing.
	 */
	public int getGroupCount(String groupName) {
		List<FriendProfile> groups = getDividedFriends().get(groupName);
		return groups == null ? 0 : groups.size();
	}

	public List<String> getGroups() {
		List<String> list = new ArrayList<>();
		List<TIMFriendGroup> timFriendGroups = getFriendGroups();
		for (TIMFriendGroup timFriendGroup : timFriendGroups) {
			list.add(timFriendGroup.getGroupName());
		}
		return list;
	}

	/**
	 * Uses the same search as getFriendName but returns the whole profile, or null when there is
	 * no match.
	 */
	public FriendProfile getProfile(String id) {
		for (String groupName : getDividedFriends().keySet()) {
			List<FriendProfile> profiles = getDividedFriends().get(groupName);
			for (FriendProfile profile : profiles) {
				if (id.equals(profile.getIdentifier())) {
					return profile;
				}
			}
		}
		return null;
	}

	/**
	 * Returns true as soon as any group holds a profile with this identifier.
	 */
	public boolean isFriend(String id) {
		for (String groupName : getDividedFriends().keySet()) {
			List<FriendProfile> profiles = getDividedFriends().get(groupName);
			for (FriendProfile profile : profiles) {
				if (id.equals(profile.getIdentifier())) {
					return true;
				}
			}
		}
		return false;
	}
}
