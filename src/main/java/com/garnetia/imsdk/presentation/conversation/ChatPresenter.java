/*
 * Runs one chat screen over a single IM SDK conversation: it loads message history in pages, sends
 * outgoing messages, takes incoming ones and tells the ChatView what to redraw. The constructor
 * opens the conversation; start() registers with MessageEvent and loads the newest page, and
 * stop() unregisters and empties the caches, so the two must be called in pairs. Every path into
 * the screen goes through messagesList: paging prepends to it, while sends and incoming messages
 * append to it and scroll to the end. Host actions such as referral, register and patient requests
 * go to the app's MBIMChatListener with a CommonRequestDto that is filled lazily from a user-info
 * HTTP lookup and then reused.
 */
package com.garnetia.imsdk.presentation.conversation;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.MBIMChatListener;
import com.garnetia.imsdk.MBIMListener;
import com.garnetia.imsdk.MBPopButtonListener;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.avchat.activity.AVChatActivity;
import com.garnetia.imsdk.cache.GroupInfoProfileCache;
import com.garnetia.imsdk.cache.UserProfileCache;
import com.garnetia.imsdk.config.EnumDefineConfig;
import com.garnetia.imsdk.config.MBIMSDKConfig;
import com.garnetia.imsdk.model.base.UserProfile;
import com.garnetia.imsdk.model.conversation.Participant;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.model.group.GroupInfoProfile;
import com.garnetia.imsdk.model.message.CustomMessage;
import com.garnetia.imsdk.model.message.GroupTipMessage;
import com.garnetia.imsdk.model.message.ImageMessage;
import com.garnetia.imsdk.model.message.Message;
import com.garnetia.imsdk.model.message.MessageFactory;
import com.garnetia.imsdk.model.message.ReferenceMessage;
import com.garnetia.imsdk.model.message.ShareCaseMessage;
import com.garnetia.imsdk.model.message.TextMessage;
import com.garnetia.imsdk.model.message.VideoMessage;
import com.garnetia.imsdk.model.message.VoiceMessage;
import com.garnetia.imsdk.model.outrefer.CommonRequestDto;
import com.garnetia.imsdk.model.outrefer.ReferenceButtonRequestDto;
import com.garnetia.imsdk.model.outrefer.ReferenceRequestDto;
import com.garnetia.imsdk.model.outrefer.ShareCaseRequestDto;
import com.garnetia.imsdk.service.CommonHttpService;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.service.bean.BaseUser;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.service.event.ConversationEvent;
import com.garnetia.imsdk.service.event.MessageEvent;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.service.register.IMGetUserInfoListener;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.emotion.FaceConversionUtil;
import com.garnetia.imsdk.ui.photoview.PhotoViewInfo;
import com.garnetia.imsdk.ui.widget.button.ButtonEntity;
import com.garnetia.imsdk.ui.widget.button.ButtonListUtil;
import com.garnetia.imsdk.ui.widget.popup.ItemPopupEntity;
import com.garnetia.imsdk.util.TypeUtils;
import com.garnetia.imsdk.util.chatview.DistinguishUtil;
import com.garnetia.imsdk.util.chatview.MessageFiltUtil;
import com.garnetia.imsdk.util.common.NativeImageLoader;
import com.garnetia.imsdk.util.push.PushUtil;
import com.garnetia.imsdk.util.storage.SharedPreferencesUtil;
import com.garnetia.imsdk.vendors.okhttp.callback.IMGetProfileCacheCallback;
import com.garnetia.imsdk.vendors.okhttp.callback.ViewHolderCallback;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import okhttp3.Call;

/**
 * 会话界面逻辑
 */
public class ChatPresenter implements Observer {

    private static final String TAG = "ChatPresenter";

    /* 通过会话ID获得会话对象 */
    private TIMConversation conversation;

    /**
     * Thread-synchronized list in display order, oldest at index 0; paging prepends to it, while
     * sends and incoming messages append to it.
     */
    private List<Message> messagesList;
    private ChatView view;
    private TIMConversationType timConversationType;
    /**
     * Host listener taken once from IMApplication; when it is null, every host-driven action
     * (referral, share case, register, requests) silently does nothing.
     */
    private MBIMChatListener mListener;
    private Context m_context;
    /**
     * Patient data for host requests, filled by the first successful searchFriend lookup and then
     * reused by every later request from this presenter, so the lookup runs once per presenter.
     */
    private CommonRequestDto dto;
    /**
     * Reused across sendReferral calls; its herenId and docName are overwritten each time before
     * it is handed to the listener.
     */
    private ReferenceButtonRequestDto referButtonDto;
    /**
     * Value of the "organizationFlag" preference for the peer; only the exact string "yes" lets
     * C2C sends and calls skip the friend check.
     */
    private String isOrganization = null;
    /**
     * Image messages kept newest-first: addMessage inserts new ones at index 0 and paging appends
     * older ones at the end; the list is handed to PhotoViewInfo after each change.
     */
    private List<TIMMessage> imgMsgList = null;
    /**
     * Scratch holder for the last voice-flag preference read; it is only tested for null right
     * after being set.
     */
    private String isVoice = null;
    /**
     * Preference file keyed by message id that gets "0" for each incoming voice message seen for
     * the first time.
     */
    private static final String voiceRedFile = "voice_red_file";

    /*每次拉取消息数量*/
    private final int LAST_MESSAGE_NUM = 20;
    /**
     * Guards getMessage so a second page request started before the first callback returns is
     * dropped instead of loading the same page twice.
     */
    private boolean isGetingMessage = false;

