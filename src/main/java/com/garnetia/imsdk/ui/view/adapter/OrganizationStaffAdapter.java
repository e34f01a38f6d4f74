/*
 * Binds each organization member to a list row: the display name, an avatar loaded from the
 * member's image URL with a type-specific fallback, a type-specific corner badge, and a marker
 * shown only on the signed-in user's own row. The member's user type drives both the badge and the
 * fallback avatar through DistinguishUtil.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.content.Context;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.organization.OrgUser;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.ui.base.IMBaseAdapter;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.util.chatview.DistinguishUtil;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;

import java.util.List;

public class OrganizationStaffAdapter extends IMBaseAdapter<OrgUser> {

    public OrganizationStaffAdapter(Context context, List<OrgUser> list) {
        super(context, list, R.layout.item_organization_staff_listview);
    }

    @Override
    public void convert(ViewHolder holder, OrgUser bean) {
        // A null entry leaves the row exactly as the holder already has it.
        if (null != bean) {
            holder.setText(R.id.tv_organization_staff_name, bean.getDisplayName());

            String userType = bean.getUserType();
            int bottom = DistinguishUtil.getAvatarBottom(userType);
            int faceUrl = DistinguishUtil.getDefaultAvatar(userType);

            // The member id is converted to the other account form before it is passed as the
            // avatar's identifier.
            holder.setImageView(R.id.leftAvatar, bean.getImageUrl100(), faceUrl,AccountManager.HerenToTecentAccount( bean.getHerenId()));
            holder.setImageView(R.id.icon_left_bottom, bottom);
            holder.setVisibility(R.id.icon_left_bottom,true);

            // Member ids and the current user's id are in different account forms, so the current
            // id is converted before comparing; getHerenId must not return null here or equals
            // throws.
            if(bean.getHerenId().equals(AccountManager.TencentToHerenAccount(UserInfo.getInstance().getId()))){
                holder.setVisibility(R.id.tv_organization_staff_isSelf,true);
            }else{
                holder.setVisibility(R.id.tv_organization_staff_isSelf,false);
            }
        }
    }
}
