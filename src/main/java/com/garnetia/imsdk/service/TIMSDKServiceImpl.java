/*
 * Thin wrappers over the Tencent IM SDK singletons (TIMManager, TIMFriendshipManager,
 * TIMFriendshipProxy, TIMGroupManager, TIMGroupAssistant) and the TLS login helper. Most methods
 * build one request object, or a one-element list, from their arguments and pass it to the SDK
 * together with the caller's callback; results then arrive through TIMCallBack or
 * TIMValueCallBack. A few methods return cached data directly: conversations, friends, groups and
 * the isFriend check. Most methods are static and need no instance; a handful of instance methods
 * repeat calls that static methods here already make.
 */
package com.garnetia.imsdk.service;

import android.text.TextUtils;
import android.widget.CheckBox;

import com.garnetia.imsdk.presentation.conversation.ConversationView;
import com.garnetia.imsdk.service.event.RefreshEvent;
import com.garnetia.imsdk.service.register.UnReadMessagesListener;
import com.tencent.TIMAddFriendRequest;
import com.tencent.TIMCallBack;
import com.tencent.TIMConnListener;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMDelFriendType;
import com.tencent.TIMFriendAddResponse;
import com.tencent.TIMFriendAllowType;
import com.tencent.TIMFriendFutureMeta;
import com.tencent.TIMFriendGroup;
import com.tencent.TIMFriendResponseType;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMFriendshipProxy;
import com.tencent.TIMGetFriendFutureListSucc;
import com.tencent.TIMGroupAddOpt;
import com.tencent.TIMGroupAssistant;
import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberResult;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMGroupPendencyGetParam;
import com.tencent.TIMGroupPendencyListGetSucc;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMGroupSearchSucc;
import com.tencent.TIMManager;
import com.tencent.TIMPageDirectionType;
import com.tencent.TIMPendencyGetType;
import com.tencent.TIMUser;
import com.tencent.TIMUserProfile;
import com.tencent.TIMUserStatusListener;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import tencent.tls.platform.TLSLoginHelper;
import tencent.tls.platform.TLSPwdLoginListener;

public class TIMSDKServiceImpl implements IMSDKService {
    private static final String TAG = "TIMSDKServiceImpl";

    private UnReadMessagesListener messagesListener;
    private ConversationView view;

    private static final int PAGE_SIZE = 20;

    /**
     * These paging cursors are read only by getFriendshipMessage. They start at 0, and nothing in
     * this class assigns them, so that method always sends 0 for all three.
     */
    private static long pendSeq = 0;
    private static long decideSeq = 0;
    private static long recommendSeq = 0;

    // 同意他人的好友请求
    public static void acceptFriendRequest(String userId, final TIMValueCallBack<TIMFriendResult> callBack) {
        // Replies to userId's pending request with AgreeAndAdd, which accepts the request and adds
        // the user in one step; the single result comes back through callBack.
        TIMFriendAddResponse cResponse = new TIMFriendAddResponse();
        cResponse.setIdentifier(userId);
        cResponse.setType(TIMFriendResponseType.AgreeAndAdd);
        TIMFriendshipManager.getInstance().addFriendResponse(cResponse, callBack);
    }

    // 添加进入黑名单
    public static void addBlackList(List<String> userIds, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        TIMFriendshipManager.getInstance().addBlackList(userIds, callBack);
    }

    // 添加好友
    public static void addFriend(String userId, String remark, String groupName, String addWording, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        // Sends a list holding one add request. addWording, remark and groupName are passed
        // through unchecked, and the callback receives results as a list, matching the SDK's batch
        // form.
        List<TIMAddFriendRequest> list = new ArrayList<TIMAddFriendRequest>();
        TIMAddFriendRequest request = new TIMAddFriendRequest();
        request.setAddWording(addWording);
        request.setIdentifier(userId);
        request.setRemark(remark);
        request.setFriendGroup(groupName);
        list.add(request);
        TIMFriendshipManager.getInstance().addFriend(list, callBack);
    }

    // 添加好友回应
    public static void addFriendResponse(String userId, TIMValueCallBack<TIMFriendResult> callBack) {
        // Builds exactly the same AgreeAndAdd reply as acceptFriendRequest; only the method name
        // differs.
        TIMFriendAddResponse cResponse = new TIMFriendAddResponse();
        cResponse.setIdentifier(userId);
        cResponse.setType(TIMFriendResponseType.AgreeAndAdd);
        TIMFriendshipManager.getInstance().addFriendResponse(cResponse, callBack);
    }

