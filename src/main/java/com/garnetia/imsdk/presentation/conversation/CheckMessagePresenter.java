/*
 * Passes the accept or refuse answer for one friend request to TIMSDKServiceImpl and reports the
 * outcome to a CheckMessageView. A reply counts as success only when the call succeeds and its
 * TIMFriendResult status is TIM_FRIEND_STATUS_SUCC. In that case it first posts READ_MSG through
 * FriendshipEvent and then tells the view. Any other status, and any SDK error, goes to the
 * matching error callback.
 */
package com.garnetia.imsdk.presentation.conversation;

import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.garnetia.imsdk.service.event.FriendshipEvent;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendStatus;
import com.tencent.TIMValueCallBack;

/**
 * 处理一条好友申请: 同意(并加对方为好友)或拒绝
 */
public class CheckMessagePresenter {
    private final CheckMessageView view;

    public CheckMessagePresenter(CheckMessageView view) {
        this.view = view;
    }

    public void acceptFriendRequest(String identify) {
        TIMSDKServiceImpl.acceptFriendRequest(identify, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
                view.acceptHandleError();
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
                // A delivered result with any other status is treated the same as onError.
                if (result.getStatus() == TIMFriendStatus.TIM_FRIEND_STATUS_SUCC) {
                    // Posts READ_MSG to FriendshipEvent observers synchronously, before the view
                    // callback runs.
                    FriendshipEvent.getInstance().OnFriendshipMessageRead();
                    view.acceptHandleSucc();
                } else {
                    view.acceptHandleError();
                }
            }
        });
    }

    public void refuseFriendRequest(String identify) {
        TIMSDKServiceImpl.refuseFriendRequest(identify, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
                view.refuseHandleError();
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
                if (result.getStatus() == TIMFriendStatus.TIM_FRIEND_STATUS_SUCC) {
                    // Same order as in accept: observers are notified first, then the view.
                    FriendshipEvent.getInstance().OnFriendshipMessageRead();
                    view.refuseHandleSucc();
                } else {
                    view.refuseHandleError();
                }
            }
        });
    }
}
