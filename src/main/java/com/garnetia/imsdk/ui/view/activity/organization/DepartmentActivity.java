/*
 * Shows one department: its sub-departments as tappable rows above a list of staff members, both
 * filled from a single server reply requested by department id. Tapping a sub-department opens
 * OrganizationActivity one level deeper, using request code 121 and the "next" flag. Tapping a
 * staff member hands that user to the presenter's registration check. The search bar opens
 * SearchStaffActivity for the whole organization. When the close control is used here, or a child
 * returns RESULT_OK for code 121, this page also returns RESULT_OK and finishes, so one close
 * unwinds each page opened this way.
 */
package com.garnetia.imsdk.ui.view.activity.organization;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.organization.OrgUser;
import com.garnetia.imsdk.model.organization.Organization;
import com.garnetia.imsdk.presentation.organization.OrganizationPresenter;
import com.garnetia.imsdk.presentation.organization.OrganizationView;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.adapter.OrganizationStaffAdapter;
import com.garnetia.imsdk.util.manager.ActivityPageManager;

import java.util.ArrayList;
import java.util.List;

public class DepartmentActivity extends IMBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,OrganizationView {

    private ScrollView sv_organization_department;
    private RelativeLayout rl_department_search;
    /**
     * Receives one inflated row per sub-department. It is hidden together with
     * view_department_line_1 when the reply has no sub-departments.
     */
    private LinearLayout ll_department_item;
    private View view_department_line_1;
    /**
     * These three refer only to the views of the most recently inflated row, because
     * handleDepartmentUi reassigns them on each pass.
     */
    private RelativeLayout rl_department_item;
    private TextView tv_department_name;
    private TextView tv_department_count;

    private ListView lv_department_listView;
    private OrganizationStaffAdapter adapter;

    /**
     * Copied from intent extras in processDatas. organizationId and organizationName are passed on
     * unchanged to every page opened from here.
     */
    private String nextFlag = null;
    private String organizationId = null;
    private String organizationName = null;
    private String departmentName = null;
    private String departmentId = null;

    private TextView tv_department_search_hint;

    private OrganizationPresenter presenter;

    private View department_item_view;
    /**
     * The adapter reads this same list object, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<OrgUser> orgUsers;
    /**
     * Sub-departments from the latest reply. The row tagged i in ll_department_item corresponds to
     * index i here.
     */
    private List<Organization> departmentData;
    /**
     * This differs from the 120 used by OrganizationActivity, so each page reacts only to results
     * from pages it launched itself.
     */
    private final static int CLOSEREQUESTCODE = 121;


