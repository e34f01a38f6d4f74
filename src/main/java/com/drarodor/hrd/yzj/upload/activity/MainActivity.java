/*
 * Hosts one WebView that runs the app's web pages and links them to native features through a
 * named-message bridge. onCreate sets up the WebView, takes the start URL and flags from the
 * launching intent or saved state, and installs a WebBridge subclass whose handlers pass page
 * requests to NativeApiHandlers or handle back navigation directly. Camera, gallery and album
 * picks return through onActivityResult, go through cropping (request 17), and reach
 * uploadSelectedFiles, which uploads on a worker thread and reports through uploadHandler. A
 * 60-second timer per page load and onReceivedError replace the page with a no-network view, and
 * lifecycle methods pause the WebView, manage receivers and save the fields onCreate restores.
 */
package com.drarodor.hrd.yzj.upload.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drarodor.hrd.yzj.R;
import com.drarodor.hrd.yzj.WebBridge;
import com.drarodor.hrd.yzj.common.AppPrefs;
import com.drarodor.hrd.yzj.upload.jsbridge.ChatHelper;
import com.drarodor.hrd.yzj.upload.jsbridge.NativeApiHandlers;
import com.drarodor.hrd.yzj.upload.service.FileUploader;
import com.drarodor.hrd.yzj.upload.service.ImBadgeReceiver;
import com.drarodor.hrd.yzj.upload.service.NetworkChangeReceiver;
import com.drarodor.hrd.yzj.util.AppUtils;
import com.drarodor.hrd.yzj.util.FileConfig;
import com.drarodor.hrd.yzj.util.ImageItem;
import com.drarodor.hrd.yzj.util.NetworkUtils;
import com.drarodor.hrd.yzj.util.PermissionUtil;
import com.drarodor.hrd.yzj.util.SelectedImages;
import com.drarodor.update.StatisticsAgent;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainActivity extends BaseActivity {

	/**
	 * Upload endpoint passed to FileUploader.upload; it is kept in saved state and restored in
	 * onCreate.
	 */
	public String requestUrl = "";

	/**
	 * Result of the last upload, written from the upload worker thread; an empty string there is
	 * treated as failure.
	 */
	public String serverImageUrl = "";

	/**
	 * Static, so one value is shared by every instance; each onCreate resets it to the default and
	 * then to the "updateUrl" extra if present.
	 */
	private static String updateUrl;

	/**
	 * Static upload buffers; each onCreate creates them again and uploadSelectedFiles clears all
	 * three before refilling them.
	 */
	private static ArrayList<File> selectedFiles;
	private static Map<String, File> uploadFiles;
	private static Map<String, String> uploadParams;

	/**
	 * Written by no code in this class, but uploadSelectedFiles sends to it from the worker
	 * thread, so it must be set before an upload starts; it gets what 291 with a "filePath" string
	 * on success and 292 otherwise.
	 */
	public Handler uploadHandler;
	/**
	 * Timestamped PNG name set by takePhoto; saved and restored so request 1 can still build the
	 * crop path after the activity is recreated.
	 */
	private String photoSaveName = "";
	private Button refreshButton;
	private Button goBackButton;
	private ProgressBar progressBar;

	private Uri photoUri = null;
	/**
	 * URL retried by the refresh button; onReceivedError overwrites it with the failing URL so a
	 * retry targets the page that failed.
	 */
	private String pageUrl;

	/**
	 * One timer per page load: replaced in onPageStarted and cancelled on back press and in
	 * onDestroy.
	 */
	private Timer loadTimer;

	/**
	 * Once true, onProgressChanged stops calling reportStatistics; it starts from the
	 * "is_getCaptcha" extra.
	 */
	private boolean isGetCaptcha = false;

	/**
	 * When true, handleBackPress just finishes instead of checking whether this is the task root.
	 */
	private boolean isFromNotification = false;
	/**
	 * Sent message 512 when a child started with request 512 returns without RESULT_OK.
	 */
	public Handler callbackHandler;
	/**
	 * Sent message 768 whenever a child started with request 768 returns, whatever its result
	 * code.
	 */
	public Handler initImHandler;

	/**
	 * 根据web端传来的url来map返回地址
	 */
	public HashMap<String, String> urlMap;

	/**
	 * Created and registered in every onResume, unregistered in onPause.
	 */
	NetworkChangeReceiver networkReceiver;

	/**
	 * Non-null exactly while registered here; onResume checks it so the receiver is not registered
	 * twice.
	 */
	public ImBadgeReceiver badgeReceiver;

	/**
	 * 医生编号
	 */
	public String doctorCode;

	/**
	 * 上次登录时间
	 */
	public String lastLoginTime;

	private RelativeLayout noNetworkView;

	private WebView webView;
	Bundle savedState;

	/**
	 * Set by the "goback" handler when direction is "bottom"; it then stays true and picks the
	 * slide-out animation on every later exit.
	 */
	private boolean exitToBottom;

	private WebBridge bridge;

	/**
	 * 页面加载超时，显示无网络视图
	 */
	private final Handler timeoutHandler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that creates it, here the main
		// thread at field initialisation, so the Timer thread can post here to touch views.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			webView.stopLoading();
			noNetworkView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			// Empties the page body so partly loaded content does not stay under the no-network
			// view.
			webView.loadUrl("javascript:document.body.innerHTML=\"" + "" + "\"");
		}
	};

	/**
	 * 获取Mac地址
	 */
	public static String getMacAddress2(Context context) {
		String macAddress = "";
		try {
			// Tries interface "wlan0" first and falls back to "eth0"; if neither exists, or a
			// SocketException occurs, the empty string is returned.
			NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");
			if (networkInterface == null) {
				networkInterface = NetworkInterface.getByName("eth0");
			}
			if (networkInterface != null) {
				StringBuilder buf = new StringBuilder();
				byte[] addr = networkInterface.getHardwareAddress();
				if (addr != null) {
					for (byte b : addr) {
						// Each byte becomes two upper-case hex digits plus a colon: bytes 0x0A,
						// 0xFF give "0A:FF:", and the trailing colon is dropped below to give
						// "0A:FF".
						buf.append(String.format("%02X:", b));
					}
				}
				if (buf.length() > 0) {
					buf.deleteCharAt(buf.length() - 1);
				}
				macAddress = buf.toString();
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return macAddress;
	}

	private String getFileExtension(String fileName) {
		// Returns the text from the last dot to the end, dot included: "1700.png" gives ".png".
		return fileName.substring(fileName.lastIndexOf("."), fileName.length());
	}


	/**
	 * WebViewClient for the page that also carries the JS bridge; pageLoading is shared with the
	 * load-timeout timer.
	 */
	class BridgeWebViewClient extends WebBridge {

		/**
		 * True between onPageStarted and onPageFinished; the timer thread reads it to decide
		 * whether the load has timed out.
		 */
		boolean pageLoading;

		public BridgeWebViewClient(WebView webView) {
			// The handler given to the superclass shows the incoming data in a long toast and
			// replies with a fixed string.
			super(webView, new MessageHandler() {
				@Override
				public void request(Object data, JsCallback callback) {
					Toast.makeText(MainActivity.this, "ObjC Received message from JS:" + data, Toast.LENGTH_LONG)
							.show();
					callback.callback("Response for message from ObjC!");
				}
			});
			enableLogging();
			registerDefaultHandlers(webView);
		}

		/**
		 * Binds each bridge message name to a handler; all but "goback" pass the raw data, the JS
		 * callback and this activity to a NativeApiHandlers method.
		 */
		private void registerDefaultHandlers(final WebView bridgeView) {
			//为网页提供重定向方法
			registerHandler("redirect", new MessageHandler() {

				@Override
				public void request(Object data, JsCallback callback) {
					Log.i("MainActivity", "redirect`");
					NativeApiHandlers.loadUrlMap(data, callback, MainActivity.this);
				}

			});
			//登陆后需要调用jssetLoginState传信息
			registerHandler("setLoginState", new MessageHandler() {

				@Override
				public void request(Object data, JsCallback callback) {
					Log.i("MainActivity", "setLoginState");
					NativeApiHandlers.handleLogin(data, callback, MainActivity.this);
				}

			});

			//退出登陆后需要调用jssetLogoutState传信息
			registerHandler("setLogoutState", new MessageHandler() {

				@Override
				public void request(Object data, JsCallback callback) {
					Log.i("MainActivity", "setLogoutState");
					NativeApiHandlers.handleLogout(data, callback, MainActivity.this);
				}

			});
			registerHandler("initIM", new MessageHandler() {

				@Override
				public void request(Object data, JsCallback callback) {
					Log.i("MainActivity", "initIM");
					NativeApiHandlers.handleOpenChat(data, callback, MainActivity.this);
				}

			});

			registerHandler("getDevice", new MessageHandler() {

				@Override
				public void request(Object data, JsCallback callback) {
					Log.i("MainActivity", "getDevice");
					NativeApiHandlers.getDeviceInfo(data, callback, MainActivity.this);
				}

			});

			registerHandler("playGrVideo", new MessageHandler() {

				@Override
				public void request(Object data, JsCallback callback) {
					Log.i("MainActivity", "playGrVideo");
					NativeApiHandlers.openVideo(data, callback, MainActivity.this);
				}

			});

			registerHandler("shareApp", new MessageHandler() {

				@Override
				public void request(Object data, JsCallback callback) {
					Log.i("MainActivity", "shareApp");
					NativeApiHandlers.shareToWeixin(data, callback, MainActivity.this);
				}

			});

			registerHandler("goNewView", new MessageHandler() {

				@Override
				public void request(Object data, JsCallback callback) {
					Log.i("MainActivity", "goNewView");
					NativeApiHandlers.openWebPage(data, callback, MainActivity.this);
				}

			});

			registerHandler("goback", new MessageHandler() {

				@Override
				public void request(Object data, JsCallback callback) {
					Log.i("goback", "goback");

					// The data's string form is parsed as JSON only when it mentions "back" or
					// "refresh"; anything else falls through to the ordinary back logic below.
					String redirectUrl = null;
					if (data != null) {
						redirectUrl = data.toString();
					}
					//自定返回json参数处理
					if (!TextUtils.isEmpty(redirectUrl) && (redirectUrl.contains("back") || redirectUrl.contains("refresh"))) {
						JSONTokener jsonParser = new JSONTokener(redirectUrl);
						try {
							JSONObject jsonParam = (JSONObject) jsonParser.nextValue();
							// The defaults mean a JSON object with neither key present still
							// counts as one step back: {"refresh":"0"} finishes with back=1 and
							// refresh "0".
							String backTimes = "1";
							String refreshTimes = "";

							if (jsonParam.has("back")) {
								backTimes = jsonParam.getString("back");
							}
							if (jsonParam.has("refresh")) {
								refreshTimes = jsonParam.getString("refresh");
							}
							if (jsonParam.has("direction")) {
								String exitDirection = jsonParam.getString("direction");
								if(exitDirection.equals("bottom")){
									exitToBottom=true;
								}
							}
							// With {"back":"2","refresh":"0"} this finishes with back=2, refresh
							// "0". An empty "back" with a non-empty "refresh" makes parseInt throw
							// NumberFormatException, which is caught so the plain back path runs.
							if (!TextUtils.isEmpty(backTimes) || !TextUtils.isEmpty(refreshTimes)) {
								int backTimeCount = Integer.parseInt(backTimes);
								Intent i = new Intent();
								if (!TextUtils.isEmpty(backTimes)) {
									i.putExtra("back", backTimeCount);
								}
								if (!TextUtils.isEmpty(refreshTimes)) {
									i.putExtra("refresh", refreshTimes);
								}

								// The result must be set before finish so the caller receives it;
								// request 512 in onActivityResult is where this class reads these
								// extras.
								MainActivity.this.setResult(RESULT_OK, i);
								MainActivity.this.finish();
								// overridePendingTransition is called right after finish so the
								// exit animation applies to this activity's closing.
								if(exitToBottom){
									MainActivity.this.overridePendingTransition(0, R.anim.activity_top_translate_out);
								}else{
									MainActivity.this.overridePendingTransition(0, 0);
								}

								return;
							}


						} catch (JSONException | NumberFormatException e) {
							e.printStackTrace();
						}
					}

					// Reached when the data is not back/refresh JSON or parsing failed; it runs
					// the same steps as the hardware back key.
					if (bridgeView != null) {
						// 切换到主线程执行返回
						bridgeView.post(new Runnable() {
							@Override
							public void run() {
								handleBackPress();
							}
						});
					}
				}

			});

			//选择照片
			registerHandler("chooseImage", new MessageHandler() {

				@Override
				public void request(Object data, JsCallback callback) {
					Log.i("MainActivity", "chooseImage");
					NativeApiHandlers.uploadImage(data, callback, MainActivity.this);
				}

			});

			//预约返回
			registerHandler("sendAppointmentState", new MessageHandler() {

				@Override
				public void request(Object data, JsCallback callback) {
					Log.i("MainActivity", "sendAppointmentState");
					NativeApiHandlers.handleMessageCallback(data, callback, MainActivity.this);

				}

			});

			//转诊返回
			registerHandler("sendReferralState", new MessageHandler() {

				@Override
				public void request(Object data, JsCallback callback) {
					Log.i("MainActivity", "sendReferralState");
					NativeApiHandlers.sendReferenceRequest(data, callback, MainActivity.this);
				}

			});
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Clearing the flag stops a pending load timer from showing the no-network view for a
			// page that has finished.
			Log.e("onPageFinished", "url: " + webView.getUrl());
			pageLoading = false;
			// One-time localStorage wipe requested through preferences; the flag is reset
			// afterwards so later pages keep their storage.
			if (AppPrefs.getBoolean("need_clear_local_storage", false)) {
				webView.loadUrl("javascript:localStorage.clear()");
				Log.e("MainActivity", "localStorage.clear()");
				AppPrefs.putBoolean("need_clear_local_storage", false);
			}
			super.onPageFinished(view, url);
		}


		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			pageLoading = true;
			// Cancelling the previous timer means only the latest load can time out.
			if (loadTimer != null) {
				loadTimer.cancel();
			}
			//加载超时报错
			loadTimer = new Timer();
			// Fires after 60 * 1000 ms = 60 seconds; if the page is still loading it hands off to
			// timeoutHandler, since the timer thread cannot touch views.
			loadTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (pageLoading) {
						timeoutHandler.sendEmptyMessage(0);
					}
				}
			}, 60 * 1000);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// While a network is available the error is left to the WebView; only offline does it
			// show the no-network view and remember failingUrl for the refresh button.
			if (NetworkUtils.isNetworkAvailable(MainActivity.this)) {
				return;
			}

			view.stopLoading();
			noNetworkView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			pageUrl = failingUrl;
			Log.e("onReceivedError", errorCode + "url: " + webView.getUrl());
			webView.loadUrl("javascript:document.body.innerHTML=\"" + "" + "\"");
		}


		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean hasHandled;

			// tel: links open the dialer and return true so the WebView does not try to load them;
			// every other URL is handled by WebBridge.
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				MainActivity.this.startActivity(intent);
				hasHandled = true;
			} else {
				hasHandled = super.shouldOverrideUrlLoading(view, url);
			}

			return hasHandled;
		}

	}

	/**
	 * 获取手机mac地址。
	 */
	public String getDeviceMacAddress() {

		String deviceMacAddress = "";
		// API 23 and up reads the hardware address from the network interface; lower levels ask
		// WifiManager for the connection's MAC.
		if (Build.VERSION.SDK_INT >= 23) {
			deviceMacAddress = getMacAddress2(this);
		} else {
			WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			deviceMacAddress = info.getMacAddress();
		}
		return deviceMacAddress;
	}

	/**
	 * Order matters: an entry in urlMap for the current URL wins ("exit" quits the app, any other
	 * value is loaded), then WebView history, and only then is the activity closed. For example,
	 * urlMap {"home.html":"exit"} on home.html exits without going back.
	 */
	private void handleBackPress() {
		if (loadTimer != null) {
			loadTimer.cancel();
		}

		if (webView != null) {
			String redirectUrl = webView.getUrl();
			Log.i("goback", "redirectUrl:" + redirectUrl);
			if (urlMap != null && urlMap.containsKey(redirectUrl)) {
				// 判断是否是需要退出程序的页面，是的话则退出
				if ("exit".equals(urlMap.get(redirectUrl))) {
					Log.i("goback", "exit");
					AppUtils.exitApp(MainActivity.this);
					return;
				}
				webView.loadUrl(urlMap.get(redirectUrl));
				Log.i("goback", "webView.loadUrl");
				return;
			}

			if (webView.canGoBack()) {
				webView.goBack();
				Log.i("goback", " webView.goBack");
				return;
			}
		}

		// A notification launch just finishes; a task root exits the app; otherwise RESULT_OK is
		// returned to the caller with the chosen animation.
		if (isFromNotification) {
			finish();
		} else if (isTaskRoot()) {
			AppUtils.exitApp(MainActivity.this);
		} else {
			setResult(RESULT_OK);
			finish();
			if(exitToBottom){
				MainActivity.this.overridePendingTransition(0, R.anim.activity_top_translate_out);
			}else{
				MainActivity.this.overridePendingTransition(0, 0);
			}
			Log.i("goback", " finish");
		}
	}

	private void reportStatistics() {
		// A new agent is built on each call; onProgressChanged limits calls through isGetCaptcha.
		StatisticsAgent statisticsAgent = new StatisticsAgent();
		statisticsAgent.init(this, "hodAPP_tj1", "hodAPP_tj1", "2002004", updateUrl);
	}

	public void takePhoto() {
		// The name is the current time in milliseconds plus ".png", e.g. "1700000000000.png";
		// request 1 later rebuilds the path from it.
		photoSaveName = String.valueOf(System.currentTimeMillis()) + ".png";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File cache = new File(Environment.getExternalStorageDirectory(), "HRD/cache/");
		if (!cache.exists()) {
			cache.mkdirs();
		}
		photoUri = Uri.fromFile(new File(FileConfig.PHOTO_PATH, photoSaveName));
		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		// Request code 1: on RESULT_OK, onActivityResult sends the photo to ClipActivity.
		startActivityForResult(intent, 1);
	}

	/**
	 * Opens the wireless settings screen and closes this activity.
	 */
	public void btn_setting_click(View view) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		startActivity(intent);
		finish();
	}

	public void openAlbum() {
		Intent intent = new Intent(MainActivity.this, AlbumActivity.class);
		// Request code 16: on RESULT_OK the current SelectedImages list is uploaded.
		startActivityForResult(intent, 16);
		overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
	}

	public void pickImage() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 256: the picked content Uri is resolved to a file path and sent to
		// cropping.
		startActivityForResult(intent, 256);
	}

	/**
	 * 选取照片完成上传
	 */
	public void uploadSelectedFiles() {
		// Rebuilds the upload from SelectedImages.images. Files are keyed by name, so two images
		// with the same name leave one entry, while fileTypes joins every extension without a
		// separator: "a.png", "b.jpg" give ".png.jpg".
		selectedFiles.clear();
		uploadParams.clear();
		//文件上传
		uploadFiles.clear();
		StringBuffer fileTypesStrBuffer = new StringBuffer();
		if (SelectedImages.images != null) {
			File fileTemp;
			int TotalCount = SelectedImages.images.size();
			for (int i = 0; i < TotalCount; i++) {
				fileTemp = new File(SelectedImages.images.get(i).imagePath);
				selectedFiles.add(fileTemp);
			}
		}
		String tempFileName;
		for (File file : selectedFiles) {
			tempFileName = file.getName();
			fileTypesStrBuffer.append(getFileExtension(tempFileName));
			uploadFiles.put(tempFileName, file);
		}

		uploadParams.put("fileTypes", fileTypesStrBuffer.toString());
		uploadParams.put("method", "upload");
		// The upload runs off the main thread; a non-empty server path sends 291 with "filePath",
		// while an empty result or any exception sends 292.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					serverImageUrl = "";
					serverImageUrl = FileUploader.upload(requestUrl, uploadParams,
							uploadFiles);
					if (!"".equals(serverImageUrl)) {
						Bundle filePathBundle = new Bundle();
						filePathBundle.putString("filePath", serverImageUrl);
						Message uploadMessage = new Message();
						uploadMessage.setData(filePathBundle);
						uploadMessage.what = 291;
						uploadHandler.sendMessage(uploadMessage);
					} else {
						uploadHandler.sendEmptyMessage(292);
					}
				} catch (Exception e) {
					e.printStackTrace();
					uploadHandler.sendEmptyMessage(292);
				}
			}
		}).start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		// Request codes: 1 camera and 256 gallery both lead to 17 crop, 17 and 16 upload, 512 is a
		// child page returning, and 768 is IM initialisation.
		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					Intent i = new Intent(MainActivity.this, ClipActivity.class);
					i.putExtra("path", FileConfig.PHOTO_PATH + photoSaveName);
					startActivityForResult(i, 17);
				}
				break;
			case 17:
				// The crop result replaces the whole selection with one image, and resultCode is
				// not checked; nothing happens without resultData.
				if (SelectedImages.images != null) {
					SelectedImages.images.clear();
					ImageItem item = new ImageItem();
					if (resultData != null) {
						item.setImagePath(resultData.getStringExtra("path"));
						SelectedImages.images.add(item);
						uploadSelectedFiles();
					}
				}
				break;
			case 16:
				if (resultCode == RESULT_OK) {
					uploadSelectedFiles();
				}
				break;
			case 256:
				if (resultData != null) {
					Uri uri = resultData.getData();
					String[] proj = {MediaStore.Images.Media.DATA};
					// Looks up the DATA column to turn the picked content Uri into a file path for
					// ClipActivity.
					Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
					if (actualimagecursor != null) {
						int actual_image_column_index = actualimagecursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						actualimagecursor.moveToFirst();
						String img_path = actualimagecursor
								.getString(actual_image_column_index);
						Intent i = new Intent(MainActivity.this, ClipActivity.class);
						i.putExtra("path", img_path);
						startActivityForResult(i, 17);
					}
				}
				break;

			case 512:
				if (resultCode != RESULT_OK) {
					// Handler.sendEmptyMessage may be called from any thread; the handler, if set,
					// handles 512 on its own looper.
					new Thread(new Runnable() {
						@Override
						public void run() {
							Log.e("MainActivity", "callback");
							if (callbackHandler != null) {
								callbackHandler.sendEmptyMessage(512);
							}
						}
					}).start();

					return;
				}
				// Walks a multi-level back: a child returning back=3 makes this activity finish
				// with back=2, its parent finishes with back=1, and the next one stops, reloading
				// its page only when refresh is "0".
				int back = resultData.getIntExtra("back", 1);
				String refresh = resultData.getStringExtra("refresh");
				if (back - 1 > 0) {
					Intent i = new Intent();
					i.putExtra("back", back - 1);
					if (!TextUtils.isEmpty(refresh)) {
						i.putExtra("refresh", refresh);
					}

					MainActivity.this.setResult(RESULT_OK, i);
					MainActivity.this.finish();
				} else {
					back--;

					if (back == 0) {
						if (!TextUtils.isEmpty(refresh) && refresh.equals("0")) {
							webView.reload();
						}
					}
				}
				break;

			case 768:
				// Notifies initImHandler with 768, if one is set, whatever the child's result.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Log.e("MainActivity", "INIT_IM_CALLBACK");
						if (initImHandler != null) {
							initImHandler.sendEmptyMessage(768);
						}
					}
				}).start();

				break;
			default:
				break;
		}
	}


	@Override
	public void onBackPressed() {
		handleBackPress();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so later code can reach the creation bundle.
		savedState = savedInstanceState;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppPrefs.init(this);
		setContentView(R.layout.main);

		Bundle extras = getIntent().getExtras();
		pageUrl = "http://app.internal.example:7010/app/pages/Appstart.html";
		updateUrl = "https://update.example/hosws/services/f/";
		// When the intent has any extras, pageUrl is taken from "url", replacing the default.
		if (extras != null) {
			pageUrl = extras.getString("url");
			this.isGetCaptcha = extras.getBoolean("is_getCaptcha", false);
			this.isFromNotification = extras.getBoolean("is_fromNotification", false);
			if (extras.getString("updateUrl") != null) {
				updateUrl = extras.getString("updateUrl");
			}
		}
		// Fresh map for each creation; a saved map replaces it when state is restored below.
		urlMap = new HashMap<>();
		noNetworkView = (RelativeLayout) findViewById(R.id.view_no_network);
		refreshButton = (Button) findViewById(R.id.btn_refresh);
		goBackButton = (Button) findViewById(R.id.btn_go_back);
		goBackButton.setVisibility(View.GONE);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		selectedFiles = new ArrayList<>();
		uploadFiles = new HashMap<>();
		uploadParams = new HashMap<>();

		webView = (WebView) findViewById(R.id.site_view);

		// 清除webview数据重新加载，防止之前的数据影响
		webView.clearFormData();
		webView.clearHistory();
		webView.clearCache(true);

		WebSettings webSettings = webView.getSettings();
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);


		// 1024 * 1024 * 5 bytes = 5 MB.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 5);    //设置缓存大小为5M
		webSettings.setAppCacheEnabled(true);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDatabaseEnabled(true);
		// Together with the clearCache above, pages are fetched from the network rather than from
		// the HTTP cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);    //设置模式


		// Web databases live in the app's private "database" directory.
		String dbPath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(dbPath);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);

		noNetworkView.setVisibility(View.GONE);

		// Retries pageUrl, which after an offline error is the URL that failed.
		refreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				webView.loadUrl(pageUrl);
				noNetworkView.setVisibility(View.GONE);
			}
		});

		// The button is hidden above but still wired to step back in WebView history.
		goBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				webView.goBack();
				noNetworkView.setVisibility(View.GONE);
			}
		});

		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// At 100% the bar is hidden, and statistics are reported once, only while
				// PermissionUtil.checkPermission for WRITE_EXTERNAL_STORAGE (with argument 3)
				// returns true; otherwise the next full load tries again.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);

					if ((!isGetCaptcha)
							&& PermissionUtil.checkPermission(MainActivity.this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							3)) {
						reportStatistics();
						isGetCaptcha = true;
					}

				}
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
			}

			@Override
			public void onHideCustomView() {
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
									 JsResult result) {
				// Confirms alerts at once without a dialog, so page scripts calling alert()
				// continue straight away.
				result.confirm();
				return true;
			}

		});
		// Installed as the WebViewClient so the bridge sees page events and URL loads.
		bridge = new BridgeWebViewClient(webView);
		bridge.enableLogging();
		webView.setWebViewClient(bridge);

		Log.e("MainActivity", "oncreate");
		// Restores the fields written by onSaveInstanceState under the same keys; if restoreState
		// returns null the WebView had no saved history, so pageUrl is loaded fresh.
		if (savedInstanceState != null) {
			Log.e("MainActivity", "have savedInstanceState");

			urlMap = (HashMap<String, String>) savedInstanceState.getSerializable("urlMap");
			pageUrl = savedInstanceState.getString("url");
			requestUrl = savedInstanceState.getString("requestURL");
			serverImageUrl = savedInstanceState.getString("serverImageURL");
			photoSaveName = savedInstanceState.getString("photoSaveName");
			doctorCode = savedInstanceState.getString("doctorCode");
			lastLoginTime = savedInstanceState.getString("lastLoginTime");
			if (webView.restoreState(savedInstanceState) == null) {
				webView.loadUrl(pageUrl);
			}
		} else {
			webView.loadUrl(pageUrl);
		}

		// With "needListener" set, the screen closes when ChatHelper has no listener.
		if (getIntent().getBooleanExtra("needListener", false)) {
			// 聊天连接不存在时关闭界面
			if (ChatHelper.getListener() == null) {
				finish();
			}
		}

		//Titlebar
		if (getIntent().getBooleanExtra("needTitlebar", false)) {
			((RelativeLayout) findViewById(R.id.rl_titlebar)).setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.rl_titlebar_back)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The title bar's back control follows the same path as the hardware back key.
					handleBackPress();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		Log.e("goback", "onDestroy");
		// Stopping the timer and pending timeout messages keeps timeoutHandler from touching views
		// after destruction.
		if (loadTimer != null) {
			loadTimer.cancel();
		}
		timeoutHandler.removeMessages(0);
		unregisterBadgeReceiver();
		//退出时先销毁webview
		((LinearLayout) findViewById(R.id.ll_main)).removeView(this.webView);
		if (webView != null) {
			webView.clearFormData();
			webView.clearHistory();
			webView.clearCache(true);
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.loadUrl("about:blank");
			webView.freeMemory();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}


	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (networkReceiver != null) {
				// The network receiver is unregistered on every pause because onResume registers a
				// new one.
				networkReceiver.unregister(this);
			}
			// Calls WebView.onPause by reflection; each reflection failure is only logged.
			Method m = webView.getClass().getMethod("onPause");
			m.invoke(webView, (Object[]) null);
		} catch (IllegalAccessException e) {
			Log.e("onPause", e.toString());
		} catch (InvocationTargetException e) {
			Log.e("onPause", e.toString());
		} catch (NoSuchMethodException e) {
			Log.e("onPause", e.toString());
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A new NetworkChangeReceiver is created and registered on every resume.
			registerNetworkReceiver();
			Method m = webView.getClass().getMethod("onResume");
			m.invoke(webView, (Object[]) null);
		} catch (IllegalAccessException e) {
			Log.e("onResume", e.toString());
		} catch (InvocationTargetException e) {
			Log.e("onResume", e.toString());
		} catch (NoSuchMethodException e) {
			Log.e("onResume", e.toString());
		}
		// The badge receiver is registered only after login (doctorCode set), once the "im_init"
		// preference is true, and only if none is registered.
		if (doctorCode != null && AppPrefs.getBoolean("im_init", false) && badgeReceiver == null) {
			registerBadgeReceiver();
		}
	}

	public void registerNetworkReceiver() {
		networkReceiver = new NetworkChangeReceiver();
		networkReceiver.register(this);
	}

	public void registerBadgeReceiver() {
		badgeReceiver = new ImBadgeReceiver();
		// Each badge change is sent to the page as {"count": n} through the "imBadge" bridge call;
		// the page's reply is ignored and failures are logged.
		badgeReceiver.listener = new ImBadgeReceiver.BadgeListener() {
			@Override
			public void onBadgeChanged(int count) {
				JSONObject jsonParam = new JSONObject();
				try {
					jsonParam.put("count", count);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {
					bridge.callHandler("imBadge", jsonParam, new WebBridge.JsCallback() {

						@Override
						public void callback(Object data) {

						}

					});
				} catch (Exception e) {
					Log.e("imBadge", e.toString());
					e.printStackTrace();
				}

			}

		};
		badgeReceiver.register(this);
	}

	public void unregisterBadgeReceiver() {
		if (badgeReceiver != null) {
			// Nulling the field lets a later onResume register again.
			badgeReceiver.unregister(this);
			badgeReceiver = null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each key written here must match the key onCreate reads when restoring: "urlMap", "url",
		// "requestURL", "serverImageURL", "photoSaveName", "doctorCode" and "lastLoginTime".
		webView.saveState(outState);

		outState.putSerializable("urlMap", urlMap);
		outState.putString("url", pageUrl);
		outState.putString("requestURL", requestUrl);
		outState.putString("serverImageURL", serverImageUrl);
		outState.putString("photoSaveName", photoSaveName);
		outState.putString("doctorCode", doctorCode);
		outState.putString("lastLoginTime", lastLoginTime);
		Log.e("MainActivity", "save state...");
	}


}
