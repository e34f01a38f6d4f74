/*
 * Lists the user's friend groups and lets them create, rename and delete groups, or open one
 * group's screen by tapping its row. The presenter holds the group list and performs every change;
 * the adapter is built over the list the presenter returns. Each success callback from the
 * presenter only calls notifyDataSetChanged, so the screen redraws from that list. Create and
 * rename share one EditDialog flow, chosen by the isCreate flag, while swiping a row shows a
 * rename item and a delete item. listView_fgm must be set in findId before processDatas and
 * addOnListener use it.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.presentation.friend.FriendGroupManagePresenter;
import com.garnetia.imsdk.presentation.friend.FriendGroupManageView;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.adapter.FriendGroupManageAdapter;
import com.garnetia.imsdk.ui.widget.dialog.EditDialog;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenu;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenuCreator;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenuItem;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenuListView;
import com.garnetia.imsdk.util.manager.ActivityPageManager;
import com.garnetia.imsdk.util.system.SystemUtil;

/**
 * 好友分组管理
 */
public class FriendGroupManageActivity extends IMBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, FriendGroupManageView {

    /**
     * Set in findId; processDatas, swipeDelete and addOnListener all dereference it.
     */
    private SwipeMenuListView listView_fgm;
    private FriendGroupManageAdapter adapter;
    private FriendGroupManagePresenter presenter;
    /**
     * Replaced by a new dialog on each initEditDialog call; onDestroy dismisses only the latest
     * one.
     */
    private EditDialog mEditDialog;
    /**
     * The dialog listeners read this field rather than a local, so they see the EditText of the
     * most recently built dialog.
     */
    private EditText et_add_content;
    /**
     * Filled only in rename mode from the swiped row, then compared with the trimmed new text to
     * skip renames that change nothing.
     */
    private String oldGroupName = "";// 旧好友组名称
    private String newGroupName = "";// 新组名称

    /**
     * 删除好友组
     * @param position
     */
    private void deleteDialog(final int position) {
        // position is the row index passed from the swipe menu; the name is looked up in the
        // presenter's list, and both name and index go to the presenter so delFriendGroupSucc can
        // report which row went.
        String showName = presenter.getFriendGroupInfo().get(position).getFriendGroupName();
        presenter.delFriendGroup(showName, position);
    }

