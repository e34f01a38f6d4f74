/*
 * Builds one flat list for a ListView that mixes role header strings with the TIMGroupBaseInfo
 * rows taken from each GroupSort, and draws the two kinds of row with two holder types. The
 * constructor and isRefresh both walk the GroupSort list in order. The first time a role appears
 * they insert its header, then they append that sort's groups. getView tells the row kinds apart
 * with instanceof String, isEnabled makes headers unclickable, and tapping a group row opens
 * ChatActivity for that group.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.group.GroupSort;
import com.garnetia.imsdk.service.manager.GroupMethodManager;
import com.garnetia.imsdk.ui.view.activity.ChatActivity;
import com.garnetia.imsdk.ui.view.activity.GroupListActivity;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupMemberRoleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 群列表Adapter
 */
public class GroupListAdapter extends BaseAdapter {
    private Context context;
    private TIMGroupMemberRoleType roleType = TIMGroupMemberRoleType.NotMember;
    /**
     * Holds header Strings and TIMGroupBaseInfo entries. Every position is one or the other, and
     * getView, isEnabled and the click listener rely on that, since every non-String entry is cast
     * to TIMGroupBaseInfo.
     */
    private List<Object> list;
    /**
     * This is the GroupSort list given to the constructor. isRefresh rebuilds from this same
     * reference, not from its own group argument.
     */
    private List<GroupSort> group;

