/*
 * Streams captured speech to a cloud voice-translation service and delivers text results and
 * optional synthesized audio to a listener. Each session opens two HTTP calls: a downstream GET
 * whose multipart response carries results and audio, and an upstream POST whose streaming body
 * receives the audio written after start. Public methods only queue messages on one HandlerThread,
 * so start, audio writes, stop and cancel run in the order they were called, while OkHttp
 * callbacks run on other threads. Listener, stream body, status, session id and audio index are
 * shared between those threads under mLock. Every session gets a fresh message id, and each
 * callback compares the id it captured with the current one to drop results from stale or
 * cancelled sessions.
 */
package com.huawei.vassistant.porting.service.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.json.JsonSanitizer;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.vassistant.porting.base.IDesTextBean;
import com.huawei.vassistant.porting.base.IOriTextBean;
import com.huawei.vassistant.porting.base.ITranslationRequest;
import com.huawei.vassistant.porting.base.ITranslationResponse;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.library.OpusLib;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.porting.cloud.AudioFormat;
import com.huawei.vassistant.porting.cloud.CloudRequest;
import com.huawei.vassistant.porting.cloud.StreamRequestBody;
import com.huawei.vassistant.porting.cloud.common.VoiceRequestParam;
import com.huawei.vassistant.porting.cloud.response.ResponseBase;
import com.huawei.vassistant.porting.cloud.response.VoiceTranslationGetResponse;
import com.huawei.vassistant.porting.cloud.response.VoiceTranslationGetResponseDirective;
import com.huawei.vassistant.porting.cloud.response.VoiceTranslationResult;
import com.huawei.vassistant.porting.service.auth.Authentication;
import com.huawei.vassistant.porting.service.http.MultipartParser;
import com.huawei.vassistant.porting.service.listener.OnVoiceTranslationListener;
import com.huawei.vassistant.porting.service.trs.TrsClient;
import com.huawei.vassistant.porting.service.util.TranslationUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 语音翻译引擎
 */
public class VoiceTranslationEngine implements IVoiceTranslationEngine {
    public static final int INIT_CAPACITY = 2;

    /**
     * Path appended directly to the service base URL for the upstream audio POST;
     * parsePostResponse also hands it to MultipartParser as the parse id.
     */
    public static final String VOICE_POST = "translate/voice";

    /**
     * Path appended to the base URL for the downstream GET that carries text results and
     * synthesized audio.
     */
    public static final String VOICE_GET = "translate/downstream";

    /**
     * Message codes dispatched by VoiceTranslationHandler: codes 1 to 4 come from the public
     * methods, 5 is sent delayed by stopTranslation, and 6 is sent once by the constructor.
     */
    public static final int MSG_START_TRANSLATION = 1;

    public static final int MSG_STOP_TRANSLATION = 2;

    public static final int MSG_CANCEL_TRANSLATION = 3;

    public static final int MSG_WRITE_AUDIO = 4;

    public static final int MSG_VOICE_TRANSLATION_TIMEOUT = 5;

    public static final int MSG_ENGINE_INIT = 6;

    /**
     * Bundle keys carry the start arguments from startTranslation to handleStartTranslate; both
     * sides use these constants, so the strings only need to match each other.
     */
    public static final String BUNDLE_KEY_SRC_LANG = "srcLangugae";

    public static final String BUNDLE_KEY_DST_LANG = "dstLanguage";

    public static final String BUNDLE_KEY_NEED_AUDIO = "isNeedAudio";

    /**
     * Delay in milliseconds between stopTranslation and the timeout message, unless a POST
     * callback calls stopTimer first.
     */
    public static final int VOICE_TRANSLATION_TIMEOUT = 7000;

    /**
     * Number of Opus frames collected in listBytes before one length-prefixed chunk is written;
     * handleWriteEncodecAudio reads exactly indexes 0 and 1, so the code relies on this being 2.
     */
    public static final int OUT_BUFFER_SIZE = 2;

    /**
     * Read timeout in milliseconds applied to this engine's client by applyReadTimeout.
     */
    public static final int READ_TIME_OUT_LIMIT = 30000;

    /**
     * Compared with the IOException message so that failures caused by dispatcher().cancelAll()
     * are not reported to the listener as errors.
     */
    public static final String HTTP_ERROR_MSG_CANCELED = "Canceled";

    /**
     * Retry ceiling for the GET: retryTimes goes 0, 1, 2 and a new GET is issued only while it is
     * below 2, so one session makes at most three GET calls.
     */
    public static final int MAX_RETRY_TIMES = 2;

    public static final int INIT_RETRY_TIMES = 0;

    /**
     * Guards the listener, stream body, status, message id and audio index, which are touched both
     * by the handler thread and by OkHttp callback threads.
     */
    public final Object mLock = new Object();

