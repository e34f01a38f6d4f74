/*
 * Sends paginated keyword searches over a group's chat history to a configured HTTP endpoint.
 * Every request carries one shared tag, so cancelSearch can drop whatever search is still pending
 * before a new one starts.
 */
package com.garnetia.imsdk.service;

import com.garnetia.imsdk.config.EnvConfigCache;
import com.garnetia.imsdk.vendors.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class SearchChatHistoryService extends AbstractHttpService {

    private static String SEARCH_HISTORY_TAG = "searchChatHistory";
    public static int DEFAULT_PAGE_SIZE = 15;

    private static int INTERFACE_NUM = 321011;

    public static SearchChatHistoryService getInstance() {
        return Holder.instance;
    }

    /**
     * Cancelling by tag affects only requests posted by searchChatHistory, because they are the
     * only ones that use SEARCH_HISTORY_TAG.
     */
    public void cancelSearch() {
        OkHttpUtils.getInstance().cancelTag(SEARCH_HISTORY_TAG);
    }

    /**
     * 查询聊天记录 service
     */
    public void searchChatHistory(String groupId, String keyword, int pageIndex,
                                  JSONObjectListener listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // INTERFACE_NUM is appended to the configured base URL as text, with no separator added.
        String url = EnvConfigCache.getInstance().getHerenUrlFromConfig() + INTERFACE_NUM;

        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("keyword", keyword);
        // The page size is always DEFAULT_PAGE_SIZE (15), and the caller chooses only pageIndex.
        params.put("pageSize", DEFAULT_PAGE_SIZE);
        params.put("pageIndex", pageIndex);
        post(url, params, headers, listener, SEARCH_HISTORY_TAG);
    }

    /**
     * The JVM initializes Holder on the first getInstance call, so the single instance is created
     * lazily and exactly once.
     */
    static class Holder {
        public static final SearchChatHistoryService instance
                = new SearchChatHistoryService();
    }
}
