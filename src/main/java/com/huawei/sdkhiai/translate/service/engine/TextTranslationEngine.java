/*
 * Runs text translation and supported-language lookups against a cloud service on a private
 * five-thread pool, and reports every outcome to one listener. The constructor builds an OkHttp
 * client and that pool together, so when no client is available neither exists and requests fail
 * with code 103. translate and translateText wrap a request in a TextTranslationRunnable, which
 * builds the HTTP request, then routes the reply to the legacy or new response path. Listener
 * delivery and the cached support response are guarded by mLock, while the public entry points
 * synchronize on the engine itself.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.text.TextUtils;

import com.huawei.sdkhiai.translate.cloud.CloudRequest;
import com.huawei.sdkhiai.translate.cloud.CloudResponse;
import com.huawei.sdkhiai.translate.cloud.request.TranslationRequest;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TranslationResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.hivoice.HivoiceConfig;
import com.huawei.sdkhiai.translate.service.http.HttpClient;
import com.huawei.sdkhiai.translate.service.listener.OnTextTranslateListener;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate2.TextTranslationRequest;
import com.huawei.sdkhiai.translate2.TextTranslationResponse;

import java.net.HttpURLConnection;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TextTranslationEngine implements ITextTranslationEngine {
    private static final String TAG = "TextTranslationEngine";

    private static final String TEXT = "translate/text";

    /**
     * Guards mTranslateListener and mTextTranslationSupportResponse, which worker threads read
     * while callers replace them, so a listener swap cannot interleave with a delivery.
     */
    private final Object mLock = new Object();

    private CommonRejectedExecutionHandler mRejectedExecutionHandler;

    /**
     * Cached only after a lookup returns error code 200, so a failed lookup is retried on the next
     * getSupportLanguages call; destroy clears it.
     */
    private SupportResponse mTextTranslationSupportResponse = null;

    private OnTextTranslateListener mTranslateListener = null;

    private OkHttpClient mTextTranslationOkHttpClient;

    private ThreadPoolExecutor mTextTranslationExecutorService;

    private String mClientPackageName;

    private Authentication mAuthentication;

    /**
     * Turns a rejected task submission into an error TranslationResponse for the listener, so the
     * caller gets a result instead of silence.
     */
    private RejectedExecutionCallback mRejectedExecutionCallback = new RejectedExecutionCallback() {
        @Override
        public void onRejectedExecution(int errCode) {
            SDKNmtLog.err(TAG, "onRejectedExecution err: " + errCode);
            callback(TranslationResponse.createError(errCode));
        }
    };

    public TextTranslationEngine(String clientPackageName, Authentication auth) {
        mClientPackageName = clientPackageName;
        mAuthentication = auth;

        // If no client can be created, the client, pool and rejection handler all stay null;
        // translate then reports 103, and getSupportLanguages delivers the cached value, possibly
        // null, without a cloud lookup.
        Optional<OkHttpClient> okHttpOptional = HttpClient.createOkHttpClient();
        if (okHttpOptional.isPresent()) {
            mTextTranslationOkHttpClient =
                    okHttpOptional
                            .map(
                                    (OkHttpClient okHttp) -> {
                                        // OkHttp's own dispatcher silently drops rejected calls
                                        ExecutorService executorService =
                                                okHttp.dispatcher().executorService();
                                        if (executorService instanceof ThreadPoolExecutor) {
                                            ((ThreadPoolExecutor) executorService)
                                                    .setRejectedExecutionHandler(
                                                            new ThreadPoolExecutor.DiscardPolicy());
                                        }

                                        // Created inside the map so the pool below exists only
                                        // when an OkHttp client does.
                                        mRejectedExecutionHandler =
                                                new CommonRejectedExecutionHandler(
                                                        mRejectedExecutionCallback);

                                        // Five core and five maximum threads with a queue of five:
                                        // at most five requests run and five wait, so an eleventh
                                        // concurrent submission is rejected and passed to the
                                        // handler built from mRejectedExecutionCallback.
                                        mTextTranslationExecutorService =
                                                new ThreadPoolExecutor(
                                                        5,
                                                        5,
                                                        5000L,
                                                        TimeUnit.MILLISECONDS,
                                                        new LinkedBlockingDeque<>(
                                                                5),
                                                        mRejectedExecutionHandler);

                                        return okHttp;
                                    })
                            .orElse(null);
        }
    }

    /**
     * Runs the listener on whichever thread produced the result, usually a pool thread, while
     * holding mLock; a listener that blocks delays every other delivery and any
     * setTranslateListener call.
     */
    private void callback(TranslationResponse response) {
        synchronized (mLock) {
            if (mTranslateListener != null) {
                mTranslateListener.onTranslationResult(response);
            }
        }
    }

    private void callback(SupportResponse response) {
        synchronized (mLock) {
            if (mTranslateListener != null) {
                mTranslateListener.onSupportLanguages(response);
            }
        }
    }

    private void callback(TextTranslationResponse response) {
        synchronized (mLock) {
            if (mTranslateListener != null) {
                mTranslateListener.onTranslationResult(response);
            }
        }
    }

    private SupportResponse getSupportResponse() {
        synchronized (mLock) {
            return mTextTranslationSupportResponse;
        }
    }

    private void setSupportResponse(SupportResponse response) {
        synchronized (mLock) {
            mTextTranslationSupportResponse = response;
        }
    }

    @Override
    public synchronized void cancelTranslation() {
        SDKNmtLog.info(TAG, "cancelTranslation");
        if (mTextTranslationOkHttpClient != null) {
            mTextTranslationOkHttpClient.dispatcher().cancelAll();
        }
    }

    @Override
    public synchronized void destroy() {
        SDKNmtLog.info(TAG, "destroy");
        if (mTextTranslationExecutorService != null) {
            mTextTranslationExecutorService.shutdown();
            // purge after shutdown removes queued tasks that were cancelled; tasks still queued
            // and not cancelled still run, since shutdown lets them finish.
            mTextTranslationExecutorService.purge();
            mTextTranslationExecutorService = null;
        }

        if (mTextTranslationOkHttpClient != null) {
            mTextTranslationOkHttpClient.dispatcher().cancelAll();
            mTextTranslationOkHttpClient.dispatcher().executorService().shutdown();
            mTextTranslationOkHttpClient = null;
        }

        if (mRejectedExecutionHandler != null) {
            mRejectedExecutionHandler = null;
        }

        setSupportResponse(null);
    }

    @Override
    public synchronized void getSupportLanguages() {
        // A lookup runs only when nothing is cached and the pool still exists; otherwise the
        // listener gets the cached response at once, which is null before any successful lookup or
        // after destroy.
        if (getSupportResponse() == null && mTextTranslationExecutorService != null) {
            SDKNmtLog.info(TAG, "getLanguageSupport from cloud.");
            mTextTranslationExecutorService.execute(
                    () -> {
                        SupportResponse response =
                                LanguageSupportEngine.getInstance()
                                        .getSupportLanguage(
                                                "TEXT",
                                                mClientPackageName,
                                                mAuthentication);
                        // Only a 200 result gets engine type 0 and is cached, but the listener
                        // receives the response either way, so failures are reported too.
                        if (response.getErrorCode() == 200) {
                            response.setEngineType(0);
                            setSupportResponse(response);
                            SDKNmtLog.info(
                                    TAG, "getSupportLanguages: " + response.toString());
                        }
                        callback(response);
                    });
        } else {
            callback(getSupportResponse());
        }
    }

    @Override
    public void setTranslateListener(OnTextTranslateListener listener) {
        synchronized (mLock) {
            mTranslateListener = listener;
        }
    }

    @Override
    public synchronized void translate(TextTranslationRequest request) {
        if (request == null || mTextTranslationOkHttpClient == null) {
            SDKNmtLog.warn(TAG, "request is null or mOkHttpClient is null. request:" + request);
            callback(TranslationResponse.createError(103));
            return;
        }
        // The client and package name are captured now, so a later destroy nulls only the engine's
        // fields and this runnable keeps its own client reference.
        Runnable runnable =
                new TextTranslationRunnable(mTextTranslationOkHttpClient, mClientPackageName, request);

        // A live client with a null pool cannot follow from the constructor, but if it happens the
        // request is dropped with no callback.
        if (mTextTranslationExecutorService != null) {
            mTextTranslationExecutorService.execute(runnable);
        }
    }

    @Override
    public synchronized void translateText(TranslationRequest request) {
        if (request == null || mTextTranslationOkHttpClient == null) {
            SDKNmtLog.warn(TAG, "request is null or mOkHttpClient is null. request:" + request);
            callback(TranslationResponse.createError(103));
            return;
        }
        Runnable runnable =
                new TextTranslationRunnable(mTextTranslationOkHttpClient, mClientPackageName, request);

        if (mTextTranslationExecutorService != null) {
            mTextTranslationExecutorService.execute(runnable);
        }
    }

    /**
     * Carries exactly one of the two request kinds; executeRequest and processResponse both choose
     * their path by which field is non-null.
     */
    public class TextTranslationRunnable extends RunnableBase {
        private TranslationRequest mTranslationRequest;

        private TextTranslationRequest mTxtTranslationRequest;

        public TextTranslationRunnable(
                OkHttpClient okHttpClient,
                String clientPackageName,
                TranslationRequest translationRequest) {
            super(okHttpClient, clientPackageName, TextTranslationEngine.this.mAuthentication);
            // Leaving the other request field null is what sends this instance down the legacy
            // path.
            mTranslationRequest = translationRequest;
            mTxtTranslationRequest = null;
        }

        public TextTranslationRunnable(
                OkHttpClient okHttpClient,
                String clientPackageName,
                TextTranslationRequest txtTranslationRequest) {
            super(okHttpClient, clientPackageName, TextTranslationEngine.this.mAuthentication);
            // Leaving the legacy field null is what sends this instance down the new API path.
            mTranslationRequest = null;
            mTxtTranslationRequest = txtTranslationRequest;
        }

        @Override
        public void callError(int errCode) {
            super.callError(errCode);
            // Adds the listener delivery on top of the base handling; the error is always sent as
            // a TranslationResponse, whichever request kind this runnable holds.
            TextTranslationEngine.this.callback(TranslationResponse.createError(errCode));
        }

        @Override
        public void executeRequest() {
            if (TextTranslationEngine.this.mAuthentication == null) {
                SDKNmtLog.err(TAG, "mAuthentication is null.");
                callError(103);
                return;
            }
            String url = HivoiceConfig.getAsUrl();
            // A missing, empty or whitespace-only base URL fails with 115 before any token is
            // fetched.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
                SDKNmtLog.err(TAG, "executeRequest url is null");
                callError(115);
                return;
            }

            // Plain concatenation with no separator added, so the configured base must already end
            // where "translate/text" can follow it directly.
            mUrl = url + TEXT;

            String token = TextTranslationEngine.this.mAuthentication.getAccessTokenByVendor("hi_voice",
                    TextTranslationEngine.this.mClientPackageName);
            // Stays empty when both request fields are null or both are set, which the check below
            // turns into error 103.
            Optional<Request> okHttpRequeseOptional = Optional.empty();

            if (mTxtTranslationRequest == null && mTranslationRequest != null) {
                SDKNmtLog.info(TAG, "executeRequest legacy text translation request api.");
                okHttpRequeseOptional =
                        CloudRequest.getTextRequest(mTranslationRequest,
                                TextTranslationEngine.this.mClientPackageName, mUrl, token);
            } else if (mTxtTranslationRequest != null && mTranslationRequest == null) {
                SDKNmtLog.info(TAG, "executeRequest new text translation request api.");
                okHttpRequeseOptional =
                        CloudRequest.getTextRequest(mTxtTranslationRequest,
                                TextTranslationEngine.this.mClientPackageName, mUrl, token);
            } else {
                SDKNmtLog.err(TAG, "executeRequest error.");
            }
            // An absent request, whether from the else branch above or from CloudRequest, is
            // reported as 103, and no HTTP call is made.
            if (!okHttpRequeseOptional.isPresent()) {
                SDKNmtLog.err(TAG, "executeRequest okhttp request is null.");
                callError(103);
            } else {
                okHttpRequeseOptional.ifPresent(request -> doRequest(request));
            }
        }

        @Override
        public void processResponse(Response response) {
            super.processResponse(response);
            // The same field test as in executeRequest picks the parser, so each runnable parses
            // replies in the form it sent them.
            if (mTxtTranslationRequest == null && mTranslationRequest != null) {
                processLegacyTranslation(response);
            } else if (mTxtTranslationRequest != null && mTranslationRequest == null) {
                processTranslation(response);
            } else {
                SDKNmtLog.err(TAG, " processResponse err.");
            }
        }

        private void processTranslation(final Response response) {
            SDKNmtLog.info(TAG, "processTranslation.");
            // Only HTTP 200 is parsed; any other status closes the response and reports 103, so
            // the service's own status code never reaches the listener.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                TextTranslationResponse txtTranslationResponse =
                        CloudResponse.getTextTranslationResponse(mTxtTranslationRequest, response);
                // Body error codes 200 and 119 both count as usable results and go to the listener
                // with their duration; any other code is replaced with 103.
                if (txtTranslationResponse.getErrorCode() != 200 &&
                        txtTranslationResponse.getErrorCode() != 119) {
                    SDKNmtLog.err(TAG, " translation fail.");
                    TextTranslationEngine.this.callback(new TextTranslationResponse(103));
                    return;
                }
                // Duration is wall-clock milliseconds since mRequestTime; for example, a start at
                // 1000 and a parsed reply at 1350 gives 350.
                txtTranslationResponse.setDuration(System.currentTimeMillis() - mRequestTime);
                TextTranslationEngine.this.callback(txtTranslationResponse);
            } else {
                SDKNmtLog.err(TAG, "response: " + response.code());
                response.close();
                TextTranslationEngine.this.callback(new TextTranslationResponse(103));
            }
        }

        private void processLegacyTranslation(final Response response) {
            SDKNmtLog.info(TAG, "processLegacyTranslation.");
            // Follows the same HTTP and body-code rules as processTranslation, but delivers a
            // TranslationResponse through the legacy listener method.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                TranslationResponse translationResponse =
                        CloudResponse.getTextTranslationResponse(mTranslationRequest, response);
                if (translationResponse.getErrorCode() != 200 &&
                        translationResponse.getErrorCode() != 119) {
                    SDKNmtLog.err(TAG, " translation fail.");
                    TextTranslationEngine.this.callback(TranslationResponse.createError(103));
                    return;
                }
                // Marks the result as coming from this cloud path before delivery, a step the new
                // API path does not take.
                translationResponse.setIsHivioce(true);
                translationResponse.setDuration(System.currentTimeMillis() - mRequestTime);
                TextTranslationEngine.this.callback(translationResponse);
            } else {
                SDKNmtLog.err(TAG, "response: " + response.code());
                response.close();
                TextTranslationEngine.this.callback(TranslationResponse.createError(103));
            }
        }
    }
}
