/*
 * Builds the rows of the conversation page from the IM SDK's conversation list, and keeps a fixed
 * validation-message row at index 0. It observes the message, group and conversation event
 * singletons. Every event sets needRefresh, and while the page is marked active, a message or
 * conversation event rebuilds the list at once through getConversation. After a rebuild, a
 * friend-pendency query is chained into a group-pendency query; together they fill in the
 * validation row's summary, time and unread count, and then call view.updateView. Names and
 * avatars come from the user and group profile caches, either during the rebuild or per row
 * through ascynLoadData. The same list is indexed by row position for navigation, read reporting
 * and deletion.
 */
package com.garnetia.imsdk.presentation.conversation;

import android.content.Context;
import android.util.Log;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.cache.GroupInfoProfileCache;
import com.garnetia.imsdk.cache.UserProfileCache;
import com.garnetia.imsdk.model.base.UserProfile;
import com.garnetia.imsdk.model.conversation.Conversation;
import com.garnetia.imsdk.model.conversation.Participant;
import com.garnetia.imsdk.model.group.GroupInfoProfile;
import com.garnetia.imsdk.model.message.Message;
import com.garnetia.imsdk.model.message.MessageFactory;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.garnetia.imsdk.service.event.ConversationEvent;
import com.garnetia.imsdk.service.event.GroupEvent;
import com.garnetia.imsdk.service.event.MessageEvent;
import com.garnetia.imsdk.service.register.UnReadMessagesListener;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.view.activity.ChatActivity;
import com.garnetia.imsdk.util.TimeUtil;
import com.garnetia.imsdk.util.chatview.MessageFiltUtil;
import com.garnetia.imsdk.vendors.okhttp.callback.IMGetProfileCacheCallback;
import com.garnetia.imsdk.vendors.okhttp.callback.ViewHolderCallback;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMGetFriendFutureListSucc;
import com.tencent.TIMGroupPendencyItem;
import com.tencent.TIMGroupPendencyListGetSucc;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 类说明 ：会话Presenter
 */
public class ConversationPresenter implements Observer {

    private final static String TAG = "ConversationPresenter";

    /**
     * Synchronized because the SDK callbacks read index 0 while the list may be rebuilt. After
     * getConversation, index 0 always holds the VALIDATION_TYPE row, and real conversations follow
     * it.
     */
    private List<Conversation> conversationsData = Collections.synchronizedList(new ArrayList<Conversation>());

    /**
     * Receives updateView after rebuilds and deletions, and removeConversation when a group
     * deletion event arrives.
     */
    private ConversationView view;

    /**
     * Used for the profile cache lookups and for building message summaries.
     */
    private Context context;

    // 记录是否是本界面
    private boolean activeObservers;

    // 是否需要重新刷新界面
    private boolean needRefresh;

    //好友请求
    public static final String APPLY_FOR_FRIEND = "请求加为好友";

    // 申请入群
    public static final String APPLY_FOR_GROUP = "申请加入";

    // 是否固定置顶入群信息
    private boolean isFirstShowGroupInfo;

    private UnReadMessagesListener messagesListener;

    /**
     * Registers with the three event singletons so that update receives their notifications.
     * needRefresh starts false, so getConversation does nothing until an event arrives or
     * setNeedRefresh(true) is called.
     */
    public ConversationPresenter(ConversationView view,Context context) {
        super();
        // 监听消息变化，刷新会话列表
        MessageEvent.getInstance().addObserver(this);
        GroupEvent.getInstance().addObserver(this);
        ConversationEvent.getInstance().addObserver(this);
        this.view = view;
        this.context = context;
    }

    /**
     * 获取是否固定置顶入群信息
     *
     * @return
     */
    public boolean isFirstShowGroupInfo() {
        // True only after a group-pendency success that found a group request newer than the
        // friend request and a nonzero group unread count. Each successful friend query resets it
        // to false.
        return isFirstShowGroupInfo;
    }

