/*
 * Sends requests to a cloud access service and hands the results back as callbacks, Bundles or raw
 * OkHttp responses. Each request resolves a base URL, either from ConfigConstants or through
 * GrsManager, adds a request path, builds an AccessHeader or AuthHeader and posts through the
 * AuthUtil singleton. Work runs in one of three ways: posted to a lazily created HandlerThread
 * (tokens, raw responses, clone calls, pre-connect), submitted to a ten-thread pool (async
 * access), or submitted to that pool while the caller waits up to TIME_OUT seconds (sync Bundle
 * results). Clone-training replies are parsed from JSON and routed by message name to a matching
 * IAsCallback method.
 */
package com.huawei.tts.voiceclone.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.tts.voiceclone.bean.AsInitParams;
import com.huawei.tts.voiceclone.bean.BaseCorpusGroup;
import com.huawei.tts.voiceclone.bean.CorpusData;
import com.huawei.tts.voiceclone.bean.CorpusDataInfo;
import com.huawei.tts.voiceclone.bean.EnhancedCorpus;
import com.huawei.tts.voiceclone.bean.JsonRootBean;
import com.huawei.tts.voiceclone.bean.ModelInfo;
import com.huawei.tts.voiceclone.bean.ModelResult;
import com.huawei.tts.voiceclone.constants.ConfigConstants;
import com.huawei.tts.voiceclone.sdk.cloud.grs.GrsManager;
import com.huawei.tts.voiceclone.sdk.cloud.unifiedaccess.AccessCloneBody;
import com.huawei.tts.voiceclone.sdk.cloud.unifiedaccess.AccessHeader;
import com.huawei.tts.voiceclone.sdk.cloud.unifiedaccess.AccessInfo;
import com.huawei.tts.voiceclone.sdk.cloud.unifiedaccess.AuthBody;
import com.huawei.tts.voiceclone.sdk.cloud.unifiedaccess.AuthHeader;
import com.huawei.tts.voiceclone.sdk.cloud.unifiedaccess.AuthInfo;
import com.huawei.tts.voiceclone.sdk.cloud.unifiedaccess.AuthUtil;
import com.huawei.tts.voiceclone.sdk.cloud.unifiedaccess.IAsCallback;
import com.huawei.tts.voiceclone.sdk.cloud.unifiedaccess.ParseResponse;
import com.huawei.tts.voiceclone.utils.TLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnifiedManager {
    public static final String TAG = UnifiedManager.class.getSimpleName();

    public Context mContext;

    /**
     * Created by createHandlerThread and set to null by releaseAll; every handler-based entry
     * point calls createHandlerThread first, so a released or dead thread is replaced before the
     * next post.
     */
    public HandlerThread mHandlerThread = null;

    /**
     * Bound to mHandlerThread's looper, so every Runnable posted here runs one at a time, in
     * posting order, on that single thread.
     */
    public Handler mHandler = null;

    /**
     * Shared by the sync Bundle methods, getAccessResponseSync and the async getAccessResult, so
     * at most ten posts run on it at once; further submissions queue until a thread is free.
     */
    public ExecutorService mFixedThreadPool = Executors.newFixedThreadPool(10);

    public static final String GRS_SERVICE_NAME = "unifiedAccessService";

    public static final String GRS_SERVICE_KEY = "ROOT";

    public static final String AUTH_URL = "/auth/v3/generateToken";

    public static final String HEARTBEAT_URL = "/hivoice/v3/hi";

    public static final String DEVELOP_SWITCH_TO_MASTER = "master";

    public static final String DEVELOP_SWITCH_TO_DEV = "dev";

    /**
     * Static, so the dev URL resolved by the first instance is reused by every instance for the
     * rest of the process.
     */
    public static String sAccessDevUrl = "";

    public static final String GRS_SERVICE_KEY_DEV = "ROOTDEV";

    /**
     * Overwritten on every getAccessUrl() call with whatever that call resolved, including an
     * empty value.
     */
    public static String sAccessUrl = "";

    public WebSocket mWebSocket;

    /**
     * Seconds that getPostResult and postAuthUrl wait on their pooled post before cancelling it.
     */
    public static final long TIME_OUT = 3;

    public static final int THREAD_NUM = 10;

    /**
     * Used at two levels: as the top-level key of a corpus reply and as the key of each group's
     * array of text and sound entries.
     */
    public static final String KEY_CORPUS_DATA = "corpusData";

    public static final String KEY_VERSION = "version";

    public static final String KEY_BASE_CORPUS_GROUP = "baseCorpusGroup";

    public static final String KEY_ENHANCED_CORPUS = "enhancedCorpus";

    public static final String KEY_GROUP_NAME = "groupName";

    public static final String KEY_GROUP_DESCRIPTION = "groupDescription";

    public CorpusDataInfo corpusDataInfo = new CorpusDataInfo();

    /**
     * Starts the handler thread right away, so requests posted just after construction already
     * have a looper to run on.
     */
    public UnifiedManager(Context context) {
        mContext = context;
        createHandlerThread();
    }

    /**
     * Builds a new thread and handler when there is none or the old one has stopped; if the thread
     * is still alive, the existing handler is kept.
     */
    private void createHandlerThread() {
        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            mHandlerThread = new HandlerThread(TAG);
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper());
            TLog.i(TAG, "createHandlerThread end");
        }
    }

    /**
     * releaseAll
     *
     * @return "release finish"
     */
    public String releaseAll() {
        TLog.d(TAG, "no join releaseAll start");
        // Only the looper thread is stopped; queued handler work that has not started is dropped
        // by quit(). mHandler keeps its old reference until createHandlerThread sees the null
        // thread and replaces both.
        if (mHandlerThread != null) {
            if (mHandlerThread.isAlive()) {
                mHandlerThread.quit();
            }
            mHandlerThread = null;
        }

        TLog.d(TAG, "releaseAll end");
        return "release finish";
    }

    /**
     * Turns an auth reply into a Bundle. An empty string becomes errorCode -1 with errorMsg
     * "invalid". A non-empty string must hold errorCode, expireTime and errorMsg, or
     * getInt/getString throw JSONException to the caller.
     */
    private Bundle generateAuthResultBundle(String result) throws JSONException {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(result)) {
            bundle.putInt("errorCode", -1);
            bundle.putString("errorMsg", "invalid");
            return bundle;
        }
        JSONObject jsonObject = new JSONObject(result);
        bundle.putInt("errorCode", jsonObject.getInt("errorCode"));
        TLog.d(TAG, "errorCode" + jsonObject.getInt("errorCode"));
        bundle.putInt("expireTime", jsonObject.getInt("expireTime"));
        TLog.d(TAG, "expireTime" + jsonObject.getInt("expireTime"));
        bundle.putString("errorMsg", jsonObject.getString("errorMsg"));
        TLog.d(TAG, "errorMsg" + jsonObject.getString("errorMsg"));
        // the token is only present on success
        if (jsonObject.getInt("errorCode") == 0) {
            bundle.putString("accessToken", jsonObject.getString("accessToken"));
        }
        return bundle;
    }

    /**
     * Turns an access reply into a Bundle with retCode and description, and keeps the raw JSON
     * text under "result" so callers can read fields not copied here. An empty string becomes
     * retCode -1 with description "invalid".
     */
    private Bundle generateAccessResultBundle(String result) throws JSONException {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(result)) {
            bundle.putInt("retCode", -1);
            bundle.putString("description", "invalid");
            return bundle;
        }
        JSONObject jsonObject = new JSONObject(result);
        bundle.putInt("retCode", jsonObject.getInt("retCode"));
        bundle.putString("description", jsonObject.getString("description"));
        bundle.putString("result", result);
        return bundle;
    }

    /**
     * get Access url
     *
     * @return access url
     */
    public String getAccessUrl() {
        TLog.i(TAG, "getAccessUrl");
        // The configured URL wins when it is non-empty. GrsManager is only consulted when the
        // config is empty, and its answer is not cached here, so each such call queries it again.
        String accessUrl = ConfigConstants.getAsUrl();
        sAccessUrl = accessUrl;
        if (!TextUtils.isEmpty(accessUrl)) {
            TLog.d(TAG, "sAccessUrl not null, sAccessUrl = " + accessUrl);
            return accessUrl;
        }

        // init runs before every query; the sync query blocks the calling thread until GrsManager
        // answers.
        GrsManager.getInstance().init(mContext);
        accessUrl = GrsManager.getInstance().grsSyncQueryUrl(GRS_SERVICE_NAME, GRS_SERVICE_KEY);
        sAccessUrl = accessUrl;
        TLog.d(TAG, "sAccessUrl = " + accessUrl);
        return accessUrl;
    }

    /**
     * get access url by key
     *
     * @param key master or dev
     * @return url
     */
    public String getAccessUrl(String key) {
        // Selects the master or dev base URL from the environment string; any other value yields
        // "" so callers treat it as a missing URL. A null key throws NullPointerException from the
        // string switch.
        switch (key) {
            case DEVELOP_SWITCH_TO_MASTER:
                return getAccessUrl();
            case DEVELOP_SWITCH_TO_DEV:
                return getAccessDevUrl();
            default:
                TLog.e(TAG, "service key is error");
                return "";
        }
    }

    private String getAccessDevUrl() {
        TLog.d(TAG, "getAccessDevUrl");
        // Only a non-empty result is cached, so after an empty answer the next call queries
        // GrsManager again.
        if (!TextUtils.isEmpty(sAccessDevUrl)) {
            return sAccessDevUrl;
        }

        GrsManager.getInstance().init(mContext);
        sAccessDevUrl = GrsManager.getInstance().grsSyncQueryUrl(GRS_SERVICE_NAME, GRS_SERVICE_KEY_DEV);
        return sAccessDevUrl;
    }

    /**
     * Waits at most TIME_OUT seconds for the pooled post. On timeout or failure, response stays
     * null and is still passed to parseResponse, which decides the result string. On timeout the
     * future is cancelled, which interrupts the post on its pool thread.
     * InterruptedException propagates to the caller.
     */
    private Bundle getPostResult(Callable<Response> postCall, AccessInfo accessInfo)
        throws IOException, InterruptedException, JSONException {
        Future<Response> responseFuture = mFixedThreadPool.submit(postCall);
        Response response = null;
        try {
            response = responseFuture.get(TIME_OUT, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            TLog.e(TAG, "getAccessResult sync TimeoutException");
            responseFuture.cancel(true);
        } catch (ExecutionException e) {
            TLog.e(TAG, "getAccessResult sync ExecutionException");
        }
        // Passing a null callback makes parseResponse hand back the result as a string, which is
        // then converted to a Bundle; the request path, not the full URL, is what is passed along
        // here.
        String result = ParseResponse.getInstance().parseResponse(response, accessInfo.getUrl(), null);
        if (response != null) {
            // Closed only after parseResponse has run, so the body is still open while it is
            // parsed.
            response.close();
        }
        return generateAccessResultBundle(result);
    }

    /**
     * Runs on the handler thread and blocks it for the whole post, so later posted work waits
     * until this request finishes.
     */
    private void getAccessResponseInner(AccessInfo accessInfo, final Context context, IAsCallback callback) {
        TLog.d(TAG, "getAccessResponseInner");
        AccessHeader accessHeader = new AccessHeader();
        TLog.d(TAG, "AccessInfo: " + accessInfo.toString());
        // When the required parameters fail the check, the header stays empty but the request is
        // still sent.
        if (accessInfo.checkRequiredParameter()) {
            accessHeader.setAccessHeaderParameter(accessInfo);
        }
        TLog.d(TAG, "accessHeader: " + accessHeader.toString());

        // The base URL is always the master one here; the environment in accessInfo is not
        // consulted.
        String accessUrl = getAccessUrl();
        if (TextUtils.isEmpty(accessUrl)) {
            TLog.e(TAG, "Access Service URL is empty");
            callback.onResultCode(-1, "invalid");
            return;
        }
        String accessServiceUrl = accessUrl + accessInfo.getUrl();
        AuthUtil authUtil = AuthUtil.getInstance(context);
        Response response = null;
        try {
            response = authUtil.post(accessServiceUrl, accessInfo.getJsonBody(), accessHeader.toMap(), "access");
        } catch (IOException e) {
            TLog.e(TAG, "getAccessResponseInner IOException");
            // Evicts idle pooled connections on the shared OkHttp client, if it was built.
            Optional.ofNullable(AuthUtil.getOkHttpClient()).ifPresent(client -> client.connectionPool().evictAll());
            callback.onResultCode(-1, "invalid");
            return;
        }
        // The response is handed to the callback unclosed, so the callback owns it and must close
        // it. A failed post has already returned above, so onResponse never sees a null from the
        // IOException path.
        if (callback != null) {
            TLog.d(TAG, "callback exists");
            callback.onResponse(response);
        }
    }

    /**
     * Runs on the handler thread. Checks the inputs, builds the header and body, posts to base URL
     * plus AUTH_URL and lets parseResponse report to the callback. Every failure before or during
     * the post is reported as onResultCode(-1, "invalid").
     */
    private void getAccessTokenInner(String serviceName, AsInitParams asInitParams, Context context,
        IAsCallback iAsCallback) {
        TLog.d(TAG, "getAccessTokenInner serviceName");
        if (iAsCallback == null) {
            TLog.e(TAG, "call back is null");
            return;
        }

        final String ak = asInitParams.getAk();
        final String sk = asInitParams.getSk();
        final String deviceId = asInitParams.getDeviceId();
        final String cert = asInitParams.getCert();
        // Needs non-empty serviceName, deviceId, ak and sk plus a non-null context; for example an
        // empty sk stops here before any network call.
        if (!isAuthInputParaValid(serviceName, deviceId, ak, sk, context)) {
            TLog.e(TAG, "input parameter invalid");
            iAsCallback.onResultCode(-1, "invalid");
            return;
        }
        // Passing null for appName and deviceCategory makes getAuthHeader skip both fields.
        AuthHeader authHeader = getAuthHeader(serviceName, deviceId, null, null, context);
        AuthBody authBody = new AuthBody();
        authBody.setAuthenticationAkValue(ak);
        authBody.setAuthenticationSkValue(sk);
        // The certificate is only added when present, so the body carries no empty certificate
        // value.
        if (!TextUtils.isEmpty(cert)) {
            authBody.setAuthenticationPkiValue(cert);
        }

        TLog.d(TAG, "auth process sessionId:" + authHeader.toString());
        String accessUrl = getAccessUrl();
        if (TextUtils.isEmpty(accessUrl)) {
            TLog.e(TAG, "Grs Access Service URL is empty");
            iAsCallback.onResultCode(-1, "invalid");
            return;
        }
        String authenticationUrl = accessUrl + AUTH_URL;
        Response response = null;
        try {
            response = AuthUtil.getInstance(context).post(authenticationUrl, authBody.toString(), authHeader.toMap(),
                "auth");
            // parseResponse runs inside the try, so the response is read before the finally block
            // closes it.
            ParseResponse.getInstance().parseResponse(response, AUTH_URL, iAsCallback);

        } catch (IOException e) {
            TLog.e(TAG, "getAccessTokenInner IOException");
            iAsCallback.onResultCode(-1, "invalid");
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Same flow as the serviceName overload, but every value comes from AuthInfo and the header
     * may also carry appName and deviceCategory.
     */
    private void getAccessTokenInner(AuthInfo authInfo, Context context, IAsCallback iAsCallback) {
        TLog.d(TAG, "getAccessTokenInner authInfo");
        if (iAsCallback == null) {
            TLog.e(TAG, "call back is null");
            return;
        }

        String serviceName = authInfo.getServiceName();
        String deviceId = authInfo.getDeviceId();
        String ak = authInfo.getAk();
        String sk = authInfo.getSk();
        String cert = authInfo.getCert();
        // Empty or null appName and deviceCategory become "", which getAuthHeader then skips in
        // the same way.
        String appName = !TextUtils.isEmpty(authInfo.getAppName()) ? authInfo.getAppName() : "";
        String deviceCategory = !TextUtils.isEmpty(authInfo.getDeviceCategory()) ? authInfo.getDeviceCategory() : "";
        if (!isAuthInputParaValid(serviceName, deviceId, ak, sk, context)) {
            TLog.e(TAG, "input parameter invalid ak,sk");
            iAsCallback.onResultCode(-1, "invalid");
            return;
        }
        AuthHeader authHeader = getAuthHeader(serviceName, deviceId, appName, deviceCategory, context);
        // Unlike the other overload, getAuthBody sets the certificate field even when cert is null
        // or empty.
        AuthBody authBody = getAuthBody(ak, sk, cert);

        TLog.d(TAG, "auth process sessionId:" + authHeader.toString());
        String accessUrl = getAccessUrl();
        if (TextUtils.isEmpty(accessUrl)) {
            TLog.e(TAG, "Grs Access Service URL is empty");
            iAsCallback.onResultCode(-1, "invalid");
            return;
        }
        String authenticationUrl = accessUrl + AUTH_URL;
        Response response = null;
        try {
            response = AuthUtil.getInstance(context).post(authenticationUrl, authBody.toString(), authHeader.toMap(),
                "auth");
            ParseResponse.getInstance().parseResponse(response, AUTH_URL, iAsCallback);
        } catch (IOException e) {
            TLog.e(TAG, "getAccessTokenInner IOException");
            iAsCallback.onResultCode(-1, "invalid");
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * request an access token asynchronously
     *
     * @param authInfo authInfo
     * @param context context
     * @param iAsCallback callback
     */
    public void getAccessToken(final AuthInfo authInfo, final Context context, final IAsCallback iAsCallback) {
        TLog.i(TAG, "getAccessToken");
        createHandlerThread();
        // The token request runs later on the handler thread; this method returns at once, and the
        // result arrives only through iAsCallback.
        if (mHandler != null) {
            mHandler.post(() -> getAccessTokenInner(authInfo, context, iAsCallback));
        }
    }

    /**
     * request an access token asynchronously
     *
     * @param serviceName serviceName
     * @param asInitParams asInitParams
     * @param context context
     * @param iAsCallback callback
     */
    public void getAccessToken(final String serviceName, final AsInitParams asInitParams, final Context context,
        final IAsCallback iAsCallback) {
        TLog.i(TAG, "getAccessToken");
        createHandlerThread();
        if (mHandler != null) {
            mHandler.post(() -> getAccessTokenInner(serviceName, asInitParams, context, iAsCallback));
        }
    }

    /**
     * receiver, deviceId and context are always set; appName and deviceCategory are set only when
     * non-empty, so callers pass null or "" to leave them out.
     */
    private AuthHeader getAuthHeader(String serviceName, String deviceId, String appName, String deviceCategory,
        Context context) {
        AuthHeader authHeader = new AuthHeader();
        authHeader.setReceiver(serviceName);
        authHeader.setDeviceId(deviceId);
        authHeader.setContext(context);
        if (!TextUtils.isEmpty(appName)) {
            authHeader.setAppName(appName);
        }

        if (!TextUtils.isEmpty(deviceCategory)) {
            authHeader.setDeviceCategory(deviceCategory);
        }

        return authHeader;
    }

    /**
     * Unlike getAccessTokenInner(String, ...), this sets the certificate value without checking it
     * for emptiness.
     */
    private AuthBody getAuthBody(String ak, String sk, String cert) {
        AuthBody authBody = new AuthBody();
        authBody.setAuthenticationAkValue(ak);
        authBody.setAuthenticationSkValue(sk);
        authBody.setAuthenticationPkiValue(cert);
        return authBody;
    }

    /**
     * Returns true only when all four strings are non-empty and context is non-null; an empty
     * deviceId, for example, gives false.
     */
    private boolean isAuthInputParaValid(String serviceName, String deviceId, String ak, String sk, Context context) {
        if (TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(ak)
            || TextUtils.isEmpty(sk)) {
            return false;
        }

        if (context == null) {
            return false;
        }
        return true;
    }

    /**
     * Same check without the secret key: serviceName, deviceId and ak must be non-empty and
     * context non-null.
     */
    private boolean isAuthInputParaValid(String serviceName, String deviceId, String ak, Context context) {
        if (TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(ak)) {
            return false;
        }

        if (context == null) {
            return false;
        }
        return true;
    }

    /**
     * Synchronous auth: posts on the pool, waits up to TIME_OUT seconds and converts the reply
     * with generateAuthResultBundle. An empty base URL returns the errorCode -1 Bundle without
     * posting.
     */
    private Bundle postAuthUrl(String accessUrl, final AuthHeader authHeader, final AuthBody authBody,
        final Context context) throws JSONException, IOException, InterruptedException {
        if (TextUtils.isEmpty(accessUrl)) {
            TLog.e(TAG, "GRS Access Service URL is empty");
            return generateAuthResultBundle("");
        }

        final String authenticationUrl = accessUrl + AUTH_URL;
        Future<Response> responseFuture = mFixedThreadPool.submit(new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                return AuthUtil.getInstance(context).post(authenticationUrl, authBody.toString(), authHeader.toMap(),
                    "auth");
            }
        });
        Response response = null;
        try {
            // On timeout the future is cancelled with interruption; on ExecutionException the
            // post's own exception is only logged. In both cases response stays null and still
            // goes through parseResponse.
            response = responseFuture.get(TIME_OUT, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            TLog.e(TAG, "getAccessToken sync TimeoutException");
            responseFuture.cancel(true);
        } catch (ExecutionException e) {
            TLog.e(TAG, "getAccessToken sync ExecutionException");
        }

        // Here the full authentication URL, not just the path, is passed to parseResponse.
        String result = ParseResponse.getInstance().parseResponse(response, authenticationUrl, null);
        if (response != null) {
            response.close();
        }
        return generateAuthResultBundle(result);
    }

    /**
     * send to Access default POST sync
     *
     * @param accessInfo accessInfo
     * @param context context
     */
    public Bundle getAccessResult(final AccessInfo accessInfo, final Context context)
        throws JSONException, IOException, ExecutionException, InterruptedException {
        // Null inputs, failed required parameters and an empty base URL all return the retCode -1
        // Bundle instead of throwing, so callers check retCode rather than catching.
        if (accessInfo == null || context == null) {
            TLog.e(TAG, "accessinfo or context is null");
            return generateAccessResultBundle("");
        }
        final AccessHeader accessHeader = new AccessHeader();
        // Unlike the async handler path, this method refuses to send when required parameters are
        // missing.
        if (!accessInfo.checkRequiredParameter()) {
            TLog.e(TAG, "accessinfo input parameter is empty");
            return generateAccessResultBundle("");
        }

        accessHeader.setAccessHeaderParameter(accessInfo);
        TLog.d(TAG, "Synchronous access sessionId: " + accessHeader.toString());
        String accessUrl = getAccessUrl();

        if (TextUtils.isEmpty(accessUrl)) {
            TLog.e(TAG, "Access Service URL is empty");
            return generateAccessResultBundle("");
        }
        final String accessServiceUrl = accessUrl + accessInfo.getUrl();
        Callable<Response> postCall = new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                return AuthUtil.getInstance(context)
                    .post(accessServiceUrl, accessInfo.getJsonBody(), accessHeader.toMap(), "access");
            }
        };
        // Blocks the calling thread for up to TIME_OUT seconds; see getPostResult for how timeouts
        // and failures turn into a Bundle.
        return getPostResult(postCall, accessInfo);
    }

    /**
     * send to Access default POST sync
     *
     * @param accessInfo accessInfo
     * @param context context
     * @param body request body
     */
    public Bundle getAccessResult(final AccessInfo accessInfo, final Context context, final RequestBody body)
        throws JSONException, IOException, ExecutionException, InterruptedException {
        // Here body must also be non-null, because it is sent as is instead of
        // accessInfo.getJsonBody().
        if (accessInfo == null || context == null || body == null) {
            TLog.e(TAG, "accessinfo or context is null");
            return generateAccessResultBundle("");
        }
        final AccessHeader accessHeader = new AccessHeader();
        if (!accessInfo.checkRequiredParameter()) {
            TLog.e(TAG, "accessinfo input parameter is empty");
            return generateAccessResultBundle("");
        }

        accessHeader.setAccessHeaderParameter(accessInfo);
        TLog.d(TAG, "synchronous sessionId: " + accessHeader.toString());
        TLog.d(TAG, "accessInfo environment is " + accessInfo.getEnvironment());
        // The environment picks the base URL; a value other than "master" or "dev" gives "", which
        // returns the retCode -1 Bundle below.
        String accessUrl = getAccessUrl(accessInfo.getEnvironment());
        if (TextUtils.isEmpty(accessUrl)) {
            TLog.e(TAG, "Access Service URL is empty");
            return generateAccessResultBundle("");
        }
        final String accessServiceUrl = accessUrl + accessInfo.getUrl();
        Callable<Response> postCall = new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                // This post overload takes a prepared RequestBody and no message-type string,
                // unlike the JSON-string posts above.
                return AuthUtil.getInstance(context).post(accessServiceUrl, body, accessHeader.toMap());
            }
        };
        return getPostResult(postCall, accessInfo);
    }

    /**
     * send to Access default post async
     *
     * @param accessInfo accessInfo
     * @param iAsCallback IAsCallback
     * @param context context
     */
    public void getAccessResult(final AccessInfo accessInfo, final Context context, final IAsCallback iAsCallback) {
        TLog.d(TAG, "getAccessResult");
        // With a null callback there is nowhere to report, so all three null cases return silently
        // without a result.
        if (iAsCallback == null || accessInfo == null || context == null) {
            // intput parameter is null
            TLog.e(TAG, "getAccessResult miss input parameter");
            return;
        }

        AccessHeader accessHeader;
        accessHeader = new AccessHeader();
        if (!accessInfo.checkRequiredParameter()) {
            TLog.e(TAG, "getAccessResult accessinfo input parameter is empty");
            iAsCallback.onResultCode(-1, "invalid");
            return;
        }

        accessHeader.setAccessHeaderParameter(accessInfo);
        TLog.d(TAG, "Asynchronous access sessionId: " + accessHeader.toString());
        String accessUrl = getAccessUrl();

        if (TextUtils.isEmpty(accessUrl)) {
            TLog.e(TAG, "GRS Access Service URL is empty");
            iAsCallback.onResultCode(-1, "invalid");
            return;
        }
        final String accessServiceUrl = accessUrl + accessInfo.getUrl();
        // Runs on a pool thread, not the handler thread, so several of these requests can be in
        // flight at once, up to the pool size.
        Runnable postTask = new Runnable() {
            @Override
            public void run() {
                Response response = null;
                try {
                    response =
                        AuthUtil.getInstance(context).post(accessServiceUrl, accessInfo.getJsonBody(),
                            accessHeader.toMap(), "access");
                    // Reads the reply through parseResponse before the finally block closes it; an
                    // IOException from the post is reported as -1 "invalid".
                    ParseResponse.getInstance().parseResponse(response, accessInfo.getUrl(), iAsCallback);
                } catch (IOException e) {
                    iAsCallback.onResultCode(-1, "invalid");
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
            }
        };
        // Returns right after submitting; the result arrives only through iAsCallback.
        mFixedThreadPool.submit(postTask);
    }

    /**
     * send to Access default POST sync
     *
     * @param accessInfo accessinfo
     * @param context context
     */
    public Response getAccessResponseSync(final AccessInfo accessInfo, final Context context)
        throws ExecutionException, InterruptedException {
        // accessInfo must be non-null; its methods are called before any check. When the required
        // parameters fail, the header stays empty but the post is still made.
        final AccessHeader accessHeader = new AccessHeader();
        if (accessInfo.checkRequiredParameter()) {
            accessHeader.setAccessHeaderParameter(accessInfo);
        }

        TLog.d(TAG, "sessionId: " + accessHeader.toString());
        String accessUrl = getAccessUrl();
        if (TextUtils.isEmpty(accessUrl)) {
            TLog.e(TAG, "Access Service URL is empty");
        }
        final String accessServiceUrl = accessUrl + accessInfo.getUrl();
        Callable<Response> postCall = new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                return AuthUtil.getInstance(context)
                    .post(accessServiceUrl, accessInfo.getJsonBody(), accessHeader.toMap(), "access");
            }
        };
        Future<Response> response = mFixedThreadPool.submit(postCall);
        // Blocks with no timeout until the post ends; an IOException from the post surfaces as
        // ExecutionException. The caller owns the returned Response and must close it.
        return response.get();
    }

    /**
     * send to Access async
     *
     * @param accessInfo accessInfo
     * @param context context
     * @param callback callback
     */
    public void getAccessResponse(AccessInfo accessInfo, Context context, IAsCallback callback) {
        TLog.d(TAG, "getAccessResponse");
        createHandlerThread();
        // The work is queued behind any earlier handler work; the result reaches callback through
        // getAccessResponseInner.
        if (mHandler != null) {
            mHandler.post(() -> getAccessResponseInner(accessInfo, context, callback));
        }
    }

    /**
     * pre connect to speed up access
     *
     * @param context context for auth
     */
    public void preConnect(Context context) {
        TLog.d(TAG, "AS pre connect");
        createHandlerThread();
        if (mHandler != null) {
            // Blocks the handler thread while it runs, so work posted after preConnect waits for
            // the heartbeat round trip.
            mHandler.post(() -> {
                try {
                    long start = System.currentTimeMillis();
                    // The response is closed straight away; only the connection made for the
                    // heartbeat GET matters, and the elapsed time is logged.
                    AuthUtil.getInstance(context).get(getAccessUrl() + HEARTBEAT_URL).close();
                    long end = System.currentTimeMillis();
                    TLog.d(TAG, "preConnect cost: " + (end - start));
                } catch (IOException e) {
                    TLog.e(TAG, "IOException occurs");
                }
            });
        }
    }

    /**
     * start noiseAuth
     *
     * @param reqId reqId
     */
    private AccessCloneBody startNoiseAuthBody(String reqId) {
        // Builds a clone body that carries only the request id.
        AccessCloneBody accessCloneBody = new AccessCloneBody();
        accessCloneBody.setAuthenticationReqIdValue(reqId);
        return accessCloneBody;
    }

    /**
     * Builds a clone body with request id, uid and model id together.
     */
    private AccessCloneBody getCloneAuthBody(String reqId, String uid, String modelId) {
        AccessCloneBody accessCloneBody = new AccessCloneBody();
        accessCloneBody.setAuthenticationReqIdValue(reqId);
        accessCloneBody.setAuthenticationUidValue(uid);
        accessCloneBody.setAuthenticationModelIdValue(modelId);
        return accessCloneBody;
    }

    /**
     * 训练任务管理类别接口
     *
     * @param accessInfo 认证信息
     * @param context 上下文
     * @param asCallback 回调接口
     */
    public void getCloneResponse(AccessInfo accessInfo, Context context, IAsCallback asCallback) {
        TLog.d(TAG, "getAccessResponse");
        createHandlerThread();
        // Queued on the handler thread; results come back through one of the onCloneResultCode*
        // callback methods chosen by message name.
        if (mHandler != null) {
            mHandler.post(() -> getCloneResponseInner(accessInfo, context, asCallback));
        }
    }

    /**
     * Runs on the handler thread. The request always goes to the fixed path /hivoice/v3/tts;
     * accessInfo.getUrl() is not used here. Header fields are filled only when
     * checkRequiredParameter() passes. An empty access URL is reported like a transport failure,
     * with code -1 through the message's own callback.
     */
    private void getCloneResponseInner(AccessInfo accessInfo, final Context context, IAsCallback callback) {
        TLog.d(TAG, "getCloneResponseInner");
        final AccessHeader accessCloneHeader = new AccessHeader();
        TLog.d(TAG, "AccessInfo: " + accessInfo.toString());
        if (accessInfo.checkRequiredParameter()) {
            accessCloneHeader.setAccessHeaderParameter(accessInfo);
        }
        TLog.d(TAG, "accessCloneHeader: " + (accessCloneHeader.toMap().toString()));

        String accessUrl = getAccessUrl();
        String accessServiceUrl = accessUrl + "/hivoice/v3/tts";
        TLog.d(TAG, "accessServiceUrl: " + accessServiceUrl);

        String accessCloneBody = accessInfo.getJsonBody();
        TLog.d(TAG, "accessCloneBody: " + accessCloneBody);
        AuthUtil authUtil = AuthUtil.getInstance(context);
        Response response = null;
        String respResult = null;
        String result = null;
        // code holds three kinds of value over this method: 0 after HTTP 200, -1 after a transport
        // or status failure, then the server's resultCode or 10006 after JSON parsing.
        int code = 0;
        try {
            if (TextUtils.isEmpty(accessUrl)) {
                throw new IOException("Access Service URL is empty");
            }
            response = authUtil.post(accessServiceUrl, accessCloneBody, accessCloneHeader.toMap(),
                "access");
            code = response.code();
            // The body is read before the status check so that it is logged even when the status
            // is not 200.
            respResult = response.body().string();
            TLog.d(TAG, "respResult1 = " + respResult);
            // A non-200 status is turned into an IOException so it takes the same -1 path as a
            // network failure. For example HTTP 500 gives code -1 and result "java.io.IOException:
            // getCloneResponseInner | resp code: 500".
            if (code != 200) {
                throw new IOException("getCloneResponseInner | resp code: " + code);
            } else {
                code = 0;
            }
        } catch (IOException e) {
            TLog.e(TAG, "getCloneResponseInner IOException");
            // Drops idle pooled connections on the shared OkHttp client, if it was built.
            Optional.ofNullable(AuthUtil.getOkHttpClient()).ifPresent(client -> client.connectionPool().evictAll());
            code = -1;
            result = e.toString();
        } finally {
            if (response != null) {
                response.close();
            }
        }

        // 解析训练任务管理类接口返回
        String reqId = accessInfo.getReqId();
        JSONObject jsonObject = null;
        // JSON is parsed only after HTTP 200; after a failure jsonObject stays null and none of
        // the branches below read it, because they also require code 0.
        if (code == 0) {
            try {
                jsonObject = new JSONObject(respResult);
                TLog.d(TAG, "jsonObject = " + jsonObject);
                // The reply's reqId is only logged, but getString still throws when it is missing,
                // so a reply without reqId ends as code 10006.
                String RESULT_reqId = jsonObject.getString("reqId");
                TLog.d(TAG, "reqId = " + RESULT_reqId);
                // From here code is the server's resultCode, so the payload branches below parse
                // fields only when the server reported 0.
                code = jsonObject.getInt("resultCode");
                TLog.d(TAG, "resultCode = " + code);
                result = jsonObject.getString("resultMsg");
                TLog.d(TAG, "resultMsg = " + result);
            } catch (JSONException e) {
                TLog.e(TAG, "getCloneResponseInner JSONException");
                code = 10006;
                result = e.toString();
            }
        }

        String msgName = accessInfo.getMessageName();
        TLog.d(TAG, "msgName = " + msgName);
        // Both query message names share one callback; a code other than 0 passes a null model
        // list.
        if ("trainModelQuery".equals(msgName) || "trainModelQueryV2".equals(msgName)) {
            List<ModelInfo> RESULT_modelInfos = null;
            if (code == 0) {
                // Gson maps the whole reply text onto ModelResult, separately from the org.json
                // parse above.
                ModelResult modelResult = new Gson().fromJson(respResult, ModelResult.class);
                if (modelResult != null) {
                    RESULT_modelInfos = modelResult.getModels();
                }
                // A reply with no models array still gives an empty list, so callers get size 0
                // rather than null on success.
                RESULT_modelInfos = RESULT_modelInfos != null ? RESULT_modelInfos : Collections.emptyList();
                TLog.d(TAG, "RESULT_modelInfos " + RESULT_modelInfos.size());
            }
            callback.onCloneResultCodeQuery(code, result, RESULT_modelInfos);
        } else if ("trainTaskCreate".equals(msgName)) {
            String RESULT_taskId = null;
            String RESULT_modelId = null;
            // taskId and modelId are both required; if taskId parses and modelId is missing, the
            // callback gets code 10006 with taskId set and modelId null.
            if (code == 0) {
                try {
                    RESULT_taskId = jsonObject.getString("taskId");
                    TLog.d(TAG, "taskId = " + RESULT_taskId);
                    RESULT_modelId = jsonObject.getString("modelId");
                    TLog.d(TAG, "modelId = " + RESULT_modelId);
                } catch (JSONException e) {
                    TLog.e(TAG, "getCloneResponseInner JSONException");
                    code = 10006;
                    result = e.toString();
                }
            }
            callback.onCloneResultCodeCreate(code, result, RESULT_taskId, RESULT_modelId);
        } else if ("trainModelInvite".equals(msgName)) {
            String RESULT_inviteUrl = null;
            String RESULT_inviteTitle = null;
            String RESULT_inviteDescription = null;
            // The three fields are read in order, and any that parsed before a failure are kept.
            // For example, with inviteUrl present and inviteTitle missing, the callback gets code
            // 10006, the URL, and null title and description.
            if (code == 0) {
                try {
                    RESULT_inviteUrl = jsonObject.getString("inviteUrl");
                    TLog.d(TAG, "inviteUrl = " + RESULT_inviteUrl);
                    RESULT_inviteTitle = jsonObject.getString("inviteTitle");
                    TLog.d(TAG, "inviteTitle = " + RESULT_inviteTitle);
                    RESULT_inviteDescription = jsonObject.getString("inviteDescription");
                    TLog.d(TAG, "inviteDescription = " + RESULT_inviteDescription);
                } catch (JSONException e) {
                    TLog.e(TAG, "getCloneResponseInner JSONException");
                    code = 10006;
                    result = e.toString();
                }
            }
            callback.onCloneResultCodeInvite(code, result, RESULT_inviteUrl, RESULT_inviteTitle,
                RESULT_inviteDescription, msgName);
        } else if ("trainModelGetCorpus".equals(msgName)) {
            List<JsonRootBean> corpusData = null;
            // A failure anywhere in the nested corpus parse drops the whole result: corpusData
            // stays null and code becomes 10006.
            if (code == 0) {
                try {
                    corpusData = respToCorpusData(respResult);
                    TLog.d(TAG, "corpusData = " + corpusData);
                } catch (JSONException e) {
                    TLog.e(TAG, "getCloneResponseInner JSONException");
                    code = 10006;
                    result = e.toString();
                }
            }
            callback.onCloneResultCodeCorpus(code, result, corpusData, msgName);
        } else {
            // Any other message name gets only the code and message, with no payload parsed.
            callback.onCloneResultCode(code, result, msgName);
        }
    }

    /**
     * Maps a JSON array of model objects to ModelInfo entries; every listed key is required. Null
     * or empty input returns Collections.emptyList(), which cannot be modified.
     */
    public List<ModelInfo> respToModelInfoList(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return Collections.emptyList();
        }

        List<ModelInfo> modelInfoList = new ArrayList<>();
        // The loop stops at the first entry that is missing a key or has a wrong type, and entries
        // before it are kept. For example, with three entries and the second lacking gender, the
        // result holds only the first.
        try {
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                ModelInfo modelInfo = new ModelInfo();
                modelInfo.setModelId(jsonObject.getString("modelId"));
                modelInfo.setModelName(jsonObject.getString("modelName"));
                modelInfo.setGender(jsonObject.getInt("gender"));
                modelInfo.setTaskId(jsonObject.getString("taskId"));
                modelInfo.setTaskState(jsonObject.getInt("taskState"));
                modelInfo.setModelType(jsonObject.getInt("modelType"));
                modelInfo.setIsEnhanced(jsonObject.getInt("isEnhanced"));
                modelInfo.setIconUrl(jsonObject.getString("iconUrl"));
                modelInfo.setCorpusGroupName(jsonObject.getString("corpusGroupName"));
                modelInfo.setFinishedCount(jsonObject.getInt("finishedCount"));
                modelInfo.setTrainStartTime(jsonObject.getLong("trainStartTime"));
                modelInfo.setTrainEndTime(jsonObject.getLong("trainEndTime"));
                modelInfo.setEstimateLeftTime(jsonObject.getLong("estimateLeftTime"));
                modelInfo.setCreateTime(jsonObject.getLong("createTime"));
                modelInfo.setExampleAudioPath(jsonObject.getString("exampleAudioPath"));
                modelInfo.setWakeAudioPath(jsonObject.getString("wakeAudioPath"));
                TLog.d(TAG, "response modelInfo1 = " + modelInfo.toString());
                modelInfoList.add(modelInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return modelInfoList;
    }

    /**
     * Always returns a one-element list wrapping a single JsonRootBean. Any missing key or
     * malformed array throws JSONException to the caller.
     */
    private List<JsonRootBean> respToCorpusData(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        // Reading the value with getString and parsing it again accepts corpusData both as a
        // nested object and as a string holding JSON, because org.json turns an object into its
        // JSON text.
        String corpusData = jsonObject.getString(KEY_CORPUS_DATA);

        JSONObject corpusDataObj = new JSONObject(corpusData);
        String result1 = corpusDataObj.getString(KEY_BASE_CORPUS_GROUP);
        String result2 = corpusDataObj.getString(KEY_ENHANCED_CORPUS);

        TLog.d(TAG, "result1 = " + corpusData);
        TLog.d(TAG, "result2 = " + result1);

        List<BaseCorpusGroup> baseCorpusGroup = respToBaseCorpusData(result1);
        List<EnhancedCorpus> enhancedCorpus = respToEnhancedCorpusData(result2);

        JsonRootBean jsonRootBean = new JsonRootBean();
        // version sits inside the corpusData object next to the two group arrays, not at the top
        // level.
        jsonRootBean.setVersion(corpusDataObj.getString(KEY_VERSION));
        jsonRootBean.setBaseCorpusGroup(baseCorpusGroup);
        jsonRootBean.setEnhancedCorpus(enhancedCorpus);

        TLog.d(TAG, "jsonRootBean = " + jsonRootBean.toString());
        List<JsonRootBean> corpusDataList = new ArrayList<>();
        corpusDataList.add(jsonRootBean);
        return corpusDataList;
    }

    /**
     * Each group needs groupName, groupDescription and a corpusData array whose entries each need
     * text and soundUrl; one missing key aborts the whole list. An empty array gives an empty
     * list.
     */
    private List<BaseCorpusGroup> respToBaseCorpusData(String result1) throws JSONException {
        JSONArray jsonArray = new JSONArray(result1);
        List<BaseCorpusGroup> bcGroup = new ArrayList<>();
        for (int j = 0; j < jsonArray.length(); j++) {
            BaseCorpusGroup baseCorpusGroup = new BaseCorpusGroup();
            baseCorpusGroup.setGroupName(jsonArray.getJSONObject(j).getString(KEY_GROUP_NAME));
            baseCorpusGroup.setGroupDescription(jsonArray.getJSONObject(j).getString(KEY_GROUP_DESCRIPTION));

            // Each group's entries are rebuilt as CorpusData objects in array order.
            JSONArray corpusDataArray = jsonArray.getJSONObject(j).getJSONArray(KEY_CORPUS_DATA);
            List<CorpusData> cData = new ArrayList<>();
            for (int k = 0; k < corpusDataArray.length(); k++) {
                CorpusData corpusData = new CorpusData();
                JSONObject object = corpusDataArray.getJSONObject(k);
                String text = object.getString("text");
                String soundUrl = object.getString("soundUrl");

                corpusData.setText(text);
                corpusData.setSoundUrl(soundUrl);
                TLog.d(TAG, "corpusData1 = " + corpusData.toString());
                cData.add(corpusData);
            }
            baseCorpusGroup.setCorpusData(cData);
            TLog.d(TAG, "baseCorpusGroup1 = " + baseCorpusGroup.toString());
            bcGroup.add(baseCorpusGroup);
        }
        return bcGroup;
    }

    /**
     * Same shape and rules as respToBaseCorpusData, producing EnhancedCorpus groups instead of
     * BaseCorpusGroup.
     */
    private List<EnhancedCorpus> respToEnhancedCorpusData(String result2) throws JSONException {
        JSONArray jsonArray2 = new JSONArray(result2);
        List<EnhancedCorpus> enhancedCorpus = new ArrayList<>();
        for (int j = 0; j < jsonArray2.length(); j++) {
            EnhancedCorpus enhancedCorpus1 = new EnhancedCorpus();
            enhancedCorpus1.setGroupName(jsonArray2.getJSONObject(j).getString(KEY_GROUP_NAME));
            enhancedCorpus1.setGroupDescription(jsonArray2.getJSONObject(j).getString(KEY_GROUP_DESCRIPTION));

            JSONArray corpusDataArray = jsonArray2.getJSONObject(j).getJSONArray(KEY_CORPUS_DATA);
            List<CorpusData> cData = new ArrayList<>();
            for (int k = 0; k < corpusDataArray.length(); k++) {
                CorpusData corpusData = new CorpusData();
                JSONObject object = corpusDataArray.getJSONObject(k);
                String text = object.getString("text");
                String soundUrl = object.getString("soundUrl");

                corpusData.setText(text);
                corpusData.setSoundUrl(soundUrl);
                TLog.d(TAG, "corpusData2 = " + corpusData.toString());
                cData.add(corpusData);
            }
            enhancedCorpus1.setCorpusData(cData);
            TLog.d(TAG, "enhancedCorpus1 = " + enhancedCorpus1.toString());
            enhancedCorpus.add(enhancedCorpus1);
        }
        return enhancedCorpus;
    }

    /**
     * Builds a JSON object with a single reqId member and returns its text. A JSONException from
     * put is only printed, and whatever the object holds is still returned.
     */
    private String bodyToJson(String reqId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("reqId", reqId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TLog.d(TAG, "bodyToJson = " + jsonObject.toString());
        return jsonObject.toString();
    }
}
