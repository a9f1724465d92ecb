/*
 * Builds an HTTP client builder whose TLS uses the secure SSL library's socket factory and X.509
 * trust manager, both created from the given context. Each creation failure is caught by type and
 * logged. In that case the caller gets a plain builder with default SSL settings instead of an
 * exception.
 */
package com.huawei.hiscenario.common.util.network;

import android.content.Context;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactoryNew;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;

/**
 * The type Http client util.
 *
 */
public final class HttpClientUtil {

    private static final String TAG = "HttpClientUtil";

    /**
     * Private constructor: the class only offers a static method.
     */
    private HttpClientUtil() {

    }

    /**
     * 设置HttpClient的属性使用HMS包的sslSocketFactory
     *
     * @param context application context
     * @return HttpClient.Builder
     */
    public static HttpClient.Builder getHttpsClientWithHmsSecureSsl(Context context) {
        SecureSSLSocketFactoryNew sf = null;
        SecureX509TrustManager x509TrustManager = null;
        try {
            // The factory and trust manager are created in one try, so if the factory throws, the
            // trust manager is never created either.
            sf = SecureSSLSocketFactoryNew.getInstance(context, new SecureRandom());
            x509TrustManager = new SecureX509TrustManager(context);
        } catch (CertificateException e) {
            FastLogger.error(TAG, "sslSocketFactory CertificateException");
        } catch (NoSuchAlgorithmException e) {
            FastLogger.error(TAG, "sslSocketFactory NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            FastLogger.error(TAG, "sslSocketFactory KeyStoreException");
        } catch (IOException e) {
            FastLogger.error(TAG, "sslSocketFactory IOException");
        } catch (IllegalAccessException e) {
            FastLogger.error(TAG, "sslSocketFactory IllegalAccessException");
        } catch (KeyManagementException e) {
            FastLogger.error(TAG, "sslSocketFactory KeyManagementException");
        } catch (IllegalArgumentException e) {
            FastLogger.error(TAG, "sslSocketFactory IllegalArgumentException");
        }
        // Either object missing means the secure pair cannot be installed, so a default builder is
        // returned rather than a half-configured one.
        if (sf == null || x509TrustManager == null) {
            FastLogger.error(TAG, "sslSocketFactory is null or x509TrustManager is null");
            return new HttpClient.Builder();
        }
        // The socket factory and trust manager are passed together so the client validates
        // certificates with the same trust manager the factory was built around.
        return new HttpClient.Builder().sslSocketFactory(sf, x509TrustManager);
    }
}