    /**
     * 获取待处理的好友请求及消息
     */
    private void getDependcyMsgOfFriend() {
        // First step of the pendency chain. The error path, the null result and the normal path
        // all end in getDependcyMsgOfGroup, so the group query always follows the friend query.
        TIMSDKServiceImpl.getPendencyInType(20, new TIMValueCallBack<TIMGetFriendFutureListSucc>() {
            @Override
            public void onError(int i, String s) {
                Log.d(TAG, "getDependcyMsgOfFriend: " + s);
                // With a threshold of 0, any group request with a positive add time replaces the
                // validation row's summary.
                getDependcyMsgOfGroup(0);
            }

            @Override
            public void onSuccess(TIMGetFriendFutureListSucc timGetFriendFutureListSucc) {
                // time becomes the add time of the first friend request. The group step uses it as
                // the threshold its own request must beat.
                long time = 0;
                isFirstShowGroupInfo = false;
                if (timGetFriendFutureListSucc == null) {
                    getDependcyMsgOfGroup(time);
                    return;
                }
                // Index 0 is the validation row that getConversation inserted before starting this
                // chain.
                Conversation peddencyMsg = conversationsData.get(0);
                if (peddencyMsg != null && peddencyMsg.getConversationType() == Conversation.CustomConversationType.VALIDATION_TYPE) {
                    List<TIMFriendFutureItem> items = timGetFriendFutureListSucc.getItems();
                    if (items != null && items.size() > 0) {
                        // Only the first returned item supplies the summary text and time.
                        final TIMFriendFutureItem timfriendfutureitem = items.get(0);
                        if (timfriendfutureitem != null) {
                            // Uses the profile nickname when a profile is attached, and otherwise
                            // the converted identifier. Nickname N gives the summary N +
                            // APPLY_FOR_FRIEND.
                            String temp = timfriendfutureitem.getProfile() != null ? timfriendfutureitem.getProfile().getNickName() : AccountManager.TencentToHerenAccount(timfriendfutureitem.getIdentifier());
                            peddencyMsg.setLastMessage(temp + APPLY_FOR_FRIEND);
                            time = timfriendfutureitem.getAddTime();
                            peddencyMsg.setLastMessageTime(TimeUtil.getTimeStr(time));
                        }
                    }
                    // The row's unread count is the pending unread count plus the decided unread
                    // count, for example 2 + 1 = 3. The group step then adds its own count to
                    // this.
                    peddencyMsg.setUnReadNum(timGetFriendFutureListSucc.getMeta().getPendencyUnReadCnt() + timGetFriendFutureListSucc.getMeta().getDecideUnReadCnt());
                }
                getDependcyMsgOfGroup(time);
            }
        });
    }

