/*
 * Adapter for the expandable forward list: each group is a name from the groups list, and its
 * children are the members that name maps to. Both collections are held by reference, so changes
 * made by the owner show after a refresh. Group rows show an open or closed marker and the name.
 * Child rows show the name, an avatar loaded through GlideUtil and a bottom badge, both picked
 * from the user type found in the profile's signature. Views are reused through holders kept in
 * each view's tag.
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

public class ForwardGroupAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<String> groups;
    /**
     * Keyed by group name; every name in groups needs an entry here, since getChildrenCount and
     * getChild look it up with no null check.
     */
    private Map<String, List<FriendProfile>> mMembers;



    public ForwardGroupAdapter(Context context, List<String> groups,
                        Map<String, List<FriendProfile>> mMembers) {
        this.mContext = context;
        this.groups = groups;
        this.mMembers = mMembers;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts through the name at this position: for example, position 0 holds the
        // recent-contacts name, so this returns the size of the recent list.
        return mMembers.get(groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return mMembers.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every id is 0 and hasStableIds is false, so the list does not rely on ids to track rows.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        GroupHolder hodler=null;
        // A new row is inflated and its holder stored in the tag; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            convertView=LayoutInflater.from(mContext).inflate(R.layout.item_group, null);
            hodler=new GroupHolder();
            hodler.groupname=(TextView)convertView.findViewById(R.id.groupName);
            hodler.contentNum=(TextView)convertView.findViewById(R.id.contentNum);
            hodler.tag=(ImageView)convertView.findViewById(R.id.groupTag);
            convertView.setTag(hodler);
        }else{

            hodler=(GroupHolder)convertView.getTag();

        }
        // Set on every bind because a recycled row may still show the other state.
        if(isExpanded){
            hodler.tag.setBackgroundResource(R.drawable.open);
        }else{
            hodler.tag.setBackgroundResource(R.drawable.close);
        }
        // An empty group name shows the default group label instead of a blank row.
        if (groups.get(groupPosition).equals("")) {
            hodler.groupname
                    .setText(mContext.getResources().getString(R.string.default_group_name));


        } else {
            hodler.groupname.setText(groups.get(groupPosition));

        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildrenHolder holder = null;
        if (convertView == null) {
            holder=new ChildrenHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_childmember, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.icon_bottom = (ImageView) convertView.findViewById(R.id.icon_bottom);
            convertView.setTag(holder);
        }else{
            holder=(ChildrenHolder)convertView.getTag();
        }

        FriendProfile friend = (FriendProfile) getChild(groupPosition, childPosition);
        if (null != friend) {
            // The user type is read from the self signature and picks both the fallback avatar and
            // the bottom badge.
            String userType = DistinguishUtil.getUserTypeFromSignature(friend.getSelfSignature());
            int strIcon = DistinguishUtil.getDefaultAvatar(userType);
            int strBottom = DistinguishUtil.getAvatarBottom(userType);

            // The type's default avatar is passed as the fallback image for the face URL.
            GlideUtil.setProfileImage(IMApplication.getContext(), friend.getFaceUrl(), holder.avatar,strIcon,friend.getIdentifier());
            holder.icon_bottom.setImageResource(strBottom);
        }
        holder.name.setText(friend.getName());
        return convertView;
    }



    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for the activity's child click listener to fire.
        return true;
    }

    /**
     * Views of one child row, cached in the row's tag for reuse.
     */
    class ChildrenHolder{
        public ImageView avatar;
        public TextView name;
        public ImageView icon_bottom;
    }

    /**
     * Views of one group row: name, count text and expand marker.
     */
    class  GroupHolder{
        public TextView groupname;
        public TextView contentNum;
        public  ImageView tag;
    }

}
