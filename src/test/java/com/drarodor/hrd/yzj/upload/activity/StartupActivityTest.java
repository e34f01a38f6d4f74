/*
 * Robolectric tests of the launch screen, which after a delay records the current version and
 * server addresses in "app_prefs", clears stale data after an update and hands over to
 * MainActivity. start builds the activity, advances the main looper two seconds so the delayed
 * step runs, and returns the intent it launched. The two tests differ only in the preferences set
 * beforehand: none on a first start, an older versionCode and a logged-in doctor after an update.
 */
package com.drarodor.hrd.yzj.upload.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = app.getSharedPreferences("app_prefs", 0);

    Intent start() {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // Two seconds of simulated time run the delayed hand-over, after which the activity must
        // be finishing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartSeedsTheServersAndOpensTheDefaultPage() {
        Intent main = start();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // With nobody logged in no url extra is passed, so MainActivity falls back to its own
        // default page.
        assertNull(main.getStringExtra("url"));
        // The current versionCode 110 is recorded so a later start can tell whether the app was
        // updated.
        assertEquals(110, prefs.getInt("versionCode", 0));
        assertTrue(prefs.getString("cds_url", "").endsWith("/hr-cds-ws/services/f"));
        assertFalse(prefs.getBoolean("need_clear_local_storage", false));
    }

    @Test
    public void loggedInAfterAnUpdateClearsStaleDataAndOpensTheStartPage() throws Exception {
        // versionCode 100 is older than 110 and a doctor code is present: the
        // logged-in-after-update case.
        prefs.edit().putInt("versionCode", 100).putString("doctorCode", "10001")
                .putString("notification_url", "http://pages.test").commit();
        File stale = new File(app.getCacheDir(), "stale.html");
        stale.createNewFile();
        Intent main = start();
        // The start page is built from notification_url plus "/hrd/pages/Appstart.html".
        assertEquals("http://pages.test/hrd/pages/Appstart.html", main.getStringExtra("url"));
        // After an update the cache file is gone and local storage is flagged for clearing, yet
        // the login is kept.
        assertFalse(stale.exists());
        assertTrue(prefs.getBoolean("need_clear_local_storage", false));
        assertEquals("10001", prefs.getString("doctorCode", ""));
    }
}