    public GroupListAdapter(Context context, List<GroupSort> group) {
        this.context = context;
        this.group = group;
        list = new ArrayList<>();
        for (GroupSort groupSort : this.group) {
            try {
                TIMGroupMemberRoleType type = groupSort.getType();
                if (type == TIMGroupMemberRoleType.Owner) {
                    // The owner header is appended like the other headers, so it sits right above
                    // the owner sort's groups. For example, sorts [Owner with g2, Normal with g1]
                    // give [owner header, g2, joined header, g1].
                    if (!list.contains("我创建的群")) {
                        list.add("我创建的群");
                    }
                } else if (type == TIMGroupMemberRoleType.Admin) {
                    // The contains check keeps each header to a single entry even when several
                    // GroupSort entries share a role.
                    if (!list.contains("我管理的群")) {
                        list.add("我管理的群");
                    }
                } else if (type == TIMGroupMemberRoleType.Normal || type == TIMGroupMemberRoleType.Admin) {
                    if (!list.contains("我加入的群")) {
                        list.add("我加入的群");
                    }
                }
                // Appends the sort's groups in their given order right after whatever is already
                // in the list. A role other than Owner, Admin or Normal adds rows without a header
                // of its own.
                List<TIMGroupBaseInfo> groupList = groupSort.getGroupList();
                for (TIMGroupBaseInfo timGroupBaseInfo : groupList) {
                    list.add(timGroupBaseInfo);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isManager() {
        return roleType == TIMGroupMemberRoleType.Owner || roleType == TIMGroupMemberRoleType.Admin;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Uses the position as the id, so an id names a slot, not a group, and it changes when the
        // list is rebuilt.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // String entries are headers; everything else is drawn as a group row.
        if (list.get(position) instanceof String) {
            RoleHolder roleHolder = null;
            // The tag type is checked because ListView can hand back a recycled group row here.
            // Such a view is inflated again as a header instead of being cast to the wrong holder.
            if (convertView != null && convertView.getTag() instanceof RoleHolder) {
                roleHolder = (RoleHolder) convertView.getTag();
            } else {
                convertView = View.inflate(context, R.layout.item_tab_group_list, null);
                roleHolder = new RoleHolder();
                roleHolder.tv_role = (TextView) convertView.findViewById(R.id.tv_tag_group_list);
                convertView.setTag(roleHolder);
            }
            // Picks the header text from string resources by matching the same literals that were
            // inserted when the list was built.
            if (list.get(position).toString().equals("我创建的群")) {
                roleHolder.tv_role.setText(R.string.group_my_create);
            } else if (list.get(position).toString().equals("我管理的群")) {
                roleHolder.tv_role.setText(R.string.group_my_admin);
            } else if (list.get(position).toString().equals("我加入的群")) {
                roleHolder.tv_role.setText(R.string.group_my_join);
            }
        } else {
            ViewHolder holder;
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(context, R.layout.item_group_list, null);
                holder = new ViewHolder();
                holder.iv_group_list_header = (ImageView) convertView.findViewById(R.id.iv_group_list_header);
                holder.icon_bottom = (ImageView) convertView.findViewById(R.id.icon_bottom);
                holder.tv_group_list_public = (TextView) convertView.findViewById(R.id.tv_group_list_status);
                holder.tv_group_list_private = (TextView) convertView.findViewById(R.id.tv_group_list_private);
                holder.tv_group_list_name = (TextView) convertView.findViewById(R.id.tv_group_list_name);
                convertView.setTag(holder);
            }
            holder.tv_group_list_name.setText(((TIMGroupBaseInfo) list.get(position)).getGroupName());
            // A "Private" group shows the private label and hides the public one with INVISIBLE,
            // which keeps its space. "Public" and any other type show the public label and remove
            // the private one with GONE.
            if (((TIMGroupBaseInfo) list.get(position)).getGroupType().equals("Public")) {
                holder.tv_group_list_public.setVisibility(View.VISIBLE);
                holder.tv_group_list_private.setVisibility(View.GONE);
            } else if (((TIMGroupBaseInfo) list.get(position)).getGroupType().equals("Private")) {
                holder.tv_group_list_private.setVisibility(View.VISIBLE);
                holder.tv_group_list_public.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_group_list_public.setVisibility(View.VISIBLE);
                holder.tv_group_list_private.setVisibility(View.GONE);
            }
            // A new listener is set on every bind so a recycled row opens the group at its current
            // position. The entry is read from list when the click happens.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof GroupListActivity
                            && ((GroupListActivity) context).forwardTo(((TIMGroupBaseInfo) list.get(position)).getGroupId())) {
                        return;
                    }
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("identify", ((TIMGroupBaseInfo) list.get(position)).getGroupId());
                    // The remark extra is the group name that GroupMethodManager looks up from the
                    // group id.
                    intent.putExtra("remark", GroupMethodManager.getInstance().getGroupName(((TIMGroupBaseInfo) list.get(position)).getGroupId()));
                    intent.putExtra("type", TIMConversationType.Group);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers report themselves as disabled so ListView does not treat them as clickable rows.
        if (getItem(position) instanceof String) {
            return false;
        }
        return super.isEnabled(position);
    }

    /**
     * An empty or null search clears the list passed in. isRefresh true starts a new empty row
     * list, and false appends to the current rows. The loop adds Owner, Admin and Normal headers,
     * as the constructor does.
     */
    public void isRefresh(boolean isRefresh, List<GroupSort> group, String search) {
        if (TextUtils.isEmpty(search)) {
            group.clear();
        }
        if (isRefresh) {
            list = new ArrayList<Object>();
        }

        for (GroupSort groupSort : this.group) {
            try {
                TIMGroupMemberRoleType type = groupSort.getType();
                if (type == TIMGroupMemberRoleType.Owner) {
                    if (!list.contains("我创建的群")) {
                        list.add("我创建的群");
                    }
                } else if (type == TIMGroupMemberRoleType.Admin) {
                    if (!list.contains("我管理的群")) {
                        list.add("我管理的群");
                    }
                } else if (type == TIMGroupMemberRoleType.Normal) {
                    if (!list.contains("我加入的群")) {
                        list.add("我加入的群");
                    }
                }
                List<TIMGroupBaseInfo> groupList = groupSort.getGroupList();
                for (TIMGroupBaseInfo timGroupBaseInfo : groupList) {
                    list.add(timGroupBaseInfo);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Asks the ListView to call getCount and getView again against the rebuilt list.
        notifyDataSetChanged();
    }

    /**
     * Caches the header TextView so findViewById runs only when a header row is inflated.
     */
    static class RoleHolder {
        TextView tv_role;
    }

    /**
     * Caches the views of one group row so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView iv_group_list_header;
        ImageView icon_bottom;
        TextView tv_group_list_name;
        TextView tv_group_list_private;
        TextView tv_group_list_public;
    }

}
