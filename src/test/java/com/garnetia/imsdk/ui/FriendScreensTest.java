/*
 * Robolectric tests that drive the friend screens after a shared sign-in. They cover searching a
 * name and sending a friend request with a message, making a friend group and moving a friend into
 * it, and refusing a request from the check-message list. signIn points every cached environment
 * config at Backend.imServices() and starts the SDK, so each test calls it first. next builds the
 * screen that the previous one started, and results are handed back by hand with receiveResult
 * because each activity is built on its own controller. Effects that arrive later are checked by
 * giving polling conditions to Wait.until.
 */
package com.garnetia.imsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.backend.Backend;
import com.drarodor.hrd.yzj.Wait;
import com.drarodor.hrd.yzj.upload.jsbridge.ChatHelper;
import com.garnetia.imsdk.MBIMListener;
import com.garnetia.imsdk.MBIMSdk;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.config.EnumDefineConfig;
import com.garnetia.imsdk.config.EnvConfigCache;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.model.outrefer.EnvConfigDto;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.ui.view.activity.AddFriendActivity;
import com.garnetia.imsdk.ui.view.activity.CheckMessageActivity;
import com.garnetia.imsdk.ui.view.activity.CheckMessageListActivity;
import com.garnetia.imsdk.ui.view.activity.FriendApplyActivity;
import com.garnetia.imsdk.ui.view.activity.FriendGroupManageActivity;
import com.garnetia.imsdk.ui.view.activity.FriendProfileActivity;
import com.tencent.IMServer;
import com.tencent.Peer;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The doctor finds a patient in the directory, opens the profile and asks to be friends with a word; makes a
 * friend group and moves a friend into it. */
