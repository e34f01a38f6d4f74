/*
 * Contacts tab: an expandable list of friend groups, topped by a header that holds search,
 * group-chat and organization entries. ContactsPresenter fills the friend list and calls back
 * loadingDataSuccess and delGroupSuccess to refresh the adapter. OrganizationPresenter is asked
 * once per configured organization for the current user's organizations and answers through
 * showCurrentOrganizationList, which builds collapsible sections in the header. Tapping a
 * department opens OrganizationActivity. findId locates the views, processDatas creates the
 * presenter and adapter, and addOnListener wires clicks that read presenter data.
 */
package com.garnetia.imsdk.ui.view.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.model.organization.Organization;
import com.garnetia.imsdk.model.organization.OrganizationConfig;
import com.garnetia.imsdk.presentation.friend.ContactsPresenter;
import com.garnetia.imsdk.presentation.friend.ContactsView;
import com.garnetia.imsdk.presentation.friend.HerenUserInfoPresenter;
import com.garnetia.imsdk.presentation.friend.SetUserInfoPresenter;
import com.garnetia.imsdk.presentation.organization.OrganizationPresenter;
import com.garnetia.imsdk.presentation.organization.OrganizationView;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.service.event.RefreshEvent;
import com.garnetia.imsdk.ui.base.IMBaseFragment;
import com.garnetia.imsdk.ui.view.activity.GroupListActivity;
import com.garnetia.imsdk.ui.view.activity.SearchFriendActivity;
import com.garnetia.imsdk.ui.view.activity.organization.OrganizationActivity;
import com.garnetia.imsdk.ui.view.adapter.ExpandGroupListAdapter;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;

import java.util.List;

public class ContactsFragment extends IMBaseFragment implements View.OnClickListener, ContactsView, OrganizationView {

    /**
     * Supplies the group list and friend collections that both the adapter and the child-click
     * handler read; created in processDatas.
     */
    private ContactsPresenter presenter;
    private HerenUserInfoPresenter infoPresenter;
    private SetUserInfoPresenter setPresenter;
    private ExpandableListView mGroupListView = null;
    private ExpandGroupListAdapter adapter;
    private RelativeLayout rl_contact_search;
    /**
     * Inflated without a parent and attached to the list in initViewData; it holds the search bar,
     * the group-chat entry and the organization container.
     */
    private View headerView;
    /**
     * ll_organization_header is the container that receives one inflated section per organization.
     */
    private LinearLayout ll_conv_group, ll_organizational_organization, ll_organization_header;
    private TextView tv_organization_header_text;
    /**
     * Scratch references reassigned on every loop pass in showOrganizationUI, so only the most
     * recently inflated views stay in them.
     */
    private View organization_header_view, insitution_body_view, view_organization_body_text_line, view_organization_line_1, view_organization_line_2;
    private OrganizationPresenter organizationPresenter;
    private RelativeLayout[] rl__organization_head;
    /**
     * Organization configs taken from the SDK config; processDatas sends one request per entry.
     */
    private List<OrganizationConfig> organzationConfigList = null;

    @Override
    public void findId() {

        mGroupListView = (ExpandableListView)findViewById(R.id.groupList);
        headerView = LayoutInflater.from(mContext).inflate(R.layout.item_header_contacts,null);
        rl_contact_search = (RelativeLayout) headerView.findViewById(R.id.rl_contact_search);
        ll_conv_group = (LinearLayout) headerView.findViewById(R.id.ll_conv_group);
        ll_organizational_organization = (LinearLayout) headerView.findViewById(R.id.ll_organizational_organization);
        ll_organization_header = (LinearLayout) headerView.findViewById(R.id.ll_organization_header);

    }

