/*
 * Base task for one HTTP translation call. run() calls executeRequest, which subclasses override
 * to build an OkHttp Request and pass it to doRequest. doRequest checks the client, authentication
 * and dispatcher queue, then enqueues the call asynchronously. Responses go to processResponse.
 * Network failures go to handleFailure, which moves the TRS client to its next URL and calls
 * executeRequest again until the retry budget is used up. Errors are reported through callError,
 * which subclasses override. mRetryTimes and mRequestTime are per-instance state that carries
 * across those retries.
 */
package com.huawei.vassistant.porting.service.engine;

import android.text.TextUtils;

import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.porting.service.auth.Authentication;
import com.huawei.vassistant.porting.service.trs.TrsClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 *  RunnableBase
 *
 */
public class RunnableBase implements Runnable {
    /**
     * Initial retry count
     */
    public static final int INIT_RETRY_TIMES = 0;

    /**
     * Time out error reason
     */
    public static final String TIME_OUT_REASON = "timeout";

    /**
     * SSL handshake error reason
     */
    public static final String SSL_HANDSHAKE_TIME_OUT_REASON = "SSL handshake timed out";

    /**
     * Total retry times.
     */
    public static final int TOTAL_RETRY_TIMES = 3;
    public static final String TAG = "TranslationPorting_" + RunnableBase.class.getSimpleName();

    public OkHttpClient mOkHttpClient;
    public Authentication mAuthentication;
    public String mClientPackageName;
    /**
     * Set at construction rather than at enqueue, so durations measured from it include time spent
     * waiting in an executor queue and across retries.
     */
    public long mRequestTime;
    public String mUrl;
    /**
     * Counts failed attempts and is incremented before the comparison, so with TOTAL_RETRY_TIMES
     * at 3 there are at most three attempts. Failures 1 and 2 retry, and failure 3 reports an
     * error.
     */
    public int mRetryTimes = INIT_RETRY_TIMES;

    public RunnableBase(OkHttpClient okHttpClient, String clientPackageName, Authentication authentication) {
        mOkHttpClient = okHttpClient;
        mClientPackageName = clientPackageName;
        mAuthentication = authentication;
        mRequestTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        executeRequest();
    }

    public void callError(int errorCode) {
    }

    public void executeRequest() {
    }

    public void doRequest(Request request) {
        if (mOkHttpClient == null || mAuthentication == null || mAuthentication.getTrsClient() == null) {
            VaLog.error(TAG, "httpClient or mAuthentication or trsClient is null.");
            callError(103);
            return;
        }
        TrsClient trsClient = mAuthentication.getTrsClient();
        // Fails with code 100 only when the queued count is already above the dispatcher's
        // maximum. A queue exactly at the maximum still enqueues.
        if (mOkHttpClient.dispatcher().queuedCallsCount() > mOkHttpClient.dispatcher().getMaxRequests()) {
            VaLog.e(TAG, " executeRequest queue calls " + mOkHttpClient.dispatcher().queuedCallsCount()
                + "runs " + mOkHttpClient.dispatcher().runningCallsCount()
                + "max requests" + mOkHttpClient.dispatcher().getMaxRequests());
            callError(100);
            return;
        }
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                VaLog.error(TAG, "executeRequest failure");
                // A cancelled call, such as one hit by dispatcher cancelAll, ends here without
                // retrying and without reporting any error.
                if (call.isCanceled()) {
                    return;
                }
                handleFailure(e.getMessage(), trsClient);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                VaLog.info(TAG, "onResponse, response code:  " + response.code());
                processResponse(response);
            }
        });
    }

    private void handleFailure(String errMessage, TrsClient trsClient) {
        ++mRetryTimes;
        if (mRetryTimes < TOTAL_RETRY_TIMES) {
            VaLog.debug(TAG, "retry nextIp {} times for type : due to response onFailure", mRetryTimes);
            trsClient.tryNextUrl();
            executeRequest();
        } else if (TextUtils.equals(errMessage, TIME_OUT_REASON)
            || TextUtils.equals(errMessage, SSL_HANDSHAKE_TIME_OUT_REASON)) {
            VaLog.error(TAG, " request error::TIME_OUT_REASON or SSL_HANDSHAKE_TIME_OUT_REASON");
            callError(102);
        } else {
            VaLog.error(TAG, "request error");
            callError(103);
        }
    }

    public void processResponse(Response response) {
    }
}
