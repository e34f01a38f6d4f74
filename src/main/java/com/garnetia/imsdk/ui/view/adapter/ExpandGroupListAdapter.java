/*
 * Feeds an expandable list with one header per friend group and one row per friend in that group.
 * Groups come from the list in order, and each group's friends are looked up in the map by the
 * group's name, so the caller must keep the two collections in step. A header shows the name, or a
 * default label when the name is empty, along with the friend count and an open or closed marker.
 * A friend row shows avatar, badge and name. When selection is on, it also shows a checked or
 * unchecked mark read from that friend's own selected flag.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.util.chatview.DistinguishUtil;
import com.garnetia.imsdk.util.image.GlideUtil;

import java.util.List;
import java.util.Map;

/**
 * 按好友分组显示好友; 选择模式下每个好友带选中标记
 */
public class ExpandGroupListAdapter extends BaseExpandableListAdapter {
    private final Context mContext;
    private final List<String> groups;
    private final Map<String, List<FriendProfile>> members;
    /**
     * Fixed at construction; when false, the choose mark on every friend row is hidden.
     */
    private final boolean selectable;

    public ExpandGroupListAdapter(Context context, List<String> groups, Map<String, List<FriendProfile>> members) {
        this(context, groups, members, false);
    }

    public ExpandGroupListAdapter(Context context, List<String> groups, Map<String, List<FriendProfile>> members,
            boolean selectable) {
        this.mContext = context;
        this.groups = groups;
        this.members = members;
        this.selectable = selectable;
    }

    /**
     * Looks up a group's friends by its name. A name missing from the map yields an empty list, so
     * the count is 0 and the group expands to nothing instead of failing.
     */
    private List<FriendProfile> friendsOf(int groupPosition) {
        List<FriendProfile> list = members.get(groups.get(groupPosition));
        return list == null ? java.util.Collections.<FriendProfile>emptyList() : list;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return friendsOf(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return friendsOf(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions and hasStableIds reports false, so the list cannot keep rows
        // matched to particular friends across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so every field below is set on each call to avoid leftover values
            // from another group.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group, parent, false);
        }
        // A group name must not be null: an empty string is shown as the default group label, but
        // isEmpty on null would throw.
        String name = groups.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.groupName)).setText(name.isEmpty()
                ? mContext.getString(R.string.default_group_name) : name);
        ((TextView) convertView.findViewById(R.id.contentNum)).setText(String.valueOf(getChildrenCount(groupPosition)));
        convertView.findViewById(R.id.groupTag).setBackgroundResource(isExpanded ? R.drawable.open : R.drawable.close);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_childmember, parent, false);
        }
        FriendProfile friend = (FriendProfile) getChild(groupPosition, childPosition);
        // The user type is derived from the friend's signature text, and it then picks both the
        // fallback avatar and the badge drawn under it.
        String userType = DistinguishUtil.getUserTypeFromSignature(friend.getSelfSignature());
        GlideUtil.setProfileImage(IMApplication.getContext(), friend.getFaceUrl(),
                (ImageView) convertView.findViewById(R.id.avatar), DistinguishUtil.getDefaultAvatar(userType),
                friend.getIdentifier());
        ((ImageView) convertView.findViewById(R.id.icon_bottom)).setImageResource(DistinguishUtil.getAvatarBottom(userType));
        ((TextView) convertView.findViewById(R.id.name)).setText(friend.getName());
        ImageView chooseTag = (ImageView) convertView.findViewById(R.id.chooseTag);
        chooseTag.setVisibility(selectable ? View.VISIBLE : View.GONE);
        // The mark reflects the friend object's selected flag, so a change to that flag shows only
        // after the list redraws, for example after notifyDataSetChanged.
        chooseTag.setImageResource(friend.isSelected() ? R.drawable.selected : R.drawable.unselected);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
