package com.garnetia.imsdk.util.media;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

import java.io.FileInputStream;

/**
 * 语音播放和媒体时长
 */
public class MediaUtil {
    public interface EventListener {
        void onStop();
    }

    private static final MediaUtil instance = new MediaUtil();
    private final MediaPlayer player = new MediaPlayer();
    private EventListener eventListener;

    public static MediaUtil getInstance() {
        return instance;
    }

    private MediaUtil() {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (eventListener != null) {
                    eventListener.onStop();
                }
            }
        });
    }

    public void setEventListener(EventListener eventListener) {
        if (this.eventListener != null) {
            this.eventListener.onStop();
        }
        this.eventListener = eventListener;
    }

    /** 播放(先停下正在播放的) */
    public void play(FileInputStream inputStream) {
        try {
            player.reset();
            player.setDataSource(inputStream.getFD());
            player.prepare();
            player.start();
        } catch (Exception e) {
            if (eventListener != null) {
                eventListener.onStop();
            }
        }
    }

    public void stop() {
        if (player.isPlaying()) {
            player.stop();
        }
        if (eventListener != null) {
            eventListener.onStop();
        }
    }

    /** 媒体文件时长(秒) */
    public long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms) / 1000;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