    /**
     * Resolves the conversation for the given type and peer and reads the organization flag under
     * the peer's converted account id; nothing is loaded until start() is called.
     */
    public ChatPresenter(Context context , ChatView view, String identify, TIMConversationType timConversationType) {
        this.m_context = context;
        this.timConversationType = timConversationType;
        this.view = view;
        //支持单聊、群消息
        conversation = TIMManager.getInstance().getConversation(timConversationType, identify);
        //创建消息列表
        messagesList = Collections.synchronizedList(new ArrayList<Message>());
        mListener = IMApplication.getInstance().getListener();
        isOrganization = SharedPreferencesUtil.getPreference(context, "organizationFlag"
                , AccountManager.HerenToTecentAccount(identify), null);
        // Starts empty; stop() clears it again so images from a previous session do not stay in
        // the photo viewer list.
        imgMsgList = new ArrayList<TIMMessage>();
    }

    /**
     * 初始化聊天界面按钮菜单控列表
     *
     * @param selfType   当前用户类型
     * @param toUserType 对方用户类型
     */
    private void InitButtonListUtil(String selfType,String toUserType) {
        // Rebuilds the shared ButtonListUtil from scratch, clearing it before loading the new list
        // so buttons from a previous chat do not remain, then asks the view to redraw its menu.
        List<ButtonEntity> buttonList = getButtonDataList(selfType,toUserType);
        ButtonListUtil.getInstace().clearData();
        ButtonListUtil.getInstace().initData(buttonList);
        view.setButtonList();
    }

    /**
     * 向消息列表添加消息
     *
     * @param tmessage 消息
     */
    private void addMessage(TIMMessage tmessage) {
        // Null input is ignored; update() can pass null here when MessageEvent sends no message.
        if (tmessage == null) {
            return;
        }
        Message message = MessageFactory.getMessage(tmessage);
        // Messages the factory cannot convert, or that MessageFiltUtil filters out, are neither
        // stored nor shown.
        if (message == null || MessageFiltUtil.isFilter(message)) {
            return;
        }
        // hasTime gets the timestamp of the message currently shown last, or 0 when the list is
        // empty or that entry has no SDK message; e.g. if the last message has timestamp 1000, the
        // new one gets 1000. Custom messages keep their own value.
        if (message != null && (!(message instanceof CustomMessage))) {
            message.setHasTime(messagesList.size() == 0 ? 0 : (messagesList.get(messagesList.size() - 1).getMessage() == null ? 0 : messagesList.get(messagesList.size() - 1).getMessage().timestamp()));
        }
        message.setMessage(tmessage);
        // Fills the sender from the profile cache synchronously; on a cache miss only the identify
        // is set and the name and avatar are loaded later by ascynLoadData.
        loadParticipant(message, new Participant());
        messagesList.add(message);

        // New images go to the front so imgMsgList stays newest-first, matching the order
        // convertToMessage appends older pages.
        if(message instanceof ImageMessage){
            imgMsgList.add(0,tmessage);
            PhotoViewInfo.getInstance().setImgMsgList(imgMsgList);
        }

        // For incoming voice messages, "0" is written only when the id has no value yet, so a
        // value stored earlier for the same id is kept.
        if(message instanceof VoiceMessage && !tmessage.isSelf()){
            isVoice = SharedPreferencesUtil.getPreference(m_context,voiceRedFile,tmessage.getMsgId(),null);
            if(isVoice == null){
                SharedPreferencesUtil.savePreference(m_context,voiceRedFile,tmessage.getMsgId(),"0");
            }
        }

        // Appended messages always scroll to the bottom, unlike paging, which keeps the reading
        // position.
        view.showMessage();
        view.scrollToend();
    }

    /**
     * Pull-to-refresh is turned off when a page added no visible rows, e.g. 20 rows before and 20
     * after because every fetched message was filtered, and turned on otherwise.
     */
    private void canPullToLoadMore(int originalSize, int newSize) {
        int messageNumNow = newSize;
        if (messageNumNow == originalSize) {
            view.setPullRefreshEnable(false);
        } else {
            view.setPullRefreshEnable(true);
        }
    }

    /**
     * 将拉取到的消息转换后加入消息列表头部
     *
     * @param msgs 消息
     */
    private void convertToMessage(List<TIMMessage> msgs) {
        // Each kept message is inserted at index 0, so the page is read newest-first and the last
        // element of msgs ends up at the top, with the list in ascending order.
        for (int i = 0; i < msgs.size(); i++) {
            Message message = MessageFactory.getMessage(msgs.get(i));
            // Deleted, unconvertible and filtered messages are skipped, but they still count for
            // their neighbour's hasTime below, because that reads msgs[i + 1] directly.
            if (message == null || msgs.get(i).status() == TIMMessageStatus.HasDeleted || MessageFiltUtil.isFilter(message)) {
                continue;
            }
            // Typing indicators and invalid custom messages are never shown from history, though
            // addMessage does not drop them for live messages.
            if (message instanceof CustomMessage && (((CustomMessage) message).getType() == CustomMessage.Type.TYPING || ((CustomMessage) message).getType() == CustomMessage.Type.INVALID)) {
                continue;
            }
            loadParticipant(message, new Participant());

            // hasTime is the timestamp of msgs[i + 1], the message that will sit just above this
            // one; the last element has no such neighbour and is handled by the reset to 0 after
            // the loop.
            if (i != msgs.size() - 1) {
                message.setHasTime(msgs.get(i + 1) == null ? 0 : msgs.get(i + 1).timestamp());
                messagesList.add(0, message);
            } else {
                messagesList.add(0, message);
            }

            if(message instanceof VoiceMessage && !msgs.get(i).isSelf()){
                isVoice = SharedPreferencesUtil.getPreference(m_context,voiceRedFile,msgs.get(i).getMsgId(),null);
                if(isVoice == null){
                    SharedPreferencesUtil.savePreference(m_context,voiceRedFile,msgs.get(i).getMsgId(),"0");
                }
            }

            // Older images are appended so imgMsgList stays newest-first.
            if(message instanceof ImageMessage){
                imgMsgList.add(msgs.get(i));
            }
        }
        PhotoViewInfo.getInstance().setImgMsgList(imgMsgList);
        // The top message has nothing before it, so its hasTime is forced to 0.
        if (messagesList.size() > 0) {
            messagesList.get(0).setHasTime(0);
        }
    }

