/*
 * Plays a live training session, with a portrait screen that has tabs for the document, chat and
 * session details, and a landscape fullscreen mode where video and document share the main area
 * and a draggable floating window. onCreate builds the views, and loadVideoDetail fetches the
 * session detail over Retrofit, fills the info tab and hands the returned connection parameters to
 * a Player that joins the session. Player callbacks and click handlers post integer codes to
 * uiHandler, which updates the controls, loading dialogs and media layout on the main looper.
 * Orientation changes drive the layout: the landscape branch creates the floating window through
 * the WindowManager and moves the document view into it, and the portrait branch moves it back and
 * removes the window. After the first successful join, a network receiver turns audio and video
 * off on mobile data until the user confirms, and onPause and onResume close and reopen the
 * streams.
 */
package com.drarodor.hrd.yzj.upload.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.common.GenseeConfig;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.entity.UserInfo;
import com.gensee.pdu.GSDocView;
import com.gensee.player.OnPlayListener;
import com.gensee.player.Player;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSImplChatView;
import com.gensee.view.GSVideoView;
import com.drarodor.hrd.yzj.R;
import com.drarodor.hrd.yzj.common.MainClient;
import com.drarodor.hrd.yzj.common.AppPrefs;
import com.drarodor.hrd.yzj.model.BaseDataModel;
import com.drarodor.hrd.yzj.model.BasePostRequest;
import com.drarodor.hrd.yzj.model.VideoDetailModel;
import com.drarodor.hrd.yzj.model.VideoDetailPostArgs;
import com.drarodor.hrd.yzj.upload.service.NetworkChangeReceiver;
import com.drarodor.hrd.yzj.util.HtmlUtils;
import com.drarodor.hrd.yzj.view.MyTabGroupView;
import com.drarodor.hrd.yzj.view.TabSelectListener;
import com.drarodor.hrd.yzj.wxapi.WXEntryActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * onTouch from View.OnTouchListener returns false, so it never consumes an event; the drag
 * handling lives in the anonymous listener on the floating layout.
 */
public class LiveVideoActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener{

	/* 主播放界面 */
	private RelativeLayout controllerLayout; //控制面板组件
	private LinearLayout actionBarLayout, landscapeActionBar;//竖屏幕的actionBar，全屏时候的actionbar
	private ImageButton fullscreenButton, shareButton, backButton;
	private Button hideButton, changeButton;
	private LinearLayout contentLayout;//标签栏和标签页内容
	private MyTabGroupView tabGroup;
	private Button landscapeShareButton;/*横屏的分享按钮*/
	private FrameLayout videoContainer;  //视频容器
	
	/* 视频与文档 */
	private GSVideoView videoView;//视频
	private GSDocViewGx docView;  //文档
	/* 交流页 */
    private GSImplChatView chatView;//交流页
    /* 播放信息页 */
    private View playInfoView; //播放信息组件
    TextView courseStatusText, subjectNameText, speakerNameText, startDateText,keyWordsText, pointsText,videoNameText,landscapeVideoNameText;
    WebView descWebView;
    
    /**
     * Stays null until the detail request succeeds and join is called, and leaveRoom sets it back
     * to null, so every player call here is guarded by a null check.
     */
    private Player player;
    /* 竖屏状态的状态属性 */
    private boolean joined = false;  
    private boolean isFullscreen = false;//当前的全屏标志
    private boolean isDocShown = true;//为True时视频在主窗口、文档在悬浮窗，为False时文档在主窗口
    private boolean controlsVisible = true;//控制面板是否显示
    private boolean videoOpened = false; //视频是否已开启
    private boolean firstJoin = true;//第一次加入
    private boolean videoPlaying = false;//视频是否正在播放
    private boolean pageSizeReceived = false;//文档页大小的事件是否接收到了（若接收到了说明文档已经打开）
    
	/**
	 * At most one progress dialog is kept: showLoading dismisses the old one before showing a new
	 * one.
	 */
	ProgressDialog progressDialog;
	/**
	 * One Toast is created lazily and reused, so each new message replaces the text on screen
	 * instead of queuing another toast.
	 */
	Toast toast;
	NetworkChangeReceiver networkReceiver;
	/**
	 * Non-null only while the mobile-data warning is up; either button sets it back to null, and
	 * the network listener checks it so it never opens a second dialog.
	 */
	AlertDialog.Builder dialogBuilder;
	String shortDescription;  //分享到微信的短描述
	String featuredImageUrl;  //分享到微信的视频截图
	String videoName;  //分享到微信的标题
	String shareUrl; //分享到微信的链接

	/* 悬浮窗Layout */
	LinearLayout floatLayout;
	/**
	 * Created in initFloatWindow and changed in place by the drag handler, which then pushes the
	 * new x and y with updateViewLayout.
	 */
	WindowManager.LayoutParams floatLayoutParams;
	/**
	 * Drag tracking for the floating window; lastRawX and lastRawY are reset to 0 on ACTION_DOWN,
	 * and 0 is read as "not yet set" during the first move.
	 */
	private float lastRawX,lastRawY,downRawX,downRawY;
	WindowManager windowManager;
	
	//无网络界面 
	TextView noNetworkText;
	
	/**
	 * 切换窗口布局
	 * @param fullView
	 * @param floatView
	 */
	private void placeViews(View fullView,View floatView){
		// A view can have only one parent, so both containers are emptied before each view is
		// added, which lets the two views swap places; floatLayout must exist, so this only works
		// while the floating window is attached.
		videoContainer.removeAllViews();
		floatLayout.removeAllViews();
		videoContainer.addView(fullView);
		floatLayout.addView(floatView);
		fullView.setVisibility(android.view.View.VISIBLE);
		floatView.setVisibility(android.view.View.VISIBLE);
		// -1 is MATCH_PARENT, so whichever view is placed fills its container.
		fullView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
		floatView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
	}
	
