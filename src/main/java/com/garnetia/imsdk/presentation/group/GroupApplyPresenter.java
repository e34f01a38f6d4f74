/*
 * Sends a request to join a group, with an attached message, through TIMGroupManager and reports
 * the result to GroupApplyView.
 */
package com.garnetia.imsdk.presentation.group;

import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;

public class GroupApplyPresenter {

    private GroupApplyView view;

    public GroupApplyPresenter(GroupApplyView view) {
        this.view = view;
    }

    /**
     * mes travels with the join request; the view's success or error method runs later, from the
     * SDK callback.
     */
    public void applyAddGroup(String groupId,String mes) {
        TIMGroupManager.getInstance().applyJoinGroup(groupId, mes, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                view.groupApplyError();
            }

            @Override
            public void onSuccess() {
                view.groupApplySuccess();
            }
        });
    }
}
