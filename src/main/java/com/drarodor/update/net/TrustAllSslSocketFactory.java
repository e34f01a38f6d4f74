/*
 * Subclasses Apache HttpClient's SSLSocketFactory so that both socket-creating methods take their
 * sockets from a TLS SSLContext. The context is initialized with null key managers, trust managers
 * and random source, so the platform defaults decide certificate checks.
 */
package com.drarodor.update.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSslSocketFactory extends SSLSocketFactory {

    /**
     * getInstance may throw NoSuchAlgorithmException here; this compiles because the constructor
     * declares it. The initializer runs after super(truststore) and before init.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSslSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        // 使用系统默认的证书校验
        sslContext.init(null, null, null);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
            boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; when autoClose is true, closing the TLS
        // socket also closes that socket.
        return sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
    }

}
