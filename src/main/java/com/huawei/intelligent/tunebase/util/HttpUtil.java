/*
 * Builds one OkHttpClient that uses the platform's secure socket factory, trust manager and
 * browser-compatible hostname verifier. The constructor does all the setup, and getClient returns
 * the result. Connections are limited to TLS 1.2 with two ECDHE AES-128-GCM cipher suites and a 20
 * second connect timeout. Any exception during setup is logged and leaves client null.
 */
package com.huawei.intelligent.tunebase.util;

import android.content.Context;

import com.huawei.secure.android.common.ssl.SecureSSLSocketFactoryNew;
import com.huawei.secure.android.common.ssl.SecureX509SingleInstance;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;
import com.huawei.secure.android.common.ssl.hostname.BrowserCompatHostnameVerifier;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

public class HttpUtil {
    public OkHttpClient client;

    public HttpUtil(Context context) {
        try {
            SecureSSLSocketFactoryNew instance = SecureSSLSocketFactoryNew.getInstance(context);
            SecureX509TrustManager manager=SecureX509SingleInstance.getInstance(context);
            // Only TLS 1.2 and these two suites are offered, so a server that lacks both fails the
            // handshake.
            ConnectionSpec spec=new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                     .cipherSuites(
                             CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                             CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256)
                    .build();
            // Only the connect timeout is set here, so read and write timeouts keep OkHttp's
            // defaults.
            this.client= new OkHttpClient.Builder()
                    .sslSocketFactory(instance, manager)
                    .hostnameVerifier(new BrowserCompatHostnameVerifier())
                    .connectTimeout(20L, TimeUnit.SECONDS)
                    .connectionSpecs(Collections.singletonList(spec))
                    .build();
        } catch (IOException e) {
            // On this path and each catch below, client stays null, so callers of getClient must
            // expect null.
            LogUtil.logError("HttpUtil", "HttpUtil IOException error");
        } catch (CertificateException e) {
            LogUtil.logError("HttpUtil", "HttpUtil CertificateException error");
        } catch (NoSuchAlgorithmException e) {
            LogUtil.logError("HttpUtil", "HttpUtil NoSuchAlgorithmException error");
        } catch (IllegalAccessException e) {
            LogUtil.logError("HttpUtil", "HttpUtil IllegalAccessException error");
        } catch (KeyStoreException e) {
            LogUtil.logError("HttpUtil", "HttpUtil KeyStoreException error");
        } catch (KeyManagementException e) {
            LogUtil.logError("HttpUtil", "HttpUtil KeyManagementException error");
        } catch (IllegalArgumentException e) {
            LogUtil.logError("HttpUtil", "HttpUtil IllegalArgumentException error");
        }
    }
    public OkHttpClient getClient() {
        return client;
    }
}
