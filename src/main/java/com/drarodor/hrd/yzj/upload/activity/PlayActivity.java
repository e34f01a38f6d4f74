/*
 * Plays a recorded lecture with its slide document, a chapter list and a detail panel, in both
 * portrait and landscape layouts. onCreate calls loadVideoDetail, which fetches the video record
 * through Retrofit and passes the site, number and key to a VodSite. That site hands back a play
 * URL, which becomes handler message 100, and playVideo then creates one VODPlayer bound to
 * videoView and docView. Player callbacks post numbered messages to handler, which updates the
 * seek bar, time labels, play button and chapter highlight. The touch listeners, the handler and
 * onConfigurationChanged all read and write playState, seeking, controlsVisible, showDoc, hasDoc
 * and hasVideo. Landscape adds a small window, floatView, and swapViews moves videoView and
 * docView between it and videoContainer.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.common.GenseeConfig;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.PageInfo;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.media.VODPlayer;
import com.gensee.pdu.GSDocView;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vod.VodSite;
import com.drarodor.hrd.yzj.R;
import com.drarodor.hrd.yzj.chapter.ChapterInfo;
import com.drarodor.hrd.yzj.common.AppPrefs;
import com.drarodor.hrd.yzj.common.MainClient;
import com.drarodor.hrd.yzj.model.BaseDataModel;
import com.drarodor.hrd.yzj.model.BasePostRequest;
import com.drarodor.hrd.yzj.model.VideoDetailModel;
import com.drarodor.hrd.yzj.model.VideoDetailPostArgs;
import com.drarodor.hrd.yzj.upload.service.NetworkChangeReceiver;
import com.drarodor.hrd.yzj.util.HtmlUtils;
import com.drarodor.hrd.yzj.view.MyTabGroupView;
import com.drarodor.hrd.yzj.view.TabSelectListener;
import com.drarodor.hrd.yzj.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The activity is its own click, seek-bar, player, doc-view and VodSite listener. Player callbacks
 * only post numbered messages to handler, so every view change they cause happens in
 * handleMessage.
 */
