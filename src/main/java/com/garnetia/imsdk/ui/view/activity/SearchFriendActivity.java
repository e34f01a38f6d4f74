/*
 * Filters either the user's friends or the conversation list as the user types. The mode is set by
 * whether the launching intent carries a non-empty "conversationSearch" extra. processDatas builds
 * a full list of sort models, each tagged with pinyin spellings of its show name and sorted once,
 * and binds the adapter to a separate, initially empty display list. afterTextChanged refills that
 * display list from the full list through each bean's doFilter; an empty query or the clear icon
 * empties it. Clicks on conversations open a chat or the message list screen, and clicks on
 * friends go to the friend's own onClick.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.conversation.Conversation;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.model.sort.BaseComparator;
import com.garnetia.imsdk.model.sort.BaseSortModel;
import com.garnetia.imsdk.presentation.conversation.ConversationSearchPresenter;
import com.garnetia.imsdk.presentation.conversation.ConversationView;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.service.register.UnReadMessagesListener;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.adapter.SearchConversationAdapter;
import com.garnetia.imsdk.ui.view.adapter.SearchFriendAdapter;
import com.garnetia.imsdk.util.manager.ActivityPageManager;
import com.garnetia.imsdk.util.pingyin.PingyinUtil;
import com.garnetia.imsdk.util.ui.ClearEditTextUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 项目名称：imsdk
 * 类描述：搜索好友或者聊天记录界面
 */
public class SearchFriendActivity extends IMBaseActivity implements TextWatcher, View.OnClickListener,ConversationView,UnReadMessagesListener {

	private TextView tv_search_friend_cancal;
	private EditText et_search_friend_key;
	private ImageView iv_search_friend_clear;
	private SearchFriendAdapter mAdapter;
	private ListView lv_search_friend;
	/**
	 * Complete sorted friend list, built once in processDatas; searches read it and never change
	 * it afterwards.
	 */
	private List<BaseSortModel<FriendProfile>> mAllModelFriends = null;
	/**
	 * Matches currently shown by mAdapter; rebuilt from mAllModelFriends on every text change.
	 */
	private List<BaseSortModel<FriendProfile>> mData = null;

	/**
	 * Replaced by the presenter's list in processDatas; in conversation mode it is the source for
	 * mAllConversation.
	 */
	private List<Conversation> datas = new LinkedList<>();

	private List<String> groupList;
	private ConversationSearchPresenter conversationSearchPresenter;
	/**
	 * Complete sorted conversation list; plays the same role as mAllModelFriends in conversation
	 * mode.
	 */
	private List<BaseSortModel<Conversation>> mAllConversation = null;
	/**
	 * Matches currently shown by conversationAdapter.
	 */
	private List<BaseSortModel<Conversation>> mDataConversation = null;
	/**
	 * Non-empty means conversation mode for the whole life of the screen; only the adapter of the
	 * chosen mode is ever created, so the other adapter stays null.
	 */
	private String conversationSearch = null;
	private  SearchConversationAdapter conversationAdapter = null;


	/**
	 * Last query, trimmed, passed to each bean's doFilter.
	 */
	private String filter = "";

	/**
	 * 加载界面布局文件
	 */
	@Override
	protected void loadActivityLayout() {
		ActivityPageManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_search_friend);
		setTitleBarIsShow(false);
		setBaseBackgroundColor(R.color.background);
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void findId() {
		tv_search_friend_cancal = (TextView) findViewById(R.id.tv_search_friend_cancal);
		et_search_friend_key = (EditText) findViewById(R.id.et_search_friend_key);
		iv_search_friend_clear = (ImageView) findViewById(R.id.iv_search_friend_clear);
		lv_search_friend = (ListView) findViewById(R.id.lv_search_friend);

	}

