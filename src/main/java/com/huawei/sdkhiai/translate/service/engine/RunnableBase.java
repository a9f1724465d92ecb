/*
 * Shared base for cloud request tasks. run calls the executeRequest hook, which a subclass fills
 * in to build a Request and pass it to doRequest. doRequest checks the conditions and dispatcher
 * load, then enqueues the call, and OkHttp invokes processResponse on a response or handleFailure
 * on an I/O failure. handleFailure either calls executeRequest again or ends with callError. The
 * three hooks are empty here, and mRetryTimes belongs to the instance, so all retries of one task
 * share one counter.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.text.TextUtils;

import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate.utils.TranslationUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RunnableBase implements Runnable {
    private static final String TAG = "RunnableBase";

    /**
     * Counts attempts including the first. The first two failures raise mRetryTimes to 1 and 2 and
     * are retried; the third failure reaches 3 and reports an error.
     */
    private static final int TOTAL_RETRY_TIMES = 3;
    private static final int INIT_RETRY_TIMES = 0;
    private static final String TIME_OUT_REASON = "timeout";
    private static final String SSL_HANDSHAKE_TIME_OUT_REASON = "SSL handshake timed out";

    protected String mUrl;

    private OkHttpClient mOkHttpClient;

    private Authentication mAuthentication;

    private String mClientPackageName;

    private int mRetryTimes;

    protected long mRequestTime;

    public RunnableBase(OkHttpClient httpClient, String clientPackageName, Authentication authentication) {
        this.mRetryTimes = INIT_RETRY_TIMES;
        this.mOkHttpClient = httpClient;
        this.mClientPackageName = clientPackageName;
        this.mAuthentication = authentication;
        this.mRequestTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        executeRequest();
    }

    public void executeRequest() {
    }

    /**
     * Enqueues the request asynchronously after checking preconditions and dispatcher load.
     */
    public void doRequest(Request request) {
        int conditionError =
            TranslationUtils.checkConditions(mClientPackageName, mAuthentication);
        if (conditionError != 200) {
            SDKNmtLog.err(TAG, "Unsatisfactory conditions");
            callError(conditionError);
            return;
        }

        if (mOkHttpClient == null || mAuthentication == null) {
            SDKNmtLog.err(TAG, "httpClient or mAuthentication is null.");
            callError(103);
            return;
        }

        // Rejects when the dispatcher's waiting queue already exceeds its concurrent-request
        // limit. For example, with a limit of 64, 65 queued calls give error 100, while 64 still
        // let the call be enqueued.
        if (mOkHttpClient.dispatcher().queuedCallsCount() >
                mOkHttpClient.dispatcher().getMaxRequests()) {
            SDKNmtLog.warn(TAG, " executeRequest queue calls "
                + mOkHttpClient.dispatcher().queuedCallsCount() + "runs "
                + mOkHttpClient.dispatcher().runningCallsCount() + "max requests"
                + mOkHttpClient.dispatcher().getMaxRequests());
            callError(100);
            return;
        }

        SDKNmtLog.sd(TAG, " request :" + request.toString());

        // enqueue returns at once, and the callbacks run on OkHttp's dispatcher threads rather
        // than on the pool thread that called run.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String errorReason = e.getMessage();
                SDKNmtLog.err(TAG, "executeRequest failure");
                handleFailure(errorReason);
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                SDKNmtLog.debug(TAG, "onResponse " + response.code());
                processResponse(response);
            }
        });
    }

    // Retries the request; after the last attempt reports a timeout or generic error
    private void handleFailure(String errorReason) {
        mRetryTimes = mRetryTimes + 1;
        if (mRetryTimes < TOTAL_RETRY_TIMES) {
            SDKNmtLog.debug(TAG, "retry " + mRetryTimes
                    + " times for type : due to response onFailure "
                    + errorReason);
            executeRequest();
            return;
        }
        // Matching is on the exact exception message, so only "timeout" or "SSL handshake timed
        // out" yields 102. Any other text, including a null message, yields 103.
        if (TextUtils.equals(errorReason, TIME_OUT_REASON)
                || TextUtils.equals(errorReason, SSL_HANDSHAKE_TIME_OUT_REASON)) {
            SDKNmtLog.err(TAG, "request timeout or handshake time out error: " + errorReason);
            callError(102);
        } else {
            SDKNmtLog.err(TAG, "request other error: " + errorReason);
            callError(103);
        }
    }

    public void processResponse(Response response) {
    }

    public void callError(int errorCode) {
    }
}