    public static final String TAG = "TranslationPorting_" + VoiceTranslationEngine.class.getSimpleName();

    /**
     * Handler on mHandlerThread; it stays null if no looper was obtained and becomes null after
     * destroy, and every public method checks it before posting.
     */
    public VoiceTranslationHandler mHandler = null;

    public HandlerThread mHandlerThread;

    public OnVoiceTranslationListener mVoiceTranslateListener;

    public Authentication mAuthentication;

    public OkHttpClient mOkHttpClient;

    /**
     * 音频发送对象
     */
    public StreamRequestBody mStreamRequestBody;

    /**
     * Sequence number sent with each audio chunk; it is reset to 0 under mLock at every start, so
     * indexes count from 0 within each session.
     */
    public int mAudioIndex = 0;

    /**
     * Session start time; result durations are computed as current time minus this value.
     */
    public long mStartTime;

    /**
     * Source language, set from the start Bundle on the handler thread and reused for the POST
     * body and every result built for the session.
     */
    public String mSrcLanguage;

    public String mDstLanguage;

    /**
     * When false, audio parts of the GET response are not forwarded to the listener.
     */
    public boolean mIsNeedAudio = false;

    /**
     * Encoded frames waiting to be paired; only the handler thread touches it, and each start
     * clears it so that a frame left over from the previous session is never paired with new
     * audio.
     */
    public List<byte[]> listBytes = new ArrayList<>(OUT_BUFFER_SIZE);

    /**
     * Id of the current session; cancel and timeout set it to an empty string so callbacks of the
     * aborted calls no longer match and stay silent.
     */
    public String mMessageId = null;

    public String mClientPackageName;

    /**
     * Chosen codec; its compress value decides whether MSG_WRITE_AUDIO takes the Opus or the raw
     * path, and it is sent in the POST request parameters.
     */
    public AudioFormat mAudioFormat;

    /**
     * Last state passed to onState, or set directly by stop and cancel; stopTranslation arms the
     * timeout only when this is 0, which onState(0) sets after the POST has been enqueued.
     */
    public int mTranslateStatus = 1;

    /**
     * 构造函数
     */
    public VoiceTranslationEngine(String clientPackageName, Authentication authentication) {
        this.mClientPackageName = clientPackageName;
        this.mAuthentication = authentication;

        // Derives this engine's client from the shared one in TranslationUtils with the 30,000 ms
        // read timeout; if there is no shared client the field stays null and each later start
        // logs and returns.
        mOkHttpClient = TranslationUtils.getOkHttpClient().map(OkHttpClient::newBuilder).map(
                VoiceTranslationEngine::applyReadTimeout).map(OkHttpClient.Builder::build).orElse(null);
        // The thread must be started before getLooper, which waits for the looper to be ready and
        // returns null when the thread is not alive; in that case mHandler stays null and every
        // public call becomes a no-op.
        mHandlerThread = new HandlerThread("voiceTranslationThread");
        mHandlerThread.start();
        Optional.ofNullable(mHandlerThread.getLooper()).ifPresent(looper -> mHandler = new VoiceTranslationHandler(looper));
        // Fetches the access token once on the handler thread before any start is processed.
        Optional.ofNullable(mHandler).ifPresent(hander -> hander.sendEmptyMessage(MSG_ENGINE_INIT));
        // The codec "opus" selects Opus compression and format and anything else selects raw;
        // initAudioFormat repeats this choice at each start so a changed setting applies to the
        // next session.
        if (mAuthentication != null && TextUtils.equals(mAuthentication.getVoiceCodec(mClientPackageName), "opus")) {
            this.mAudioFormat = new AudioFormat();
            this.mAudioFormat.setCompress("opus");
            this.mAudioFormat.setFormat("opus");
        } else {
            this.mAudioFormat = new AudioFormat();
            this.mAudioFormat.setCompress("raw");
        }
    }

    /**
     * Sets the 30,000 ms read timeout and returns the same builder, so it can sit as a map step
     * between newBuilder and build in the constructor's Optional chain.
     */
    public static OkHttpClient.Builder applyReadTimeout(OkHttpClient.Builder okHttpClientBuilder) {
        okHttpClientBuilder.readTimeout(READ_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS);
        okHttpClientBuilder.build();
        return okHttpClientBuilder;
    }

    /**
     * Delivers one audio chunk with the current index, then increments it under the same lock, so
     * a session's chunks reach the listener numbered 0, 1, 2 and so on; with no listener nothing
     * is counted.
     */
    private void callback(byte[] stream) {
        synchronized (mLock) {
            if (mVoiceTranslateListener != null) {
                VaLog.info(TAG, "onStream: index " + mAudioIndex + ", audio length: " + stream.length);
                // 回传播放的流, 需要序号
                mVoiceTranslateListener.onTTSStream(stream, mAudioIndex);
                mAudioIndex++;
            }
        }
    }

