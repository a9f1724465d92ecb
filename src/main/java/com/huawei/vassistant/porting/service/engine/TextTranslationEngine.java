/*
 * Runs each text translation request as a TextTranslationRunnable on a small private thread pool.
 * The runnable builds a cloud request against the TRS client's current URL and sends it
 * asynchronously through the OkHttp client obtained from TranslationUtils. Results and errors all
 * reach the listener through callback, under mLock, so replacing the listener and delivering to it
 * never interleave. If TranslationUtils yields no client, the client and pool stay null and
 * translateText reports error 103. The same happens after destroy, which shuts down the pool,
 * cancels all HTTP calls and nulls both fields.
 */
package com.huawei.vassistant.porting.service.engine;

import android.text.TextUtils;

import com.huawei.vassistant.porting.base.ITranslationRequest;
import com.huawei.vassistant.porting.base.ITranslationResponse;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.porting.cloud.CloudRequest;
import com.huawei.vassistant.porting.cloud.CloudResponse;
import com.huawei.vassistant.porting.service.auth.Authentication;
import com.huawei.vassistant.porting.service.listener.OnTextTranslateListener;
import com.huawei.vassistant.porting.service.trs.TrsClient;
import com.huawei.vassistant.porting.service.util.TranslationUtils;

import java.net.HttpURLConnection;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 *  Text translation engine.
 *
 */
public class TextTranslationEngine implements ITextTranslationEngine {
    /**
     * REST API text resource uri.
     */
    public static final String TEXT = "translate/text";
    public static final String TAG = "TranslationPorting_TextTranslationEngine";
    /**
     * Guards only mTranslateListener and its use in callback. The other engine methods synchronize
     * on the engine instance itself, which is a different monitor.
     */
    public final Object mLock = new Object();
    public String mClientPackageName;

    public OnTextTranslateListener mTranslateListener = null;
    public OkHttpClient mOkHttpClient;
    public ThreadPoolExecutor mExecutorService;
    public CommonRejectedExecutionHandler mRejectedExecutionHandler;
    /**
     * Called through CommonRejectedExecutionHandler when mExecutorService refuses a runnable,
     * turning the refusal into an error response for the listener. The handler holds it weakly,
     * but this field keeps it reachable for as long as the engine is.
     */
    public RejectedExecutionCallback mRejectedExecutionCallback = errorCode -> {
        VaLog.error(TAG, "onRejectedExecution err: " + errorCode);
        callback(ITranslationResponse.createError(errorCode));
    };
    public Authentication mAuthentication;

    public TextTranslationEngine(String clientPackageName, Authentication authentication) {
        mClientPackageName = clientPackageName;
        mAuthentication = authentication;
        // getOkHttpClient returns an Optional. When it is empty the lambda never runs, so
        // mOkHttpClient, mExecutorService and mRejectedExecutionHandler all stay null.
        mOkHttpClient = TranslationUtils.getOkHttpClient().map(httpClient -> {
            // Calls rejected by the OkHttp dispatcher's executor are dropped silently
            ExecutorService service = httpClient.dispatcher().executorService();
            if (service instanceof ThreadPoolExecutor) {
                ((ThreadPoolExecutor) service).setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
            }
            mRejectedExecutionHandler = new CommonRejectedExecutionHandler(mRejectedExecutionCallback);
            // Five fixed threads plus a queue bounded at five. When five tasks are running and
            // five are waiting, the next execute call goes to the rejection handler and yields
            // error 100.
            mExecutorService = new ThreadPoolExecutor(5, 5, 5000L,
                TimeUnit.MILLISECONDS, new LinkedBlockingDeque<>(5), mRejectedExecutionHandler);
            return httpClient;
        }).orElse(null);
    }

    /**
     * Runs on whichever thread reports the result: a pool thread, an OkHttp callback thread, or
     * the caller of translateText. It holds mLock while the listener runs, so a slow listener
     * delays setTranslateListener.
     */
    private void callback(ITranslationResponse response) {
        synchronized (mLock) {
            if (null != mTranslateListener) {
                mTranslateListener.onTranslationResult(response);
            }
        }
    }

    @Override
    public synchronized void cancelTranslation() {
        VaLog.info(TAG, "cancelTranslation");
        if (null != mOkHttpClient) {
            // Cancels the calls on this client's dispatcher, and RunnableBase's onFailure returns
            // early for them, so the listener hears nothing. Runnables still waiting in
            // mExecutorService are not removed and will still send their requests.
            mOkHttpClient.dispatcher().cancelAll();
        }
    }

    @Override
    public synchronized void destroy() {
        VaLog.info(TAG, "destroy");
        if (null != mExecutorService) {
            // shutdown lets runnables already queued run to completion. purge removes only
            // cancelled Future tasks from the queue.
            mExecutorService.shutdown();
            mExecutorService.purge();
            mExecutorService = null;
        }

        if (null != mOkHttpClient) {
            mOkHttpClient.dispatcher().cancelAll();
            mOkHttpClient = null;
        }

        if (null != mRejectedExecutionHandler) {
            mRejectedExecutionHandler = null;
        }
    }

