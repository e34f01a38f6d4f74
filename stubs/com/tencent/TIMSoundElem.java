/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

public class TIMSoundElem extends TIMElem {
    private String path = "";
    private byte[] data;
    private long duration;
    private String uuid = "";

    public TIMSoundElem() {
        type = TIMElemType.Sound;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public String getUuid() {
        return uuid;
    }

    /** Downloads the sound from the service to path. */
    public void getSoundToFile(String path, TIMCallBack cb) {
        IMServer.download(uuid, path, cb);
    }

    @Override
    TIMElem copyForDelivery() {
        TIMSoundElem copy = new TIMSoundElem();
        copy.uuid = uuid = IMServer.upload(data != null ? data : IMServer.readFile(path));
        copy.duration = duration;
        return copy;
    }
}
