/*
 * Display hooks ChatHistoryPresenter calls for loading dialogs, pull-refresh state, list refresh
 * and scroll position.
 */
package com.garnetia.imsdk.presentation.group;

public interface ChatHistoryView {
    public void refreshUi();

    public void showMessage();

    public void stopRefresh();

    public void showLoadDialog();

    public void cancelLoadDialog();

    public void scrollToend();

    public void setPullRefreshEnable(boolean enable);

    public void showAtPosition(int position);
}
