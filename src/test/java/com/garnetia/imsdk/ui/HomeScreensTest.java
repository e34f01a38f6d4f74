/*
 * Robolectric tests of the home screen and screens opened from it, after a shared sign-in. They
 * cover deleting a conversation by swiping its row to reveal a menu and then finding the sender
 * through conversation search, opening the QR card from the third tab, and opening a chat with
 * staff from a department list. They also cover reading a QR code from a picked image file. has
 * scans rows with GroupScreensTest.shows, and screens are linked through FriendScreensTest.next or
 * receiveResult. The conversation test also checks that destroying the home screen leaves the
 * group event observer count as it was.
 */
package com.garnetia.imsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarodor.hrd.yzj.Wait;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.service.event.GroupEvent;
import com.garnetia.imsdk.ui.view.activity.ChatActivity;
import com.garnetia.imsdk.ui.view.activity.HomeActivity;
import com.garnetia.imsdk.ui.view.activity.QrcodeGenerateActivity;
import com.garnetia.imsdk.ui.view.activity.SearchFriendActivity;
import com.garnetia.imsdk.ui.view.activity.organization.OrganizationActivity;
import com.garnetia.imsdk.vendors.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.Peer;

import java.io.File;
import java.io.FileOutputStream;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The IM home's conversations (one deleted from its side menu, then searched), the me tab's QR card, a QR
 * card read from the gallery, the organization's staff. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    /**
     * Unlike rowOf, this reports absence as false so it can be polled. Each row view is built
     * fresh by the adapter.
     */
    static boolean has(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (GroupScreensTest.shows(list.getAdapter().getView(i, null, list), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void conversationDeletedThenSearched() throws Exception {
        FriendScreensTest.signIn();
        Peer patient = new Peer("hrf_20051");
        patient.setProfile("吴某", "1");
        patient.befriend("hrf_10001");
        patient.sendText("hrf_10001", "医生您好");
        // Observer count before the home screen registers its own, compared again after destroy.
        int groupObservers = GroupEvent.getInstance().countObservers();
        // The controller is kept so the screen can be paused, stopped and destroyed at the end.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Activity home = controller.get();
        final ListView conversations = (ListView) home.findViewById(R.id.lv_conv);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return has(conversations, "吴某");
            }
        });
        // Count while the conversation is present, so the wait can require exactly one fewer.
        final int count = conversations.getAdapter().getCount();
        int position = GroupScreensTest.rowOf(conversations, "吴某");
        // Scrolling the row into view and idling the looper lays it out. getChildAt then finds it
        // by its offset from the first visible position.
        conversations.setSelection(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View row = conversations.getChildAt(position - conversations.getFirstVisiblePosition());
        // Touch point is the row's vertical middle, 20 pixels from the list's right edge. The up
        // event comes 100 ms later, 400 pixels further left, which makes a leftward swipe across
        // the row.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = conversations.getWidth() - 20;
        conversations.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        conversations.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x - 400, y, 0));
        // The row's menu is the latest popup window recorded by the application shadow.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GroupScreensTest.tapText(menu.getContentView(), "删除");
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return conversations.getAdapter().getCount() == count - 1 && !has(conversations, "吴某");
            }
        });

        // A new message brings the deleted conversation back, so the search has something to find.
        patient.sendText("hrf_10001", "复诊时间");
        Activity search = Robolectric.buildActivity(SearchFriendActivity.class,
                new Intent().putExtra("conversationSearch", "conversationSearch")).setup().get();
        ((TextView) search.findViewById(R.id.et_search_friend_key)).setText("吴");
        final ListView found = (ListView) search.findViewById(R.id.lv_search_friend);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is checked for null first, since it may not be set until results are
                // shown.
                return found.getAdapter() != null && found.getAdapter().getCount() == 1;
            }
        });
        // rowOf + 1 equals 1 only when the matching row is row 0, the one row present.
        assertEquals(1, GroupScreensTest.rowOf(found, "吴某") + 1);
        controller.pause().stop().destroy(); // the conversations' presenter stops listening with its screen
        // Getting back the earlier count shows the screen removed as many observers as it added.
        assertEquals(groupObservers, GroupEvent.getInstance().countObservers());
    }

    @Test
    public void meTabShowsTheQrCard() throws Exception {
        FriendScreensTest.signIn();
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((android.widget.TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        home.findViewById(R.id.iv_setting_qr).performClick();
        Activity card = FriendScreensTest.next(home);
        assertEquals(QrcodeGenerateActivity.class, card.getClass());
        final View root = card.getWindow().getDecorView();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                // The card shows the user's name and the organization-and-department line once the
                // profile has loaded.
                return GroupScreensTest.shows(root, "赵医生") && GroupScreensTest.shows(root, "示例医院 | 心内科");
            }
        });
    }

    @Test
    public void departmentStaffOpensAChat() throws Exception {
        FriendScreensTest.signIn();
        // Opens the organization screen at its root, using the same id and name for organization
        // and department.
        Activity organization = Robolectric.buildActivity(OrganizationActivity.class, new Intent()
                .putExtra("organizationId", "H001").putExtra("organizationName", "示例医院")
                .putExtra("departmentId", "H001").putExtra("departmentName", "示例医院")).setup().get();
        final View root = organization.getWindow().getDecorView();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return GroupScreensTest.shows(root, "心内科");
            }
        });
        GroupScreensTest.tapText(root, "心内科");
        Activity department = FriendScreensTest.next(organization);
        final ListView staff = (ListView) department.findViewById(R.id.lv_department_listView);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                // Two staff rows are expected. The chat starts after the tap's work completes, so
                // the start is polled for.
                return staff.getAdapter().getCount() == 2;
            }
        });
        shadowOf(staff).performItemClick(GroupScreensTest.rowOf(staff, "孙医生"));
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(department).peekNextStartedActivity() != null;
            }
        });
        Intent opened = shadowOf(department).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        // The chat opened is with the tapped staff member's account.
        assertEquals("hrf_10002", opened.getStringExtra("identify"));
    }

    @Test
    public void aQrCardPickedFromTheGalleryIsRead() throws Exception {
        // Encodes the text 20003 as a 200 by 200 QR matrix and paints each module black or white
        // into a bitmap of the same size.
        BitMatrix code = new QRCodeWriter().encode("20003", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // Saved as a PNG in the app cache so the capture screen can read it through a file URI.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity scan = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        scan.findViewById(R.id.btn_capture_album).performClick();
        // The album button starts a picker, and its result is answered with the file's URI as if
        // the user had picked it.
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        // A successful read sets result_type to 1 and result_string to the decoded text. A missing
        // extra reads as the default 0 and fails.
        assertEquals(1, shadowOf(scan).getResultIntent().getIntExtra("result_type", 0));
        assertEquals("20003", shadowOf(scan).getResultIntent().getStringExtra("result_string"));
    }
}