    /**
     * Hands a result or error response to the listener, if one is set, while holding mLock.
     */
    private void callback(ITranslationResponse responseSdk) {
        synchronized (mLock) {
            if (mVoiceTranslateListener != null) {
                mVoiceTranslateListener.onTranslationResult(responseSdk);
            }
        }
    }

    /**
     * Notifies the listener and then records the state; the state is recorded even when no
     * listener is set, so later status checks still see it.
     */
    private void onState(int state) {
        synchronized (mLock) {
            if (mVoiceTranslateListener != null) {
                mVoiceTranslateListener.onTranslationState(state);
            }
        }
        setTranslateStatus(state);
    }

    @Override
    public void setOnTranslateListener(OnVoiceTranslationListener listener) {
        synchronized (mLock) {
            VaLog.info(TAG, "setOnTranslateListener");
            this.mVoiceTranslateListener = listener;
        }
    }

    private void setStreamRequestBody(StreamRequestBody body) {
        synchronized (mLock) {
            this.mStreamRequestBody = body;
        }
    }

    private StreamRequestBody getStreamRequestBody() {
        synchronized (mLock) {
            return mStreamRequestBody;
        }
    }

    private void setTranslateStatus(int status) {
        synchronized (mLock) {
            this.mTranslateStatus = status;
        }
    }

    /**
     * Logs the status on every read, including each call to stopTranslation.
     */
    private int getTranslateStatus() {
        synchronized (mLock) {
            VaLog.info(TAG, "translate status: " + this.mTranslateStatus);
            return this.mTranslateStatus;
        }
    }

    private void setMessageId(String messageId) {
        synchronized (mLock) {
            // Only the anonymized form of the id is logged.
            VaLog.info(TAG, "messageId: " + TranslationUtils.anonymousUuid(messageId));
            this.mMessageId = messageId;
        }
    }

    private String getMessageId() {
        synchronized (mLock) {
            return this.mMessageId;
        }
    }

    @Override
    public synchronized void startTranslation(String srcLangauge, String dstLanguage, boolean isNeedAudio) {
        VaLog.info(TAG, "startTranslation codec: " + mAudioFormat.getCompress());
        if (mHandler != null) {
            mHandler.removeMessages(MSG_VOICE_TRANSLATION_TIMEOUT);
            Bundle bundle = new Bundle();
            bundle.putString(BUNDLE_KEY_SRC_LANG, srcLangauge);
            bundle.putString(BUNDLE_KEY_DST_LANG, dstLanguage);
            bundle.putBoolean(BUNDLE_KEY_NEED_AUDIO, isNeedAudio);
            mHandler.obtainMessage(MSG_START_TRANSLATION, bundle).sendToTarget();
        }
    }

    @Override
    public synchronized void writeAudio(byte[] data) {
        if (mHandler != null && data != null) {
            byte[] copyData = new byte[data.length];
            System.arraycopy(data, 0, copyData, 0, copyData.length);
            mHandler.obtainMessage(MSG_WRITE_AUDIO, copyData).sendToTarget();
        }
    }

    @Override
    public synchronized void stopTranslation() {
        VaLog.info(TAG, "stopTranslation");
        // stop for post request. need to wait for response of cloud
        if (mHandler != null) {
            mHandler.removeMessages(MSG_STOP_TRANSLATION);
            mHandler.obtainMessage(MSG_STOP_TRANSLATION).sendToTarget();
        }

        if (getTranslateStatus() == 0 && mHandler != null) {
            VaLog.info(TAG, "start timeout timer..");
            mHandler.removeMessages(MSG_VOICE_TRANSLATION_TIMEOUT);
            mHandler.sendEmptyMessageDelayed(MSG_VOICE_TRANSLATION_TIMEOUT, VOICE_TRANSLATION_TIMEOUT);
            setTranslateStatus(1);
        }
    }

    /**
     * Cancels the pending timeout; called from POST callbacks on OkHttp threads and synchronized
     * on the engine like the public methods.
     */
    private synchronized void stopTimer() {
        if (mHandler != null) {
            VaLog.info(TAG, "stop timeout timer~~");
            mHandler.removeMessages(MSG_VOICE_TRANSLATION_TIMEOUT);
        }
    }

