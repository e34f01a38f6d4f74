/* Stand-in for the NIM SDK's notification info base (the SDK is not served): what NotificationInfo overrides. */
package com.netease.nimlib.info;

import android.os.Bundle;

public class NotificationInfoBase {
    public abstract static class Info {
        public interface Factory {
        }

        public abstract String getTitle();

        public abstract CharSequence getText();

        public abstract CharSequence[] getTextArray();

        public abstract boolean isFlag();

        public abstract Bundle getExtras();
    }
}
