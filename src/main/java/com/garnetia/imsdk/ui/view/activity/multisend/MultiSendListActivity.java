/*
 * Lists the user's sent broadcast messages in a paged XListView with pull-to-refresh and
 * load-more, backed by the presenter's dto list, which the adapter displays. A long press opens a
 * small popup with a delete entry, which opens a bottom confirmation sheet. Its first item deletes
 * the pressed row through the presenter. The presenter reports back through showSendMessageList,
 * which switches between the list and the empty panel, and showMultiView, which shows a toast and
 * redraws. Every onResume reloads from page 1, and the add button opens MultiSendChooseActivity.
 */
package com.garnetia.imsdk.ui.view.activity.multisend;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.presentation.multisend.MultiSendListPresenter;
import com.garnetia.imsdk.presentation.multisend.MultiSendListView;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.adapter.MultiSendListAdapter;
import com.garnetia.imsdk.ui.widget.xlistview.XListView;
import com.garnetia.imsdk.util.chatview.BottomPopupUtil;
import com.garnetia.imsdk.util.manager.ActivityPageManager;
import com.garnetia.imsdk.util.system.SystemUtil;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;

/**
 * 群发列表
 */
public class MultiSendListActivity extends IMBaseActivity implements AdapterView.OnItemLongClickListener, MultiSendListView, XListView.IXListViewListener {
    private XListView multiSendListView;
    private LinearLayout ll_add_multisend;
    private LinearLayout ll_no_multi_panel;
    private MultiSendListAdapter adapter;
    private MultiSendListPresenter presenter;
    private PopupWindow popupWindow;

    /**
     * Page number sent to the server; onRefresh resets it to 1 and onLoadMore raises it by one,
     * five items per page.
     */
    private int currentPage = 1;
    private static int pageSize = 5;
    /**
     * Long-pressed list position minus one, e.g. position 3 becomes 2, which is the index passed
     * to delMultiSendMsg.
     */
    private int pos = -1;
    private View popView = null;
    /**
     * The converted account id, set in processDatas; every page request sends it.
     */
    private String identify = null;
    private BottomPopupUtil bottomPopupUtil;
    private ImageView iv_no_multi_send_msg;

    /**
     * Runs right after a request is issued, not when data arrives, so the refresh and load-more
     * indicators stop at once.
     */
    private void onLoad() {
        multiSendListView.stopRefresh(true);
        multiSendListView.stopLoadMore();
    }