    // 添加好友至分组
    public static void addFriendsToFriendGroup(String groupName, List<String> users, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        TIMFriendshipManager.getInstance().addFriendsToFriendGroup(groupName, users, callBack);
    }

    //申请加入群组
    public static void applyJoinGroup(String groupId, String applyMsg, TIMCallBack callBack) {
        TIMGroupManager.getInstance().applyJoinGroup(groupId, applyMsg, callBack);
    }

    //修改分组名称
    public static void changeFriendGroupName(String originName, String newName, TIMCallBack callBack) {
        TIMFriendshipManager.getInstance().renameFriendGroupName(originName, newName, callBack);
    }

    //创建分组
    public static void createFriendGroup(String groupName, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        // Creates one friend group and passes an empty user list, so no friends are placed in the
        // new group by this call.
        TIMFriendshipManager.getInstance().createFriendGroup(Collections.singletonList(groupName), new ArrayList<String>(), callBack);
    }

    //创建组
    public static void createGroup(final String groupName, String groupId, List<String> members, final TIMValueCallBack<String> callback) {
        // members is iterated directly, so it must not be null. Each ID becomes a
        // TIMGroupMemberInfo that carries only the user.
        List<TIMGroupMemberInfo> memberInfoList = new ArrayList<>();
        Iterator<String> it = members.iterator();
        while (it.hasNext()) {
            String userId = it.next();
            TIMGroupMemberInfo member = new TIMGroupMemberInfo();
            member.setUser(userId);
            memberInfoList.add(member);
        }
        // CreateGroupParam is an inner class, so it has to be instantiated through a
        // TIMGroupManager instance.
        TIMGroupManager.CreateGroupParam param = TIMGroupManager.getInstance().new CreateGroupParam();
        param.setGroupName(groupName);
        param.setMembers(memberInfoList);
        // The groupId argument is passed to setGroupType, so its value is used as the group type
        // and not as an ID.
        param.setGroupType(groupId);
        TIMGroupManager.getInstance().createGroup(
            param,
            callback
        );
    }

    //删除黑名单
    public static void delBlackList(String user, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        // Single-user overload: it wraps user in a one-element list, while the overload below
        // forwards the caller's list unchanged.
        TIMFriendshipManager.getInstance().delBlackList(Collections.singletonList(user), callBack);
    }

    public static void delBlackList(List<String> users, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        TIMFriendshipManager.getInstance().delBlackList(users, callBack);
    }

    //删除好友
    public static void delFriend(String userId, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        // Deletion reuses TIMAddFriendRequest to carry only the identifier, and always uses
        // TIM_FRIEND_DEL_BOTH.
        List<TIMAddFriendRequest> list = new ArrayList<TIMAddFriendRequest>();
        TIMAddFriendRequest request = new TIMAddFriendRequest();
        request.setIdentifier(userId);
        list.add(request);
        TIMFriendshipManager.getInstance().delFriend(TIMDelFriendType.TIM_FRIEND_DEL_BOTH, list, callBack);
    }

    //删除分组
    public static void delFriendGroup(String groupName, TIMCallBack callBack) {
        // Deletes only the named group, sent as a one-element list.
        TIMFriendshipManager.getInstance().deleteFriendGroup(Collections.singletonList(groupName), callBack);
    }

    //删除分组下的成员
    public static void delFriendsFromFriendGroup(String groupName, List<String> users, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        TIMFriendshipManager.getInstance().delFriendsFromFriendGroup(groupName, users, callBack);
    }

    //删除会话和消息
    public static boolean deleteConversationAndLocalMsgs(TIMConversationType type, String userId) {
        // Returns the SDK's boolean result directly; delConversation makes the same call.
        return TIMManager.getInstance().deleteConversationAndLocalMsgs(type, userId);
    }

    //删除已决请求
    public static void deleteDecide(String userId, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        // Wraps the single userId in a one-element list for the SDK's batch delete.
        TIMFriendshipManager.getInstance().deleteDecide(Collections.singletonList(userId), callBack);
    }

