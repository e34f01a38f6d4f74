/*
 * Robolectric tests of ApkUpdateTask.startUpdate: one downloads a package from the local backend
 * into the cache and hands it to the installer with a view intent, the other requests a missing
 * package and expects an error dialog instead. Both poll with waitFor, since the download runs off
 * the main thread and its results are posted back to the main looper.
 */
package com.drarodor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.drarodor.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdateTaskTest {

    /**
     * Polls up to 200 times, 25 ms apart (about five seconds), idling the main looper after each
     * sleep so posted callbacks run; on timeout it returns silently and leaves the assertions to
     * fail.
     */
    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void downloadsTheReleaseAndHandsItToTheInstaller() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File target = new File(activity.getCacheDir(), "update/yzj.apk");
        new ApkUpdateTask().startUpdate(activity, Backend.start() + "/update/yzj.apk", target.getPath());
        // peek leaves the intent queued so the next line can take it.
        waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);

        Intent install = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent points at the exact file the download wrote.
        assertEquals(target.getPath(), install.getData().getPath());
        byte[] apk = Files.readAllBytes(target.toPath());
        CRC32 crc = new CRC32();
        // The last 8 bytes of the served file hold a CRC32 of everything before them, so a match
        // shows the file arrived whole.
        crc.update(apk, 0, apk.length - 8);
        long stored = 0;
        // The eight bytes are read from last to first and shifted in, so the final byte ends up
        // most significant (little-endian): 01 00 00 00 00 00 00 00 gives 1.
        for (int i = 7; i >= 0; i--) {
            stored = (stored << 8) | (apk[apk.length - 8 + i] & 0xff);
        }
        assertEquals(crc.getValue(), stored);
        // The package also carries "versionCode":111 as text.
        assertTrue(new String(apk, "UTF-8").contains("\"versionCode\":111"));
    }

    @Test
    public void aMissingPackageEndsInTheFailureDialog() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File target = new File(activity.getCacheDir(), "update/none.apk");
        new ApkUpdateTask().startUpdate(activity, Backend.start() + "/update/none.apk", target.getPath());
        // Waits until the progress dialog has been replaced by the next dialog.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // A failed download leaves no file behind and starts no installer.
        assertTrue(!target.exists());
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
