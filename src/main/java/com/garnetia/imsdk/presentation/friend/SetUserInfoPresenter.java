/*
 * Sets a friend's remark name through TIMFriendshipManager and reports the outcome to
 * SetUserInfoView.
 */
package com.garnetia.imsdk.presentation.friend;

import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;

public class SetUserInfoPresenter {

    private SetUserInfoView view;

    public SetUserInfoPresenter(SetUserInfoView view) {
        this.view = view;
    }

    /**
     * The id has AccountManager's prefix prepended and the name is trimmed before sending. The
     * view's success or error method runs when the SDK answers, not before this returns.
     */
    public void setUserName(String id, String name) {
        TIMFriendshipManager.getInstance().setFriendRemark(AccountManager.getPrefix() + id, name.trim(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                view.setNameError();
            }

            @Override
            public void onSuccess() {
                view.setNameSuccess();
            }
        });
    }
}
