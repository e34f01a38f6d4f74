/*
 * Plays one recorded video, whose path comes from the intent extra "path", on a SurfaceView
 * through a MediaPlayer. playerPrepare inflates the layout, wires the two icons, creates the
 * player and sets its data source. When the surface is created, surfaceCreated attaches the
 * display and starts async preparation, and onPrepared then starts playback. Completion shows the
 * replay icon and an error shows the error icon. Replay runs playerPrepare again, while the error
 * icon or any touch closes the screen. The player is released on touch, stop and destroy.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.util.manager.ActivityPageManager;

import java.io.IOException;

/**
 * @desc MediaPlayer 播放视频
 */
public class VideoActivity extends IMBaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, View.OnClickListener {

    private SurfaceView videoSurface;
    private MediaPlayer player;
    private String videoPath;
    private ImageView iv_replay;    //重播图标按钮
    private ImageView iv_play_error; //播放发生异常显示的按钮


    @Override
    protected void loadActivityLayout() {
        // Only registers the page here; the layout is set in playerPrepare so that replay can
        // inflate it again.
        ActivityPageManager.getInstance().addActivity(this);
    }

    @Override
    protected void processDatas() {
        playerPrepare();
    }

    @Override
    protected void findId() {
    }

    /**
     * @desc 播放前准备工作
     */
    private void playerPrepare() {
        // Re-inflating on replay gives a new SurfaceView, whose surfaceCreated callback prepares
        // the new player from the start.
        setContentView(R.layout.activity_video);
        setTitleBarIsShow(false);  //不需要顶部导航
        videoSurface = (SurfaceView) findViewById(R.id.video);
        iv_replay = (ImageView) findViewById(R.id.iv_replay);
        iv_play_error = (ImageView) findViewById(R.id.iv_play_error);
        iv_replay.setOnClickListener(this);
        iv_play_error.setOnClickListener(this);
        videoPath = getIntent().getStringExtra("path");  //录制视频地址
        // The callback is registered before the surface exists, and the player field is assigned
        // later in this method, so it is set by the time surfaceCreated runs.
        videoSurface.getHolder().addCallback(this);
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        try {
            // If this throws, finish() only requests closing and the method still registers the
            // listeners below; prepareAsync then hits the IllegalStateException that
            // surfaceCreated swallows.
            player.setDataSource(videoPath);
        } catch (IOException e) {
            e.printStackTrace();
            finish();
        }
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    @Override
    protected void addOnListener() {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        iv_replay.setVisibility(View.GONE);
        iv_play_error.setVisibility(View.VISIBLE);
        // Returning false makes MediaPlayer also call onCompletion, which stops the player and
        // shows the replay icon again.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The stopped player is not restarted; replay builds a fresh one through playerPrepare.
        player.stop();
        iv_replay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        player.start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player == null) {
            playerPrepare();
            return;
        }
        try {
            // The display must be attached before preparing. prepareAsync returns at once and
            // onPrepared starts playback when it is ready.
            player.setDisplay(holder);
            player.prepareAsync();
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_replay) {
            iv_replay.setVisibility(View.GONE);
            playerPrepare();
        } else if (v.getId() == R.id.iv_play_error) {
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch on the screen releases the player and closes the page; the event is not
        // consumed.
        if (player != null) {
            player.release();
        }
        finish();
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing in onStop ends playback when the page leaves the foreground; a new player is
        // built when the surface is created again.
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
