/*
 * Lets the user pick one patient and hands it to the listener held by ChatHelper as a
 * ShareCaseRequestDto. onCreate builds the views and closes at once if no listener is set.
 * Otherwise it POSTs a patient query through Retrofit, then fills groups with a group built from
 * the response plus the groups passed in the intent extra "list". The groups list is the same
 * instance the adapter reads. selectedFriend, set by child clicks, drives both the checked row and
 * the confirm button. Confirming calls the listener and then clears it, so it fires only once.
 */
package com.drarodor.hrd.yzj.upload.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;
import com.bumptech.glide.Glide;
import com.drarodor.hrd.yzj.R;
import com.drarodor.hrd.yzj.common.AppPrefs;
import com.drarodor.hrd.yzj.model.BaseCdsPostRequest;
import com.drarodor.hrd.yzj.model.Friend;
import com.drarodor.hrd.yzj.model.GetPatientModel;
import com.drarodor.hrd.yzj.model.GetPatientPostArgs;
import com.drarodor.hrd.yzj.model.Group;
import com.drarodor.hrd.yzj.model.PatientInfo;
import com.drarodor.hrd.yzj.upload.jsbridge.ChatHelper;
import com.garnetia.imsdk.model.outrefer.ShareCaseRequestDto;
import com.garnetia.imsdk.ui.widget.circleImage.CircleImageView;
import com.garnetia.imsdk.util.ui.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.android.AndroidLog;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;

public class ChoosePatientActivity extends Activity implements View.OnClickListener {

    private ExpandableListView patientList;
    private PatientListAdapter adapter;
    private RelativeLayout searchLayout;
    private TextView rightTitleView;
    private ProgressDialog loadingDialog;
    /**
     * The adapter keeps this exact list instance (taken in its constructor), so adding to it and
     * calling notifyDataSetChanged is how data reaches the view; reassigning it would disconnect
     * the adapter.
     */
    private List<Group> groups = new ArrayList<>();

    /**
     * Null until a child row is tapped; only one patient is held at a time.
     */
    private Friend selectedFriend;

