/*
 * Builds the HMS network clients the SDK uses for HTTPS calls. httpClient creates a TLS socket
 * factory, narrows the cipher suites on its socket to those listed in
 * DownloadConstant.CIPHER_SUITE_LIST, adds a trust manager and a strict hostname verifier, and
 * applies fixed timeouts. restClient wraps such a client with a fastjson converter and an RxJava3
 * adapter on the io scheduler. restBuilder passes both clients to RestClientWrapper for further
 * setup. Each call builds new objects from the given Context, and no state is kept between calls.
 */
package com.huawei.rnsdk.net;

import android.content.Context;

import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.restclient.RestClient;
import com.huawei.hms.network.restclient.adapter.rxjava3.RxJava3SubmitAdapterFactory;
import com.huawei.rnsdk.constant.DownloadConstant;
import com.huawei.rnsdk.net.factory.NetkitFastJsonConverterFactory;
import com.huawei.rnsdk.util.Logger;
import com.huawei.secure.android.common.encrypt.utils.EncryptUtil;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactoryNew;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;
import com.huawei.secure.android.common.ssl.hostname.StrictHostnameVerifier;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;

public class BaseNetManager {
    private static final String TAG = "BaseNetManager";

    /**
     * 10 * 1000 = 10000, and the connect, read and call timeouts all use this same value.
     */
    private static final int CONNECT_TIME_OUT = 10 * 1000;

    private static final int READ_TIME_OUT = 10 * 1000;

    private static final int CALL_TIME_OUT = 10 * 1000;

    /**
     * Returns null when getInstance yields null or when any of the caught exceptions is thrown.
     * The failure is only logged, so the caller gets the null and passes it to the builder
     * unchanged.
     */
    private static SecureSSLSocketFactoryNew createSecureSSLSocketFactoryNew(Context context) {
        SecureSSLSocketFactoryNew secureSSLSocketFactoryNew = null;
        try {
            SecureRandom secureRandom = EncryptUtil.genSecureRandom();
            secureSSLSocketFactoryNew = SecureSSLSocketFactoryNew.getInstance(context, secureRandom);

            // Cipher filtering runs only when a factory was obtained, and only on the socket that
            // getSslSocket returns.
            if (secureSSLSocketFactoryNew != null) {
                setEnableSafeCipherSuites(secureSSLSocketFactoryNew.getSslSocket());
            }
        } catch (IOException e) {
            Logger.e(TAG, "createSecureSSLSocketFactoryNew IOException " + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "createSecureSSLSocketFactoryNew NoSuchAlgorithmException " + e.getMessage());
        } catch (CertificateException e) {
            Logger.e(TAG, "createSecureSSLSocketFactoryNew CertificateException " + e.getMessage());
        } catch (KeyStoreException e) {
            Logger.e(TAG, "createSecureSSLSocketFactoryNew KeyStoreException " + e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "createSecureSSLSocketFactoryNew IllegalAccessException " + e.getMessage());
        } catch (KeyManagementException e) {
            Logger.e(TAG, "createSecureSSLSocketFactoryNew KeyManagementException " + e.getMessage());
        }

        return secureSSLSocketFactoryNew;
    }

    public static HttpClient httpClient(Context context, boolean enableQuic) {
        SecureSSLSocketFactoryNew secureSSLSocketFactoryNew = createSecureSSLSocketFactoryNew(context);

        // Stays null if the constructor throws, and the builder below still receives it.
        SecureX509TrustManager secureX509TrustManager = null;
        try {
            secureX509TrustManager = new SecureX509TrustManager(context);
        } catch (IOException |NoSuchAlgorithmException |CertificateException |KeyStoreException e) {
            Logger.e(TAG, "trustManager Exception");
        }
        return new HttpClient.Builder()
                .sslSocketFactory(secureSSLSocketFactoryNew, secureX509TrustManager)
                .hostnameVerifier(new StrictHostnameVerifier())
                .enableQuic(enableQuic)
                .connectTimeout(CONNECT_TIME_OUT)
                .readTimeout(READ_TIME_OUT)
                .callTimeout(CALL_TIME_OUT)
                .retryTimeOnConnectionFailure(0)
                .build();
    }

    public static RestClientWrapper restBuilder(Context context, boolean enableQuic) {
        // restClient builds its own HttpClient through httpClient, so one call here builds two
        // separate clients with the same settings; the wrapper takes a builder from each.
        return new RestClientWrapper(httpClient(context, enableQuic), restClient(context, enableQuic));
    }

    public static RestClient restClient(Context context, boolean enableQuic) {
        // Response and request bodies go through the fastjson converter, and submits are adapted
        // to RxJava3 types with Schedulers.io() as the scheduler.
        return new RestClient.Builder()
                .addConverterFactory(NetkitFastJsonConverterFactory.create())
                .addSubmitAdapterFactory(RxJava3SubmitAdapterFactory.createWithScheduler(Schedulers.io()))
                .httpClient(httpClient(context, enableQuic))
                .build();
    }

    /**
     * Keeps the suites that are both enabled on the socket and in CIPHER_SUITE_LIST, in the
     * socket's own order. For example, enabled {A, B, C} with only B and C listed leaves {B, C}. A
     * socket that is not an SSLSocket, a null or empty enabled list, or an empty intersection
     * leaves the socket unchanged.
     */
    private static void setEnableSafeCipherSuites(Socket socket) {
        Logger.i(TAG, "enter setEnableSafeCipherSuites");
        if (!(socket instanceof SSLSocket)) {
            Logger.i(TAG, "socket is not instanceof SSLSocket");
            return;
        }
        SSLSocket sslSocket = (SSLSocket) socket;
        String[] enabledCipherSuites = sslSocket.getEnabledCipherSuites();
        if (enabledCipherSuites == null || enabledCipherSuites.length == 0) {
            Logger.i(TAG, "Current enabled cipherSuites is invalid!");
            return;
        }

        List<String> cipherSuiteList = new ArrayList<>();
        for (String cipherSuite : enabledCipherSuites) {
            if (DownloadConstant.CIPHER_SUITE_LIST.contains(cipherSuite)) {
                cipherSuiteList.add(cipherSuite);
            }
        }

        // Returning here instead of setting an empty array keeps the socket's original suites,
        // because an empty array would leave no suite to negotiate.
        if (cipherSuiteList.size() == 0) {
            Logger.e(TAG, "cipherSuiteList is invalid!");
            return;
        }

        sslSocket.setEnabledCipherSuites(cipherSuiteList.toArray(new String[cipherSuiteList.size()]));
    }
}
