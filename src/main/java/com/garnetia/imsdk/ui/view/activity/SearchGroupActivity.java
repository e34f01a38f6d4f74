/*
 * Group search screen that reuses the friend search layout and its view ids, plus a no-result
 * text. Each non-empty text change asks SearchGroupPresenter to search by name. The presenter's
 * getData list is what the adapter shows, and the presenter reports back through showGroupInfo or
 * showNoSuccResult. Clearing, leaving or picking a result empties that list and notifies the
 * adapter. Picking a group opens GroupInfoActivity with its id and resets the search box.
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
import com.garnetia.imsdk.model.group.GroupDataManagerProfile;
import com.garnetia.imsdk.presentation.group.SearchGroupPresenter;
import com.garnetia.imsdk.presentation.group.SearchGroupView;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.adapter.SearchGroupAdapter;
import com.garnetia.imsdk.util.manager.ActivityPageManager;
import com.garnetia.imsdk.util.ui.ClearEditTextUtil;

/**
 * 项目名称：imsdk
 * 类描述： 群搜索页面
 */

public class SearchGroupActivity extends IMBaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, SearchGroupView {

    private TextView tv_search_cancal;//搜索页面取消按钮
    private EditText et_search_group_key;//关键词搜索编辑框
    private ImageView img_search_clear;//编辑框的右侧的搜索删除按钮
    private ListView lv_groups;//群组列表页面
    private SearchGroupAdapter mAdapter;//群组ListView的适配器
    private SearchGroupPresenter presenter;//搜索逻辑处理接口对象
    private TextView tv_search_no_result;//无搜索结果的提示页面

    /**
     * 加载界面布局文件
     */
    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        // Same layout as the friend search screen, so findId looks up the friend ids.
        setContentView(R.layout.activity_search_friend);
        setTitleBarIsShow(false);
        setBaseBackgroundColor(R.color.background);
    }

    /**
     * 初始化控件
     */
    @Override
    protected void findId() {
        tv_search_cancal = (TextView) findViewById(R.id.tv_search_friend_cancal);
        et_search_group_key = (EditText) findViewById(R.id.et_search_friend_key);
        img_search_clear = (ImageView) findViewById(R.id.iv_search_friend_clear);
        lv_groups = (ListView) findViewById(R.id.lv_search_friend);
        tv_search_no_result = (TextView) findViewById(R.id.tv_search_no_result);

    }

    /**
     * 处理数据
     */
    @Override
    protected void processDatas() {
        presenter = new SearchGroupPresenter(this);
        // Later resets clear presenter.getData() and then notify mAdapter, which is built over
        // that list here.
        mAdapter = new SearchGroupAdapter(this, presenter.getData());
        lv_groups.setAdapter(mAdapter);
        et_search_group_key.setHint("不小于2个字符的群组名");
        et_search_group_key.setHintTextColor(getResources().getColor(R.color.text_gray1));
        // Caps the group name query at 15 characters.
        et_search_group_key.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
    }

    /**
     * 添加事件侦听
     */
    @Override
    protected void addOnListener() {
        img_search_clear.setOnClickListener(this);
        tv_search_cancal.setOnClickListener(this);
        et_search_group_key.addTextChangedListener(this);
        lv_groups.setOnItemClickListener(this);

        et_search_group_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes an Enter key event; searching already happens on each text change.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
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
            ClearEditTextUtil.clearAccountInfo(img_search_clear, et_search_group_key);
            tv_search_no_result.setVisibility(View.GONE);
            presenter.getData().clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.getData().clear();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A search request goes out on every edit, with untrimmed text, so leading or trailing
        // spaces are part of the name searched.
        if (s.length() > 0 && !TextUtils.isEmpty(s.toString())) {
            presenter.searchGroupByName(s.toString());
            img_search_clear.setVisibility(View.VISIBLE);

        } else {
            img_search_clear.setVisibility(View.GONE);
            tv_search_no_result.setVisibility(View.GONE);
            presenter.getData().clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, GroupInfoActivity.class);
        // position indexes the presenter's list; the element is cast to GroupDataManagerProfile to
        // read the group id.
        intent.putExtra("groupId", ((GroupDataManagerProfile) presenter.getData().get(position)).getIdentify());
        startActivity(intent);
        // Setting empty text triggers afterTextChanged's empty branch, which runs the same reset
        // steps as the lines after it.
        et_search_group_key.setText("");
        img_search_clear.setVisibility(View.GONE);
        tv_search_no_result.setVisibility(View.GONE);
        presenter.getData().clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showGroupInfo() {

        // A null or empty result hides the list and shows the no-result text; the adapter is
        // notified either way.
        if (null == presenter.getData() || presenter.getData().size() <= 0) {
            lv_groups.setVisibility(View.GONE);
            tv_search_no_result.setVisibility(View.VISIBLE);
        } else {
            lv_groups.setVisibility(View.VISIBLE);
            tv_search_no_result.setVisibility(View.GONE);
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showNoSuccResult() {
        // Search failure shows the no-result text without touching the list contents.
        lv_groups.setVisibility(View.GONE);
        tv_search_no_result.setVisibility(View.VISIBLE);
    }
}
