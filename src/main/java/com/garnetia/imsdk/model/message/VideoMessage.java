/*
 * Represents a video chat message. The send-side constructor builds a video element from a cached
 * file, a generated thumbnail saved as a snapshot file, and the clip's duration. Display depends
 * on message status: while sending, the local snapshot file is shown. After a successful send, the
 * snapshot and the video are looked up in the cache by their UUIDs and downloaded when absent. A
 * click handler that opens VideoActivity is attached only once the video file is cached.
 */
package com.garnetia.imsdk.model.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.view.activity.VideoActivity;
import com.garnetia.imsdk.util.image.BitmapUtils;
import com.garnetia.imsdk.util.media.MediaUtil;
import com.garnetia.imsdk.util.common.FileUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.TIMSnapshot;
import com.tencent.TIMVideo;
import com.tencent.TIMVideoElem;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoMessage extends Message {
    private final static String TAG = "VideoMessage";
    public VideoMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * videoPath is resolved through FileUtil.getCacheFilePath for the video itself, the thumbnail
     * and the duration alike.
     */
    public VideoMessage(String videoPath) {
        this.message = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();

        //设置视频数据
        elem.setVideoPath(FileUtil.getCacheFilePath(videoPath));

        Bitmap bitmap = BitmapUtils.createVideoThumbnail(FileUtil.getCacheFilePath(videoPath), 3);
        // The snapshot file name comes from the current local time, down to the second.
        SimpleDateFormat formatter   = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date = new Date(System.currentTimeMillis());
        String dateString=formatter.format(date);
        //设置视频快照数据
        elem.setSnapshotPath(FileUtil.createFile(bitmap, dateString));
        TIMSnapshot snapshot = new TIMSnapshot();
        // Snapshot type and size are set only when a thumbnail bitmap was produced; otherwise an
        // unset snapshot is attached.
        if(snapshot != null && bitmap != null) {
            snapshot.setType("PNG");
            snapshot.setHeight(bitmap.getHeight());
            snapshot.setWidth(bitmap.getWidth());
        }

        TIMVideo video = new TIMVideo();
        video.setType("MP4");
        video.setDuaration(MediaUtil.getInstance().getDuration(FileUtil.getCacheFilePath(videoPath)));

        elem.setSnapshot(snapshot);
        elem.setVideo(video);

        this.message.addElement(elem);
    }

    @Override
    public void save() {

    }

    @Override
    public void showMessage(final ViewHolder viewHolder, final Context context) {
        clearView(viewHolder);
        TIMVideoElem elem = (TIMVideoElem) message.getElement(0);
        // Statuses other than Sending and SendSucc add no snapshot and no click handler; only the
        // status indicator is shown.
        switch (message.status()) {
            case Sending:
                showSnapshot(viewHolder, BitmapFactory.decodeFile(elem.getSnapshotPath(), new BitmapFactory.Options()));
                break;
            case SendSucc:
                final View bubble = getBubbleView(viewHolder);
                bubble.setTag(this);
                //设置视频快照
                final TIMSnapshot snapshot = elem.getSnapshotInfo();
                if(FileUtil.isCacheFileExist(snapshot.getUuid())) {
                    showSnapshot(viewHolder, BitmapFactory.decodeFile(FileUtil.getCacheFilePath(snapshot.getUuid()), new BitmapFactory.Options()));
                } else {
                    snapshot.getImage(FileUtil.getCacheFilePath(snapshot.getUuid()),
                            new TIMCallBack() {
                                @Override
                                public void onError(int code, String msg) {
                                    // A failed snapshot download is only logged, leaving the
                                    // bubble without a thumbnail.
                                    Log.e(TAG, "get snapshot failed. code: " + code
                                            + " errmsg: " + msg);
                                }

                                @Override
                                public void onSuccess() {
                                    // Runs later, when the download finishes, and adds views to
                                    // the holder's bubble at that point if it still shows this message.
                                    if (bubble.getTag() != VideoMessage.this) return;
                                    showSnapshot(viewHolder, BitmapFactory.decodeFile(FileUtil.getCacheFilePath(snapshot.getUuid()), new BitmapFactory.Options()));
                                }
                            });
                }

                //设置视频
                final String fileName = elem.getVideoInfo().getUuid();
                // The bubble becomes clickable only when the video file is in the cache, either
                // already or after a successful download. A failed download leaves it unclickable.
                if(!FileUtil.isCacheFileExist(fileName)) {
                    elem.getVideoInfo().getVideo(FileUtil.getCacheFilePath(fileName),
                            new TIMCallBack() {
                                @Override
                                public void onError(int code, String msg) {
                                    Log.e(TAG, "get video failed. code: " + code
                                            + " errmsg: " + msg);
                                }

                                @Override
                                public void onSuccess() {
                                    if (bubble.getTag() != VideoMessage.this) return;
                                    setVideoEvent(viewHolder, fileName, context);
                                }

                            });
                } else {
                    setVideoEvent(viewHolder, fileName, context);
                }
                break;
        }
        showStatus(viewHolder);
    }

    private void setVideoEvent(ViewHolder viewHolder, final String fileName, final Context context) {
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVideo(FileUtil.getCacheFilePath(fileName), context);
            }
        });
    }

    /**
     * 显示截图
     * @param bitmap
     */
    private void showSnapshot(ViewHolder viewHolder, Bitmap bitmap) {
        // A null bitmap, such as from a missing or undecodable file, adds nothing. Otherwise the
        // thumbnail is added, followed by a play icon centered in the bubble.
        if(bitmap != null){
            ImageView iv = new ImageView(IMApplication.getContext());
            iv.setImageBitmap(bitmap);
            getBubbleView(viewHolder).addView(iv);

            ImageView videoPlay = new ImageView(IMApplication.getContext());
            videoPlay.setImageDrawable(IMApplication.getContext().getResources().getDrawable(R.drawable.btn_video_play_bg));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);//这里是关键设置
            getBubbleView(viewHolder).addView(videoPlay, layoutParams);
        }
    }

    /**
     * 显示视频
     * @param path
     */
    private void showVideo(String path, Context context) {
        // With a null context, playback is skipped without any message.
        if (context != null) {
            Intent intent = new Intent(context, VideoActivity.class);
            intent.putExtra("path", path);
            context.startActivity(intent);
        }
    }


    /**
     * 获取展示的消息内容
     */
    @Override
    public String getSummary(Context context) {
        // Group conversations get a sentence-style summary, and all other conversation types get
        // the bracketed tag.
        if (message.getConversation().getType() == TIMConversationType.Group) {
            return "在群聊中发了一段小视频";
        } else {
            return "[小视频]";
        }
    }
}
