/*
 * Fetches a chat's history one page at a time from SearchChatHistoryService, hands each JSON
 * response to HistoryMessageManager to parse and store, and steers ChatHistoryView: loading
 * dialog, list refresh, scroll position and whether pull-to-load stays on. currentPageIndex
 * advances after each page that parses with data and resets to 1 when a search starts.
 * isSearchingHistory drops new requests while one is in flight. It also fills each message's
 * participant from UserProfileCache for list rows.
 */
package com.garnetia.imsdk.presentation.group;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.cache.UserProfileCache;
import com.garnetia.imsdk.model.base.UserProfile;
import com.garnetia.imsdk.model.conversation.Participant;
import com.garnetia.imsdk.model.message.Message;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.service.SearchChatHistoryService;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.util.manager.HistoryMessageManager;
import com.garnetia.imsdk.util.system.ToastUtil;
import com.garnetia.imsdk.vendors.okhttp.callback.IMGetProfileCacheCallback;
import com.garnetia.imsdk.vendors.okhttp.callback.ViewHolderCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class ChatHistoryPresenter {
    private ChatHistoryView chatHistoryView;
    private HistoryMessageManager historyMessageManager;
    private Context context;
    /**
     * Set when a request starts; cleared in the error path and after a non-null response.
     */
    private boolean isSearchingHistory = false;
    /**
     * Kept only for the view through isClickSearch and setClickSearch; nothing here reads it.
     */
    private boolean clickSearch;
    /**
     * Next 1-based page to request.
     */
    private int currentPageIndex = 1;

    public ChatHistoryPresenter(Context context, ChatHistoryView chatHistoryView) {
        this.context = context;
        this.chatHistoryView = chatHistoryView;
        historyMessageManager = new HistoryMessageManager(context);
    }

    public boolean isClickSearch() {
        return clickSearch;
    }

    public void setClickSearch(boolean isClickSearch) {
        clickSearch = isClickSearch;
    }

    /**
     * Turns pull-to-load off once every page is fetched: with 3 total pages, a successful page 3
     * moves the index to 4, and 4 > 3 disables it.
     */
    private void canPullToLoadMore() {
        if (currentPageIndex > historyMessageManager.getTotalPage()) {
            chatHistoryView.setPullRefreshEnable(false);
        } else {
            chatHistoryView.setPullRefreshEnable(true);
        }
    }


    /**
     * 获取聊天记录
     *
     * @param chatId             好友/群id
     * @param content            搜索关键字
     */
    private void getHistroyMessage(final String chatId, final String content, final int pageIndex, final boolean isNeedScrollEnd, final boolean hasSearchText) {
        if (!isSearchingHistory) {
            // Only the first page shows the blocking dialog; later pages rely on the pull-refresh
            // indicator, which stopRefresh ends.
            if (pageIndex == 1) {
                chatHistoryView.showLoadDialog();
            }
            isSearchingHistory = true;
            //判断是否刷新之前跳转至刷新之前的聊天记录位置 datasize-freshsize
            final int beforeFreshSize = historyMessageManager.getHistoryMessageSize();
            SearchChatHistoryService.getInstance().searchChatHistory(chatId, content, pageIndex, new JSONObjectListener() {

                @Override
                public void onError(Call call, Exception exception) {
                    chatHistoryView.cancelLoadDialog();
                    chatHistoryView.stopRefresh();
                    isSearchingHistory = false;
                    ToastUtil.showToastCenter(context, "消息查询失败,请重试");
                }

                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        chatHistoryView.cancelLoadDialog();
                        historyMessageManager.setHistoryJsonObject(response);
                        // onSucess advances the page index and rechecks paging. onNoData only
                        // refreshes and shows a toast, so the same page will be requested again.
                        historyMessageManager.parseHistoryMessage(hasSearchText, new HistoryMessageManager.HistoryParserListener() {

                            @Override
                            public void onSucess() {
                                chatHistoryView.refreshUi();
                                currentPageIndex++;
                                canPullToLoadMore();
                            }

                            @Override
                            public void onNoData() {
                                chatHistoryView.refreshUi();
                                ToastUtil.showToastCenter(context, context.getResources().getString(R.string.no_match_message));
                            }
                        });

                        // Example for the else branch: 20 messages before and 40 after parsing
                        // gives showAtPosition(20).
                        if (isNeedScrollEnd) {
                            chatHistoryView.scrollToend();
                        } else {
                            //未刷新之前浏览的位置
                            int beforePosition = historyMessageManager.getHistoryMessageSize() - beforeFreshSize;
                            chatHistoryView.showAtPosition(beforePosition);
                        }
                        isSearchingHistory = false;
                        chatHistoryView.stopRefresh();
                    }
                }
            });
        }
    }

    /**
     * Empties the manager's stored messages and redraws, leaving the page index as it is.
     */
    public void showNullMessage() {
        historyMessageManager.clearMessage();
        chatHistoryView.refreshUi();
    }

    /**
     * 进入聊天界面,显示历史聊天记录
     *
     * @param chatId        好友/群id
     * @param searchText    搜索回车
     * @param isNeedScroll  是否需要滑到底部
     * @param hasSearchText 是否搜索
     */
    public void showHistoryMessage(String chatId, String searchText, boolean isNeedScroll, boolean hasSearchText) {
        // A new search restarts from page 1; otherwise paging continues at currentPageIndex.
        // Nothing is fetched once the index passes the manager's total page count.
        if (hasSearchText) {
            currentPageIndex = 1;
        }
        if (currentPageIndex <= historyMessageManager.getTotalPage()) {
            getHistroyMessage(chatId, searchText, currentPageIndex, isNeedScroll, hasSearchText);
        }
    }


    public ArrayList<Message> getMessageList() {
        return historyMessageManager.getMessageArrayList();
    }


    /**
     * Captures the holder's tag when the callback is made. When the profile returns, the message's
     * participant gets name, avatar and user type. The callback only fires if the holder still has
     * that tag, so a holder reused for another row does not receive this message.
     */
    public void ascynLoadData(Context context, final ViewHolder holder, final Message message,
                              final ViewHolderCallback<Message> callback) {
        UserProfileCache.getUserProfile(context,
                message.getSender(), new IMGetProfileCacheCallback<UserProfile>() {
                    private String tag = holder.getTag();

                    @Override
                    public void OnReturn(UserProfile userProfile) {
                        if (userProfile != null) {
                            Participant participant = message.getParticipant();
                            participant.setName(userProfile.getNickName());
                            participant.setAvatarUrl(userProfile.getFaceUrl());
                            participant.setType("0");
                            participant.setUserType(userProfile.getUserType());
                            participant.setLoaded(true);
                        }
                        if (tag.equalsIgnoreCase(holder.getTag())) {
                            callback.returnData(message);
                        }
                    }

                });
    }


}
