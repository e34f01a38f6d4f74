/*
 * Callbacks for showing a status text and toggling whether the list is shown.
 */
package com.garnetia.imsdk.presentation.multisend;

/**
 * @Description 更新UI界面Info
 */

public interface MultiSendListView {
    void showMultiView(String str);

    void showSendMessageList(boolean isShow);
}
