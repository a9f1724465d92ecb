/*
 * Detects the language of a piece of text through a cloud endpoint and passes the result to a
 * single registered listener. getDetect queues a TextDetectRunnable on a private pool of five
 * threads with a queue of five. The runnable checks authentication and the base URL, builds an
 * OkHttp request carrying an access token, and parses the reply into a DetectResponse stamped with
 * the elapsed time. Synchronized methods guard the pool and HTTP client, while mLock guards the
 * listener, and each listener call is made under mLock. After destroy, later getDetect and
 * cancelDetect calls find null fields and do nothing.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.text.TextUtils;

import com.huawei.sdkhiai.translate.cloud.CloudRequest;
import com.huawei.sdkhiai.translate.cloud.CloudResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.hivoice.HivoiceConfig;
import com.huawei.sdkhiai.translate.service.http.HttpClient;
import com.huawei.sdkhiai.translate.service.listener.OnTextDetectListener;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate2.DetectRequest;
import com.huawei.sdkhiai.translate2.DetectResponse;

import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TextDetectEngine implements IDetectEngine {
    /**
     * Meant to be joined directly onto the base URL; executeRequest appends the same text as a
     * literal.
     */
    private static final String LANGUAGE_DETECT = "translate/detect";

    private static final String TAG = "TextDetectEngine";

    private Authentication mAuthentication;

    private String mClientPackageName;

    private OnTextDetectListener mDetectListener = null;

    private final Object mLock = new Object();

    private CommonRejectedExecutionHandler mRejectedExecutionHandler;

    /**
     * Turns a rejected pool submission into a detect error for the listener.
     */
    private RejectedExecutionCallback mRejectedExecutionCallback = new RejectedExecutionCallback() {
        @Override
        public void onRejectedExecution(int errorCode) {
            SDKNmtLog.err(TAG, "onRejectedExecution err: " + errorCode);
            TextDetectEngine.this.callback(DetectResponse.createError(errorCode));
        }
    };

    private ThreadPoolExecutor mTextDetectExecutorService;

    private OkHttpClient mTextDetectOkHttpClient;

    public TextDetectEngine(String clientPackageName, Authentication authentication) {
        this.mClientPackageName = clientPackageName;
        this.mAuthentication = authentication;
        // If no client is created, the pool also stays null, and getDetect then accepts requests
        // without running them.
        Optional<OkHttpClient> detectClient = HttpClient.createOkHttpClient();
        if (detectClient.isPresent()) {
            this.mTextDetectOkHttpClient = detectClient.map(client -> {
                // OkHttp's own dispatcher drops rejected calls silently; detect tasks report rejections via the callback
                ExecutorService service = client.dispatcher().executorService();
                if (service instanceof ThreadPoolExecutor) {
                    ((ThreadPoolExecutor) service).setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
                }
                mRejectedExecutionHandler = new CommonRejectedExecutionHandler(mRejectedExecutionCallback);
                // With five tasks running and five queued, an eleventh concurrent request is
                // handed to the rejection handler.
                mTextDetectExecutorService = new ThreadPoolExecutor(5, 5, 5000, TimeUnit.MILLISECONDS,
                        new LinkedBlockingDeque(5), mRejectedExecutionHandler);
                return client;
            }).orElse(null);
        }
    }

    /**
     * Delivery holds mLock, so setDetectListener waits until a running callback returns.
     */
    private void callback(DetectResponse response) {
        synchronized (this.mLock) {
            if (this.mDetectListener != null) {
                this.mDetectListener.onDetect(response);
            }
        }
    }

    /**
     * Only the client's HTTP calls are cancelled; TextDetectRunnable tasks still queued in the
     * pool are left in place.
     */
    public synchronized void cancelDetect() {
        SDKNmtLog.debug(TAG, "cancelDetect.");
        if (this.mTextDetectOkHttpClient != null) {
            this.mTextDetectOkHttpClient.dispatcher().cancelAll();
        }
    }

    /**
     * shutdown refuses new tasks but lets already queued ones run; nulling the pool and client
     * makes later getDetect and cancelDetect calls no-ops.
     */
    public synchronized void destroy() {
        SDKNmtLog.info(TAG, "destroy");
        if (this.mTextDetectExecutorService != null) {
            this.mTextDetectExecutorService.shutdown();
            this.mTextDetectExecutorService.purge();
            this.mTextDetectExecutorService = null;
        }
        if (this.mTextDetectOkHttpClient != null) {
            this.mTextDetectOkHttpClient.dispatcher().cancelAll();
            this.mTextDetectOkHttpClient.dispatcher().executorService().shutdown();
            this.mTextDetectOkHttpClient = null;
        }
        if (this.mRejectedExecutionHandler != null) {
            this.mRejectedExecutionHandler = null;
        }
    }

    /**
     * Only a null request is rejected up front, with 103; the text itself is not checked here.
     * Without a pool the runnable is built but never run, and no callback is made.
     */
    public synchronized void getDetect(DetectRequest request) {
        if (request == null) {
            SDKNmtLog.warn(TAG, "request is null");
            callback(DetectResponse.createError(103));
            return;
        }
        Runnable detectRunnable = new TextDetectRunnable(this.mTextDetectOkHttpClient, this.mClientPackageName, request);
        if (this.mTextDetectExecutorService != null) {
            this.mTextDetectExecutorService.execute(detectRunnable);
        }
    }

    public void setDetectListener(OnTextDetectListener listener) {
        synchronized (this.mLock) {
            this.mDetectListener = listener;
        }
    }

    public class TextDetectRunnable extends RunnableBase {
        private DetectRequest mDetectRequest;

        public TextDetectRunnable(OkHttpClient okHttpClient, String packageName, DetectRequest request) {
            super(okHttpClient, packageName, TextDetectEngine.this.mAuthentication);
            this.mDetectRequest = request;
        }

        /**
         * Runs the base class error handling first, then reports the code to the listener as a
         * DetectResponse.
         */
        public void callError(int errorCode) {
            super.callError(errorCode);
            TextDetectEngine.this.callback(DetectResponse.createError(errorCode));
        }

        /**
         * Checks in order: missing authentication gives 103, a blank or whitespace-only base URL
         * 115, and a request that cannot be built 103; otherwise the request goes to doRequest
         * with a token fetched under the vendor key hi_voice.
         */
        public void executeRequest() {
            if (TextDetectEngine.this.mAuthentication == null) {
                SDKNmtLog.err(TextDetectEngine.TAG, "mAuthentication is null.");
                callError(103);
                return;
            }
            String url = HivoiceConfig.getAsUrl();
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
                SDKNmtLog.err(TextDetectEngine.TAG, "executeRequest url is null");
                callError(115);
                return;
            }
            this.mUrl = url + "translate/detect";
            String authToken = TextDetectEngine.this.mAuthentication.getAccessTokenByVendor("hi_voice", TextDetectEngine.this.mClientPackageName);
            Optional<Request> okhttpRequest = CloudRequest.getTextLanguageDetectRequest(this.mDetectRequest,
                    TextDetectEngine.this.mClientPackageName, this.mUrl, authToken);
            if (!okhttpRequest.isPresent()) {
                SDKNmtLog.err(TextDetectEngine.TAG, "executeRequest okhttp request is null.");
                callError(103);
                return;
            }
            okhttpRequest.ifPresent(request -> doRequest(request));
        }

        /**
         * A 200 whose parsed body carries any code other than 200 is reported as a plain 103, so
         * the parsed code never reaches the listener. On success the duration is now minus
         * mRequestTime: a 1000 ms start and a 1300 ms finish give 300. Non-200 replies are closed
         * and reported as 103.
         */
        public void processResponse(Response response) {
            super.processResponse(response);
            if (response.code() == 200) {
                SDKNmtLog.err(TextDetectEngine.TAG, " language detect ok.");
                DetectResponse detectResponse = CloudResponse.getTextLanguageDetectResponse(this.mDetectRequest, response);
                if (detectResponse.getErrorCode() != 200) {
                    SDKNmtLog.err(TextDetectEngine.TAG, " language detect fail.");
                    TextDetectEngine.this.callback(DetectResponse.createError(103));
                    return;
                }
                detectResponse.setDuration(System.currentTimeMillis() - this.mRequestTime);
                TextDetectEngine.this.callback(detectResponse);
                return;
            }
            SDKNmtLog.err(TextDetectEngine.TAG, "language detect error. response: " + response.code());
            response.close();
            TextDetectEngine.this.callback(DetectResponse.createError(103));
        }
    }
}
