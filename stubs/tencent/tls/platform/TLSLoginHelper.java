/* Stand-in for the Tencent sign-in service TLS (not served): plain account and password sign-in against the IM stand-in. */
package tencent.tls.platform;

import android.os.Handler;
import android.os.Looper;

import com.tencent.IMServer;

public class TLSLoginHelper {
    static final int ERR_WRONG_PASSWORD = 2;
    private static final TLSLoginHelper instance = new TLSLoginHelper();

    public static TLSLoginHelper getInstance() {
        return instance;
    }

    /** Checks the account's password; the sign-in gives no ticket beyond the account name. */
    public int TLSPwdLogin(final String account, byte[] password, final TLSPwdLoginListener listener) {
        final boolean ok = IMServer.checkPassword(account, new String(password));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (ok) {
                    listener.OnPwdLoginSuccess(new TLSUserInfo(account));
                } else {
                    listener.OnPwdLoginFail(new TLSErrInfo(ERR_WRONG_PASSWORD, "wrong account or password"));
                }
            }
        });
        return 0;
    }
}
