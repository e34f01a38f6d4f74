/*
 * Binds group member profiles into rows through IMBaseAdapter's convert callback. Each row gets a
 * display name, an avatar and bottom icon chosen by user type, and owner or admin badges from the
 * member's role.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.group.GroupMemberProfile;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.ui.base.IMBaseAdapter;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMGroupMemberRoleType;

import java.util.List;

public class GroupMemberListAdapter extends IMBaseAdapter<GroupMemberProfile> {
    public GroupMemberListAdapter(Context context, List<GroupMemberProfile> datas) {
        super(context, datas, R.layout.item_group_member_list);
    }

    @Override
    public void convert(ViewHolder holder, GroupMemberProfile groupMemberProfile) {
        AccountManager.getPrefix();

        // The name falls back in this order: the group nickname, then the friend name (looked up
        // twice), then the current user's display name if the identifier is the current user, and
        // otherwise the raw identifier.
        if(!TextUtils.isEmpty(groupMemberProfile.getNickName())){
            holder.setText(R.id.tv_add_fir_id, groupMemberProfile.getNickName());
        }else {
            if(!TextUtils.isEmpty(FriendMethodManager.getInstance().getFriendName(groupMemberProfile.getIdentifier()))){
                holder.setText(R.id.tv_add_fir_id, FriendMethodManager.getInstance().getFriendName(groupMemberProfile.getIdentifier()));
            }else {
                if (groupMemberProfile.getIdentifier().equals(UserInfo.getInstance().getId())) {
                    holder.setText(R.id.tv_add_fir_id, UserInfo.getInstance().getDisplayName());
                } else {
                    holder.setText(R.id.tv_add_fir_id, groupMemberProfile.getIdentifier());
                }
            }
        }
        // With no face URL only the default drawable is shown. With a URL, the URL is loaded using
        // the same drawable as the fallback. The bottom icon is the same in both cases.
        if (TextUtils.isEmpty(groupMemberProfile.getFaceUrl())) {
            if (groupMemberProfile.getUserTypeSign().equals("2")) { // 用户类型: 2=>医生
                holder.setImageView(R.id.iv_add_fri_avatar, R.drawable.avatar_doctor_normal);
                holder.setImageView(R.id.icon_bottom, R.drawable.ic_doctor_bottom);
            } else {
                holder.setImageView(R.id.iv_add_fri_avatar, R.drawable.avatar_patient_normal);
                holder.setImageView(R.id.icon_bottom, R.drawable.ic_patient_bottom);
            }
        } else {
            if (groupMemberProfile.getUserTypeSign().equals("2")) { // 用户类型: 2=>医生
                holder.setImageView(R.id.iv_add_fri_avatar, groupMemberProfile.getFaceUrl(), R.drawable.avatar_doctor_normal);
                holder.setImageView(R.id.icon_bottom, R.drawable.ic_doctor_bottom);
            } else {
                holder.setImageView(R.id.iv_add_fri_avatar, groupMemberProfile.getFaceUrl(), R.drawable.avatar_patient_normal);
                holder.setImageView(R.id.icon_bottom, R.drawable.ic_patient_bottom);
            }
        }
        // Both badges are set on every bind because views are recycled. Owner shows only the owner
        // badge, Admin only the manager badge, and any other role shows neither.
        if (groupMemberProfile.getRole() == TIMGroupMemberRoleType.Owner) {
            holder.setVisibility(R.id.tv_group_mem_list_owner, true);
            holder.setVisibility(R.id.tv_group_mem_list_manager, false);
        } else if (groupMemberProfile.getRole() == TIMGroupMemberRoleType.Admin) {
            holder.setVisibility(R.id.tv_group_mem_list_manager, true);
            holder.setVisibility(R.id.tv_group_mem_list_owner, false);
        } else {
            holder.setVisibility(R.id.tv_group_mem_list_manager, false);
            holder.setVisibility(R.id.tv_group_mem_list_owner, false);
        }
    }
}
