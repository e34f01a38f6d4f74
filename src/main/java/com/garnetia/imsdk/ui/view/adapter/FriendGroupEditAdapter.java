/*
 * Binds FriendProfile entries to item_fge rows. The user type comes from the profile's
 * self-signature through DistinguishUtil, which then picks the placeholder avatar and the badge
 * image. The display name is the profile name or, when that is empty, the identifier.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.ui.base.IMBaseAdapter;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.util.chatview.DistinguishUtil;

import java.util.List;

public class FriendGroupEditAdapter extends IMBaseAdapter<FriendProfile> {

    public FriendGroupEditAdapter(Context context, List<FriendProfile> data) {
        super(context, data, R.layout.item_fge);
    }

    @Override
    public void convert(ViewHolder mHolder, FriendProfile profile) {

        // A null entry leaves the recycled row unchanged.
        if (profile != null) {
            String userType = DistinguishUtil.getUserTypeFromSignature(profile.getSelfSignature());
            int defaultHeaderRes = DistinguishUtil.getDefaultAvatar(userType);
            int bottomIcon = DistinguishUtil.getAvatarBottom(userType);
            // Loads the face URL, using the type's default avatar as the placeholder.
            mHolder.setImageView(R.id.iv_fge_header,profile.getFaceUrl(),defaultHeaderRes);
            mHolder.setImageView(R.id.iv_fge_header_bottom,bottomIcon);
            if(!TextUtils.isEmpty(profile.getName())){
                mHolder.setText(R.id.tv_fge_name, profile.getName());
            }else{
                mHolder.setText(R.id.tv_fge_name, profile.getIdentifier());
            }
        }
    }
}
