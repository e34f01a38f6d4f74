/*
 * Shows and edits the members of one friend group named by the "groupName" extra.
 * FriendGroupEditPresenter loads the members locally and owns the list the adapter displays, so
 * after the presenter changes that list a notifyDataSetChanged call is enough to refresh it.
 * counts caches presenter.getCount() for the header. Members are added through
 * ChooseFriendActivity started for a result and removed through a swipe menu's delete item, with
 * the presenter reporting back through the add, delete and error callbacks. A touch listener on
 * the list decides when the surrounding ScrollView may take over a drag.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.presentation.friend.FriendGroupEditPresenter;
import com.garnetia.imsdk.presentation.friend.FriendGroupEditView;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.adapter.FriendGroupEditAdapter;
import com.garnetia.imsdk.ui.widget.swipe.SwipeListView;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenu;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenuCreator;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenuItem;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenuListView;
import com.garnetia.imsdk.util.manager.ActivityPageManager;
import com.garnetia.imsdk.util.system.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendGroupEditActivity extends IMBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,FriendGroupEditView {
    /**
     * Request code for ChooseFriendActivity; onActivityResult passes its selection to the
     * presenter.
     */
    private static final int ADDMEMBER = 101;//分组成员添加
    /**
     * Request code under which onActivityResult treats result code 125 as one member removed at
     * index posi.
     */
    private static final int DELFRIEND = 132;

    private TextView tv_edit_group_name;//分组名称
    private TextView tv_edit_group_count;//人数
    private SwipeListView listView_fge;//朋友列表

    private TextView tv_no_mamber;
    private FriendGroupEditAdapter adapter;
    private ScrollView sv_fge;

    private String groupNa;
    /**
     * Touch-down X and Y in pixels, used by the touch listener to measure drag distance; both
     * reset to 0 on ACTION_UP.
     */
    private int localWidth = 0;
    private int localHeight = 0;
    /**
     * Cached member count shown in the group header.
     */
    private int counts = 0;
    private int posi = 0;
    private ArrayList<String> datas = null;
    private FriendGroupEditPresenter presenter;
    /**
     * Bound to the main looper so presenter callbacks can post view updates to the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_friend_group_edit);
        setShownTitle(R.string.friend_manager);
        setRightText(R.string.add_group_friend_manager);
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void findId() {
        tv_edit_group_name = (TextView) findViewById(R.id.tv_edit_group_name);
        tv_edit_group_count = (TextView) findViewById(R.id.tv_edit_group_count);
        listView_fge = (SwipeListView) findViewById(R.id.listView_fge);
        tv_no_mamber = (TextView) findViewById(R.id.tv_no_mamber);
        sv_fge = (ScrollView) findViewById(R.id.sv_fge);
    }

    @Override
    protected void processDatas() {
        // The order matters: initGetMember reads groupNa and creates the presenter, and
        // initFriendGroupName uses both.
        initGetMember();
        initFriendGroupName();
        swipeDel();
    }

    @Override
    protected void addOnListener() {
        tv_right.setOnClickListener(this);
        listView_fge.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.tv_right){
            addFriendGroupMemb();
        }
    }

    private void addFriendGroupMemb() {
        Intent intent = new Intent(this,ChooseFriendActivity.class);
        // The result comes back under the lowercase key "memberSelected", which onActivityResult
        // reads.
        intent.putStringArrayListExtra("MemberSelected",presenter.getAllFriendIdentify());
        intent.putExtra("friendGroupName",groupNa);
        startActivityForResult(intent, ADDMEMBER);
    }

    private void delGroupMember(int position){
        // Removes by list position within this group; the result arrives in delMemberSucc or
        // delMemberError.
        presenter.removeFriend(position,groupNa);
    }

    private void initFriendGroupName(){
        // A null or empty group name is shown as "默认".
        if (groupNa==null||groupNa.equals("")){
            tv_edit_group_name.setText("默认");
        }else {
            tv_edit_group_name.setText(groupNa);
        }
        counts = presenter.getCount();
        if (counts==0){
            tv_edit_group_count.setText("0");
        }else {
            tv_edit_group_count.setText(""+counts);
        }
    }

    private void initGetMember(){
        groupNa = getIntent().getStringExtra("groupName");
        presenter = new FriendGroupEditPresenter(this);

        presenter.getLocalFriendGroupMember(groupNa);
        // The adapter holds the presenter's own list, so later changes the presenter makes show up
        // after notifyDataSetChanged.
        adapter = new FriendGroupEditAdapter(this,presenter.getFriendProfiles());
        listView_fge.setAdapter(adapter);
        showNoMember(presenter.getFriendProfiles());
        adapter.notifyDataSetChanged();
    }

    private void showNoMember(ArrayList<FriendProfile> mDatas){
        if (mDatas.size()==0){
            tv_no_mamber.setVisibility(View.VISIBLE);
        }else {
            tv_no_mamber.setVisibility(View.GONE);
        }
    }

    private void swipeDel(){
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(FriendGroupEditActivity.this);
                deleteItem.setBackground(R.color.btn_red_hover);
                // Converts 80 dp to pixels so the delete button keeps the same physical width on
                // every screen density.
                deleteItem.setWidth(SystemUtil.dp2px(80,FriendGroupEditActivity.this));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        listView_fge.setMenuCreator(creator);

        listView_fge.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item created above, the delete button; returning false
                // leaves the rest of the menu handling to the list.
                switch (index){
                    case 0:
                        delGroupMember(position);
                        break;
                }
                return false;
            }
        });

        // Lets the enclosing ScrollView keep or release touch events depending on the drag direction
        listView_fge.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())  {
                    case MotionEvent.ACTION_DOWN:
                        localWidth = (int) event.getX();
                        localHeight = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int currentSx = (int) event.getX();
                        int currentSy = (int) event.getY();
                        // Both bounds are 10, so this branch runs only when the finger is exactly
                        // 10 px left of where it went down; any other horizontal offset keeps the
                        // ScrollView from intercepting.
                        if (localWidth-currentSx<=10&&localWidth-currentSx>=10){
                            sv_fge.requestDisallowInterceptTouchEvent(false);
                        }else {
                            sv_fge.requestDisallowInterceptTouchEvent(true);
                        }
                        // This vertical test runs second and overrides the horizontal one. A
                        // vertical move of at least 80 px either way lets the ScrollView scroll;
                        // for example, down at y=300 and now at y=210 gives 90. Smaller moves keep
                        // the gesture in the list for swiping.
                        if (localHeight-currentSy>=80||localHeight-currentSy<-80){
                            sv_fge.requestDisallowInterceptTouchEvent(false);
                        }else {
                            sv_fge.requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        localWidth = 0;
                        localHeight = 0;
                        break;
                }
                // Returning false does not consume the event, so the list's own swipe and click
                // handling still sees it.
                return false;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ADDMEMBER == requestCode){
            if (resultCode==RESULT_OK){
                datas = new ArrayList<>();
                // The extra may be absent, leaving datas null; addMemberSucc later clears this
                // same list.
                datas = data.getStringArrayListExtra("memberSelected");
                if (datas!=null){
                    presenter.addFriendsToFriendGroup(groupNa,datas);
                }
            }
        }else if (requestCode==DELFRIEND){
            if (resultCode==125){
                // The header count never goes below 0.
                if (counts==0){
                    tv_edit_group_count.setText("0");
                }else {
                    counts--;
                    tv_edit_group_count.setText(""+counts);
                }
                // Removes directly from the presenter's list, so the adapter shows the change
                // after notifying.
                presenter.getFriendProfiles().remove(posi);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void addMemberSucc(ArrayList<String> failIdentis) {
        // Relies on datas having been filled in onActivityResult before the presenter reported
        // success.
        datas.clear();
        counts = 0;
        counts = presenter.getCount();
        // The header and the empty hint are updated on the main thread through the handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                tv_edit_group_count.setText(""+counts);
                showNoMember(presenter.getFriendProfiles());
            }
        });
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addMemberError() {
        Toast.makeText(this,getString(R.string.add_member_fail),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void delMemberSucc(int position) {
        // The header shows one less than the presenter's count, e.g. 5 becomes "4", and 0 shows
        // "0"; counts is then reset to the presenter's value.
        counts = presenter.getCount();
        if (counts==0){
            tv_edit_group_count.setText("0");
        }else {
            counts--;
            tv_edit_group_count.setText(""+counts);
        }
        counts = presenter.getCount();
        handler.post(new Runnable() {
            @Override
            public void run() {
                showNoMember(presenter.getFriendProfiles());
            }
        });
        adapter.notifyDataSetChanged();
    }

    @Override
    public void delMemberError() {
        Toast.makeText(this,getString(R.string.del_member_failed),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getFriendGroupsSucc(List<Long> icons, ArrayList<String> identifys) {

    }

    @Override
    public void getFriendGroupsError() {
        Toast.makeText(this,getString(R.string.get_member_fail),Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the base class teardown, once the activity is going
        // away.
        presenter.onDestroy();
    }
}
