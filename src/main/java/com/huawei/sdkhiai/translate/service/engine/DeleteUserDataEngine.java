/*
 * Deletes a user's cloud data on a background pool and reports the outcome to an
 * OnDeleteDataListener as a Bundle. deleteUserData first checks the authentication, its TrsClient,
 * the uuid, the package name and the listener. processInner then submits a task that takes the
 * base URL at the TrsClient's current index and builds the request through CloudRequest with a
 * vendor access token. processInnerResp runs the call on that pool thread and maps the reply
 * through CloudResponse. Failures and the final result all go through callback with an error code
 * on the DeleteRespone: 115 when no URL is available, and 103 for bad input, a missing client or
 * pool, a rejected task or a failed call.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.sdkhiai.translate.cloud.CloudRequest;
import com.huawei.sdkhiai.translate.cloud.CloudResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.http.HttpClient;
import com.huawei.sdkhiai.translate.service.listener.OnDeleteDataListener;
import com.huawei.sdkhiai.translate.trs.TrsClient;
import com.huawei.sdkhiai.translate.utils.GsonUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate2.DeleteRespone;

import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class DeleteUserDataEngine {
    private static final String TAG = "DeleteUserDataEngine";
    private static final String TYPE_DELETE = "translate/delete";
    private ThreadPoolExecutor mExecutorService;
    private CommonRejectedExecutionHandler mRejectedExecutionHandler;
    /**
     * Per-thread flag set by the rejection callback; processInner reads it on the submitting
     * thread right after execute to learn whether the task was refused.
     */
    private final ThreadLocal<Boolean> mRejected = new ThreadLocal<>();
    private RejectedExecutionCallback mRejectedExecutionCallback = new RejectedExecutionCallback() {
        @Override
        public void onRejectedExecution(int remainingCapacity) {
            mRejected.set(Boolean.TRUE);
            SDKNmtLog.err(TAG, "onRejectedExecution err: " + remainingCapacity);
        }
    };
    private OkHttpClient mOkHttpClient;

    /**
     * Holder whose static field builds the single shared engine once, when this class is first
     * initialized.
     */
    public static class Instance {
        public static DeleteUserDataEngine dataEngine = new DeleteUserDataEngine();

        private Instance() {}
    }

    public static DeleteUserDataEngine getInstance() {
        return Instance.dataEngine;
    }

    /**
     * Does nothing for a null listener; otherwise it sends request_type 4 and the Gson JSON of
     * deleteRespone in one Bundle.
     */
    private void callback(OnDeleteDataListener result, DeleteRespone deleteRespone) {
        if (result != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("request_type", 4);
            bundle.putString("request_body", GsonUtil.getGson().toJson(deleteRespone));
            result.onDeleteResult(bundle);
        }
    }

    /**
     * Runs asynchronously. A task rejected by the full pool is reported to the listener with 103.
     */
    private void processInner(String uuid, String packageName, OnDeleteDataListener result, Authentication authentication,
                              TrsClient trsClient) {
        DeleteRespone deleteRespone = new DeleteRespone(uuid);
        // Set to FALSE before execute because ThreadPoolExecutor calls its rejection handler
        // inside execute on this same thread; if the handler forwards to
        // mRejectedExecutionCallback, the flag turns TRUE before it is read below.
        mRejected.set(Boolean.FALSE);
        mExecutorService.execute(() -> {
            // 获取url
            String url = trsClient.getUrl(trsClient.getIndex());
            // Blank as well as empty URLs stop here with 115, since getUrl returns an empty string
            // when no entry is available.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
                SDKNmtLog.warn(TAG, "deleteUserData url is null");
                deleteRespone.setErrorCode(115);
                callback(result, deleteRespone);
                return;
            }
            // A TrsClient URL ends in phone/v2/hivoice/, so the result ends in
            // phone/v2/hivoice/translate/delete.
            url += TYPE_DELETE;
            // 请求
            String token = authentication.getAccessTokenByVendor("hi_voice", packageName);
            Optional<Request> request;
            SDKNmtLog.info(TAG, "deleteUserData: ");
            request = CloudRequest.getDeleteRequest(uuid, packageName, url, token);
            processInnerResp(request, deleteRespone, result);
        });
        boolean rejected = Boolean.TRUE.equals(mRejected.get());
        // Removed so the flag does not linger on this caller thread between requests.
        mRejected.remove();
        if (rejected) {
            deleteRespone.setErrorCode(103);
            callback(result, deleteRespone);
        }
    }

    /**
     * An empty request, or an IOException (the lambda returns null, which map turns into empty),
     * becomes 103; otherwise the code from getDeleteErrorCode is reported.
     */
    private void processInnerResp(Optional<Request> requestRes, DeleteRespone deleteRespone, OnDeleteDataListener result) {
        if (mOkHttpClient != null) {
            int errorCode = requestRes.map(request -> {
                try {
                    return mOkHttpClient.newCall(request).execute();
                } catch (IOException e) {
                    SDKNmtLog.err(TAG, "deleteUserData error");
                }
                return null;
            }).map(CloudResponse::getDeleteErrorCode).orElse(103);
            deleteRespone.setErrorCode(errorCode);
            callback(result, deleteRespone);
        } else {
            SDKNmtLog.err(TAG, "deleteUserData err.");
            deleteRespone.setErrorCode(103);
            callback(result, deleteRespone);
        }
    }

    public void deleteUserData(String uuid, String packageName, OnDeleteDataListener result, Authentication authentication) {
        DeleteRespone deleteRespone = new DeleteRespone(uuid);
        if (authentication == null || authentication.getTrsClient() == null) {
            SDKNmtLog.err(TAG, "deleteUserData authentication is null or trs client is null.");
            deleteRespone.setErrorCode(103);
            callback(result, deleteRespone);
            return;
        }
        // With a null listener the callback below does nothing, so the caller gets no report at
        // all.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(uuid) || result == null) {
            SDKNmtLog.err(TAG, "deleteUserData input is null.");
            deleteRespone.setErrorCode(103);
            callback(result, deleteRespone);
            return;
        }
        TrsClient trsClient = authentication.getTrsClient();
        if (mExecutorService != null) {
            processInner(uuid, packageName, result, authentication, trsClient);
        } else {
            SDKNmtLog.err(TAG, "deleteUserData error.");
            deleteRespone.setErrorCode(103);
            callback(result, deleteRespone);
        }
    }

    /**
     * Without an HTTP client, neither the client nor the pool is created, and every deleteUserData
     * call then reports 103 without running a task.
     */
    private DeleteUserDataEngine() {
        Optional<OkHttpClient> enabledHttpClient = HttpClient.createOkHttpClient();
        if (enabledHttpClient.isPresent()) {
            mOkHttpClient = enabledHttpClient.map(httpClient -> {
                ExecutorService service = httpClient.dispatcher().executorService();
                if (service instanceof ThreadPoolExecutor) {
                    ((ThreadPoolExecutor)service).setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
                }
                mRejectedExecutionHandler = new CommonRejectedExecutionHandler(mRejectedExecutionCallback);
                // Five threads plus a queue of five hold at most ten deletions; an eleventh
                // concurrent request is rejected and reported as 103.
                mExecutorService = new ThreadPoolExecutor(5, 5, 5000L, TimeUnit.MILLISECONDS,
                        new LinkedBlockingDeque<>(5), mRejectedExecutionHandler);
                return httpClient;
            }).orElse(null);
        }
    }
}
