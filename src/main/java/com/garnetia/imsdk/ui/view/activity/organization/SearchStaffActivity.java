/*
 * Searches an organization's staff by the typed text and opens a one-to-one chat with the chosen
 * person. The page has a collapsed bar and an input area, and it starts in input mode when the
 * "isShowSearch" extra is present, as both organization pages send it. Each text change either
 * asks SearchStaffPresenter to search organizationId or clears the presenter's results. The
 * adapter displays the list from presenter.getOrgUserList(), so changes are followed by
 * notifyDataSetChanged. Results come back through showSearchData, searchNoResult and
 * searchException, which also decide whether the list or the no-result text is visible.
 */
package com.garnetia.imsdk.ui.view.activity.organization;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.organization.OrgUser;
import com.garnetia.imsdk.presentation.organization.SearchStaffPresenter;
import com.garnetia.imsdk.presentation.organization.SearchStaffView;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.activity.ChatActivity;
import com.garnetia.imsdk.ui.view.adapter.OrganizationStaffAdapter;
import com.garnetia.imsdk.util.storage.SharedPreferencesUtil;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMConversationType;

import java.util.List;

public class SearchStaffActivity extends IMBaseActivity implements TextWatcher,View.OnClickListener, AdapterView.OnItemClickListener,SearchStaffView {

    /**
     * Input area, visible only in search mode while the title bar is hidden.
     */
    private RelativeLayout rl_organization_search_staff_hide;
    /**
     * Bar shown outside search mode; tapping it enters search mode.
     */
    private RelativeLayout rl_organization_search_staff_show;
    private EditText et_organization_search_staff;
    private ListView lv_staff_listView;
    private TextView tv_organization_search_staff_cancal;

    /**
     * Non-null when launched by an organization page. In that case cancel finishes the page
     * instead of collapsing the input area.
     */
    private String isShowSearch = null;
    private String organizationId = null;
    private String organizationName = null;

    private SearchStaffPresenter presenter;
    private OrganizationStaffAdapter adapter;
    private ImageView iv_organization_search_clear;

    private TextView tv_organization_search_staff_no_result;

    @Override
    protected void loadActivityLayout() {
        setContentView(R.layout.activity_search_staff);
        setBaseBackgroundColor(R.color.white);
    }

    @Override
    protected void findId() {
        rl_organization_search_staff_hide = (RelativeLayout) findViewById(R.id.rl_organization_search_staff_hide);
        tv_organization_search_staff_cancal = (TextView) findViewById(R.id.tv_organization_search_staff_cancal);
        rl_organization_search_staff_show = (RelativeLayout) findViewById(R.id.rl_organization_search_staff_show);
        et_organization_search_staff = (EditText) findViewById(R.id.et_organization_search_staff);
        lv_staff_listView = (ListView) findViewById(R.id.lv_organization_search_staff_listView);
        iv_organization_search_clear = (ImageView) findViewById(R.id.iv_organization_search_clear);
        tv_organization_search_staff_no_result = (TextView) findViewById(R.id.tv_organization_search_staff_no_result);
    }

    @Override
    protected void addOnListener() {
        rl_organization_search_staff_show.setOnClickListener(this);
        et_organization_search_staff.addTextChangedListener(this);
        iv_organization_search_clear.setOnClickListener(this);
        tv_organization_search_staff_cancal.setOnClickListener(this);
        lv_staff_listView.setOnItemClickListener(this);

    }

