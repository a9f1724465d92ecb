/*
 * Builds the OkHttp client for cloud requests, with TLS from a secure socket factory and trust
 * manager created from the application context stored in ATConfig, plus strict hostname checks.
 * Connect, read and write timeouts are each 5000 ms. Any failure while creating the TLS pieces
 * gives Optional.empty(), so callers must check the result before sending requests.
 */
package com.huawei.sdkhiai.translate.service.http;

import com.huawei.sdkhiai.translate.utils.ATConfig;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

/**
 * a http client of okHttp.
 */
public class HttpClient {

    /**
     * connection timeout limit: 5000.
     */
    public static final int CONNECTION_TIME_OUT_LIMIT = 5000;

    /**
     * read and write timeout limit: 5000.
     */
    public static final int READ_WRITE_TIME_OUT_LIMIT = 5000;

    private static final String TAG = "HttpClient";

    /**
     * create a okHttpClient.
     *
     * @return OkHttpClient.
     */
    public static Optional<OkHttpClient> createOkHttpClient() {
        try {
            // Both TLS objects are built from ATConfig.getAppContext(), the context set through
            // ATConfig.setAppContext.
            final SecureSSLSocketFactory secureSSLSocketFactory =
                    SecureSSLSocketFactory.getInstance(ATConfig.getAppContext());
            final SecureX509TrustManager secureX509TrustManager = new SecureX509TrustManager(ATConfig.getAppContext());
            // The pool keeps at most ATConfig.MAX_THREAD_POOL_COUNT (5) idle connections, each for
            // up to 5000 ms. HTTP/2 is listed first so it is chosen when the server offers it, and
            // HTTP/1.1 is the fallback; OkHttp rejects a protocol list without HTTP/1.1 unless it
            // holds only prior-knowledge HTTP/2.
            return Optional.of(new OkHttpClient.Builder()
                    .sslSocketFactory(secureSSLSocketFactory, secureX509TrustManager)
                    .hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER)
                    .readTimeout(READ_WRITE_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS)
                    .writeTimeout(READ_WRITE_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS)
                    .connectTimeout(CONNECTION_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS)
                    .connectionPool(new ConnectionPool(ATConfig.MAX_THREAD_POOL_COUNT,
                            CONNECTION_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS))
                    .protocols(Collections.unmodifiableList(Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1)))
                    .build());
        } catch (IOException | CertificateException | NoSuchAlgorithmException
                | IllegalAccessException | KeyStoreException | KeyManagementException e) {
            // Only a fixed message is logged and the exception is not rethrown, so callers see an
            // empty Optional and nothing else.
            SDKNmtLog.err(TAG, "build http client fail.");
            return Optional.empty();
        }

    }
}
