/*
 * Robolectric tests that open the recorded-lecture and live-lecture screens against a local
 * backend and check what they show once its answers arrive. Each test starts from the preferences
 * seeded by login, builds an activity from an intent made by video, and polls with Wait.until
 * until the asynchronous load has landed before asserting. The live test then feeds connectivity
 * changes through the shadowed ConnectivityManager and a broadcast, in a fixed order: mobile
 * first, then no network at all.
 */
package com.drarodor.hrd.yzj.upload.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.backend.Backend;
import com.drarodor.hrd.yzj.R;
import com.drarodor.hrd.yzj.Wait;
import com.drarodor.hrd.yzj.chapter.ChapterInfo;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Lecture details from the course service, played through the Gensee stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LecturesTest {
    /**
     * Runs before each activity is built, so the screens find a doctor code and a service address
     * already stored; the address is the freshly started backend plus "/edu". commit rather than
     * apply makes the write land before the test goes on.
     */
    @Before
    public void login() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0).edit()
                .putString("doctorCode", "10001").putString("service_url", Backend.start() + "/edu").commit();
    }

    /**
     * Both screens read the same three extras; shareURL gets a one-letter value because neither
     * test checks it.
     */
    static Intent video(String type, String id) {
        return new Intent().putExtra("videoType", type).putExtra("videoId", id).putExtra("shareURL", "s");
    }

    @Test
    public void aRecordingShowsItsDetailsAndOneChapterPerSlide() throws Exception {
        final PlayActivity activity = Robolectric.buildActivity(PlayActivity.class, video("Vod", "V1")).setup().get();
        final ListView chapters = (ListView) activity.findViewById(R.id.doc_lv);
        // The chapter list fills asynchronously, so the test waits for exactly three entries, one
        // per slide, before reading the title or any item.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return chapters.getAdapter().getCount() == 3;
            }
        });
        assertEquals("心力衰竭的诊断", ((TextView) activity.findViewById(R.id.tv_video_name)).getText().toString());
        // Item 1 is the second chapter, and its page timestamp must come through as 60000.
        assertEquals(60000, ((ChapterInfo) chapters.getAdapter().getItem(1)).getPageTimeStamp());
    }

    @Test
    public void aLiveLectureShowsItsStatusAndWarnsWhenWifiIsLeft() throws Exception {
        final LiveVideoActivity activity = Robolectric.buildActivity(LiveVideoActivity.class, video("Live", "L1"))
                .setup().get();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                // The status view may not exist until the lecture details load, hence the null
                // check before its text is read.
                return activity.findViewById(R.id.tv_courseStatus) != null
                        && "直播中".equals(((TextView) activity.findViewById(R.id.tv_courseStatus)).getText().toString());
            }
        });
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Making a connected mobile link the active network and broadcasting CONNECTIVITY_ACTION
        // reproduces leaving Wi-Fi; idling the main looper lets the receiver run and show its
        // warning dialog before the assertion.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A null active network then means no connection at all, which must reveal the no-network
        // label.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_playing_no_network).getVisibility());
    }
}