public class PlayActivity extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, VODPlayer.OnVodPlayListener, GSDocView.OnDocViewEventListener,
        VodSite.OnVodListener {
    /**
     * Holds one entry per document page, built in handler message 1. Message 5 and the chapter
     * click listener index into this list directly, and DocListAdapter keeps its own copy of it.
     */
    private ArrayList<ChapterInfo> pageItems;
    private SeekBar seekBar;
    private ListView docListView;
    private GSDocViewGx docView;
    private GSVideoView videoView;
    private TextView nowTimeText;
    private TextView allTimeText;
    private String videoUrl;
    private DocListAdapter docAdapter;
    private VodSite vodSite;
    private MyTabGroupView tabGroup;
    private View infoView;
    /**
     * The tab labels are rebuilt in onCreate from string resources, in the order doc, chapter,
     * info. onTabSelected relies on that order through the indexes 0 to 2.
     */
    private static String[] titles;
    private boolean isLandscape = false;
    /**
     * When true, videoView fills videoContainer and docView sits in floatView. When false, the two
     * are swapped. Only the landscape layout changes it between states; portrait always sets it
     * back to true.
     */
    private boolean showDoc = true;
    /**
     * Set from onInit and from the duration in message 1. onConfigurationChanged, refreshControls
     * and onResume read it.
     */
    private boolean hasVideo = false;
    private boolean hasDoc = false;
    /**
     * True while the user drags the seek bar. Message 3 position updates are dropped while it is
     * set, so the thumb does not jump back under the finger. Message 6, sent after a seek
     * completes, clears it.
     */
    private boolean seeking = false;
    // 0 播放中; 1 暂停; 2 停止
    private int playState = 0;
    /**
     * Tracks whether the controller and action bars are showing. hideControlsTask and clickTask
     * read it to decide between messages 11 and 12.
     */
    private boolean controlsVisible = true;
    private LinearLayout controllerLayout;
    private LinearLayout contentLayout;
    private LinearLayout actionBarLayout;
    private LinearLayout landscapeActionBarLayout;
    private FrameLayout videoContainer;
    private ImageButton shareButton;
    private ImageButton fullscreenButton;
    private ImageButton backButton;
    private ImageButton pauseResumeButton;
    private Button shareLandscapeButton;
    /**
     * Together with clickCount, this is the double-tap state for touchListener. It holds the time
     * of the first tap of the current pair.
     */
    private long lastClickTime;
    private int clickCount;
    LinearLayout floatView;
    /**
     * The raw screen coordinates at ACTION_DOWN on floatView. The drag handler measures total
     * movement from here to tell a drag from a tap.
     */
    private float downRawX;
    private float downRawY;
    /**
     * The position of the previous ACTION_MOVE. Zero means no move has been seen since the last
     * ACTION_DOWN, so the first move uses its own position and gives a step of 0.
     */
    private float lastRawX;
    private float lastRawY;
    private Button hideButton;
    private Button changeButton;
    WindowManager windowManager;
    WindowManager.LayoutParams floatParams;
    NetworkChangeReceiver networkReceiver;
    String shareLink;
    String videoName;
    String shareDesc;
    String shareImageUrl;
    ProgressDialog progressDialog;
    TextView noNetworkText;
    TextView videoNameText;
    TextView videoNameLandscapeText;
    TextView subjectText;
    TextView speakerText;
    TextView startDateText;
    TextView keyWordsText;
    TextView pointsText;
    WebView descWebView;
    // 移动网络提示对话框
    AlertDialog.Builder alertBuilder;
    Toast toast;

    /**
     * Tells one tap on videoContainer from two. The first tap posts clickTask 300 ms later, and
     * that task toggles the control bars only if no second tap came in time. A second tap within
     * 300 ms toggles playback instead. Returning false leaves the event unconsumed.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 记录第一次点击的时间chick_time = currentTimeMillis
                    if (lastClickTime != 0 && (System.currentTimeMillis() - lastClickTime) > 300) {
                        clickCount = 0;
                    }

                    // A third tap within the window makes the count 3, which matches neither
                    // branch, so that tap does nothing.
                    clickCount++;
                    if (clickCount == 1) {
                        lastClickTime = System.currentTimeMillis();
                        // clickTask checks clickCount when it runs. If a second tap has already
                        // raised the count to 2, the delayed bar toggle is skipped.
                        handler.postDelayed(clickTask, 300);
                    } else if (clickCount == 2) {
                        if ((System.currentTimeMillis() - lastClickTime) < 300) {
                            // 双击：切换播放状态
                            if (playState == 0) {
                                player.pause();
                            } else if (playState == 1) {
                                player.resume();
                            } else if (playState == 2) {
                                // Cleared so that position updates after the restart are not
                                // dropped.
                                seeking = false;
                                if (videoUrl == null) {
                                    showToast("路径不对");
                                } else {
                                    player.play(videoUrl, PlayActivity.this, "");
                                }
                            }
                        }
                    }
                    break;
            }
            // Not consuming the down event means this view gets no later events of the gesture;
            // only ACTION_DOWN is acted on.
            return false;
        }
    };

    /**
     * 在主线程处理播放器回调和界面控制消息
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by onInit once the player is ready. It hides the loading dialog, starts the
                // network listener and the tap handler, shows the bars and marks the state as
                // playing. msg.obj carries the document list and the Bundle carries the duration
                // in milliseconds.
                case 1: {
                    showLoading(false, "");
                    // The receiver is registered only here, so network changes are watched only
                    // after the player has initialised.
                    registerNetworkReceiver();
                    videoContainer.setOnTouchListener(touchListener);
                    // Message 11 also starts the 5-second auto-hide.
                    handler.sendMessage(handler.obtainMessage(11, 0)); // 首次显示
                    updatePlayState(10); // 首次显示播放状态
                    int duration = msg.getData().getInt("DURATION");
                    // A zero duration is taken to mean there is no video track. The video view
                    // then keeps its current visibility.
                    if (duration > 0) {
                        hasVideo = true;
                        videoView.setVisibility(View.VISIBLE);
                    } else {
                        hasVideo = false;
                    }
                    // The seek bar works in milliseconds so that its progress can be passed
                    // straight to player.seekTo. The labels use seconds: for 3 725 000 ms, max is
                    // 3 725 000 and the total label reads 01:02:05.
                    seekBar.setMax(duration);
                    duration = duration / 1000;
                    GenseeLog.i("PlayActivity", "MSG_ON_INIT duration = " + duration);
                    allTimeText.setText(formatTime(duration, duration));
                    nowTimeText.setText(formatTime(0, seekBar.getMax() / 1000));

                    if (docAdapter != null) {// 初始化章节信息
                        // Rebuilt from scratch on every init, so a second init does not duplicate
                        // rows.
                        pageItems.clear();
                        if (msg.obj != null) {
                            // Flattens all documents into one list with one row per page. Each row
                            // repeats its document's id, name, page count and type next to the
                            // page's timestamp and title, and documents with no pages add nothing.
                            for (DocInfo docInfo : (List<DocInfo>) msg.obj) {
                                List<PageInfo> pLst = docInfo.getPages();
                                if (pLst != null && pLst.size() > 0) {
                                    ChapterInfo pageitem;
                                    for (PageInfo page : pLst) {
                                        pageitem = new ChapterInfo();
                                        pageitem.setDocId(docInfo.getDocId());
                                        pageitem.setDocName(docInfo.getDocName());
                                        pageitem.setDocPageNum(docInfo.getPageNum());
                                        pageitem.setDocType(docInfo.getType());
                                        pageitem.setPageTimeStamp(page.getTimeStamp());
                                        pageitem.setPageTitle(page.getTitle());
                                        pageItems.add(pageitem);
                                    }
                                }
                            }
                        }

                        // The adapter copies the list, so later changes to pageItems are not seen
                        // until setItems is called again.
                        docAdapter.setItems(pageItems);
                    }
                    break;
                }
                case 2:
                    updatePlayState(2);
                    break;
                case 3:
                    // Regular position updates from onPosition are ignored while the user drags
                    // the thumb. Otherwise they fall through to the shared update below.
                    if (seeking) {
                        return;
                    }
                    // 继续更新进度
                case 6:
                    // Reached directly by a seek result, message 6, or through the fall-through
                    // from message 3. A seek result ends the drag state here.
                    seeking = false;
                    int position = (Integer) msg.obj;
                    seekBar.setProgress(position);
                    // The position is in milliseconds and the label in seconds. The seek bar max,
                    // also divided by 1000, decides whether hours are shown.
                    int newPosition = (position) / 1000;
                    nowTimeText.setText(formatTime(newPosition, seekBar.getMax() / 1000));
                    break;
                case 5: {
                    // The value from onPageSize is matched against each page's timestamp. The
                    // first row with an equal timestamp is highlighted and scrolled to, and no
                    // match leaves the highlight unchanged.
                    int newIndex = (Integer) msg.obj;
                    // 更新章节显示
                    int size = pageItems.size();
                    for (int i = 0; i < size; i++) {
                        ChapterInfo chapterInfo = pageItems.get(i);
                        if (chapterInfo.getPageTimeStamp() == newIndex) {
                            if (docAdapter != null) {
                                docAdapter.setSelectedIndex(i);
                            }
                            break;
                        }
                    }
                    break;
                }
                case 8:
                    break;
                case 9: {
                    updatePlayState(9);
                    break;
                }
                case 10: {
                    updatePlayState(10);
                    break;
                }
                // Shows the bars and schedules hideControlsTask 5 seconds later. Portrait shows
                // the normal action bar and share button, landscape its own bar.
                case 11: { // 显示视频底部功能条
                    // This post is not preceded by removeCallbacks, unlike scheduleHideControls.
                    // An earlier pending hide can therefore still fire first.
                    handler.postDelayed(hideControlsTask, 5000);
                    controllerLayout.setVisibility(View.VISIBLE);
                    if (!isLandscape) {
                        actionBarLayout.setVisibility(View.VISIBLE);
                        shareButton.setVisibility(View.VISIBLE);
                    } else {
                        landscapeActionBarLayout.setVisibility(View.VISIBLE);
                    }
                    controlsVisible = true;
                    break;
                }
                case 12: {// 隐藏视频功能条
                    // Drops any pending auto-hide, so the bars do not get a second hide after
                    // being hidden by a tap.
                    handler.removeCallbacks(hideControlsTask);
                    controllerLayout.setVisibility(View.GONE);
                    if (!isLandscape) {
                        actionBarLayout.setVisibility(View.GONE);
                        shareButton.setVisibility(View.GONE);
                    } else {
                        landscapeActionBarLayout.setVisibility(View.GONE);
                    }
                    controlsVisible = false;
                    break;
                }
                case 13: { // 显示视频区域
                    videoView.setVisibility(View.VISIBLE);
                    break;
                }
                // Sent by onVodObject with the play URL. The URL is stored for the restart paths
                // in onClick and touchListener before playback starts.
                case 100:
                {
                    videoUrl = (String) msg.obj;
                    playVideo(videoUrl);
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
    private VODPlayer player;
    /**
     * Hides the bars after the 5-second delay, but only if they are still showing, so a manual
     * hide in between is not undone.
     */
    Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (controlsVisible) {
                handler.sendMessage(handler.obtainMessage(12, 0));
            }
        }
    };
    /**
     * Runs 300 ms after a first tap. It toggles the bars only when that tap stayed single.
     */
    Runnable clickTask = new Runnable() {

        @Override
        public void run() {
            if (clickCount == 1) {
                if (controlsVisible) {
                    handler.sendMessage(handler.obtainMessage(12, 0));
                } else {
                    handler.sendMessage(handler.obtainMessage(11, 0));
                }
            }
        }
    };

    /**
     * Formats a time in seconds as mm:ss, or as hh:mm:ss when the total max has at least one full
     * hour, so every label shares the same width. For example, max 4000 and position 3725 give
     * 01:02:05, while max 300 and position 125 give 02:05. Minutes are taken modulo the hour, so
     * without hours a position of 3725 shows as 02:05.
     */
    private String formatTime(int position, int max) {

        int h = max / 3600;
        String ret;
        if (h > 0) {
            ret = String.format("%02d", position / 3600) + ":"
                    + String.format("%02d", position % 3600 / 60) + ":"
                    + String.format("%02d", position % 3600 % 60);
        } else {
            ret = String.format("%02d", position % 3600 / 60) + ":"
                    + String.format("%02d", position % 3600 % 60);
        }
        return ret;
    }

    /**
     * Takes the message codes as its input: 10 means playing (state 0, pause icon), 9 means paused
     * (state 1, play icon) and 2 means stopped (state 2, play icon). Any other value leaves both
     * the state and the icon unchanged.
     */
    private void updatePlayState(int state) {
        if (state == 10) { // 播放
            playState = 0;
            pauseResumeButton.setImageResource(R.drawable.icon_pause);
        } else if (state == 9) {// 暂停
            playState = 1;
            pauseResumeButton.setImageResource(R.drawable.icon_play);
        } else if (state == 2) {
            playState = 2;
            pauseResumeButton.setImageResource(R.drawable.icon_play);
        }
    }

    /**
     * Puts the first view full size in videoContainer and the second in floatView. Both parents
     * are emptied first because a view cannot be added while it still has a parent. Each view gets
     * the LayoutParams type of its new parent. floatView must exist, so this is only valid while
     * the landscape window is up.
     */
    private void swapViews(View viewArray1, View viewArray2) {
        videoContainer.removeAllViews();
        floatView.removeAllViews();
        videoContainer.addView(viewArray1);
        floatView.addView(viewArray2);
        viewArray1.setVisibility(View.VISIBLE);
        viewArray2.setVisibility(View.VISIBLE);

        viewArray1.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        viewArray2.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Only the first call creates and starts the player, bound to both views. Later calls with a
     * player already in place do nothing. A null URL only clears the loading dialog and reports
     * the error.
     */
    private void playVideo(String videoUrl) {
        if (videoUrl == null) {
            showLoading(false, "");
            showToast("路径不对");
            return;
        }

        if (player == null) {
            player = new VODPlayer();
            player.setGSVideoView(videoView);
            player.setGSDocViewGx(docView);
            player.play(videoUrl, this, "");
        }
    }

    private void setKeepScreenOn(boolean isTrue) {
        if (isTrue) {
            getWindow().setFlags( // 保持屏幕长亮
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Both branches run on the UI thread, so this can be called from SDK callbacks. Nothing is
     * done once the activity is finishing, because a dialog cannot be shown for a finishing
     * window.
     */
    private void showLoading(final boolean isShow, final String text) {
        if (isFinishing()) {
            return;
        }
        this.runOnUiThread(new Runnable() {

            public void run() {
                if (isShow) {
                    progressDialog = ProgressDialog.show(PlayActivity.this, "", text, false);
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
     * Turns VodSite error codes into user messages. Codes not listed give an empty string, which
     * onVodErr treats as "show nothing".
     */
    private String getErrorMessage(int error) {
        String msgStr = "";
        switch (error) {
            case -100:
                msgStr = "domain 不正确";
                break;
            case -201:
                msgStr = "请先调用getVodObject";
                break;
            case -101:
                msgStr = "超时";
                break;
            case 17:
                msgStr = "登录帐号或登录密码错误";
                break;
            case -103:
                msgStr = "站点不可用";
                break;
            case 15:
                msgStr = "点播编号不存在或点播不存在";
                break;
            case 14:
                msgStr = "调用getVodObject失败";
                break;
            case 16:
                msgStr = "点播密码错误";
                break;
            case -104:
                msgStr = "无网络请检查网络连接";// 无连接/连接异常
                break;
            case 18:
                msgStr = "不支持移动设备";
                break;
            case -105:
                msgStr = "数据过期";
                break;

            case -107:
                msgStr = "请检查参数";
                break;

            case -106:
                msgStr = "请检查填写的serviceType";
                break;
            default:
                break;
        }
        return msgStr;
    }

    /**
     * 显示通知信息
     */
    private void showToast(final String msg) {
        // A null message is ignored. A single Toast is reused and its text replaced, so quick
        // repeated messages do not queue up.
        if (null != msg) {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    if (toast == null) {
                        toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
                    }
                    toast.setText(msg);
                    toast.show();
                }
            });
        }
    }

    /**
     * 显示用户移动网络流量提示及处理
     */
    private void showMobileDataDialog(final boolean needResume) {
        // alertBuilder also serves as an "already showing" flag: the network listener opens this
        // dialog only while it is null, and both buttons set it back to null. The dialog cannot be
        // dismissed by tapping outside, so one of the two buttons must be pressed.
        alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage("您现在使用的是运营商2G/3G/4G网络,继续观看可能产生超额流量费用.");
        alertBuilder.setPositiveButton("取消观看", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                alertBuilder = null;
            }

        });
        alertBuilder.setNegativeButton("继续观看", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // The player is resumed only when the caller had paused it, that is when
                // needResume is true.
                if (needResume) {
                    player.resume();
                }
                alertBuilder = null;

            }
        });
        alertBuilder.setCancelable(false);
        alertBuilder.create().show();
    }

    /**
     * true moves docView from the rl_content panel into floatView and turns on the library's zoom
     * and touch blocking for it. false turns that blocking off, detaches docView from whichever of
     * floatView or videoContainer holds it, and adds it back to rl_content. Its visibility then
     * follows the tab that tabGroup reports as selected.
     */
    private void switchDocPlacement(boolean fullScreen) {
        if (fullScreen) {
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_content);
            rl.removeView(docView);
            floatView.addView(docView);
            docView.forbidZoomGestrue(true);
            docView.setVisibility(View.VISIBLE);
            docView.setTouchforbidden(true);
        } else {
            docView.forbidZoomGestrue(false);
            docView.setTouchforbidden(false);
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_content);
            // After swaps in landscape, docView may sit in either landscape parent. It must be
            // detached before addView, since a view with a parent cannot be added elsewhere.
            if (docView.getParent() != rl && docView.getParent() != null) {
                if (docView.getParent() == floatView) {
                    floatView.removeView(docView);
                } else if (docView.getParent() == videoContainer) {
                    videoContainer.removeView(docView);
                }
            }
            rl.addView(docView);
            if (tabGroup.getSelectedTab() == 0) {
                docView.setVisibility(View.VISIBLE);
            } else {
                docView.setVisibility(View.GONE);

            }
        }
    }

    /**
     * In portrait the playlist area is sized from the screen width. A 1080 px wide screen gives
     * 1080 × 0.75 = 810 px.
     */
    private void adjustPlaylistHeight() {
        View playlistView = findViewById(R.id.playlist);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playlistView.getLayoutParams();
        params.height = (int) (getResources().getDisplayMetrics().widthPixels * 0.750);
        playlistView.setLayoutParams(params);
    }

    /**
     * Landscape lets the playlist fill its parent instead of the fixed portrait height.
     */
    private void resetPlaylistHeight() {
        View playlistView = findViewById(R.id.playlist);
        playlistView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Restarts the 5-second auto-hide countdown after any control is used, so the bars stay up
     * while the user interacts.
     */
    private void scheduleHideControls() {
        handler.removeCallbacks(hideControlsTask);
        handler.postDelayed(hideControlsTask, 5000);
    }

    private void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Stops before releasing, and does nothing if the player was never created.
     */
    private void releasePlayer() {
        stopPlayer();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * In portrait, back leaves the screen and frees the player. In landscape it only requests
     * portrait, and the layout switch follows in onConfigurationChanged.
     */
    private void handleBack() {
        if (!isLandscape) {
            releasePlayer();
            finish();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fullscreenButton.setImageResource(R.drawable.icon_fullscreen);
        }
    }

    /**
     * Creates the small landscape window that holds the secondary view, attaches it through
     * WindowManager and installs its drag and tap handling. It is called from the landscape branch
     * of onConfigurationChanged, before switchDocPlacement(true) puts docView inside it.
     */
    private void showFloatWindow() {
        floatParams = new WindowManager.LayoutParams();
        Log.i("PlayActivity", "mWindowManager2--->" + getWindow().getWindowManager());
        // 获取WindowManager
        windowManager = (WindowManager) getSystemService(
                Context.WINDOW_SERVICE);
        Log.i("PlayActivity", "mWindowManager3--->" + windowManager);
        // 设置LayoutParams(全局变量）相关参数
        DisplayMetrics miniDisplay;
        miniDisplay = this.getResources().getDisplayMetrics();
        // Called after the switch to landscape, so heightPixels is the short side of the screen.
        // With 1080 the window is 360 × 270 px and starts 360 px down from the top.
        int screenWidth = miniDisplay.heightPixels;
        Log.e("touch", "heightPixels:" + screenWidth);
        // TYPE_APPLICATION with this activity's WindowManager makes this a window of the activity
        // itself, which needs no overlay permission. onPause hides it and onDestroy removes it.
        floatParams.type = WindowManager.LayoutParams.TYPE_APPLICATION; // 设置window type

        floatParams.format = 1;
        // Without focus, key events such as back still reach the activity while the window is
        // shown.
        floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 调整悬浮窗口至右上角
        floatParams.gravity = Gravity.RIGHT | Gravity.TOP;
        // 设置x、y初始值
        floatParams.y = screenWidth / 3;
        floatParams.x = 0;

        // 设置悬浮窗口长宽数据
        floatParams.width = screenWidth / 3;
        floatParams.height = screenWidth / 4;

        floatView = (LinearLayout) LayoutInflater.from(getApplication()).inflate(
                R.layout.float_layout, null);

        windowManager.addView(floatView, floatParams);// addview

        // 设置触摸监听事件
        floatView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 获取相对屏幕的坐标，即以屏幕左上角为原点
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    lastRawX = 0;
                    lastRawY = 0;

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if(lastRawX == 0) {
                        lastRawX = event.getRawX();
                    }
                    if(lastRawY == 0) {
                        lastRawY = event.getRawY();
                    }
                    Log.e("touch",
                            "event.getRawX()" + event.getRawX() + "event.getRawY()"
                                    + event.getRawY());
                    float diffX = event.getRawX() - downRawX;
                    float diffY = event.getRawY() - downRawY;
                    // The window follows the finger only after it has moved more than 2 px on
                    // either axis from the down point. Each move shifts the window by the step
                    // since the last event, with x subtracted because of the right gravity. For
                    // example, a step of +15 px in x turns x = 40 into x = 25, which moves the
                    // window to the right.
                    if (Math.abs(diffX) > 2 || Math.abs(diffY) > 2) {
                        float tempX = event.getRawX() - lastRawX;
                        float tempY = event.getRawY() - lastRawY;
                        Log.e("touch", "diffX" + tempX
                                + "diffY" + tempY);
                        int newPosX = floatParams.x - (int) tempX;
                        floatParams.x = newPosX;
                        floatParams.y = floatParams.y + (int) tempY;
                        windowManager.updateViewLayout(floatView, floatParams); // 刷新显示
                    }
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    float diffX = event.getRawX() - downRawX;
                    float diffY = event.getRawY() - downRawY;
                    // A release within 10 px of the down point on both axes counts as a tap. The
                    // tap swaps which view is large, as btn_change does, and the hide button icon
                    // is updated to match.
                    if (Math.abs(diffX) < 10 && Math.abs(diffY) < 10) {
                        Log.e("touch", "diffX" + diffX
                                + "diffY" + diffY);
                        //点击事件
                        if (showDoc) {
                            swapViews(docView, videoView);
                            hideButton.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.icon_hide_video, 0, 0, 0);
                            showDoc = false;
                        } else {
                            swapViews(videoView, docView);
                            hideButton.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.icon_hide_doc, 0, 0, 0);
                            showDoc = true;
                        }
                        scheduleHideControls();
                    }
                }
                return true;
            }
        });
    }

    private void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    // on video set,doc add,callback; video remove; switch video doc
    public void refreshControls() {
        if (isLandscape) {
            if (hasDoc && hasVideo) {
                changeButton.setVisibility(View.VISIBLE);
                hideButton.setVisibility(View.VISIBLE);
            } else {
                if (floatView != null && floatView.getVisibility() == View.VISIBLE) {

                    floatView.setVisibility(View.GONE);
                }
                changeButton.setVisibility(View.GONE);
                hideButton.setVisibility(View.GONE);
                if (hasDoc && !hasVideo) {
                    // Only a document exists, so docView becomes the large view and showDoc
                    // follows the swap.
                    showDoc = false;
                    swapViews(docView, videoView);
                } else if (!hasDoc && hasVideo) {
                    showDoc = true;
                    swapViews(videoView, docView);
                } else if (!hasVideo && !hasDoc) {
                    videoContainer.removeAllViews();
                }
            }
        }
    }

    /**
     * Without an active or available network, it only shows the no-network panel and hides the
     * content. Otherwise it posts the detail request built from the intent extras and stored login
     * values. On success it fills the info panel and share fields and starts the VodSite lookup,
     * whose result comes back through onVodObject or onVodErr. Nothing is requested when the
     * intent has no extras.
     */
    public void loadVideoDetail() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            // 无网络状态下
            RelativeLayout rl_no_network = (RelativeLayout) findViewById(R.id.rl_no_network);
            rl_no_network.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else if (activeNetInfo.isAvailable()) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String ticket = AppPrefs.getString("edutoken", "");
                String videoId = bundle.getString("videoId");
                String videoType = bundle.getString("videoType");
                String loginId = AppPrefs.getString("doctorCode", "");
                String phone = AppPrefs.getString("phone", "");
                shareLink = bundle.getString("shareURL");
                BasePostRequest<VideoDetailPostArgs> req = new BasePostRequest<VideoDetailPostArgs>();
                req.captcha = ticket;
                req.funcode = "HRD20402";
                req.args = new VideoDetailPostArgs();
                req.args.doctorCode = loginId;
                req.args.phone = phone;
                req.args.videoId = videoId;
                req.args.videoType = videoType;

                // Dismissed in handleResponse or failure, both of which run before any further
                // loading dialog is shown.
                showLoading(true, "数据加载中...");
                // 加载视频详情数据
                MainClient.fetchVideoDetail(req, new Callback<BaseDataModel<VideoDetailModel>>() {
                    @Override
                    public void success(BaseDataModel<VideoDetailModel> m, Response response) {
                        handleResponse(m, response);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        showLoading(false, "");
                        showToast(error.getMessage());
                    }

                    private void handleResponse(BaseDataModel<VideoDetailModel> m,
                                                Response response) {
                        showLoading(false, "");
                        // A code of 0 is success. Any other code only shows the server message,
                        // and a null data field with code 0 does nothing after the dialog is
                        // closed.
                        if (m.code == 0) {
                            if (m.data != null) {
                                subjectText.setText(m.data.primaryDiscipline);
                                speakerText.setText(m.data.hostUserName);
                                startDateText.setText(m.data.startDate);
                                keyWordsText.setText(m.data.keyWords);
                                pointsText.setText(m.data.points);
                                descWebView.getSettings().setLayoutAlgorithm(
                                        WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                                // The description is rendered as HTML in the panel. A plain-text
                                // copy from HtmlUtils becomes the share text.
                                descWebView.loadData(m.data.description,
                                        "text/html; charset=UTF-8", null);

                                if (shareDesc == null) {
                                    shareDesc = "";
                                }
                                shareDesc = HtmlUtils.stripHtml(m.data.description);

                                // The share text is capped at 20 characters plus an ellipsis. A
                                // 30-character text keeps its first 20 characters followed by
                                // "...".
                                if (shareDesc.length() > 20) {
                                    shareDesc = shareDesc.substring(0, 20) + "...";
                                }
                                shareImageUrl = m.data.featuredImageUrl;
                                videoName = m.data.videoName;
                                videoNameText.setText(m.data.videoName);
                                videoNameLandscapeText.setText(m.data.videoName);
                                String siteName = m.data.videoSite;
                                String videoNumber = m.data.videoCode;
                                // 设置参数
                                InitParam param = new InitParam();
                                param.setDomain(siteName);
                                // 点播编号
                                param.setNumber(videoNumber);
                                // 学员观看该视频的登录账号
                                param.setLoginAccount("");

                                // 学员观看该视频时的登录密码
                                param.setLoginPwd("");

                                // 回放密码
                                param.setVodPwd("");

                                // 验证码（分配回放的时候分配的）
                                param.setK(m.data.videoKey);

                                // 学员观看该视频时的界面显示的名称（聊天时用户显示的名称）
                                param.setNickName("");

                                param.setServiceType(ServiceType.ST_TRAINING);

                                try {
                                    GenseeConfig.isDocDataPng = false;
                                    // The activity is the site listener, so the result arrives in
                                    // onVodObject or onVodErr. The second loading dialog shown
                                    // here is cleared by handler message 1 or by onVodErr.
                                    vodSite = new VodSite(PlayActivity.this);
                                    vodSite.setVodListener(PlayActivity.this);
                                    vodSite.getVodObject(param);
                                    showLoading(true, "视频加载中...");
                                } catch (Exception e) {
                                    showToast("视频加载失败," + e.getMessage());
                                    Log.d("PlayActivity", e.toString());
                                    showLoading(false, "");
                                }
                            }

                        } else {
                            showToast(m.message);
                        }
                    }
                });
            }
        } else {
            // 无网络状态下
            RelativeLayout rl_no_network = (RelativeLayout) findViewById(R.id.rl_no_network);
            rl_no_network.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called from handler message 1, after the player exists. player.pause below therefore has a
     * player to act on.
     */
    public void registerNetworkReceiver() {
        if (networkReceiver != null) {
            networkReceiver.unregister(this);
        }
        networkReceiver = new NetworkChangeReceiver();
        networkReceiver.listener = new NetworkChangeReceiver.NetworkStateListener() {
            @Override
            public void onNetworkChanged(android.content.Context context, boolean isBroadcast, boolean isAvailable) {
                // An available network hides the no-network label. When isBroadcast is false,
                // playback is paused if it was playing and the mobile-data dialog opens, unless
                // one is already up.
                if (isAvailable) {
                    noNetworkText.setVisibility(View.GONE);
                    if (!isBroadcast) {
                        boolean wasPlaying = playState == 0;
                        if (wasPlaying) {//正在播放
                            player.pause();
                        }
                        if (alertBuilder == null) {
                            // Choosing to continue resumes only if playback was running here.
                            showMobileDataDialog(wasPlaying);
                        }
                    }
                } else {
                    noNetworkText.setVisibility(View.VISIBLE);
                }
            }
        };
        networkReceiver.register(this);
    }

    @Override
    public void onAudioLevel(int level) {
        handler.sendMessage(handler.obtainMessage(7, level));
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onCaching(boolean start) {

    }

    @Override
    public void onChat(List<ChatMsg> chatLst) {

    }

    @Override
    public void onChatHistory(String id, List<ChatMsg> chatMsgs, int headIndex, boolean end) {

    }

    /**
     * Each branch ends with scheduleHideControls, so any button press keeps the bars up for
     * another 5 seconds. The play button branch returns early on a missing URL and does not
     * reschedule.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pauseresumeplay) {
            // player is dereferenced without a null check, so this button is only usable after
            // playVideo has created the player.
            if (playState == 0) {
                player.pause();
            } else if (playState == 1) {
                player.resume();
            } else if (playState == 2) {
                seeking = false;
                if (videoUrl == null) {
                    showToast("路径不对");
                    return;
                } else {
                    player.play(videoUrl, this, "");
                }
            }
            scheduleHideControls();
        } else if (v.getId() == R.id.btn_back) {
            handleBack();
        } else if (v.getId() == R.id.btn_share || v.getId() == R.id.btn_share_Landscape) {
            Intent intent = new Intent(this, WXEntryActivity.class);
            intent.putExtra("desc", shareDesc);
            intent.putExtra("imgUrl", shareImageUrl);
            intent.putExtra("link", shareLink);
            intent.putExtra("title", videoName);
            startActivity(intent);
            scheduleHideControls();
        } else if (v.getId() == R.id.fullscreen) {
            // Only the requested orientation changes here. The layout work happens in
            // onConfigurationChanged when the system applies it.
            if (!isLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                fullscreenButton.setImageResource(R.drawable.icon_cancel_fullscreen);
            } else {
                // Puts video back as the large view before leaving landscape, so the portrait
                // teardown starts from the layout it expects.
                swapViews(videoView, docView);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fullscreenButton.setImageResource(R.drawable.icon_fullscreen);
            }
            scheduleHideControls();
        } else if (v.getId() == R.id.btn_hide) {
            // Shows or hides the whole float window. The button text records which, and onResume
            // reads that text to decide whether to show the window again.
            if (floatView.getVisibility() == View.VISIBLE) {
                floatView.setVisibility(View.GONE);
                hideButton.setText(getText(R.string.title_display));
            } else {
                floatView.setVisibility(View.VISIBLE);
                hideButton.setText(getText(R.string.title_hide));
            }
            scheduleHideControls();
        } else if (v.getId() == R.id.btn_change) {
            // Swaps the large and small views and keeps showDoc and the hide-button icon in step.
            // The floatView tap handler does the same.
            if (showDoc) {
                swapViews(docView, videoView);
                hideButton.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.icon_hide_video, 0, 0, 0);
                showDoc = false;
            } else {
                swapViews(videoView, docView);
                hideButton.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.icon_hide_doc, 0, 0, 0);
                showDoc = true;
            }
            scheduleHideControls();
        }
    }

    /**
     * Requires the activity to handle orientation changes itself, since it keeps its views and
     * player rather than being recreated. Landscape goes full screen, creates the float window,
     * moves docView into it and then lets refreshControls trim the layout to the content that
     * exists. Portrait restores the bars and playlist height, moves both views back to their
     * portrait parents and removes the float window.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentLayout.setVisibility(View.GONE);
            resetPlaylistHeight();
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            isLandscape = true;
            showDoc = true;
            hideButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.icon_hide_doc, 0, 0, 0);
            landscapeActionBarLayout.setVisibility(View.VISIBLE);
            actionBarLayout.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            // Must come before switchDocPlacement(true), which adds docView to the floatView
            // created here.
            showFloatWindow();
            switchDocPlacement(true);
            refreshControls();
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            adjustPlaylistHeight();
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            contentLayout.setVisibility(View.VISIBLE);
            landscapeActionBarLayout.setVisibility(View.GONE);
            actionBarLayout.setVisibility(View.VISIBLE);
            isLandscape = false;
            // The order matters here. Video is swapped back into videoContainer first, then
            // docView leaves floatView, and only then is the window removed and dropped, so no
            // view is left inside a discarded parent.
            if (floatView != null) {
                if (!showDoc) {
                    swapViews(videoView, docView);
                }
                switchDocPlacement(false);
                floatView.setVisibility(View.GONE);
                windowManager.removeView(floatView);
                floatView = null;
            }
            if (hasVideo) {
                videoView.setVisibility(View.VISIBLE);
            } else {
                videoView.setVisibility(View.GONE);
            }
            // Reset so the next landscape entry starts with video as the large view.
            showDoc = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why the layout is set only
        // after it.
        setKeepScreenOn(true);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_play);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        videoView = (GSVideoView) findViewById(R.id.gsvideoview);
        docView = (GSDocViewGx) findViewById(R.id.palydoc);
        seekBar = (SeekBar) findViewById(R.id.seekbarpalyviedo);
        pauseResumeButton = (ImageButton) findViewById(R.id.pauseresumeplay);
        nowTimeText = (TextView) findViewById(R.id.palynowtime);
        allTimeText = (TextView) findViewById(R.id.palyalltime);

        docListView = (ListView) findViewById(R.id.doc_lv);
        infoView = findViewById(R.id.include_play_info);
        tabGroup = (MyTabGroupView) findViewById(R.id.tabView_choose);
        titles = new String[]{getResources().getString(R.string.title_doc),
                getResources().getString(R.string.title_chapter),
                getResources().getString(R.string.title_video_info)};
        tabGroup.setTabRadioButton(titles);
        noNetworkText = (TextView) findViewById(R.id.tv_playing_no_network);
        videoContainer = (FrameLayout) findViewById(R.id.rl_video);
        controllerLayout = (LinearLayout) findViewById(R.id.ll_controller);
        actionBarLayout = (LinearLayout) findViewById(R.id.ll_actionbar);
        fullscreenButton = (ImageButton) findViewById(R.id.fullscreen);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        shareButton = (ImageButton) findViewById(R.id.btn_share);
        landscapeActionBarLayout = (LinearLayout) findViewById(R.id.ll_actionbar_landscape);
        shareLandscapeButton = (Button) findViewById(R.id.btn_share_Landscape);
        changeButton = (Button) findViewById(R.id.btn_change);
        hideButton = (Button) findViewById(R.id.btn_hide);
        videoNameText = (TextView) findViewById(R.id.tv_video_name);
        videoNameLandscapeText = (TextView) findViewById(R.id.tv_video_name_Landscape);

        TableRow courseStatusRow = (TableRow) findViewById(R.id.tb_courseStatus);
        subjectText = (TextView) findViewById(R.id.tv_play_subject_name);
        speakerText = (TextView) findViewById(R.id.tv_play_speaker_name);
        startDateText = (TextView) findViewById(R.id.tv_start_date);
        keyWordsText = (TextView) findViewById(R.id.tv_keyWords);
        pointsText = (TextView) findViewById(R.id.tv_points);
        descWebView = (WebView) findViewById(R.id.web_desc);
        courseStatusRow.setVisibility(View.GONE);

        fullscreenButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        hideButton.setOnClickListener(this);
        shareLandscapeButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        pauseResumeButton.setOnClickListener(this);

        // The adapter starts empty and is filled by handler message 1 once the player reports its
        // documents.
        docAdapter = new DocListAdapter();
        pageItems = new ArrayList<ChapterInfo>();
        docListView.setAdapter(docAdapter);
        docListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
                                    int paramInt, long paramLong) {
                // Chapter jumps are allowed only while playing. The seek target is the page's
                // timestamp, in the same units the seek bar passes to seekTo.
                ChapterInfo chapterItem = pageItems.get(paramInt);
                if (player == null || playState != 0) {
                    showToast("播放状态下才可切换章节");
                    return;
                }
                player.seekTo(chapterItem.getPageTimeStamp());
            }
        });

        seekBar.setOnSeekBarChangeListener(this);
        docView.setOnDocViewClickedListener(this);

        docListView.setVisibility(View.GONE);
        docView.setVisibility(View.VISIBLE);
        docView.setBackgroundColor(Color.WHITE);

        infoView.setVisibility(View.GONE);
        tabGroup.setTabListener(new TabSelectListener() {

            @Override
            public void onTabSelected(int paramInt) {
                // The three tabs switch between the slide view, the chapter list and the info
                // panel.
                switch (paramInt) {
                    case 0:
                        docListView.setVisibility(View.GONE);
                        docView.setVisibility(View.VISIBLE);
                        infoView.setVisibility(View.GONE);
                        break;
                    case 1:
                        docListView.setVisibility(View.VISIBLE);
                        docView.setVisibility(View.GONE);
                        infoView.setVisibility(View.GONE);
                        break;
                    case 2:
                        docListView.setVisibility(View.GONE);
                        docView.setVisibility(View.GONE);
                        infoView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });

        adjustPlaylistHeight();

        // Intercept touch event
        controllerLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        actionBarLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        landscapeActionBarLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The bars start hidden, and the flag is set at once because the message is handled only
        // later.
        handler.sendMessage(handler.obtainMessage(12, 0));
        controlsVisible = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // AppPrefs must be initialised before loadVideoDetail reads the stored token and user
        // fields from it.
        try {
            AppPrefs.init(this);
            loadVideoDetail();
        } catch (Exception e) {
            showToast(e.getMessage());
            Log.d("PlayActivity", e.toString());
        }
    }

    /**
     * Removes the float window if the activity ends while it is still attached, such as when
     * leaving in landscape. floatView is non-null only while the window is attached.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelToast();
        releasePlayer();
        if (networkReceiver != null) {
            networkReceiver.unregister(this);
        }
        if (floatView != null) {
            windowManager.removeView(floatView);
        }
    }

    @Override
    public boolean onDoubleClicked(GSDocView view) {
        return false;
    }

    @Override
    public boolean onEndHDirection(GSDocView arg0, int arg1, int arg2) {
        return false;
    }

    @Override
    public void onError(int msg) {
        handler.sendMessage(handler.obtainMessage(8, msg));
    }

    /**
     * hasDoc is true only for a non-empty document list. The video flag is trusted as given, and
     * the video view is shown at once through message 13. The document list and the duration in
     * milliseconds travel to the UI thread in message 1.
     */
    @Override
    public void onInit(int paramInt1, boolean paramBoolean, int paramInt2,
                       List<DocInfo> paramList) {
        if (paramList == null) {
            hasDoc = false;
        } else if (paramList.size() == 0) {
            hasDoc = false;
        } else {
            hasDoc = true;
        }
        hasVideo = paramBoolean;
        if (!paramBoolean && !hasDoc) {
            showToast("没有找到视频");
        }
        if (paramBoolean) {
            handler.sendMessage(handler.obtainMessage(13, 0));
        }
        Message localMessage = new Message();
        localMessage.what = 1;
        localMessage.obj = paramList;
        Bundle localBundle = new Bundle();
        localBundle.putInt("DURATION", paramInt2);
        localMessage.setData(localBundle);
        handler.sendMessage(localMessage);
    }

    @Override
    public void onPageSize(int paramInt1, int paramInt2, int paramInt3) {
        GenseeLog.d("PlayActivity", "onPage pos = " + paramInt1);
        hasDoc = true;
        handler.sendMessage(handler.obtainMessage(5, paramInt1));
    }

    @Override
    public void onPause() {
        // The float window belongs to the system, not the activity, so it is hidden here to keep
        // it from floating over other apps. onResume may show it again.
        super.onPause();
        if (player != null) {
            player.pause();
        }
        if (floatView != null && floatView.getVisibility() == View.VISIBLE) {
            floatView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayPause() {
        handler.sendMessage(handler.obtainMessage(9, 0));
    }

    @Override
    public void onPlayResume() {
        handler.sendMessage(handler.obtainMessage(10, 0));
    }

    @Override
    public void onPlayStop() {
        handler.sendMessage(handler.obtainMessage(2, 0));
    }

    @Override
    public void onPosition(int position) {
        GenseeLog.d("PlayActivity", "onPosition pos = " + position);
        handler.sendMessage(handler.obtainMessage(3, position));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onQaHistory(String id, List<QAMsg> qaMsgs, int headIndex, boolean end) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The window is shown again only if it was hidden, the hide button still reads "hide" (so
        // the user had not hidden it), and both a document and a video exist.
        if (floatView != null && floatView.getVisibility() == View.GONE && hideButton.getText().equals(getText(R.string.title_hide)) && hasDoc && hasVideo) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSeek(int pos) {
        handler.sendMessage(handler.obtainMessage(6, pos));
    }

    @Override
    public boolean onSingleClicked(GSDocView view) {
        return false;
    }

    /**
     * Stops position updates from moving the thumb during the drag and keeps the bars from
     * auto-hiding mid-drag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
        handler.removeCallbacks(hideControlsTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is in milliseconds because the seek bar max was set to the duration. The onSeek
        // reply, message 6, clears seeking.
        if (player != null) {
            int progress = seekBar.getProgress();
            GenseeLog.d("PlayActivity", "onStopTrackingTouch pos = " + progress);
            player.seekTo(progress);
        }
        scheduleHideControls();
    }

    @Override
    public void onVideoSize(int arg0, int arg1, int arg2) {
        handler.sendMessage(handler.obtainMessage(4, 0));
    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVodDetail(VodObject vodObject) {
        GenseeLog.d("PlayActivity", "onVodDetail " + vodObject);
        if (null != vodObject) {
            vodObject.getDuration();
            vodObject.getEndTime();
            vodObject.getStartTime();
            vodObject.getStorage();
        }
    }

    @Override
    public void onVodErr(int paramInt) {
        final int innerError = paramInt;
        // Runs on the UI thread because the SDK callback thread is not known. Unknown codes close
        // the loading dialog but show no message.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading(false, "");
                String msgStr = getErrorMessage(innerError);
                if (!"".equals(msgStr)) {
                    showToast(msgStr);
                }
            }
        });
    }

    @Override
    public void onVodObject(String videoUrl) {
        // Hands the play URL to the UI thread, where message 100 stores it and starts playback.
        handler.sendMessage(handler.obtainMessage(100, videoUrl));

    }

    /**
     * Shows the chapter rows with one highlighted. selectedIndex starts at 0, so the first row is
     * highlighted before any page event.
     */
    private class DocListAdapter extends BaseAdapter {

        private List<ChapterInfo> items;
        private int selectedIndex = 0;

        public DocListAdapter() {
            items = new ArrayList<ChapterInfo>();
        }

        /**
         * Redraws the rows for the new highlight and scrolls the list to the selected row.
         */
        public void setSelectedIndex(int newIndex) {
            selectedIndex = newIndex;
            notifyDataSetChanged();
            docListView.setSelection(newIndex);
        }

        /**
         * Copies the given rows into the adapter's own list, so clearing the caller's list later
         * does not empty the adapter.
         */
        public void setItems(List<ChapterInfo> newItems) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
            ChapterViewHolder holder;
            // Rows are inflated once and then reused, with the holder kept in the view's tag to
            // skip repeated findViewById calls.
            if (paramView == null) {
                paramView = LayoutInflater.from(paramViewGroup.getContext()).inflate(
                        R.layout.doc_list_item_ly, null);
                holder = new ChapterViewHolder(paramView);
                paramView.setTag(holder);
            } else {
                holder = (ChapterViewHolder) paramView.getTag();
            }
            holder.bind((ChapterInfo) getItem(paramInt), paramInt);

            return paramView;
        }

        private class ChapterViewHolder {
            private TextView titleText;
            private ImageView iconView;
            private LinearLayout chapterLayout;

            public ChapterViewHolder(View paramView) {
                this.titleText = ((TextView) paramView.findViewById(R.id.iv_chapter_title));
                this.iconView = ((ImageView) paramView.findViewById(R.id.iv_chapter));
                this.chapterLayout = ((LinearLayout) paramView.findViewById(R.id.chapter_ly));
            }

            /**
             * The title shown is the text after the first '-' in the page title, with the 1-based
             * row number put in front through the format string. "3-Intro" becomes "Intro". A
             * title without '-' gives indexOf = -1, so substring(0) keeps the whole title.
             */
            public void bind(ChapterInfo paramChapter, int paramInt) {
                String subTitle = paramChapter.getPageTitle();
                int i = subTitle.indexOf("-");
                String subTitle2 = subTitle.substring(i + 1);
                String title = getResources().getString(
                        R.string.format_chapter_title, paramInt + 1, subTitle2);
                this.titleText.setText(title);
                // Only the row matching selectedIndex gets the selected icon and blue text. Every
                // other row is reset to gray, which matters because views are reused.
                if (DocListAdapter.this.selectedIndex == paramInt) {
                    this.iconView.setImageResource(R.drawable.icon_chapter_selected);
                    this.titleText.setTextColor(getResources().getColor(R.color.chapter_blue));
                } else {
                    this.iconView.setImageResource(R.drawable.icon_chapter);
                    this.titleText.setTextColor(getResources().getColor(R.color.chapter_gray));
                }
            }
        }
    }

}
