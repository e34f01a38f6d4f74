/*
 * Robolectric tests of the group screens after FriendScreensTest.signIn. They cover creating a
 * public group, inviting two friends, leaving the notice empty, making one member admin and
 * removing the other. They also cover sending a join request from the apply screen and accepting a
 * join request in the check-message list. The file holds view-search helpers that the other screen
 * tests use too: withText finds a TextView by exact text depth-first, shows tests for one, rowOf
 * returns the first adapter row whose freshly built view shows the text, and waitForRow waits for
 * such a row before returning it.
 */
package com.garnetia.imsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.hrd.yzj.Wait;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.ui.view.activity.ChatActivity;
import com.garnetia.imsdk.ui.view.activity.CheckMessageListActivity;
import com.garnetia.imsdk.ui.view.activity.GroupApplyActivity;
import com.garnetia.imsdk.ui.view.activity.GroupCreateSelectActivity;
import com.garnetia.imsdk.ui.view.activity.GroupListActivity;
import com.garnetia.imsdk.ui.view.activity.GroupMemberListActivity;
import com.tencent.Peer;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The doctor makes a public group through its screens with two friends, makes one admin and removes the other;
 * asks to join another from the apply screen. */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {

    /** Taps the view that shows the text, or the nearest one above it that listens for taps. */
    static void tapText(View view, String text) {
        View shown = withText(view, text);
        // If no view shows the text, withText returns null and this loop fails with
        // NullPointerException.
        while (!shown.hasOnClickListeners()) {
            shown = (View) shown.getParent();
        }
        shown.performClick();
    }

    /**
     * Depth-first, pre-order search: a view is checked before its children, and the first match in
     * child order wins. The text must be equal, not merely contained.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static boolean shows(View view, String text) {
        return withText(view, text) != null;
    }

    /**
     * Each row view is built fresh by the adapter with no view to reuse, so rows outside the
     * visible area are checked too. For rows A, B, B and the text B it returns 1. No match throws
     * an AssertionError that names the text.
     */
    static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * The condition repeats rowOf's scan but returns false instead of throwing, so it can be
     * polled. Once it holds, rowOf finds the same first row.
     */
    static int waitForRow(final ListView list, final String text) throws Exception {
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (shows(list.getAdapter().getView(i, null, list), text)) {
                        return true;
                    }
                }
                return false;
            }
        });
        return rowOf(list, text);
    }

    @Test
    public void createThenManageMembers() throws Exception {
        FriendScreensTest.signIn();
        // Two peers get display names and befriend the signed-in account, so the choose screen
        // lists them by those names.
        for (String[] friend : new String[][] {{"hrf_20031", "钱医生"}, {"hrf_20032", "周医生"}}) {
            Peer peer = new Peer(friend[0]);
            peer.setProfile(friend[1], "2");
            peer.befriend("hrf_10001");
        }
        Activity select = Robolectric.buildActivity(GroupCreateSelectActivity.class).setup().get();
        // Choosing the public type leads to the naming screen.
        select.findViewById(R.id.rl_group_select_public).performClick();
        Activity name = FriendScreensTest.next(select);
        name.findViewById(R.id.tv_right).performClick(); // no name yet: stays
        // Without a name, the right action starts nothing.
        assertEquals(null, shadowOf(name).peekNextStartedActivity());
        ((TextView) name.findViewById(R.id.group_create_name_input)).setText("会诊组");
        name.findViewById(R.id.tv_right).performClick();
        final Activity success = FriendScreensTest.next(name);
        success.findViewById(R.id.rl_group_succ_invate).performClick();
        // The invite intent is peeked rather than taken. next can still build the choose screen
        // from it, and it is used later to send the chooser's result back.
        Intent invite = shadowOf(success).peekNextStartedActivity();
        Activity choose = FriendScreensTest.next(success);
        ExpandableListView friends = (ExpandableListView) choose.findViewById(R.id.groupList);
        // Every group is expanded so that all friends have flat rows for rowOf.
        for (int g = 0; g < friends.getExpandableListAdapter().getGroupCount(); g++) {
            friends.expandGroup(g);
        }
        for (String friend : new String[] {"钱医生", "周医生"}) {
            // rowOf works on the expandable list as a ListView, so row is a flat position that
            // counts group headers and children alike.
            int row = rowOf(friends, friend);
            friends.performItemClick(friends.getAdapter().getView(row, null, friends), row, row);
        }
        choose.findViewById(R.id.tv_right).performClick();
        shadowOf(success).receiveResult(invite, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        success.findViewById(R.id.rl_group_success_notice).performClick(); // the notice left empty
        // Answers the notice screen as if it returned OK with an empty groupNotice.
        shadowOf(success).receiveResult(shadowOf(success).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("groupNotice", ""));
        // Idling the main looper runs the work the result posted before the create tap.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(1000); // a second tap within the double-tap interval is ignored
        // The right action creates the group, and the screen finishes when that is done.
        success.findViewById(R.id.tv_right).performClick();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return success.isFinishing();
            }
        });
        Activity list = Robolectric.buildActivity(GroupListActivity.class, new Intent().putExtra("type", "Public"))
                .setup().get();
        final ListView groups = (ListView) list.findViewById(R.id.lv_group_list);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return groups.getAdapter().getCount() > 1;
            }
        });
        int row = rowOf(groups, "会诊组");
        // The row view's own click listener opens the chat; the list's item click is not used.
        groups.getAdapter().getView(row, null, groups).performClick();
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent's identify extra is the new group's id. It is used both to query the
        // group and to open its member list.
        String groupId = chat.getStringExtra("identify");
        final List<TIMGroupDetailInfo> created = new ArrayList<>();
        // Fetches the group's details from the manager. Errors are ignored, so a failure shows
        // only as the wait below never being met.
        TIMGroupManager.getInstance().getGroupDetailInfo(Collections.singletonList(groupId),
                new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
                    public void onError(int code, String desc) {
                    }

                    public void onSuccess(List<TIMGroupDetailInfo> infos) {
                        created.addAll(infos);
                    }
                });
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return !created.isEmpty();
            }
        });
        // the group keeps no notice, not the "空" that the screen shows for none
        assertEquals("", created.get(0).getGroupNotification());

        Intent members = new Intent().putExtra("groupId", groupId).putExtra("groupType", "Public");
        final Activity memberList = Robolectric.buildActivity(GroupMemberListActivity.class, members).setup().get();
        final ListView memberRows = (ListView) memberList.findViewById(R.id.group_member_list);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                // Three members: the creator and the two invited friends.
                return memberRows.getAdapter().getCount() == 3;
            }
        });
        // Opens the first friend's member screen from its row.
        shadowOf(memberRows).performItemClick(rowOf(memberRows, "钱医生"));
        final Activity admin = FriendScreensTest.next(memberList);
        // Ticking the manager box makes this member an admin, and the toast confirms it.
        admin.findViewById(R.id.cb_mem_profile_manager).performClick();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return "已设为管理员".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        });
        shadowOf(memberRows).performItemClick(rowOf(memberRows, "周医生"));
        Activity removed = FriendScreensTest.next(memberList);
        // The red button on the second friend's screen removes them and finishes that screen.
        removed.findViewById(R.id.btn_group_info_red).performClick();
        // A new member list is built and must show two members once the removal has reached the
        // group.
        final Activity again = Robolectric.buildActivity(GroupMemberListActivity.class, members).setup().get();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) again.findViewById(R.id.group_member_list)).getAdapter().getCount() == 2;
            }
        });
        assertTrue(removed.isFinishing());
    }

    @Test
    public void aJoinRequestIsSentFromTheApplyScreen() throws Exception {
        FriendScreensTest.signIn();
        // Another account creates a public group, and its id and name are passed to the apply
        // screen.
        String groupId = new Peer("hrf_20033").createGroupOf("Public", "护理组");
        Intent intent = new Intent().putExtra("groupId", groupId).putExtra("groupName", "护理组");
        Activity apply = Robolectric.buildActivity(GroupApplyActivity.class, intent).setup().get();
        ((TextView) apply.findViewById(R.id.et_group_apply_reason)).setText("心内科赵医生申请加入");
        apply.findViewById(R.id.btn_group_apply_send).performClick();
        // Sending shows the confirming toast, and the apply screen then finishes.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return "申请已发送".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(apply.isFinishing());
    }

    @Test
    public void theOwnerAcceptsAJoinRequestInTheCheckMessages() throws Exception {
        FriendScreensTest.signIn();
        // The signed-in user creates the group through the manager with a null callback. This
        // makes it the owner of the group the peer then applies to by name.
        TIMGroupManager.CreateGroupParam param = TIMGroupManager.getInstance().new CreateGroupParam();
        param.setGroupType("Public");
        param.setGroupName("随访讨论");
        TIMGroupManager.getInstance().createGroup(param, null);
        new Peer("hrf_20034").applyToGroup("随访讨论", "我是护士");
        Activity check = Robolectric.buildActivity(CheckMessageListActivity.class,
                new Intent().putExtra("isFirstShowGroupInfo", true)).setup().get();
        final ListView list = (ListView) check.findViewById(R.id.slv_check_msg);
        final int row = waitForRow(list, "附言：我是护士");
        // Taps accept in a freshly built view of the request row.
        list.getAdapter().getView(row, null, list).findViewById(R.id.tv_check_accept).performClick();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                // The row view is rebuilt on each poll, so the check reads whatever state the
                // adapter holds by then, and the already-added label must be visible.
                return list.getAdapter().getView(row, null, list).findViewById(R.id.tv_check_already_add)
                        .getVisibility() == View.VISIBLE;
            }
        });
    }
}
