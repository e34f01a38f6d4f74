/*
 * Shows a group's message history in a pull-to-refresh list and opens a history search screen from
 * the title bar's right icon. processDatas reads groupId from the launching intent, builds the
 * presenter and an adapter over the presenter's message list, and requests the first page. A
 * pull-down repeats the request. The presenter answers through the ChatHistoryView callbacks,
 * which redraw the list, stop the refresh animation, turn pull-down on or off, and move the
 * selection. Destroying the screen clears the shared PhotoViewInfo history.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.message.Message;
import com.garnetia.imsdk.presentation.conversation.ChatAsyncInterface;
import com.garnetia.imsdk.presentation.group.ChatHistoryPresenter;
import com.garnetia.imsdk.presentation.group.ChatHistoryView;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.photoview.PhotoViewInfo;
import com.garnetia.imsdk.ui.view.adapter.ChatAdapter;
import com.garnetia.imsdk.ui.widget.xlistview.XListView;
import com.garnetia.imsdk.util.common.DensityUtil;
import com.garnetia.imsdk.util.manager.ActivityPageManager;
import com.garnetia.imsdk.vendors.okhttp.callback.ViewHolderCallback;

public class ChatHistoryActivity extends IMBaseActivity implements ChatAsyncInterface, ChatHistoryView, XListView.IXListViewListener{
    private XListView chatHistoryListView;
    private ChatHistoryPresenter chatHistoryPresenter;
    private ChatAdapter adapter;
    private String groupId;

    private static final int DEFAULT_SEARCH_ICON_SIZE = 26;

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_history_message);
        setRightTextVisibility(false);
        setRightImageVisibility(true);
        setImageRightWidth();
        setRightImage(R.drawable.history_search);
        setBackIconVisibility(true);
        setShownTitle(getResources().getString(R.string.group_info_chat_history));
    }

    /**
     * Sets both sides of the right icon to 26 dp, converted to pixels for the current screen
     * density.
     */
    private void setImageRightWidth() {
        ViewGroup.LayoutParams layoutParams = iv_right.getLayoutParams();
        layoutParams.width = DensityUtil.dip2px(this, DEFAULT_SEARCH_ICON_SIZE);
        layoutParams.height = DensityUtil.dip2px(this, DEFAULT_SEARCH_ICON_SIZE);
    }

    @Override
    protected void processDatas() {
        // With normal transcript mode, the list scrolls to new rows only when its last row is
        // already visible. Pull-up loading stays off because onLoadMore does nothing.
        chatHistoryListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        chatHistoryListView.setPullRefreshEnable(true);
        chatHistoryListView.setPullLoadEnable(false);
        chatHistoryListView.setXListViewListener(this);

        Intent intent = getIntent();
        // If there is no intent, groupId stays null and is passed to the presenter as null.
        if (intent != null) {
            groupId = intent.getStringExtra("groupId");
        }

        chatHistoryPresenter = new ChatHistoryPresenter(this, this);
        // The adapter is built from the list returned by getMessageList. refreshUi only calls
        // notifyDataSetChanged, so presenter updates reach the screen only through that list.
        adapter = new ChatAdapter(chatHistoryPresenter.getMessageList(), this, this);
        chatHistoryListView.setAdapter(adapter);
        // Load-more is disabled, so its footer is removed.
        chatHistoryListView.removeFooterView();
        // The first load passes true as the third argument. onRefresh sends the same request with
        // false.
        chatHistoryPresenter.showHistoryMessage(groupId, "", true, false);
    }

    @Override
    protected void findId() {
        chatHistoryListView = (XListView) findViewById(R.id.history_list);
        // Scroll friction is 2.5 times the platform default, so flings stop sooner.
        chatHistoryListView.setFriction(ViewConfiguration.getScrollFriction() * 2.5f);
    }

    @Override
    protected void addOnListener() {
        iv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChatHistoryActivity.this,SearchHistoryActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        chatHistoryPresenter.showHistoryMessage(groupId, "", false, false);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void ascynLoadData(ViewHolder holder, Message message, ViewHolderCallback<Message> callback) {
        // Hands per-row background loading to the presenter, with this activity as context, so the
        // adapter needs no reference to the presenter.
        chatHistoryPresenter.ascynLoadData(this, holder, message, callback);
    }

    @Override
    public void stopRefresh() {
        chatHistoryListView.stopRefresh(true);
    }

    @Override
    public void showMessage() {

    }

    @Override
    public void refreshUi() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadDialog() {
        showLoadingDialog();
    }

    @Override
    public void cancelLoadDialog() {
        cancelLoadingDialog();
    }

    @Override
    public void scrollToend() {
        chatHistoryListView.setSelection(adapter.getCount() - 1);
    }

    @Override
    public void setPullRefreshEnable(boolean enable) {
        chatHistoryListView.setPullRefreshEnable(enable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // PhotoViewInfo is a shared singleton, so its history is cleared when this screen goes
        // away.
        PhotoViewInfo.getInstance().clearHistory();
    }

    @Override
    public void showAtPosition(int pos) {
        chatHistoryListView.setSelection(pos);
    }
}