    /**
     * 获取待处理的群请求及消息
     */
    private void getDependcyMsgOfGroup(final long time) {
        TIMSDKServiceImpl.getGroupPendencyList(20, new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {
            @Override
            public void onError(int i, String s) {
                Log.d(TAG, "getDependcyMsgOfGroup: " + s);
                view.updateView();
            }

            @Override
            public void onSuccess(TIMGroupPendencyListGetSucc timGroupPendencyListGetSucc) {
                final Conversation peddencyMsg = conversationsData.get(0);
                // The group count is added on top of the friend count already stored. For example,
                // friend 3 plus group 2 shows 5.
                final long uneadGroupmsg = timGroupPendencyListGetSucc.getPendencyMeta().getUnReadCount();
                peddencyMsg.setUnReadNum(peddencyMsg.getUnReadNum() + uneadGroupmsg);
                if (peddencyMsg != null && peddencyMsg.getConversationType() == Conversation.CustomConversationType.VALIDATION_TYPE) {
                    List<TIMGroupPendencyItem> items = timGroupPendencyListGetSucc.getPendencies();
                    if (items != null) {
                        // An empty pendency list gives time 0, which never exceeds the threshold,
                        // so the friend summary stays.
                        TIMGroupPendencyItem tgu = items.isEmpty() ? null : items.get(0);
                        long newTime = tgu == null ? 0 : tgu.getAddTime();
                        // The group summary replaces the friend summary only when it is strictly
                        // newer. With a friend time of 1000 and a group time of 1200, the group
                        // text wins; at equal times the friend text stays.
                        if (newTime > time) {
                            final String fromUser = tgu.getFromUser();
                            final String groupId = tgu.getGroupId();
                            final long finaltime = newTime;
                            // Two nested asynchronous lookups, first the applicant's profile and
                            // then the group's profile. The row text and the redraw happen only
                            // after both have returned.
                            UserProfileCache.getUserProfile(context, fromUser, new IMGetProfileCacheCallback<UserProfile>() {
                                @Override
                                public void OnReturn(UserProfile userProfile) {
                                    // A missing user profile leaves the name part empty, so the
                                    // text starts directly with APPLY_FOR_GROUP.
                                    final String temp = userProfile == null ? "" : userProfile.getNickName();
                                    GroupInfoProfileCache.getGroupInfoProfile(context, groupId, new IMGetProfileCacheCallback<GroupInfoProfile>() {
                                        @Override
                                        public void OnReturn(GroupInfoProfile groupInfoProfile) {
                                            // Builds applicant nickname + APPLY_FOR_GROUP + group
                                            // name; the group name is omitted when the group
                                            // profile is missing.
                                            String applyStr = temp + APPLY_FOR_GROUP;
                                            if (groupInfoProfile != null) {
                                                applyStr += groupInfoProfile.getGroupName();
                                            }
                                            peddencyMsg.setLastMessage(applyStr);
                                            peddencyMsg.setLastMessageTime(TimeUtil.getTimeStr(finaltime));
                                            view.updateView();
                                        }
                                    });
                                }
                            });
                            // Set right away, before the nested lookups finish, whenever there are
                            // unread group requests.
                            if (uneadGroupmsg != 0) {
                                isFirstShowGroupInfo = true;
                            }
                        } else {
                            // The friend summary is kept, and the view is redrawn with the updated
                            // unread count.
                            view.updateView();
                        }
                    } else {
                        view.updateView();
                    }
                }
            }
        });
    }

    /**
     * 加载参与方信息
     *
     * @param conversation
     * @param participant
     */
    private void loadParticipant(TIMConversation conversation, Participant participant) {
        // The identifier is always set. Name, avatar and the loaded flag are set only when the
        // cache returns a profile right away; otherwise the row stays unloaded for ascynLoadData
        // to complete.
        participant.setIdentify(conversation.getPeer());
        if (conversation.getType() == TIMConversationType.C2C) {
            UserProfile userProfile = UserProfileCache.getUserProfile(context, conversation.getPeer());
            if (userProfile != null) {
                participant.setName(userProfile.getNickName());
                participant.setAvatarUrl(userProfile.getFaceUrl());
                // In this file, type "0" marks a user, "1" a group and "2" the validation row.
                participant.setType("0");
                participant.setUserType(userProfile.getUserType());
                participant.setLoaded(true);
            }
        } else if (conversation.getType() == TIMConversationType.Group) {
            GroupInfoProfile groupInfoProfile = GroupInfoProfileCache.getGroupInfoProfile(context, conversation.getPeer());
            if (groupInfoProfile != null) {
                participant.setName(groupInfoProfile.getGroupName());
                participant.setAvatarUrl(groupInfoProfile.getGroupFaceUrl());
                participant.setType("1");
                participant.setLoaded(true);
            }
        }

    }


