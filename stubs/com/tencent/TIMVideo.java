/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

public class TIMVideo {
    private String type = "";
    private long duration;
    String uuid = "";

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setDuaration(long duration) {
        this.duration = duration;
    }

    public long getDuaration() {
        return duration;
    }

    public String getUuid() {
        return uuid;
    }

    /** Downloads the video from the service to path. */
    public void getVideo(String path, TIMCallBack cb) {
        IMServer.download(uuid, path, cb);
    }
}