    /**
     * 侧滑删除
     */
    private void swipeDelete() {

        // The order in which items are added to the menu sets their index in onMenuItemClick:
        // rename is 0, delete is 1.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                // create "rename" item
                SwipeMenuItem rename = new SwipeMenuItem(
                        FriendGroupManageActivity.this);
                // set item background
                rename.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // set item width
                rename.setWidth(SystemUtil.dp2px(80,
                        FriendGroupManageActivity.this));
                // set item title
                rename.setTitle("重命名");
                // set item title fontsize
                rename.setTitleSize(16);
                // set item title font color
                rename.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(rename);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        FriendGroupManageActivity.this);
                // set item background
                deleteItem.setBackground(R.color.btn_red_hover);
                // set item width
                deleteItem.setWidth(SystemUtil.dp2px(80,
                        FriendGroupManageActivity.this));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(16);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView_fgm.setMenuCreator(creator);
        // listen for menu item clicks
        listView_fgm.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 opens the dialog in rename mode for this row; index 1 deletes the row's
                // group.
                switch (index) {
                    case 0:
                        initEditDialog(position, false);
                        break;
                    case 1:
                        deleteGroup(position);
                        break;
                }
                return false;
            }
        });

    }

    @Override
    protected void addOnListener() {
        listView_fgm.setOnItemClickListener(this);
        // tv_right is the title bar's right-hand text, labelled in loadActivityLayout; tapping it
        // opens the create dialog.
        tv_right.setOnClickListener(this);
    }

    @Override
    public void createFriendGroupError(int errorCode) {
        // Error 32214 shows the add_group_error_limit message, 32218 the add_group_error_existed
        // message, and any other code the generic add error.
        switch (errorCode) {
            case 32214:
                Toast.makeText(this,getString(R.string.add_group_error_limit),Toast.LENGTH_SHORT).show();
                break;
            case 32218:
                Toast.makeText(this,getString(R.string.add_group_error_existed),Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this,getString(R.string.add_group_error),Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void createFriendGroupSucc(String groupName) {
        // groupName is not used here; the redraw shows whatever the adapter's list now holds.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void delFriendGroupError() {
        Toast.makeText(this,getString(R.string.del_group_error),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void delFriendGroupSucc(int position) {
        adapter.notifyDataSetChanged();
    }

    /**
     * 删除好友组
     * @param position
     */
    public void deleteGroup(final int position) {
        deleteDialog(position);
    }

    @Override
    public void editFriendGroupError(int errorCode) {
        // Rename shares the 32214 message with create, but uses 32506 for its own already-existed
        // message.
        switch (errorCode) {
            case 32214:
                Toast.makeText(this,getString(R.string.add_group_error_limit),Toast.LENGTH_SHORT).show();
                break;
            case 32506:
                Toast.makeText(this,getString(R.string.add_group_error_existed_edit),Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this,getString(R.string.change_group_error),Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void editFriendGroupSucc(String groupName,int position) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void findId() {
        listView_fgm = (SwipeMenuListView) findViewById(R.id.listView_fgm);
    }

    @Override
    public void groupNameNotNull() {
        Toast.makeText(this, getString(R.string.add_dialog_null), Toast.LENGTH_SHORT).show();

    }

    /**
     * 编辑对话框，用于好友组的创建和重命名
     * @param position
     * @param isCreate
     */
    public void initEditDialog(final int position, final boolean isCreate) {
        mEditDialog = new EditDialog(this);
        et_add_content = (EditText) mEditDialog.getEditText();
        // The length filter caps typing at 10 characters; the positive button checks the trimmed
        // text against the same limit.
        et_add_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        et_add_content.setHint("分组名称不能空");
        // In rename mode the box is prefilled with the current name, which is also kept as
        // oldGroupName.
        if (!isCreate) {
            oldGroupName = presenter.getFriendGroupInfo().get(position).getFriendGroupName();
            et_add_content.setText(oldGroupName);
        }

        mEditDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimmed before checking, so input of only spaces counts as empty and shows the
                // add_dialog_null toast.
                final String content = et_add_content.getText().toString()
                        .trim();
                if (!TextUtils.isEmpty(content)) {
                    if (content.length() > 10) {
                        Toast.makeText(FriendGroupManageActivity.this,
                                getString(R.string.add_dialog_more), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        if (isCreate) {// 创建好友组名称
                            presenter.createFriendGroup(content);
                        } else {// 重命名好友组
                            // Reads the same trimmed text as content; for example, changing "Work"
                            // to " Work " trims back to "Work", so no edit request is sent, yet
                            // the dialog still closes.
                            newGroupName = et_add_content.getText().toString().trim();
                            if (!newGroupName.equals(oldGroupName)) {
                                presenter.editFriendGroup(oldGroupName, newGroupName, position);
                            }
                        }
                        // The dialog closes as soon as the request is handed to the presenter; a
                        // failure shows up later as a toast from the matching error callback.
                        mEditDialog.dismiss();
                        et_add_content.setText("");
                    }
                } else {
                    Toast.makeText(FriendGroupManageActivity.this,
                            getString(R.string.add_dialog_null),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        mEditDialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditDialog.dismiss();
                et_add_content.setText("");
            }
        });

        et_add_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true, marking the action as handled, only for a non-null Enter key
                // event; IME actions that arrive with a null event fall through to default
                // handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        mEditDialog.show();

    }

    @Override
    protected void loadActivityLayout() {
        // Registers this screen with the shared page manager before the layout is set.
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_friend_group_manage);
        setShownTitle(R.string.my_group_manager);
        setRightTextVisibility(true);
        setRightText(R.string.add_group_friend_manager);
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    public void loadFriendGroupDataSuccess() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right) {
            // In create mode the position argument is never read, so 0 is only a placeholder.
            initEditDialog(0,true);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window is not left attached to a
        // destroyed activity.
        if (mEditDialog != null) {
            mEditDialog.dismiss();
        }
        super.onDestroy();
        mEditDialog = null;
        presenter.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(FriendGroupManageActivity.this, FriendGroupEditActivity.class);
        // The group name is passed under the "groupName" key, which FriendGroupEditActivity must
        // read under the same key.
        intent.putExtra("groupName", presenter.getFriendGroupInfo().get(position).getFriendGroupName());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws whenever the screen comes back to the foreground, such as on return from the
        // group edit screen.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void processDatas() {
        // The presenter is created first because the adapter is built from its group list.
        presenter = new FriendGroupManagePresenter(this);
        adapter = new FriendGroupManageAdapter(FriendGroupManageActivity.this,
                presenter.getFriendGroupInfo(), this);
        listView_fgm.setAdapter(adapter);
        // Loading reports back through loadFriendGroupDataSuccess, which redraws; the notify on
        // the next line draws whatever the list holds right now.
        presenter.loadGroupData();
        adapter.notifyDataSetChanged();
        swipeDelete();
    }
}
