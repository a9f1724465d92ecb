/*
 * Builds one shared OkHttp client and sends synchronous GET and POST requests through it. The
 * client uses a secure socket factory, strict host name checking, short timeouts and a small
 * connection pool. getInstance creates the object, whose constructor stores the client in the
 * static sOkHttpClient. get and both post methods execute calls on that static client, so a client
 * must have been built before any of them is called. The JSON post wraps its body in a multipart
 * form and delegates to the RequestBody post, which adds the caller's headers.
 */
package com.huawei.kit.tts.sdk.cloud.unifiedaccess;

import android.content.Context;

import com.huawei.kit.tts.utils.NetworkMeterEventListener;
import com.huawei.kit.tts.utils.TLog;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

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

/**
 * 统一接入网络请求工具类
 *
 */
public class AuthUtil {
    public static final String TAG = "AuthUtil";

    /**
     * Timeouts are in milliseconds: a read or write may stall up to 2000 ms, while a connect must
     * finish within 500 ms.
     */
    public static final long DEFAULT_TIME_OUT = 2000;
    public static final long DEFAULT_CONNECTION_TIME_OUT = 500;
    public static final long DEFAULT_WRITE_TIME_OUT = 2000;
    /**
     * Pool settings passed to ConnectionPool: at most 5 idle connections are kept, each for up to
     * 5 seconds.
     */
    public static final int ALIVE_TIME = 5;
    public static final int MAX_CONNECTIONPOOL_NUM = 5;

    public static volatile AuthUtil instance;

    /**
     * Static and overwritten by every constructor run, so all instances share whichever client was
     * built last; it stays null until a build succeeds.
     */
    public static OkHttpClient sOkHttpClient;

    public AuthUtil(final Context context) {
        // Each checked exception from the secure factory or trust manager is only logged and skips
        // the assignment, so sOkHttpClient keeps its previous value, possibly null.
        try {
            SecureSSLSocketFactory sslSocketFactory = SecureSSLSocketFactory.getInstance(context);
            SecureX509TrustManager trustManager = new SecureX509TrustManager(context);
            sOkHttpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, trustManager)
                    .hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER)
                    .connectTimeout(DEFAULT_CONNECTION_TIME_OUT, TimeUnit.MILLISECONDS)
                    .readTimeout(DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(DEFAULT_WRITE_TIME_OUT, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true)
                    .connectionPool(new ConnectionPool(MAX_CONNECTIONPOOL_NUM, ALIVE_TIME, TimeUnit.SECONDS))
                    .eventListener(new NetworkMeterEventListener())
                    .build();
        } catch (IOException e) {
            TLog.b(TAG, "IOException!");
        } catch (CertificateException e) {
            TLog.b(TAG, "CertificateException!");
        } catch (NoSuchAlgorithmException e) {
            TLog.b(TAG, "NoSuchAlgorithmException!");
        } catch (KeyStoreException e) {
            TLog.b(TAG, "KeyStoreException!");
        } catch (KeyManagementException e) {
            TLog.b(TAG, "KeyManagementException!");
        } catch (IllegalAccessException e) {
            TLog.b(TAG, "IllegalAccessException!");
        }
    }

    /**
     * Double-checked locking relies on instance being volatile. Only the context of the first call
     * that builds a client is used, and later contexts are ignored.
     */
    public static AuthUtil getInstance(Context mContext) {
        if (instance == null) {
            synchronized (AuthUtil.class) {
                if (instance == null) {
                    AuthUtil authUtil = new AuthUtil(mContext);
                    // With no client built, the object is handed back without being cached, so the
                    // next getInstance call retries building the client.
                    if (sOkHttpClient == null) {
                        return authUtil;
                    }
                    instance = authUtil;
                }
            }
        }
        return instance;
    }

    /**
     * Returns null while no client has been built.
     */
    public static OkHttpClient getOkHttpClient() {
        return sOkHttpClient;
    }

    /**
     * 发送预连接消息
     *
     * @param url 请求url
     * @return 网络响应体
     * @throws IOException 异常
     */
    public Response get(final String url) throws IOException {
        // Executes synchronously on the caller's thread; the caller owns the returned Response and
        // must close it.
        TLog.a(TAG, "pre connect before access");
        Request request =
                new Request.Builder()
                        .url(url)
                        .get()
                        .build();
        return sOkHttpClient.newCall(request).execute();
    }

    /**
     * post发送Json消息
     *
     * @param url         请求url
     * @param json        消息体
     * @param headers     请求头
     * @param description 日志描述
     * @return 网络响应体
     * @throws IOException 异常
     */
    public Response post(String url, String json,
                         final Map<String, String> headers, final String description) throws IOException {
        // The JSON travels as a single form-data part named json, with the fixed boundary
        // hivoice-boundary, inside a multipart body sent by the other post overload.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json);
        TLog.a(TAG, description);
        MultipartBody.Builder builder = new MultipartBody.Builder("hivoice-boundary")
                .setType(MultipartBody.FORM);
        builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"json\""),
                requestBody);
        MultipartBody body = builder.build();
        return post(url, body, headers);
    }

    /**
     * post请求发送
     *
     * @param url     请求url
     * @param body    消息体
     * @param headers 请求头
     * @return 网络响应体
     * @throws IOException 异常
     */
    public Response post(String url, RequestBody body, final Map<String, String> headers) throws IOException {
        TLog.c(TAG, "post body");
        Request.Builder requestBuilder = null;
        // OkHttp throws IllegalArgumentException for an invalid URL or header. If the URL fails,
        // requestBuilder stays null. If a header fails, the request is still sent with the headers
        // added before it.
        try {
            requestBuilder = new Request.Builder()
                    .url(url);
            // 添加请求头
            for (Map.Entry<String, String> e : headers.entrySet()) {
                requestBuilder.addHeader(e.getKey(), e.getValue());
            }
        } catch (IllegalArgumentException e) {
            TLog.b(TAG, "post IllegalArgumentException occurs");
        }
        // Null is returned only when the URL was rejected; network failures still propagate as
        // IOException.
        Response response = null;
        if (requestBuilder != null) {
            Request request = requestBuilder
                    .post(body)
                    .build();
            response = sOkHttpClient.newCall(request).execute();
        }
        TLog.a(TAG, "POST complete, return value");
        return response;
    }
}
