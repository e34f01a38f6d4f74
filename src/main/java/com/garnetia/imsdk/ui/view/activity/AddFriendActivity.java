/*
 * Lets the user search for users and open a result's profile. The search button reads the trimmed
 * query, resets the page to 1, turns load-more on and asks AddFriendPresenter for one page. The
 * presenter answers through the AddFriendView callbacks, which all end in show or an error toast.
 * Load-more increments the page and searches again. The shared users list backs the adapter and
 * maps a clicked row to the user passed to FriendProfileActivity.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.presentation.friend.AddFriendPresenter;
import com.garnetia.imsdk.presentation.friend.AddFriendView;
import com.garnetia.imsdk.service.bean.BaseUser;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.adapter.AddFriendAdapter;
import com.garnetia.imsdk.ui.widget.xlistview.XListView;
import com.garnetia.imsdk.util.manager.ActivityPageManager;
import com.tencent.TIMUserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加好友: 按姓名、手机号或和仁号查找用户, 点结果看资料并申请加好友
 */
public class AddFriendActivity extends IMBaseActivity implements View.OnClickListener, AddFriendView,
        XListView.IXListViewListener {
    /**
     * Number of results requested per page.
     */
    static final int PAGE_SIZE = 20;
    private EditText searchInput;
    private XListView resultList;
    private TextView noResult;
    private AddFriendPresenter presenter;
    private AddFriendAdapter adapter;
    private final List<BaseUser> users = new ArrayList<>();
    /**
     * Page numbers start at 1. Each new search sets this back to 1, and onLoadMore increments it.
     */
    private int pageIndex = 1;

    @Override
    protected void loadActivityLayout() {
        // The activity registers itself with ActivityPageManager; the base class's onDestroy
        // removes it again.
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_add_friend);
        setShownTitle(R.string.add_friend);
    }

    @Override
    protected void findId() {
        searchInput = (EditText) findViewById(R.id.et_add_friend_search);
        resultList = (XListView) findViewById(R.id.lv_add_friend);
        noResult = (TextView) findViewById(R.id.tv_add_friend_no_result);
    }

    @Override
    protected void addOnListener() {
        findViewById(R.id.btn_add_friend_search).setOnClickListener(this);
        resultList.setXListViewListener(this);
        // Pull-to-refresh is turned off, so only load-more starts requests and onRefresh stays
        // empty.
        resultList.setPullRefreshEnable(false);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used directly as an index into users, and the user's
                // herenId is converted to a string for the profile page.
                toAddFriend(position, String.valueOf(users.get(position).getHerenId()), users.get(position));
            }
        });
    }

    @Override
    protected void processDatas() {
        presenter = new AddFriendPresenter(this);
        adapter = new AddFriendAdapter(this, users, this);
        resultList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        String key = searchInput.getText().toString().trim();
        // An empty query, including one that was only whitespace before trimming, shows a toast
        // and sends no request.
        if (TextUtils.isEmpty(key)) {
            Toast.makeText(this, "请输入查找条件", Toast.LENGTH_SHORT).show();
            return;
        }
        pageIndex = 1;
        resultList.setPullLoadEnable(true);
        presenter.searchFriend(key, pageIndex, PAGE_SIZE);
    }

    /** 看该用户的资料, 在资料页申请加好友 */
    public void toAddFriend(int position, String herenId, BaseUser user) {
        Intent intent = new Intent(this, FriendProfileActivity.class);
        intent.putExtra("identify", herenId);
        // Passes the user's id and name to the profile page, using the user name when the legal
        // name is empty, and adds the addFriend extra.
        intent.putExtra("legalName", TextUtils.isEmpty(user.getLegalName()) ? user.getUserName() : user.getLegalName());
        intent.putExtra("addFriend", "addFriend");
        startActivity(intent);
    }

    private void show(List<BaseUser> result) {
        // The list shows only the latest result set: it is cleared and refilled, and the
        // empty-state text appears when nothing is left.
        users.clear();
        users.addAll(result);
        adapter.notifyDataSetChanged();
        noResult.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showUserInfo(List<TIMUserProfile> friendList) {
    }

    @Override
    public void searchFriendError() {
        Toast.makeText(this, getString(R.string.check_get_data_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void resultGetResultCodeSuccPageIndexN(List<BaseUser> mDatas) {
        // Ends the footer's loading state before the rows are updated.
        resultList.stopLoadMore();
        show(mDatas);
    }

    @Override
    public void resultGetResultCodeSuccPageIndex1(List<BaseUser> mDatas) {
        show(mDatas);
    }

    @Override
    public void listViewNotData() {
        // An empty result clears the list and shows the empty-state text.
        show(new ArrayList<BaseUser>());
    }

    @Override
    public void searchUserError() {
        // Every search error, whether for users, friends or a failed result code, shows the same
        // toast.
        searchFriendError();
    }

    @Override
    public void removeFooterView() {
        resultList.removeFooterView();
    }

    @Override
    public void resultGetResultCodeFail() {
        searchFriendError();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // The next page uses the text currently in the search box, so a query edited after the
        // last search changes the results of the next page.
        pageIndex++;
        presenter.searchFriend(searchInput.getText().toString().trim(), pageIndex, PAGE_SIZE);
    }
}
