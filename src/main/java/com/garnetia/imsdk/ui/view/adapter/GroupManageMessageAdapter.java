/*
 * Renders group pending items, TIMGroupPendencyItem objects wrapped in GroupFuture, through
 * IMBaseAdapter's convert callback. The texts depend on whether the item is an application or an
 * invitation, and on whether the current user is its fromUser or toUser. Unhandled items show an
 * accept button that calls the SDK accept. On success the item is marked handled by self, the list
 * is redrawn, and the hosting CheckMessageListActivity is told which user and group were accepted.
 * Handled items show the already-added label instead.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.group.GroupFuture;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.service.manager.GroupMethodManager;
import com.garnetia.imsdk.ui.base.IMBaseAdapter;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.view.activity.CheckMessageListActivity;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupPendencyGetType;
import com.tencent.TIMGroupPendencyHandledStatus;
import com.tencent.TIMGroupPendencyItem;

import java.util.ArrayList;
import java.util.List;

public class GroupManageMessageAdapter extends IMBaseAdapter<GroupFuture> {
    /**
     * This activity is called back after a successful accept so it can update its own data.
     */
    private CheckMessageListActivity activity;
    private List<GroupFuture> data = null;

    public GroupManageMessageAdapter(Context context, List<GroupFuture> datas, CheckMessageListActivity activity) {
        super(context, datas, R.layout.item_group_manage_message);
        this.activity = activity;
        data = new ArrayList<>();
    }

    @Override
    public void convert(ViewHolder holder, final GroupFuture groupFuture) {
        Resources res = mContext.getResources();
        TIMGroupPendencyItem futureItem = groupFuture.getFutureItem();
        String fromUser = futureItem.getFromUser(); //申请人或被邀请人
        String toUser = futureItem.getToUser(); //审批人
        final String groupName;
        // APPLY_BY_SELF items are applications to join. Every other pendency type goes to the
        // invitation branch below.
        if (futureItem.getPendencyType() == TIMGroupPendencyGetType.APPLY_BY_SELF) {
            // When the current user is the applicant, the row shows the group id and the "me" plus
            // "apply" summary. Otherwise it shows the applicant's peer name, falling back to the
            // raw fromUser id, with the group name as the description.
            if (fromUser.equals(UserInfo.getInstance().getId())) {
                holder.setImageView(R.id.iv_check_avatar, R.drawable.head_group);
                holder.setText(R.id.tv_group_mag_name, futureItem.getGroupId());
                holder.setText(R.id.tv_group_mag_description, String.format("%s%s", res.getString(R.string.summary_me), res.getString(R.string.summary_group_apply)));
            } else {
                holder.setImageView(R.id.iv_check_avatar, R.drawable.head_group);
                if (!TextUtils.isEmpty(groupFuture.getPeerName())) {
                    holder.setText(R.id.tv_group_mag_name, groupFuture.getPeerName());
                } else {
                    holder.setText(R.id.tv_group_mag_name, groupFuture.getFutureItem().getFromUser());
                }
                groupName = GroupMethodManager.getInstance().getGroupName(futureItem.getGroupId());
                holder.setText(R.id.tv_group_mag_description, groupName);
            }
            holder.setText(R.id.tv_group_mag_remark, "附言：" + futureItem.getRequestMsg());
        } else {
            // When toUser is the current user, the description is built from the invite, me and
            // add strings and the name is the group id. Otherwise toUser is shown as the name with
            // the group name. In both cases the remark names fromUser.
            if (toUser.equals(UserInfo.getInstance().getId())) {
                holder.setImageView(R.id.iv_check_avatar, R.drawable.head_group);
                holder.setText(R.id.tv_group_mag_name, futureItem.getGroupId());
                holder.setText(R.id.tv_group_mag_description, String.format("%s%s%s",
                        res.getString(R.string.summary_group_invite), res.getString(R.string.summary_me), res.getString(R.string.summary_group_add)));
            } else {
                holder.setImageView(R.id.iv_check_avatar, R.drawable.head_group);
                holder.setText(R.id.tv_group_mag_name, toUser);
                groupName = GroupMethodManager.getInstance().getGroupName(futureItem.getGroupId());
                holder.setText(R.id.tv_group_mag_description, groupName);
            }
            holder.setText(R.id.tv_group_mag_remark, String.format("%s %s", res.getString(R.string.summary_invite_person), fromUser));
        }
        // Both handled statuses show the label, hide the button and clear the label's click
        // listener. Only NOT_HANDLED shows the accept button. Any other status leaves the
        // visibility the recycled view already had.
        if (groupFuture.getType() == TIMGroupPendencyHandledStatus.HANDLED_BY_OTHER ||
                groupFuture.getType() == TIMGroupPendencyHandledStatus.HANDLED_BY_SELF) {
            holder.setVisibility(R.id.tv_check_already_add, true);
            holder.setVisibility(R.id.tv_check_accept, false);
            holder.setOnClickListener(R.id.tv_check_already_add, null);
        } else if (groupFuture.getType() == TIMGroupPendencyHandledStatus.NOT_HANDLED) {
            holder.setVisibility(R.id.tv_check_already_add, false);
            holder.setVisibility(R.id.tv_check_accept, true);
            holder.setTextColorRes(R.id.tv_check_accept, R.color.white);
            // mPosition, which is inherited from IMBaseAdapter, is stored as the button's tag
            // before the click listener is attached.
            holder.setTag(R.id.tv_check_accept, mPosition).setOnClickListener(R.id.tv_check_accept, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the accept with a null message. groupFuture is captured as final, so
                    // the callback updates the item this row was bound to even if it runs later.
                    groupFuture.getFutureItem().accept(null, new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                            // Error code 10013 shows a toast with the group_member_already text;
                            // all other errors show the SDK's error description.
                            if (i == 10013) {
                                Toast.makeText(mContext, mContext.getString(R.string.group_member_already), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onSuccess() {
                            // The status is changed before notifyDataSetChanged so the redraw
                            // takes the handled branch and swaps the button for the label.
                            groupFuture.setType(TIMGroupPendencyHandledStatus.HANDLED_BY_SELF);
                            notifyDataSetChanged();
                            activity.filterAcceptChangeData(groupFuture.getFutureItem().getFromUser(), groupFuture.getFutureItem().getGroupId());
                        }
                    });
                }
            });
        }
    }
}
