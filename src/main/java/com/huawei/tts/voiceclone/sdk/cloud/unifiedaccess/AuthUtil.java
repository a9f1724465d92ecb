/*
 * Builds an OkHttpClient on the secure SSL socket factory and trust manager, stores it in a static
 * field, and sends synchronous GET and POST requests through it, returning the raw Response.
 * getInstance lazily creates an instance under double-checked locking. Each constructor call
 * rebuilds the shared client. If building throws one of the caught checked exceptions, the error
 * is only logged and the field keeps its old value, null at first. get and post then throw
 * IOException. The JSON post wraps its payload in a one-part multipart form and delegates to the
 * body-based post.
 */
package com.huawei.tts.voiceclone.sdk.cloud.unifiedaccess;

import android.content.Context;

import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;
import com.huawei.tts.voiceclone.utils.NetworkMeterEventListener;
import com.huawei.tts.voiceclone.utils.TLog;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AuthUtil {
    public static final String TAG = "AuthUtil";

    /**
     * Read timeout in milliseconds, applied per read. The write timeout below uses the same 5000
     * ms.
     */
    public static final long DEFAULT_TIME_OUT = 5000;

    public static final long DEFAULT_WRITE_TIME_OUT = 5000;

    /**
     * Passed with ALIVE_TIME to ConnectionPool: up to 5 idle connections are kept, each for 5
     * seconds.
     */
    public static final int MAX_CONNECTIONPOOL_NUM = 5;

    public static final int ALIVE_TIME = 5;

    /**
     * Connect timeout of 500 ms, one tenth of the read and write timeouts, so an unreachable host
     * fails fast.
     */
    public static final long DEFAULT_CONNECTION_TIME_OUT = 500;

    /**
     * Shared by every instance and by getOkHttpClient. It stays null while no construction has
     * succeeded.
     */
    public static OkHttpClient sOkHttpClient;

    /**
     * volatile so the unsynchronized first null check in getInstance never sees a partly
     * constructed object.
     */
    public static volatile AuthUtil instance;

    public AuthUtil(Context context) {
        try {
            SecureSSLSocketFactory secureSSLSocketFactory = SecureSSLSocketFactory.getInstance(context);
            SecureX509TrustManager secureX509TrustManager = new SecureX509TrustManager(context);
            // Strict hostname verification rejects certificates whose names do not match the host.
            // retryOnConnectionFailure lets OkHttp retry a failed connection attempt on its own.
            sOkHttpClient = new OkHttpClient.Builder().sslSocketFactory(secureSSLSocketFactory, secureX509TrustManager)
                .hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER)
                .connectTimeout(DEFAULT_CONNECTION_TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_WRITE_TIME_OUT, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .connectionPool(new ConnectionPool(MAX_CONNECTIONPOOL_NUM, ALIVE_TIME, TimeUnit.SECONDS))
                .eventListener(new NetworkMeterEventListener())
                .build();
        } catch (IOException ioException) {
            // Construction still completes after a failure, so getInstance returns an object whose
            // client may be null.
            TLog.e(TAG, "IOException!");
        } catch (CertificateException certificateException) {
            TLog.e(TAG, "CertificateException!");
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            TLog.e(TAG, "NoSuchAlgorithmException!");
        } catch (KeyStoreException keyStoreException) {
            TLog.e(TAG, "KeyStoreException!");
        } catch (KeyManagementException keyManagementException) {
            TLog.e(TAG, "KeyManagementException!");
        } catch (IllegalAccessException illegalAccessException) {
            TLog.e(TAG, "IllegalAccessException!");
        }
    }

    /**
     * The context is only used by the first successful creation. Later calls return the existing
     * instance and ignore their argument.
     */
    public static AuthUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (AuthUtil.class) {
                if (instance == null) {
                    instance = new AuthUtil(context);
                }
            }
        }
        return instance;
    }

    public static OkHttpClient getOkHttpClient() {
        return sOkHttpClient;
    }

    public Response get(String url) throws IOException {
        TLog.d(TAG, "pre connect before access");
        Request request = new Request.Builder()
            .url(url)
            .get()
            .build();
        // The request is built before this check, so a malformed url fails in Request.Builder with
        // IllegalArgumentException, which get does not convert.
        if (sOkHttpClient == null) {
            throw new IOException("http client is not initialized");
        }
        // execute blocks the calling thread until headers arrive or a timeout fires. The caller
        // owns the returned Response and its body.
        return sOkHttpClient.newCall(request).execute();
    }

    public Response post(String url, String jsonParams, Map<String, String> headerInfo, String msg) throws IOException {
        // The JSON string is encoded as UTF-8, following the charset in the media type.
        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonParams);
        // msg is used only as a log line.
        TLog.d(TAG, msg);
        // Uses the same boundary literal as HttpConfig.BOUNDARY. The body holds a single form part
        // named "json" carrying the JSON payload.
        MultipartBody.Builder builder = new MultipartBody.Builder("hivoice-boundary").setType(MultipartBody.FORM);
        builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"json\""), jsonBody);
        return post(url, builder.build(), headerInfo);
    }

    public Response post(String url, RequestBody body, Map<String, String> headerInfo) throws IOException {
        TLog.i(TAG, "post body");
        Request.Builder requestBuilder = null;
        Response response = null;
        try {
            // If the URL or a header is rejected, no request is sent and an IOException is thrown,
            // so callers take their failure path.
            requestBuilder = new Request.Builder().url(url);
            // headerInfo must not be null. A null map throws NullPointerException, which the catch
            // below does not handle.
            for (Map.Entry<String, String> entry : headerInfo.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            TLog.e(TAG, "post IllegalArgumentException occurs");
            throw new IOException("post request rejected", illegalArgumentException);
        }

        if (requestBuilder != null) {
            Request request = requestBuilder.post(body).build();
            if (sOkHttpClient == null) {
                throw new IOException("http client is not initialized");
            }
            response = sOkHttpClient.newCall(request).execute();
        }
        TLog.d(TAG, "POST complete, return value");

        // The executed response; a rejected URL or header has thrown above.
        return response;
    }
}
