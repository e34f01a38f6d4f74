/*
 * Shows a splash layout, closes duplicate launches, keeps a stored version code (clearing app data
 * when it changes) and after a delay routes to MainActivity. One Handler and Runnable are shared
 * by onCreate, which posts the task, and onDestroy, which cancels it. With a stored doctorCode,
 * MainActivity gets a start-page URL built from notification_url; otherwise default service
 * endpoints are written to AppPrefs first and MainActivity opens with no url extra.
 */
package com.drarodor.hrd.yzj.upload.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.drarodor.hrd.yzj.R;
import com.drarodor.hrd.yzj.common.DataCleaner;
import com.drarodor.hrd.yzj.common.AppPrefs;

public class StartupActivity extends BaseActivity {
    /**
     * Delay before startupTask runs; 2000 ms gives a two-second splash.
     */
    private final int delayMillis = 2000;
    private final Handler handler = new Handler();
    private final Runnable startupTask = new Runnable() {
        @Override
        public void run() {
            Log.d("StartupActivity", "Runnable starting ");

            // Runs only after onCreate has called AppPrefs.attach(this), since the task is posted
            // only on that branch.
            AppPrefs.init();

            // A non-empty doctorCode, written by handleLogin and blanked by handleLogout, marks a
            // logged-in user.
            if (AppPrefs.get("doctorCode", "").length() > 0) {
                Log.e("StartupActivity", "logined");
                Intent intent = new Intent(StartupActivity.this, MainActivity.class);
                // Example: a stored notification_url of X yields X/hrd/pages/Appstart.html; an
                // empty value leaves only the path.
                intent.putExtra("url", AppPrefs.get("notification_url", "") + "/hrd/pages/Appstart.html");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                AppPrefs.put("update_url", "https://update.example/hosws/services/f/");
                AppPrefs.put("notification_url", "http://notification.example:7010");
                AppPrefs.put("cds_url", "http://203.0.113.10:8070/hr-cds-ws/services/f");
                AppPrefs.put("im_doctor", "http://card.example:9030/hpd-web-admin/card/cardInfo.htm?userType=2&herenId=");
                AppPrefs.put("im_patient", "http://card.example:9030/hpd-web-admin/card/patientCard.htm?herenId=");

                Intent intent = new Intent();
                intent.setClass(StartupActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startup);

        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                // A launcher start into an existing task just finishes, so the running task shows
                // instead of a second splash.
                finish();
            }
        } else if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // A task root brought to the front also finishes without posting startupTask.
            finish();
        } else {
            AppPrefs.attach(this);

            // Reset on every cold start; initImSdk sets it true only after the SDK reports
            // success.
            AppPrefs.put("im_init", false);

            // Clear stored application data when the stored version differs from the current one
            if (AppPrefs.get("versionCode", 0) > 0) {
                // Example: stored 105 cleans data, stores 110 and flags local storage; stored 110
                // does nothing.
                if (AppPrefs.get("versionCode", 0) != 110) {
                    Log.i("StartupActivity", "cleanApplicationData");
                    com.drarodor.hrd.yzj.common.DataCleaner.clean(this, new String[0]);
                    AppPrefs.put("versionCode", 110);
                    AppPrefs.put("need_clear_local_storage", true);
                }
            } else {
                // A stored 0 (no version yet) only records 110, without cleaning, though the same
                // log line is written.
                Log.i("StartupActivity", "cleanApplicationData");
                AppPrefs.put("versionCode", 110);
            }

            handler.postDelayed(startupTask, delayMillis);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending task keeps it from starting MainActivity after this activity is
        // gone.
        handler.removeCallbacks(startupTask);
        super.onDestroy();
    }
}
