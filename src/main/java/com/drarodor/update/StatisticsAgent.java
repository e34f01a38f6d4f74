/*
 * Checks a server for a newer build of the app and offers to download it. init stores the
 * credentials, opens ConfigStore and calls login. The login reply, routed by request code 0x111,
 * saves the token and timeouts to ConfigStore and starts checkVersion. The version reply, under
 * code 0x110, may show an update dialog whose button hands downloadUrl and a save path to
 * ApkUpdateTask. init must run first, because it sets the activity, appName and saveDir that the
 * later steps read.
 */
package com.drarodor.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.drarodor.progress.ProgressDialogHelper;
import com.drarodor.update.net.AsyncRequestTask;
import com.drarodor.update.net.ConfigStore;
import com.drarodor.update.net.RequestSender;
import com.drarodor.util.ApkUpdateTask;
import com.drarodor.util.Base64Codec;
import com.drarodor.util.JsonUtil2;
import com.drarodor.util.LogUtil;
import com.drarodor.util.Md5Util;
import com.drarodor.util.VersionUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsAgent {

    // 默认保存地址
    private static final String defaultCacheDir = Environment.getExternalStorageDirectory() + "/Demo/cache/";
    // 保存更新包的地址
    private static String saveDir = null;
    // 访问平台请求的身份认证
    private String password;
    /**
     * Used both as the APK name sent to the server and in the save path; for example, "Demo"
     * becomes "Demo.apk".
     */
    private String appName;
    /**
     * Sent as "authCode" at login and again as "syscode" in the version check.
     */
    private String authCode;
     // 是否是手动检测
    private boolean manualCheck = false;
    
    private Activity activity = null;
    
    /**
     * Shared by login and checkVersion; each send cancels any request still pending on it.
     */
    protected RequestSender requestSender = new RequestSender();
    // 下载地址
    private String downloadUrl = null;
    // 对话框
    private final ProgressDialogHelper progressDialog = new ProgressDialogHelper();
    // 回调函数，处理获取Token和版本检查的结果
    private final AsyncRequestTask.ResponseListener responseListener = new ResponseListener();
    /**
     * Attached to the progress dialog of checkVersion. Cancelling drops the pending request's
     * callback, so no update dialog appears afterwards.
     */
    private final ProgressDialogHelper.CancelListener cancelListener = new ProgressDialogHelper.CancelListener() {
        
        @Override
        public void onCancelled() {
             requestSender.cancel();
             progressDialog.dismiss();
            
        }
    };


    /**
     * The password is digested to upper-case MD5 twice and the result is Base64 encoded. An
     * exception is only logged, and the request is still sent with whatever fields were already
     * put. No progress dialog is shown for this request.
     */
    private void login(){
        JSONObject data = new JSONObject();
        try {
            data.put("authCode", this.authCode);
            data.put("password", Base64Codec.encode(Md5Util.digestUpper(Md5Util.digestUpper(this.password))));
        } catch (Exception e) {
         LogUtil.logError(e.getMessage());
        }
        requestSender.send("100102", data.toString(), null, responseListener, 0x111);
    }
    
    /**
     * Runs only from a successful login reply, after the token has been stored.
     */
    private void checkVersion(){
        // 更新请求带的数据
        JSONObject data = new JSONObject();
        try {
            data.put("version", VersionUtil.getVersionCode(activity));
            data.put("apkName", appName + ".apk");
            data.put("syscode", this.authCode);
            data.put("phoneType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shown before sending; it is dismissed at the top of onResult or by cancelListener.
        progressDialog.show(activity, "正在获取数据...", cancelListener);
        // "post_token" is the same key under which the login reply stored the token in
        // ConfigStore. Code 0x110 lands in the version branch, as any code other than 0x111 would.
        requestSender.send("100104", data.toString(),"post_token", responseListener, 0x110);
    }
    
    private class ResponseListener implements AsyncRequestTask.ResponseListener{

        @Override
        public void onResult(String json, int requestCode) {
            JSONObject object = JsonUtil2.parseJsonOrNull(json);
            // Runs for every reply, including the login reply, which showed no dialog.
            progressDialog.dismiss();
            if (0x111 == requestCode) {
                String code = JsonUtil2.getStringOrNull(object,"code");
                // Any other code ends the flow silently, with no version check.
                if ("0".equals(code)) {
                    JSONObject data = JsonUtil2.getObjectOrNull(object, "data");
                    String token = JsonUtil2.getStringOrNull(data, "token");
                    String timeout = JsonUtil2.getStringOrNull(data, "timeout");
                    String connTime = JsonUtil2.getStringOrNull(data, "connTime");
                    ConfigStore.put("post_token", token);
                    ConfigStore.put("timeout", timeout);
                    ConfigStore.put("connTime", connTime);
                    checkVersion();
                 }
            }else {
                if (null != object) {
                    JSONObject data = JsonUtil2.getObjectOrNull(object, "data");
                    if (null != data) {
                        LogUtil.logInfo("得到什么配置数据？？"+object);
                        String remark = JsonUtil2.getStringOrNull(data, "versionInfo");
                        if (!TextUtils.isEmpty(remark)) {
                            try {
                                // Converting from HTML strips the markup; if it throws, remark
                                // keeps the raw text.
                                remark = Html.fromHtml(remark).toString();
                            } catch (Exception e) {
                            }
                        }
                        String url = JsonUtil2.getStringOrNull(data, "url");
                        String enforce = JsonUtil2.getStringOrNull(data, "forceUpdate");
                        String update = JsonUtil2.getStringOrNull(data, "update");
                        if (null != update && "1".equals(update)) {
                            // With update set to "1" but a missing or empty url, nothing is shown.
                            if (null == url || "".equals(url)) {
                                return;
                            }
                            downloadUrl = url;
                            // When forceUpdate is "1", the dialog is not cancelable and has only
                            // the update button, so Back cannot dismiss it.
                            if (enforce != null && enforce.equals("1")) {
                                Dialog dialog = new AlertDialog.Builder(activity)
                                        .setIcon(null)
                                        .setTitle("提示")
                                        .setMessage("发现新版本 " + remark)
                                        .setPositiveButton("立即去更新", updateClickListener)
                                        .create();
                                dialog.setCancelable(false);
                                dialog.show();
                            } else {
                                new AlertDialog.Builder(activity)
                                        .setIcon(null)
                                        .setTitle("提示")
                                        .setMessage("发现新版本 " + remark)
                                        .setPositiveButton("立即去更新", updateClickListener)
                                        .setNeutralButton("稍后再说", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                                dialog.cancel();
                                            }
                                        })
                                        .create().show();
                            }
                        } else if (null != update && update.equals("0")) {
                            // Update "0" shows a toast only for a manual check; other values of
                            // update are ignored.
                            if(manualCheck) {//手动检测
                                Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        }
        
    }
    /**
     * saveDir is set by init. For appName "Demo", the APK is saved to "<external
     * storage>/Demo/cache/Demo.apk"; defaultCacheDir is used only when saveDir is empty.
     */
    private final DialogInterface.OnClickListener updateClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            ApkUpdateTask ta = new ApkUpdateTask();
            if(saveDir.isEmpty()) {
            	ta.startUpdate(activity, downloadUrl, defaultCacheDir + appName + ".apk");
            }else {
            	ta.startUpdate(activity, downloadUrl, saveDir + appName + ".apk");
            }
       
        }  
    };
    

    
    /**
     * saveDir is static, so the latest init sets it for every instance. login sends at once, so
     * ConfigStore must be opened and basicURL stored before it.
     */
    public void init(Activity activity,String password,String appName,String code,String basicURL) {
    	this.activity = activity;
    	this.password = password;
    	this.appName = appName;
    	this.authCode = code;
    	saveDir = Environment.getExternalStorageDirectory() + "/"+this.appName+"/cache/";
    	ConfigStore.initStore(activity);
    	ConfigStore.put("basicURL", basicURL);
    	login();
    	
}
    
}
