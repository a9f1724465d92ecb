/*
 * Sends text-to-speech and voice-model requests to a cloud service and passes the results to an
 * IHwTTsModelCallback. doTtsRequest and doTtsCloneRequest attach a certificate, start a timeout
 * timer, and either reuse a stored token or fetch a new one. When the token arrives,
 * AsAuthCallback resumes the same request, routed by the shared isCloneMethod flag to textToSpeak
 * or checkModel. checkModel either sends a model operation through UnifiedManager, whose replies
 * AsAccessCallback maps onto the callback, or opens a WebSocket session for noise or record
 * detection. The token and its expiry live in preferences, while mWebSocket, mTimerExecuting and
 * mIsCallbackOnMessage are shared by the caller, the timer thread and the socket listener.
 */
package com.huawei.tts.voiceclone.sdk.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.security.pkisdk.PKIAuthClient;
import com.huawei.tts.voiceclone.R;
import com.huawei.tts.voiceclone.bean.AsInitParams;
import com.huawei.tts.voiceclone.bean.AsSpeakParams;
import com.huawei.tts.voiceclone.bean.JsonRootBean;
import com.huawei.tts.voiceclone.bean.ModelInfo;
import com.huawei.tts.voiceclone.constants.ConfigConstants;
import com.huawei.tts.voiceclone.interfaces.IHwTTsModelCallback;
import com.huawei.tts.voiceclone.sdk.TtsCloudModelExcuteProcess;
import com.huawei.tts.voiceclone.sdk.UnifiedManager;
import com.huawei.tts.voiceclone.sdk.cloud.asrequest.AsReq;
import com.huawei.tts.voiceclone.sdk.cloud.unifiedaccess.AccessInfo;
import com.huawei.tts.voiceclone.sdk.cloud.unifiedaccess.AuthInfo;
import com.huawei.tts.voiceclone.sdk.cloud.unifiedaccess.IAsCallback;
import com.huawei.tts.voiceclone.security.WhiteboxEncryption;
import com.huawei.tts.voiceclone.utils.AppUtil;
import com.huawei.tts.voiceclone.utils.NetworkUtils;
import com.huawei.tts.voiceclone.utils.SystemPropertyUtils;
import com.huawei.tts.voiceclone.utils.TFileUtil;
import com.huawei.tts.voiceclone.utils.TLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds one token, one timeout timer and at most one live detection socket, so all
 * requests made on the same instance share them. A new request replaces the previous timer, and a
 * new detection replaces the previous socket.
 */
public class AsClient {

    public static final String TAG = "AsClient";

    /**
     * Write timeout in milliseconds for the OkHttpClient that ws() builds for each detection
     * socket.
     */
    public static final long DEFAULT_WRITE_TIME_OUT = 5000L;

    /**
     * Read timeout in milliseconds for the same per-socket OkHttpClient.
     */
    public static final long DEFAULT_TIME_OUT = 5000L;

    public static final String EMPTY_STRING = "";

    /**
     * Initial capacity of the header log map in addHeader. At most ten headers go into it, below
     * the 12-entry resize threshold of a 16-slot HashMap at the default 0.75 load factor.
     */
    public static final int AUTH_HEAD_MAP_MAX_SIZE = 16;

    /**
     * Nanoseconds per millisecond. AsAccessCallback.onResponse divides a System.nanoTime
     * difference by it to log the elapsed milliseconds.
     */
    public static final long MILLISECOND_TO_NANOSECOND = 1000000L;

    /**
     * The six names from here to SYNTHESIS_MODEL_UNLOAD are sent as AccessInfo message names.
     * onCloneResultCode maps the echoed name back to one of these six to choose the callback
     * method.
     */
    public static final String TRAIN_MODEL_DELETE = "trainModelDelete";

    public static final String TRAIN_MODEL_UPDATE = "trainModelUpdate";

    public static final String TRAIN_MODEL_COMMITENBSNCETASK = "trainEnhancedCommit";

    public static final String TRAIN_TASK_COMMIT = "trainTaskCommit";

    public static final String SYNTHESIS_MODEL_LOAD = "synthesisModelLoad";

    public static final String SYNTHESIS_MODEL_UNLOAD = "synthesisModelUnload";

    /**
     * Keys read from AsSpeakParams.getmCheckModel() that checkModel switches on. They only select
     * the operation; each operation sets its own message name, such as the literal
     * trainModelQueryV2 for MODEL_QUERY. checkModel also accepts TRAIN_MODEL_COMMITENBSNCETASK as
     * a key.
     */
    public static final String MODEL_LOAD = "modelLoad";

    public static final String MODEL_QUERY = "modelQuery";

    public static final String MODEL_DELETE = "modelDelete";

    public static final String MODEL_UPDATE = "modelUpdate";

    public static final String MODEL_INVITE = "modelInvite";

    public static final String MODEL_UNLOAD = "modelUnload";

    public static final String TASK_CREATE = "taskCreate";

    public static final String TASK_COMMIT = "taskCommit";

    public static final String MODEL_GET_CORPUS = "modelGetCorpus";

    public static final String START_NOISE_DETECT = "startNoiseDetect";

    public static final String START_RECORD_DETECT = "startRecordDetect";

    /**
     * Sentinel for "not set". bodyToNoiseJson omits textIdx when it equals this value, and
     * onMessage reports it as the result code when a reply carries no resultCode.
     */
    public static final int DEFAULT_VAL = -1;

    /**
     * System.nanoTime() taken when a request starts; AsAccessCallback.onResponse subtracts it to
     * log the total latency.
     */
    public long mStartTime = 0L;

    /**
     * Set by the timeout task when it fires, and cleared by setTimoutTimerTask and release. While
     * it is true, late token and access results are dropped instead of continuing the request.
     */
    public boolean mTimerExecuting = false;

    public Context mContext = null;

    /**
     * The single live detection socket. sendWebSocketMessage replaces it, and clearWebSocket nulls
     * it when its own socket ends. The synchronized helpers compare each listener's socket against
     * it, so callbacks from a replaced socket are ignored.
     */
    public volatile WebSocket mWebSocket;

    public AsAuthCallback mAsAuthCallback = null;

    public AsAccessCallback mAsCallback = null;

    /**
     * Access token sent in AccessInfo and as the Bearer header. isTokenExpired loads it from
     * preferences or sets it to null, and isGetTokenSuccess sets it from a token reply.
     */
    public String mToken = null;

    /**
     * Alias passed to PKIAuthClient.getAppAuthCert to get the certificate stored in AsInitParams.
     */
    public String mAlias = "PKI_tts_model";

    public UnifiedManager mUAManager = null;

    public PKIAuthClient mPkiClient = null;

    public Timer mTimeoutTimer = null;

    /**
     * Random id created once per instance and sent as the sessionId header, so every socket opened
     * by one AsClient carries the same value.
     */
    public String mSessionId = UUID.randomUUID().toString();

    /**
     * Counts the times isTokenExpired found no stored expiry; it appears only in that method's log
     * line.
     */
    public int loginIndex = 0;

    public IHwTTsModelCallback mCallback;

    /**
     * Chooses where AsAuthCallback goes after a token fetch: checkModel when true, textToSpeak
     * when false. It is read only when the token reply arrives, so another call on the same
     * instance before that reply changes the route.
     */
    public boolean isCloneMethod = false;

