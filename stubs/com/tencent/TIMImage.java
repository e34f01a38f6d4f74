/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

public class TIMImage {
    final TIMImageType type;
    final String uuid;
    final long size;
    final long width;
    final long height;

    TIMImage(TIMImageType type, String uuid, long size, long width, long height) {
        this.type = type;
        this.uuid = uuid;
        this.size = size;
        this.width = width;
        this.height = height;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public long getSize() {
        return size;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public String getUrl() {
        return "im://" + uuid;
    }

    /** Downloads the image from the service to path. */
    public void getImage(String path, TIMCallBack cb) {
        IMServer.download(uuid, path, cb);
    }
}
