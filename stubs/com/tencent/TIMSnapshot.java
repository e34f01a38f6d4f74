/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

public class TIMSnapshot {
    private String type = "";
    private long width;
    private long height;
    String uuid = "";

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public String getUuid() {
        return uuid;
    }

    /** Downloads the snapshot from the service to path. */
    public void getImage(String path, TIMCallBack cb) {
        IMServer.download(uuid, path, cb);
    }
}
