/*
 * Searches one group's chat history for a typed key and shows the matching messages in an
 * XListView through ChatAdapter. It extends Activity directly, so onCreate runs initView,
 * processDatas and addOnlistener in that order, and processDatas needs the views found first.
 * Typing only updates searchKey and the clear icon. A search runs on editor action id 3 or on
 * pull-down refresh, with different flags. SearchHistoryPresenter owns the message list, and it
 * drives the list, the progress bar and the refresh state through the ChatHistoryView callbacks
 * below.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.message.Message;
import com.garnetia.imsdk.presentation.conversation.ChatAsyncInterface;
import com.garnetia.imsdk.presentation.group.ChatHistoryView;
import com.garnetia.imsdk.presentation.group.SearchHistoryPresenter;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.view.adapter.ChatAdapter;
import com.garnetia.imsdk.ui.widget.xlistview.XListView;
import com.garnetia.imsdk.util.ui.ClearEditTextUtil;
import com.garnetia.imsdk.vendors.okhttp.callback.ViewHolderCallback;

/**
 * Module:   SearchHistoryActivity
 * <p>
 * 搜索聊天记录页面
 */
public class SearchHistoryActivity extends Activity implements TextWatcher, ChatAsyncInterface, ChatHistoryView,
		XListView.IXListViewListener {
	private XListView chatHistoryListView;
	private EditText historyEdit;
	private ImageView clearImage;
	private TextView cancelTxt;
	private ProgressBar progressBar;
	private ChatAdapter adapter;
	private String groupId;
	private String searchKey = "";

	private SearchHistoryPresenter chatHistoryPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_history);
		initView();
		processDatas();
		addOnlistener();
	}

	private void initView() {
		chatHistoryListView = (XListView) findViewById(R.id.history_list);
		// 2.5 times the default friction makes flings stop sooner.
		chatHistoryListView.setFriction(ViewConfiguration.getScrollFriction() * 2.5f);
		historyEdit = (EditText) findViewById(R.id.edit_txt);
		clearImage = (ImageView) findViewById(R.id.clear_img);
		cancelTxt = (TextView) findViewById(R.id.cancel_text);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
	}

	protected void processDatas() {
		chatHistoryListView.setPullRefreshEnable(true);
		chatHistoryListView.setXListViewListener(this);
		// In normal transcript mode the list follows new data to the bottom only when it is
		// already scrolled to the end.
		chatHistoryListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		Intent intent = getIntent();
		if (intent != null) {
			// groupId stays null when the intent has no "groupId" extra.
			groupId = intent.getStringExtra("groupId");
		}
		chatHistoryPresenter = new SearchHistoryPresenter(this, this, this);

		// The adapter shows the presenter's message list; refreshUi notifies it after the
		// presenter changes that list.
		adapter = new ChatAdapter(chatHistoryPresenter.getMessageList(), this, this);
		chatHistoryListView.setAdapter(adapter);
		// Only pull-down refresh is used; onLoadMore does nothing.
		chatHistoryListView.removeFooterView();
	}

	private void addOnlistener() {
		historyEdit.addTextChangedListener(this);
		clearImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ClearEditTextUtil.clearAccountInfo(clearImage, historyEdit);
				chatHistoryPresenter.showNullMessage();
			}
		});
		cancelTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		historyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView tView, int actionId, KeyEvent keyEvent) {
				boolean isSearch = false;
				if (3 == actionId) {
					// Action id 3 starts a search with the current trimmed key, and returning true
					// consumes the action; any other id is left unhandled.
					chatHistoryPresenter.showHistoryMessage(groupId, searchKey, true, true);
					isSearch = true;
				}
				return isSearch;
			}
		});

		chatHistoryListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard on any touch while the presenter reports it showing;
				// returning false lets the list still scroll.
				if (chatHistoryPresenter.ismIsSoftKeyboardShowing()) {
					hideKeyboard();
				}
				return false;
			}
		});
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
	public void scrollToend() {
		chatHistoryListView.setSelection(adapter.getCount() - 1);
	}

	@Override
	public void showAtPosition(int pos) {
		chatHistoryListView.setSelection(pos);
	}

	@Override
	public void showLoadDialog() {
		if (progressBar != null) {
			progressBar.setVisibility(ProgressBar.VISIBLE);
		}

	}

	@Override
	public void cancelLoadDialog() {
		if (progressBar != null) {
			progressBar.setVisibility(ProgressBar.INVISIBLE);
		}

	}

	@Override
	public void ascynLoadData(ViewHolder holder, final Message entity, ViewHolderCallback<Message> callback) {
		chatHistoryPresenter.ascynLoadData(this, holder, entity, callback);
	}

	@Override
	public void setPullRefreshEnable(boolean enable) {
		chatHistoryListView.setPullRefreshEnable(enable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressBar != null) {
			// Clearing the field makes the null checks in showLoadDialog and cancelLoadDialog skip
			// any later presenter callbacks.
			progressBar = null;
		}
		chatHistoryPresenter.removeOnGlobalLayoutListener();
	}

	@Override
	public void onRefresh() {
		// Pull-down reloads with the same groupId and key but with both flags false, unlike the
		// search action.
		chatHistoryPresenter.showHistoryMessage(groupId, searchKey, false, false);
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		EditText labelField = historyEdit;
		InputMethodManager manager = (InputMethodManager) labelField.getContext().getSystemService(Context
				.INPUT_METHOD_SERVICE);
		// Hides the keyboard only while the input method is active for this window.
		if (manager.isActive()) {
			manager.hideSoftInputFromWindow(labelField.getApplicationWindowToken(), 0);
		}
	}

	// ======TextWatcher interface==========
	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// A null editable resets the key and leaves the clear icon as it was.
		if (editable == null) {
			searchKey = "";
		} else {
			// The trimmed key is stored for the next search, but the icon follows the untrimmed
			// length, so spaces alone still show it; INVISIBLE keeps the icon's layout space.
			searchKey = editable.toString().trim();
			if (editable != null && editable.length() > 0) {
				clearImage.setVisibility(View.VISIBLE);
			} else {
				clearImage.setVisibility(View.INVISIBLE);
			}
		}

	}
}