@RunWith(RobolectricTestRunner.class)
public class FriendScreensTest {
    /**
     * Builds the activity named by the latest intent that from started, passing that intent so its
     * extras reach onCreate, and runs it through setup (create, start, resume).
     * getNextStartedActivity removes the intent from the queue, so a second call for the same
     * start gets a later intent or null. With nothing started, intent is null and this throws
     * NullPointerException.
     */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded fails the test as an assertion instead of a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    /** Taps the friend's row in each friend group of the list that holds it. */
    static void tapFriend(ExpandableListView friends, String account) {
        // Goes through every group and child by way of the adapter. Each group is expanded first,
        // because getFlatListPosition finds a child's flat row only while its group is open.
        ExpandableListAdapter lists = friends.getExpandableListAdapter();
        for (int g = 0; g < lists.getGroupCount(); g++) {
            friends.expandGroup(g);
            for (int c = 0; c < lists.getChildrenCount(g); c++) {
                // Children are cast to FriendProfile, so the adapter must hold only those. A
                // friend listed in several groups is tapped once per group.
                if (account.equals(((FriendProfile) lists.getChild(g, c)).getIdentifier())) {
                    // The packed child position is turned into the flat row that performItemClick
                    // expects; the view is null and the id 0.
                    friends.performItemClick(null, friends.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                }
            }
        }
    }

    /**
     * Signs in with the formal environment and the code "H001", then starts the SDK with "10001".
     * It returns only once the SDK reports success.
     */
    static void signIn() throws Exception {
        ChatHelper.configureSdk(EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_FORMAL, "H001");
        // Every cached environment is redirected to Backend.imServices(), so whichever one the SDK
        // picks reaches that server.
        for (EnvConfigDto env : EnvConfigCache.getInstance().getEnvConfigDtoMap().values()) {
            env.setHerenServer(Backend.imServices());
        }
        // A one-slot array lets the anonymous listener store the result that the wait below reads.
        // A null success object would never end the wait.
        final Object[] signedIn = new Object[1];
        MBIMSdk.getInstance().initSDK("10001", new MBIMListener() {
            public void OnSuccess(Object object) {
                signedIn[0] = object;
            }

            // Failures are ignored, so a failed sign-in shows only as the wait below never being
            // met.
            public void OnFailed(int code, String msg) {
            }
        });
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return signedIn[0] != null;
            }
        });
    }

    @Test
    public void searchProfileAndRequest() throws Exception {
        signIn();
        final Peer patient = new Peer("hrf_20003");
        // The patient's profile requires confirmation, so adding leads to the apply screen where a
        // message is written.
        IMServer.setProfileTag(patient.account, "Tag_Profile_IM_AllowType", "AllowType_Type_NeedConfirm");
        final AddFriendActivity search = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        search.findViewById(R.id.btn_add_friend_search).performClick(); // nothing typed: no search
        ((TextView) search.findViewById(R.id.et_add_friend_search)).setText("张伟");
        search.findViewById(R.id.btn_add_friend_search).performClick();
        final ListView found = (ListView) search.findViewById(R.id.lv_add_friend);
        // Exactly one result row is expected for the typed name.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return found.getAdapter().getCount() == 1;
            }
        });
        // Tapping the only row starts the profile screen, which next then builds.
        shadowOf(found).performItemClick(0);
        final Activity profile = next(search);
        assertTrue(profile instanceof FriendProfileActivity);
        Wait.until(new Callable<Boolean>() { // the profile is known once a tap opens the request
            public Boolean call() {
                // The add button is tapped on every poll. Until the profile has loaded, the tap
                // starts nothing, and the first start that appears is the one next takes below.
                profile.findViewById(R.id.tv_profile_jiaguanzhu).performClick();
                return shadowOf(profile).peekNextStartedActivity() != null;
            }
        });
        Activity apply = next(profile);
        assertTrue(apply instanceof FriendApplyActivity);
        ((TextView) apply.findViewById(R.id.et_apply_qqsm)).setText("我是赵医生");
        Thread.sleep(1000); // a second tap within the double-tap interval is ignored
        apply.findViewById(R.id.tv_right_send).performClick();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return !patient.received.isEmpty();
            }
        });
        // The peer records the request with its kind, the sender account hrf_10001 and the typed
        // message.
        assertEquals("[friend request] hrf_10001: 我是赵医生", patient.received.get(0));
    }

    @Test
    public void aFriendGroupIsMadeAndAFriendMovedIntoIt() throws Exception {
        signIn();
        final Peer colleague = new Peer("hrf_20013");
        // The colleague befriends the signed-in account first, so the choose screen lists them.
        colleague.befriend("hrf_10001");
        Activity manage = Robolectric.buildActivity(FriendGroupManageActivity.class).setup().get();
        // The title bar's right action opens a dialog for naming a new group.
        manage.findViewById(R.id.tv_right).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Breadth-first walk over the dialog's views that stops when the head of the queue is an
        // EditText, so it finds the first field in level order.
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(java.util.Collections.singleton(dialog));
        while (!(views.peek() instanceof EditText)) { // the dialog's field
            View view = views.poll();
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        ((EditText) views.peek()).setText("同事");
        // Confirms the name; tapText climbs from the button's text to its clickable ancestor.
        GroupScreensTest.tapText(dialog, "确定");
        final ListView groups = (ListView) manage.findViewById(R.id.listView_fgm);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return groups.getAdapter().getCount() > 0;
            }
        });
        int row = GroupScreensTest.rowOf(groups, "同事");
        // The row index is passed as both position and id, and the view is null.
        groups.performItemClick(null, row, row);
        // The group's edit screen; its right action opens the friend chooser.
        Activity edit = next(manage);
        edit.findViewById(R.id.tv_right).performClick();
        Activity choose = next(edit);
        tapFriend((ExpandableListView) choose.findViewById(R.id.groupList), colleague.account);
        choose.findViewById(R.id.tv_right).performClick();
        // The chooser's result is delivered to the edit screen together with the intent it was
        // started for, so the edit screen's onActivityResult receives the chosen friend.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
                shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                // Done when the friend manager's grouping of friends by group name lists only the
                // colleague under the new group.
                List<FriendProfile> moved = FriendMethodManager.getInstance().getDividedFriends().get("同事");
                return moved != null && moved.size() == 1 && colleague.account.equals(moved.get(0).getIdentifier());
            }
        });
    }

    @Test
    public void aRequestOpenedFromTheCheckMessagesIsRefused() throws Exception {
        signIn();
        // A new account asks the signed-in user for friendship with a message, which the
        // check-message list shows after a prefix.
        new Peer("hrf_20014").requestFriend("hrf_10001", "推销保健品");
        Activity list = Robolectric.buildActivity(CheckMessageListActivity.class).setup().get();
        ListView requests = (ListView) list.findViewById(R.id.slv_check_msg);
        int row = GroupScreensTest.waitForRow(requests, "附言：推销保健品");
        // Row count before refusing, so the test can check that exactly one row goes away.
        int before = requests.getAdapter().getCount();
        // A built row view is passed so that listeners reading the clicked view see real content.
        requests.performItemClick(requests.getAdapter().getView(row, null, requests), row, row);
        // The list opens the detail screen for a result. The intent is kept both to build that
        // screen and to send its result back.
        Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
        final Activity check = Robolectric.buildActivity(CheckMessageActivity.class, detail).setup().get();
        check.findViewById(R.id.btn_check_msg_refuse).performClick();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return check.isFinishing();
            }
        });
        // Delivering the detail screen's result lets the list drop the refused request.
        shadowOf(list).receiveResult(detail, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        assertEquals(before - 1, requests.getAdapter().getCount());
    }
}