    /**
     * Reads the row index stored as the tag in handleDepartmentUi. For example, the third row
     * carries tag 2 and opens departmentData.get(2). The "next" flag makes the new
     * OrganizationActivity load by departmentId instead of organizationId.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = (int) view.getTag();
            Intent intent = new Intent(DepartmentActivity.this,OrganizationActivity.class);
            intent.putExtra("departmentName",departmentData.get(index).getOrganizationName());
            intent.putExtra("departmentId",departmentData.get(index).getOrganizationId());
            intent.putExtra("organizationId", organizationId);
            intent.putExtra("organizationName",organizationName);
            intent.putExtra("nextFlag","next");
            startActivityForResult(intent,CLOSEREQUESTCODE);
        }
    };

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_department);
        setCloseTextVisibility(true);
        setRightTextVisibility(false);
        setCloseTextVisibility(true);
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child opened with this code finished through its close control with RESULT_OK, so the
        // same result is passed up and this page finishes too. Any other code or result leaves it
        // open.
        if(requestCode==CLOSEREQUESTCODE&&resultCode== RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void findId() {
        sv_organization_department = (ScrollView) findViewById(R.id.sv_organization_department);
        rl_department_search = (RelativeLayout) findViewById(R.id.rl_department_search);
        tv_department_search_hint = (TextView) findViewById(R.id.tv_department_department_search_hint);
        ll_department_item = (LinearLayout) findViewById(R.id.ll_department_department_item);
        view_department_line_1 = (View) findViewById(R.id.view_department_line_1);
        lv_department_listView = (ListView) findViewById(R.id.lv_department_listView);
    }

    @Override
    protected void addOnListener() {
        rl_department_search.setOnClickListener(this);
        lv_department_listView.setOnItemClickListener(this);
        // tv_close comes from the base activity and shares this class's onClick with the search
        // bar.
        tv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Search is scoped to the organization, not the current department. The "isShowSearch"
        // extra makes SearchStaffActivity open directly in its input mode.
        if (view.getId() == R.id.rl_department_search) {
            Intent intent = new Intent(this, SearchStaffActivity.class);
            intent.putExtra("isShowSearch", "show");
            intent.putExtra("organizationId", this.organizationId);
            intent.putExtra("organizationName",organizationName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if(view.getId()==R.id.tv_close){
            // RESULT_OK makes the page that launched this one finish as well, through its
            // onActivityResult.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void processDatas() {
        sv_organization_department.smoothScrollTo(0,0);
        orgUsers = new ArrayList<>();
        nextFlag = getIntent().getStringExtra("nextFlag");
        organizationId = getIntent().getStringExtra("organizationId");
        organizationName = getIntent().getStringExtra("organizationName");
        departmentName = getIntent().getStringExtra("departmentName");
        departmentId = getIntent().getStringExtra("departmentId");
        // The hint is a fixed prefix followed by the organization name.
        tv_department_search_hint.setText("搜索："+organizationName);
        if(nextFlag!=null){
            setCloseTextVisibility(true);
        }
        setShownTitle(departmentName);
        // The adapter wraps orgUsers, so the list must be created first and later changes must be
        // followed by notifyDataSetChanged.
        adapter = new OrganizationStaffAdapter(this,orgUsers);
        lv_department_listView.setAdapter(adapter);
        presenter = new OrganizationPresenter(this,this);
        // The dialog is dismissed in showCurrentOrganizationList or showException.
        showLoadingDialog();
        presenter.getCurrentOrganizationListFromServer(departmentId);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Positions outside orgUsers are ignored, which also covers an empty staff list.
        if(position>=0&&position<orgUsers.size()){
            OrgUser orgUser = orgUsers.get(position);
            if(orgUser!=null){
                presenter.CheckTecentUserRegister(orgUser);
            }
        }
    }

    @Override
    public void showCurrentOrganizationList(List<Organization> organizationList) {
        // Only the first element of the reply is read: its organizations become sub-department
        // rows and its individuals become the staff list. A null or empty reply changes nothing
        // but still dismisses the dialog.
        if(organizationList!=null&&organizationList.size()!=0){
            departmentData = organizationList.get(0).getOrganizations();
            handleDepartmentUi();
            // Clearing and adding keeps the adapter's list reference. A null individuals list
            // leaves the staff list empty after the clear.
            if(orgUsers!=null){
                orgUsers.clear();
            }
            if(organizationList.get(0).getIndividuals()!=null){
                orgUsers.addAll(organizationList.get(0).getIndividuals());
            }
            adapter.notifyDataSetChanged();
        }
        cancelLoadingDialog();
    }

    @Override
    public void showException(String errorMsg) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        cancelLoadingDialog();
    }

    /**
     * Inflates one row per sub-department into ll_department_item, shows its name, and tags the
     * row with its index for clickListener. Rows are appended to whatever the container already
     * holds. With no sub-departments, the container and its separator line are hidden instead.
     */
    private void handleDepartmentUi(){
        if(departmentData!=null&&departmentData.size()>0){
            for (int i = 0; i < departmentData.size();i++){
                department_item_view = LayoutInflater.from(this).inflate(R.layout.item_organization_department,null);
                rl_department_item = (RelativeLayout) department_item_view.findViewById(R.id.rl_organization_department_item);
                tv_department_name = (TextView) department_item_view.findViewById(R.id.tv_organization_department_name);
                tv_department_count = (TextView) department_item_view.findViewById(R.id.tv_organization_department_count);
                tv_department_name.setText(departmentData.get(i).getOrganizationName());
                rl_department_item.setOnClickListener(clickListener);
                // The tag is the index into departmentData that clickListener reads back with an
                // int cast.
                rl_department_item.setTag(i);
                ll_department_item.addView(department_item_view);
            }
        }else{
            ll_department_item.setVisibility(View.GONE);
            view_department_line_1.setVisibility(View.GONE);
        }
    }
}