    /**
     * Set once a detection result or error has been reported for the current socket, and reset in
     * ws() for each new socket. It stops onClosing, onClosed, onFailure and webSocketSend from
     * reporting a second outcome for the same session.
     */
    public boolean mIsCallbackOnMessage = false;

    /**
     * Both callbacks are created once and reused by every request, so the parameters stored in
     * AsAuthCallback always come from the most recent getToken call.
     */
    public AsClient(Context context,IHwTTsModelCallback callback) {
        mContext = context;
        mCallback = callback;
        mAsCallback = new AsAccessCallback();
        mAsAuthCallback = new AsAuthCallback();
        mUAManager = new UnifiedManager(context);
    }

    /**
     * synchronized AsClient对象时加锁
     *
     * @param initParams init
     * @param speakParams speak
     */
    public synchronized void doTtsCloneRequest(AsInitParams initParams, AsSpeakParams speakParams) {
        TLog.i(TAG, "doTtsRequest for clone");
        if (initParams == null || speakParams == null) {
            return;
        }

        // When the product check passes, a certificate is fetched by alias and stored in
        // initParams before any token request, because getToken copies it into AuthInfo.
        if (AppUtil.isHuaweiProduct()) {
            mPkiClient = PKIAuthClient.getBuilder().build();
            String cert = mPkiClient.getAppAuthCert(mAlias);
            if (cert.isEmpty()) {
                TLog.i(TAG, "cert = null");
            }
            initParams.setCert(cert);
        }

        // The clone route is marked before any async work, so the token reply continues to
        // checkModel.
        isCloneMethod = true;
        if (NetworkUtils.isNetworkConnected(mContext)) {
            // 获取当前系统的时间，单位是纳秒(ns)
            mStartTime = System.nanoTime();
            TLog.i(TAG, "set mStartTime = " + mStartTime);

            // 设置定时器，超时后释放所有UA请求
            setTimoutTimerTask();

            // With a valid stored token, the model operation is sent at once. Otherwise getToken
            // saves the params and the request resumes from AsAuthCallback.onResult. The fixed
            // text argument is only stored by the auth callback, because checkModel takes no text.
            if (isTokenExpired()) {
                TLog.i(TAG, "token expired, getToken");
                getToken(initParams, speakParams, "123456", speakParams.getUtteranceId());
            } else {
                TLog.i(TAG, "token not expired, textToSpeak directly.");
                checkModel(initParams, speakParams);
            }
        } else {
            // With no network, nothing is sent and no callback fires, so the caller gets no
            // result.
            TLog.i(TAG, "network not connected");
        }
    }

    /**
     * 发起TTS合成请求
     *
     * @param initParams init
     * @param speakParams speak
     * @param text text
     * @param utteranceId utteranceId
     */
    public void doTtsRequest(AsInitParams initParams, AsSpeakParams speakParams, String text,
        String utteranceId) {
        TLog.i(TAG, "doTtsRequest");
        // Null params or empty text end the call without any callback.
        if (initParams == null || speakParams == null || TextUtils.isEmpty(text)) {
            return;
        }

        if (AppUtil.isHuaweiProduct()) {
            mPkiClient = PKIAuthClient.getBuilder().build();
            // 通过别名获取证书
            String cert = mPkiClient.getAppAuthCert(mAlias);
            if (cert.isEmpty()) {
                TLog.i(TAG, "cert = null");
            }
            initParams.setCert(cert);
        }

        // Clears the clone route, so a token reply continues with textToSpeak.
        isCloneMethod = false;
        if (NetworkUtils.isNetworkConnected(mContext)) {
            // 获取当前系统的时间，单位是纳秒(ns)。
            mStartTime = System.nanoTime();
            TLog.i(TAG, "set mStartTime = " + mStartTime);

            // If no response arrives within getTimeout() milliseconds, the timer releases all
            // UnifiedManager requests and marks later results as late.
            setTimoutTimerTask();

            // 判断token是否失效
            if (isTokenExpired()) {
                TLog.i(TAG, "token expired, getToken");
                getToken(initParams, speakParams, text, utteranceId);
            } else {
                TLog.i(TAG, "token not expired, textToSpeak directly.");
                textToSpeak(initParams, speakParams, text, utteranceId);
            }
        } else {
            // As in the clone path, an offline device gets no callback.
            TLog.i(TAG, "network not connected");
        }
    }

    /**
     * 获取token
     *
     * @param initParams init
     * @param speakParams speak
     * @param text text
     * @param utteranceId utteranceId
     */
    public void getToken(AsInitParams initParams, AsSpeakParams speakParams, String text,
        String utteranceId) {
        TLog.d(TAG, "getToken");
        if (mUAManager == null) {
            TLog.e(TAG, "getToken failed, mUAManager null");
            return;
        }

        // Saves the request on the shared auth callback so onResult can replay it. A second
        // getToken before the first reply overwrites these values.
        mAsAuthCallback.setInitParams(initParams);
        mAsAuthCallback.setSpeakParams(speakParams);
        mAsAuthCallback.setText(text);
        mAsAuthCallback.setUtteranceId(utteranceId);
        TLog.i(TAG, "deviceCategory is " + initParams.getDeviceCategory() + ", appName is " + initParams.getAppName());
        // When both device category and app name are empty, the service-name overload is used.
        // Otherwise an AuthInfo is built carrying the device id, ak, sk, certificate, category and
        // app name.
        if (TextUtils.isEmpty(initParams.getDeviceCategory()) && TextUtils.isEmpty(initParams.getAppName())) {
            mUAManager.getAccessToken("TTS", initParams, mContext, mAsAuthCallback);
        } else {
            AuthInfo authInfo = new AuthInfo();
            authInfo.setServiceName("TTS");
            authInfo.setDeviceId(initParams.getDeviceId());
            authInfo.setAk(initParams.getAk());
            authInfo.setSk(initParams.getSk());
            authInfo.setCert(initParams.getCert());
            authInfo.setDeviceCategory(initParams.getDeviceCategory());
            authInfo.setAppName(initParams.getAppName());
            mUAManager.getAccessToken(authInfo, mContext, mAsAuthCallback);
        }
    }

    /**
     * 向AS发送请求合成音频
     *
     * @param initParams 初始化参数
     * @param speakParams 合成音频的参数
     * @param text 文本
     * @param utteranceId utteranceId
     */
    private void textToSpeak(AsInitParams initParams, AsSpeakParams speakParams, String text,
        String utteranceId) {
        TLog.d(TAG, "textToSpeak");
        if (mUAManager == null) {
            TLog.e(TAG, "textToSpeak failed, mUAManager null");
            return;
        }

        // Builds a startTTS request whose body is the AsReq JSON and whose path comes from
        // getAsUrl, then sends it through getAccessResponse. The reply reaches
        // AsAccessCallback.onResponse, which only cancels the timer and logs timing.
        AsReq asReq = new AsReq(utteranceId, initParams, speakParams, text);
        AccessInfo accessInfo = new AccessInfo();
        accessInfo.setReceiver("TTS");
        accessInfo.setMessageName("startTTS");
        accessInfo.setDeviceId(initParams.getDeviceId());
        accessInfo.setDeviceType(initParams.getDeviceType());
        accessInfo.setDeviceModel(initParams.getDeviceModel());
        accessInfo.setDeviceCategory(initParams.getDeviceCategory());
        accessInfo.setLanguage(speakParams.getLanguage());
        accessInfo.setPerson(speakParams.getSpeaker());
        accessInfo.setUrl(getAsUrl());
        accessInfo.setBody(asReq.toJson());
        accessInfo.setToken(mToken);
        accessInfo.setAppName(initParams.getAppName());

        TLog.sd(TAG, "request body =" + asReq.toJson());

        mUAManager.getAccessResponse(accessInfo, mContext, mAsCallback);

    }