    @Override
    public void setTranslateListener(OnTextTranslateListener listener) {
        synchronized (mLock) {
            mTranslateListener = listener;
        }
    }

    @Override
    public synchronized void translateText(ITranslationRequest request) {
        // The error is delivered synchronously on the caller's thread while the engine's monitor
        // is held.
        if (null == request || null == mOkHttpClient) {
            VaLog.e(TAG, "request is null or mOkHttpClient is null");
            callback(ITranslationResponse.createError(103));
            return;
        }
        TextTranslationRunnable runnable =
            new TextTranslationRunnable(mOkHttpClient, mClientPackageName, request);
        // When the pool is saturated, execute hands the runnable to
        // CommonRejectedExecutionHandler, which reports error 100 through
        // mRejectedExecutionCallback.
        if (mExecutorService != null) {
            mExecutorService.execute(runnable);
        }
    }

    /**
     * Translate text runnable.
     */
    private class TextTranslationRunnable extends RunnableBase {
        /**
         * Never null when created from translateText, which rejects a null request first.
         * executeRequest and processResponse both branch on it.
         */
        public ITranslationRequest mTranslationRequest;

        /**
         * Translate text runnable.
         *
         * @param okHttpClient Http client.
         * @param clientPackageName Package name of client.
         * @param request Text translation request.
         */
        public TextTranslationRunnable(OkHttpClient okHttpClient, String clientPackageName, ITranslationRequest request) {
            super(okHttpClient, clientPackageName, TextTranslationEngine.this.mAuthentication);
            mTranslationRequest = request;
        }

        @Override
        public void callError(int errorCode) {
            super.callError(errorCode);
            callback(ITranslationResponse.createError(errorCode));
        }

        @Override
        public void executeRequest() {
            // Reads the outer engine's authentication on each attempt, including retries started
            // from handleFailure.
            Authentication authentication = TextTranslationEngine.this.mAuthentication;
            if (authentication == null || authentication.getTrsClient() == null) {
                VaLog.error(TAG, "executeRequest trsClient is null or mAuthentication is null.");
                callError(103);
                return;
            }

            TrsClient trsClient = authentication.getTrsClient();
            // Re-read on every attempt. After handleFailure calls tryNextUrl, getIndex selects the
            // URL that call chose.
            String trsUrl = trsClient.getUrl(trsClient.getIndex());
            // The second check also rejects whitespace-only URLs, which isEmpty alone lets
            // through. Both cases report 115.
            if (TextUtils.isEmpty(trsUrl) || TextUtils.isEmpty(trsUrl.trim())) {
                VaLog.error(TAG, "executeRequest url is null");
                callError(115);
                return;
            }
            // No separator is inserted between the base URL and TEXT.
            mUrl = trsUrl + TEXT;
            String token = authentication.getAccessTokenByVendor("hi_voice",
                TextTranslationEngine.this.mClientPackageName);
            Optional<Request> request = Optional.empty();
            if (null != mTranslationRequest) {
                VaLog.info(TAG, "excuteRequest legacy text translation request api.");
                request = CloudRequest.getTextRequest(mTranslationRequest,
                    TextTranslationEngine.this.mClientPackageName, mUrl, token);
            } else {
                VaLog.error(TAG, "executeRequest error.");
            }

            // An empty Optional, from the null-request branch or from CloudRequest, ends with
            // error 103 and no HTTP call.
            if (!request.isPresent()) {
                VaLog.error(TAG, "executeRequest okhttp request is null.");
                callError(103);
                return;
            }
            request.ifPresent(this::doRequest);
        }

        @Override
        public void processResponse(Response response) {
            super.processResponse(response);
            if (null != mTranslationRequest) {
                processLegacyTranslation(response);
            } else {
                VaLog.error(TAG, " processResponse err.");
            }
        }

        /**
         * Requires HTTP 200 first. The parsed response's own error code must then be 200 or 119;
         * otherwise the listener gets a plain 103 and the parsed details are dropped.
         */
        private void processLegacyTranslation(Response response) {
            VaLog.info(TAG, "processLegacyTranslation.");
            if (response.code() == HttpURLConnection.HTTP_OK) {
                ITranslationResponse textTranslationResponse =
                    CloudResponse.getTextTranslationResponse(mTranslationRequest, response);
                if (textTranslationResponse.getErrorCode() != HttpURLConnection.HTTP_OK
                    && textTranslationResponse.getErrorCode() != 119) {
                    VaLog.error(TAG, " translation fail.");
                    callback(ITranslationResponse.createError(103));
                    return;
                }
                textTranslationResponse.setIsHivioce(true);
                // Measured from runnable construction, so it includes pool queue time and every
                // retry attempt.
                textTranslationResponse.setDuration(System.currentTimeMillis() - mRequestTime);
                callback(textTranslationResponse);
            } else {
                VaLog.error(TAG, "response: " + response.code());
                // The body is never read on this path, so it is closed before error 103 is
                // reported.
                response.close();
                callback(ITranslationResponse.createError(103));
            }
        }
    }
}
