/* Stand-in for the Tencent sign-in service TLS (not served): plain account and password sign-in against the IM stand-in. */
package tencent.tls.platform;

public interface TLSStrAccRegListener {
    void OnStrAccRegSuccess(TLSUserInfo userInfo);

    void OnStrAccRegFail(TLSErrInfo errInfo);

    void OnStrAccRegTimeout(TLSErrInfo errInfo);
}
