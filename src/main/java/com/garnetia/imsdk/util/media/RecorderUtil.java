package com.garnetia.imsdk.util.media;

import android.media.MediaRecorder;

import com.garnetia.imsdk.util.common.FileUtil;

import java.io.File;

/**
 * 录音: 录到缓存目录的文件, 时长按秒计
 */
public class RecorderUtil {
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long timeInterval;

    public void startRecording() {
        filePath = FileUtil.getCacheFilePath("voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(filePath);
        try {
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
        }
        startTime = System.currentTimeMillis();
    }

    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
        }
        recorder.release();
        recorder = null;
        timeInterval = (System.currentTimeMillis() - startTime) / 1000;
    }

    public void cancelRecording() {
        stopRecording();
        if (filePath != null) {
            new File(filePath).delete();
        }
        timeInterval = 0;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getTimeInterval() {
        return timeInterval;
    }
}
