/*
 * Robolectric test of the server picker: the other-server button does nothing while its address
 * field is empty, and once an address is typed it stores the IM environment and service addresses
 * in "app_prefs" and opens the main page for that address.
 */
package com.drarodor.hrd.yzj.upload.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.drarodor.hrd.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing a server sets the app's addresses and IM environment, then opens that server's start page. */
@RunWith(RobolectricTestRunner.class)
public class SelectServerActivityTest {
    final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0);

    @Test
    public void anotherServerNeedsAnAddressAndThenOpensItsPage() {
        SelectServerActivity activity = Robolectric.buildActivity(SelectServerActivity.class).setup().get();
        activity.findViewById(R.id.btn_other_server).performClick();
        // With the field empty, no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((EditText) activity.findViewById(R.id.ev_otherIp)).setText("http://pages.test");
        activity.findViewById(R.id.btn_other_server).performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://pages.test/hrd/pages/Appstart.html", main.getStringExtra("url"));
        // A custom server selects the "im_dev" IM environment and fills cds_url.
        assertEquals("im_dev", prefs.getString("im_type", ""));
        assertFalse(prefs.getString("cds_url", "").isEmpty());
    }
}
