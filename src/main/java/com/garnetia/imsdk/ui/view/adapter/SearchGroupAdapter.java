/*
 * Shows group search results in the profile-summary layout, with one avatar resource and one name
 * per entry, both read straight from the bean. There is no null check, so every list entry must be
 * non-null.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.content.Context;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.group.GroupDataManagerProfile;
import com.garnetia.imsdk.ui.base.IMBaseAdapter;
import com.garnetia.imsdk.ui.base.ViewHolder;

import java.util.List;

public class SearchGroupAdapter extends IMBaseAdapter<GroupDataManagerProfile> {

    public SearchGroupAdapter(Context context, List<GroupDataManagerProfile> list) {
        super(context, list, R.layout.item_profile_summary);
    }

    @Override
    public void convert(ViewHolder holder, GroupDataManagerProfile bean) {
        holder.setImageView(R.id.iv_group_search_avatar, bean.getAvatarRes());
        holder.setText(R.id.iv_group_search_name,bean.getName()) ;
    }
}
