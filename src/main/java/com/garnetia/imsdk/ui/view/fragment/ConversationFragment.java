/*
 * Shows the user's conversation list inside a scroll view, with a swipe-to-delete menu on each
 * row. Row 0 is the verification-message entry: it opens its own list and refuses deletion. The
 * presenter owns the conversation data, and the adapter is built over that list. The presenter
 * calls back updateView or removeConversation, which just redraw the list. processDatas
 * dereferences views bound in findId and creates the presenter, which onResume, onStop and
 * onDestroy then use without null checks, so processDatas must run before those lifecycle calls.
 */
package com.garnetia.imsdk.ui.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.conversation.Conversation;
import com.garnetia.imsdk.presentation.conversation.ConversationPresenter;
import com.garnetia.imsdk.presentation.conversation.ConversationView;
import com.garnetia.imsdk.service.event.ConversationEvent;
import com.garnetia.imsdk.service.event.GroupEvent;
import com.garnetia.imsdk.service.event.MessageEvent;
import com.garnetia.imsdk.service.manager.GroupMethodManager;
import com.garnetia.imsdk.ui.base.IMBaseFragment;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.view.activity.CheckMessageListActivity;
import com.garnetia.imsdk.ui.view.activity.SearchFriendActivity;
import com.garnetia.imsdk.ui.view.adapter.ConversationAdapter;
import com.garnetia.imsdk.ui.widget.swipe.SwipeListView;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenu;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenuCreator;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenuItem;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenuListView;
import com.garnetia.imsdk.util.push.PushUtil;
import com.garnetia.imsdk.util.system.SystemUtil;
import com.garnetia.imsdk.vendors.okhttp.callback.ViewHolderCallback;

public class ConversationFragment extends IMBaseFragment implements ConversationView, View.OnClickListener, AdapterView.OnItemClickListener {

    private SwipeListView lv_conv;
    private ConversationAdapter adapter;
    private RelativeLayout linearLayout_message;
    private ConversationPresenter presenter;

    private ScrollView sv_conv;
    /**
     * Finger position at ACTION_DOWN, kept between touch events so each ACTION_MOVE can measure
     * drift from it; both fields are reset to 0 on ACTION_UP.
     */
    private int localWidth = 0;//横向滑动坐标
    private int localHeigth = 0;//纵向滑动坐标

    @Override
    public int getLayoutView() {
        return R.layout.fragment_conversation;
    }

    @Override
    public void processDatas() {
        GroupMethodManager.getInstance().getGroupListData();
        presenter = new ConversationPresenter(this, getActivity());
        presenter.setNeedRefresh(true);
        //处理listview 与 滑动冲突
        setListViewOnTouch();
        // The adapter is built over the list returned by presenter.getConversationsData(), so
        // later refreshes only need notifyDataSetChanged rather than a new adapter.
        adapter = new ConversationAdapter(this, presenter.getConversationsData());
        lv_conv.setAdapter(adapter);
        presenter.getConversation();
    }


    private void setListViewOnTouch() {
        lv_conv.setFocusable(false);
        sv_conv.smoothScrollBy(0, 20);

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(mContext);
                openItem.setBackground(R.color.btn_red_hover);
                openItem.setWidth(SystemUtil.dp2px(80, mContext));
                openItem.setTitle("删除");
                openItem.setTitleSize(16);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        };
        lv_conv.setMenuCreator(creator);
        lv_conv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Position 0 is the verification-message row, so it only shows a toast; every
                // other row is removed by the presenter using the same list position.
                if (position == 0) {
                    Toast.makeText(mContext, "验证消息不能被删除", Toast.LENGTH_SHORT).show();
                } else {
                    presenter.delConversation(position);
                }
                return false;
            }
        });

        lv_conv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        localWidth = (int) ev.getX();
                        localHeigth = (int) ev.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int nowWidth = (int) ev.getX();//移动中的坐标
                        int nowHeigth = (int) ev.getY();
                        // A horizontal drift within ±10 px lets the scroll view intercept; a wider
                        // drift blocks it so the row's swipe menu keeps the gesture.
                        if (((localWidth - nowWidth) <= 10) && ((localWidth - nowWidth) >= -10)) {
                            sv_conv.requestDisallowInterceptTouchEvent(false);//false为允许，true为禁止
                        } else {
                            sv_conv.requestDisallowInterceptTouchEvent(true);//父类禁止拦截该事件
                        }

                        // This vertical check runs second and always overrides the horizontal one.
                        // Down at (100,300), move to (150,320): horizontal -50 blocks, vertical
                        // -20 is inside [-80,80), so the parent stays blocked. Move to (105,450):
                        // vertical -150 falls outside, so the scroll view may take the scroll.
                        if (((localHeigth - nowHeigth) < 80) && ((localHeigth - nowHeigth) >= -80)) {//当纵向移动  80个像素以下时将允许ListView滚动
                            sv_conv.requestDisallowInterceptTouchEvent(true);
                        } else {
                            sv_conv.requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        //复原数据
                        localWidth = 0;
                        localHeigth = 0;
                        break;
                }
                // Returning false leaves the event unconsumed, so the list view still gets its
                // normal touch, click and swipe handling.
                return false;
            }
        });
    }

    @Override
    public void findId() {
        sv_conv = (ScrollView) findViewById(R.id.sv_conv);
        lv_conv = (SwipeListView) findViewById(R.id.lv_conv);
        linearLayout_message = (RelativeLayout) findViewById(R.id.linearLayout_message);
    }

    @Override
    public void onResume() {
        super.onResume();
        PushUtil.getInstance().reset();
        // Observers are turned back on and the list is reloaded on every resume, because onStop
        // switches them off.
        presenter.setActiveObservers(true);
        presenter.getConversation();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.setNeedRefresh(false);
        presenter.setActiveObservers(false);
    }

    @Override
    public void addOnListener() {
        linearLayout_message.setOnClickListener(this);
        lv_conv.setOnItemClickListener(this);
    }

    @Override
    public void updateView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 opens the verification list and passes the presenter's isFirstShowGroupInfo
        // flag; other rows let the presenter open the matching conversation.
        if (position == 0) {//验证消息
            Intent intent = new Intent(mContext, CheckMessageListActivity.class);
            intent.putExtra("isFirstShowGroupInfo", presenter.isFirstShowGroupInfo());
            mContext.startActivity(intent);
        } else {
            presenter.navToDetail(mContext, position);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the presenter from all three event singletons so they stop notifying it
        // after the fragment is destroyed.
        MessageEvent.getInstance().deleteObserver(presenter);
        ConversationEvent.getInstance().deleteObserver(presenter);
        GroupEvent.getInstance().deleteObserver(presenter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.linearLayout_message) {
            //搜索按钮
            Intent intent = new Intent(mContext, SearchFriendActivity.class);
            // The extra tells the search screen it was started from the conversation list.
            intent.putExtra("conversationSearch", "conversationSearch");
            startActivity(intent);
        }
    }

    //异步加载listview里面的数据
    public void ascynLoadData(final ViewHolder holder, final Conversation conversation, ViewHolderCallback callBack) {
        // Called by the adapter for each row; the presenter fills the holder and reports back
        // through callBack.
        presenter.ascynLoadData(holder, conversation, callBack);
    }

    @Override
    public void removeConversation(String identify) {
        // The identify argument is ignored; redrawing shows whatever the presenter's list now
        // holds.
        adapter.notifyDataSetChanged();
    }
}