    //删除组
    public static void deleteGroup(String groupId, TIMCallBack callBack) {
        TIMGroupManager.getInstance().deleteGroup(groupId, callBack);
    }
    public static void deleteGroupMember(String groupId, String userId, TIMValueCallBack<List<TIMGroupMemberResult>> callBack) {
        // Removes one member by wrapping userId in a one-element list; results still arrive as a
        // list.
        TIMGroupManager.getInstance().deleteGroupMember(groupId, Collections.singletonList(userId), callBack);
    }

    //删除加好友的请求
    public static void deletePendency(String userId, TIMPendencyGetType type, TIMValueCallBack<List<TIMFriendResult>> callBacks) {
        // The type argument is passed to the SDK unchanged, together with a one-element list
        // holding userId.
        TIMFriendshipManager.getInstance().deletePendency(type, Collections.singletonList(userId), callBacks);
    }

    //获取TIMConversation列表
    public static List<TIMConversation> getConversation() {
        // Synchronous read: the list is returned directly, with no callback.
        return TIMManager.getInstance().getConversionList();
    }

    //获取好友分组
    public static void getFriendGroups(final List<String> friendgroups, final TIMValueCallBack<List<TIMFriendGroup>> callBack) {
        TIMFriendshipManager.getInstance().getFriendGroups(friendgroups, callBack);
    }

    //获取好友列表
    public static List<TIMUserProfile> getFriends() {
        // Reads the proxy's friend list synchronously; isFriend scans this same list.
        return TIMFriendshipProxy.getInstance().getFriends();
    }

    //按组返回好友列表
    public static List<TIMFriendGroup> getFriendsByGroups() {
        // Passes null to getFriendsByGroups. Any exception is swallowed and null is returned, so
        // callers must handle a null result as well as an empty list.
        List<TIMFriendGroup> friendGroups = null;
        try {
            friendGroups = TIMFriendshipProxy.getInstance().getFriendsByGroups(null);
        } catch (Exception e) {
        }
        return friendGroups;
    }

    // 获取最新一条未决数据
    public static void getFriendshipLastMessage(TIMValueCallBack<TIMGetFriendFutureListSucc> callback) {
        // Requests a single item (reqNum 1) paging down, with no sequence cursors set. tag
        // evaluates to 0|1|8|2 = 11 and pendencyFlags to 4|11 = 15, the same masks
        // getFriendshipMessage uses.
        final TIMFriendFutureMeta meta = new TIMFriendFutureMeta();
        meta.setReqNum(1);
        meta.setDirectionType(TIMPageDirectionType.TIM_PAGE_DIRECTION_DOWN_TYPE);
        final long tag = 0L | 1L | 8L | 2L;
        final long pendencyFlags = 4L | (0L | 8L | 1L | 2L);
        TIMFriendshipManager.getInstance().getFutureFriends(
            tag,
            pendencyFlags,
            null,
            meta,
            callback
        );
    }

    // 获取未决好友数据
    public static void getFriendshipMessage(int reqNum, TIMValueCallBack<TIMGetFriendFutureListSucc> callback) {
        // Uses the same masks as getFriendshipLastMessage (tag 11, pendencyFlags 15), but with the
        // caller's reqNum and the three static cursors attached.
        final TIMFriendFutureMeta meta = new TIMFriendFutureMeta();
        meta.setReqNum(reqNum);
        meta.setPendencySeq(pendSeq);
        meta.setDecideSeq(decideSeq);
        meta.setRecommendSeq(recommendSeq);
        meta.setDirectionType(TIMPageDirectionType.TIM_PAGE_DIRECTION_DOWN_TYPE);
        final long tag = 0L | 1L | 8L | 2L;
        final long pendencyFlags = 4L | (0L | 8L | 1L | 2L);
        TIMFriendshipManager.getInstance().getFutureFriends(
            tag,
            pendencyFlags,
            null,
            meta,
            callback
        );
    }

    // 获取未决好友列表
    public static void getFutureFriends(int reqNum, TIMValueCallBack<TIMGetFriendFutureListSucc> callback) {
        final TIMFriendFutureMeta meta = new TIMFriendFutureMeta();
        // Sets timestamp 1 instead of sequence cursors. tag is still 11, but pendencyFlags is
        // 8|1|2 = 11, leaving out the 4 that the two methods above include.
        meta.setTimestamp(1);
        meta.setReqNum(reqNum);
        final long tag = 0L | 1L | 8L | 2L;
        final long pendencyFlags = 0L | 8L | 1L | 2L;
        TIMFriendshipManager.getInstance().getFutureFriends(
            tag,
            pendencyFlags,
            null,
            meta,
            callback
        );
    }