    /**
     * The header is added before setAdapter because older ListView versions reject addHeaderView
     * once an adapter is set. The adapter receives the presenter's collections, so the presenter
     * must already exist.
     */
    private void initViewData() {

        mGroupListView.addHeaderView(headerView);
        adapter = new ExpandGroupListAdapter(mContext,presenter.getGroups(),presenter.getFriends());
        mGroupListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutView() {
        return R.layout.fragment_contact ;
    }




    @Override
    public void processDatas() {
        presenter = new ContactsPresenter(this);
        initViewData();
        // Loading starts only after the adapter is attached, so the success callback has an
        // adapter to notify.
        presenter.loadFriendGroups();

        // 获取当前用户的组织架构
        organizationPresenter =new OrganizationPresenter(this, getActivity()) ;
        organzationConfigList = IMApplication.getInstance().getSdkConfig().getOrganizationConfig().getOrganzationConfigList();
        // The organization request uses the converted account form of the signed-in user's id.
        String accountId = AccountManager.TencentToHerenAccount(UserInfo.getInstance().getId());

        // A null or empty config list sends no organization requests, so the header gets no
        // organization sections.
        if(organzationConfigList!=null && organzationConfigList.size()>0){
            for(int i=0;i<organzationConfigList.size();i++){
                organizationPresenter.getCurrentOrganizationAndSelfDepart(organzationConfigList.get(i).getOrganizationId(), accountId);
            }
        }

    }



    @Override
    public void showException(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void addOnListener() {
        rl_contact_search.setOnClickListener(this);
        ll_conv_group.setOnClickListener(this);

        // 列表条目的点击事件
        mGroupListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Takes the friend collection keyed by the group at groupPosition, then the child
                // at childPosition within it.
                FriendProfile profile = presenter.getFriends().get(presenter.getGroups().get(groupPosition)).get(childPosition) ;
                profile.onClick(mContext);
                // Returning false leaves the click unconsumed, so the list's default handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.rl_contact_search) {
            startActivity(new Intent(mContext, SearchFriendActivity.class));

        } else if (v.getId() == R.id.ll_conv_group) {
            // The group-chat entry opens the group list with the type extra set to "Public".
            Intent intent = new Intent(mContext, GroupListActivity.class);
            intent.putExtra("type", "Public");
            startActivity(intent);
        }
    }


    @Override
    public void delGroupSuccess() {
        adapter.notifyDataSetChanged();
        // Index of the last group: with 4 groups it is 3.
        int groupCount = mGroupListView.getExpandableListAdapter().getGroupCount() - 1;
        // Collapsing and re-expanding, or the reverse, makes the list rebuild the last group's
        // rows and still end in the state it started in.
        if (mGroupListView.isGroupExpanded(groupCount)) {
            mGroupListView.collapseGroup(groupCount);
            mGroupListView.expandGroup(groupCount);
        } else {
            mGroupListView.expandGroup(groupCount);
            mGroupListView.collapseGroup(groupCount);
        }
    }

    @Override
    public void loadingDataSuccess() {
        adapter.notifyDataSetChanged();
    }







    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The refresh event fires first, and then the adapter redraws with whatever data the
        // presenter currently holds.
        RefreshEvent.getInstance().onRefresh();
        adapter.notifyDataSetChanged();
    }




    // 组织架构
    @Override
    public void showCurrentOrganizationList(List<Organization> organizations) {
        // A single organization is shown only when its name is non-empty. Two or more are shown
        // unconditionally. An empty list shows nothing.
        if (organizations.size() > 0 && organizations.size() < 2) {
            if (!TextUtils.isEmpty(organizations.get(0).getOrganizationName())) {
                showOrganizationUI(organizations);
            }
        } else if (organizations.size() >= 2) {
            showOrganizationUI(organizations);
        }
        return;
    }