	/**
	 * A null text is dropped; otherwise the toast is shown through runOnUiThread, so player
	 * callbacks on any thread can call this.
	 */
	private void showToast(final String text) {
		if (text == null) {
			return;
		}
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (toast == null) {
					toast = Toast.makeText(getApplicationContext(),"", Toast.LENGTH_SHORT);
				}
				toast.setText(text);
				toast.show();
			}
		});
	}

	/**
	 * Adds or clears FLAG_KEEP_SCREEN_ON on this activity's window; onCreate turns it on for the
	 * whole lifetime of the screen.
	 */
	private void setKeepScreenOn(boolean on) {
		if (on) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}//保持屏幕唤醒，不锁屏

	private void showLoading(final boolean isShow, final String title) {
		// Returns early while the activity is finishing so no dialog is attached to a window that
		// is going away.
		if (isFinishing()) {
			return;
		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isShow) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// The dialog is cancelable, so the user can dismiss buffering or joining
					// progress with back; the next showLoading(false) then finds it already
					// dismissed.
					progressDialog = ProgressDialog.show(LiveVideoActivity.this,"",title, false);
					progressDialog.setCancelable(true);
				} else {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			}
		});
	}

	/**
	 * Player callbacks and clicks post small integer codes here so that view changes run on the
	 * looper this handler was created on: 4 joined, 5 kicked out, 6 and 7 buffering on and off, 8
	 * reconnecting, 10 media availability changed, 11 toggle controls.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			GenseeLog.d("LiveVideoActivity", "handleMessage what = " + msg.what + msg.obj);
			switch (msg.what) {
			// Only the first join wires up the tap-to-toggle listener and registers the network
			// receiver; a rejoin just sets the join flags again.
			case 4:
				joined = true;
				chatView.isJoin = true;
				if(firstJoin){
					// Tapping the video area posts code 11, which shows the controls when hidden
					// and hides them when shown.
					videoContainer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							uiHandler.sendMessage(uiHandler.obtainMessage(11));
						}
					});//设置视频的点击事件用来显示或者隐藏控制面板
					scheduleHideControls();
					registerNetworkReceiver();
					firstJoin = false;
				}
				break;
			case 5:
				showKickedOutDialog();
				break;
			case 6:
				showLoading(true, "正在缓冲...");
				break;
			case 7:
				showLoading(false, "");
				break;
			case 8:
				showLoading(true, "正在重连...");
				break;
			// Sent when video starts or stops or when the document page size arrives; it shows or
			// hides the video view from videoPlaying, then lets updateMediaLayout rearrange the
			// fullscreen windows.
			case 10:
				if(videoPlaying){
					videoView.setVisibility(android.view.View.VISIBLE);
				}else{
					videoView.setVisibility(android.view.View.GONE);
				}
				updateMediaLayout();
				break;
			// Showing the controls also posts another 11 five seconds later, and that message
			// hides them again; hiding removes any pending 11 so a stale timer cannot show them
			// again right away.
			case 11: // toggle controls
				if (!controlsVisible) {
					controllerLayout.setVisibility(android.view.View.VISIBLE);
					if (!isFullscreen) {
						actionBarLayout.setVisibility(android.view.View.VISIBLE);
						shareButton.setVisibility(android.view.View.VISIBLE);
					}else{
						landscapeActionBar.setVisibility(android.view.View.VISIBLE);
					}
					controlsVisible = true;
					Message message = new Message();
					message.what = 11;
					uiHandler.sendMessageDelayed(message, 5000);
				} else {
					controllerLayout.setVisibility(android.view.View.GONE);
					if (!isFullscreen) {
						actionBarLayout.setVisibility(android.view.View.GONE);
						shareButton.setVisibility(android.view.View.GONE);
					}else{
						landscapeActionBar.setVisibility(android.view.View.GONE);
					}
					controlsVisible = false;
					uiHandler.removeMessages(11);
				}
				break;
			// Codes 1, 2 and 3 from the user join, leave and update callbacks have no case and end
			// here without effect.
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private boolean initialState = true;
	/**
	 * 显示使用移动网络时的流量提示对话框
	 * @param isKeepClosed
	 */
	private void showNetworkDialog(final boolean isKeepClosed){
		// Built fresh on each call; the dialog is not cancelable, so the user must pick one of the
		// two buttons.
		dialogBuilder = new AlertDialog.Builder(LiveVideoActivity.this);
		dialogBuilder.setMessage("您现在使用的是运营商2G/3G/4G网络,继续观看可能产生超额流量费用.");
		// Add the buttons
		dialogBuilder.setPositiveButton("取消观看", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				dialogBuilder = null;
			}
		});
		dialogBuilder.setNegativeButton("继续观看", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				// When isKeepClosed is false, continuing reopens audio and video through
				// openVideo; when it is true, the streams are left as they are.
				if(!isKeepClosed){
					openVideo();
				}				
				dialogBuilder = null;
			}
		});
		dialogBuilder.setCancelable(false);
		// Create the AlertDialog
		AlertDialog dialog = dialogBuilder.create();
		dialog.show(); 
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		//0.根布局
		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
 		 
		//1.控制面板
		videoContainer = (FrameLayout) findViewById(R.id.rl_video);
		controllerLayout = (RelativeLayout) findViewById(R.id.ll_controller);
		actionBarLayout = (LinearLayout) findViewById(R.id.ll_actionbar);
		fullscreenButton = (ImageButton) findViewById(R.id.fullscreen);
		backButton = (ImageButton) findViewById(R.id.btn_back);
		shareButton = (ImageButton) findViewById(R.id.btn_share);
		
		landscapeActionBar = (LinearLayout) findViewById(R.id.ll_actionbar_landscape);
		landscapeShareButton = (Button) findViewById(R.id.btn_share_Landscape);
		changeButton = (Button) findViewById(R.id.btn_change); //视频文档切换开关
		hideButton =  (Button) findViewById(R.id.btn_hide);
		
		fullscreenButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
        hideButton.setOnClickListener(this);
        landscapeShareButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
		
		//2.视频，文档，聊天
		docView = (GSDocViewGx) findViewById(R.id.docView);
        chatView = (GSImplChatView) findViewById(R.id.gsChatView);
        videoView = (GSVideoView) findViewById(R.id.videoCasting);
        noNetworkText = (TextView) findViewById(R.id.tv_playing_no_network);
        videoNameText = (TextView) findViewById(R.id.tv_video_name);
        landscapeVideoNameText = (TextView) findViewById(R.id.tv_video_name_Landscape);
        		
		//3.播放信息
		playInfoView = (View) findViewById(R.id.include_play_info);
		courseStatusText = (TextView) findViewById(R.id.tv_courseStatus);
		subjectNameText = (TextView) findViewById(R.id.tv_play_subject_name);
		speakerNameText = (TextView) findViewById(R.id.tv_play_speaker_name);
		startDateText = (TextView) findViewById(R.id.tv_start_date);
		keyWordsText = (TextView) findViewById(R.id.tv_keyWords);
		pointsText = (TextView) findViewById(R.id.tv_points);
		descWebView = (WebView) findViewById(R.id.web_desc);
		
		// The white background covers the document area before any page has been drawn.
		docView.setBackgroundColor(Color.WHITE);
		docView.setOnDocViewClickedListener(new GSDocView.OnDocViewEventListener() {
			
			@Override
			public boolean onSingleClicked(GSDocView docView) {
				GenseeLog.d("LiveVideoActivity", "onSingleClicked ");
				return true;
			}
			
			@Override
			public boolean onEndHDirection(GSDocView view, int x, int y) {
				return false;
			}
			
			@Override
			public boolean onDoubleClicked(GSDocView docView) {
				GenseeLog.d("LiveVideoActivity", "onDoubleClicked ");
				Log.d("LiveVideoActivity", "onDoubleClicked");
				// A double tap toggles between the document view's two display modes: fill when
				// the current mode is anything but 1, adapt when it is 1.
				if (docView.getShowMode() != 1) {
					docView.showFillView();
				} else {
					docView.showAdaptView();
				}
				return true;
			}
		});
		   
		// Starts the network request while the views are still being set up; the response arrives
		// later through the callback, so the tab setup below runs first.
		loadVideoDetail();
		
        String tabTitle[] = new String[] {
        		getResources().getString(R.string.title_doc),
        		getResources().getString(R.string.title_chat),
        		getResources().getString(R.string.title_video_info)};
        
        tabGroup = (MyTabGroupView)findViewById(R.id.tabView_choose);
		 
        tabGroup.setTabRadioButton(tabTitle); 
		chatView.setVisibility(android.view.View.GONE);  //默认聊天室不可见
		docView.setVisibility(android.view.View.VISIBLE);//默认文档视图可见
		playInfoView.setVisibility(android.view.View.GONE); //默认播放信息不可见
        // The tab index follows the order of tabTitle: 0 document, 1 chat, 2 info, and each case
        // leaves exactly one of the three views visible.
        tabGroup.setTabListener(new TabSelectListener() {
			@Override
			public void onTabSelected(int param) {
				switch (param) {
				case 0:
					chatView.setVisibility(android.view.View.GONE);
					docView.setVisibility(android.view.View.VISIBLE);
					playInfoView.setVisibility(android.view.View.GONE);
					break;
				case 1:
					chatView.setVisibility(android.view.View.VISIBLE);
					docView.setVisibility(android.view.View.GONE);
					playInfoView.setVisibility(android.view.View.GONE);
					break;
				case 2:
					chatView.setVisibility(android.view.View.GONE);
					docView.setVisibility(android.view.View.GONE);
					playInfoView.setVisibility(android.view.View.VISIBLE);
					break;
				default:
					break;
				}
			}
		});
        
        // Consuming every touch on the controller and on both action bars keeps taps on them from
        // reaching videoContainer's click listener, which would toggle the controls.
        controllerLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});//界面点击事件禁止窗口屏幕
        
        actionBarLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});//界面点击事件禁止窗口屏幕
        
        landscapeActionBar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});//界面点击事件禁止窗口屏幕
        // Portrait starts with the video area at three quarters of the screen width in height.
        adjustVideoHeight();//调整视频的高度
	}
	
	private void initFloatWindow(){
		floatLayoutParams = new WindowManager.LayoutParams();
		
		Log.i("LiveVideoActivity", "mWindowManager2--->" + getWindow().getWindowManager());
		// The WindowManager comes from the application context, so the floating window is attached
		// outside this activity's own view hierarchy.
		windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
		Log.i("LiveVideoActivity","mWindowManager3--->" + windowManager);
		
	    int heightPixels =this.getResources().getDisplayMetrics().heightPixels;
	    Log.e("touch", "heightPixels:" + heightPixels);
	    // A system alert type that is not focusable, so the window floats above the activity and
	    // key input still goes to the activity.
	    floatLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
	    floatLayoutParams.format = 1;
	    floatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	    floatLayoutParams.gravity =Gravity.RIGHT | Gravity.TOP;
	    // Both the offset and the size come from the screen height; with heightPixels 1920 the
	    // window is 640 by 480 px, sits 640 px below the top and touches the right edge.
	    floatLayoutParams.y = heightPixels/3;
	    floatLayoutParams.x = 0;
	    floatLayoutParams.width =heightPixels/3;
	    floatLayoutParams.height =heightPixels/4;
	    
		// Inflated with a null parent because it is added straight to the WindowManager instead of
		// to a layout.
		floatLayout = (LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.float_layout, null);
		windowManager.addView(floatLayout, floatLayoutParams);
		floatLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A new gesture records where the finger went down and clears the last position,
				// so the first move measures from the real finger position.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downRawX =event.getRawX();
					downRawY =event.getRawY();
					lastRawX =0;
		    		lastRawY =0;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if(lastRawX ==0){
						lastRawX =event.getRawX();
					}
					if(lastRawY ==0){
						lastRawY =event.getRawY();
					}
	        	    Log.e("touch","event.getRawX()" +event.getRawX() + "event.getRawY()" +event.getRawY());
	        	    float intendToRightWidth = event.getRawX() - downRawX;
		        	float intendToDownHeight = event.getRawY() - downRawY;
		        	// Moves within 2 px of the down point are ignored as jitter; past that, the
		        	// window follows the change since the previous move event.
		        	if (Math.abs(intendToRightWidth) > 2 || Math.abs(intendToDownHeight) > 2) {
		        		float diffX =event.getRawX() - lastRawX;
	        		    float diffY =event.getRawY() - lastRawY;
		        	    Log.e("touch", "diffX" + diffX + "diffY" + diffY); 
		        	    // With RIGHT gravity, x is the distance from the right edge, so a drag to
		        	    // the right must shrink it; for example, diffX 15 takes x from 100 to 85,
		        	    // while y grows with a downward drag because gravity is TOP.
		        	    floatLayoutParams.x = floatLayoutParams.x -(int)diffX;
		        	    floatLayoutParams.y = (int)diffY + floatLayoutParams.y;
			        	windowManager.updateViewLayout(floatLayout, floatLayoutParams);
			        }
		        	lastRawX =event.getRawX();
		    		lastRawY =event.getRawY();
				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					float intendToRightWidth = event.getRawX() - downRawX;
					float intendToDownHeight = event.getRawY() - downRawY;
		        	// A release within 10 px of the down point on both axes counts as a tap and
		        	// swaps the main and floating views, the same as the change button.
		        	if (Math.abs(intendToRightWidth) < 10 &&Math.abs(intendToDownHeight) < 10) {
		        		 Log.e("touch", "diffX" + intendToRightWidth + "diffY" + intendToDownHeight); 
			        	    if (isDocShown) {// 视频在主窗口时切换为文档在主窗口
			        	    	placeViews(docView, videoView);
					        	hideButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_hide_video, 0, 0, 0);
								isDocShown =false;
							}else {//否则切换至视频
								placeViews(videoView, docView);
								hideButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_hide_doc, 0, 0, 0);
								isDocShown =true;
							}
			        	    scheduleHideControls();
		        	 }
				}
				// Returning false leaves the event unconsumed, so views inside the floating layout
				// can still receive it.
				return false;
			}
		});
	}
	
	/**
	 * 调整高度
	 */
	private void adjustVideoHeight(){  //设置视频的高度
				View linVideos = findViewById(R.id.linVideos);	
				LinearLayout.LayoutParams mediaParams =(LinearLayout.LayoutParams) linVideos.getLayoutParams();
				int width = getResources().getDisplayMetrics().widthPixels;     // 屏幕宽度（像素）
				// Keeps a 4:3 video area: a screen 1080 px wide gives a height of 810 px.
				mediaParams.height =(int) (width*0.75);
				linVideos.setLayoutParams(mediaParams);	
	}
	
	/**
	 * 重置高度
	 */
	private void resetVideoHeight(){
		// Landscape drops the fixed 4:3 height so the video area fills its parent;
		// adjustVideoHeight restores it in portrait.
		findViewById(R.id.linVideos).setLayoutParams(new LinearLayout.LayoutParams(-1,-1));	
	}
			
    /**
     * The caller must pass a non-null string; text longer than 20 characters is cut to 20 plus
     * "...", so a 25-character text becomes 23 characters, while text of exactly 20 is returned as
     * is.
     */
    private String shortenString(String original){
    	//截短字符串
    	String shortened = original;
    	if( shortened.length()>20){
    		shortened = shortened.substring(0, 20) + "...";
    	}
    	return shortened;
    }
    
	/**
	 * 加载视频的播放详情
	 */
	private void loadVideoDetail(){
		// controlsVisible starts true, so this first code 11 hides the controls when the looper
		// processes it.
		uiHandler.sendMessage(uiHandler.obtainMessage(11));//切换控制面板的显示状态
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// With no active network, or one that is not available, the no-network panel replaces the
		// content and no request is sent.
		if(networkInfo == null) {
			((RelativeLayout) findViewById(R.id.rl_no_network)).setVisibility(android.view.View.VISIBLE);
			contentLayout.setVisibility(android.view.View.GONE);
		}
		else{
			if(networkInfo.isAvailable()){
				Bundle extras = getIntent().getExtras();
				// Without intent extras nothing is requested and the screen stays without detail
				// data.
				if(extras != null){
					String eduToken = AppPrefs.getString("edutoken", "");
					String videoId = extras.getString("videoId");
					String videoType = extras.getString("videoType");
					String doctorCode = AppPrefs.getString("doctorCode", "");
					String phone = AppPrefs.getString("phone", "");
					shareUrl = extras.getString("shareURL");
					BasePostRequest<VideoDetailPostArgs> request = new BasePostRequest<VideoDetailPostArgs>();
					// The session token read from preferences goes in as the captcha field, and
					// the function code selects the detail call; the args carry the user and the
					// video the caller passed in.
					request.captcha = eduToken;
					request.funcode = "HRD20402";
					request.args = new VideoDetailPostArgs();
					request.args.doctorCode = doctorCode;
					request.args.phone = phone;
					request.args.videoId = videoId;
					request.args.videoType = videoType;
					showLoading(true, "数据加载中...");
					MainClient.post(request, new Callback<BaseDataModel<VideoDetailModel>>() {
						@Override
						public void success(BaseDataModel<VideoDetailModel> model, Response response) {
							showLoading(false, "");
							// A non-zero code, or a zero code with null data, only shows the
							// server's message; the player is not created.
							if (model.code == 0) {
								if (model.data != null) {
									courseStatusText.setText(model.data.courseStatus);
									subjectNameText.setText(model.data.primaryDiscipline);
									speakerNameText.setText(model.data.hostUserName);
									startDateText.setText(model.data.startDate);
									keyWordsText.setText(model.data.keyWords);
									pointsText.setText(model.data.points);
									descWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
									// The description is HTML, so it is rendered in the WebView,
									// while the share text uses a plain-text copy made below.
									descWebView.loadData(model.data.description, "text/html ; charset=UTF-8", null);
									
									// A null description becomes an empty string before
									// shortening, so shortenString always gets a non-null value.
									if(model.data.description != null){
										shortDescription = HtmlUtils.toPlainText(model.data.description);
									}else{
										shortDescription = "";
									}
									//为分享到微信做准备
									shortDescription = shortenString(shortDescription);
									featuredImageUrl = model.data.featuredImageUrl;
									videoName = model.data.videoName;
									videoNameText.setText(model.data.videoName);
									landscapeVideoNameText.setText(model.data.videoName);
									
									String domain = model.data.videoSite;
									String number = model.data.videoCode;
									String nickName = AppPrefs.getString("userName", "");
									// Login account and password stay empty; the join password is
									// taken from the token in the response.
									String loginAccount = "";
									String loginPwd = "";
									String joinPwd = model.data.token;
									ServiceType serviceType = ServiceType.ST_TRAINING;
									
									InitParam initParam = new InitParam();
									initParam.setDomain(domain);
									initParam.setNumber(number);
									initParam.setLoginAccount(loginAccount);
									initParam.setLoginPwd(loginPwd);
									initParam.setNickName(nickName);
									initParam.setJoinPwd(joinPwd);
									initParam.setK(model.data.videoKey);
									initParam.setServiceType(serviceType);
									
									showLoading(true, "正在加入...");
									// Chat, document and video views are bound to the player
									// before join so it has targets to draw into; an exception
									// thrown by setup or join is shown as a toast, and the loading
									// dialog is closed.
									try{
										GenseeConfig.isDocDataPng = false; 
										player = new Player();
										player.setGSChatView(chatView);
										player.setGSDocViewGx(docView);
										player.setGSVideoView(videoView);
										player.join(getApplicationContext(), initParam, new OnPlayListener() {
											@Override
											public void onVideoSize(int width, int height, boolean isLandscape) {
											}
											
											@Override
											public void onVideoEnd() {
												GenseeLog.d("LiveVideoActivity", "onVideoEnd");
												showToast("视频已停止");
												videoPlaying = false;
												// The second argument of obtainMessage is the
												// message's obj, which code 10 does not read; the
												// handler reads videoPlaying, which is set before
												// the post.
												uiHandler.sendMessage(uiHandler.obtainMessage(10, 0));
											}
											
											@Override
											public void onVideoBegin() {
												GenseeLog.d("LiveVideoActivity", "onVideoBegin");
												videoPlaying = true;
												uiHandler.sendMessage(uiHandler.obtainMessage(10, 0));
											}
											
											@Override
											public void onUserUpdate(UserInfo userInfo) {
												// Codes 1, 2 and 3 have no case in uiHandler, so
												// these posts only reach its log line.
												uiHandler.sendMessage(uiHandler.obtainMessage(3, userInfo));
											}
											
											@Override
											public void onUserLeave(UserInfo userInfo) {
												uiHandler.sendMessage(uiHandler.obtainMessage(2, userInfo));
											}
											
											@Override
											public void onUserJoin(UserInfo userInfo) {
												uiHandler.sendMessage(uiHandler.obtainMessage(1, userInfo));
											}
											
											@Override
											public void onSubject(String subject) {
												
											}
											
											@Override
											public void onRosterTotal(int total) {
											}
											
											@Override
											public void onRollcall(int timeout) {
												
											}
											
											@Override
											public void onReconnecting() {
												GenseeLog.d("LiveVideoActivity", "onReconnecting");
												uiHandler.sendEmptyMessage(8);
											}
											
											@Override
											public void onPublish(boolean isPublishing) {
												showToast(isPublishing?"直播中" : "直播暂停");
											}
											
											@Override
											public void onPublicMsg(long userId, String msg) {
											}
											
											@Override
											public void onPageSize(int pageW, int pageH, int count) {
												// A page size event means a document is open; it is
												// never reset to false here, so once a document has
												// appeared the layout keeps treating it as
												// available.
												pageSizeReceived = true;
												uiHandler.sendMessage(uiHandler.obtainMessage(10, 0));
											}
											
											@Override
											public void onMicNotify(int notify) {
												
											}
											
											@Override
											public void onLottery(int cmd, String info) {
												
											}
											
											@Override
											public void onLiveText(String language, String text) {
												
											}
											
											@Override
											public void onLeave(int reason) {
												// Clears the join state first so the chat view stops
												// acting as joined; each known reason maps to a
												// toast, and reason 2 also posts code 5, which shows
												// the kicked-out dialog that finishes the activity.
												joined = false;
												chatView.isJoin = false;
												String toastString = null;
												switch (reason) {
												case 1:
													toastString = "您已经退出直播间";
													break;
												case 2:
													toastString = "您已被踢出直播间";
													uiHandler.sendEmptyMessage(5);
													break;
												case 3:
													toastString = "连接超时，您已经退出直播间";
													break;
												case 4:
													toastString = "直播已经停止";
													break;
												case 5:
													toastString = "您已退出直播间，请检查网络、直播间等状态";
													break;
												default:
													break;
												}
												if (toastString != null) {
													showToast(toastString);
												}
											}
											
											@Override
											public void onJoin(int result) {
												// Only result 6 posts code 4 to finish the join
												// setup; every result, known or not, dismisses the
												// loading dialog and shows a toast, and an unknown
												// code is shown with its number.
												String toastString = null;
												switch (result) {
												case 6:
													toastString = "加入成功";
													uiHandler.sendEmptyMessage(4);
													break;
												case 7:
													toastString = "正在加入";
													break;
												case 8:
													toastString = "连接失败";
													break;
												case 10:
													toastString = "连接服务器失败";
													break;
												case 11:
													toastString = "直播还未开始";
													break;
												case 12:
													toastString = "人数已满";
													break;
												default:
													toastString = "加入返回错误" + result;
													break;
												}
												showLoading(false, "");
												showToast(toastString);
											}
											
											@Override
											public void onInvite(int type, boolean isOpen) {
												
											}
											
											@Override
											public void onFileShareDl(int result, String fileName, String fileUrl) {
												
											}
											
											@Override
											public void onFileShare(int cmd, String fileName, String fileUrl) {
												
											}
											
											@Override
											public void onErr(int errCode) {
												// Known error codes map to fixed text and any other
												// code is shown as its number, so this always closes
												// the loading dialog and always shows a toast.
												String toastString = null;
												switch (errCode) {
												case 0:
													toastString = "编号不存在";
													break;
												case 4:
													toastString = "口令错误";
													break;
												case 5:
													toastString = "站点登录帐号或登录密码错误";
													break;
												case -100:
													toastString = "域名domain不正确";
													break;
												case -101:
													toastString = "请求超时，稍后重试";
													break;
												case -103:
													toastString = "站点不可用，请联系客服或相关人员";
													break;
												case -104:
													toastString = "网络不可用，请检查网络连接正常后再试";
													break;
												case -106:
													toastString = "service  错误，请确认是webcast还是training";
													break;
												case -107:
													toastString = "initparam参数不全";
													break;
												case -108:
													toastString = "第三方认证失败";
													break;
												default:
													toastString = "错误：" + "errCode = " + errCode;
													break;
												}
												showLoading(false, "");
												if (toastString != null) {
													showToast(toastString);
												}
											}
											
											@Override
											public void onDocSwitch(int docType, String docName) {
												
											}
											
											@Override
											public void onCaching(boolean isCaching) {
												GenseeLog.d("LiveVideoActivity", "onCaching isCaching = " + isCaching);
												// Buffering start and end become codes 6 and 7,
												// which open and close the loading dialog.
												uiHandler.sendEmptyMessage(isCaching ? 6 : 7);
												showToast(isCaching ? "正在缓冲" : "缓冲完成");
											}
											
											@Override
											public void onAudioLevel(int level) {
												
											}
										});
									}catch (Exception e) {
										// Reached when player setup or join throws; the activity
										// stays open with the detail data already filled in.
										showToast("加入失败,"+e.getMessage());
										Log.d("LiveVideoActivity", e.toString());
										showLoading(false, "");
									}
								}
								else {
									showToast(model.message);
								}
							} else {
								showToast(model.message);
							}
						}		
						@Override
						public void failure(RetrofitError error) {
							showLoading(false, "");
							showToast(error.getMessage());
						}						
					});
				}
			}else{
				((RelativeLayout) findViewById(R.id.rl_no_network)).setVisibility(android.view.View.VISIBLE);
				contentLayout.setVisibility(android.view.View.GONE);
			}
		}
	}
	
	/**
	 * 在直播间关闭播放，并且在player中移除
	 */
	private void leaveRoom(){
		// Leaves and releases the player only when one exists, so it can be called from both
		// handleBack and onDestroy without harm.
		if (player != null) {
			player.leave();
			player.release(LiveVideoActivity.this);
			player = null;
			joined = false;
		}
	}
		
	/**
	 * 处理返回操作：1竖屏状态下返回，2全屏状态返回
	 */
	private void handleBack(){
		// In portrait, back leaves the session and closes the screen; in fullscreen it only
		// requests portrait, and the rest of the switch back runs in onConfigurationChanged.
		if (!isFullscreen) {
			leaveRoom();
			finish();
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			fullscreenButton.setImageResource(R.drawable.icon_fullscreen);
		}
	}
	
	/**
	 * 安排隐藏控制面板
	 */
	private void scheduleHideControls(){
		// Restarts the five-second hide timer after each user action; when the controls are
		// already hidden nothing is posted, so they stay hidden.
		if (controlsVisible) {
			uiHandler.removeMessages(11);
			Message message = new Message();
			message.what = 11;
			uiHandler.sendMessageDelayed(message, 5000);
		}		
	}
	
	
	/**
	 * 关闭视频
	 */
    private void closeVideo(){
		Log.e("LiveVideoActivity", "closeVideo");
		// videoOpened records the requested state even while player is null; the wifi branch of
		// the network listener reads it to decide whether to reopen.
		videoOpened = false;
		if(player != null){
			player.audioSet(true);//关闭声音和视频
			player.videoSet(true);
		}
		
	}
	
    /**
     * 开启视频
     */
	private void openVideo(){
		Log.e("LiveVideoActivity", "openVideo");
		// Called from onResume, from the wifi branch of the network listener and from the
		// mobile-data dialog; with no player yet, only the flag changes.
		videoOpened = true;
		if(player != null){
			player.audioSet(false);//打开视频和声音
			player.videoSet(false);
		}
		
	}
	
	/**
	 * 取消Toast显示
	 */
	private void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}
	
	/**
	 * 视频切换按钮
	 * 依据文档窗口或视频窗口状态切换
	 */
	public void updateMediaLayout(){
		// Only fullscreen is rearranged; in portrait the document sits in its tab and case 10 of
		// the handler shows or hides the video view directly.
		if(isFullscreen){
			// With both a document and video, the floating window and the swap and hide buttons
			// are shown; otherwise they are hidden and the one available source fills the main
			// area.
			if(pageSizeReceived && videoPlaying){
				if(floatLayout != null && floatLayout.getVisibility() == android.view.View.GONE){
					floatLayout.setVisibility(android.view.View.VISIBLE);
				}			
				changeButton.setVisibility(android.view.View.VISIBLE);
				hideButton.setVisibility(android.view.View.VISIBLE);
			}else{
				if(floatLayout != null && floatLayout.getVisibility() == android.view.View.VISIBLE){
					floatLayout.setVisibility(android.view.View.GONE);
				}
				changeButton.setVisibility(android.view.View.GONE);
				hideButton.setVisibility(android.view.View.GONE);
				if(pageSizeReceived && !videoPlaying){
					//只有文档时显示文档窗口
					isDocShown = false;
					placeViews(docView, videoView);
				}else if(!pageSizeReceived && videoPlaying){
					//只有视频时显示视频窗口
					isDocShown =true;
					placeViews(videoView, docView);
				}else if(!videoPlaying && !pageSizeReceived){
					// With neither source available, the main area is left empty.
					videoContainer.removeAllViews();
				}
			}
		}
	}
	
	/**
	 * 网络状态改变的通知接口
	 */
	public void registerNetworkReceiver(){
		// A new receiver is created on each call; uiHandler calls this only on the first join, and
		// onDestroy unregisters it.
		networkReceiver = new NetworkChangeReceiver();
		networkReceiver.listener = new NetworkChangeReceiver.NetworkStateListener() {
			
			@Override
			public void onNetworkChanged(Context context, boolean isWifi, boolean isEnable) {
				// Losing the network only shows the no-network text; the streams are not touched
				// until the network returns.
				if (isEnable) {
					noNetworkText.setVisibility(android.view.View.GONE);
					if (!isWifi) {
						closeVideo(); //离开wifi可关闭非wifi流量
						// Moving to mobile data closes the streams first, then asks once whether
						// to keep watching; dialogBuilder being non-null means the dialog is
						// already on screen.
						if(dialogBuilder == null){	//判断dialog是不是已经存在	
							showNetworkDialog(videoOpened);
						}
					}else {
						Log.i("LiveVideoActivity", "wifi"+videoOpened);
						// Back on wifi, the streams are reopened only if they are currently marked
						// closed.
						if(!videoOpened){
							openVideo();
						}
						}
				}else {
					noNetworkText.setVisibility(android.view.View.VISIBLE);;
				}
			}
		};
		// 注册
		networkReceiver.register(this);
	}
	
	/**
	 * 显示被踢出直播间的提示
	 */
	protected void showKickedOutDialog(){
		// The only button dismisses the dialog and finishes the activity, and a tap outside does
		// not cancel it, so being kicked out always ends the screen once confirmed.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("你已经被踢出");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	/*-------------系统原生方法的重写---------------*/
	@Override
	public void onBackPressed() {
		// Back goes through the same path as the back button: it leaves fullscreen first and only
		// then leaves the session.
		handleBack();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			handleBack();
		} else if (v.getId() == R.id.btn_share||v.getId() == R.id.btn_share_Landscape) {
			// The share screen gets the shortened description, image, link and title saved from
			// the detail response; before that response they are still null.
			Intent intent = new Intent(LiveVideoActivity.this, WXEntryActivity.class);
			intent.putExtra("desc",shortDescription);
			intent.putExtra("imgUrl",featuredImageUrl);
			intent.putExtra("link",shareUrl);
			intent.putExtra("title",videoName);
			startActivity(intent);         
			scheduleHideControls();
		} else if (v.getId() == R.id.fullscreen) {
			if (!isFullscreen) {
				// Only the orientation is requested here; the fullscreen layout is built in
				// onConfigurationChanged when the landscape configuration arrives.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				fullscreenButton.setImageResource(R.drawable.icon_cancel_fullscreen);
			} else {
				// Video is put back in the main area before rotating, so the portrait branch
				// starts from the video-main arrangement.
				placeViews(videoView, docView);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				fullscreenButton.setImageResource(R.drawable.icon_fullscreen);
			}
			scheduleHideControls();
		}else if(v.getId() == R.id.btn_hide){
			// The button text records whether the user hid the floating window; onResume compares
			// it with title_hide to decide whether to show the window again.
			if(floatLayout.getVisibility() == android.view.View.VISIBLE){
				floatLayout.setVisibility(android.view.View.GONE);
				hideButton .setText(getText(R.string.title_display));
			}else {
				floatLayout.setVisibility(android.view.View.VISIBLE);
				hideButton .setText(getText(R.string.title_hide));
			}
			scheduleHideControls();
		}else if(v.getId() == R.id.btn_change){
			// isDocShown true means video is in the main area, so a press swaps in the document
			// and flips the flag; the hide button icon names the view now floating.
			if (isDocShown) {// 视频在主窗口时切换为文档在主窗口
				placeViews(docView, videoView);
				hideButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_hide_video, 0, 0, 0);;
				isDocShown =false;
			}else {//否则切换至视频
				placeViews(videoView, docView);
				hideButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_hide_doc, 0, 0, 0);
				isDocShown =true;
			}
			scheduleHideControls();
		}
	}
	
	@Override
    public boolean onTouch(View v, MotionEvent event) {
        // Never consumes the event.
        return false;
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {  //切换横竖屏
		super.onConfigurationChanged(newConfig);
		//切换到横屏
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){  
			// Landscape hides the tabs, lets the video area fill the screen, sets the fullscreen
			// window flag and switches to the landscape action bar.
			contentLayout.setVisibility(android.view.View.GONE);//隐藏底下的控件
			resetVideoHeight(); //隐藏视频的固定高，让它填充父窗口
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏 
	        isFullscreen = true;  
	        // Every entry into landscape starts with video in the main area and the document
	        // floating.
	        isDocShown = true;
	        hideButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_hide_doc, 0, 0, 0);;
	        landscapeActionBar.setVisibility(android.view.View.VISIBLE); //显示横屏时候的actionBar
	        actionBarLayout.setVisibility(android.view.View.GONE);   //隐藏竖屏的actionbar
	        shareButton.setVisibility(android.view.View.GONE);
	        // The floating window is created here on each switch to landscape and removed in the
	        // portrait branch, so at most one is attached at a time.
	        initFloatWindow();
	        // Moves the document into the floating window before updateMediaLayout decides whether
	        // that window and the buttons should be shown.
	        setDocViewPlacement(true);
	        updateMediaLayout();    //根据文档与视频状态调整窗口
		}
		//切换到竖屏
		else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){  
	        // Portrait restores the 4:3 height, clears the fullscreen flag and brings back the
	        // tabs and the portrait action bar.
	        adjustVideoHeight();//重新调整视频的高度
	        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);      
	        contentLayout.setVisibility(android.view.View.VISIBLE);
	        landscapeActionBar.setVisibility(android.view.View.GONE);
	        actionBarLayout.setVisibility(android.view.View.VISIBLE);
	        // floatLayout is non-null only after a landscape switch, so this teardown runs only
	        // when a floating window exists.
	        if(floatLayout != null){
	        	if(!isDocShown){
	        		// If the document was in the main area, swapping back puts it in the floating
	        		// layout, where setDocViewPlacement knows how to detach it.
	        		placeViews(videoView, docView); //当前文档在主窗口，切换回视频
	        	}	
	        	floatLayout.setVisibility(android.view.View.GONE);
	        	// The document view is moved back to the content area before the floating window
	        	// is removed, so it is not taken down along with that window.
	        	setDocViewPlacement(false);
	        	windowManager.removeView(floatLayout);
	        	floatLayout = null;
	        }  
	        isFullscreen = false;
	        isDocShown = true;
	        // Portrait shows the video view only while video is actually playing.
	        if(videoPlaying){
	        	videoView.setVisibility(android.view.View.VISIBLE);
	        }else{
	        	videoView.setVisibility(android.view.View.GONE);
	        }
		}
	}
	
	/**
	 * true moves the document into the floating window as a non-interactive thumbnail with zoom
	 * and touch turned off; false turns those back on and returns the view to the content area.
	 */
	private void setDocViewPlacement(final boolean isFloat){		
		if(isFloat){
			((RelativeLayout)findViewById(R.id.rl_content)).removeView(docView);
			// floatLayout must exist here, so this branch is called only right after
			// initFloatWindow.
			floatLayout.addView(docView);
			docView.forbidZoomGestrue(true); //悬浮时候禁止手势
			docView.setVisibility(android.view.View.VISIBLE);
			docView.setZOrderOnTop(false);
			docView.setTouchforbidden(true);
		}else{
			docView.forbidZoomGestrue(false); //打开手势
			docView.setZOrderOnTop(true);
			docView.setTouchforbidden(false);
			RelativeLayout newParent = (RelativeLayout)findViewById(R.id.rl_content);
			// The flags above are reset even when the view is already in the content area; only
			// the move itself is skipped.
			if(docView.getParent() == newParent){
				return;
			}else{
				if(docView.getParent() == floatLayout){
					floatLayout.removeView(docView);
				}else if(docView.getParent() == videoContainer){
					videoContainer.removeView(docView);
				}
				newParent.addView(docView);
				// On return, the document is visible only if its tab (index 0) is selected, so the
				// tabs stay consistent.
				if(tabGroup.getCheckedIndex() == 0){
					docView.setVisibility(android.view.View.VISIBLE);
				}else{
					docView.setVisibility(android.view.View.GONE);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rtvideos);
		// The screen is kept awake for the whole lifetime of this activity.
		setKeepScreenOn(true);
		try {
			// Preferences are initialized before initViews, because loadVideoDetail inside it
			// reads the token, doctor code, phone and user name from AppPrefs.
			AppPrefs.init(this); // Preferences
			initViews();
			// The screen starts in portrait; fullscreen is reached later only through the
			// fullscreen button.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //设置初始为竖屏
		} catch (Exception e) {
			showToast(e.getMessage());
			Log.d("LiveVideoActivity", e.toString());
		}
	}

	@Override
	protected void onDestroy() {
		// Cleanup leaves the session, removes the floating window if one is attached and
		// unregisters the network receiver if a join created one.
		super.onDestroy();
		cancelToast();
		leaveRoom();
		if (floatLayout != null) {
			windowManager.removeView(floatLayout);
			floatLayout = null;
		}
		if (networkReceiver != null) {
			networkReceiver.unregister(this);
		}
	}

	@Override
	protected void onPause() {
		Log.e("LiveVideoActivity","OnPause");
		super.onPause();
		// Audio and video are turned off while the activity is in the background; the floating
		// window is hidden because it is attached to the WindowManager and would otherwise stay on
		// screen.
		closeVideo(); //退出后台就关闭视频
		if(floatLayout != null && floatLayout.getVisibility() == android.view.View.VISIBLE){
			floatLayout.setVisibility(android.view.View.GONE);
		}
	}

	@Override
	protected void onResume() {
		Log.i("LiveVideoActivity","onResume");
		super.onResume();
		openVideo(); //恢复时候重新开启
		// The floating window is shown again only if the user had not hidden it (the hide button
		// still reads title_hide) and both a document and video are available.
		if (floatLayout != null &&floatLayout.getVisibility() == android.view.View.GONE&& hideButton.getText().equals(getText(R.string.title_hide)) &&pageSizeReceived && videoPlaying )  {
			floatLayout.setVisibility(android.view.View.VISIBLE);
		}
	}
}