    private synchronized void checkModel(AsInitParams initParams, AsSpeakParams speakParams) {
        TLog.i(TAG, "check Model Is");

        // Cancels the timer started by the entry point, on both the direct and the post-token
        // path, so model operations are not cut short by the release-all timeout.
        mTimeoutTimer.cancel();

        String modelKey = speakParams.getmCheckModel();

        TLog.i(TAG, "check Model Is modelKey = " + modelKey);

        // An unrecognised key falls to default and sends nothing, so the caller receives no
        // callback.
        switch (modelKey) {
            case MODEL_LOAD:
                modelLoad(initParams, speakParams);
                break;

            case MODEL_UNLOAD:
                modelUnload(initParams, speakParams);
                break;

            case MODEL_QUERY:
                modelQuery(initParams, speakParams);
                break;

            case MODEL_DELETE:
                modelDelete(initParams, speakParams);
                break;

            case START_NOISE_DETECT:
                modelStartNoiseDetect(initParams, speakParams);
                break;

            case TASK_CREATE:
                taskCreate(initParams, speakParams);
                break;

            case TASK_COMMIT:
                taskCommit(initParams, speakParams);
                break;

            case MODEL_UPDATE:
                modelUpdate(initParams, speakParams);
                break;

            case MODEL_INVITE:
                modelInvite(initParams, speakParams);
                break;

            case MODEL_GET_CORPUS:
                modelGetCorpus(initParams, speakParams);
                break;

            case START_RECORD_DETECT:
                startRecordDetect(initParams, speakParams);
                break;

            case TRAIN_MODEL_COMMITENBSNCETASK:
                enhancedTask(initParams, speakParams);
                break;

            default:
                break;
        }
    }

    private void modelLoad(AsInitParams initParams, AsSpeakParams speakParams) {
        TLog.d(TAG, "modelLoad");
        if (mUAManager == null) {
            TLog.e(TAG, "modelLoad failed, mUAManager null");
            return;
        }

        // Every model operation follows the same steps: build an AsReq, fill an AccessInfo with
        // device, language and speaker fields, choose a message name and body builder, and send
        // through getCloneResponse so the reply reaches AsAccessCallback. Load also sets reqId,
        // uid and modelId on the AccessInfo.
        AsReq asReq = new AsReq(initParams, speakParams);

        // This logs the plain toJson form; the body actually sent is the toModelJson form set
        // below.
        TLog.sd(TAG, asReq.toJson());

        AccessInfo accessInfo = new AccessInfo();
        accessInfo.setReceiver("TTS");
        accessInfo.setMessageName(SYNTHESIS_MODEL_LOAD);
        accessInfo.setDeviceId(initParams.getDeviceId());
        accessInfo.setDeviceType(initParams.getDeviceType());
        accessInfo.setDeviceModel(initParams.getDeviceModel());
        accessInfo.setDeviceCategory(initParams.getDeviceCategory());
        accessInfo.setLanguage(speakParams.getLanguage());
        accessInfo.setPerson(speakParams.getSpeaker());
        accessInfo.setUrl(getAsUrl());
        accessInfo.setReqId(speakParams.getReqId());
        accessInfo.setUid(speakParams.getUid());
        accessInfo.setModelId(speakParams.getModelId());
        accessInfo.setBody(asReq.toModelJson(speakParams));
        accessInfo.setToken(mToken);
        accessInfo.setAppName(initParams.getAppName());

        TLog.d(TAG, "request body =" + asReq.toModelJson(speakParams));

        mUAManager.getCloneResponse(accessInfo, mContext, mAsCallback);
    }

    private void modelUnload(AsInitParams initParams, AsSpeakParams speakParams) {
        TLog.d(TAG, "modelUnload");
        if (mUAManager == null) {
            TLog.e(TAG, "modelLoad failed, mUAManager null");
            return;
        }

        AsReq asReq = new AsReq(initParams, speakParams);

        TLog.sd(TAG, asReq.toJson());

        AccessInfo accessInfo = new AccessInfo();
        accessInfo.setReceiver("TTS");
        // Same fields as modelLoad; only the message name differs, and onCloneResultCode maps it
        // to onModelUnload.
        accessInfo.setMessageName(SYNTHESIS_MODEL_UNLOAD);
        accessInfo.setDeviceId(initParams.getDeviceId());
        accessInfo.setDeviceType(initParams.getDeviceType());
        accessInfo.setDeviceModel(initParams.getDeviceModel());
        accessInfo.setDeviceCategory(initParams.getDeviceCategory());
        accessInfo.setLanguage(speakParams.getLanguage());
        accessInfo.setPerson(speakParams.getSpeaker());
        accessInfo.setUrl(getAsUrl());
        accessInfo.setReqId(speakParams.getReqId());
        accessInfo.setUid(speakParams.getUid());
        accessInfo.setModelId(speakParams.getModelId());
        accessInfo.setBody(asReq.toModelJson(speakParams));
        accessInfo.setToken(mToken);
        accessInfo.setAppName(initParams.getAppName());

        TLog.d(TAG, "request body =" + asReq.toModelJson(speakParams));

        mUAManager.getCloneResponse(accessInfo, mContext, mAsCallback);
    }

    private void modelQuery(AsInitParams initParams, AsSpeakParams speakParams) {
        TLog.d(TAG, "modelQuery");
        if (mUAManager == null) {
            TLog.e(TAG, "modelLoad failed, mUAManager null");
            return;
        }

        AsReq asReq = new AsReq(initParams, speakParams);

        TLog.sd(TAG, asReq.toJson());

        AccessInfo accessInfo = new AccessInfo();
        accessInfo.setReceiver("TTS");
        // Uses a literal message name rather than one of the constants. The reply comes through
        // onCloneResultCodeQuery together with the model list.
        accessInfo.setMessageName("trainModelQueryV2");
        accessInfo.setDeviceId(initParams.getDeviceId());
        accessInfo.setDeviceType(initParams.getDeviceType());
        accessInfo.setDeviceModel(initParams.getDeviceModel());
        accessInfo.setDeviceCategory(initParams.getDeviceCategory());
        accessInfo.setLanguage(speakParams.getLanguage());
        accessInfo.setPerson(speakParams.getSpeaker());
        accessInfo.setUrl(getAsUrl());
        accessInfo.setReqId(speakParams.getReqId());
        accessInfo.setUid(speakParams.getUid());
        accessInfo.setModelId(speakParams.getModelId());
        accessInfo.setBody(asReq.toModelJson(speakParams));
        accessInfo.setToken(mToken);
        accessInfo.setAppName(initParams.getAppName());

        TLog.d(TAG, "request body =" + asReq.toModelJson(speakParams));

        mUAManager.getCloneResponse(accessInfo, mContext, mAsCallback);
    }

