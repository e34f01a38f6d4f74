package com.garnetia.imsdk.presentation.conversation;

import android.content.Context;
import android.util.Log;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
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
import com.garnetia.imsdk.util.TimeUtil;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFutureFriendType;
import com.tencent.TIMGetFriendFutureListSucc;
import com.tencent.TIMGroupPendencyListGetSucc;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 类说明 ：首页消息页面Presenter
 */
public class ConversationSearchPresenter implements Observer {

    private final static String TAG = "ConversationPresenter";

    private List<Conversation> conversationsData = Collections.synchronizedList(new ArrayList<Conversation>());

    private ConversationView view;

    private Context context;

    // 记录是否是本界面
    private boolean activeObservers;

    // 是否需要重新刷新界面
    private boolean needRefresh;
    //好友请求
    public static final String APPLY_FOR_FRIEND = "请求加为好友";

    private UnReadMessagesListener messagesListener;

    public ConversationSearchPresenter(ConversationView view , Context context) {
        super();
        // 监听消息变化，刷新会话列表
        MessageEvent.getInstance().addObserver(this);
        ConversationEvent.getInstance().addObserver(this);

        this.view = view;
        this.context = context;
    }

    public ConversationSearchPresenter(UnReadMessagesListener messagesListener) {
        super();
        // 监听消息变化，刷新会话列表
        MessageEvent.getInstance().addObserver(this);
        this.messagesListener = messagesListener;
        this.context = IMApplication.getContext();
    }

    /**
     * 获取待处理的好友请求及消息
     */
    private void getDependcyMsgOfFriend() {
        TIMSDKServiceImpl.getFutureFriends(1, new TIMValueCallBack<TIMGetFriendFutureListSucc>() {
            @Override
            public void onError(int i, String s) {
                Log.d(TAG, "getDependcyMsgOfFriend: " + s);
                getDependcyMsgOfGroup();
            }

            @Override
            public void onSuccess(TIMGetFriendFutureListSucc timGetFriendFutureListSucc) {

                if (timGetFriendFutureListSucc == null) {
                    return;
                }
                Conversation peddencyMsg = conversationsData.get(0);
                if (peddencyMsg != null && peddencyMsg.getConversationType() == Conversation.CustomConversationType.VALIDATION_TYPE) {
                    List<TIMFriendFutureItem> items = timGetFriendFutureListSucc.getItems();
                    if (items != null && items.size() > 0) {
                        TIMFriendFutureItem timfriendfutureitem = items.get(0);
                        if (timfriendfutureitem != null && timfriendfutureitem.getType() == TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE) {
                            String temp = timfriendfutureitem.getProfile() != null ? timfriendfutureitem.getProfile().getNickName() : "";
                            peddencyMsg.setLastMessage(temp + APPLY_FOR_FRIEND);
                        }
                    }
                    peddencyMsg.setUnReadNum(timGetFriendFutureListSucc.getMeta().getPendencyUnReadCnt() + timGetFriendFutureListSucc.getMeta().getDecideUnReadCnt());
                    peddencyMsg.setLastMessageTime(TimeUtil.getTimeStr(timGetFriendFutureListSucc.getMeta().getTimestamp()));

                }
                getDependcyMsgOfGroup();
            }
        });
    }

    /**
     * 获取待处理的群请求及消息
     */
    private void getDependcyMsgOfGroup() {
        TIMSDKServiceImpl.getGroupPendencyList(1, new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {
            @Override
            public void onError(int i, String s) {
                Log.d(TAG, "getDependcyMsgOfGroup: " + s);
            }

            @Override
            public void onSuccess(TIMGroupPendencyListGetSucc timGroupPendencyListGetSucc) {
                Conversation peddencyMsg = conversationsData.get(0);
                if (peddencyMsg != null && peddencyMsg.getConversationType() == Conversation.CustomConversationType.VALIDATION_TYPE) {
                    peddencyMsg.setUnReadNum(timGroupPendencyListGetSucc.getPendencyMeta().getUnReadCount() + peddencyMsg.getUnReadNum());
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
        participant.setIdentify(conversation.getPeer());
        if (conversation.getType() == TIMConversationType.C2C) {
            UserProfile userProfile = UserProfileCache.getUserProfile(context, conversation.getPeer());
            if (userProfile != null) {
                participant.setName(userProfile.getNickName());
                participant.setAvatarUrl(userProfile.getFaceUrl());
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
     * 加载会话
     */
    public List<Conversation> getConversation() {
        conversationsData.clear();
        // 预留第一个展示验证信息
        Participant participant = new Participant();
        participant.setName("验证消息");
        participant.setType("2");
        participant.setAvatarUrl(String.valueOf(R.drawable.im_conversation_validation_message));
        participant.setLoaded(true);
        Conversation conversation = new Conversation();
        conversation.setParticipant(participant);
        conversation.setConversationType(Conversation.CustomConversationType.VALIDATION_TYPE);
        conversationsData.add(conversation);
        getDependcyMsgOfFriend();

        List<TIMConversation> sourceData = TIMSDKServiceImpl.getConversation();
        for (TIMConversation temp : sourceData) {
            if (temp.getType() == TIMConversationType.C2C || temp.getType() == TIMConversationType.Group) {
                List<TIMMessage> msgs = temp.getLastMsgs(1);
                if (msgs == null || msgs.size() == 0 || msgs.get(0).timestamp() <= 0) {
                    continue;
                }
                Message newMsg = MessageFactory.getMessage(msgs.get(0));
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
                conversation.setTimConversation(temp);
                conversationsData.add(conversation);
            }
        }
        return conversationsData;
    }

    /**
     * 获取会话内容实体列表
     *
     * @return
     */
    public List<Conversation> getConversationsData() {
        return conversationsData;
    }

    @Override
    public void update(Observable observable, Object data) {
        // 收到通知时,将needRefresh设为true
        needRefresh = true;
        if (activeObservers) {
            if (observable instanceof MessageEvent) {
                TIMMessage msg = (TIMMessage) data;
                if (msg != null) {
                    if (messagesListener != null) {
                        messagesListener.updateMessageCount(msg);
                    }
                    getConversation();
                }
            } else if (observable instanceof GroupEvent) {
                GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) data;
                if (cmd == null) return;
                switch (cmd.type) {
                    case DEL:
                        if (view != null) {
                            view.removeConversation((String) cmd.data);
                        }
                        if (messagesListener != null) {
                            messagesListener.updateMessageCount(null);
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
        this.activeObservers = active;
    }
}
