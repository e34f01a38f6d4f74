/*
 * Loads and removes friend request messages through TIMSDKServiceImpl and reports results to a
 * CheckMessageListView. Each successful load replaces msgData, so getMsgData holds only the latest
 * response. removeFriendCheckMessage reads a request's type and identifier from that list by
 * position, so it must follow a load. readFriendshipMessage sends two read reports, and each
 * successful one fires the friendship read event. Every result arrives asynchronously in SDK
 * callbacks.
 */
package com.garnetia.imsdk.presentation.conversation;

import android.util.Log;

import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.cache.UserProfileCache;
import com.garnetia.imsdk.model.friend.FriendFuture;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.garnetia.imsdk.service.event.FriendshipEvent;
import com.garnetia.imsdk.vendors.okhttp.callback.IMGetProfileCacheCallback;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFutureFriendType;
import com.tencent.TIMGetFriendFutureListSucc;
import com.tencent.TIMPendencyGetType;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class CheckMessageListPresenter {
    private CheckMessageListView view;
    /**
     * Cached requests from the latest load; positions in this list are what
     * removeFriendCheckMessage expects.
     */
    private List<FriendFuture> msgData;

    public CheckMessageListPresenter(CheckMessageListView view) {
        msgData = new ArrayList<>();
        this.view = view;
    }

    /**
     * Empties the cache without notifying the view.
     */
    public void clearData() {
        msgData.clear();
    }


    /**
     * Returns the field itself, not a copy, so callers see later loads.
     */
    public List<FriendFuture> getMsgData() {
        return msgData;
    }


    /**
     * Static, so it needs no presenter; the outcome reaches only callBack.
     */
    public static void acceptFriendRequest(String indentify, TIMValueCallBack<TIMFriendResult> callBack) {
        TIMSDKServiceImpl.addFriendResponse(indentify, callBack);
    }

    /**
     * @param startIndex 起始页
     * @param pageSize   每页数据大小
     */
    public void getFriendshipMessage(final boolean isLoadMore, int startIndex, final int pageSize) {

        // The offset sent is startIndex times pageSize, e.g. page 2 with size 20 starts at 40;
        // pageSize is used only for this product.
        TIMSDKServiceImpl.getFriendshipMessage(startIndex*pageSize, new TIMValueCallBack<TIMGetFriendFutureListSucc>() {
            @Override
            public void onError(int i, String s) {
                Log.e("tag", "onError code" + i + " msg " + s);
                // The SDK error code is passed on, but its message is replaced by a fixed network
                // error text.
                view.getFriendCheckMsgDataFail(i, "网络异常，请稍后再试");
            }

            @Override
            public void onSuccess(TIMGetFriendFutureListSucc timGetFriendFutureListSucc) {
                if (timGetFriendFutureListSucc != null) {
                    if (msgData != null) {
                        // Clearing before refilling means a load-more page replaces the earlier
                        // items rather than appending to them.
                        msgData.clear();
                    }
                    List<TIMFriendFutureItem> items = timGetFriendFutureListSucc.getItems();
                    // A null or empty item list leaves msgData empty, but the view is still
                    // notified.
                    if (items != null && items.size() != 0) {
                        for (TIMFriendFutureItem item : items) {
                            msgData.add(new FriendFuture(item));
                        }
                    }
                    if (view != null) {
                        // Completion is signalled first; the view then gets the raw SDK items, not
                        // the FriendFuture wrappers.
                        view.friendUpLoadComplete(isLoadMore);
                        view.onGetFriendshipMessage(timGetFriendFutureListSucc.getItems());
                    }
                }
            }
        });
    }


    public void getUserTypeByIndentify(final String indentify, IMGetProfileCacheCallback cacheCallback) {
        // Uses the application context; the profile arrives in cacheCallback, not through the
        // view.
        UserProfileCache.getUserProfile(IMApplication.getContext(), indentify, cacheCallback);
    }


    public void readFriendshipMessage(long seq) {
        // Both reports are sent at once without waiting for each other, and their errors are
        // dropped.
        TIMSDKServiceImpl.pendencyReport(seq, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess() {
                // Fires once for each successful report, so listeners can see this event twice for
                // one seq.
                FriendshipEvent.getInstance().OnFriendshipMessageRead();
            }
        });
        TIMSDKServiceImpl.recommendReport(seq, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess() {
                FriendshipEvent.getInstance().OnFriendshipMessageRead();
            }
        });
    }

    /**
     * position indexes msgData; the request type picks which deletion call runs, and the view is
     * told on success.
     */
    public void removeFriendCheckMessage(int position) {
        TIMFutureFriendType type = msgData.get(position).getType();
        String identifier = msgData.get(position).getIdentifier();

        // Requests that were already decided go through deleteDecide.
        if (type.equals(TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE)) { //删除已决
            TIMSDKServiceImpl.deleteDecide(identifier, new TIMValueCallBack<List<TIMFriendResult>>() {
                @Override
                public void onError(int i, String s) {
                    Log.e("tag", "onError code" + i + " msg " + s);
                    view.getFriendCheckMsgDataFail(i, "网络异常，请稍后再试");
                }

                @Override
                public void onSuccess(List<TIMFriendResult> timFriendResults) {
                    view.onRemoveFriendCheckMessageSucc();
                }
            });
        } else if (type.equals(TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE)) {//删除未决我向对方发出的
            // Pending requests the current user sent out are deleted from the outgoing list.
            TIMSDKServiceImpl.deletePendency(identifier, TIMPendencyGetType.TIM_PENDENCY_GET_SEND_OUT, new TIMValueCallBack<List<TIMFriendResult>>() {
                @Override
                public void onError(int i, String s) {
                    System.out.print("1111111" + s);
                    view.getFriendCheckMsgDataFail(i, "网络异常，请稍后再试");
                }

                @Override
                public void onSuccess(List<TIMFriendResult> timFriendResults) {
                    view.onRemoveFriendCheckMessageSucc();
                }
            });

        } else { //删除未决对方发给我的
            // Any other type is treated as an incoming pending request.
            TIMSDKServiceImpl.deletePendency(identifier, TIMPendencyGetType.TIM_PENDENCY_GET_COME_IN, new TIMValueCallBack<List<TIMFriendResult>>() {
                @Override
                public void onError(int i, String s) {
                    Log.e("tag", "onError code" + i + " msg " + s);
                    view.getFriendCheckMsgDataFail(i, "网络异常，请稍后再试");
                }

                @Override
                public void onSuccess(List<TIMFriendResult> timFriendResults) {
                    view.onRemoveFriendCheckMessageSucc();
                }
            });
        }
    }
}
