/*
 * A plain BaseAdapter that shows each FriendGroupInfo as an item_friend_gm row with the group's
 * name and member count. Inflated rows are reused through an ItemHolder kept in the view's tag.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.friend.FriendGroupInfo;
import com.garnetia.imsdk.ui.view.activity.FriendGroupManageActivity;

import java.util.List;

public class FriendGroupManageAdapter extends BaseAdapter {

    private List<FriendGroupInfo> mGroupList;
    private Context mContext;
    private FriendGroupManageActivity manageActivity;

    public FriendGroupManageAdapter(Context context, List<FriendGroupInfo> data, FriendGroupManageActivity managerAcy) {
        mContext = context;
        // Keeps the caller's list reference, so changes to that list show after
        // notifyDataSetChanged; the list must not be null, because getCount reads its size.
        mGroupList = data;
        manageActivity = managerAcy;
    }

    @Override
    public int getCount() {
        return mGroupList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGroupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids do not stay tied to a group when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        // A new row is inflated without being attached to the parent, and its two TextViews are
        // cached in its tag; a recycled row reuses that holder and skips findViewById.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_gm, parent,false);
            holder = new ItemHolder();
            holder.groupname = (TextView) convertView.findViewById(R.id.groupName);
            holder.count = (TextView) convertView.findViewById(R.id.tv_fgm_count);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // An empty group name shows the default_group_name string instead; a null name does not
        // match here and is passed to setText unchanged.
        if ("".equals(mGroupList.get(position).getFriendGroupName())) {
            holder.groupname.setText(mContext.getResources().getString(R.string.default_group_name));
        } else {
            holder.groupname.setText(mGroupList.get(position).getFriendGroupName());
        }
        // Joining with "" turns the count into text; passing the int directly would make TextView
        // treat it as a string resource id.
        holder.count.setText("" + mGroupList.get(position).getCounts());
        return convertView;
    }

    class ItemHolder {
        public TextView groupname;
        public TextView count;
    }
}