	/**
	 * 处理数据
	 */
	@Override
	protected void processDatas() {


		conversationSearchPresenter = new ConversationSearchPresenter(this);
		Intent intent = getIntent();
		conversationSearch = intent.getStringExtra("conversationSearch");

		mData = new ArrayList<BaseSortModel<FriendProfile>>();
		mAllModelFriends = new ArrayList<BaseSortModel<FriendProfile>>();
		mAllConversation = new ArrayList<BaseSortModel<Conversation>>();
		mDataConversation = new ArrayList<BaseSortModel<Conversation>>();

		// Fetched before the mode check, so it is loaded even in friend mode.
		datas = conversationSearchPresenter.getConversation();


		if (!TextUtils.isEmpty(conversationSearch)){
			mAllConversation.clear();
			conversationAdapter = new SearchConversationAdapter(this, mDataConversation);
			lv_search_friend.setAdapter(conversationAdapter);

			conversationSearchPresenter.getConversation();

			if (null != datas && datas.size() > 0) {
				for (int i = 0; i < datas.size(); i++) {
					BaseSortModel<Conversation> conversationSortModel = new BaseSortModel<>();
					conversationSortModel.setBean(datas.get(i));
					setSortConversation(conversationSortModel);
					mAllConversation.add(conversationSortModel);
				}
				// Sorted once here; afterTextChanged copies matches in list order, so every
				// filtered result keeps this order.
				Collections.sort(mAllConversation, new BaseComparator<Conversation>());
			}
		}else{
			mAllModelFriends.clear();
			mAdapter = new SearchFriendAdapter(this, mData);
			lv_search_friend.setAdapter(mAdapter);
			List<FriendProfile> allFriends = FriendMethodManager.getInstance().getAllFriends();

			if (null != allFriends && allFriends.size() > 0) {
				for (int i = 0; i < allFriends.size(); i++) {
					BaseSortModel<FriendProfile> friendProfileBaseSortModel = new BaseSortModel<>();
					friendProfileBaseSortModel.setBean(allFriends.get(i));
					setSortCondition(friendProfileBaseSortModel);
					mAllModelFriends.add(friendProfileBaseSortModel);
				}
				Collections.sort(mAllModelFriends, new BaseComparator<FriendProfile>());
			}
		}


	}

	/**
	 * Fills the spelling fields used for sorting and filtering from the conversation's show name.
	 * The whole spelling comes from getPingYin and the first letter is its first character, so a
	 * spelling of "zhangsan" gives "z"; initials come from converterToFirstSpell. An empty
	 * spelling sets all three fields to "#". A null bean leaves the model untouched.
	 */
	private void setSortConversation(BaseSortModel<Conversation> model) {
		final Conversation friendProfile = model.getBean();
		if (friendProfile != null) {
			final String key = friendProfile.getShowName();
			String pinyin = PingyinUtil.getPingYin(key);
			if (!TextUtils.isEmpty(pinyin)) {
				String head = Character.toString(pinyin.charAt(0));

				model.setWholeSpell(pinyin);
				model.setFirstLetter(head);
				model.setSimpleSpell(PingyinUtil.converterToFirstSpell(key));
			} else {
				model.setWholeSpell("#");
				model.setFirstLetter("#");
				model.setSimpleSpell("#");
			}
		}
	}

	/**
	 * Same steps as setSortConversation, applied to a friend's show name.
	 */
	private void setSortCondition(BaseSortModel<FriendProfile> model) {
		final FriendProfile friendProfile = model.getBean();
		if (friendProfile != null) {
			final String key = friendProfile.getShowName();
			String pinyin = PingyinUtil.getPingYin(key);
			if (!TextUtils.isEmpty(pinyin)) {
				String head = Character.toString(pinyin.charAt(0));

				model.setWholeSpell(pinyin);
				model.setFirstLetter(head);
				model.setSimpleSpell(PingyinUtil.converterToFirstSpell(key));
			} else {
				model.setWholeSpell("#");
				model.setFirstLetter("#");
				model.setSimpleSpell("#");
			}
		}
	}