    private void enhancedTask(AsInitParams initParams, AsSpeakParams speakParams) {
        TLog.d(TAG, "enhancedTask");
        if (mUAManager == null) {
            TLog.e(TAG, "enhancedTask failed, mUAManager null");
            return;
        }

        AsReq asReq = new AsReq(initParams, speakParams);

        TLog.sd(TAG, asReq.toJson());

        AccessInfo accessInfo = new AccessInfo();
        accessInfo.setReceiver("TTS");
        // Unlike load and query, no reqId, uid or modelId is set on the AccessInfo. The body is
        // built from both params, and the reply maps to onEnhanceTaskCommit with a null third
        // argument.
        accessInfo.setMessageName(TRAIN_MODEL_COMMITENBSNCETASK);
        accessInfo.setDeviceId(initParams.getDeviceId());
        accessInfo.setDeviceType(initParams.getDeviceType());
        accessInfo.setDeviceModel(initParams.getDeviceModel());
        accessInfo.setDeviceCategory(initParams.getDeviceCategory());
        accessInfo.setLanguage(speakParams.getLanguage());
        accessInfo.setPerson(speakParams.getSpeaker());
        accessInfo.setUrl(getAsUrl());
        accessInfo.setBody(asReq.toEnhancedTaskJson(initParams, speakParams));
        accessInfo.setToken(mToken);
        accessInfo.setAppName(initParams.getAppName());

        TLog.d(TAG, "request body =" + asReq.toEnhancedTaskJson(initParams, speakParams));

        mUAManager.getCloneResponse(accessInfo, mContext, mAsCallback);
    }

    private void modelUpdate(AsInitParams initParams, AsSpeakParams speakParams) {
        TLog.d(TAG, "modelUpdate");
        if (mUAManager == null) {
            TLog.e(TAG, "modelLoad failed, mUAManager null");
            return;
        }

        AsReq asReq = new AsReq(initParams, speakParams);

        TLog.sd(TAG, asReq.toJson());

        AccessInfo accessInfo = new AccessInfo();
        accessInfo.setReceiver("TTS");
        accessInfo.setMessageName(TRAIN_MODEL_UPDATE);
        accessInfo.setDeviceId(initParams.getDeviceId());
        accessInfo.setDeviceType(initParams.getDeviceType());
        accessInfo.setDeviceModel(initParams.getDeviceModel());
        accessInfo.setDeviceCategory(initParams.getDeviceCategory());
        accessInfo.setLanguage(speakParams.getLanguage());
        accessInfo.setPerson(speakParams.getSpeaker());
        accessInfo.setUrl(getAsUrl());
        // The body comes from toModelUpdateJson, and the reply maps to onModelUpdate.
        accessInfo.setBody(asReq.toModelUpdateJson(speakParams));
        accessInfo.setToken(mToken);
        accessInfo.setAppName(initParams.getAppName());

        TLog.d(TAG, "request body =" + asReq.toModelUpdateJson(speakParams));

        mUAManager.getCloneResponse(accessInfo, mContext, mAsCallback);
    }

    // 发送trainModelInvite请求
    private void modelInvite(AsInitParams initParams, AsSpeakParams speakParams) {
        TLog.d(TAG, "modelInvite");
        if (mUAManager == null) {
            TLog.e(TAG, "modelLoad failed, mUAManager null");
            return;
        }

        AsReq asReq = new AsReq(initParams, speakParams);

        TLog.sd(TAG, asReq.toJson());

        AccessInfo accessInfo = new AccessInfo();
        accessInfo.setReceiver("TTS");
        // The reply comes through onCloneResultCodeInvite, which forwards the model uid, progress
        // and task detail but not the record argument.
        accessInfo.setMessageName("trainModelInvite");
        accessInfo.setDeviceId(initParams.getDeviceId());
        accessInfo.setDeviceType(initParams.getDeviceType());
        accessInfo.setDeviceModel(initParams.getDeviceModel());
        accessInfo.setDeviceCategory(initParams.getDeviceCategory());
        accessInfo.setLanguage(speakParams.getLanguage());
        accessInfo.setPerson(speakParams.getSpeaker());
        accessInfo.setUrl(getAsUrl());
        accessInfo.setBody(asReq.toModelInviteJson(speakParams));
        accessInfo.setToken(mToken);
        accessInfo.setAppName(initParams.getAppName());

        TLog.d(TAG, "request body =" + asReq.toModelInviteJson(speakParams));

        mUAManager.getCloneResponse(accessInfo, mContext, mAsCallback);
    }

    /**
     * 从云侧获取语料
     *
     * @param initParams 初始化参数
     * @param speakParams 合成音频的参数
     */
    private void modelGetCorpus(AsInitParams initParams, AsSpeakParams speakParams) {
        TLog.d(TAG, "modelGetCorpus");
        if (mUAManager == null) {
            TLog.e(TAG, "modelLoad failed, mUAManager null");
            return;
        }

        AsReq asReq = new AsReq(initParams, speakParams);

        TLog.sd(TAG, asReq.toJson());

        AccessInfo accessInfo = new AccessInfo();
        accessInfo.setReceiver("TTS");
        // The reply comes through onCloneResultCodeCorpus, which forwards the JsonRootBean list to
        // onModelGetCorpus and drops the record argument.
        accessInfo.setMessageName("trainModelGetCorpus");
        accessInfo.setDeviceId(initParams.getDeviceId());
        accessInfo.setDeviceType(initParams.getDeviceType());
        accessInfo.setDeviceModel(initParams.getDeviceModel());
        accessInfo.setDeviceCategory(initParams.getDeviceCategory());
        accessInfo.setLanguage(speakParams.getLanguage());
        accessInfo.setPerson(speakParams.getSpeaker());
        accessInfo.setUrl(getAsUrl());
        accessInfo.setBody(asReq.toModelGetCorpusJson(speakParams));
        accessInfo.setToken(mToken);
        accessInfo.setAppName(initParams.getAppName());

        TLog.d(TAG, "request body =" + asReq.toModelGetCorpusJson(speakParams));

        mUAManager.getCloneResponse(accessInfo, mContext, mAsCallback);
    }

    /**
     * 提交训练任务, trainTaskCommit
     *
     * @param initParams 初始化参数
     * @param speakParams 合成音频的参数
     */
    private void taskCommit(AsInitParams initParams, AsSpeakParams speakParams) {
        TLog.d(TAG, "taskCommit");
        if (mUAManager == null) {
            TLog.e(TAG, "modelLoad failed, mUAManager null");
            return;
        }

        AsReq asReq = new AsReq(initParams, speakParams);

        TLog.sd(TAG, asReq.toJson());

        AccessInfo accessInfo = new AccessInfo();
        accessInfo.setReceiver("TTS");
        accessInfo.setMessageName(TRAIN_TASK_COMMIT);
        accessInfo.setDeviceId(initParams.getDeviceId());
        accessInfo.setDeviceType(initParams.getDeviceType());
        accessInfo.setDeviceModel(initParams.getDeviceModel());
        accessInfo.setDeviceCategory(initParams.getDeviceCategory());
        accessInfo.setLanguage(speakParams.getLanguage());
        accessInfo.setPerson(speakParams.getSpeaker());
        accessInfo.setUrl(getAsUrl());
        // The body is built from both params, and the reply maps to onTaskCommit with a null third
        // argument.
        accessInfo.setBody(asReq.toTaskCommitJson(initParams, speakParams));
        accessInfo.setToken(mToken);
        accessInfo.setAppName(initParams.getAppName());

        TLog.d(TAG, "request body =" + asReq.toTaskCommitJson(initParams, speakParams));

        mUAManager.getCloneResponse(accessInfo, mContext, mAsCallback);
    }

