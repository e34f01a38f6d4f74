/*
 * Binds each BaseUser in the add-friend list to an item_add_friend row and handles taps on the
 * row's add button. convert picks doctor or patient artwork by user type and shows the legal name
 * or the user name. onClick is shared by every row: it debounces taps and passes the tapped
 * position, the user's HerenId as text and the BaseUser to the owning AddFriendActivity through
 * toAddFriend.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.service.bean.BaseUser;
import com.garnetia.imsdk.ui.base.IMBaseAdapter;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.view.activity.AddFriendActivity;

import java.util.Calendar;
import java.util.List;

public class AddFriendAdapter extends IMBaseAdapter<BaseUser> implements View.OnClickListener {

    private AddFriendActivity addActivity;
    /**
     * The same list the base adapter was given; onClick reads it to find the user for a tag
     * position.
     */
    private List<BaseUser> data;

    public AddFriendAdapter(Context context, List<BaseUser> data, AddFriendActivity addFriendActivity) {
        super(context, data, R.layout.item_add_friend);
        addActivity = addFriendActivity;
        this.data = data;
    }

    /**
     * Time of the last accepted click. All rows share it, because this one adapter instance is the
     * listener for every add button.
     */
    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    @Override
    public void convert(ViewHolder mHolder, BaseUser baseUser) {
        // A user type of "2" selects the doctor placeholder and badge, and any other value selects
        // the patient ones; getUserType() must not be null here.
        if (baseUser.getUserType().equals("2")) {
            if (!TextUtils.isEmpty(baseUser.getImageUrl())) {
                mHolder.setImageView(R.id.iv_add_fri_avatar, baseUser.getImageUrl(), R.drawable.avatar_doctor_normal);
            } else {
                mHolder.setImageView(R.id.iv_add_fri_avatar, R.drawable.avatar_doctor_normal);
            }
            mHolder.setImageView(R.id.icon_bottom, R.drawable.ic_doctor_bottom);
        } else {
            if (!TextUtils.isEmpty(baseUser.getImageUrl())) {
                mHolder.setImageView(R.id.iv_add_fri_avatar, baseUser.getImageUrl(), R.drawable.avatar_patient_normal);
            } else {
                mHolder.setImageView(R.id.iv_add_fri_avatar, R.drawable.avatar_patient_normal);
            }
            mHolder.setImageView(R.id.icon_bottom, R.drawable.ic_patient_bottom);
        }

        mHolder.setVisibility(R.id.ll_position_msg, true);

        mHolder.setVisibility(R.id.tv_already_add_btn, false);

        mHolder.setVisibility(R.id.tv_add_fir_btn, false);
        // Falls back to the user name when the legal name is null or empty.
        if (!TextUtils.isEmpty(baseUser.getLegalName())) {
            mHolder.setText(R.id.tv_add_fir_id, baseUser.getLegalName());
        } else {
            mHolder.setText(R.id.tv_add_fir_id, baseUser.getUserName());
        }
        // Stores the row position, inherited from IMBaseAdapter as mPosition, as the button's tag
        // so onClick can look up the user.
        mHolder.setTag(R.id.tv_add_fir_btn, mPosition)
                .setOnClickListener(R.id.tv_add_fir_btn, this);

    }

    @Override
    public void onClick(View view) {
        long currentTime = Calendar.getInstance().getTimeInMillis();

        // ignore repeated clicks within the delay window
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            // With lastClickTime at 4500, a tap at 5000 gives a gap of 500, which is not above
            // 1000, so it is dropped; a tap at 5600 passes and becomes the new lastClickTime. A
            // gap of exactly 1000 is also dropped.
            lastClickTime = currentTime;

            if (view.getId() == R.id.tv_add_fir_btn) {
                int position = (int) view.getTag();
                // Skips a tag that no longer indexes the list, for example after the list shrank
                // since the row was bound.
                if (position < data.size()) {
                    if (!TextUtils.isEmpty(data.get(position).getLegalName())) {
                        addActivity.toAddFriend(position, String.valueOf(data.get(position).getHerenId()), data.get(position));
                    }else {
                        addActivity.toAddFriend(position, String.valueOf(data.get(position).getHerenId()), data.get(position));
                    }
                }
            }
        }
    }

}