    /**
     * Fills the passed Participant from the cached profile and attaches it; the fixed type "0" and
     * loaded=true are set only on a cache hit.
     */
    private void loadParticipant(Message message, Participant ParticipantPre) {
        ParticipantPre.setIdentify(message.getSender());
        UserProfile userProfile = UserProfileCache.getUserProfile(IMApplication.getContext(), message.getSender());
        if (userProfile != null) {
            ParticipantPre.setName(userProfile.getNickName());
            ParticipantPre.setAvatarUrl(userProfile.getFaceUrl());
            ParticipantPre.setType("0");
            ParticipantPre.setUserType(userProfile.getUserType());
            ParticipantPre.setLoaded(true);
        }
        message.setParticipant(ParticipantPre);
    }

    /**
     * 处理本地消息的展示
     *
     * @param message 消息
     */
    private void updateMessage(TIMMessage message) {
        // Finds the shown message by unique id and swaps in the SDK's copy so its send status
        // redraws; only the first match is updated, and an id not in the list is ignored.
        if (messagesList == null || message == null) {
            return;
        }
        for (int i = 0; i < messagesList.size(); ++i) {
            if (message.getMsgUniqueId() == messagesList.get(i).getMessage().getMsgUniqueId()) {
                messagesList.get(i).setMessage(message);
                view.updateSingleRow(message);
                return;
            }
        }
    }

    /**
     * 展示提示消息
     */
    public void addTipMesage() {
        // Builds a local message holding an empty group-tips element; it is shown in the list but
        // never sent, and addMessage's timestamp and filter logic is bypassed.
        TIMMessage msg = new TIMMessage();
        TIMGroupTipsElem tip = new TIMGroupTipsElem();
        msg.addElement(tip);
        GroupTipMessage tipMessage = new GroupTipMessage(msg);
        messagesList.add(tipMessage);
        view.addTipMesage();
    }

    /**
     * Loads the sender profile asynchronously and returns the message through the callback only if
     * the ViewHolder still shows the same row.
     */
    public void ascynLoadData(Context context, final ViewHolder holder, final Message message, final ViewHolderCallback<Message> callback) {
        UserProfileCache.getUserProfile(context, message.getSender(), new IMGetProfileCacheCallback<UserProfile>() {
            // 记录请求时的holder标记，回调时holder已被复用则不再返回
            private String tag = holder.getTag();

            @Override
            public void OnReturn(UserProfile userProfile) {
                if (userProfile != null) {
                    Participant participant = message.getParticipant();
                    participant.setName(userProfile.getNickName());
                    participant.setAvatarUrl(userProfile.getFaceUrl());
                    participant.setType("0");
                    participant.setUserType(userProfile.getUserType());
                    participant.setLoaded(true);
                }
                // The tag is read once when the callback object is built; if the holder was
                // rebound to another row meanwhile, the participant is still filled but nothing is
                // redrawn.
                if (tag.equalsIgnoreCase(holder.getTag())) {
                    callback.returnData(message);
                }
            }
        });
    }

    /**
     * First-time path for a both-way referral: looks up the patient by herenId, caches the result
     * in dto and then calls the sync variant; a failed or timed-out lookup does nothing.
     */
    public void asyncSendBothWayReferral(final String herenId) {
        searchFriend(herenId, new IMGetUserInfoListener() {
            @Override
            public void OnRegSuccess(BaseUser userInfo) {
                if (dto == null)
                    dto = new CommonRequestDto();
                dto.setIdCard(userInfo.getIdCard());
                dto.setHerenId("" + userInfo.getHerenId());
                dto.setPatientName(userInfo.getDisplayName());
                dto.setCellphone(userInfo.getCellphone());
                syncSendBothWayReferral(herenId);
            }

            @Override
            public void OnRegFail(String err) {
            }

            @Override
            public void OnRegTimeout() {
            }
        });
    }

    /**
     * Same lazy dto fill as above for the generic request functions; the identify is converted to
     * a herenId before lookup.
     */
    public void asyncSendRequest(String identify, final EnumDefineConfig.MBIMChatFunction mbimChatFunction) {
        searchFriend(AccountManager.TencentToHerenAccount(identify), new IMGetUserInfoListener() {
            @Override
            public void OnRegSuccess(BaseUser userInfo) {
                if (dto == null)
                    dto = new CommonRequestDto();
                dto.setIdCard(userInfo.getIdCard());
                dto.setHerenId("" + userInfo.getHerenId());
                dto.setPatientName(userInfo.getDisplayName());
                dto.setCellphone(userInfo.getCellphone());
                syncSendRequest(mbimChatFunction);
            }

            @Override
            public void OnRegFail(String err) {
            }

            @Override
            public void OnRegTimeout() {
            }
        });
    }

    /**
     * 初始化聊天底部菜单按钮
     */
    public void createBottomButton(final Context context, String identify,final MBPopButtonListener callback) {
        // C2C menus depend on both users' types, so the peer profile is loaded first and the
        // callback fires only when a profile is returned; group menus need only the user's own
        // type.
        if (timConversationType == TIMConversationType.C2C) {
            UserProfileCache.getUserProfile(context, identify, new IMGetProfileCacheCallback<UserProfile>() {
                @Override
                public void OnReturn(UserProfile userProfile) {
                    if (userProfile != null) {
                        String toUserType = "";
                        String selfType = "";
                        UserInfo userInfo = UserInfo.getInstance();
                        if(userInfo != null){
                            selfType = userInfo.getUserType();
                        }
                        // The peer type is taken from the profile's user type through
                        // DistinguishUtil, and the empty string is passed when there is no
                        // profile.
                        toUserType = DistinguishUtil.getUserTypeFromSignature(userProfile == null?"":userProfile.getUserType());
                        InitButtonListUtil(selfType,toUserType);
                        callback.OnSuccess(true);
                    }
                }
            });
        } else {//群聊菜单
            // Group menus use an empty peer type, so getButtonDataList picks the menu from the
            // user's own type only.
            String toUserType = "";
            String selfType = "";
            UserInfo userInfo = UserInfo.getInstance();
            if(userInfo != null){
                selfType = userInfo.getUserType();
            }
            InitButtonListUtil(selfType,toUserType);
            callback.OnSuccess(true);
        }
    }

