/*
 * Lists pending and settled friend requests (FriendFuture) in item_check_message_list rows. For
 * each row it asks the CheckMessageListActivity for the requester's cached profile and, in that
 * callback, sets the avatar, badge and display name. The request note and the status texts and
 * buttons are set straight from the item. An incoming request gets an accept button that calls
 * CheckMessageListPresenter.acceptFriendRequest; on success the item's type becomes the decided
 * type and the list is redrawn, so the row binds again in its accepted state.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.base.UserProfile;
import com.garnetia.imsdk.model.friend.FriendFuture;
import com.garnetia.imsdk.presentation.conversation.CheckMessageListPresenter;
import com.garnetia.imsdk.ui.base.IMBaseAdapter;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.view.activity.CheckMessageListActivity;
import com.garnetia.imsdk.util.chatview.DistinguishUtil;
import com.garnetia.imsdk.vendors.okhttp.callback.IMGetProfileCacheCallback;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFutureFriendType;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.util.List;

public class CheckMessageAdapter extends IMBaseAdapter<FriendFuture> {

    private CheckMessageListActivity context;
    private List<FriendFuture>data;

    public CheckMessageAdapter(CheckMessageListActivity context, List<FriendFuture> data) {
        super(context, data, R.layout.item_check_message_list);
        this.context = context;
        this.data = data;
    }

    @Override
    public void convert(final ViewHolder mHolder, final FriendFuture futureItem) {
        if (futureItem != null) {
            // Avatar, badge and name are set only inside this callback. With a null profile the
            // user type stays an empty string, and DistinguishUtil picks the avatar and badge from
            // that. The name falls back to the identifier when the nickname is null or empty.
            context.getUserTypeByIdentifier(futureItem.getIdentifier(), new IMGetProfileCacheCallback<UserProfile>() {
                @Override
                public void OnReturn(UserProfile object) {
                    String userType = "";
                    if (object != null){
                        userType = DistinguishUtil.getUserTypeFromSignature(object.getUserType());
                    }
                    int bottomIcon = DistinguishUtil.getAvatarBottom(userType);
                    int defaultHeaderRes = DistinguishUtil.getDefaultAvatar(userType);
                    mHolder.setImageView(R.id.iv_check_avatar, futureItem.getFaceUrl(), defaultHeaderRes,futureItem.getIdentifier());
                    mHolder.setImageView(R.id.icon_bottom, bottomIcon);
                    if (!TextUtils.isEmpty(futureItem.getNickName())) {
                        mHolder.setText(R.id.tv_check_name, futureItem.getNickName());
                    } else {
                        mHolder.setText(R.id.tv_check_name, futureItem.getIdentifier());
                    }
                }
            });

            // The append_wording resource is used as a format string. It is filled with the
            // request note, or with "无" ("none") when the note is null or empty.
            if (!TextUtils.isEmpty(futureItem.getMessage())) {
                mHolder.setText(R.id.tv_check_description, String.format(context.getResources().getString(R.string.append_wording), futureItem.getMessage()));
            } else {
                mHolder.setText(R.id.tv_check_description, String.format(context.getResources().getString(R.string.append_wording), "无"));
            }

            // Incoming request: the right label reads "请求加为好友" (requests to add as friend), the
            // left label is hidden, and the accept button is shown in white in place of the status
            // label.
            if (futureItem.getType() == TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE) {
                mHolder.setText(R.id.tv_check_name_right, "请求加为好友");
                mHolder.setVisibility(R.id.tv_check_name_left, false);
                mHolder.setVisibility(R.id.tv_check_accept, true);
                mHolder.setVisibility(R.id.tv_check_already_add, false);

                mHolder.setTextColorRes(R.id.tv_check_accept, R.color.white);
                mHolder.setOnClickListener(R.id.tv_check_accept, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckMessageListPresenter.acceptFriendRequest(futureItem.getIdentifier(), new TIMValueCallBack<TIMFriendResult>() {
                            @Override
                            public void onError(int i, String s) {
                                // Shows the error text from the callback as a short toast; the
                                // item keeps its incoming type, so the button stays.
                                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(TIMFriendResult timFriendResult) {
                                // Changing the type and redrawing makes convert take the decided
                                // branch for this row, which replaces the button with "已接受"
                                // (accepted).
                                futureItem.setType(TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE);
                                notifyDataSetChanged();
                                TIMMessage timMessage = new TIMMessage();
                                timMessage.remove();
                                timMessage.DeleteFromStorage();
                            }
                        });
                    }
                });
            } else if (futureItem.getType() == TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE) {
                // Outgoing request: the labels read "加" (add) and "为好友" (as friend), and the
                // status label "等待验证" (awaiting verification) is shown in place of the accept
                // button.
                mHolder.setText(R.id.tv_check_already_add, "等待验证");
                mHolder.setVisibility(R.id.tv_check_name_left, true);
                mHolder.setText(R.id.tv_check_name_left, "加");
                mHolder.setText(R.id.tv_check_name_right, "为好友");
                mHolder.setVisibility(R.id.tv_check_accept, false);
                mHolder.setVisibility(R.id.tv_check_already_add, true);
                mHolder.setTextColorRes(R.id.tv_check_accept, R.color.text_gray1);
            } else if (futureItem.getType() == TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE) {
                // Decided request: the labels read "和" (and) and "已互为好友" (now mutual friends),
                // with "已接受" shown in gray. A type matching none of the three branches leaves the
                // status views as the recycled row had them.
                mHolder.setVisibility(R.id.tv_check_name_left, true);
                mHolder.setText(R.id.tv_check_name_left, "和");
                mHolder.setText(R.id.tv_check_name_right, "已互为好友");
                mHolder.setVisibility(R.id.tv_check_accept, false);
                mHolder.setVisibility(R.id.tv_check_already_add, true);
                mHolder.setText(R.id.tv_check_already_add, "已接受");
                mHolder.setTextColorRes(R.id.tv_check_already_add, R.color.text_gray1);
            }
        }
    }
}
