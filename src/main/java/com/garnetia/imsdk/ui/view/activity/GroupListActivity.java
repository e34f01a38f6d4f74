/*
 * Shows the user's groups in a list and acts as the view that GroupListPresenter calls back into.
 * processDatas creates the presenter and starts the load, and the popup setup, reloads and
 * onDestroy all use that presenter, so none of them can run before it exists. When group data
 * arrives, the list adapter is rebuilt from the presenter's ranked groups, and a successful reload
 * triggers another fetch. The title-bar image opens a popup that starts group creation or group
 * search. When the page is opened with the isForward extra, forwardTo sends the held message to
 * the chosen group.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.config.EnumDefineConfig;
import com.garnetia.imsdk.model.group.GroupListInfo;
import com.garnetia.imsdk.presentation.conversation.ForwardPresenter;
import com.garnetia.imsdk.presentation.group.GroupListPresenter;
import com.garnetia.imsdk.presentation.group.GroupListView;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.adapter.GroupListAdapter;
import com.garnetia.imsdk.ui.widget.popup.ItemPopupEntity;
import com.garnetia.imsdk.ui.widget.popup.TitlePopup;
import com.garnetia.imsdk.util.ForwardMessage.ForwardMessageHandler;
import com.garnetia.imsdk.util.ForwardMessage.ForwardMessageUtil;
import com.garnetia.imsdk.util.manager.ActivityPageManager;
import com.garnetia.imsdk.util.ui.ItemClickTrickListener;
import com.garnetia.imsdk.util.ui.ScreenUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;

import java.util.List;

/**
 * 群列表页面
 */
public class GroupListActivity extends IMBaseActivity implements
		View.OnClickListener,GroupListView {
	private TitlePopup titlePopup; // 标题右边更多按钮
	private ListView lv_group_list; // 群组列表
	private GroupListAdapter adapter;
	private TextView group_no_datas;

	private GroupListPresenter presenter;

	@SuppressWarnings("unchecked")
	private void initPopupMenu() {
		// The right image is shown only when the presenter supplies menu entries; a null or empty
		// list hides it.
		if (presenter.getPopupData() != null && presenter.getPopupData().size() > 0) {
			iv_right.setVisibility(View.VISIBLE);
		} else {
			iv_right.setVisibility(View.GONE);
		}
		// The popup is half the screen wide, so a 1080 px screen gives a 540 px popup.
		titlePopup = new TitlePopup(this,
				ScreenUtil.getScreenWidth(this) / 2, LayoutParams.WRAP_CONTENT,
				presenter.getPopupData(), new ItemClickTrickListener() {

			@Override
			public void OnClick(ItemPopupEntity entity) {
				// Only entries typed as MBIMGroupMenu are handled; any other entry is ignored and
				// the popup stays open.
				if (entity != null
						&& entity.getType() instanceof EnumDefineConfig.MBIMGroupMenu) {
					if (entity.getType() == EnumDefineConfig.MBIMGroupMenu.GROUP_MENU_CREATEGROUPS) {
						startActivity(new Intent(GroupListActivity.this,
								GroupCreateSelectActivity.class));
						titlePopup.dismiss();
					} else if (entity.getType() == EnumDefineConfig.MBIMGroupMenu.GROUP_MENU_SEARCHGROUPS) {
						startActivity(new Intent(GroupListActivity.this,
								SearchGroupActivity.class));
						titlePopup.dismiss();
					}
				}
			}
		});
	}

	/**
	 * 跳转
	 * @param context
	 */
	public static void navToChat(Context context){
		Intent intent = new Intent(context, GroupListActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 转发选择群聊时（isForward），点中的群收到要转发的消息，结果交回选择联系人页面
	 * @return 不是转发时为 false，照常进入群聊
	 */
	public boolean forwardTo(String groupId) {
		// Without the flag, false tells the caller to open the group chat as usual.
		if (!getIntent().getBooleanExtra("isForward", false)) {
			return false;
		}
		showLoadingDialog();
		// The message held by ForwardMessageHandler is sent as a group conversation, and
		// answerChooser(this) receives the send result.
		ForwardMessageUtil.sendMessage(ForwardMessageHandler.getInstance().getTimMessage(), TIMConversationType.Group,
				groupId, ForwardPresenter.<TIMMessage>answerChooser(this));
		return true;
	}

	/**
	 * 显示加载到的群列表
	 */
	private void showData(){
		// A new adapter is built on every call from the presenter's ranked list, not from the list
		// handed to groupData.
		adapter = new GroupListAdapter(this, presenter.rankGroupData());
		lv_group_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void addOnListener() {
		iv_right.setOnClickListener(this);
	}

	@Override
	public void cancelDataLoadingDialog() {
		cancelLoadingDialog();
	}

	@Override
	protected void findId() {
		lv_group_list = (ListView) findViewById(R.id.lv_group_list);
		group_no_datas = (TextView) findViewById(R.id.group_no_datas);
	}

	@Override
	public void groupData(List<GroupListInfo> data) {
		// The data argument is not read here; showData takes its rows from the presenter.
		showData();
	}

	@Override
	protected void loadActivityLayout() {
		// Registers this page with ActivityPageManager before the layout is set.
		ActivityPageManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_group_list);
		setShownTitle(R.string.public_group);
		setRightTextVisibility(false);
		setRightImageVisibility(true);
		setRightImage(R.drawable.icon_add_group_chat);
		setBaseBackgroundColor(R.color.background);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_right) {// 标题右侧三点的那个菜单
			if (titlePopup != null) {
				// titlePopup stays null until initPopupMenu has run in processDatas.
				titlePopup.show(v);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.destroy();
	}

	@Override
	protected void processDatas() {
		presenter = new GroupListPresenter(this);
		presenter.loadData();
		
		// The check runs right after loadData returns, so the empty text is set only if no groups
		// are known at that moment.
		if (presenter.getGroup().size() == 0) {
			group_no_datas.setText(getString(R.string.group_no_data));
		}

		// The popup is built after the presenter exists because it reads getPopupData.
		initPopupMenu();
	}

	@Override
	public void reloadDataSuccess() {
		reloding();
	}
	
	/**
	 * 重新加载
	 */
	public void reloding() {
		presenter.getGroupData();
	}

	@Override
	public void showDataLoadingDialog() {
		showLoadingDialog();
	}

}