    /**
     * 创建训练任务, trainTaskCreate
     *
     * @param initParams 初始化参数
     * @param speakParams 合成音频的参数
     */
    private void taskCreate(AsInitParams initParams, AsSpeakParams speakParams) {
        TLog.d(TAG, "taskCreate");
        if (mUAManager == null) {
            TLog.e(TAG, "modelLoad failed, mUAManager null");
            return;
        }

        AsReq asReq = new AsReq(initParams, speakParams);

        TLog.sd(TAG, asReq.toJson());

        AccessInfo accessInfo = new AccessInfo();
        accessInfo.setReceiver("TTS");
        accessInfo.setMessageName("trainTaskCreate");
        accessInfo.setDeviceId(initParams.getDeviceId());
        accessInfo.setDeviceType(initParams.getDeviceType());
        accessInfo.setDeviceModel(initParams.getDeviceModel());
        accessInfo.setDeviceCategory(initParams.getDeviceCategory());
        accessInfo.setLanguage(speakParams.getLanguage());
        accessInfo.setPerson(speakParams.getSpeaker());
        accessInfo.setUrl(getAsUrl());
        // Sets reqId and uid but no modelId. The reply comes through onCloneResultCodeCreate with
        // the uid and progress.
        accessInfo.setReqId(speakParams.getReqId());
        accessInfo.setUid(speakParams.getUid());
        accessInfo.setBody(asReq.toTaskCreateJson(speakParams));
        accessInfo.setToken(mToken);
        accessInfo.setAppName(initParams.getAppName());

        TLog.d(TAG, "request body =" + asReq.toTaskCreateJson(speakParams));

        mUAManager.getCloneResponse(accessInfo, mContext, mAsCallback);
    }

    /**
     * 删除音色。trainModelDelete
     *
     * @param initParams 初始化参数
     * @param speakParams 合成音频的参数
     */
    private void modelDelete(AsInitParams initParams, AsSpeakParams speakParams) {
        TLog.d(TAG, "modelDelete");
        if (mUAManager == null) {
            TLog.e(TAG, "modelLoad failed, mUAManager null");
            return;
        }

        AsReq asReq = new AsReq(initParams, speakParams);

        TLog.sd(TAG, asReq.toJson());

        AccessInfo accessInfo = new AccessInfo();
        accessInfo.setReceiver("TTS");
        accessInfo.setMessageName(TRAIN_MODEL_DELETE);
        accessInfo.setDeviceId(initParams.getDeviceId());
        accessInfo.setDeviceType(initParams.getDeviceType());
        accessInfo.setDeviceModel(initParams.getDeviceModel());
        accessInfo.setDeviceCategory(initParams.getDeviceCategory());
        accessInfo.setLanguage(speakParams.getLanguage());
        accessInfo.setPerson(speakParams.getSpeaker());
        accessInfo.setUrl(getAsUrl());
        // Reuses the toModelJson body of load and unload but leaves reqId, uid and modelId unset
        // on the AccessInfo.
        accessInfo.setBody(asReq.toModelJson(speakParams));
        accessInfo.setToken(mToken);
        accessInfo.setAppName(initParams.getAppName());

        TLog.d(TAG, "request body =" + asReq.toModelJson(speakParams));

        mUAManager.getCloneResponse(accessInfo, mContext, mAsCallback);
    }

    /**
     * 开始噪音检测
     *
     * @param initParams 初始化参数
     * @param speakParams 合成音频的参数
     */
    private void modelStartNoiseDetect(AsInitParams initParams, AsSpeakParams speakParams) {
        TLog.d(TAG, "modelStartNoiseDetect");

        // The boolean only says whether the first frame was queued on the new socket. Detection
        // results arrive later through the listener built in ws().
        boolean ret = sendWebSocketMessage(initParams, speakParams);

        TLog.d(TAG, "startNoiseDetect success " + ret + " reqId = " + speakParams.getReqId());
    }

    /**
     * 开始录音检测
     *
     * @param initParams 初始化参数
     * @param speakParams 合成音频的参数
     */
    private void startRecordDetect(AsInitParams initParams, AsSpeakParams speakParams) {
        TLog.d(TAG, "startRecordDetect");

        // Same path as noise detection. The listener tells the two apart by
        // speakParams.getMessageName(), not by the check-model key.
        boolean ret = sendWebSocketMessage(initParams, speakParams);

        TLog.d(TAG, "startRecordDetect success " + ret + " reqId = " + speakParams.getReqId() + " textIdx = " + speakParams.getTextIdx());
    }

    /**
     * Each call closes any previous socket, opens a new one and stores it in mWebSocket. The URL comes from ConfigConstants
     * when set, otherwise from the default_url resource.
     */
    private synchronized boolean sendWebSocketMessage(AsInitParams asInitParams, AsSpeakParams asSpeakParams) {
        String appConfigUrl = ConfigConstants.getAsUrl();
        String url = "";
        if (!TextUtils.isEmpty(appConfigUrl)) {
            url = appConfigUrl + "/hivoice/v3/tts/ws";
            TLog.d(TAG, "use url from app url = " + url);
        } else {
            url = mContext.getString(R.string.default_url) + "/hivoice/v3/tts/ws";
        }

        // The old socket is closed with code 1000, normal closure, while the lock is held. Its
        // callbacks call the synchronized clearWebSocket, so they run only after mWebSocket points
        // to the new socket and therefore get false.
        if (mWebSocket != null) {
            mWebSocket.close(1000, "close old webSocket");
        }
        mWebSocket = ws(url, asInitParams, asSpeakParams);
        // newWebSocket returns before the handshake ends, and OkHttp queues this first frame. send
        // returns false only if the socket is already closing or failed, or its queue is full.
        return mWebSocket.send(bodyToNoiseJson(asSpeakParams));
    }

    /**
     * 取消超时定时器并释放UA连接
     */
    public void release() {
        TLog.i(TAG, "release");
        // Clearing the flag here lets results of a later request be handled again.
        if (mTimeoutTimer != null) {
            TLog.i(TAG, "release, cancel mTimeoutTimer");
            mTimeoutTimer.cancel();
            mTimerExecuting = false;
        }

        // Releases every pending UnifiedManager request, the same action the timeout task takes.
        if (mUAManager != null) {
            mUAManager.releaseAll();
        }
    }

    /**
     * Clears the stored token and expiry, so the next isTokenExpired call finds no expiry and
     * forces a new token fetch.
     */
    public void resetTokenAndTime() {
        TLog.i(TAG, "resetTokenAndTime");
        TFileUtil.savePreference(mContext, "prefs_as_token_clone",
            EMPTY_STRING);
        TFileUtil.savePreference(mContext, "prefs_as_token_clone_expire_time",
            EMPTY_STRING);
    }

    /**
     * Hands early connection setup to UnifiedManager and does nothing if the field is null.
     */
    public void preConnect() {
        TLog.i(TAG, "preConnect");
        if (mUAManager != null) {
            mUAManager.preConnect(mContext);
        }
    }

