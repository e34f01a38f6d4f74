/* Stand-in for the Tencent IM SDK's application base (not served): the plain Android application. */
package com.tencent.qalsdk.util;

import android.app.Application;

public class BaseApplication extends Application {
    public Object getAppData(String key) {
        return null;
    }
}