    // 获取一个群组的资料
    public static void getGroupDetailInfo(String groupId, TIMValueCallBack<List<TIMGroupDetailInfo>> callBack) {
        // Queries one group as a one-element list, so the callback receives a list.
        TIMGroupManager.getInstance().getGroupDetailInfo(Collections.singletonList(groupId), callBack);
    }

    // 获取已加入的群组列表
    public static void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> callback) {
        TIMGroupManager.getInstance().getGroupList(callback);
    }

    // 获取最新未决群消息
    public static void getGroupManageLastMessage(TIMValueCallBack<TIMGroupPendencyListGetSucc> callback) {
        // Builds the same request as getGroupPendencyList(callback) below: one entry per page and
        // timestamp 0.
        TIMGroupPendencyGetParam param = new TIMGroupPendencyGetParam();
        param.setNumPerPage(1);
        param.setTimestamp(0);
        TIMGroupManager.getInstance().getGroupPendencyList(param, callback);
    }

    public static void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> callback) {
        TIMGroupManager.getInstance().getGroupMembers(groupId, callback);
    }

    public static void getGroupPendency(int numPerPage, long timestamp, TIMValueCallBack<TIMGroupPendencyListGetSucc> callback) {
        // The general form, where the caller chooses both page size and timestamp; the other
        // group-pendency methods fix timestamp at 0, and some also fix the page size at 1.
        TIMGroupPendencyGetParam param = new TIMGroupPendencyGetParam();
        param.setNumPerPage(numPerPage);
        param.setTimestamp(timestamp);
        TIMGroupManager.getInstance().getGroupPendencyList(param, callback);
    }

    public static void getGroupPendencyList(int numPerPage, TIMValueCallBack<TIMGroupPendencyListGetSucc> callback) {
        TIMGroupPendencyGetParam param = new TIMGroupPendencyGetParam();
        param.setNumPerPage(numPerPage);
        param.setTimestamp(0);
        TIMGroupManager.getInstance().getGroupPendencyList(param, callback);
    }

    public static void getGroupPendencyList(TIMValueCallBack<TIMGroupPendencyListGetSucc> callback) {
        TIMGroupPendencyGetParam param = new TIMGroupPendencyGetParam();
        param.setNumPerPage(1);
        param.setTimestamp(0);
        TIMGroupManager.getInstance().getGroupPendencyList(param, callback);
    }

    // 获取一个群组的公共资料
    public static void getGroupPublicInfo(String groupId, TIMValueCallBack<List<TIMGroupDetailInfo>> callBack) {
        // Like getGroupDetailInfo, but calls getGroupPublicInfo; searchGroupByID makes the
        // identical call.
        TIMGroupManager.getInstance().getGroupPublicInfo(Collections.singletonList(groupId), callBack);
    }

    public static List<TIMGroupCacheInfo> getGroups() {
        // Synchronous read from TIMGroupAssistant with a null argument.
        return TIMGroupAssistant.getInstance().getGroups(null);
    }

    // 获取未决请求
    public static void getPendencyInType(int num, TIMValueCallBack<TIMGetFriendFutureListSucc> callback) {
        final TIMFriendFutureMeta meta = new TIMFriendFutureMeta();
        // Timestamp 1, as in getFutureFriends. tag is 2|1|8 = 11, while pendencyFlags is 1|0 = 1,
        // narrower than the 11 or 15 the other future-friend queries send.
        meta.setTimestamp(1);
        meta.setReqNum(num);
        long tag = 2L | (0L | 1L | 8L);
        long pendencyFlags = 1L | 0L;
        TIMFriendshipManager.getInstance().getFutureFriends(
            tag, pendencyFlags,
            null,
            meta,
            callback);
    }

    // 获取用户资料
    public static void getUserProfile(List<String> peers, final TIMValueCallBack<List<TIMUserProfile>> callback) {
        TIMFriendshipManager.getInstance().getUsersProfile(peers, callback);
    }

    //邀请加群(直接加入群)
    public static void inviteGroup(final String groupId, final List<String> members, final TIMValueCallBack<List<TIMGroupMemberResult>> callback) {
        // Makes the same SDK call as inviteGroupMember below; the two methods differ only in the
        // final modifiers on their parameters.
        TIMGroupManager.getInstance().inviteGroupMember(groupId, members, callback);
    }

    // 邀请成员入群
    public static void inviteGroupMember(String groupId, List<String> members, TIMValueCallBack<List<TIMGroupMemberResult>> callBack) {
        TIMGroupManager.getInstance().inviteGroupMember(groupId, members, callBack);
    }

    //判断是否是好友
    public static boolean isFriend(String id) {
        // A null or empty id returns false without touching the SDK. Otherwise the cached friend
        // list is scanned linearly by identifier, returning true on the first match and false if
        // the list is null, empty or has no match.
        if (!TextUtils.isEmpty(id)) {
            List<TIMUserProfile> profiles = getFriends();
            if (profiles != null && profiles.size() > 0) {
                for (int i = 0; i < profiles.size(); i++) {
                    if (id.equals(profiles.get(i).getIdentifier())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //登录
    public static void login(int appId, TIMUser user, String sig, TIMCallBack callBack) {
        TIMManager.getInstance().login(appId, user, sig, callBack);
    }

    //设置组添加权限
    public static void modifyGroupAddOpt(String groupId, TIMGroupAddOpt type, TIMCallBack callBack) {
        TIMGroupManager.getInstance().modifyGroupAddOpt(groupId, type, callBack);
    }

    //设置群简介
    public static void modifyGroupIntroduction(String groupId, String introduction, TIMCallBack callBack) {
        TIMGroupManager.getInstance().modifyGroupIntroduction(groupId, introduction, callBack);
    }

    //设置 群内改名(名片)
    public static void modifyGroupMemberInfoSetNameCard(String groupId, String userId, String groupCardName, TIMCallBack callBack) {
        TIMGroupManager.getInstance().modifyGroupMemberInfoSetNameCard(groupId, userId, groupCardName, callBack);
    }

    //设置群管理员、成员
    public static void modifyGroupMemberInfoSetRole(String groupId, String userId, CheckBox isadminchb, TIMCallBack callBack) {
        // The checkbox state chooses the role (checked gives Admin, unchecked gives Normal), so
        // isadminchb must not be null.
        TIMGroupManager.getInstance().modifyGroupMemberInfoSetRole(groupId,userId, isadminchb.isChecked() ? TIMGroupMemberRoleType.Admin : TIMGroupMemberRoleType.Normal,callBack);
    }

    //设置群成员禁言
    public static void modifyGroupMemberInfoSetSilence(String groupId, String userId, long time, TIMCallBack callBack) {
        TIMGroupManager.getInstance().modifyGroupMemberInfoSetSilence(groupId, userId, time, callBack);
    }

    //修改 群名
    public static void modifyGroupName(String groupId, String newName, TIMCallBack callBack) {
        TIMGroupManager.getInstance().modifyGroupName(groupId, newName, callBack);
    }

    //设置群公告
    public static void modifyGroupNotification(String groupId, String notification, TIMCallBack callBack) {
        TIMGroupManager.getInstance().modifyGroupNotification(groupId, notification, callBack);
    }

    //设置消息接受方式
    public static void modifyReceiveMessageOpt(String identifier, TIMGroupReceiveMessageOpt opt, TIMCallBack callBack) {
        TIMGroupManager.getInstance().modifyReceiveMessageOpt(identifier, opt, callBack);
    }

    //设置已决信息
    public static void pendencyReport(long timestamp, TIMCallBack callBack) {
        TIMFriendshipManager.getInstance().pendencyReport(timestamp, callBack);
    }

    //退出群
    public static void quitGroup(String groupId, TIMCallBack callBack) {
        TIMGroupManager.getInstance().quitGroup(groupId, callBack);
    }

    //设置群消息已读
    public static void readGroupManageMessage(long timestamp, TIMCallBack callBack) {
        // The refresh event fires as soon as the report is handed to the SDK, without waiting for
        // callBack, so it fires whatever the report's outcome.
        TIMGroupManager.getInstance().reportGroupPendency(timestamp, callBack);
        RefreshEvent.getInstance().onRefresh();
    }

    //设置已读通知
    public static void recommendReport(long timestamp, TIMCallBack callBack) {
        TIMFriendshipManager.getInstance().recommendReport(timestamp, callBack);
    }

    //拒绝好友请求
    public static void refuseFriendRequest(String userId, final TIMValueCallBack<TIMFriendResult> callBack) {
        // Same reply shape as acceptFriendRequest, but with type Reject.
        TIMFriendAddResponse cResponse = new TIMFriendAddResponse();
        cResponse.setIdentifier(userId);
        cResponse.setType(TIMFriendResponseType.Reject);
        TIMFriendshipManager.getInstance().addFriendResponse(cResponse, callBack);
    }

    //申请加群已读上报
    public static void reportGroupPendency(TIMCallBack callback) {
        // Uses the current wall-clock time in milliseconds as the report timestamp, whereas
        // readGroupManageMessage takes the timestamp from its caller.
        long ts = Calendar.getInstance().getTimeInMillis();
        TIMGroupManager.getInstance().reportGroupPendency(ts, callback);
    }

    //搜索好友
    public static void searchFriend(String name, TIMValueCallBack<TIMUserProfile> callback) {
        TIMFriendshipManager.getInstance().searchFriend(name, callback);
    }

    //搜索群组
    public static void searchGroup(String name, TIMValueCallBack<TIMGroupSearchSucc> callback) {
        // The flag mask evaluates to 4|1 = 5; the search asks for page 0 with 30 results and
        // passes null as the third argument.
        TIMGroupManager.getInstance().searchGroup(name, 4L | (0L | 1L),
            null, 0, 30, callback);
    }

    //设置连接状态监听
    public static void setConnectionListener(TIMConnListener connectionListener) {
        TIMManager.getInstance().setConnectionListener(connectionListener);
    }

    //设置加好友认证方式
    public static void setFriendAllowType(TIMFriendAllowType allowType, TIMCallBack callBack) {
        TIMFriendshipManager.getInstance().setAllowType(allowType, callBack);
    }

    //设置自己的昵称
    public static void setMyNick(String nickname, TIMCallBack callBack) {
        TIMFriendshipManager.getInstance().setNickName(nickname, callBack);
    }

    //设置好友备注
    public static void setRemarkName(String user, String remark, TIMCallBack callBack) {
        TIMFriendshipManager.getInstance().setFriendRemark(user, remark, callBack);
    }

    public void getMyProfile(TIMValueCallBack<TIMUserProfile> timValueCallBack) {
        TIMFriendshipManager.getInstance().getSelfProfile(timValueCallBack);

    }

    public void searchGroupByName(String groupName, TIMValueCallBack<TIMGroupSearchSucc> callback) {
        // Sends exactly the same query as the static searchGroup: mask 5, null, page 0, 30
        // results.
        TIMGroupManager.getInstance().searchGroup(
            groupName,
            4L | (0L | 1L),
            null,
            0,
            30,
            callback);
    }

    public void searchGroupByID(String groupID, TIMValueCallBack<List<TIMGroupDetailInfo>> callback) {
        // Identical to the static getGroupPublicInfo and returns through the same callback type.
        TIMGroupManager.getInstance().getGroupPublicInfo(Collections.singletonList(groupID), callback);
    }

    public boolean delConversation(TIMConversationType type, String identify) {
        // Same call and boolean result as deleteConversationAndLocalMsgs, available as an instance
        // method.
        return TIMManager.getInstance().deleteConversationAndLocalMsgs(type, identify);
    }

    public void getGroupManageMessage(int num, TIMValueCallBack<TIMGroupPendencyListGetSucc> callback) {
        // Builds the same request as getGroupPendencyList(int, callback), with num as the page
        // size and timestamp 0.
        TIMGroupPendencyGetParam param = new TIMGroupPendencyGetParam();
        param.setNumPerPage(num);
        param.setTimestamp(0);
        TIMGroupManager.getInstance().getGroupPendencyList(param, callback);
    }

    public static void setUserStatusListener(TIMUserStatusListener userStatusListener) {
        TIMManager.getInstance().setUserStatusListener(userStatusListener);
    }

    public static void tlsPwdLogin(String account, String pwd, final TLSPwdLoginListener listener) {
        // The password is handed to TLS as the bytes from String.getBytes(), which uses the
        // platform's default charset; pwd must not be null.
        TLSLoginHelper.getInstance().TLSPwdLogin(account, pwd.getBytes(), listener);
    }
}
