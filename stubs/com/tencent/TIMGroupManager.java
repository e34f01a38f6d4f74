/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Groups, their members and join requests, for the user logged in on a device. */
public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager(TIMManager.getInstance());
    private final TIMManager device;

    TIMGroupManager(TIMManager device) {
        this.device = device;
    }

    public static TIMGroupManager getInstance() {
        return instance;
    }

    public class CreateGroupParam {
        String groupType = "Private";
        String groupName = "";
        String notification = "";
        String introduction = "";
        TIMGroupAddOpt addOption = TIMGroupAddOpt.TIM_GROUP_ADD_AUTH;
        List<TIMGroupMemberInfo> members = new ArrayList<>();

        public void setGroupType(String groupType) {
            this.groupType = groupType;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setNotification(String notification) {
            this.notification = notification;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setAddOption(TIMGroupAddOpt addOption) {
            this.addOption = addOption;
        }

        public void setMembers(List<TIMGroupMemberInfo> members) {
            this.members = members;
        }
    }

    private String me() {
        return device.loginUser;
    }

    /** The group, when it exists and the user may act on it; otherwise cb gets the error. */
    private IMServer.Group checked(String groupId, boolean manage, Object cb) {
        int code = 0;
        String desc = null;
        IMServer.Group group = IMServer.group(groupId);
        if (me().isEmpty()) {
            code = IMServer.ERR_NOT_LOGGED_IN;
            desc = "not logged in";
        } else if (group == null) {
            code = IMServer.ERR_NO_SUCH_GROUP;
            desc = "no such group: " + groupId;
        } else if (manage && !group.canManage(me())) {
            code = IMServer.ERR_NO_PERMISSION;
            desc = "only the owner or an admin may do this";
        }
        if (code == 0) {
            return group;
        }
        if (cb instanceof TIMCallBack) {
            IMServer.fail((TIMCallBack) cb, code, desc);
        } else {
            IMServer.fail((TIMValueCallBack<?>) cb, code, desc);
        }
        return null;
    }

    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> cb) {
        if (me().isEmpty()) {
            IMServer.fail(cb, IMServer.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        IMServer.Group group;
        synchronized (IMServer.class) {
            group = IMServer.createGroup(me(), param.groupType, param.groupName, param.members);
            group.notification = param.notification;
            group.introduction = param.introduction;
            group.addOpt = param.addOption;
        }
        IMServer.ok(cb, group.id);
    }

    /** Joins at once where anyone may, asks the owner and admins where they decide, and fails where no one may. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        IMServer.Group group = checked(groupId, false, cb);
        if (group == null) {
            return;
        }
        synchronized (IMServer.class) {
            if (group.members.containsKey(me())) {
                IMServer.ok(cb);
                return;
            }
            if (group.addOpt == TIMGroupAddOpt.TIM_GROUP_ADD_FORBID) {
                IMServer.fail(cb, IMServer.ERR_FORBID_JOIN, "the group takes no one");
                return;
            }
            if (group.addOpt == TIMGroupAddOpt.TIM_GROUP_ADD_ANY) {
                IMServer.addMember(group, me(), TIMGroupMemberRoleType.Normal);
            } else {
                for (String manager : IMServer.managers(group)) {
                    IMServer.groupPendencies.add(new TIMGroupPendencyItem(groupId, me(), manager, reason,
                            IMServer.now(), TIMGroupPendencyGetType.APPLY_BY_SELF));
                    TIMGroupSystemElem elem = new TIMGroupSystemElem();
                    elem.subtype = TIMGroupSystemElemType.TIM_GROUP_SYSTEM_ADD_GROUP_REQUEST_TYPE;
                    elem.groupId = groupId;
                    elem.opUser = me();
                    IMServer.deliverSystem(manager, elem);
                }
            }
        }
        IMServer.ok(cb);
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        IMServer.Group group = checked(groupId, false, cb);
        if (group == null) {
            return;
        }
        synchronized (IMServer.class) {
            if (group.owner.equals(me())) {
                IMServer.fail(cb, IMServer.ERR_OWNER_QUIT, "the owner may only dismiss the group");
                return;
            }
            if (group.members.remove(me()) == null) {
                IMServer.fail(cb, IMServer.ERR_NOT_MEMBER, "not a member");
                return;
            }
            IMServer.groupChanged(group, "del", me());
        }
        IMServer.ok(cb);
    }

    public void deleteGroup(String groupId, TIMCallBack cb) {
        IMServer.Group group = checked(groupId, false, cb);
        if (group == null) {
            return;
        }
        synchronized (IMServer.class) {
            if (!group.owner.equals(me())) {
                IMServer.fail(cb, IMServer.ERR_NO_PERMISSION, "only the owner may dismiss the group");
                return;
            }
            IMServer.groups.remove(groupId);
            IMServer.groupChanged(group, "del", group.members.keySet().toArray(new String[0]));
            for (String member : group.members.keySet()) {
                TIMGroupSystemElem elem = new TIMGroupSystemElem();
                elem.subtype = TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE;
                elem.groupId = groupId;
                elem.opUser = me();
                IMServer.deliverSystem(member, elem);
            }
        }
        IMServer.ok(cb);
    }

    public void deleteGroupMember(String groupId, List<String> users, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        IMServer.Group group = checked(groupId, true, cb);
        if (group == null) {
            return;
        }
        List<TIMGroupMemberResult> results = new ArrayList<>();
        synchronized (IMServer.class) {
            for (String user : users) {
                boolean removable = !user.equals(group.owner) && group.members.containsKey(user);
                if (removable) {
                    group.members.remove(user);
                    IMServer.groupChanged(group, "del", user);
                    TIMGroupSystemElem elem = new TIMGroupSystemElem();
                    elem.subtype = TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE;
                    elem.groupId = groupId;
                    elem.opUser = me();
                    IMServer.deliverSystem(user, elem);
                }
                results.add(new TIMGroupMemberResult(user, removable ? 1 : 0));
            }
        }
        IMServer.ok(cb, results);
    }

    public void inviteGroupMember(String groupId, List<String> users, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        IMServer.Group group = checked(groupId, false, cb);
        if (group == null) {
            return;
        }
        List<TIMGroupMemberResult> results = new ArrayList<>();
        synchronized (IMServer.class) {
            if (!group.members.containsKey(me())) {
                IMServer.fail(cb, IMServer.ERR_NOT_MEMBER, "not a member");
                return;
            }
            for (String user : users) {
                long result = group.members.containsKey(user) ? 2 : IMServer.exists(user) ? 1 : 0;
                if (result == 1) {
                    IMServer.addMember(group, user, TIMGroupMemberRoleType.Normal);
                }
                results.add(new TIMGroupMemberResult(user, result));
            }
        }
        IMServer.ok(cb, results);
    }

    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> cb) {
        List<TIMGroupBaseInfo> list = new ArrayList<>();
        synchronized (IMServer.class) {
            for (IMServer.Group group : IMServer.groups.values()) {
                if (group.members.containsKey(me())) {
                    list.add(new TIMGroupBaseInfo(group, me()));
                }
            }
        }
        IMServer.ok(cb, list);
    }

    public void getGroupDetailInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        List<TIMGroupDetailInfo> list = new ArrayList<>();
        synchronized (IMServer.class) {
            for (String id : groupIds) {
                IMServer.Group group = IMServer.group(id);
                if (group != null) {
                    list.add(new TIMGroupDetailInfo(group));
                }
            }
        }
        if (list.isEmpty() && !groupIds.isEmpty()) {
            IMServer.fail(cb, IMServer.ERR_NO_SUCH_GROUP, "no such group");
        } else {
            IMServer.ok(cb, list);
        }
    }

    public void getGroupPublicInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        // This gives exactly the same result as getGroupDetailInfo, whether or not the caller is a
        // member. In the Tencent IM SDK, this call returns only the public fields of a group.
        getGroupDetailInfo(groupIds, cb);
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        IMServer.Group group = checked(groupId, false, cb);
        if (group == null) {
            return;
        }
        List<TIMGroupMemberInfo> list = new ArrayList<>();
        synchronized (IMServer.class) {
            for (TIMGroupMemberInfo member : group.members.values()) {
                list.add(member.copy());
            }
        }
        IMServer.ok(cb, list);
    }

    private void modify(String groupId, TIMCallBack cb, String field, Object value) {
        IMServer.Group group = checked(groupId, true, cb);
        if (group == null) {
            return;
        }
        synchronized (IMServer.class) {
            if ("name".equals(field)) {
                group.name = (String) value;
            } else if ("notification".equals(field)) {
                group.notification = (String) value;
            } else if ("introduction".equals(field)) {
                group.introduction = (String) value;
            } else {
                group.addOpt = (TIMGroupAddOpt) value;
            }
            group.lastInfoTime = IMServer.now();
            IMServer.groupChanged(group, "update", group.members.keySet().toArray(new String[0]));
        }
        IMServer.ok(cb);
    }

    public void modifyGroupName(String groupId, String name, TIMCallBack cb) {
        modify(groupId, cb, "name", name);
    }

    public void modifyGroupNotification(String groupId, String notification, TIMCallBack cb) {
        modify(groupId, cb, "notification", notification);
    }

    public void modifyGroupIntroduction(String groupId, String introduction, TIMCallBack cb) {
        modify(groupId, cb, "introduction", introduction);
    }

    public void modifyGroupAddOpt(String groupId, TIMGroupAddOpt opt, TIMCallBack cb) {
        modify(groupId, cb, "addOpt", opt);
    }

    /** Only the owner gives or takes the admin role; the owner keeps the owner role. */
    public void modifyGroupMemberInfoSetRole(String groupId, String user, TIMGroupMemberRoleType role, TIMCallBack cb) {
        IMServer.Group group = checked(groupId, false, cb);
        if (group == null) {
            return;
        }
        synchronized (IMServer.class) {
            TIMGroupMemberInfo member = group.members.get(user);
            if (!group.owner.equals(me()) || member == null || user.equals(group.owner)) {
                IMServer.fail(cb, IMServer.ERR_NO_PERMISSION, "only the owner sets roles of members");
                return;
            }
            member.role = role;
        }
        IMServer.ok(cb);
    }

    public void modifyGroupMemberInfoSetNameCard(String groupId, String user, String nameCard, TIMCallBack cb) {
        TIMGroupMemberInfo member = member(groupId, user, !user.equals(me()), cb);
        if (member != null) {
            synchronized (IMServer.class) {
                member.nameCard = nameCard;
            }
            IMServer.ok(cb);
        }
    }

    public void modifyGroupMemberInfoSetSilence(String groupId, String user, long seconds, TIMCallBack cb) {
        TIMGroupMemberInfo member = member(groupId, user, true, cb);
        if (member != null) {
            synchronized (IMServer.class) {
                member.silenceSeconds = seconds;
            }
            IMServer.ok(cb);
        }
    }

    /** The member to change, after the group check; null (the callback told) when there is none. */
    private TIMGroupMemberInfo member(String groupId, String user, boolean needAdmin, TIMCallBack cb) {
        IMServer.Group group = checked(groupId, needAdmin, cb);
        if (group == null) {
            return null;
        }
        synchronized (IMServer.class) {
            TIMGroupMemberInfo member = group.members.get(user);
            if (member == null) {
                IMServer.fail(cb, IMServer.ERR_NOT_MEMBER, "not a member");
            }
            return member;
        }
    }

    public void modifyReceiveMessageOpt(String groupId, TIMGroupReceiveMessageOpt opt, TIMCallBack cb) {
        IMServer.Group group = checked(groupId, false, cb);
        if (group == null) {
            return;
        }
        synchronized (IMServer.class) {
            group.receiveOpts.put(me(), opt);
        }
        IMServer.ok(cb);
    }

    /** Join requests the user sent or may decide, newest first, from param.timestamp back when it is set. */
    public void getGroupPendencyList(TIMGroupPendencyGetParam param, TIMValueCallBack<TIMGroupPendencyListGetSucc> cb) {
        if (me().isEmpty()) {
            IMServer.fail(cb, IMServer.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<TIMGroupPendencyItem> items = new ArrayList<>();
        long unread = 0;
        synchronized (IMServer.class) {
            Long reported = IMServer.groupPendencyReported.get(me());
            Iterator<TIMGroupPendencyItem> it = IMServer.newestFirst(IMServer.groupPendencies);
            while (it.hasNext()) {
                TIMGroupPendencyItem item = it.next();
                if (!item.fromUser.equals(me()) && !item.toUser.equals(me())) {
                    continue;
                }
                if (item.toUser.equals(me()) && item.handledStatus == TIMGroupPendencyHandledStatus.NOT_HANDLED
                        && (reported == null || item.addTime > reported)) {
                    unread++;
                }
                if (param.timestamp <= 0 || item.addTime < param.timestamp) {
                    items.add(item);
                }
            }
            items = IMServer.page(items, param.numPerPage);
            long next = items.isEmpty() ? 0 : items.get(items.size() - 1).addTime;
            IMServer.ok(cb, new TIMGroupPendencyListGetSucc(items,
                    new TIMGroupPendencyMeta(next, reported == null ? 0 : reported, unread)));
        }
    }

    public void reportGroupPendency(long timestamp, TIMCallBack cb) {
        synchronized (IMServer.class) {
            IMServer.groupPendencyReported.put(me(), timestamp);
        }
        IMServer.ok(cb);
    }

    /** Groups whose name holds the text (private groups are not found). */
    public void searchGroup(String text, long flags, List<String> custom, int pageIndex, int pageSize,
            TIMValueCallBack<TIMGroupSearchSucc> cb) {
        List<TIMGroupDetailInfo> list = new ArrayList<>();
        synchronized (IMServer.class) {
            for (IMServer.Group group : IMServer.groups.values()) {
                if (!"Private".equals(group.type) && group.name.contains(text)) {
                    list.add(new TIMGroupDetailInfo(group));
                }
            }
        }
        // flags and custom are ignored, so every match carries all detail fields. In the Tencent
        // IM SDK, flags choose which fields are returned.
        int from = Math.min(list.size(), pageIndex * pageSize);
        IMServer.ok(cb, new TIMGroupSearchSucc(new ArrayList<>(list.subList(from, Math.min(list.size(), from + pageSize)))));
    }
}