    /**
     * Builds one collapsible section per organization and appends it to ll_organization_header.
     * Existing sections are never removed, so every call adds more. The per-index arrays let each
     * click handler, through its captured finalI, reach the body and arrow of its own section.
     */
    public void showOrganizationUI(final List<Organization> organizationList) {

        final RelativeLayout[] layouts = new RelativeLayout[organizationList.size()];
        final LinearLayout[] ll_organization_body = new LinearLayout[organizationList.size()];
        final ImageView[] iv_organization_arrow = new ImageView[organizationList.size()];
        for (int i = 0; i < organizationList.size(); i++) {
            organization_header_view = LayoutInflater.from(mContext).inflate(R.layout.item_organization_header, null);
            tv_organization_header_text = (TextView) organization_header_view.findViewById(R.id.tv_organizational_organization);
            layouts[i] = (RelativeLayout) organization_header_view.findViewById(R.id.rl__organization_head);
            iv_organization_arrow[i] = (ImageView) organization_header_view.findViewById(R.id.iv_organization_arrow);
            ll_organization_body[i] = (LinearLayout) organization_header_view.findViewById(R.id.ll_organization_body);
            tv_organization_header_text.setText(organizationList.get(i).getOrganizationName());

            final TextView[][] organzationNames = new TextView[organizationList.size()][organizationList.get(i).getOrganizations().size()];
            for (int j = 0; j < organizationList.get(i).getOrganizations().size(); j++) {
                insitution_body_view = LayoutInflater.from(mContext).inflate(R.layout.item_organization_body, null);
                organzationNames[i][j] = (TextView) insitution_body_view.findViewById(R.id.tv_organization_body_text);
                view_organization_body_text_line = (View) insitution_body_view.findViewById(R.id.view_organization_body_text_line);
                // The divider on the first department is hidden, so lines appear only between
                // entries.
                if (j == 0) {
                    view_organization_body_text_line.setVisibility(View.GONE);
                }
                organzationNames[i][j].setText(organizationList.get(i).getOrganizations().get(j).getOrganizationName());
                ll_organization_body[i].addView(insitution_body_view);
                // Loop indices are copied to finals so the anonymous listener can capture them.
                final int finalI = i;
                final int finalJ = j;
                organzationNames[i][j].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The department is read again from the list at click time, using the
                        // captured indices.
                        String organizationName = organizationList.get(finalI).getOrganizations().get(finalJ).getOrganizationName();
                        String organizationId = organizationList.get(finalI).getOrganizations().get(finalJ).getOrganizationId();
                        Intent intent = new Intent(getActivity(), OrganizationActivity.class);
                        // The intent carries the parent organization's id and name plus the
                        // clicked department's id and name.
                        intent.putExtra("organizationId", organizationList.get(finalI).getOrganizationId());
                        intent.putExtra("organizationName", organizationList.get(finalI).getOrganizationName());
                        // Only entries after the first, with j of 1 or more, add the nextFlag and
                        // firstIntent extras; the first entry opens with ids and names alone.
                        if (finalJ > 0) {
                            intent.putExtra("nextFlag", "next");
                            intent.putExtra("firstIntent", "first");
                        }
                        intent.putExtra("departmentId", organizationId);
                        intent.putExtra("departmentName", organizationName);
                        startActivity(intent);
                    }
                });
            }
            // Every section starts collapsed and shows the down arrow.
            ll_organization_body[i].setVisibility(View.GONE);
            iv_organization_arrow[i].setBackgroundResource(R.drawable.cell_header_down);
            ll_organization_header.addView(organization_header_view);

            final int finalI = i;
            layouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Any visibility other than VISIBLE expands the body and flips the arrow up;
                    // VISIBLE collapses the body to GONE and sets the arrow down.
                    if (ll_organization_body[finalI].getVisibility() != View.VISIBLE) {
                        iv_organization_arrow[finalI].setBackgroundResource(R.drawable.cell_header_up);
                        ll_organization_body[finalI].setVisibility(View.VISIBLE);
                    } else {
                        // 隐藏
                        iv_organization_arrow[finalI].setBackgroundResource(R.drawable.cell_header_down);
                        ll_organization_body[finalI].setVisibility(View.GONE);
                    }
                }
            });
        }
    }


}
