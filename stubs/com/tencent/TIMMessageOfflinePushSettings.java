/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

import android.net.Uri;

public class TIMMessageOfflinePushSettings {
    boolean enabled = true;
    String descr = "";
    byte[] ext = new byte[0];
    Uri sound;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }

    public void setSound(Uri sound) {
        this.sound = sound;
    }
}