    /**
     * Fills the sheet with a single "确定" item, shows it, installs its item handler, then closes
     * the small popup and clears it so the next long press builds a new one.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            String[] str = {"确定"};
            bottomPopupUtil.setItemText(str);
            bottomPopupUtil.showPopupWindow();
            popupOnclick();
            popupWindow.dismiss();
            popupWindow = null;
        }
    };

    private void showPopupDialog(View v) {
        int popupWidth;
        int popupHeight = 0;
        int offsetX;
        //long click dialog
        if (popupWindow == null) {
            popView = LayoutInflater.from(this).inflate(R.layout.multi_popup_long_click_item_im,
                    null);
            TextView del = (TextView) popView.findViewById(R.id.tv_chat_msg_delete);
            del.setOnClickListener(clickListener);
            del.setTag(1);
            // 创建PopupWindow 对象，其中：
            // 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
            // 第三个参数是PopupWindow的高度
            popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // 设置PopupWindow的动画
            popupWindow.setAnimationStyle(R.style.PopAnimStyle_im);
            // 设置PopupWindow外部可触摸
            popupWindow.setOutsideTouchable(true);
            // 设置PopupWindow的背景
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        if (popView != null) {
            // Before the first show the popup view is unmeasured and reports 0, so height falls
            // back to 170 and width to half the screen width in pixels.
            popupHeight = popView.getHeight() == 0 ? 170 : popView.getHeight();
            popupWidth = popView.getWidth() == 0 ? SystemUtil
                    .getScreenWidth(this) / 2 : popView.getWidth();
        } else {
            popupWidth = 0;
        }
        // Centers the popup on the row and lifts it above it, e.g. a row 1080 wide and 150 high
        // with a 200-wide, 170-high popup gives x 440 and y -150-42 = -192.
        offsetX = (v.getWidth() - popupWidth) / 2;
        popupWindow.showAsDropDown(v, offsetX, -v.getHeight() - (popupHeight / 4));
    }

    @Override
    protected void addOnListener() {
        ll_add_multisend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentUtil = new Intent(MultiSendListActivity.this, MultiSendChooseActivity.class);
                startActivity(intentUtil);
            }
        });
        multiSendListView.setOnItemLongClickListener(this);
    }

    @Override
    protected void findId() {
        multiSendListView = (XListView) findViewById(R.id.multi_send_list);
        ll_add_multisend = (LinearLayout) findViewById(R.id.ll_add_multisend);
        ll_no_multi_panel = (LinearLayout) findViewById(R.id.ll_no_multi_panel);
        iv_no_multi_send_msg = (ImageView) findViewById(R.id.iv_no_multi_send_msg);
    }

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_multi_send_list);
        setRightTextVisibility(false);
        setRightImageVisibility(false);
        setShownTitle(R.string.message_multi_send);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        popupWindow = null;

        // The index for the delete call is stored before the popup opens and is read later by the
        // sheet's item handler.
        pos = position - 1;
        showPopupDialog(view);
        return false;
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request; only onRefresh sets it back.
        currentPage++;
        presenter.getMultiSendListFromServer(identify, currentPage, pageSize);
        onLoad();
    }

    @Override
    public void onRefresh() {
        // The list is emptied before page 1 is requested, so a refresh replaces the rows rather
        // than adding to them.
        presenter.clearDtoList();
        currentPage = 1;
        presenter.getMultiSendListFromServer(identify, currentPage, pageSize);
        onLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the chooser or compose screens reloads from page 1, so a newly sent
        // broadcast appears.
        onRefresh();
    }

    public void popupOnclick() {
        bottomPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Index 0 is the only item, "确定", which deletes the stored row; any other index
                // only closes the sheet.
                switch (position) {
                    case 0:
                        presenter.delMultiSendMsg(pos);
                        bottomPopupUtil.dismiss();
                        break;
                    default:
                        bottomPopupUtil.dismiss();
                        break;
                }
            }

        });
    }

    @Override
    protected void processDatas() {
        // Same account conversion that MultiChatActivity uses for the sender, so the list matches
        // what was sent.
        identify = AccountManager.TencentToHerenAccount(UserInfo.getInstance().getId());
        presenter = new MultiSendListPresenter(this);
        // The adapter shows the presenter's dto list, so showMultiView redraws it after the
        // presenter changes it.
        adapter = new MultiSendListAdapter(presenter.getDtoList(), this);
        multiSendListView.setAdapter(adapter);
        multiSendListView.setXListViewListener(this);
        multiSendListView.setPullLoadEnable(true);

        // The confirmation sheet is built once with the delete-confirm text; clickListener sets
        // its items each time it opens.
        bottomPopupUtil = new BottomPopupUtil(MultiSendListActivity.this, getResources().getString(R.string.del_confirm_info));

    }

    @Override
    public void showMultiView(String isSuccess) {
        //给出一个toast提示
        if(isSuccess != null){
            Toast.makeText(MultiSendListActivity.this,isSuccess,Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showSendMessageList(boolean hasSentMultiMsg) {
        // false hides the list and shows the empty panel, e.g. when the user has sent no
        // broadcasts.
        if(hasSentMultiMsg){
            multiSendListView.setVisibility(View.VISIBLE);
            ll_no_multi_panel.setVisibility(View.GONE);
        }else{
            multiSendListView.setVisibility(View.GONE);
            ll_no_multi_panel.setVisibility(View.VISIBLE);
        }
    }

}