    /**
     * 异步加载会话中参与方具体信息
     *
     * @param holder
     * @param conversation
     * @param callback
     */
    public void ascynLoadData(final ViewHolder holder, final Conversation conversation, final ViewHolderCallback callback) {
        // Only C2C and Group rows are looked up; any other type, such as the validation row, gets
        // no callback.
        if (conversation.getConversationType() == Conversation.CustomConversationType.C2C) {
            UserProfileCache.getUserProfile(context, conversation.getParticipant().getIdentify(), new IMGetProfileCacheCallback<UserProfile>() {
                // Captures the holder's tag when the request starts. If the holder is reused for
                // another row before the result arrives, the tag differs, and the callback is
                // skipped.
                private String tag = holder.getTag();

                @Override
                public void OnReturn(UserProfile userProfile) {
                    if (userProfile != null) {
                        Participant participant = conversation.getParticipant();
                        participant.setName(userProfile.getNickName());
                        participant.setAvatarUrl(userProfile.getFaceUrl());
                        participant.setType("0");
                        participant.setUserType(userProfile.getUserType());
                        participant.setLoaded(true);
                    }
                    // The participant is still updated even when the callback is skipped, so later
                    // binds of this conversation can use the loaded data.
                    if (tag.equalsIgnoreCase(holder.getTag())) {
                        callback.returnData(conversation);
                    }
                }
            });
        } else if (conversation.getConversationType() == Conversation.CustomConversationType.Group) {
            GroupInfoProfileCache.getGroupInfoProfile(context, conversation.getParticipant().getIdentify(), new IMGetProfileCacheCallback<GroupInfoProfile>() {
                // Same tag capture as in the C2C branch, guarding recycled holders against group
                // results meant for another row.
                private String tag = holder.getTag();

                @Override
                public void OnReturn(GroupInfoProfile groupInfoProfile) {
                    if (groupInfoProfile != null) {
                        Participant participant = conversation.getParticipant();
                        participant.setName(groupInfoProfile.getGroupName());
                        participant.setAvatarUrl(groupInfoProfile.getGroupFaceUrl());
                        participant.setType("1");
                        participant.setLoaded(true);
                    }

                    if (tag.equalsIgnoreCase(holder.getTag())) {
                        callback.returnData(conversation);
                    }
                }
            });
        }
    }

    /**
     * 加载会话
     */
    public void getConversation() {
        // Clearing the flag first means repeated calls without a new event or setNeedRefresh(true)
        // do not rebuild the list.
        if (needRefresh) {
            needRefresh = false;
            // Clearing and then inserting the validation row keeps it at index 0, where the
            // pendency callbacks expect it.
            conversationsData.clear();
            // 预留第一个展示验证信息
            Participant participant = new Participant();
            participant.setName("验证消息");
            participant.setType("2");
            // The avatar field holds a drawable resource id written as a string, not a URL.
            participant.setAvatarUrl(String.valueOf(R.drawable.im_conversation_validation_message));
            participant.setLoaded(true);
            Conversation conversation = new Conversation();
            conversation.setParticipant(participant);
            conversation.setConversationType(Conversation.CustomConversationType.VALIDATION_TYPE);
            conversationsData.add(conversation);
            List<TIMConversation> sourceData = TIMSDKServiceImpl.getConversation();
            for (TIMConversation temp : sourceData) {
                // Only C2C and group conversations become rows; other SDK conversation types are
                // dropped.
                if (temp.getType() == TIMConversationType.C2C || temp.getType() == TIMConversationType.Group) {
                    List<TIMMessage> msgs = temp.getLastMsgs(1);
                    // Skips conversations with no last message or a timestamp of zero or less, so
                    // empty chats are not shown.
                    if (msgs == null || msgs.size() == 0 || msgs.get(0).timestamp() <= 0) {
                        continue;
                    }
                    Message newMsg = MessageFactory.getMessage(msgs.get(0));
                    // Messages matched by MessageFiltUtil hide their whole conversation from the
                    // list.
                    if (MessageFiltUtil.isFilter(newMsg)) {
                        continue;
                    }
                    participant = new Participant();
                    loadParticipant(temp, participant);
                    conversation = new Conversation();
                    conversation.setParticipant(participant);
                    if (temp.getType() == TIMConversationType.C2C) {
                        conversation.setConversationType(Conversation.CustomConversationType.C2C);
                    } else {
                        conversation.setConversationType(Conversation.CustomConversationType.Group);
                    }
                    conversation.setLastMessage(newMsg.getSummary(context));
                    conversation.setLastMessageTime(newMsg.getTimeStamp());
                    conversation.setUnReadNum(temp.getUnreadMessageNum());
                    // Keeps the SDK conversation so that readMessageUpdate can report reads for
                    // this row.
                    conversation.setTimConversation(temp);
                    conversationsData.add(conversation);
                }
            }
            // Runs only after the rebuilt list is complete. The view redraw comes from this chain,
            // not from getConversation itself.
            getDependcyMsgOfFriend();
        }
    }

