/*
 * Handles an uncaught exception by showing a toast, writing a crash report to a file under
 * FileUtil.ERRORPATH, and then killing the process. The report holds a timestamp, the app version,
 * the Build fields and the stack trace. There is one instance, created eagerly; init stores the
 * Context used for the toast and the device information, and also starts Bugly crash reporting.
 * uncaughtException calls handleException, and when that returns true it waits one second before
 * ending the process.
 */
package com.garnetia.imsdk.util.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import com.tencent.bugly.imsdk.crashreport.CrashReport;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 异常捕获类，记录未捕获的异常，然后关闭进程
 *
 */
public class CrashHandler implements UncaughtExceptionHandler {

    public static final boolean IS_LOG_ERROR = false;
    private static final String TAG = "CrashHandler";
    private static final String LOG_FILE_NAME = "crash_error.txt";

    /**
     * Created during class initialization, so getInstance returns the same object on every call.
     */
    private static CrashHandler INSTANCE = new CrashHandler();

    /**
     * Consulted only when handleException returns false; the throwable is then passed on instead
     * of the process being killed.
     */
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;
    private Context mContext;
    /**
     * Static holder for the latest device report; handleException fills it just before
     * saveExceptionToSDCard prints it.
     */
    private static String deviceInformation = "";

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 自定义错误处理,收集设备信息并将错误信息保存到SD卡.
     *
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        // A null throwable is the only case reported as not handled.
        if (ex == null) {
            return false;
        }
        // A new thread prepares its own Looper so the Toast can be shown there, and loops to keep
        // that thread alive.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(mContext, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();
        // Reads mContext, so init must have been called before any crash reaches this point.
        deviceInformation = deviceInfoCollect(mContext);
        saveExceptionToSDCard(ex);

        return true;
    }

    /**
     * Writes only when external storage is mounted. The file contains the readable time, the
     * device information and the stack trace, in that order. Returns the file's absolute path, or
     * null when storage is unmounted or writing fails.
     */
    private String saveExceptionToSDCard(Throwable ex) {
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            final String format = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat formatter = new SimpleDateFormat(format,
                    Locale.getDefault());
            String time = formatter.format(new Date());
            SimpleDateFormat formatter2 = new SimpleDateFormat(
                    "yyyy-MM-dd HHmmss", Locale.getDefault());
            String timeFile = formatter2.format(new Date());
            String sdpath = FileUtil.ERRORPATH;
            File pathDir = new File(sdpath);
            if (!pathDir.exists()) {
                pathDir.mkdirs();
                Log.i(TAG, "dir create success. " + pathDir.getAbsolutePath());
            }
            // The name is the colon-free timestamp followed by crash_error.txt, so crashes within
            // the same second share a file name.
            File file = new File(pathDir.getPath() + File.separator + timeFile + LOG_FILE_NAME);
            try {
                PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
                pw.println(time);
                pw.print(deviceInformation);
                ex.printStackTrace(pw);
                pw.close();
                Log.i(TAG, file.getAbsolutePath());
                return file.getAbsolutePath();
            } catch (IOException e) {
                Log.e(TAG, "an error occured while writing file...", e);
            }
        } else {
            Log.w(TAG, "sdcard unmounted,skip dump exception");
        }
        return null;
    }

    /**
     * Appends "App Version: name_code" when package info is found. It then adds one "NAME: value"
     * line per field declared on android.os.Build, read reflectively. A field that throws, for
     * example on a null value, is logged and skipped.
     */
    public String deviceInfoCollect(Context context) {
        StringBuilder builder = new StringBuilder();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null"
                        : pi.versionName;
                String versionCode = pi.versionCode + "";
                builder.append("App Version: " + versionName + "_" + versionCode + "\n");
            }
        } catch (NameNotFoundException e) {
            Log.e(TAG, "an error occured when collect package info", e);
        }
        // Build's fields are static, so get(null) reads them without an instance.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                builder.append(field.getName() + ": " + field.get(null).toString());
                builder.append("\n");
                Log.d(TAG, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e(TAG, "an error occured when collect crash info", e);
            }
        }
        return builder.toString();
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        mContext = context;
        initBugly(context);
    }

    //------------------------------------Bugly---------------------------------------

    /**
     * 初始化bugly
     */
    public void initBugly(Context context) {
        // The boolean argument is Bugly's debug flag.
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", true);
    }

    /**
     * True when any default uncaught-exception handler is installed, not necessarily this one.
     */
    public boolean isInit() {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
        }
        return Thread.getDefaultUncaughtExceptionHandler() != null;
    }

    /**
     * desc:异常捕捉处理，关闭应用进程
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Delegates only when handleException returned false and a default handler is stored.
        // Otherwise it pauses one second and then ends the process.
        if (!handleException(ex) && mDefaultCrashHandler != null) {
            mDefaultCrashHandler.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                Log.e(TAG, "sleep", e);
            }
            Process.killProcess(Process.myPid());
            Log.i(TAG, "System.exit(1), before.");
            System.exit(1);
            Log.i(TAG, "System.exit(1), after.");
        }
    }
}