	/**
	 * 添加事件侦听
	 */
	@Override
	protected void addOnListener() {
		iv_search_friend_clear.setOnClickListener(this);
		tv_search_friend_cancal.setOnClickListener(this);
		et_search_friend_key.addTextChangedListener(this);
		// position indexes the display list of the active mode, not the full list.
		lv_search_friend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (!TextUtils.isEmpty(conversationSearch)){
					// C2C and Group both open ChatActivity with the participant's identify and
					// name; only the TIMConversationType extra differs.
					if (mDataConversation.get(position).getBean().getConversationType() == Conversation.CustomConversationType.C2C) {
						Intent intent = new Intent(SearchFriendActivity.this, ChatActivity.class);
						intent.putExtra("identify", mDataConversation.get(position).getBean().getParticipant().getIdentify());
						intent.putExtra("type", TIMConversationType.C2C);
						intent.putExtra("remark", mDataConversation.get(position).getBean().getParticipant().getName());
						startActivity(intent);
					} else if (mDataConversation.get(position).getBean().getConversationType() == Conversation.CustomConversationType.Group) {
						Intent intent = new Intent(SearchFriendActivity.this, ChatActivity.class);
						intent.putExtra("identify", mDataConversation.get(position).getBean().getParticipant().getIdentify());
						intent.putExtra("type", TIMConversationType.Group);
						intent.putExtra("remark", mDataConversation.get(position).getBean().getParticipant().getName());
						startActivity(intent);
					} else {
						// Any other conversation type opens CheckMessageListActivity with no
						// extras.
						startActivity(new Intent(SearchFriendActivity.this, CheckMessageListActivity.class));
					}
				}else{
					mData.get(position).getBean().onClick(SearchFriendActivity.this);
				}

			}
		});

		et_search_friend_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Returning true for an Enter key event consumes it; soft-keyboard actions with a
				// null event fall through as unhandled.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});
		// Caps the query at 15 characters.
		et_search_friend_key.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
	}

	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.tv_search_friend_cancal) {
			finish();
		} else if (id == R.id.iv_search_friend_clear) {
			// Both display lists are cleared whatever the mode, but only the adapter that exists
			// in this mode is notified.
			ClearEditTextUtil.clearAccountInfo(iv_search_friend_clear, et_search_friend_key);
			mDataConversation.clear();
			mData.clear();
			if (!TextUtils.isEmpty(conversationSearch)){
				conversationAdapter.notifyDataSetChanged();
			}else{
				mAdapter.notifyDataSetChanged();
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mData.clear();
		mAllModelFriends.clear();
		mDataConversation.clear();
		mAllConversation.clear();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		// The trim applies only to filter; the length check below uses the untrimmed text, so a
		// spaces-only query still runs the filter with an empty string and shows the clear icon.
		filter = s.toString().trim();
		if (null != s && s.length() > 0) {

			if (TextUtils.isEmpty(conversationSearch)){
				mData.clear();
				if (mAllModelFriends != null && mAllModelFriends.size() > 0) {
					for (int i = 0; i < mAllModelFriends.size(); i++) {
						BaseSortModel<FriendProfile> friendProfileBaseSortModel = mAllModelFriends.get(i);
						// The whole model is passed along with the query, so the bean can match
						// against the spellings set in setSortCondition.
						boolean filter1 = friendProfileBaseSortModel.getBean().doFilter(friendProfileBaseSortModel, filter);
						if (filter1) {
							mData.add(friendProfileBaseSortModel);
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			}else{
				mDataConversation.clear();
				if (mAllConversation != null && mAllConversation.size() > 0) {
					for (int i = 0; i < mAllConversation.size(); i++) {
						BaseSortModel<Conversation> friendProfileBaseSortModel = mAllConversation.get(i);
						boolean filter1 = friendProfileBaseSortModel.getBean().doFilter(friendProfileBaseSortModel, filter);
						if (filter1) {
							mDataConversation.add(friendProfileBaseSortModel);
						}
					}
				}
				conversationAdapter.notifyDataSetChanged();
			}

			iv_search_friend_clear.setVisibility(View.VISIBLE);
		}else{
			// An empty query shows no rows at all, not the full list.
			mDataConversation.clear();
			mData.clear();
			iv_search_friend_clear.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(conversationSearch)){
				conversationAdapter.notifyDataSetChanged();
			}else{
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void updateMessageCount(TIMMessage message) {

	}

	@Override
	public void updateView() {
		// Refills datas in place from the presenter; mAllConversation is not rebuilt here, so
		// searches keep using the models made in processDatas.
		datas.clear();
		datas.addAll(conversationSearchPresenter.getConversationsData());
		conversationAdapter.notifyDataSetChanged();
	}

	@Override
	public void removeConversation(String id) {

	}
}
