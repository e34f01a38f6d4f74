/*
 * Drives the group presenters for creating, applying, showing info, listing members and listing
 * groups against the IM SDK classes. Fresh accounts are registered through TLSHelper, and the
 * signed-in user is switched with TIMManager.login between steps. SDK answers arrive through
 * callbacks that run when the Robolectric main looper is idled, so each action is followed by
 * ShadowLooper.idleMainLooper before its effect is read. The anonymous views append to the shared
 * events list, and each test ends by comparing that list with the callback sequence it expects.
 */
package com.garnetia.imsdk.presentation.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.garnetia.imsdk.model.group.GroupListInfo;
import com.garnetia.imsdk.model.group.GroupSort;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMGroupPendencyGetParam;
import com.tencent.TIMGroupPendencyListGetSucc;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSHelper;
import tencent.tls.platform.TLSStrAccRegListener;
import tencent.tls.platform.TLSUserInfo;

/** Group creation and join requests through the module's presenters, against the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupPresentersTest {
    /**
     * JUnit builds a new instance for each test method, so every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Records a successful create as "created" and a failure with its error code.
     */
    private final GroupCreateSuccessView createView = new GroupCreateSuccessView() {
        public void createGroupError(int code) {
            events.add("create error " + code);
        }

        public void createGroupSuccess() {
            events.add("created");
        }
    };
    /**
     * Records whether a join request was accepted by the presenter or refused.
     */
    private final GroupApplyView applyView = new GroupApplyView() {
        public void groupApplySuccess() {
            events.add("applied");
        }

        public void groupApplyError() {
            events.add("apply error");
        }
    };

    /**
     * Only dismiss, rename and info callbacks are recorded; the other callbacks are ignored. Both
     * rename-success methods append the same text, and the expected list holds "renamed" once, so
     * only one of them may fire for a single rename.
     */
    private final GroupInfoView infoView = new GroupInfoView() {
        public void dismissGroupError() {
            events.add("dismiss error");
        }

        public void dismissGroupSuccess() {
            events.add("dismissed");
        }

        public void groupApplyError() {
        }

        public void groupApplySuccess() {
        }

        public void modifyError() {
        }

        public void modifyGroupNameError() {
            events.add("rename error");
        }

        public void modifyGroupNameSuccess() {
            events.add("renamed");
        }

        public void modifySuccess() {
        }

        public void quitGroupError() {
        }

        public void quitGroupSuccess() {
        }

        // Takes the name of the first detail record, so it needs a non-empty list.
        public void showGroupInfo(List<TIMGroupDetailInfo> infos) {
            events.add("shown " + infos.get(0).getGroupName());
        }

        public void showGroupInfoError() {
            events.add("info error");
        }

        public void modifyGroupNameSucc() {
            events.add("renamed");
        }
    };

    /**
     * Appending System.nanoTime() gives a new id on every call, even for the same name across
     * tests. The listener throws when registration fails or times out, which fails the test as
     * soon as the looper delivers that callback.
     */
    static String register(String name) {
        final String id = name + System.nanoTime();
        TLSHelper.getInstance().TLSStrAccReg(id, "pw", new TLSStrAccRegListener() {
            public void OnStrAccRegSuccess(TLSUserInfo userInfo) {
            }

            public void OnStrAccRegFail(TLSErrInfo errInfo) {
                throw new AssertionError(errInfo.Msg);
            }

            public void OnStrAccRegTimeout(TLSErrInfo errInfo) {
                throw new AssertionError(errInfo.Msg);
            }
        });
        // Runs the registration callback before the id is handed back to the caller.
        ShadowLooper.idleMainLooper();
        return id;
    }

    static void login(String id) {
        TIMUser user = new TIMUser();
        user.setIdentifier(id);
        // Logs in with an empty signature and no callback; the idle that follows lets the login
        // take effect before the next SDK call.
        TIMManager.getInstance().login(0, user, "", null);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Idles the looper so any pending callback can fill box[0], then returns it cast to the
     * caller's type. If no callback wrote the box, the result is null.
     */
    static <T> T value(final Object[] box) {
        ShadowLooper.idleMainLooper();
        @SuppressWarnings("unchecked")
        T t = (T) box[0];
        return t;
    }

    /**
     * Returns the signed-in user's groups. On onError the box is left empty, so null is returned.
     */
    static List<TIMGroupBaseInfo> groups() {
        final Object[] box = new Object[1];
        TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            public void onError(int code, String desc) {
            }

            public void onSuccess(List<TIMGroupBaseInfo> list) {
                box[0] = list;
            }
        });
        return value(box);
    }

    @Test
    public void ownerApprovesAJoinRequestForAGroupThatNeedsReview() {
        // Two fresh accounts, so the owner starts with no groups and the nurse with no requests.
        String owner = register("doctor");
        String nurse = register("nurse");
        login(owner);
        // The last argument is the join option; with this one, a request waits for the owner
        // instead of adding the member at once.
        new GroupCreateSuccessPresenter(createView).createGroup("Ward 3", "Public", Collections.<String>emptyList(),
                "notice", "intro", "需群主审核");
        ShadowLooper.idleMainLooper();
        // The owner's account is fresh, so the only group it has is the one just created.
        String groupId = groups().get(0).getGroupId();

        login(nurse);
        new GroupApplyPresenter(applyView).applyAddGroup(groupId, "let me in");
        ShadowLooper.idleMainLooper();
        // After applying, the nurse is still not a member: the request is pending.
        assertEquals(Collections.emptyList(), groups());

        // Pending requests are read as the owner, the user who can accept them.
        login(owner);
        final Object[] box = new Object[1];
        TIMGroupPendencyGetParam param = new TIMGroupPendencyGetParam();
        TIMGroupManager.getInstance().getGroupPendencyList(param, new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {
            public void onError(int code, String desc) {
            }

            public void onSuccess(TIMGroupPendencyListGetSucc succ) {
                box[0] = succ;
            }
        });
        TIMGroupPendencyListGetSucc succ = value(box);
        // One unread pending request, sent by the nurse and carrying the message the nurse gave.
        assertEquals(1, succ.getPendencyMeta().getUnReadCount());
        assertEquals(nurse, succ.getPendencies().get(0).getFromUser());
        assertEquals("let me in", succ.getPendencies().get(0).getRequestMsg());
        // Accepts with an empty message and no callback; the next idle applies it.
        succ.getPendencies().get(0).accept("", (TIMCallBack) null);
        ShadowLooper.idleMainLooper();

        login(nurse);
        assertEquals(groupId, groups().get(0).getGroupId());
        // The apply presenter reports success for sending the request, even though membership only
        // came with the owner's approval.
        assertEquals(java.util.Arrays.asList("created", "applied"), events);
    }

    @Test
    public void aGroupThatTakesNoOneRefusesTheRequest() {
        String owner = register("doctor");
        login(owner);
        // The last argument here is the join option under which no one can join, so the apply
        // below is refused.
        new GroupCreateSuccessPresenter(createView).createGroup("Closed", "Public", Collections.<String>emptyList(),
                "", "", "禁止加入");
        ShadowLooper.idleMainLooper();
        String groupId = groups().get(0).getGroupId();
        login(register("nurse"));
        new GroupApplyPresenter(applyView).applyAddGroup(groupId, "please");
        ShadowLooper.idleMainLooper();
        // The refused applicant ends up in no group, and the view got the apply error.
        assertTrue(groups().isEmpty());
        assertEquals(java.util.Arrays.asList("created", "apply error"), events);
    }

    @Test
    public void onlyTheOwnerDismissesAndARenameShowsInTheInfo() {
        String owner = register("chief");
        String member = register("resident");
        login(owner);
        new GroupCreateSuccessPresenter(createView).createGroup("Ward 5", "Private", Collections.singletonList(member),
                "notice", "intro", "允许任何人");
        ShadowLooper.idleMainLooper();
        String groupId = groups().get(0).getGroupId();
        // One presenter is used under both logins, so each call acts as whoever is signed in at
        // the time of the call.
        GroupInfoPresenter info = new GroupInfoPresenter(infoView);

        login(member);
        // A member who is not the owner tries to dismiss the group; the expected list shows this
        // gives a dismiss error.
        info.dismissGroup(groupId);
        ShadowLooper.idleMainLooper();

        login(owner);
        // Rename and info request are both queued before a single idle, and the expected order
        // shows the info already carries the new name.
        info.modifyGroupName(groupId, "Ward 5 East");
        info.isGroupShowInfo(groupId);
        ShadowLooper.idleMainLooper();
        info.dismissGroup(groupId);
        ShadowLooper.idleMainLooper();
        assertEquals("[created, dismiss error, renamed, shown Ward 5 East, dismissed]", events.toString());
        // After the owner dismisses it, the group is gone from the owner's list too.
        assertEquals(Collections.emptyList(), groups());
    }

    @Test
    public void groupsAndMembersAreRankedByRole() {
        String owner = register("chief");
        String resident = register("resident");
        String nurse = register("nurse");
        login(owner);
        new GroupCreateSuccessPresenter(createView).createGroup("Ward 6", "Private", java.util.Arrays.asList(resident, nurse),
                "", "", "允许任何人");
        ShadowLooper.idleMainLooper();
        String groupId = groups().get(0).getGroupId();
        // The nurse is made Admin with no callback before the member list is fetched.
        TIMGroupManager.getInstance().modifyGroupMemberInfoSetRole(groupId, nurse, TIMGroupMemberRoleType.Admin, null);
        final GroupMemberListPresenter members = new GroupMemberListPresenter(memberView);
        members.getGroupMember(groupId);
        ShadowLooper.idleMainLooper();
        // The members were invited as resident then nurse, but come back as owner, admin, member:
        // the presenter orders them by role.
        assertEquals(java.util.Arrays.asList(owner, nurse, resident), members.getAllMemberId());

        // Now signed in as the nurse, who is Admin of Ward 6 and becomes Owner of the new group.
        login(nurse);
        new GroupCreateSuccessPresenter(createView).createGroup("Night shift", "Private", Collections.<String>emptyList(),
                "", "", "允许任何人");
        ShadowLooper.idleMainLooper();
        GroupListPresenter list = new GroupListPresenter(listView);
        list.getGroupData();
        ShadowLooper.idleMainLooper();
        List<String> ranked = new ArrayList<>();
        // rankGroupData groups the list by role, one GroupSort per role, with Owner before Admin.
        // Each entry's first group is read as TIMGroupBaseInfo to get its name.
        for (GroupSort sort : list.rankGroupData()) {
            ranked.add(sort.getType() + " " + ((TIMGroupBaseInfo) sort.getGroupList().get(0)).getGroupName());
        }
        assertEquals("[Owner Night shift, Admin Ward 6]", ranked.toString());
    }

    /**
     * Declared after the tests, but field initializers all run when the instance is built, before
     * any test method, so the tests can use it.
     */
    private final GroupMemberListView memberView = new GroupMemberListView() {
        public void cancelDataLoadingDialog() {
        }

        public void getAllUserProfileSuccess(List<TIMUserProfile> profiles) {
        }

        public void getCacheDataSuccess() {
        }

        public void getGroupMemberError() {
            events.add("members error");
        }

        public void getGroupMemberSuccess(List<TIMGroupMemberInfo> infos) {
        }

        public void invitesMemberError() {
        }

        public void invitesMemberSuccess() {
        }

        public void showDataLoadingDialog() {
        }
    };

    /**
     * Every callback is empty; the test reads the result through list.rankGroupData() instead.
     */
    private final GroupListView listView = new GroupListView() {
        public void showDataLoadingDialog() {
        }

        public void cancelDataLoadingDialog() {
        }

        public void groupData(List<GroupListInfo> groups) {
        }

        public void reloadDataSuccess() {
        }
    };
}
