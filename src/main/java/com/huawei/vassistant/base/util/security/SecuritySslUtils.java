/*
 * Creates HTTP and HTTPS connections and a shared OkHttpClient. openHttpConnection only opens and
 * casts the connection, while openHttpsConnection also installs the SSFCompatiableSystemCA socket
 * factory with a BrowserCompatHostnameVerifier. getOkHttpClient builds one client under lock on
 * its first successful call, using that factory with SSFSecureX509SingleInstance's trust manager
 * and a StrictHostnameVerifier, stores it in okHttpClient and returns it on later calls. Failures
 * come back as an empty Optional; the two open methods declare IOException but catch it
 * themselves.
 */
package com.huawei.vassistant.base.util.security;

import com.huawei.secure.android.common.ssl.SSFCompatiableSystemCA;
import com.huawei.secure.android.common.ssl.SSFSecureX509SingleInstance;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;
import com.huawei.secure.android.common.ssl.hostname.BrowserCompatHostnameVerifier;
import com.huawei.secure.android.common.ssl.hostname.StrictHostnameVerifier;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.internal.Util;

/**
 * ssl 工具类
 *
 */
public class SecuritySslUtils {
    private static final String TAG = "SecuritySslUtils";

    /**
     * Written only while holding lock; volatile makes the finished client visible to threads that
     * read it.
     */
    public static volatile OkHttpClient okHttpClient;

    /**
     * Guards the check and creation of okHttpClient.
     */
    public static final Object lock = new Object();

    /**
     * 打开HTTP类型启动连接
     *
     * @param url 启动连接的URL
     * @return HttpURLConnection Optional对象
     * @throws IOException 构造连接异常
     */
    public static Optional<HttpURLConnection> openHttpConnection(URL url) throws IOException {
        if (url == null) {
            VaLog.error(TAG, "url is null");
            return Optional.empty();
        }
        // Stays null for non-HTTP connections such as file URLs, which gives an empty Optional.
        HttpURLConnection httpConnection = null;
        try {
            URLConnection connection = url.openConnection();
            if (connection instanceof HttpURLConnection) {
                httpConnection = (HttpURLConnection) connection;
            }
        } catch (IOException | IllegalArgumentException exception) {
            // Only the exception class is logged, not its message.
            VaLog.error(TAG, "build ssl socket fail: {}", exception.getClass());
        }
        return Optional.ofNullable(httpConnection);
    }

    /**
     * 打开HTTPS类型的连接
     *
     * @param url 启动连接的URL
     * @return HttpsURLConnection Optional对象
     * @throws IOException 构造连接异常
     */
    public static Optional<HttpsURLConnection> openHttpsConnection(final URL url) throws IOException {
        if (url == null) {
            VaLog.error(TAG, "url is null");
            return Optional.empty();
        }
        try {
            // A new factory is fetched on every call with a strong SecureRandom; a
            // NoSuchAlgorithmException from getInstanceStrong lands in the catch below.
            SSFCompatiableSystemCA sslSocketFactory = SSFCompatiableSystemCA
                    .getInstance(AppConfig.getAppContext(),
                            SecureRandom.getInstanceStrong());
            if (sslSocketFactory == null) {
                VaLog.error(TAG, "SSFCompatiableSystemCA is null");
                return Optional.empty();
            }
            BrowserCompatHostnameVerifier hostnameVerifier = new BrowserCompatHostnameVerifier();
            URLConnection connection = url.openConnection();
            // An http URL opens a plain HttpURLConnection and is refused here, so this method only
            // ever returns HTTPS connections.
            if (!(connection instanceof HttpsURLConnection)) {
                VaLog.info(TAG, "not HttpsURLConnection, stop");
                return Optional.empty();
            }
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
            // The factory and verifier are set before anything connects, so the handshake uses
            // them.
            httpsURLConnection.setSSLSocketFactory(sslSocketFactory);
            httpsURLConnection.setHostnameVerifier(hostnameVerifier);
            VaLog.debug(TAG, "URLConnection use SSFCompatiableSystemCA SSLSocketFactory");
            return Optional.of(httpsURLConnection);
        } catch (IOException | CertificateException
                | NoSuchAlgorithmException | KeyStoreException
                | KeyManagementException | IllegalArgumentException securityException) {
            VaLog.error(TAG, "build ssl socket fail.{}", securityException.getClass());
        }
        return Optional.empty();
    }

    /**
     * getOkHttpClient
     *
     * @return okhttp3.OkHttpClient
     */
    public static Optional<OkHttpClient> getOkHttpClient() {
        synchronized (lock) {
            // The null check and the build both run under lock, so threads that call at the same
            // time before any client exists build only one.
            if (okHttpClient == null) {
                String nullMessage = "app context is null";
                // Returning empty leaves okHttpClient null, so a later call tries again.
                if (AppConfig.getAppContext() == null) {
                    VaLog.error(TAG, nullMessage);
                    return Optional.empty();
                }
                SSFCompatiableSystemCA secureSSLSocketFactory = null;
                SecureX509TrustManager secTrustManager = null;
                try {
                    secureSSLSocketFactory = SSFCompatiableSystemCA
                            .getInstance(AppConfig.getAppContext(),
                                    SecureRandom.getInstanceStrong());
                    secTrustManager = SSFSecureX509SingleInstance
                            .getInstance(AppConfig.getAppContext());
                } catch (IOException | CertificateException
                        | NoSuchAlgorithmException | KeyStoreException
                        | KeyManagementException | IllegalArgumentException securityException) {
                    // A failure in either call leaves that variable null, which the checks below
                    // turn into an empty result.
                    VaLog.error(TAG, "build ssl socket fail:exception");
                }
                if (secureSSLSocketFactory == null) {
                    nullMessage = "secureSSLSocketFactory is null!";
                    VaLog.error(TAG, nullMessage);
                    return Optional.empty();
                }
                if (secTrustManager == null) {
                    nullMessage = "secTrustManager is null!";
                    VaLog.error(TAG, nullMessage);
                    return Optional.empty();
                }
                VaLog.debug(TAG, "okhttp use SSFCompatiableSystemCA SSLSocketFactory");
                Dispatcher dispatcher = new Dispatcher();
                // Keeps at most 5 idle connections, and each is evicted after 5000 ms of idleness.
                ConnectionPool connectionPool = new ConnectionPool(5,
                        5000L, TimeUnit.MILLISECONDS);
                // HTTP/2 is listed first so negotiation prefers it, with HTTP/1.1 as the fallback
                // that OkHttp requires in the list.
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .sslSocketFactory(secureSSLSocketFactory, secTrustManager)
                        .hostnameVerifier(new StrictHostnameVerifier())
                        .protocols(Util.immutableListOf(Protocol.HTTP_2, Protocol.HTTP_1_1))
                        .dispatcher(dispatcher)
                        .connectionPool(connectionPool);
                okHttpClient = builder.build();
                // build never returns null, so the result here is always present.
                return Optional.ofNullable(okHttpClient);
            }
        }
        // Reached when the client already existed; the field is read after the lock is released
        // and relies on volatile.
        return Optional.of(okHttpClient);
    }
}