    private void initViews() {
        initTitleBar();
        searchLayout = (RelativeLayout) findViewById(R.id.rl_addPatient_searchPatient);
        searchLayout.setVisibility(View.GONE);
        patientList = (ExpandableListView) findViewById(R.id.lv);
        adapter = new PatientListAdapter(this);
        patientList.setAdapter(adapter);
        patientList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Stores the tapped friend and redraws so getChildView checks the matching row;
                // returning false leaves the click unconsumed.
                selectedFriend = groups.get(groupPosition).getList().get(childPosition);
                adapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    private void initTitleBar() {
        // On API 19 and up the status bar is translucent, so the title bar is padded by the status
        // bar height minus 10 px; a 24 px bar gives 14 px of top padding.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int height = ScreenUtil.getStatusBarHeight(getBaseContext());
            View v = findViewById(R.id.titleBar_allPatient);
            v.setPadding(0, height-10, 0, 0);
        }
        rightTitleView = (TextView) findViewById(R.id.img_titlebar_right);
        TextView textView = (TextView) findViewById(R.id.tv_titlebar_name);
        textView.setText("选择患者");
        rightTitleView.setText("确定");
        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.rl_titlebar_back);
        backLayout.setOnClickListener(this);
        rightTitleView.setOnClickListener(this);
    }

    private void loadData(){
        requestPatients();
    }

    /**
     * 获取全部病人信息
     */
    private void requestPatients() {
        // Pressing back during loading cancels the dialog and finishes the activity, so a slow
        // request can be abandoned; touches outside are ignored.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                ChoosePatientActivity.this.finish();
            }
        });
        loadingDialog.show();

        // Must run before the AppPrefs.getString calls below, which read the endpoint, hospital
        // code and doctor code.
        AppPrefs.init(this);
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(5L, TimeUnit.MINUTES);
        okHttpClient.setReadTimeout(5L, TimeUnit.MINUTES);

        // The base URL comes from the "cds_url" preference, and CdsApi's @POST path is appended to
        // it.
        CdsApi api = new RestAdapter.Builder()
                .setEndpoint(AppPrefs.getString("cds_url", ""))
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setLog(new AndroidLog("cds"))
                .setClient(new OkClient(okHttpClient))
                .build().create(CdsApi.class);

        BaseCdsPostRequest<GetPatientPostArgs> request = new BaseCdsPostRequest<>();
        request.setFunCode("200006");
        request.setHosId(AppPrefs.getString("hospital_code", ""));
        request.setToken("123456");
        GetPatientPostArgs args = new GetPatientPostArgs();
        args.setDoctorCode("");
        args.setPatientAreaCode("");
        // Page size 9999 with index 1 asks for everything in a single page.
        args.setPageSize("9999");
        args.setPageIndex("1");
        // The window starts 365 days ago. 1000*60*60*24 = 86,400,000 still fits an int, but
        // multiplying by 365L moves to long and gives 31,536,000,000, which would overflow an int.
        // Both dates use the yyyy/MM/dd format.
        Date date = new Date(new Date().getTime() - 1000 * 60 * 60 * 24 * 365L);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        String start = format.format(date);

        args.setStartDate(start);
        args.setEndDate(format.format(new Date()));
        args.setCriticalLevel("");
        args.setDeptsOfDoc(AppPrefs.getString("doctorCode", ""));
        args.setCareLevel("");
        args.setInHospitalStatus("1");
        args.setPatientName("");
        args.setVisitId("");
        request.setArgs(args);

        // Retrofit 1 delivers these callbacks on the Android main thread, so they can touch the
        // adapter and dialog directly.
        api.getPatients(request, new Callback<GetPatientModel>() {
            @Override
            public void success(GetPatientModel getPatientModel, Response response) {
                handlePatients(getPatientModel, response);
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure only the groups passed in the intent are shown, with nothing from the
                // server.
                List<Group> list = (List<Group>) getIntent().getSerializableExtra("list");
                groups.addAll(list);
                adapter.notifyDataSetChanged();
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Maps each PatientInfo to a Friend with name, id card, patient id and visit id, and wraps
     * them in one group. That group is added only when it is non-empty, so an empty result adds no
     * header. The intent groups are appended after it, so the server group comes first.
     */
    private void handlePatients(GetPatientModel gpm, Response response){

        Group group = new Group();
        group.setName("全科患者");

        ArrayList<Friend> list = new ArrayList<>();
        if(gpm != null && gpm.getData() != null
                && gpm.getData().getList() != null){
            for (PatientInfo patient : gpm.getData().getList()){
                Friend friend = new Friend();
                friend.setName(patient.getName());
                friend.setIdCard(patient.getIdCard());
                friend.setPatientId(patient.getPatientId());
                friend.setVisitId(patient.getVisitId());
                list.add(friend);
            }
        }
        if(list.size() > 0) {
            group.setList(list);
            groups.add(group);
        }

        List<Group> extraGroups = (List<Group>) getIntent().getSerializableExtra("list");
        groups.addAll(extraGroups);
        adapter.notifyDataSetChanged();
        loadingDialog.dismiss();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if(id == R.id.rl_titlebar_back){
            finish();

        } else if(id == R.id.img_titlebar_right){
            // The confirm button requires a selection; without one it only shows a toast.
            if (selectedFriend == null){
                Toast.makeText(this, "请选择您要共享病例的患者", Toast.LENGTH_SHORT).show();
            } else {
                ShareCaseRequestDto dto = new ShareCaseRequestDto();
                // herenId is the friend's id without its first four characters; an empty or null
                // id sends "".
                if (!TextUtils.isEmpty(selectedFriend.getId())) {
                    dto.setHerenId(selectedFriend.getId().substring(4));
                } else {
                    dto.setHerenId("");
                }
                dto.setIdCard(selectedFriend.getIdCard());
                //把patientId、visitId放在extras里
                dto.setPatientId("");
                dto.setVisitId("");

                // Empty strings stand in for missing values, so both keys are always present in
                // extras.
                JSONObject extras = new JSONObject();
                try {
                    if (!TextUtils.isEmpty(selectedFriend.getPatientId())) {
                        extras.put("patientId", selectedFriend.getPatientId());
                    } else {
                        extras.put("patientId", "");
                    }
                    if (!TextUtils.isEmpty(selectedFriend.getVisitId())) {
                        extras.put("patientVisitId", selectedFriend.getVisitId());
                    } else {
                        extras.put("patientVisitId", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dto.setExtras(extras);

                dto.setPatientName(selectedFriend.getName());
                // The listener is cleared after one call; a later instance opened without a new
                // listener closes itself in onCreate.
                if (ChatHelper.getListener() != null) {
                    ChatHelper.getListener().OnSuccess(dto);
                    ChatHelper.clearListener();
                }
                // The activity closes after confirming even when no listener is left.
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_all_patient);
        initViews();
        // Without a listener there is no one to receive the choice, so the activity closes without
        // sending a request.
        if (ChatHelper.getListener() == null) {
            finish();
        } else {
            loadData();
        }
    }

    /**
     * Static nested class that holds the activity explicitly, reading its groups list and
     * selectedFriend.
     */
    private static class PatientListAdapter extends BaseExpandableListAdapter {

        private ChoosePatientActivity activity;
        private LayoutInflater inflater = null;
        private List<Group> groups = null;

        public PatientListAdapter(ChoosePatientActivity activity) {
            this.activity = activity;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            groups = activity.groups;
        }

        /**
         * Get a View that displays the given group.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_expandable_group, null);
                holder = new GroupViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.group_name);
                holder.expandBox = (CheckBox) convertView.findViewById(R.id.cb_expand_selectTag);
                holder.countView = (TextView) convertView.findViewById(R.id.group_count);
                holder.selectAllBox = (CheckBox) convertView.findViewById(R.id.cb_expand_selectAll);

                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            holder.nameView.setText(groups.get(groupPosition).getName());
            // The count is the size of the group's list, built here as a string.
            holder.countView.setText("" + groups.get(groupPosition).getList().size());
            holder.expandBox.setChecked(isExpanded);
            // Select-all is hidden because only one patient can be chosen.
            holder.selectAllBox.setVisibility(View.GONE);

            return convertView;
        }

        /**
         * Get the specified Friend.
         */
        public Friend getFriend(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getList().get(childPosition);
        }

        public Group getGroupItem(int groupPosition) {
            return groups.get(groupPosition);
        }

        /**
         * Get a View that displays the data for the given child within the given group.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder childViewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_expandable_child, null);
                childViewHolder = new ChildViewHolder();
                childViewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.img_item_roomMember_list);
                childViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_roomMember_nickName);
                childViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_item_roomMember_select);
                childViewHolder.dividerView = convertView.findViewById(R.id.view_roomMember_list_divider);
                convertView.setTag(childViewHolder);

            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }

            Friend friend = groups.get(groupPosition).getList().get(childPosition);


            //set data
            if (childPosition == groups.get(groupPosition).getList().size() - 1) {
                childViewHolder.dividerView.setVisibility(View.GONE);
            } else {
                childViewHolder.dividerView.setVisibility(View.VISIBLE);
            }

            // Recycled rows keep old images, so rows without a URL are reset to the default
            // avatar; Glide also uses that avatar as placeholder and on error.
            if (!TextUtils.isEmpty(friend.getAvatarUrl())) {
                Glide.with(activity).load(friend.getAvatarUrl())
                        .asBitmap()
                        .placeholder(R.drawable.avatar_patient_normal)
                        .error(R.drawable.avatar_patient_normal)
                        .into(childViewHolder.avatarView);
            } else {
                childViewHolder.avatarView.setImageResource(R.drawable.avatar_patient_normal);
            }

            childViewHolder.nameView.setText(friend.getName());

            childViewHolder.checkBox.setVisibility(View.VISIBLE);
            // The checkbox can't take clicks or focus, so taps reach the list's child click
            // listener and the box only shows selectedFriend.
            childViewHolder.checkBox.setClickable(false);
            childViewHolder.checkBox.setFocusable(false);

            // Matches by id, then id card, then patient id, each only when both sides are
            // non-empty. Two friends with no id but the same id card still match.
            if (activity.selectedFriend != null) {
                if (!TextUtils.isEmpty(friend.getId()) && !TextUtils.isEmpty(activity.selectedFriend.getId()) && friend.getId().equals(activity.selectedFriend.getId())) {
                    childViewHolder.checkBox.setChecked(true);
                } else if (!TextUtils.isEmpty(friend.getIdCard()) && !TextUtils.isEmpty(activity.selectedFriend.getIdCard()) && friend.getIdCard().equals(activity.selectedFriend.getIdCard())) {
                    childViewHolder.checkBox.setChecked(true);
                } else if (!TextUtils.isEmpty(friend.getPatientId()) && !TextUtils.isEmpty(activity.selectedFriend.getPatientId()) && friend.getPatientId().equals(activity.selectedFriend.getPatientId())) {
                    childViewHolder.checkBox.setChecked(true);
                } else {
                    childViewHolder.checkBox.setChecked(false);
                }
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).getList().size();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getFriend(groupPosition, childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are just positions, which is why hasStableIds returns false.
            return childPosition;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupItem(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable, or onChildClick would not fire.
            return true;
        }

        /**
         * 组的 ViewHolder
         */
        private class GroupViewHolder {
            TextView nameView;
            TextView countView;
            CheckBox selectAllBox;
            CheckBox expandBox;
        }

        /**
         * 组员的 ViewHolder
         */
        private class ChildViewHolder {
            CircleImageView avatarView;
            TextView nameView;
            View dividerView;
            CheckBox checkBox;
        }
    }

    private interface CdsApi {
        @POST("/200006")
        public void getPatients(@Body BaseCdsPostRequest<GetPatientPostArgs> request, Callback<GetPatientModel> callback);
    }
}