    /**
     * Always starts with the image, photo and video entries from the button map, then appends
     * entries from one configured menu chosen by conversation type and the "1"/"2" user-type
     * codes.
     */
    public List<ButtonEntity> getButtonDataList(String selfType,String toUserType) {
        List<ButtonEntity> buttons = new ArrayList<ButtonEntity>();
        // The three base entries are added as returned by the map, without the image-resource
        // check applied to configured entries below.
        if(IMApplication.getInstance().getButtonMap() != null){
            buttons.add(IMApplication.getInstance().getButtonMap().get(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_IMAGE));
            buttons.add(IMApplication.getInstance().getButtonMap().get(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PHOTO));
            buttons.add(IMApplication.getInstance().getButtonMap().get(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_VIDEO));
        }
        //按钮配置
        List<EnumDefineConfig.MBIMChatFunction> menuConfigs = null;
        //根据是群聊还是单聊以及双方用户类型来获取配置菜单
        if (timConversationType == TIMConversationType.Group) {
            //群聊类型
            if("2".equals(selfType)){
                if (IMApplication.getInstance().getSdkConfig() != null && IMApplication.getInstance().getSdkConfig().getChatConfig() != null) {
                    menuConfigs = IMApplication.getInstance().getSdkConfig().getChatConfig().getGdChat();
                }
            }else if("1".equals(selfType)){
                if (IMApplication.getInstance().getSdkConfig() != null && IMApplication.getInstance().getSdkConfig().getChatConfig() != null) {
                    menuConfigs = IMApplication.getInstance().getSdkConfig().getChatConfig().getGpChat();
                }
            }
        }else if (timConversationType == TIMConversationType.C2C){
            // C2C menu choice: peer "2" with self "2" uses ddChat, peer "2" with self "1" uses
            // dppChat, peer "1" with self "2" uses dpdChat; any other pair adds no configured
            // buttons.
            if("2".equals(toUserType)){
                if("2".equals(selfType)){
                    if (IMApplication.getInstance().getSdkConfig() != null && IMApplication.getInstance().getSdkConfig().getChatConfig() != null) {
                        menuConfigs = IMApplication.getInstance().getSdkConfig().getChatConfig().getDdChat();
                    }
                }else if("1".equals(selfType)){
                    if (IMApplication.getInstance().getSdkConfig() != null && IMApplication.getInstance().getSdkConfig().getChatConfig() != null) {
                        menuConfigs = IMApplication.getInstance().getSdkConfig().getChatConfig().getDppChat();
                    }
                }
            }else if("1".equals(toUserType)){
                if("2".equals(selfType)){
                    if (IMApplication.getInstance().getSdkConfig() != null && IMApplication.getInstance().getSdkConfig().getChatConfig() != null) {
                        menuConfigs = IMApplication.getInstance().getSdkConfig().getChatConfig().getDpdChat();
                    }
                }
            }
        }
        // Configured entries are resolved through the button map; null configs, unmapped functions
        // and entries whose image id is 0 or negative are skipped.
        if (menuConfigs != null && menuConfigs.size() > 0) {
            for (int i = 0; i < menuConfigs.size(); ++i) {
                //根据按钮配置定位到具体的按钮实体类
                if (IMApplication.getInstance().getButtonMap() != null) {
                    if (menuConfigs.get(i) != null) {
                        ButtonEntity item = IMApplication.getInstance().getButtonMap().get(menuConfigs.get(i));
                        //按钮图片资源id必须有效，否则不添加
                        if (item != null && item.getButtonImage() > 0) {
                            buttons.add(item);
                        }
                    }
                }
            }
        }
        return buttons;
    }

    /**
     * 获取聊天对象
     */
    public TIMConversation getConversation() {
        return conversation;
    }

    /**
     * Builds the popup menu for setRightClick from the dpdItemChat config, skipping null functions
     * and functions with no popup entity; returns an empty list when nothing is configured.
     */
    public List<ItemPopupEntity> getItemPopupEntityList() {
        List<ItemPopupEntity> itemEntityList = new ArrayList<ItemPopupEntity>();
        //按钮配置
        List<EnumDefineConfig.MBIMChatFunction> menuConfigs = null;
        MBIMSDKConfig sdkConfig =  IMApplication.getInstance().getSdkConfig();
        if(sdkConfig != null && sdkConfig.getChatConfig() != null){
            menuConfigs = sdkConfig.getChatConfig().getDpdItemChat();
        }
        if (menuConfigs != null && menuConfigs.size() > 0) {
            for(int i = 0; i < menuConfigs.size() ; ++i){
                EnumDefineConfig.MBIMChatFunction mbimChatFunction = menuConfigs.get(i);
                Map<Enum,ItemPopupEntity> itemPopupEntityMap = IMApplication.getInstance().getItemPopupEntityMap();
                if(itemPopupEntityMap != null && mbimChatFunction != null){
                    ItemPopupEntity itemPopupEntity = itemPopupEntityMap.get(mbimChatFunction);
                    if(itemPopupEntity != null && itemEntityList != null){
                        itemEntityList.add(itemPopupEntity);
                    }
                }
            }
        }
        return itemEntityList;
    }

