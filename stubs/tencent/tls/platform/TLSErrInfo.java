/* Stand-in for the Tencent sign-in service TLS (not served): plain account and password sign-in against the IM stand-in. */
package tencent.tls.platform;

public class TLSErrInfo {
    public int ErrCode;
    public String Msg;

    public TLSErrInfo(int errCode, String msg) {
        ErrCode = errCode;
        Msg = msg;
    }
}