    @Override
    public synchronized void cancelTranslation() {
        VaLog.info(TAG, "cancelTranslation");
        setTranslateStatus(1);
        setMessageId("");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.obtainMessage(MSG_CANCEL_TRANSLATION).sendToTarget();
        }
    }

    @Override
    public synchronized void destroy() {
        VaLog.info(TAG, "destroy");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
        if (mOkHttpClient != null) {
            mOkHttpClient.dispatcher().cancelAll();
            mOkHttpClient = null;
        }
        StreamRequestBody streamRequestbody = getStreamRequestBody();
        if (streamRequestbody != null) {
            streamRequestbody.flush();
            streamRequestbody.close();
            setStreamRequestBody(null);
        }
    }

    /**
     * 语音发送处理
     */
    private class VoiceTranslationHandler extends Handler {
        public VoiceTranslationHandler(Looper look) {
            super(look);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object obj = msg.obj;
            switch (msg.what) {
                case MSG_START_TRANSLATION:
                    if (obj instanceof Bundle) {
                        handleStartTranslate((Bundle) obj);
                    }
                    break;
                case MSG_STOP_TRANSLATION:
                    handleStopTranslate();
                    break;
                case MSG_CANCEL_TRANSLATION:
                    handleCancelTranslate();
                    break;
                case MSG_WRITE_AUDIO:
                    if (obj instanceof byte[]) {
                        // Chooses the write path from mAudioFormat, which handleStartTranslate
                        // resets at the start of each session.
                        if (TextUtils.equals(mAudioFormat.getCompress(), "opus")) {
                            handleWriteEncodecAudio((byte[]) obj);
                        } else {
                            handleWriteAudio((byte[]) obj);
                        }
                    } else {
                        VaLog.e(TAG, "handleMessage write object is no instanceof byte[]");
                    }
                    break;

                // Clearing the id first makes the callbacks of the calls cancelled next return
                // silently; the listener then gets error 102 followed by state 1.
                case MSG_VOICE_TRANSLATION_TIMEOUT:
                    VaLog.error(TAG, "voice translation timeout.");
                    setMessageId("");
                    handleCancelTranslate();
                    callback(ITranslationResponse.createError(102));
                    onState(1);
                    break;
                case MSG_ENGINE_INIT:
                    VaLog.info(TAG, "MSG_ENGINE_INIT");
                    // Only the call itself matters here; the returned token is not used.
                    Optional.ofNullable(mAuthentication).ifPresent(authentication -> authentication.getAccessTokenByVendor(
                            "hi_voice", mClientPackageName));
                    break;
                default:
                    break;
            }
        }
    }

    private void handleStartTranslate(Bundle bundle) {
        VaLog.info(TAG, "handleStartTranslate.");
        // The token acts as a gate only; when it is empty the method returns without an error
        // callback or state change, so the caller sees nothing.
        String token = mAuthentication == null
                ? null : mAuthentication.getAccessTokenByVendor("hi_voice", mClientPackageName);
        if (TextUtils.isEmpty(token)) {
            VaLog.error(TAG, "get token empty.");
            return;
        }
        if (bundle == null) {
            VaLog.error(TAG, "handleStartTranslate bundle is null");
            return;
        }

        initAudioFormat();
        // Drops an unpaired Opus frame left by the previous session.
        listBytes.clear();
        // A UUID's 36 characters minus its 4 dashes leave a 32-character hex id for this session.
        String messageId = UUID.randomUUID().toString().replace("-", "");
        // The new id is set before old calls are cancelled, so their failure callbacks see a
        // mismatch and do not report errors into this session.
        setMessageId(messageId);

        StreamRequestBody streamRequestBody = getStreamRequestBody();
        // Closes the previous session's upload body before a new one is created in postRequest.
        if (streamRequestBody != null) {
            streamRequestBody.close();
            setStreamRequestBody(null);
        }

        OkHttpClient httpClient = getOkHttpClient();
        if (httpClient == null) {
            VaLog.error(TAG, "OkHttpClient is null.");
            return;
        }
        // OkHttpClient will be off when destory
        httpClient.dispatcher().cancelAll();
        synchronized (mLock) {
            mAudioIndex = 0;
        }
        mStartTime = System.currentTimeMillis();
        mSrcLanguage = bundle.getString(BUNDLE_KEY_SRC_LANG);
        mDstLanguage = bundle.getString(BUNDLE_KEY_DST_LANG);
        mIsNeedAudio = bundle.getBoolean(BUNDLE_KEY_NEED_AUDIO);
        // execute get
        if (!getRequest(getMessageId(), INIT_RETRY_TIMES)) {
            VaLog.error(TAG, "handleStartTranslate err, get request err.");
            callback(ITranslationResponse.createError(103));
            return;
        }
        // execute post
        int err = postRequest(getMessageId());
        if (err != 200) {
            VaLog.error(TAG, "handleStartTranslate err, post request err=" + err);
            callback(ITranslationResponse.createError(err));
        } else {
            onState(0);
        }
    }

    private void handleStopTranslate() {
        VaLog.info(TAG, "handleStopTranslate ");
        // The body is flushed, closed and cleared. With it cleared, later writes are logged and
        // dropped, and GET callbacks stop retrying because they require a non-null body.
        StreamRequestBody streamRequestbody = getStreamRequestBody();
        if (streamRequestbody != null) {
            streamRequestbody.flush();
            streamRequestbody.close();
            setStreamRequestBody(null);
        }
    }

    private void handleCancelTranslate() {
        VaLog.info(TAG, "handleCancelTranslate ");
        // Unlike stop, the body is closed without flushing and every call on the client is
        // cancelled.
        StreamRequestBody streamRequestbody = getStreamRequestBody();
        if (streamRequestbody != null) {
            streamRequestbody.close();
            setStreamRequestBody(null);
        }

        OkHttpClient httpClient = getOkHttpClient();
        if (httpClient == null) {
            return;
        }
        httpClient.dispatcher().cancelAll();
    }

    /**
     * Raw audio is written unchanged; a missing body means either no session has started or stop
     * or cancel has already run.
     */
    private void handleWriteAudio(byte[] data) {
        StreamRequestBody streamRequestBody = getStreamRequestBody();
        if (streamRequestBody != null && data != null) {
            VaLog.debug(TAG, "handleWriteAudio.{}", data.length);
            streamRequestBody.write(data);
        } else {
            VaLog.error(TAG, "handleWriteAudio. streamRequestBody is null.");
        }
    }

    /**
     * Encodes each buffer and sends two frames at a time as one chunk: a length prefix followed by
     * both frames. For example, frames of 60 and 70 bytes are written as intToByteArray(130) + 60
     * bytes + 70 bytes, then the list is cleared; a null encode result drops only that buffer.
     */
    private void handleWriteEncodecAudio(byte[] data) {
        VaLog.debug(TAG, "handleWriteAudio encodec.{}", data.length);
        byte[] bytesEncodec = OpusLib.getInstance().encodeAudio(data);
        if (bytesEncodec == null) {
            VaLog.error(TAG, "encodecAudio err.");
            return;
        }
        ArrayList<byte[]> byteArrays = new ArrayList<>();
        listBytes.add(bytesEncodec);
        if (listBytes.size() >= OUT_BUFFER_SIZE) {
            byteArrays.add(TranslationUtils.intToByteArray(listBytes.get(0).length + listBytes.get(1).length));
            byteArrays.add(listBytes.get(0));
            byteArrays.add(listBytes.get(1));
            byte[] buffallAll = TranslationUtils.byteMergerAll(byteArrays);
            StreamRequestBody streamRequestBody = getStreamRequestBody();
            if (streamRequestBody != null) {
                streamRequestBody.write(buffallAll);
            } else {
                VaLog.e(TAG, "handleWriteAudio. streamRequestBody is null.");
            }
            listBytes.clear();
        }
    }

    private int postRequest(String messageId) {
        // Builds the JSON request body; missing authentication, client or body returns 103, and a
        // blank base URL returns 115.
        VoiceRequestParam voiceRequestParam = new VoiceRequestParam(getPackageName(), mSrcLanguage, mDstLanguage, messageId);
        voiceRequestParam.setAudioFormat(mAudioFormat);
        voiceRequestParam.setIsNeedAudio(mIsNeedAudio);
        String voiceRequestBody = CloudRequest.getVoiceRequestBody(voiceRequestParam);
        if (mAuthentication == null || mAuthentication.getTrsClient() == null || TextUtils.isEmpty(voiceRequestBody)) {
            VaLog.error(TAG, "executeRequest trsClient\uff0cmAuthentication or requestBody is null.");
            return 103;
        }

        TrsClient trsClient = mAuthentication.getTrsClient();

        String url = trsClient.getUrl(trsClient.getIndex());
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            VaLog.e(TAG, "postRequest url is null");

            return 115;
        }
        // The path is concatenated without a separator, so the base URL must already end with a
        // slash.
        url = url + VOICE_POST;

        String token = mAuthentication.getAccessTokenByVendor("hi_voice", getPackageName());
        // The new body is installed before the request is built, so audio messages queued behind
        // this start are written into the upload that this POST sends.
        setStreamRequestBody(new StreamRequestBody());
        Optional<Request> request = CloudRequest.getVoiceRequest(voiceRequestBody, token, url, getStreamRequestBody());
        VaLog.debug(TAG, "postRequest URL: {}", url);

        if (!request.isPresent()) {
            VaLog.error(TAG, "postRequest okhttp request is null.");
            return 103;
        }

        OkHttpClient okHttpClient = getOkHttpClient();
        if (okHttpClient == null) {
            VaLog.error(TAG, "postRequest okHttpClient is null.");
            return 103;
        }
        // The call is asynchronous; 200 below means only that the call was queued, and server
        // errors arrive later through createPostCallback.
        request.ifPresent((requestOk) -> okHttpClient.newCall(requestOk).enqueue(createPostCallback(messageId)));
        VaLog.info(TAG, "postRequest end.");

        return 200;
    }

    /**
     * Returns true once the checks pass; the call is queued only when buildGetRequest yields a
     * request, and retryTimes is carried into the callback to bound the re-polls.
     */
    private boolean getRequest(String messageId, int retryTimes) {
        if (mAuthentication == null || mAuthentication.getTrsClient() == null) {
            VaLog.error(TAG, "executeRequest trsClient is null or mAuthentication is null.");
            return false;
        }

        String token = mAuthentication.getAccessTokenByVendor("hi_voice", getPackageName());
        TrsClient trsClient = mAuthentication.getTrsClient();
        String url = trsClient.getUrl(trsClient.getIndex());
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            VaLog.e(TAG, "getRequest url is null");
            return false;
        }
        url = url + VOICE_GET;

        Optional<Request> request = CloudRequest.buildGetRequest(url, token, messageId);
        VaLog.debug(TAG, "GET URL: {}", url);

        OkHttpClient okHttpClient = getOkHttpClient();
        if (okHttpClient == null) {
            VaLog.e(TAG, "getRequest OkHttpClient is null. retryTimes:" + retryTimes);
            return false;
        }
        request.ifPresent((requestOk) -> okHttpClient.newCall(requestOk).enqueue(createGetCallback(messageId, retryTimes)));

        VaLog.info(TAG, "get request. retry times:" + retryTimes);
        return true;
    }

    /**
     * Each callback keeps the id of the session that created it and ignores events once the
     * current id differs.
     */
    private Callback createPostCallback(String messageId) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException ioException) {
                VaLog.error(TAG, "post onFailure, current messageId:" + TranslationUtils.anonymousUuid(getMessageId()) + ", pri messageId:"
                        + TranslationUtils.anonymousUuid(messageId));
                if (!TextUtils.equals(messageId, getMessageId())) {
                    VaLog.e(TAG, "post onFailure pre session fail.");
                    return;
                }

                // Any failure of the current session cancels the timeout, including a deliberate
                // cancel, which then returns without reporting.
                stopTimer();
                if (TextUtils.equals(ioException.getMessage(), HTTP_ERROR_MSG_CANCELED)) {
                    VaLog.e(TAG, "post onFailure canceled.");
                    return;
                }
                callback(ITranslationResponse.createError(103));
                onState(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                VaLog.info(TAG, "post start onResponse messageid: " + TranslationUtils.anonymousUuid(messageId)
                        + ". current messageId:" + TranslationUtils.anonymousUuid(getMessageId()));
                if (!TextUtils.equals(messageId, getMessageId())) {
                    VaLog.error(TAG, "onResponse messageid: " + TranslationUtils.anonymousUuid(messageId));
                    return;
                }
                stopTimer();
                if (response == null) {
                    VaLog.error(TAG, "post onResponse in response is null.");
                    callback(ITranslationResponse.createError(103));
                    onState(1);
                    return;
                }
                parsePostResponse(response);
                VaLog.info(TAG, "post onResponse end messageId:" + TranslationUtils.anonymousUuid(messageId));
            }
        };
    }

    /**
     * Failures of the current session are retried like completed responses, except for
     * cancellation, which ends polling.
     */
    private Callback createGetCallback(String messageId, int retryTimes) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException ioException) {
                VaLog.error(TAG, "GET onFailure, current messageId:" + TranslationUtils.anonymousUuid(getMessageId()) + ", pri messageId:"
                        + TranslationUtils.anonymousUuid(messageId));
                if (!TextUtils.equals(messageId, getMessageId())) {
                    VaLog.e(TAG, "get onFailure pre session failure.");
                    return;
                }

                if (TextUtils.equals(ioException.getMessage(), HTTP_ERROR_MSG_CANCELED)) {
                    VaLog.e(TAG, "get onFailure canceled.");
                    return;
                }

                if (TextUtils.equals(messageId, getMessageId()) && getStreamRequestBody() != null) {
                    if (retryTimes < MAX_RETRY_TIMES) {
                        VaLog.e(TAG, "onFailure retry getRequest: " + retryTimes);
                        getRequest(getMessageId(), retryTimes + 1);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                VaLog.info(TAG, "GET onResponse start messageid: " + TranslationUtils.anonymousUuid(messageId) + ". current messageId:"
                        + TranslationUtils.anonymousUuid(getMessageId()));
                if (!TextUtils.equals(messageId, getMessageId())) {
                    VaLog.e(TAG, "GET onResponse from previous session.");
                    return;
                }

                if (response == null) {
                    VaLog.error(TAG, "GET onResponse in response is null.");
                    return;
                }
                parseGetResopnse(response);
                VaLog.info(TAG, "GET onResponse end: " + TranslationUtils.anonymousUuid(messageId));

                // when response is over, still in process, need to retry
                if (TextUtils.equals(messageId, getMessageId()) && getStreamRequestBody() != null) {
                    if (retryTimes < MAX_RETRY_TIMES) {
                        VaLog.e(TAG, "onResponse retry getRequest. retryTimes:" + retryTimes);
                        getRequest(getMessageId(), retryTimes + 1);
                    }
                }
            }
        };
    }

    /**
     * Maps the cloud's POST reply to a listener outcome: an empty code gives error 103 and state
     * 1, code 4009 gives a final response with no text and state 2, any other nonzero code gives
     * 103 and state 1, and 0 gives state 2.
     */
    private void processPostResponse(ResponseBase post) {
        if (TextUtils.isEmpty(post.getErrorCode())) {
            VaLog.error(TAG, "cloud response error code is null.");
            callback(ITranslationResponse.createError(103));
            onState(1);
            return;
        }

        // A code that cannot be parsed leaves 0 and is handled as success.
        int errorCode = 0;
        try {
            errorCode = Integer.parseInt(post.getErrorCode());
        } catch (NumberFormatException e) {
            VaLog.error(TAG, "processPostResponse NumberFormatException");
        }
        VaLog.debug(TAG, "POST response error code: {}, err msg: {}", post.getErrorCode(), post.getErrorMsg());
        if (errorCode == 4009) {
            ITranslationRequest request = new ITranslationRequest(mSrcLanguage, mDstLanguage);
            // This response is created with createError(200) and then given languages, the
            // request, a final type and the elapsed time.
            ITranslationResponse responseTranslation = ITranslationResponse.createError(200);
            responseTranslation.setDesLanguage(mDstLanguage);
            responseTranslation.setOriLanguage(mSrcLanguage);
            responseTranslation.setRequest(request);
            responseTranslation.setIsHivioce(true);
            responseTranslation.setFinalType("final");
            responseTranslation.setDuration(System.currentTimeMillis() - mStartTime);
            callback(responseTranslation);
            onState(2);
        } else if (errorCode != 0) {
            VaLog.error(TAG, "POST response error");
            callback(ITranslationResponse.createError(103));
            onState(1);
        } else {
            VaLog.info(TAG, "cloud response is ok.");
            onState(2);
        }
    }

    /**
     * Only the text part of the POST reply is used; audio parts are logged and ignored, and both a
     * parse failure and the parser's close end in state 1. The response is closed after
     * parseResponse returns.
     */
    private void parsePostResponse(Response response) {
        MultipartParser multipartParser = new MultipartParser(new MultipartParser.MultipartParserListener() {
            @Override
            public void onResponseBody(String contentStr, String messageId) {
                VaLog.debug(TAG, "parsePostResponse result={}", contentStr);
                ResponseBase responseBase = GsonUtil.getGson().fromJson(JsonSanitizer.sanitize(contentStr), ResponseBase.class);
                if (responseBase == null) {
                    VaLog.error(TAG, "parsePostResponse responseBody is null err.");
                    callback(ITranslationResponse.createError(103));
                    onState(1);
                    return;
                }
                processPostResponse(responseBase);
            }

            @Override
            public void onResponseBody(byte[] stream, String messageId) {
                VaLog.info(TAG, "parsePostResponse onResponseBody audio data.");
            }

            @Override
            public void onParseFailed(Response response, String messageId) {
                VaLog.error(TAG, "parsePostResponse parseResponseFail");
                if (!response.isSuccessful()) {
                    VaLog.error(TAG, "parsePostResponse response is not success ");
                }
                onState(1);
            }

            @Override
            public void onClose(String messageId) {
                VaLog.e(TAG, "parsePostResponse MultipartParser onClose");
                onState(1);
            }
        });

        multipartParser.parseResponse(response, VOICE_POST);
        response.close();
    }

    /**
     * Text parts become results through parseTextResult; audio parts go to the listener only for
     * the current session and when audio was requested. Parse failures and close are only logged,
     * and the GET callback decides whether to poll again.
     */
    private void parseGetResopnse(Response response) {
        MultipartParser multipartParser = new MultipartParser(new MultipartParser.MultipartParserListener() {
            @Override
            public void onResponseBody(String contentStr, String messageId) {
                VaLog.debug(TAG, "parseGetResopnse result={}", contentStr);
                VoiceTranslationGetResponse responseBody = GsonUtil.getGson().fromJson(JsonSanitizer.sanitize(contentStr), VoiceTranslationGetResponse.class);
                if (responseBody == null) {
                    VaLog.error(TAG, "parseGetResopnse responseBody is null err.");
                    return;
                }
                parseTextResult(responseBody);
            }

            @Override
            public void onResponseBody(byte[] stream, String messageId) {
                VaLog.info(TAG, "parseGetResopnse onResponseBody audio data message id: " + messageId + ", now message id: "
                        + TranslationUtils.anonymousUuid(getMessageId()));
                if (!TextUtils.equals(messageId, getMessageId())) {
                    VaLog.e(TAG, "parseGetResopnse onResponseBody from previous session.");
                    return;
                }
                if (mIsNeedAudio && stream != null) {
                    callback(stream);
                }
            }

            @Override
            public void onParseFailed(Response response, String messageId) {
                VaLog.error(TAG, "parseGetResopnse parseResponseFail. " + response.isSuccessful());
            }

            @Override
            public void onClose(String messageId) {
                VaLog.e(TAG, "parseGetResopnse MultipartParser onClose");
            }
        });

        // Unlike the POST parser, this one receives the current message id, which the audio
        // handler above compares against getMessageId.
        multipartParser.parseResponse(response, getMessageId());
        response.close();
    }

    /**
     * Builds a listener response from the first directive only; a null or empty list, payload or
     * result ends the method without a callback.
     */
    private void parseTextResult(VoiceTranslationGetResponse responseBody) {
        List<VoiceTranslationGetResponseDirective> directives = responseBody.getDirective();
        if (directives == null || directives.isEmpty()) {
            VaLog.error(TAG, "parseGetResopnse directives is null or empty err.");
            return;
        }

        VoiceTranslationGetResponseDirective directive = directives.get(0);
        VoiceTranslationGetResponseDirective.DirectivePayload directivePayload = directive.getPayload();
        if (directivePayload == null) {
            VaLog.error(TAG, "parseGetResopnse payload is null or empty err.");
            return;
        }

        VoiceTranslationResult result = directivePayload.getTranslationResult();
        if (result == null) {
            VaLog.error(TAG, "parseGetResopnse VoiceTranslationResult is null err.");
            return;
        }
        VaLog.debug(TAG, "parseTextResult content provider:{}", result.getContentProvider());
        ITranslationRequest iTranslationRequest = new ITranslationRequest(mSrcLanguage, mDstLanguage);
        iTranslationRequest.add(new IOriTextBean(result.getSrc()));
        IDesTextBean desTextBean = new IDesTextBean();
        desTextBean.setOriLanguage(mSrcLanguage);
        desTextBean.setDesLanguage(mDstLanguage);
        desTextBean.setDesText(result.getDst());
        // Each destination text is marked with 200 and the duration is measured from session
        // start.
        desTextBean.setError(200);
        List<IDesTextBean> desTextBeans = new ArrayList<>(1);
        desTextBeans.add(desTextBean);
        ITranslationResponse iTranslationResponse = new ITranslationResponse();
        iTranslationResponse.setRequest(iTranslationRequest);
        iTranslationResponse.setDesTexts(desTextBeans);
        iTranslationResponse.setDuration(System.currentTimeMillis() - mStartTime);
        iTranslationResponse.setOriLanguage(mSrcLanguage);
        iTranslationResponse.setDesLanguage(mDstLanguage);
        iTranslationResponse.setIsHivioce(true);
        // The finish flag decides whether the listener sees this sentence as final or as a partial
        // update that later results will replace.
        if (result.getFinish()) {
            // this sentence is over.
            iTranslationResponse.setFinalType("final");
        } else {
            // sentence is not over, not final yet.
            iTranslationResponse.setFinalType("partial");
        }
        callback(iTranslationResponse);
    }

    /**
     * Re-reads the codec setting for each session with the same rule as the constructor, so
     * mAudioFormat is replaced rather than changed in place.
     */
    private void initAudioFormat() {
        if (mAuthentication != null && TextUtils.equals(mAuthentication.getVoiceCodec(mClientPackageName), "opus")) {
            this.mAudioFormat = new AudioFormat();
            this.mAudioFormat.setCompress("opus");
            this.mAudioFormat.setFormat("opus");
        } else {
            this.mAudioFormat = new AudioFormat();
            this.mAudioFormat.setCompress("raw");
        }
    }

    /**
     * Synchronized on the engine, the same monitor as destroy, so reads see the values destroy
     * writes.
     */
    private synchronized String getPackageName() {
        return mClientPackageName;
    }

    /**
     * Callers must handle null, which is returned when the constructor found no shared client and
     * after destroy.
     */
    private synchronized OkHttpClient getOkHttpClient() {
        return this.mOkHttpClient;
    }
}