    /**
     * Returns false only when a stored expiry is still in the future and the decrypted stored
     * token is non-empty. As a side effect it loads mToken or sets it to null.
     */
    public boolean isTokenExpired() {
        TLog.d(TAG, "isTokenExpired");
        if (mContext == null) {
            return true;
        }

        String expireTime = TFileUtil
                .getPreference(mContext, "prefs_as_token_clone_expire_time", EMPTY_STRING);
        if (!TextUtils.isEmpty(expireTime)) {
            long time = 0L;
            try {
                time = Long.parseLong(expireTime);
            } catch (NumberFormatException e) {
                TLog.e(TAG, "isTokenExpired NumberFormatException");
            }

            // Both values are epoch milliseconds. An expiry even 1 ms before now counts as
            // expired. An unparsable value leaves time at 0, which is always before now, so it
            // counts as expired too.
            if (time < System.currentTimeMillis()) {
                mToken = null;
                return true;
            }

            // isGetTokenSuccess stores the token encrypted; it is decrypted here, and an empty
            // result also counts as expired.
            mToken = WhiteboxEncryption.decrypt4AES(TFileUtil.getPreference(mContext,
                            "prefs_as_token_clone",
                            EMPTY_STRING));
            if (TextUtils.isEmpty(mToken)) {
                mToken = null;
                return true;
            }
            return false;
        }
        // No expiry is stored, as on first use or after resetTokenAndTime.
        TLog.i(TAG, "no last expire time recode, re-login = " + loginIndex++);
        mToken = null;
        return true;
    }

    /**
     * expireTime is treated as seconds and saved as an absolute epoch-millisecond string. For
     * example, 3600 saves now + 3,600,000 ms, which isTokenExpired later compares to the clock.
     */
    private void calculateExpireTimeAndSave(long expireTime) {
        if (mContext == null) {
            return;
        }

        long expireTimeStamp = System.currentTimeMillis() + expireTime * 1000L;

        TFileUtil.savePreference(mContext, "prefs_as_token_clone_expire_time",
            expireTimeStamp + EMPTY_STRING);
    }

    /**
     * Adds the WebSocket handshake headers. Null values are skipped, so a missing device id,
     * language, category, app name or app version simply leaves that header out.
     */
    private void addHeader(AsInitParams initParams, AsSpeakParams speakParams, Request.Builder builder) {
        HashMap<String, String> accessHeader = new HashMap<>(AUTH_HEAD_MAP_MAX_SIZE);
        putIntoMap("messageName", speakParams.getMessageName(), builder, accessHeader);
        putIntoMap("sender", "APP", builder, accessHeader);
        putIntoMap("receiver", "TTS-WS", builder, accessHeader);
        putIntoMap("deviceId", initParams.getDeviceId(), builder, accessHeader);
        // token只加入请求头，不写入日志
        builder.addHeader("token", "Bearer " + mToken);
        putIntoMap("sessionId", mSessionId, builder, accessHeader);
        // interactionId is always "1" and sender and receiver are fixed, so only the params,
        // token, session id and app version differ between sockets.
        putIntoMap("interactionId", "1", builder, accessHeader);
        putIntoMap("locate", initParams.getDefaultLanguage(), builder, accessHeader);
        putIntoMap("deviceCategory", initParams.getDeviceCategory(), builder, accessHeader);
        putIntoMap("appName", initParams.getAppName(), builder, accessHeader);
        putIntoMap("appVersion", TtsCloudModelExcuteProcess.mAppVersion, builder, accessHeader);
        TLog.d(TAG, "AccessHeader:" + accessHeader.toString());
    }

    /**
     * Writes to both the request and the log map, so the logged headers match what is sent, apart
     * from the token.
     */
    private void putIntoMap(String name, String value, Request.Builder builder,
            HashMap<String, String> accessHeader) {
        if (value != null) {
            builder.addHeader(name, value);
            accessHeader.put(name, value);
        }
    }

