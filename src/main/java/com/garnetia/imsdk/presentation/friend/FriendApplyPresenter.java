/*
 * Sends friend requests, blacklist removals and profile lookups through TIMSDKServiceImpl and
 * turns each asynchronous result into a view callback. addFriend maps the SDK's per-identifier
 * status to one view method and passes the list position through so the screen can update that
 * row.
 */
package com.garnetia.imsdk.presentation.friend;

import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.tencent.TIMFriendResult;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class FriendApplyPresenter {
    private FriendApplyView view;

    public FriendApplyPresenter(FriendApplyView view) {
        this.view = view;
    }

    //添加好友
    public void addFriend(final int position,final String id, final String nickName,String sayWords, String choiceGroup) {
        // With no view attached, no request is sent at all.
        if(view != null) {
            TIMSDKServiceImpl.addFriend(id, nickName, sayWords, choiceGroup, new TIMValueCallBack<List<TIMFriendResult>>() {
                //回调
                @Override
                public void onError(int code, String desc) {
                    view.addFriendError();
                }

                @Override
                public void onSuccess(List<TIMFriendResult> result) {
                    // The result may list several identifiers; only the entry equal to id is
                    // handled, so if none matches no callback fires.
                    for (TIMFriendResult res : result) {
                        if (res.getIdentifer().equals(id)) {
                            switch (res.getStatus()) {
                                case TIM_ADD_FRIEND_STATUS_PENDING://等待添加
                                    view.status_pending(position);
                                    break;
                                // An existing friendship shows a notice and also puts the row into
                                // the pending state.
                                case TIM_RESPONSE_FRIEND_STATUS_FRIEND_EXIST://已经是好友
                                    view.existed_friend();
                                    view.status_pending(position);
                                    break;
                                case TIM_ADD_FRIEND_STATUS_FRIEND_SIDE_FORBID_ADD://对方禁止加好友
                                    view.status_friend_side_forbid_add();
                                    break;
                                case TIM_FRIEND_STATUS_SUCC://加好友成功
                                    view.status_succ(position,id);
                                    break;
                                case TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST://对方黑名单
                                    view.status_in_other_side_black_list();
                                    break;
                                case TIM_ADD_FRIEND_STATUS_IN_SELF_BLACK_LIST://对方在自己的黑名单中
                                    view.status_in_self_black_list(id);
                                    break;
                                // Any status not named above, including unknown ones, ends in
                                // status_failed.
                                default:
                                    view.status_failed();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 删除黑名单
     */
    public void delBlackList(String id) {
        // Reports only success or error; the per-identifier results in the list are not inspected.
        TIMSDKServiceImpl.delBlackList(id, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
                view.delBlackListError();
            }

            @Override
            public void onSuccess(List<TIMFriendResult> result) {
                view.delBlackListSucc();
            }
        });
    }

    //获取用户资料
    public void toGetUsersProfile(String id) {
        // The SDK lookup takes a batch, so the single id is wrapped in a list and the returned
        // list goes to the view unchanged.
        List<String> users = new ArrayList<>();
        users.add(id);
        TIMSDKServiceImpl.getUserProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                view.getUsersProfileError();
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                view.getUsersProfileSuccess(profiles);
            }
        });
    }
}
