/*
 * Robolectric test that StatisticsAgent.init, once the main looper has run its posted work, has
 * put the platform address into ConfigStore under "basicURL", and that ConfigStore reads and
 * writes the "saveUpdateData" preferences file, returning the given default for a missing key.
 */
package com.drarodor.update;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.drarodor.update.net.ConfigStore;

@RunWith(RobolectricTestRunner.class)
public class UpdateSettingsTest {

    @Test
    public void initStoresThePlatformUrlInTheUpdateSettingsFile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new StatisticsAgent().init(activity, "pw", "yzj", "auth-1", "http://127.0.0.1:9/f/");
        // Part of init runs on the main looper, so it is idled before the stored values are read.
        ShadowLooper.idleMainLooper();
        assertEquals("http://127.0.0.1:9/f/", ConfigStore.get("basicURL", null));
        // Reading the same value from "saveUpdateData" directly shows ConfigStore is backed by
        // that file.
        assertEquals("http://127.0.0.1:9/f/", activity.getSharedPreferences("saveUpdateData", Context.MODE_PRIVATE)
                .getString("basicURL", null));
        // No post_token was stored, so the default comes back; after put, the stored value wins.
        assertEquals("fallback", ConfigStore.get("post_token", "fallback"));
        ConfigStore.put("post_token", "t2");
        assertEquals("t2", ConfigStore.get("post_token", "fallback"));
    }
}
