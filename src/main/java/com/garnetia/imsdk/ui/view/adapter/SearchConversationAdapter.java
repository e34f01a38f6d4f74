/*
 * Renders conversation search results in the add-friend row layout, choosing the avatar and title
 * by conversation type. Validation conversations get a fixed icon and label. Group conversations
 * get the group icon with no badge. All others look up the participant's cached friend profile for
 * the avatar and badge.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.conversation.Conversation;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.model.sort.BaseSortModel;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.ui.base.IMBaseAdapter;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.util.chatview.DistinguishUtil;

import java.util.List;

public class SearchConversationAdapter extends IMBaseAdapter<BaseSortModel<Conversation>> {

    public SearchConversationAdapter(Context context, List<BaseSortModel<Conversation>> list) {
        super(context, list, R.layout.item_add_friend);
    }

    @Override
    public void convert(ViewHolder holder, BaseSortModel<Conversation> bean) {
        // Checked first because validation rows need no participant data and set their own label,
        // so they skip the name handling below.
        if (bean.getBean().getConversationType() == Conversation.CustomConversationType.VALIDATION_TYPE) {
            holder.setImageView(R.id.iv_add_fri_avatar, R.drawable.im_conversation_validation_message);
            holder.setVisibility(R.id.icon_bottom, false);
            holder.setText(R.id.tv_add_fir_id,"验证消息") ;

        } else {
            if (bean.getBean().getConversationType() == Conversation.CustomConversationType.Group) {
                holder.setImageView(R.id.iv_add_fri_avatar, R.drawable.head_group);
                holder.setVisibility(R.id.icon_bottom, false);
            } else {
                // The lookup key is the participant's identifier, and the user type is read from
                // the profile's self-signature, so the badge and fallback avatar follow whatever
                // type that signature encodes.
                FriendProfile profile = FriendMethodManager.getInstance().getProfile(bean.getBean().getParticipant().getIdentify());
                // With no cached profile, the avatar and badge views are not touched.
                if(null!=profile){
                    String userType = DistinguishUtil.getUserTypeFromSignature(profile.getSelfSignature());
                    int bottom = DistinguishUtil.getAvatarBottom(userType);
                    int faceUrl = DistinguishUtil.getDefaultAvatar(userType);
                    holder.setImageView(R.id.iv_add_fri_avatar,profile.getFaceUrl(), faceUrl, profile.getIdentifier());
                    holder.setImageView(R.id.icon_bottom, bottom);
                }
            }

            // Group and single-user rows both take their title from the participant name.
            if(!TextUtils.isEmpty(bean.getBean().getParticipant().getName())){
                holder.setText(R.id.tv_add_fir_id,bean.getBean().getParticipant().getName());
            }else{
                holder.setText(R.id.tv_add_fir_id,bean.getBean().getParticipant().getName());
            }
        }
    }
}
