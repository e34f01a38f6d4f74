/*
 * Carries one page of chat-history messages together with the total message count, and derives a
 * page count from that total.
 */
package com.garnetia.imsdk.service.bean;

import com.garnetia.imsdk.model.message.Message;
import com.garnetia.imsdk.service.SearchChatHistoryService;

import java.util.ArrayList;

public class HistoryMessage {
    /**
     * Starts as an empty list, not null, so callers can iterate it before any setter runs.
     */
    private ArrayList<Message> messageArrayList = new ArrayList<>();

    private int totalSize;

    private int totalPage = 1;

    public ArrayList<Message> getMessageArrayList() {
        return messageArrayList;
    }

    public int getTotalPage() {
        // The double cast avoids integer division before rounding up. If DEFAULT_PAGE_SIZE were
        // 20, a totalSize of 45 gives ceil(2.25) = 3, and a totalSize of 0 gives 0, which is then
        // reported as 1.
        totalPage = (int) Math.ceil((double) totalSize / SearchChatHistoryService.DEFAULT_PAGE_SIZE);
        return totalPage == 0 ? 1 : totalPage;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setMessageArrayList(ArrayList<Message> messageArrayList) {
        this.messageArrayList = messageArrayList;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
