/*
 * Runs image translation requests and language-support lookups for one client package, and reports
 * each outcome to a single listener. translateBitmap wraps an ImageRequest in an
 * ImageTranslationRunnable and submits it to a five-thread pool. The runnable builds a cloud
 * request and hands it to RunnableBase, whose OkHttp callbacks come back here through
 * processResponse or callError. getSupportLanguages runs a blocking lookup on the same pool and
 * caches the first successful result. The listener, the cached support response and both callback
 * methods are guarded by mLock, and destroy releases the pool and HTTP client so later calls take
 * their null-client paths.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.text.TextUtils;

import com.huawei.sdkhiai.translate.cloud.CloudRequest;
import com.huawei.sdkhiai.translate.cloud.CloudResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.hivoice.HivoiceConfig;
import com.huawei.sdkhiai.translate.service.http.HttpClient;
import com.huawei.sdkhiai.translate.service.listener.OnBitmapTranslateListener;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate2.ImageRequest;
import com.huawei.sdkhiai.translate2.ImageResponse;

import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BitmapTranslationEngine implements IBitmapTranslationEngine {

    private static final String TAG = "BitmapTranslationEngine";

    private static final String IMAGE = "translate/image";

    private final Object mLock = new Object();

    private Authentication mAuthentication;

    private String mClientPackageName;

    /**
     * Receives rejections from the pool's handler and forwards them to the listener as a
     * support-languages error with code 100, whichever task was rejected. It is kept in a field
     * because the handler holds it only weakly, and this field keeps it reachable while the engine
     * lives.
     */
    private RejectedExecutionCallback mRejectedExecutionCallback = err -> {
        SDKNmtLog.err(TAG, "onRejectedExecution err: " + err);
        callback(SupportResponse.createError(err));
    };

    private CommonRejectedExecutionHandler mRejectedExecutionHandler;

    private ThreadPoolExecutor mBitmapTranslationExecutorService;

    private OkHttpClient mImageTranslationOkHttpClient;

    private OnBitmapTranslateListener mTranslateListener = null;

    private SupportResponse mVoiceTranslationSupportResponse = null;

    public BitmapTranslationEngine(String clientPackageName, Authentication mAuthentication) {
        this.mClientPackageName = clientPackageName;
        this.mAuthentication = mAuthentication;

        // The pool and its rejection handler are created only when an OkHttp client is available.
        // Otherwise all three stay null: translateBitmap then answers with ImageResponse(103), and
        // getSupportLanguages calls back with a null response.
        mImageTranslationOkHttpClient = HttpClient.createOkHttpClient().map(okHttpClient -> {
            // Calls rejected by the OkHttp dispatcher are dropped silently
            ExecutorService executorService = okHttpClient.dispatcher().executorService();
            // The instanceof check skips dispatchers backed by another kind of ExecutorService,
            // whose rejection policy is then left unchanged.
            if (executorService instanceof ThreadPoolExecutor) {
                ((ThreadPoolExecutor) executorService).setRejectedExecutionHandler(
                        new ThreadPoolExecutor.DiscardPolicy());
            }
            mRejectedExecutionHandler = new CommonRejectedExecutionHandler(mRejectedExecutionCallback);
            // Core and maximum size are both five and the deque holds five, so at most ten tasks
            // are in flight. An eleventh concurrent submission goes to the rejection handler,
            // which reports error 100.
            mBitmapTranslationExecutorService = new ThreadPoolExecutor(5, 5, 5000L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingDeque<>(5), mRejectedExecutionHandler);
            return okHttpClient;
        }).orElse(null);
    }

    private synchronized String getPackageName() {
        return this.mClientPackageName;
    }

    private SupportResponse getSupportResponse() {
        synchronized (mLock) {
            return mVoiceTranslationSupportResponse;
        }
    }

    private void setSupportResponse(SupportResponse voiceTranslationSupportResponse) {
        synchronized (mLock) {
            mVoiceTranslationSupportResponse = voiceTranslationSupportResponse;
        }
    }

    /**
     * Calls the listener while holding mLock, so a listener swap in setTranslateBitmapListener
     * waits until any delivery in progress finishes. Nothing is delivered while no listener is
     * set.
     */
    private void callback(SupportResponse response) {
        synchronized (mLock) {
            if (mTranslateListener != null) {
                mTranslateListener.onSupportLanguages(response);
            }
        }
    }

    private void callback(ImageResponse response) {
        synchronized (mLock) {
            if (mTranslateListener != null) {
                mTranslateListener.onTranslationResult(response);
            }
        }
    }

    /**
     * One image translation task bound to this engine's authentication and package name.
     * RunnableBase calls executeRequest again on the same instance after a failed call, which
     * fetches the access token and rebuilds the request each time.
     */
    public class ImageTranslationRunnable extends RunnableBase {

        private ImageRequest mImageTranslationRequest;

        public ImageTranslationRunnable(OkHttpClient httpClient, String packageName,
            ImageRequest mImageTranslationRequest) {
            super(httpClient, packageName, mAuthentication);
            this.mImageTranslationRequest = mImageTranslationRequest;
        }

        @Override
        public void executeRequest() {
            // Error codes raised here go through callError, so they reach the listener only as
            // ImageResponse(103).
            if (mAuthentication == null) {
                SDKNmtLog.err(TAG, "mAuthentication is null.");
                callError(103);
                return;
            }
            String baseUrl = HivoiceConfig.getAsUrl();
            // The base URL must be non-empty after trimming. "translate/image" is appended to it
            // directly, with no separator added.
            if (!TextUtils.isEmpty(baseUrl) && !TextUtils.isEmpty(baseUrl.trim())) {
                mUrl = baseUrl + IMAGE;
                String accessToken =
                        mAuthentication.getAccessTokenByVendor("hi_voice", mClientPackageName);
                Optional<Request> request = Optional.empty();
                if (mImageTranslationRequest != null) {
                    SDKNmtLog.info(TAG, "mUrl = " + mUrl + "    mImageTranslationRequest" +
                            mImageTranslationRequest.toString());
                    SDKNmtLog.info(TAG, "executeRequest image translation request api.");
                    request = CloudRequest
                            .getBitmapRequest(mImageTranslationRequest, mClientPackageName, mUrl, accessToken);
                } else {
                    SDKNmtLog.err(TAG, "executeRequest error.");
                }
                // A null ImageRequest leaves the Optional empty, so that case also ends here with
                // error 103.
                if (!request.isPresent()) {
                    SDKNmtLog.err(TAG, "executeRequest okhttp request is null.");
                    callError(103);
                    return;
                }
                request.ifPresent(this::doRequest);
            } else {
                SDKNmtLog.err(TAG, "executeRequest url is null");
                callError(115);
            }
        }

        @Override
        public void processResponse(Response response) {
            super.processResponse(response);
            // super.processResponse is a no-op in RunnableBase. When the request is missing, this
            // only logs and does not notify the listener.
            if (mImageTranslationRequest != null) {
                processTranslation(response);
            } else {
                SDKNmtLog.err(TAG, " processResponse err.");
            }
        }

        private void processTranslation(Response response) {
            SDKNmtLog.info(TAG, "processTranslation.");
            // There are two levels of status: the HTTP code must be 200, and then the parsed error
            // code must be 200 or 119. For example, HTTP 200 with a parsed code of 500 still
            // reaches the listener as ImageResponse(103).
            if (response.code() == 200) {
                ImageResponse translation =
                        CloudResponse.getImageTranslationResponse(mImageTranslationRequest, response);
                // 119 is passed through to the listener like a success
                if (translation.getErrorCode() == 200 ||
                        translation.getErrorCode() == 119) {
                    callback(translation);
                } else {
                    SDKNmtLog.err(TAG, " translation fail.");
                    callback(new ImageResponse(103));
                }
            } else {
                SDKNmtLog.err(TAG, "response: " + response.code());
                response.close();
                callback(new ImageResponse(103));
            }
        }

        /**
         * Whatever errorCode arrives (100, 102, 115 or a condition code from checkConditions), the
         * listener sees ImageResponse(103). The original code reaches only the base class.
         */
        @Override
        public void callError(int errorCode) {
            super.callError(errorCode);
            callback(new ImageResponse(103));
        }
    }

    @Override
    public void cancelTranslation() {
        SDKNmtLog.info(TAG, "cancelTranslation");
        // Cancels every queued and running call on this client, including calls started by other
        // runnables of this engine.
        if (mImageTranslationOkHttpClient != null) {
            mImageTranslationOkHttpClient.dispatcher().cancelAll();
        }
    }

    @Override
    public void destroy() {
        SDKNmtLog.info(TAG, "destroy");
        // shutdown lets queued tasks finish but refuses new ones, and purge drops cancelled
        // futures from the queue. Afterwards the support cache and HTTP client are cleared too, so
        // getSupportLanguages calls back with null and translateBitmap reports 103.
        if (mBitmapTranslationExecutorService != null) {
            mBitmapTranslationExecutorService.shutdown();
            mBitmapTranslationExecutorService.purge();
            mBitmapTranslationExecutorService = null;
        }
        if (mImageTranslationOkHttpClient != null) {
            mImageTranslationOkHttpClient.dispatcher().cancelAll();
            mImageTranslationOkHttpClient.dispatcher().executorService().shutdown();
            mImageTranslationOkHttpClient = null;
        }
        if (mRejectedExecutionHandler != null) {
            mRejectedExecutionHandler = null;
        }
        setSupportResponse(null);
    }

    @Override
    public void getSupportLanguages() {
        // A cached successful response is returned without a network call. With no pool, the
        // current cache value, possibly null, is delivered instead.
        if (getSupportResponse() != null || mBitmapTranslationExecutorService == null) {
            callback(getSupportResponse());
            return;
        }

        SDKNmtLog.info(TAG, "getLanguageSupport from cloud.");
        // LanguageSupportEngine blocks on a synchronous HTTP call, so each lookup holds one of the
        // five pool threads until it returns.
        mBitmapTranslationExecutorService.execute(() -> {
            SupportResponse supportResponse =
                    LanguageSupportEngine.getInstance().getSupportLanguage("IMAGE", getPackageName(), mAuthentication);
            // Only code 200 is cached and tagged with engine type 5. Failures are still delivered,
            // and a later call asks the cloud again.
            if (supportResponse.getErrorCode() == 200) {
                supportResponse.setEngineType(5);
                setSupportResponse(supportResponse);
                SDKNmtLog.info(TAG, "getSupportLanguages: " + supportResponse.toString());
            }
            callback(supportResponse);
        });
    }

    @Override
    public void setTranslateBitmapListener(OnBitmapTranslateListener listener) {
        synchronized (mLock) {
            mTranslateListener = listener;
        }
    }

    @Override
    public void translateBitmap(ImageRequest request) {
        if (request == null || mImageTranslationOkHttpClient == null) {
            SDKNmtLog.warn(TAG, "request is null or mOkHttpClient is null. request:" + request);
            callback(new ImageResponse(103));
            return;
        }
        ImageTranslationRunnable command = new ImageTranslationRunnable(mImageTranslationOkHttpClient, mClientPackageName, request);
        if (mBitmapTranslationExecutorService != null) {
            mBitmapTranslationExecutorService.execute(command);
        }
    }

}
