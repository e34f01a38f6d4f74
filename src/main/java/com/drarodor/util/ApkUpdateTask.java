/*
 * Downloads an APK on a background thread while a progress dialog shows the amount received, then
 * opens the installer or a failure dialog. startUpdate stores the activity, shows the dialog and
 * executes with the URL and path. downloadFile publishes byte counts, which showProgress writes
 * into the dialog. The path, or null on failure, reaches onUpdateFinished via onPostExecute;
 * cancelling from the dialog runs onCancelled instead.
 */
package com.drarodor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.drarodor.progress.ProgressDialogHelper;

/**
 * 通过APK下载地址,更新APK,并安装
 */
public class ApkUpdateTask extends AsyncTask<String, Integer, String> {
    // 定义常量
    private static final String DOWNLOAD_DIR = Environment
	    .getExternalStorageDirectory() + "/";
    /**
     * Set only by startUpdate and used on the main thread by installApk and the failure dialog.
     */
    private Activity activity = null;
    private ProgressDialogHelper progressDialog = new ProgressDialogHelper();
    /**
     * cancel(true) may interrupt the download thread; AsyncTask then calls onCancelled rather than
     * onPostExecute.
     */
    private ProgressDialogHelper.CancelListener cancelListener = new ProgressDialogHelper.CancelListener() {
	@Override
	public void onCancelled() {
	    ApkUpdateTask.this.cancel(true);
	    progressDialog.dismiss();
	}
    };

    /**
     * 通过url下载文件
     * 
     * @param url
     *            要下载文件url
     * @param apkPath
     *            要保存的目标路径
     * @return 返回是否下载成功
     */
    private boolean downloadFile(String url, String apkPath) {
	boolean success = false;
	HttpParams httpParams = new BasicHttpParams();
	// 15 seconds, both for connecting and for each socket read.
	int timeout = 15000;
	HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
	HttpConnectionParams.setSoTimeout(httpParams, timeout);
	HttpClient httpClient = new DefaultHttpClient(httpParams);
	HttpGet request = new HttpGet(url);
	try {
	    HttpResponse httpResponse = httpClient.execute(request);
	    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
		HttpEntity entity = httpResponse.getEntity();
		if (entity != null) {
		    // 获得文件的长度
		    long totalSize = entity.getContentLength();
		    // 获得输入流
		    InputStream inputStream = entity.getContent();
		    if (null != inputStream) {
			// 建立文件路径
			File saveFile = new File(apkPath);
			// Creates missing parent directories; a path with no parent throws here and is caught
			// as a failed download.
			File parentFile = new File(saveFile.getParentFile()
				.getPath());
			if (!parentFile.exists()) {
			    parentFile.mkdirs();
			}
			// 保存文件
			FileOutputStream outputStream = new FileOutputStream(
				saveFile);
			// 循环读取
			byte[] buffer = new byte[1024];
			int length = 0;
			int process = 0;
			while ((length = inputStream.read(buffer)) > 0) {
			    // 已经读取的长度
			    process += length;
			    // 写入到文件中
			    outputStream.write(buffer, 0, length);
			    // 更新进度条
			    publishProgress(process); // 调用onProgressUpdate
						      // 更新进度
			}
			// A declared Content-Length that differs from the bytes read means a truncated
			// download; -1 means no length was sent, so any count passes.
			if (process != totalSize && totalSize != -1) {
			    return false;
			}
			// 下载成功
			outputStream.flush();
			if (outputStream != null) {
			    outputStream.close();
			}
			success = true;
		    }
		}
	    }
	} catch (Exception e) {
	    // 下载失败
	    e.printStackTrace();
	}
	// 返回成功状态
	return success;
    }

    /**
     * 安装APK内容
     * 
     * @param apkPath
     *            APK路径名称
     */
    private void installApk(String apkPath) {
	// ACTION_VIEW with the package-archive MIME type hands the file URI to the system installer;
	// NEW_TASK lets it start as its own task.
	Intent intent = new Intent(Intent.ACTION_VIEW);
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	intent.setDataAndType(Uri.fromFile(new File(apkPath)),
		"application/vnd.android.package-archive");
	activity.startActivity(intent);
    }

    @Override
    protected String doInBackground(String... params) {
	// 下载Apk
	String apkUrl = params[0];
	// The URL is at index 0 and the save path at index 1, the order startUpdate passes them in.
	String apkPath = params[1];
	if (!downloadFile(apkUrl, apkPath)) {
	    return null;
	}
	// onUpdateFinished takes a non-null result as success.
	return apkPath;
    }

    /**
     * 异步任务开始前,由主线程调用
     */
    @Override
    protected void onPreExecute() {
    }

    /**
     * 进图跟新, 由主线程调用, 通过publishProgress方法, 可以更新进度,提示用户
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
	showProgress(values);
    }

    /**
     * 下载完成时, 由主线程调用, 根据获得的apk路径, 安装apk
     */
    @Override
    protected void onPostExecute(String apkPath) {
	onUpdateFinished(apkPath);
    }

    // 自定义函数
    /**
     * 开始下载事件调用函数
     */
    public void startUpdate(Activity activity, String apkUrl, String apkPath) {
	// Without an activity, nothing is shown or started.
	if (activity == null) {
	    return;
	}
	this.activity = activity;
	// 在UI界面显示更新进度对话框
	progressDialog.show(this.activity, "正在更新，请稍等...",
		cancelListener);
	// AsyncTask allows execute only once per instance, so each update needs a new task.
	execute(apkUrl, apkPath);
    }

    /**
     * 更新完毕调用函数, 在主线程中被调用
     */
    protected void onUpdateFinished(String apkPath) {
	progressDialog.dismiss();
	if (null != apkPath) {
	    installApk(apkPath); // 安装APK
	} else {
	    // 下载失败, 跳出一个Dialog, 用来提示用户更新失败
	    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    // A one-button dialog whose button only closes it.
	    builder.setIcon(null).setTitle("").setMessage("")
		    .setPositiveButton("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    dialog.cancel();
			}
		    });
	    AlertDialog dialog = builder.create();
	    dialog.show();
	}
    }

    /**
     * 显示下载进度
     * 
     * @param values
     *            进度
     */
    @SuppressWarnings("boxing")
    protected void showProgress(Integer... values) {
	// 进度条, 形象的, 直观的告诉用户下载进度
	String msg = "正在更新，已下载"
		+ String.valueOf(values[0].intValue() / 1000) + "";
	// Integer division by 1000 shows thousands of bytes, so 2,500,000 bytes read displays 2500.
	progressDialog.setMessage(msg);
    }

    @Override
    protected void onCancelled() {
	super.onCancelled();
	progressDialog.dismiss();
    }
}
