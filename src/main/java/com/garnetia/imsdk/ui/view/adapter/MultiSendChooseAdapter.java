/*
 * Shows friend groups and their members in an expandable list for choosing multi-send recipients.
 * Groups come from the groups list, and each group's children come from membersMap keyed by that
 * MultiSendGroup object. selectable switches the check marks on or off. A tap on a group's check
 * mark goes to activity.onGroupSelectClick. The marks are drawn from
 * MultiSendGroup.isGroupIsSelected and FriendProfile.isSelected, so the activity changes those
 * flags and then refreshes the adapter.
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
import com.garnetia.imsdk.model.multisend.MultiSendGroup;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.ui.view.activity.multisend.MultiSendChooseActivity;
import com.garnetia.imsdk.util.chatview.DistinguishUtil;
import com.garnetia.imsdk.util.image.GlideUtil;

import java.util.List;
import java.util.Map;

public class MultiSendChooseAdapter extends BaseExpandableListAdapter {
    private MultiSendChooseActivity activity;
    private Context mContext;
    private List<MultiSendGroup> groups;
    /**
     * Every group in groups needs an entry here, because getChild and getChildrenCount use the map
     * result directly.
     */
    private Map<MultiSendGroup, List<FriendProfile>> mMembers;
    private boolean selectable = false; //是否显示选择标记

    public MultiSendChooseAdapter(Context mContext, MultiSendChooseActivity activity,
                                  List<MultiSendGroup> groups, Map<MultiSendGroup, List<FriendProfile>> membersMap,
                                  boolean selectable) {
        this.mContext = mContext;
        this.activity = activity;
        this.groups = groups;
        this.mMembers = membersMap;
        this.selectable = selectable;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Uses the group at groupPosition as the map key, then indexes that group's member list by
        // childPosition.
        return mMembers.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child and group id is 0, which matches hasStableIds returning false.
        return 0;
    }

    class ChildrenHolder {
        public ImageView tag;
        public TextView name;
        public ImageView avatar;
        public ImageView icon_bottom;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildrenHolder childrenHolder;
        // Only one child layout is used, so a recycled view's tag is always a ChildrenHolder.
        if (convertView == null) {
            childrenHolder = new ChildrenHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_multi_send_child_choose, null);
            childrenHolder.tag = (ImageView) convertView.findViewById(R.id.chooseTag);
            childrenHolder.name = (TextView) convertView.findViewById(R.id.name);
            childrenHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            childrenHolder.icon_bottom = (ImageView) convertView.findViewById(R.id.icon_bottom);
            convertView.setTag(childrenHolder);
        } else {
            childrenHolder = (ChildrenHolder) convertView.getTag();
        }
        FriendProfile profile = (FriendProfile) getChild(groupPosition, childPosition);
        if (profile != null){
            //根据签名判断身份信息，并使用不同的默认头像
            String userTypeFromSignature = DistinguishUtil.getUserTypeFromSignature(profile.getSelfSignature());
            // The default avatar and the bottom icon both come from the user type read out of the
            // signature. Glide loads the face URL into the avatar and uses the default when
            // needed.
            int defAvatar = DistinguishUtil.getDefaultAvatar(userTypeFromSignature);
            int defIconBottom = DistinguishUtil.getAvatarBottom(userTypeFromSignature);
            GlideUtil.setImageView(IMApplication.getContext(), profile.getFaceUrl(), childrenHolder.avatar, defAvatar);
            childrenHolder.icon_bottom.setImageResource(defIconBottom);
            childrenHolder.name.setText(profile.getName());
        }
        // The visibility and the selected or unselected image are set on every bind so recycled
        // rows never keep an old state.
        childrenHolder.tag.setVisibility(selectable ? View.VISIBLE : View.GONE);
        childrenHolder.tag.setImageResource(profile != null && profile.isSelected() ? R.drawable.selected : R.drawable.unselected);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mMembers.get(groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    class GroupHolder {
        public ImageView tag;
        public TextView groupname;
        public TextView contentNum;
        public ImageView group_choose;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_multi_send_choose, null);
            groupHolder = new GroupHolder();
            groupHolder.groupname = (TextView) convertView.findViewById(R.id.groupName);
            groupHolder.contentNum = (TextView) convertView.findViewById(R.id.contentNum);
            groupHolder.tag = (ImageView) convertView.findViewById(R.id.groupTag);
            groupHolder.group_choose = (ImageView) convertView.findViewById(R.id.group_choose);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // The arrow drawable follows the expanded state and is set on every bind.
        if (isExpanded)
            groupHolder.tag.setBackgroundResource(R.drawable.open);
        else
            groupHolder.tag.setBackgroundResource(R.drawable.close);
        // A group with an empty name shows the default_group_name resource instead.
        if (groups.get(groupPosition).getGroupName().equals("")) {
            groupHolder.groupname.setText( mContext.getResources().getString(R.string.default_group_name));
        } else {
            groupHolder.groupname.setText(groups.get(groupPosition).getGroupName());
        }
        // The count shown comes from FriendMethodManager.getGroupCount for the group name, not
        // from the size of the member list in mMembers.
        groupHolder.contentNum.setText(String.valueOf(FriendMethodManager.getInstance().getGroupCount(groups.get(groupPosition).getGroupName())));

        // A new listener is attached on each bind and captures the current groupPosition, so a
        // recycled header reports the group it now shows.
        groupHolder.group_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择或取消整个分组
                activity.onGroupSelectClick(groupPosition);
            }
        });
        groupHolder.group_choose.setVisibility(selectable ? View.VISIBLE : View.GONE);
        groupHolder.group_choose.setImageResource(groups.get(groupPosition).isGroupIsSelected() ? R.drawable.selected : R.drawable.unselected);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children return true so the list passes child clicks on to its click listener.
        return true;
    }

}
