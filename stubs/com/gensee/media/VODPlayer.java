/* Stand-in for the Gensee live and recorded lecture SDK (not served): a plain player and views; see vod.VodSite. */
package com.gensee.media;

import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.PageInfo;
import com.gensee.utils.SiteClient;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a recording: play reads GET {vodUrl} (duration in ms, whether it has video, its documents and their pages
 * with the time each starts) and reports it through onInit; then, while playing, the position each second and the
 * page whose time is reached, until the end. Nothing is decoded or drawn.
 */
public class VODPlayer {
    public interface OnVodPlayListener {
        void onInit(int result, boolean haveVideo, int duration, List<DocInfo> docInfos);

        void onPlayStop();

        void onPlayPause();

        void onPlayResume();

        void onPosition(int position);

        void onVideoSize(int position, int videoWidth, int videoHeight);

        void onPageSize(int position, int width, int height);

        void onAudioLevel(int level);

        void onCaching(boolean isCaching);

        void onChat(List<ChatMsg> chatMsgs);

        void onError(int errCode);

        void onSeek(int position);

        void onVideoStart();
    }

    static final int TICK_MS = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnVodPlayListener listener;
    private final List<Integer> pageTimes = new ArrayList<>();
    private int duration;
    private int position;
    private int page = -1;
    private boolean playing;
    private final Runnable tick = new Runnable() {
        public void run() {
            if (!playing) {
                return;
            }
            position = Math.min(duration, position + TICK_MS);
            report();
            if (position >= duration) {
                stop();
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    /**
     * The view is ignored in this stub, unlike the Gensee SDK player, which renders the
     * recording's video into it.
     */
    public void setGSVideoView(GSVideoView view) {
    }

    /**
     * Ignored here too, while the SDK player draws the recording's document pages into this view.
     */
    public void setGSDocViewGx(GSDocViewGx view) {
    }

    /**
     * The password is ignored in this stub, and the player never calls onVideoSize, onAudioLevel,
     * onCaching, onChat or onVideoStart, which the SDK player calls as it plays.
     */
    public void play(final String vodUrl, final OnVodPlayListener listener, String password) {
        this.listener = listener;
        new Thread(new Runnable() {
            public void run() {
                Object[] answer = SiteClient.get(vodUrl);
                try {
                    JSONObject recording = new JSONObject((String) answer[1]);
                    final List<DocInfo> docs = new ArrayList<>();
                    JSONArray docArray = recording.optJSONArray("docs");
                    for (int i = 0; docArray != null && i < docArray.length(); i++) {
                        JSONObject doc = docArray.getJSONObject(i);
                        List<PageInfo> pages = new ArrayList<>();
                        JSONArray pageArray = doc.getJSONArray("pages");
                        for (int j = 0; j < pageArray.length(); j++) {
                            JSONObject p = pageArray.getJSONObject(j);
                            pages.add(new PageInfo(p.getInt("timestamp"), p.getString("title")));
                            pageTimes.add(p.getInt("timestamp"));
                        }
                        docs.add(new DocInfo(doc.getString("id"), doc.getString("name"), doc.optInt("type"), pages));
                    }
                    final boolean video = recording.optBoolean("video", true);
                    duration = recording.getInt("duration");
                    handler.post(new Runnable() {
                        public void run() {
                            listener.onInit(0, video, duration, docs);
                            playing = true;
                            report();
                            handler.postDelayed(tick, TICK_MS);
                        }
                    });
                } catch (Exception e) {
                    listener.onError(-103);
                }
            }
        }).start();
    }

    private void report() {
        listener.onPosition(position);
        int current = -1;
        for (int i = 0; i < pageTimes.size(); i++) {
            if (pageTimes.get(i) <= position) {
                current = i;
            }
        }
        if (current != page && current >= 0) {
            page = current;
            // Width and height are always 0 in this stub, where the SDK reports the page's real
            // size.
            listener.onPageSize(pageTimes.get(current), 0, 0);
        }
    }

    public void pause() {
        if (playing) {
            playing = false;
            handler.removeCallbacks(tick);
            listener.onPlayPause();
        }
    }

    public void resume() {
        if (!playing && listener != null && position < duration) {
            playing = true;
            listener.onPlayResume();
            handler.postDelayed(tick, TICK_MS);
        }
    }

    public void seekTo(int position) {
        this.position = Math.max(0, Math.min(duration, position));
        if (listener != null) {
            listener.onSeek(this.position);
            report();
        }
    }

    public void stop() {
        playing = false;
        handler.removeCallbacks(tick);
        if (listener != null) {
            listener.onPlayStop();
        }
    }

    public void release() {
        playing = false;
        handler.removeCallbacks(tick);
        listener = null;
    }
}
