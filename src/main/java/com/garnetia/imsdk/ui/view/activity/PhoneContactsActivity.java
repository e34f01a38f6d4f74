/*
 * Lists the phone's contacts sorted by pinyin, with a letter side bar that jumps to the first
 * contact under a letter. processDatas creates the presenter and the progress dialog, then asks
 * for the phone book data. The presenter reports back through the PhoneContactsView callbacks: it
 * shows the dialog, builds the list, or reports an access error or an empty phone book. initUI
 * sorts the presenter's list in place, binds it to a SortAdapter and closes the dialog.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.app.ProgressDialog;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.presentation.friend.PhoneContactsPresenter;
import com.garnetia.imsdk.presentation.friend.PhoneContactsView;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.adapter.SortAdapter;
import com.garnetia.imsdk.ui.widget.fancy.SideBar;
import com.garnetia.imsdk.util.manager.ActivityPageManager;
import com.garnetia.imsdk.util.pingyin.PinyinComparator;
import com.garnetia.imsdk.util.ui.ProgressDialogUtil;

import java.util.Collections;

public class PhoneContactsActivity extends IMBaseActivity implements PhoneContactsView {

	private ProgressDialog progressDialog;
	private PhoneContactsPresenter presenter;

	private ListView listView;
	private TextView dialog;
	private SortAdapter sortadapter;
	private SideBar sidebar;

	@Override
	protected void findId() {
		sidebar = (SideBar) findViewById(R.id.sidebar);
		listView = (ListView) findViewById(R.id.listview);
		dialog = (TextView) findViewById(R.id.dialog);
	}

	public void initUI() {
		// 设置右侧触摸监听
		sidebar.setTextView(dialog);
		sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = sortadapter.getPositionForSelection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});

		// The presenter's own list is sorted in place, so the adapter and the side-bar lookups see
		// the pinyin order.
		Collections.sort(presenter.getData(), new PinyinComparator());
		sortadapter = new SortAdapter(this, presenter.getData());
		listView.setAdapter(sortadapter);
		dismissDialog();
	}

	@Override
	protected void addOnListener() {

	}

	@Override
	protected void loadActivityLayout() {
		ActivityPageManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_phone_contacts);
		setShownTitle(R.string.phone_con_title);
		setRightTextVisibility(false);
	}

	@Override
	protected void processDatas() {
		presenter = new PhoneContactsPresenter(this, PhoneContactsActivity.this);
		// The dialog is created before the data request so that toLoadDialog and dismissDialog
		// always have a dialog to act on.
		progressDialog = ProgressDialogUtil.init(this, null, getString(R.string.phone_book_get_data));
		presenter.getPhoneBookData();
	}

	@Override
	public void accessError(boolean rightPermission) {
		// true shows the message that the query failed and asks to check contact permissions.
		// false shows the message about illegal characters in the contacts.
		if (rightPermission) {
			Toast.makeText(this, "查询失败,请检查通讯录访问权限", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "您联系人里面有非法字符，无法获取通讯录，请手动添加联系人~", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void toInitUI() {
		initUI();
	}

	@Override
	public void toLoadDialog() {
		progressDialog.show();
	}

	@Override
	public void dismissDialog() {
		progressDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void toFinish() {
		findId();
	}

	@Override
	public void phoneBookNoData() {
		Toast.makeText(this, "您手机无联系人，添加后再试啊~", Toast.LENGTH_SHORT).show();
	}
}