    @Override
    protected void processDatas() {
        isShowSearch = getIntent().getStringExtra("isShowSearch");
        organizationId = getIntent().getStringExtra("organizationId");
        organizationName = getIntent().getStringExtra("organizationName");
        // Launched with "isShowSearch": the collapsed bar and title bar are skipped and the input
        // area opens at once.
        if(isShowSearch!=null){
            rl_organization_search_staff_show.setVisibility(View.GONE);
            setTitleBarIsShow(false);
            rl_organization_search_staff_hide.setVisibility(View.VISIBLE);
        }

        // The hint is set only when an organization name was passed.
        if(organizationName!=null){
            et_organization_search_staff.setHint("搜索："+organizationName);
        }

        // The presenter must exist before the adapter, which is built over its staff list.
        presenter = new SearchStaffPresenter(this,this);
        adapter = new OrganizationStaffAdapter(this,presenter.getOrgUserList());
        lv_staff_listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Enters search mode the same way processDatas does for an "isShowSearch" launch.
        if(view.getId()==R.id.rl_organization_search_staff_show){
            rl_organization_search_staff_show.setVisibility(View.GONE);
            setTitleBarIsShow(false);
            rl_organization_search_staff_hide.setVisibility(View.VISIBLE);
        }
        //搜索内容的x
        else if(view.getId() == R.id.iv_organization_search_clear){
            // Clears the results, then empties the field. setText("") also fires afterTextChanged
            // with empty text, which hides the no-result text and clears again.
            presenter.clearData();
            adapter.notifyDataSetChanged();
            iv_organization_search_clear.setVisibility(View.GONE);
            et_organization_search_staff.setText("");
        }
        //取消
        else if(view.getId()==R.id.tv_organization_search_staff_cancal){
            // When the page was opened directly in search mode there is no collapsed state to
            // return to, so it finishes. Otherwise the input area and no-result text are hidden
            // and the title bar and collapsed bar return, while the typed text and results are
            // kept.
            if(isShowSearch!=null){
                finish();
            }else{
                tv_organization_search_staff_no_result.setVisibility(View.GONE);
                rl_organization_search_staff_hide.setVisibility(View.GONE);
                setTitleBarIsShow(true);
                rl_organization_search_staff_show.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Each change that leaves text starts a new search over the whole field. For example,
        // typing "ab" issues a search for "a" and then one for "ab". An empty field skips the
        // server and clears the results locally.
        if(editable.length()>0){
            iv_organization_search_clear.setVisibility(View.VISIBLE);
            showLoadingDialog();
            presenter.getSearchData(organizationId,editable.toString());
        }else{
            iv_organization_search_clear.setVisibility(View.GONE);
            tv_organization_search_staff_no_result.setVisibility(View.GONE);
            presenter.clearData();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        showLoadingDialog();
        // The presenter resolves the position against its own result list.
        presenter.CheckTecentUserRegister(position);
    }

    @Override
    public void intentToChatActivity(String idinfer,String remark) {
        cancelLoadingDialog();
        if(!AccountManager.HerenToTecentAccount(UserInfo.getInstance().getId()).equals(idinfer)){
            // Stores "yes" for this id under "organizationFlag" before the chat opens.
            SharedPreferencesUtil.savePreference(this,"organizationFlag",idinfer,"yes");
            Intent intent = new Intent(this,ChatActivity.class);
            intent.putExtra("identify", idinfer);
            intent.putExtra("type", TIMConversationType.C2C);
            intent.putExtra("remark",remark);
            startActivity(intent);
        }
    }

    @Override
    public void searchNoResult(String data) {
        if(!TextUtils.isEmpty(et_organization_search_staff.getText().toString())){
            tv_organization_search_staff_no_result.setVisibility(View.VISIBLE);
            lv_staff_listView.setVisibility(View.GONE);
        }else{
            tv_organization_search_staff_no_result.setVisibility(View.GONE);
            lv_staff_listView.setVisibility(View.VISIBLE);
        }
        cancelLoadingDialog();
    }

    @Override
    public void searchException(String errorMst) {
        cancelLoadingDialog();
        Toast.makeText(this, errorMst, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSearchData(List<OrgUser> orgUserList) {
        if(orgUserList.size()>0){
            tv_organization_search_staff_no_result.setVisibility(View.GONE);
            lv_staff_listView.setVisibility(View.VISIBLE);
        }else{
            tv_organization_search_staff_no_result.setVisibility(View.VISIBLE);
            lv_staff_listView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        cancelLoadingDialog();
    }
}