    /**
     * 获取指定位置的会话
     *
     * @param position
     * @return
     */
    public Conversation getConversationByPosition(int position) {
        // A position at or past the end returns null instead of throwing.
        if (position < conversationsData.size()) {
            return conversationsData.get(position);
        }
        return null;
    }

    /**
     * 获取会话内容实体列表
     *
     * @return
     */
    public List<Conversation> getConversationsData() {
        return conversationsData;
    }

    /**
     * 跳转到会话详情
     *
     * @param context
     * @param position
     */
    public void navToDetail(Context context, int position) {
        // Only C2C and Group rows open a chat; tapping the validation row does nothing here.
        Participant participant = conversationsData.get(position).getParticipant();
        String identify = participant.getIdentify();
        String name = participant.getName();
        Conversation.CustomConversationType type = conversationsData.get(position).getConversationType();
        if (type == Conversation.CustomConversationType.C2C) {
            ChatActivity.navToChat(context, identify, name, TIMConversationType.C2C);
        } else if (type == Conversation.CustomConversationType.Group) {
            ChatActivity.navToChat(context, identify, name, TIMConversationType.Group);
        }
    }

    /**
     * 消息已读上报
     *
     * @param index
     */
    public void readMessageUpdate(int index) {
        // Reports every message in this row's SDK conversation as read.
        Conversation conversation = conversationsData.get(index);
        conversation.getTimConversation().setReadMessage();
    }

    /**
     * 删除会话,群的话只自己删除消息 不解散群
     *
     * @param item 删除的会话列表位置
     */
    public void delConversation(int item) {
        // An out-of-range index is ignored silently.
        if (item < 0 || item >= conversationsData.size()) {
            return;
        }
        Conversation.CustomConversationType type = conversationsData.get(item).getConversationType();
        String idStr = conversationsData.get(item).getParticipant().getIdentify();
        TIMConversationType timType = null;
        // Maps the row's custom type back to the SDK conversation type used for deletion.
        if (type == Conversation.CustomConversationType.C2C) {
            timType = TIMConversationType.C2C;
        } else if (type == Conversation.CustomConversationType.Group) {
            timType = TIMConversationType.Group;
        }
        // The local list changes only when the SDK reports a successful deletion.
        boolean is = TIMSDKServiceImpl.deleteConversationAndLocalMsgs(timType, idStr);
        if (!is) {
            return;
        }
        // Read is reported before the removal because readMessageUpdate looks the row up by the
        // same index.
        readMessageUpdate(item);
        conversationsData.remove(item);
        view.updateView();
    }

    @Override
    public void update(Observable observable, Object data) {
        // 收到通知时,将needRefresh设为true
        needRefresh = true;
        if (activeObservers) {
            // Message events rebuild the list only when a non-null message is attached.
            if (observable instanceof MessageEvent) {
                TIMMessage msg = (TIMMessage) data;
                if (msg != null) {
                    getConversation();
                }
            } else if (observable instanceof GroupEvent) {
                GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) data;
                if (cmd == null) return;
                // Only DEL is handled; it removes the group's row through the view by identifier,
                // without a rebuild. Other group commands only set needRefresh.
                switch (cmd.type) {
                    case DEL:
                        if (view != null) {
                            view.removeConversation((String) cmd.data);
                        }
                        break;
                }
            } else if (observable instanceof ConversationEvent) {
                getConversation();
            }
        }
    }

    /**
     * 设置监听状态
     *
     * @param active
     */
    public void setActiveObservers(boolean active) {
        // While false, events only mark the list for refresh and trigger no rebuild.
        this.activeObservers = active;
    }

    /**
     * 设置conversation数据源
     *
     * @param conversations
     */
    public void setConversationsData(List<Conversation> conversations) {
        // Replaces the list that all other methods index. The next rebuild clears it and inserts
        // the validation row at index 0.
        this.conversationsData = conversations;
    }

    /**
     * 设置是否应该更新界面
     *
     * @param needRefresh
     */
    public void setNeedRefresh(boolean needRefresh) {
        // Passing true makes the next getConversation call rebuild the list and rerun the pendency
        // chain.
        this.needRefresh = needRefresh;
    }
}