    private void setTimoutTimerTask() {
        TLog.i(TAG, "setTimoutTimerTask");
        // Only one timeout is active per instance: the old timer is cancelled and the late flag
        // cleared before a new one is scheduled.
        if (mTimeoutTimer != null) {
            mTimeoutTimer.cancel();
        }
        mTimerExecuting = false;
        // The task cancels its own Timer through this local, not through mTimeoutTimer, so a newer
        // timer stored in the field keeps running.
        final Timer timeoutTimer = new Timer();
        mTimeoutTimer = timeoutTimer;
        int timeoutDuration = getTimeout();
        // After getTimeout() ms, for example 1500, the task marks results as late and releases all
        // UnifiedManager requests. Cancelling its Timer then ends that Timer's thread.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                TLog.i(TAG, "timeout timer schedule start");
                mTimerExecuting = true;
                if (mUAManager != null) {
                    mUAManager.releaseAll();
                }
                timeoutTimer.cancel();
            }
        }, timeoutDuration);
    }

    /**
     * Returns milliseconds: 3000 when SystemPropertyUtils.isOversea() is true, otherwise 1500.
     */
    private int getTimeout() {
        int timeout;
        if (SystemPropertyUtils.isOversea()) {
            TLog.i(TAG, "getTimeout oversea");
            timeout = 3000;
        } else {
            TLog.i(TAG, "getTimeout china");
            timeout = 1500;
        }

        return timeout;
    }

    /**
     * Returns only a path with no host; every UnifiedManager request carries it in its AccessInfo.
     */
    private String getAsUrl() {
        TLog.sd(TAG, "AS_TTS_URL = /hivoice/v3/tts");
        return "/hivoice/v3/tts";
    }

    /**
     * Returns the same path that sendWebSocketMessage appends to the base URL itself.
     */
    private String getWsUrl() {
        TLog.sd(TAG, "AS_TTS_URL_WS = /hivoice/v3/tts/ws");
        return "/hivoice/v3/tts/ws";
    }

    /**
     * Builds the first frame for a detection socket, keeping only the fields that are set. For
     * example, reqId "r1", an empty task id, text "abc" and textIdx -1 give an object with only
     * reqId and text. Null params give an empty string.
     */
    private String bodyToNoiseJson(AsSpeakParams speakParams) {
        if (speakParams == null) {
            return EMPTY_STRING;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            String reqId = speakParams.getReqId();
            if (!TextUtils.isEmpty(reqId)) {
                jsonObject.put("reqId", reqId);
            }

            String taskId = speakParams.getmTaskId();
            if (!TextUtils.isEmpty(taskId)) {
                jsonObject.put("taskId", taskId);
            }

            String text = speakParams.getmText();
            if (!TextUtils.isEmpty(text)) {
                jsonObject.put("text", text);
            }

            int textIdx = speakParams.getTextIdx();
            if (textIdx != DEFAULT_VAL) {
                jsonObject.put("textIdx", textIdx);
            }
        } catch (JSONException e) {
            // On a JSONException, the fields put so far stay in the object, and that partial
            // object is still returned.
            TLog.d(TAG, "JSONException " + e.getMessage());
        }

        TLog.d(TAG, "bodyToNoiseJson = " + jsonObject.toString());
        return jsonObject.toString();
    }

    private WebSocket ws(String url, AsInitParams initParams, AsSpeakParams speakParams) {
        TLog.i(TAG, "ws appVersion = " + TtsCloudModelExcuteProcess.mAppVersion);
        // Reset before the socket opens, so the new session can report exactly one outcome.
        mIsCallbackOnMessage = false;
        Request.Builder builder = new Request.Builder();
        addHeader(initParams, speakParams, builder);

        // A new client is built for every socket, each with 5000 ms write and read timeouts.
        OkHttpClient okHttpClient = new OkHttpClient
                .Builder()
                .writeTimeout(DEFAULT_WRITE_TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)
                .build();

        return okHttpClient.newWebSocket(builder.url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                TLog.i(TAG, "onOpen ");
                // On connect, code 0 goes to the start callback that matches the message name; any
                // other name gets no start callback.
                if ("trainNoiseDetect".equals(speakParams.getMessageName())) {
                    mCallback.onNoiseDetect(0, "trainNoiseDetect success");
                } else if ("trainRecordDetect".equals(speakParams.getMessageName())) {
                    mCallback.onRecording(0, "trainRecordDetect success");
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                TLog.i(TAG, "onMessage: " + text);
                // Frames from a socket that has since been replaced are dropped.
                if (!isCurrentWebSocket(webSocket)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    int resultCode = DEFAULT_VAL;
                    String resultMsg = "";
                    if (jsonObject.has("reqId")) {
                        jsonObject.getString("reqId");
                    }
                    if (jsonObject.has("resultCode")) {
                        resultCode = jsonObject.getInt("resultCode");
                    }
                    if (jsonObject.has("resultMsg")) {
                        resultMsg = jsonObject.getString("resultMsg");
                    }

                    // The first frame decides the session: its result is reported, the flag blocks
                    // any later report, and the finally block closes the socket.
                    if ("trainNoiseDetect".equals(speakParams.getMessageName())) {
                        mCallback.onNoiseDetectResult(resultCode, resultMsg);
                        mIsCallbackOnMessage = true;
                    } else if ("trainRecordDetect".equals(speakParams.getMessageName())) {
                        mCallback.onRecordingResult(resultCode, resultMsg);
                        mIsCallbackOnMessage = true;
                    }
                } catch (JSONException e) {
                    TLog.e(TAG, "onMessage JSONException: " + e.getMessage());
                } finally {
                    // If this is still the current socket, clearWebSocket nulls the field, so
                    // later sends fail. If parsing failed or the name matched neither detection,
                    // the flag is still false, and the close that follows reports an error through
                    // webSocketExceptionBack.
                    if (clearWebSocket(webSocket)){
                        webSocket.close(1000, "close old webSocket");
                    }
                }
            }

            @Override
            public void onClosing(WebSocket webSocket,int code,String reason){
                TLog.i(TAG, "--- onClosing ---" + code + " : " + reason);
                // A close before any result counts as an error. clearWebSocket returns true both
                // when this socket is current and when none is current.
                if (clearWebSocket(webSocket) && !mIsCallbackOnMessage){
                    webSocketExceptionBack("websocket onClosing " + reason, speakParams);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                TLog.e(TAG, "onFailure = " + t.getMessage());
                TLog.e(TAG, "onFailure1 = " + t.getStackTrace());
                // The failure response body is read only for logging; the reported error uses the
                // Throwable's text.
                try {
                    String content = null;
                    if (response != null) {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            content = responseBody.string();
                        }
                    }
                    TLog.i(TAG, "response = " + content);
                } catch (IOException e) {
                    TLog.e(TAG, "onFailure IOException: " + e.getMessage());
                }
                if (clearWebSocket(webSocket) && !mIsCallbackOnMessage){
                    webSocketExceptionBack(t.toString(), speakParams);
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                TLog.i(TAG, "--- onClosed ---" + code + " : " + reason);
                // Same guard as onClosing. For the two detection names, webSocketExceptionBack
                // sets the flag, so a close already reported in onClosing is not reported again
                // here.
                if (clearWebSocket(webSocket) && !mIsCallbackOnMessage){
                    webSocketExceptionBack("websocket onClosed", speakParams);
                }
                
            }
        });
    }

    /**
     * Sends a text frame on the current detection socket. Once a result has been delivered, it
     * returns false without reporting. Otherwise a failed send, including having no socket, is
     * reported once as a detection error.
     */
    public synchronized boolean webSocketSend(String noise, AsSpeakParams speakParams) {
        if (mIsCallbackOnMessage){
            return false;
        }
        boolean ret = false;
        // Reads the volatile field once, so the null check and the send use the same socket.
        WebSocket webSocket = mWebSocket;
        if (webSocket != null) {
            ret = webSocket.send(noise);
        }
        if (!ret){
            webSocketExceptionBack("websocket closed", speakParams);
        }
        return ret;
    }

    /**
     * Reports code -414 for trainNoiseDetect or -415 for trainRecordDetect, with the given text,
     * and marks the session as answered. Other message names are ignored and leave the flag
     * unchanged.
     */
    private void webSocketExceptionBack(String t, AsSpeakParams speakParams) {
        if ("trainNoiseDetect".equals(speakParams.getMessageName())) {
            mIsCallbackOnMessage = true;
            mCallback.onNoiseDetectResult(-414, t);
        } else if ("trainRecordDetect".equals(speakParams.getMessageName())) {
            mIsCallbackOnMessage = true;
            mCallback.onRecordingResult(-415, t);
        }
    }

    /**
     * Synchronized with sendWebSocketMessage, so a listener never sees the field in the middle of
     * a socket replacement.
     */
    private synchronized boolean isCurrentWebSocket(WebSocket webSocket) {
        return webSocket == mWebSocket;
    }

    /**
     * Clears mWebSocket if it still holds this socket. Returns false only when a newer socket has
     * replaced this one, so the old socket's callbacks neither clear nor report for the new one.
     */
    private synchronized boolean clearWebSocket(WebSocket webSocket) {
        if (webSocket == mWebSocket) {
            mWebSocket = null;
            return true;
        }
        // When no socket is current, for example after onMessage has already cleared it, true lets
        // the closing callbacks report if nothing was reported yet.
        return mWebSocket == null;
    }

    /**
     * Sends a binary frame. Unlike the text overload, it neither checks whether a result was
     * already reported nor reports a failed send. It returns false when no socket is open.
     */
    public synchronized boolean webSocketSend(ByteString msg) {
        boolean ret = false;
        if (mWebSocket != null) {
            ret = mWebSocket.send(msg);
        }

        return ret;
    }

    /**
     * Receives replies to textToSpeak and the model operations and forwards them to mCallback.
     * Plain TTS responses are only timed and logged here.
     */
    private class AsAccessCallback implements IAsCallback {
        @Override
        public void onResult(InputStream is) {
            TLog.i(TAG, "onResult InputStream = " + is);
        }

        @Override
        public void onResult(String resultPath) {
        }

        @Override
        public void onResponse(Response response) {
            TLog.i(TAG, "onResult Response = " + response);
            if (response == null) {
                return;
            }
            // 定时器已超时则不再处理
            if (mTimerExecuting) {
                TLog.i(TAG, "onResult InputStream, timer is executing, donnot handle is.");
                return;
            }

            // 已收到结果，取消超时定时器
            if (mTimeoutTimer != null) {
                TLog.i(TAG, "onResult InputStream, cancel mTimeoutTimer");
                mTimeoutTimer.cancel();
            }

            // Example: a start of 2,000,000,000 ns and a current 2,350,000,000 ns give 350,000,000
            // / 1,000,000 = 350 ms.
            long timeUsedInMs = (System.nanoTime() - mStartTime) / MILLISECOND_TO_NANOSECOND;
            TLog.i(TAG, "get stream result total time = " + timeUsedInMs);
        }

        /**
         * onResultCode
         *
         * @param code code
         * @param msg msg
         */
        @Override
        public void onResultCode(int code, String msg) {
            TLog.i(TAG, "onResultCode resultCode = " + code + ",errorMessage = " + msg);
        }

        /**
         * onError
         *
         * @param code code
         * @param msg msg
         */
        @Override
        public void onError(int code, String msg) {
            if (msg == null) {
                TLog.i(TAG, "onCloneResultCodeInvite");
            }
            // Every error goes to onModelError, whichever operation caused it.
            mCallback.onModelError(code, msg);
        }

        @Override
        public void onCloneResultCode(int code, String msg, String messageName) {
            TLog.i(TAG, "onCloneResultCode messageName = " + messageName);

            int value = 0;
            // First maps the echoed message name to an index, then the index to a callback. Names
            // outside the six constants end at the warning log and reach no callback.
            switch (messageName) {
                case SYNTHESIS_MODEL_LOAD:
                    value = 0;
                    break;
                case SYNTHESIS_MODEL_UNLOAD:
                    value = 1;
                    break;
                case TRAIN_MODEL_DELETE:
                    value = 2;
                    break;
                case TRAIN_TASK_COMMIT:
                    value = 3;
                    break;
                case TRAIN_MODEL_UPDATE:
                    value = 4;
                    break;
                case TRAIN_MODEL_COMMITENBSNCETASK:
                    value = 5;
                    break;
                default:
                    value = -1;
            }

            switch (value) {
                case 0:
                    mCallback.onModelLoad(code, msg);
                    break;
                case 1:
                    mCallback.onModelUnload(code, msg);
                    break;
                case 2:
                    mCallback.onModelDelete(code, msg);
                    break;
                // Task commit and enhanced commit both pass null as their third argument.
                case 3:
                    mCallback.onTaskCommit(code, msg, null);
                    break;
                case 4:
                    mCallback.onModelUpdate(code, msg);
                    break;
                case 5:
                    mCallback.onEnhanceTaskCommit(code, msg, null);
                    break;
                default:
                    TLog.w(TAG, "onCloneResultCode unsupport " + messageName);
            }
        }

        @Override
        public void onCloneResultCodeQuery(int code, String msg, List<ModelInfo> modelInfoList) {
            if (msg == null) {
                TLog.i(TAG, "query");
            }

            mCallback.onModelQuery(code, msg, modelInfoList);
        }

        @Override
        public void onCloneResultCodeInvite(int code, String msg, String uidModel, String progress,
                String taskDetail, String record) {
            if (msg == null) {
                TLog.i(TAG, "onCloneResultCodeInvite");
            }
            // Forwards uid, progress and task detail; the record argument is not passed on.
            mCallback.onModelInvite(code, msg, uidModel, progress, taskDetail);
        }

        @Override
        public void onCloneResultCodeCorpus(int code, String msg, List<JsonRootBean> jsonRootBeanList, String record) {
            if (msg == null) {
                TLog.i(TAG, "onCloneResultCodeInvite");
            }
            mCallback.onModelGetCorpus(code, msg, jsonRootBeanList);
        }

        @Override
        public void onCloneResultCodeCreate(int code, String msg, String uid, String progress) {
            if (msg == null) {
                TLog.i(TAG, "onCloneResultCodeCreate");
            }
            mCallback.onTaskCreate(code, msg, uid, progress);
        }
    }

    /**
     * 获取token的回调
     */
    private class AsAuthCallback implements IAsCallback {

        /**
         * Request saved by getToken, so onResult can resume it once the token arrives.
         */
        public AsInitParams mInitParams = null;

        public AsSpeakParams mSpeakParams = null;

        public String mText = null;

        public String mUtteranceId = null;

        /**
         * onResult
         *
         * @param resultPath resultPath
         */
        @Override
        public void onResult(String resultPath) {
            // The token service returns its result as a JSON string here. On success the token is
            // stored, and the pending request continues unless the timeout has already fired.
            if (isGetTokenSuccess(resultPath)) {
                TLog.i(TAG, "get token success");
                // After a timeout the UnifiedManager requests were released, so the pending
                // request is not sent.
                if (mTimerExecuting) {
                    TLog.i(TAG, "timer is executing, not textToSpeak.");
                    return;
                }

                if (!isCloneMethod) {
                    textToSpeak(mInitParams, mSpeakParams, mText, mUtteranceId);
                }else {
                    TLog.i(TAG, "clone method");
                    checkModel(mInitParams, mSpeakParams);
                }
            } else {
                TLog.e(TAG, "get token failed for hiai");
                // Clears any token that was set while parsing a reply that was then rejected, such
                // as "invalid".
                mToken = null;
            }
        }

        @Override
        public void onCloneResultCode(int code, String msg, String messageName) {
        }

        @Override
        public void onCloneResultCodeQuery(int code, String msg, List<ModelInfo> modelInfoList) {
        }

        @Override
        public void onCloneResultCodeInvite(int code, String msg, String uidModel, String progress,
                String taskDetail, String record) {
        }

        @Override
        public void onCloneResultCodeCorpus(int code, String msg, List<JsonRootBean> jsonRootBeanList, String record) {
        }

        @Override
        public void onCloneResultCodeCreate(int code, String msg, String uid, String progress) {
        }
        /**
         * onResult
         *
         * @param result result
         */
        @Override
        public void onResult(InputStream result) {
        }

        /**
         * onResultCode
         *
         * @param resultCode resultCode
         * @param errorMessage errorMessage
         */
        @Override
        public void onResultCode(int resultCode, String errorMessage) {
            // Non-zero codes are only logged; the pending request is neither retried nor reported
            // to mCallback.
            if (resultCode != 0) {
                TLog.i(TAG, "get token failed, " + errorMessage);
            }
        }

        @Override
        public void onResponse(Response response) {
            // A raw response is closed at once, because this callback reads token results only
            // through onResult(String).
            TLog.e(TAG, "onResponse");
            if (response != null) {
                response.close();
            }
        }

        /**
         * onError
         *
         * @param errorCode errorCode
         * @param errorMessage errorMessage
         */
        @Override
        public void onError(int errorCode, String errorMessage) {

        }

        public void setInitParams(AsInitParams initParams) {
            mInitParams = initParams;
        }

        public void setSpeakParams(AsSpeakParams speakParams) {
            mSpeakParams = speakParams;
        }

        public void setText(String text) {
            mText = text;
        }

        public void setUtteranceId(String utteranceId) {
            mUtteranceId = utteranceId;
        }

        /**
         * Succeeds only when errorCode is 0, accessToken is non-empty and not "invalid", and
         * expireTime is present. The expiry and the encrypted token are then saved for
         * isTokenExpired to reuse.
         */
        private boolean isGetTokenSuccess(String resultPath) {
            TLog.d(TAG, "isGetTokenSuccess");
            int expireTime = 0;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(resultPath);
                int code = jsonObject.getInt("errorCode");
                if (code == 0) {
                    // mToken is assigned before validation, so a rejected reply leaves it set
                    // until onResult clears it.
                    mToken = jsonObject.getString("accessToken");
                    TLog.i(TAG, "get token from hiai");
                    expireTime = jsonObject.getInt("expireTime");
                    if (TextUtils.isEmpty(mToken) || "invalid".equals(mToken)) {
                        return false;
                    }
                    TLog.i(TAG, "get token success from hiai");

                    calculateExpireTimeAndSave(expireTime);
                    TFileUtil
                        .savePreference(mContext, "prefs_as_token_clone",
                            WhiteboxEncryption.encrypt4AES(mToken));

                    return true;
                }
            } catch (JSONException e) {
                TLog.e(TAG, "JSONException");
            }

            // Non-JSON input, missing keys and non-zero error codes all end here.
            return false;
        }
    }
}
