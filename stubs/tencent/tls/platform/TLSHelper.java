/* Stand-in for the Tencent sign-in service TLS (not served): plain account and password sign-in against the IM stand-in. */
package tencent.tls.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.IMServer;

public class TLSHelper {
    static final int ERR_ACCOUNT_EXISTS = 1;
    private static final TLSHelper instance = new TLSHelper();

    public static TLSHelper getInstance() {
        return instance;
    }

    public TLSHelper init(Context context, long appId) {
        return this;
    }

    /** Registers an account by name and password; the name must be new. */
    public int TLSStrAccReg(final String account, String password, final TLSStrAccRegListener listener) {
        final boolean created = IMServer.register(account, password);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (created) {
                    listener.OnStrAccRegSuccess(new TLSUserInfo(account));
                } else {
                    listener.OnStrAccRegFail(new TLSErrInfo(ERR_ACCOUNT_EXISTS, "account exists or is empty: " + account));
                }
            }
        });
        return 0;
    }
}
