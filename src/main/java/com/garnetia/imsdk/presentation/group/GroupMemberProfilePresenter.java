/*
 * Turns member-management actions on a group (leaving it, removing a member, setting a name card,
 * silencing a member and changing a member's role) into calls on TIMSDKServiceImpl. Each outcome
 * is reported back to the GroupMemberProfileView given at construction. Every method builds an
 * anonymous callback that calls one view method on success and another on error, so the view must
 * cope with results arriving later. The presenter keeps no state besides the view, so calls may
 * come in any order and may overlap.
 */
package com.garnetia.imsdk.presentation.group;

import android.widget.CheckBox;

import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupMemberResult;
import com.tencent.TIMValueCallBack;

import java.util.List;

public class GroupMemberProfilePresenter{
    private GroupMemberProfileView view;

    public GroupMemberProfilePresenter(GroupMemberProfileView view) {
        this.view = view;
    }

    /**
     * 退出群聊
     */
    public void quitGroup(String identify) {
        TIMSDKServiceImpl.quitGroup(identify, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                view.quitGroupError();
            }
            @Override
            public void onSuccess() {
                view.quitGroupSuccess();
            }
        });
    }

    /**
     * 删除群成员
     * @param identify
     * @param id
     */
    public void deleteMember(String identify, String id) {
        // The per-member result list from the service is ignored; any onSuccess counts as a
        // successful deletion, and the error code and description are dropped.
        TIMSDKServiceImpl.deleteGroupMember(identify, id, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
            @Override
            public void onError(int code, String desc) {
                view.deleteMemberError();
            }
            @Override
            public void onSuccess(List<TIMGroupMemberResult> timGroupMemberResults) {
                view.deleteMemberSuccess();
            }
        });
    }

    /**
     *设置群名片
     * @param groupId
     * @param id
     * @param nameCard
     */
    public void setGroupCard(String groupId, String id,String nameCard) {
        TIMSDKServiceImpl.modifyGroupMemberInfoSetNameCard(groupId, id, nameCard, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                view.setGroupCardError();

            }

            @Override
            public void onSuccess() {
                view.setGroupCardSuccess();
            }
        });
    }

    /**
     * time is passed straight to the silence call. flag is sent nowhere and comes back untouched
     * to setForbiddingChatSuccess, so the view can tell which action succeeded. It is final so
     * that the callback can capture it.
     */
    public void setForbiddingChat(String groupId, String identify, long time,final int flag) {
        TIMSDKServiceImpl.modifyGroupMemberInfoSetSilence(groupId, identify, time, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                view.setForbiddingChatError();
            }

            @Override
            public void onSuccess() {
                view.setForbiddingChatSuccess(flag);
            }
        });
    }

    public void setGroupManager(String groupId, String identify,CheckBox checkBox) {
        // The CheckBox is handed to the service unchanged and this presenter never reads it. Only
        // this error path passes the error code on to the view.
        TIMSDKServiceImpl.modifyGroupMemberInfoSetRole(groupId, identify, checkBox,
                new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        view.setGroupManagerError(i);
                    }

                    @Override
                    public void onSuccess() {
                        view.setGroupManagerSuccess();
                    }
                });
    }

}