    /**
     * 获取本地消息
     */
    public void getMessage(TIMMessage last, final boolean getlastmsg) {
        // Pages are loaded one at a time; a call made while another is in flight returns without
        // fetching.
        int originalSize = messagesList == null ? 0 : messagesList.size();
        if (!isGetingMessage) {
            isGetingMessage = true;
        } else {
            return;
        }

        final int oldSize = originalSize;
        // Size before this page, used after loading to work out how many rows were prepended.
        final int topExceptRefreshSize = messagesList.size();


        // Fetches up to 20 messages from the SDK; start() passes a null anchor with getlastmsg
        // true to get the newest page, and a later pull passes an older anchor.
        conversation.getMessage(LAST_MESSAGE_NUM, last, new TIMValueCallBack<List<TIMMessage>>() {
            /**
             * 获取失败
             *
             * @param code 错误码
             * @param desc 错误描述
             */
            @Override
            public void onError(final int code, final String desc) {
                // The flag must be cleared on failure too, or paging would stay blocked for the
                // rest of the session.
                isGetingMessage = false;
                view.stopRefresh();
                Log.e(TAG, "get message error" + desc);
            }

            /**
             * 获取消息成功
             *
             * @param msgs 消息列表
             */
            @Override
            public void onSuccess(final List<TIMMessage> msgs) {
                view.stopRefresh();
                isGetingMessage = false;
                // An empty page means there is no more history, so pulling is turned off.
                if (msgs == null || msgs.size() == 0) {
                    view.setPullRefreshEnable(false);
                    return;
                }
                convertToMessage(msgs);
                view.showMessage();
                int newSize = 0;
                if (getlastmsg) {
                    view.scrollToend();
                } else {
                    // Keeps the reading position after prepending: with 20 rows before and 18 rows
                    // added, the view shows position 18, the row that was on top before the
                    // refresh.
                    int currentPosition = messagesList.size() - topExceptRefreshSize;
                    view.showAtPosition(currentPosition);
                }
                newSize = messagesList == null ? 0 : messagesList.size();
                canPullToLoadMore(oldSize, newSize);
            }
        });
    }

    public List<Message> getMessagesList() {
        return messagesList;
    }

    /**
     * Returns a display title: for C2C the cached nickname, or the converted account id on a cache
     * miss; for groups the cached group name; otherwise the identify unchanged.
     */
    public String getTitleFromCache(Activity activity, String identify) {
        if (timConversationType == TIMConversationType.C2C) {
            UserProfile userProfile = UserProfileCache.getUserProfile(activity, identify);
            if (userProfile == null) {
                identify = AccountManager.TencentToHerenAccount(identify);
            } else {
                identify = userProfile.getNickName();
            }
        } else if (timConversationType == TIMConversationType.Group) {
            GroupInfoProfile groupProfile = GroupInfoProfileCache.getGroupInfoProfile(activity, identify);
            if (groupProfile != null) {
                identify = groupProfile.getGroupName();
            }
        }
        return identify;
    }

    /**
     * item点击item对象，进行相关处理
     */
    public void popItemClick(ItemPopupEntity itemPopupEntity, Activity activity, String identify) {
    // Only MBIMChatFunction popup types are handled; patient info and report send host requests,
    // and patient data opens the friend profile.
    if (itemPopupEntity != null && itemPopupEntity.getType() instanceof EnumDefineConfig.MBIMChatFunction) {
            if (itemPopupEntity .getType() == EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_INFO) {
                sendPatientInfo(identify);
            } else if (itemPopupEntity .getType() == EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_DATA) {
                view.navToFriendProfileActivity(true);
            } else if (itemPopupEntity .getType() == EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_REPORT) {
                sendPatientReport(identify);
            }
    }
    }
    /**
     * Marks the whole conversation read and tells the conversation list to refresh its unread
     * counts.
     */
    public void readMessages() {
        conversation.setReadMessage();
        ConversationEvent.getInstance().onRefreshConversation();
    }

    /**
     * 回收缓存的bmp
     */
    public void recycleCacheBitmap() {
        // Frees the bitmaps held by the emotion and image-loader singletons; images shown
        // afterwards must be decoded again.
        FaceConversionUtil.getInstace().recycleBitmap();
        NativeImageLoader.getInstance().recycleAllBitmap();
    }

    /**
     * Out-of-range positions are ignored; the Message's own remove() is called before the row is
     * dropped from the list.
     */
    public void removeMessage(int position) {
        if (position >= 0 && position < messagesList.size()) {
            messagesList.get(position).remove();
            messagesList.remove(position);
            view.refreshUi();
        }
    }

    /**
     * Queries user info by herenId over HTTP; only response code "0" counts as success, and its
     * "data" object is mapped onto BaseUser.
     */
    public void searchFriend(String herenId, final IMGetUserInfoListener listener) {
        HashMap<String,Object> param = new HashMap<String,Object>();
        param.put("herenId",herenId);
        CommonHttpService.getInstance().getUserInfo(param, new JSONObjectListener() {
            @Override
            public void onError(Call call, Exception e) {
                // Network errors pass the exception text, or null when there is no exception, to
                // OnRegFail.
                listener.OnRegFail(e != null ? e.getMessage() : null);
            }

            @Override
            public void onResponse(JSONObject resultObj) {
                String code = resultObj.getString("code");
                // 返回成功的话直接在底下穿数据
                if(code.equals("0")){
                    BaseUser userInfo = TypeUtils.castToJavaBean(resultObj.getJSONObject("data"), BaseUser.class);
                    listener.OnRegSuccess(userInfo);
                } else {
                    // Non-zero codes are passed to OnRegFail as the error string.
                    listener.OnRegFail(code);
                }
            }
        });
    }

