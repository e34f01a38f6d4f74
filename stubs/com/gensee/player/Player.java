/* Stand-in for the Gensee live and recorded lecture SDK (not served): a plain player and views; see vod.VodSite. */
package com.gensee.player;

import android.content.Context;

import com.gensee.entity.InitParam;
import com.gensee.utils.SiteClient;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSImplChatView;
import com.gensee.view.GSVideoView;

import org.json.JSONObject;

/**
 * Joins a live lecture: GET {domain}/gensee/live/{number} tells whether it is on; the listener hears 6 (joined, then
 * the video begins), 11 (not started yet) or 10 (the site cannot be reached). Nothing is decoded or drawn.
 */
public class Player {
    public static final int JOIN_OK = 6;
    static final int NOT_STARTED = 11;
    static final int NO_SERVER = 10;
    private OnPlayListener listener;
    private boolean video = true;
    private boolean audio = true;

    public void setGSVideoView(GSVideoView view) {
    }

    public void setGSDocViewGx(GSDocViewGx view) {
    }

    public void setGSChatView(GSImplChatView view) {
    }

    public void join(Context context, final InitParam param, final OnPlayListener listener) {
        this.listener = listener;
        new Thread(new Runnable() {
            public void run() {
                Object[] answer = SiteClient.get(SiteClient.base(param.getDomain()) + "/gensee/live/" + param.getNumber());
                int status = (Integer) answer[0];
                if (status == 0) {
                    listener.onJoin(NO_SERVER);
                    return;
                }
                boolean live;
                try {
                    live = status == 200 && new JSONObject((String) answer[1]).getBoolean("live");
                } catch (Exception e) {
                    live = false;
                }
                listener.onJoin(live ? JOIN_OK : NOT_STARTED);
                if (live && video) {
                    listener.onVideoBegin();
                }
            }
        }).start();
    }

    public void videoSet(boolean on) {
        video = on;
    }

    public void audioSet(boolean on) {
        audio = on;
    }

    public void leave() {
        if (listener != null) {
            listener.onLeave(0);
        }
    }

    public void release(Context context) {
        listener = null;
    }
}
