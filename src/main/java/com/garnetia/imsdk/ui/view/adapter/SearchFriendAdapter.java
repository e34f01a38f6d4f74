/*
 * Renders friend search results in the add-friend row: an avatar from the profile's face URL with
 * a type-based fallback, a type badge, and the friend's name as the title. The user type comes
 * from the profile's self-signature through DistinguishUtil.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.model.sort.BaseSortModel;
import com.garnetia.imsdk.ui.base.IMBaseAdapter;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.util.chatview.DistinguishUtil;

import java.util.List;

public class SearchFriendAdapter extends IMBaseAdapter<BaseSortModel<FriendProfile>> {

    public SearchFriendAdapter(Context context, List<BaseSortModel<FriendProfile>> list) {
        super(context, list, R.layout.item_add_friend);
    }

    @Override
    public void convert(ViewHolder holder, BaseSortModel<FriendProfile> bean) {

        FriendProfile profile = bean.bean;
        // Without a profile, the avatar and badge are skipped, but the title below is still set.
        if (null != profile) {
            String userType = DistinguishUtil.getUserTypeFromSignature(profile.getSelfSignature());
            int bottom = DistinguishUtil.getAvatarBottom(userType);
            int faceUrl = DistinguishUtil.getDefaultAvatar(userType);
            holder.setImageView(R.id.iv_add_fri_avatar, profile.getFaceUrl(), faceUrl, profile.getIdentifier());
            holder.setImageView(R.id.icon_bottom, bottom);
        }

        // The title is the profile name in both branches.
        if(!TextUtils.isEmpty(bean.getBean().getName())){
            holder.setText(R.id.tv_add_fir_id,bean.getBean().getName());
        }else{
            holder.setText(R.id.tv_add_fir_id,bean.getBean().getName());
        }
    }
}
