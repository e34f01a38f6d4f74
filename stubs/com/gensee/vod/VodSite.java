/* Stand-in for the Gensee live and recorded lecture SDK (not served): a plain player and views; see vod.VodSite. */
package com.gensee.vod;

import android.content.Context;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.utils.SiteClient;

import org.json.JSONObject;

import java.util.List;

/**
 * A recorded lecture's site: getVodObject asks GET {domain}/gensee/vod/{number}?k={k} for the recording and hands
 * its play URL and details to the listener, or an error code (-100 no domain, 15 no such recording, -103 the site
 * cannot be reached or answers otherwise).
 */
public class VodSite {
    public interface OnVodListener {
        void onVodObject(String vodUrl);

        void onVodErr(int errCode);

        void onVodDetail(VodObject vodObject);

        void onChatHistory(String vodId, List<ChatMsg> chatMsgs, int pageIndex, boolean more);

        void onQaHistory(String vodId, List<QAMsg> qaMsgs, int pageIndex, boolean more);
    }

    private OnVodListener listener;

    public VodSite(Context context) {
    }

    public void setVodListener(OnVodListener listener) {
        this.listener = listener;
    }

    public void getVodObject(final InitParam param) {
        if (param.getDomain() == null || param.getDomain().isEmpty()) {
            listener.onVodErr(-100);
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                Object[] answer = SiteClient.get(SiteClient.base(param.getDomain()) + "/gensee/vod/"
                        + param.getNumber() + "?k=" + param.getK());
                int status = (Integer) answer[0];
                if (status == 404) {
                    listener.onVodErr(15);
                    return;
                }
                try {
                    JSONObject vod = new JSONObject((String) answer[1]);
                    listener.onVodDetail(new VodObject(vod.getLong("duration"), vod.optLong("startTime"),
                            vod.optLong("endTime"), vod.optLong("storage")));
                    listener.onVodObject(vod.getString("url"));
                } catch (Exception e) {
                    listener.onVodErr(-103);
                }
            }
        }).start();
    }
}
