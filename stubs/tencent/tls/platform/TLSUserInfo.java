/* Stand-in for the Tencent sign-in service TLS (not served): plain account and password sign-in against the IM stand-in. */
package tencent.tls.platform;

public class TLSUserInfo {
    public String identifier;

    public TLSUserInfo(String identifier) {
        this.identifier = identifier;
    }
}