    /**
     * Same gate as the other C2C sends: when the organization flag is "yes" or the peer is a
     * friend the message is sent, otherwise only a local tip is shown. Any non-C2C type is sent as
     * a group message.
     */
    public void sendAudio(String identify, long duration, String path) {
        Message message = new VoiceMessage(duration, path);
        if (timConversationType == TIMConversationType.C2C) {
            // C2C push settings are built with a null id and a fixed text; the group branch passes
            // the group identify instead.
            message.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(null,"\u53d1\u6765\u4e00\u6bb5\u8bed\u97f3"));
            if(!TextUtils.isEmpty(isOrganization) && "yes".equals(isOrganization)){
                sendMessage(message.getMessage());
            }else if (FriendMethodManager.getInstance().isFriend(identify)) {
                sendMessage(message.getMessage());
            } else {
                addTipMesage();
            }
        } else {
            message.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(identify,"\u5728\u7fa4\u804a\u4e2d\u53d1\u4e86\u4e00\u6bb5\u8bed\u97f3"));
            sendMessage(message.getMessage());
        }
    }

    /**
     * Starts an audio/video call only in C2C chats that pass the organization-or-friend gate;
     * other chats show a tip, and group chats do nothing.
     */
    public void sendAvchat(int actionType, String identify, Activity activity) {
        if (timConversationType == TIMConversationType.C2C) {
            if(!TextUtils.isEmpty(isOrganization) && "yes".equals(isOrganization)){
                AVChatActivity.start(activity, identify, actionType, 1);
            }else if (FriendMethodManager.getInstance().isFriend(identify)) {
                AVChatActivity.start(activity, identify, actionType, 1);
            } else {
                addTipMesage();
            }
        }
    }

    /**
     * Reuses the cached dto when present, otherwise looks the patient up first; either way the
     * referral ends in syncSendBothWayReferral.
     */
    public void sendBothWayReferral(String identify) {
        String herenId = AccountManager.TencentToHerenAccount(identify);
        if (dto == null) {
            asyncSendBothWayReferral(herenId);
        } else {
            syncSendBothWayReferral(herenId);
        }
    }

    /**
     * Like the other send*Report and info methods: sends at once with the cached dto, or fills dto
     * through a user lookup first.
     */
    public void sendCheckoutReport(String identify) {
        if (dto != null) {
            syncSendRequest(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_CHECKOUT_REPORT);
        } else {
            asyncSendRequest(identify, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_CHECKOUT_REPORT);
        }
    }

    public void sendHospitalCertificate(String identify) {
        if (dto != null) {
            syncSendRequest(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_HOSPITAL_CERTIFICATE);
        } else {
            asyncSendRequest(identify, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_HOSPITAL_CERTIFICATE);
        }
    }

    public void sendInspectReport(String identify) {
        if (dto != null) {
            syncSendRequest(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_INSPECT_REPORT);
        } else {
            asyncSendRequest(identify, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_INSPECT_REPORT);
        }
    }

    /**
     * 发送消息
     *
     * @param message 消息体
     */
    public void sendMessage(final TIMMessage message) {
        //发送消息，result中自带消息的状态
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            /**
             * 发送消息失败
             * @param code  : 错误码
             * @param desc  ：错误描述
             */
            @Override
            public void onError(int code, final String desc) {
                // On failure the local row is still refreshed, so its status can change from
                // sending to failed; the row itself was added by addMessage right after
                // sendMessage was called.
                updateMessage(message);

            }

            /**
             * 发送消息成功
             */
            @Override
            public void onSuccess(TIMMessage msg) {
                // On success the SDK's returned message replaces the local one with the same
                // unique id.
                updateMessage(msg);
            }
        });
        /*新增消息显示*/
        addMessage(message);
    }

    public void sendOutsideInfo(String identify) {
        if (dto != null) {
            syncSendRequest(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_OUTSIDE_INFO);
        } else {
            asyncSendRequest(identify, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_OUTSIDE_INFO);
        }
    }

    /**
     * 发送患者信息
     */
    public void sendPatientInfo(final String identify) {
        if (dto != null) {
            syncSendRequest(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_INFO);
        } else {
            asyncSendRequest(identify, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_INFO);
        }
    }

    public void sendPatientReport(String identify) {
        if (dto != null) {
            syncSendRequest(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_REPORT);
        } else {
            asyncSendRequest(identify, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_REPORT);
        }
    }

    /**
     * Picture sends cover only C2C and Group; for any other conversation type the built message is
     * neither sent nor shown.
     */
    public void sendPicture(String photo, boolean original,String identify) {
        Message message = new ImageMessage(photo, original);
        if (timConversationType == TIMConversationType.C2C) {
            message.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(null,"\u53d1\u6765\u4e00\u5f20\u56fe\u7247"));
            if(!TextUtils.isEmpty(isOrganization) && "yes".equals(isOrganization)){
                sendMessage(message.getMessage());
            }else if (FriendMethodManager.getInstance().isFriend(identify)) {
                sendMessage(message.getMessage());
            } else {
                addTipMesage();
            }
        } else if (timConversationType == TIMConversationType.Group) {
            message.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(identify,"\u5728\u7fa4\u804a\u4e2d\u53d1\u4e86\u4e00\u5f20\u56fe\u7247"));
            sendMessage(message.getMessage());
        }
    }

    /**
     * 发送转诊请求
     *
     * @param identify
     * @param docName
     */
    public void sendReferral(final String identify, String docName) {
        // Referral skips the dto lookup: the host receives only the peer's herenId and the doctor
        // name.
        String herenId = AccountManager.TencentToHerenAccount(identify);
        if (referButtonDto == null) {
            referButtonDto = new ReferenceButtonRequestDto();
        }
        referButtonDto.setHerenId(herenId);
        referButtonDto.setDocName(docName);
        if (mListener != null) {
            // The host builds the referral; a non-null result is wrapped in a ReferenceMessage and
            // sent through the same C2C gate or group path as other messages.
            mListener.onClick(m_context, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_REFERRAL ,referButtonDto,new MBIMListener<ReferenceRequestDto>(){

                @Override
                public void OnSuccess(ReferenceRequestDto referenceRequestDto) {
                    if (referenceRequestDto != null) {
                        Message message = new ReferenceMessage(referenceRequestDto);
                        if (timConversationType == TIMConversationType.C2C) {
                            message.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(null,"\u53d1\u6765\u4e00\u6761\u8f6c\u8bca"));
                            if(!TextUtils.isEmpty(isOrganization) && "yes".equals(isOrganization)){
                                sendMessage(message.getMessage());
                            }else if (FriendMethodManager.getInstance().isFriend(identify)) {
                                sendMessage(message.getMessage());
                            } else {
                                addTipMesage();
                            }
                        } else {
                            message.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(identify,"\u5728\u7fa4\u804a\u4e2d\u53d1\u4e86\u4e00\u6761\u8f6c\u8bca"));
                            sendMessage(message.getMessage());
                        }
                    }
                }

                @Override
                public void OnFailed(int code, String msg) {

                }
            });
        }
    }

    /**
     * Registration uses the cached dto or fills it through searchFriend first; a failed or
     * timed-out lookup sends nothing.
     */
    public void sendRegister(final String identify) {
        if (dto != null) {
            syncSendRegister(identify);
        } else {
            searchFriend(AccountManager.TencentToHerenAccount(identify), new IMGetUserInfoListener() {
                @Override
                public void OnRegSuccess(BaseUser userInfo) {
                    if (dto == null)
                        dto = new CommonRequestDto();
                    dto.setIdCard(userInfo.getIdCard());
                    dto.setHerenId("" + userInfo.getHerenId());
                    dto.setPatientName(userInfo.getDisplayName());
                    dto.setCellphone(userInfo.getCellphone());
                    syncSendRegister(identify);
                }

                @Override
                public void OnRegFail(String err) {
                }

                @Override
                public void OnRegTimeout() {
                }
            });
        }
    }

    /**
     * 共享病历
     */
    public void sendShareCase(final String identify) {
        // The host gets the full friend map to choose recipients; the ShareCaseMessage it returns
        // is sent without the friend gate in any conversation type.
        Map<String, List<FriendProfile>> friendsList = FriendMethodManager.getInstance().getFriends();
        if (mListener != null) {
            mListener.onClick(m_context, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_SHARE_CASE ,friendsList,new MBIMListener<ShareCaseRequestDto>(){
                @Override
                public void OnSuccess(ShareCaseRequestDto shareCaseRequestDto) {
                    if (shareCaseRequestDto != null) {
                        Message message = new ShareCaseMessage(shareCaseRequestDto);
                        if (timConversationType == TIMConversationType.C2C) {
                            message.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(null,"\u53d1\u6765\u4e00\u6761\u5171\u4eab\u75c5\u5386"));
                        } else if (timConversationType == TIMConversationType.Group) {
                            message.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(identify,"\u5728\u7fa4\u804a\u4e2d\u53d1\u4e86\u4e00\u6761\u5171\u4eab\u75c5\u5386"));
                        }
                        if (message != null) {
                            sendMessage(message.getMessage());
                        }
                    }
                }

                @Override
                public void OnFailed(int code, String msg) {

                }
            });
        }
    }

    /**
     * 发送文本消息
     *
     * @param message 消息实体
     */
    public void sendText(Editable message, String identify) {
        // The push text is a fixed prefix followed by the message text, read from the first
        // element of the built message.
        Message mess = new TextMessage(message);
        String text = ((TIMTextElem) mess.getMessage().getElement(0)).getText();
        if (timConversationType == TIMConversationType.C2C) {
            mess.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(null,"\uff1a" + text));
            if(!TextUtils.isEmpty(isOrganization) && "yes".equals(isOrganization)){
                sendMessage(mess.getMessage());
            }else if (FriendMethodManager.getInstance().isFriend(identify)) {
                sendMessage(mess.getMessage());
            } else {
                addTipMesage();
            }
        } else if (timConversationType == TIMConversationType.Group) {
            mess.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(identify,"\uff1a" + text));
            sendMessage(mess.getMessage());
        }
    }

    /**
     * String overload with the same gate and push logic; syncSendRegister uses it to send text
     * returned by the host.
     */
    public void sendText(String message, String identify) {
        Message mess = new TextMessage(message);
        String text = ((TIMTextElem) mess.getMessage().getElement(0)).getText();
        if (timConversationType == TIMConversationType.C2C) {
            mess.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(null,"\uff1a" + text));
            if(!TextUtils.isEmpty(isOrganization) && "yes".equals(isOrganization)){
                sendMessage(mess.getMessage());
            }else if (FriendMethodManager.getInstance().isFriend(identify)) {
                sendMessage(mess.getMessage());
            } else {
                addTipMesage();
            }
        } else if (timConversationType == TIMConversationType.Group) {
            mess.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(identify,"\uff1a" + text));
            sendMessage(mess.getMessage());
        }
    }

    /**
     * Video sends use the same gate as the other sends; any non-C2C type takes the group branch.
     */
    public void sendVideo(String recordfile, Activity activity, String identify) {
        Message message = new VideoMessage(recordfile);
        if (timConversationType == TIMConversationType.C2C) {
            message.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(null,"\u53d1\u6765\u4e00\u6bb5\u5c0f\u89c6\u9891"));
            if(!TextUtils.isEmpty(isOrganization) && "yes".equals(isOrganization)){
                sendMessage(message.getMessage());
            }else if (FriendMethodManager.getInstance().isFriend(identify)) {
                sendMessage(message.getMessage());
            } else {
                addTipMesage();
            }
        } else {
            message.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(identify,"\u5728\u7fa4\u804a\u4e2d\u53d1\u4e86\u4e00\u6bb5\u5c0f\u89c6\u9891"));
            sendMessage(message.getMessage());
        }
    }

    public void setMessagesList(List<Message> messagesList) {
        this.messagesList = messagesList;
    }

    /**
     * 处理右按钮点击
     */
    public void setRightClick(final Context context, final String identify) {
        // For C2C chats with the organization flag or a friend, a popup is offered only when popup
        // items exist and the user type is "2" while the peer type is "1"; otherwise the friend
        // profile opens with true. Other C2C peers open it with false.
        if (timConversationType == TIMConversationType.C2C) {
            if(!TextUtils.isEmpty(isOrganization) && "yes".equals(isOrganization)){
                final List<ItemPopupEntity> itemPopupEntityList = getItemPopupEntityList();
                if (itemPopupEntityList != null && itemPopupEntityList.size() > 0) {
                    // The popup decision waits for the peer profile; when the cache returns null,
                    // nothing happens.
                    UserProfileCache.getUserProfile(context, identify, new IMGetProfileCacheCallback<UserProfile>() {
                        @Override
                        public void OnReturn(UserProfile userProfile) {
                            if (userProfile != null) {
                                String toUserType = "";
                                String selfType = "";
                                UserInfo userInfo = UserInfo.getInstance();
                                if(userInfo != null){
                                    selfType = userInfo.getUserType();
                                }
                                toUserType = DistinguishUtil.getUserTypeFromSignature(userProfile == null?"":userProfile.getUserType());
                                if ("2".equals(selfType) && "1".equals(toUserType)) {
                                    view.createPopupMenu(itemPopupEntityList);
                                } else {
                                    view.navToFriendProfileActivity(true);
                                }
                            }
                        }
                    });
                } else {
                    view.navToFriendProfileActivity(true);
                }
            }else if (FriendMethodManager.getInstance().isFriend(identify)) {
                final List<ItemPopupEntity> itemPopupEntityList = getItemPopupEntityList();
                if (itemPopupEntityList != null && itemPopupEntityList.size() > 0) {
                    UserProfileCache.getUserProfile(context, identify, new IMGetProfileCacheCallback<UserProfile>() {
                    @Override
                    public void OnReturn(UserProfile userProfile) {
                        if (userProfile != null) {
                            String toUserType = "";
                            String selfType = "";
                            UserInfo userInfo = UserInfo.getInstance();
                            if(userInfo != null){
                                selfType = userInfo.getUserType();
                            }
                            toUserType = DistinguishUtil.getUserTypeFromSignature(userProfile == null?"":userProfile.getUserType());
                            if ("2".equals(selfType) && "1".equals(toUserType)) {
                                view.createPopupMenu(itemPopupEntityList);
                            } else {
                                view.navToFriendProfileActivity(true);
                            }
                        }
                     }
                });
                } else {
                    view.navToFriendProfileActivity(true);
                }
            } else {
                view.navToFriendProfileActivity(false);
            }
        } else if (timConversationType == TIMConversationType.Group) {
            // Group chats always open group details; other conversation types do nothing.
            view.navToGroupDetailActivity();
        }
    }

    /**
     * Registers for incoming messages before loading so messages arriving during the first fetch
     * still reach update(); the list is cleared first so a restart does not duplicate rows.
     */
    public void start() {
        MessageEvent.getInstance().addObserver(this);
        if (messagesList != null) {
            messagesList.clear();
        }
        //拉取最近的消息
        getMessage(null, true);
    }

    public void stop() {
        // Unregisters so this presenter stops receiving messages after the screen is gone.
        MessageEvent.getInstance().deleteObserver(this);
        //清空缓存
        messagesList = Collections.synchronizedList(new ArrayList<Message>());
        // Clears the shared image list in place; the message list above is replaced by a new empty
        // synchronized list.
        imgMsgList.clear();

    }

    /**
     * Sends the cached dto to the host; the returned referral is gated and pushed using the
     * conversation's own peer id.
     */
    public void syncSendBothWayReferral(final String herenId) {
        if (mListener != null) {
            mListener.onClick(m_context, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_BOTH_WAY_REFERRAL ,dto,new MBIMListener<ReferenceRequestDto>(){
                @Override
                public void OnSuccess(ReferenceRequestDto referenceRequestDto) {
                    if (referenceRequestDto != null) {
                        Message message = new ReferenceMessage(referenceRequestDto);
                        if (timConversationType == TIMConversationType.C2C) {
                            message.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(null,"\u53d1\u6765\u4e00\u6761\u53cc\u5411\u8f6c\u8bca"));
                            if (!TextUtils.isEmpty(isOrganization) && "yes".equals(isOrganization)) {
                                sendMessage(message.getMessage());
                            } else if (FriendMethodManager.getInstance().isFriend(conversation.getPeer())) {
                                sendMessage(message.getMessage());
                            } else {
                                addTipMesage();
                            }
                        } else {
                            message.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(conversation.getPeer(),"\u5728\u7fa4\u804a\u4e2d\u53d1\u4e86\u4e00\u6761\u53cc\u5411\u8f6c\u8bca"));
                            sendMessage(message.getMessage());
                        }
                    }
                }

                @Override
                public void OnFailed(int code, String msg) {

                }
            });
        }
    }

    /**
     * The host returns text for the registration, which is then sent as a normal text message
     * through the friend gate.
     */
    public void syncSendRegister(final String identify) {
        if (mListener != null) {
            mListener.onClick(m_context, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_REGISTER ,dto,new MBIMListener<String>(){
                @Override
                public void OnSuccess(String text) {
                    sendText(text, identify);
                }

                @Override
                public void OnFailed(int code, String msg) {

                }
            });
        }
    }

    /**
     * Passes the chosen function and cached dto to the host listener; the returned map is not used
     * here.
     */
    public void syncSendRequest(final EnumDefineConfig.MBIMChatFunction mbimChatFunction ) {
        if (mListener != null) {
            mListener.onClick(m_context, mbimChatFunction ,dto,new MBIMListener<Map>(){
                @Override
                public void OnSuccess(Map itemsMap) {

                }

                @Override
                public void OnFailed(int code, String msg) {

                }
            });
        }
    }

    /**
     * 消息刷新
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent) {
            // MessageEvent delivers TIMMessage objects; a null message still passes the check
            // below, and addMessage then ignores it.
            final TIMMessage message = (TIMMessage) data;
            //是否在当前会话中
            if (message == null || message.getConversation().getPeer().equals(conversation.getPeer()) &&
                    message.getConversation().getType() == conversation.getType()) {
                // Only messages whose conversation peer and type both match this chat are shown,
                // e.g. a group message from a peer with the same id as a C2C peer is rejected.
                addMessage(message);
                // Each accepted message marks the conversation read at once, since the user is
                // looking at it.
                readMessages();
            }
        }
    }


}
