/*
 * Builds an Apache HttpClient whose connections are pooled by a thread-safe connection manager.
 * Plain sockets serve http on port 80, and the library's default SSL socket factory serves https
 * on port 443.
 */
package com.drarodor.core.common;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 创建访问平台接口用的HttpClient, https走校验证书的SSLSocketFactory.
 */
public class HttpClientFactory {
    public static HttpClient getHttpClient() {
        HttpParams params = new BasicHttpParams();
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // The same params object goes to both the manager and the client, and each call returns a
        // new client with its own connection pool.
        return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
    }
}
