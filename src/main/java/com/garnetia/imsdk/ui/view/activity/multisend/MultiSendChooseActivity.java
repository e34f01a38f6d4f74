/*
 * Lets the user pick broadcast recipients from an expandable list of MultiSendGroup groups with
 * FriendProfile children. Selection can change one child, one group (onGroupSelectClick, which is
 * public and not called inside this class) or everything. All selection state lives in
 * MultiSendChoosePresenter. After each change the activity redraws the adapter, sets the
 * select-all icon from the presenter, and posts a runnable that shows "(n)" and turns the "next"
 * text on or off. "Next" copies the selected MultiSend items into an ArrayList, opens
 * MultiChatActivity with them and closes this page.
 */
package com.garnetia.imsdk.ui.view.activity.multisend;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.model.multisend.MultiSend;
import com.garnetia.imsdk.model.multisend.MultiSendGroup;
import com.garnetia.imsdk.presentation.multisend.MultiSendChoosePresenter;
import com.garnetia.imsdk.presentation.multisend.MultiSendChooseView;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.adapter.MultiSendChooseAdapter;
import com.garnetia.imsdk.util.manager.ActivityPageManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MultiSendChooseActivity extends IMBaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener,MultiSendChooseView{
	/**
	 * Holds the same object as this; it is assigned in loadActivityLayout and passed to the
	 * adapter as a second argument.
	 */
	private MultiSendChooseActivity activity;
	private ExpandableListView multi_choose_list;
	private ImageView cb_multi_send_all_select;
	private TextView tv_multi_send_choose_count;
	private MultiSendChooseAdapter adapter;
	private MultiSendChoosePresenter presenter;
    /**
     * Bound to the looper of the thread that builds the activity, so posted runnables run after
     * the current click has finished updating the presenter.
     */
    private Handler handler = new Handler(Looper.myLooper());
	/**
	 * Set in onClick from the presenter's all-selected state, then inverted by setAllSelect, so
	 * after a click it holds the new state.
	 */
	private boolean isSelectAll = false;

	@Override
	protected void addOnListener() {
		multi_choose_list.setOnChildClickListener(this);
		// The count runnables later remove this listener while the count is zero and put it back
		// when the count is nonzero; onClick also checks the count.
		tv_right.setOnClickListener(this);
		cb_multi_send_all_select.setOnClickListener(this);
	}

	@Override
	protected void findId() {
		 cb_multi_send_all_select = (ImageView) findViewById(R.id.cb_multi_send_all_select);
		 multi_choose_list = (ExpandableListView) findViewById(R.id.multi_choose_list);
		 tv_multi_send_choose_count = (TextView) findViewById(R.id.tv_multi_send_choose_count);
	}

	@Override
	protected void loadActivityLayout() {
		setContentView(R.layout.activity_multi_send_choose);
		ActivityPageManager.getInstance().addActivity(this);
		activity = this;
		setShownTitle(R.string.multi_send_choose_title);
		setRightTextVisibility(true);
		setRightText(R.string.multi_send_choose_next);
	}

	@Override
	protected void processDatas() {
        presenter = new MultiSendChoosePresenter(this);
        // Data is loaded before the adapter is built from the presenter's group list and child
        // lookup.
        presenter.getData();
		cb_multi_send_all_select.setImageResource(R.drawable.unselected);
		// "Next" starts gray because nothing is selected yet.
		tv_right.setTextColor(getResources().getColor(R.color.text_gray_bg_03));
		adapter = new MultiSendChooseAdapter(this,activity,presenter.getMultiGroup(),presenter.getMultiChild(),true);
		multi_choose_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// The child list is looked up by the group object, then indexed by childPosition.
		FriendProfile friendProfile = presenter.getMultiChild().get(presenter.getMultiGroup().get(groupPosition)).get(childPosition);
		presenter.selectChild(groupPosition, friendProfile);

        // Refreshes the "(n)" count and enables "next" only when at least one user is selected,
        // e.g. 0 gives a gray, inactive button and 2 gives "(2)" in white.
        handler.post(new Runnable() {
            @Override
            public void run() {
				int count = presenter.getAllSelectedUser().size();
				tv_multi_send_choose_count.setText("(" + count + ")");
				if(count==0){
					tv_right.setTextColor(getResources().getColor(R.color.text_gray_bg_03));
					tv_right.setOnClickListener(null);
				}else{
					tv_right.setTextColor(getResources().getColor(R.color.white));
					tv_right.setOnClickListener(MultiSendChooseActivity.this);
				}
            }
        });
		// The select-all icon follows the presenter's state after this child changed, so picking
		// the last unselected child turns it on.
		if (presenter.isAllSelectedState()) {
				cb_multi_send_all_select.setImageResource(R.drawable.selected);
		} else {
				cb_multi_send_all_select.setImageResource(R.drawable.unselected);
		}
		adapter.notifyDataSetChanged();
		// Returning false leaves the click unconsumed.
		return false;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tv_right){
			// Does nothing while the selection is empty, even if the listener is still attached.
			if(presenter.getAllSelectedUser().size() != 0){
				Intent multiSendIntent = new Intent(this,MultiChatActivity.class);
				List<MultiSend> multiSends = new ArrayList<>();
				// getAllSelectUser supplies the MultiSend items. The ArrayList is Serializable, so
				// it fits the "multiSendUser" extra that MultiChatActivity reads.
				multiSends.addAll(presenter.getAllSelectUser());
				multiSendIntent.putExtra("multiSendUser",(Serializable)multiSends);
				startActivity(multiSendIntent);
				// The chooser closes, so leaving the compose page goes back past it.
				finish();
			}
		}else if(v.getId() == R.id.cb_multi_send_all_select){
			// Toggles from the presenter's state: if all are selected, setAllSelect(true) clears
			// everything; otherwise setAllSelect(false) selects everything.
			if (presenter.isAllSelectedState()) {
				isSelectAll = true;
				setAllSelect(isSelectAll);
			} else {
				isSelectAll = false;
				setAllSelect(isSelectAll);
			}
			// Same count and "next" refresh as after a child click, posted so it reads the
			// presenter after selectAll.
			handler.post(new Runnable() {
				@Override
				public void run() {
					int count = presenter.getAllSelectedUser().size();
					tv_multi_send_choose_count.setText("(" + count + ")");
					if(count==0){
						tv_right.setTextColor(getResources().getColor(R.color.text_gray_bg_03));
						tv_right.setOnClickListener(null);
					}else{
						tv_right.setTextColor(getResources().getColor(R.color.white));
						tv_right.setOnClickListener(MultiSendChooseActivity.this);
					}
				}
			});
		}
	}

	/**
	 * Toggles a whole group through the presenter, redraws the list, then refreshes the count and
	 * select-all icon the same way as onChildClick.
	 */
	public void onGroupSelectClick(int groupPosition){
		MultiSendGroup multiSendGroup =presenter.getMultiGroup().get(groupPosition);
		presenter.selectGroup(multiSendGroup);
		adapter.notifyDataSetChanged();
		handler.post(new Runnable() {
			@Override
			public void run() {
				int count = presenter.getAllSelectedUser().size();
				tv_multi_send_choose_count.setText("(" + count + ")");
				if(count==0){
					tv_right.setTextColor(getResources().getColor(R.color.text_gray_bg_03));
					tv_right.setOnClickListener(null);
				}else{
					tv_right.setTextColor(getResources().getColor(R.color.white));
					tv_right.setOnClickListener(MultiSendChooseActivity.this);
				}
			}
		});
		if (presenter.isAllSelectedState()) {
			cb_multi_send_all_select.setImageResource(R.drawable.selected);
		} else {
			cb_multi_send_all_select.setImageResource(R.drawable.unselected);
		}
	}

	@Override
	public void multiSendSuccess(String isSuccess) {
		Toast.makeText(MultiSendChooseActivity.this, isSuccess, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The argument is the current state and the method inverts it: true clears all and shows the
	 * empty icon, false selects all and shows the checked icon.
	 */
	public void setAllSelect(boolean isSelectAll) {
		if (isSelectAll) {
			this.isSelectAll = false;
			cb_multi_send_all_select.setImageResource(R.drawable.unselected);
			presenter.selectAll(false);
		} else {
			this.isSelectAll = true;
			cb_multi_send_all_select.setImageResource(R.drawable.selected);
			presenter.selectAll(true);
		}
		adapter.notifyDataSetChanged();
	}
	
}
