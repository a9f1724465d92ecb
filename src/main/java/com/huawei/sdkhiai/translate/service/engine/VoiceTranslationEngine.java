/*
 * Streams microphone audio to a cloud speech-translation service and hands text results, state
 * changes and optional TTS audio back to one listener. Public calls are synchronized, checked
 * against the package's authorization and turned into messages for a single handler thread, which
 * owns session setup, audio writes, stop and cancel. Each session gets a fresh message id, opens a
 * downstream GET that delivers partial and final text plus audio, then a POST whose body carries
 * the audio. Network callbacks whose captured id no longer matches the current one are dropped.
 * Shared session fields are read and written under mLock, and a FutureTask signalled by the final
 * text lets the POST reply wait briefly before reporting state 2.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.json.JsonSanitizer;
import com.huawei.sdkhiai.translate.bean.IDesTextBean;
import com.huawei.sdkhiai.translate.bean.OriTextBean;
import com.huawei.sdkhiai.translate.cloud.AudioFormat;
import com.huawei.sdkhiai.translate.cloud.CloudRequest;
import com.huawei.sdkhiai.translate.cloud.StreamRequestBody;
import com.huawei.sdkhiai.translate.cloud.common.VoiceRequestParam;
import com.huawei.sdkhiai.translate.cloud.response.ResponseBase;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.VoiceTranslationGetResponse;
import com.huawei.sdkhiai.translate.cloud.response.VoiceTranslationGetResponseDirective;
import com.huawei.sdkhiai.translate.cloud.response.VoiceTranslationResult;
import com.huawei.sdkhiai.translate.encode.OpusLib;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.hivoice.HivoiceConfig;
import com.huawei.sdkhiai.translate.service.http.MultipartParser;
import com.huawei.sdkhiai.translate.service.listener.OnVoiceTranslationListener;
import com.huawei.sdkhiai.translate.utils.ATConfig;
import com.huawei.sdkhiai.translate.utils.GsonUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate.utils.TranslationUtils;
import com.huawei.sdkhiai.translate2.SpeechTranslationRequest;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class VoiceTranslationEngine implements IVoiceTranslationEngine {
    private static final String TAG = "VoiceTranslationEngine";
    /**
     * Longest wait, in milliseconds, that processPostResponse gives the downstream final text
     * before it reports state 2 anyway.
     */
    private static final int FINISH_ARRIVED_TIME_OUT = 500;
    /**
     * Guards the listener, message id, stream body, status, cached support list and audio index;
     * it is a separate monitor from the one held by the synchronized public methods.
     */
    private final Object mLock = new Object();
    private Authentication mAuthentication;
    private String mClientPackageName;
    private OnVoiceTranslationListener voiceTranslateListener;
    private HandlerThread mHandlerThread;
    private ThreadPoolExecutor mVoiceTranslationExecutorService;
    private SupportResponse mVoiceTranslationSupportResponse = null;
    private OkHttpClient mVoiceTranslationOkHttpClient;
    /**
     * Starts at 1, becomes 0 through onState(0) after a successful start; stopTranslation arms its
     * timeout only while it reads 0.
     */
    private int mTranslateStatus = 1;
    /**
     * Null before the first start, a 32-character id during a session, and "" after cancel or
     * timeout, so any callback carrying an older id fails its equality check.
     */
    private String mMessageId = null;
    /**
     * Upload body of the current POST; created in postRequest and closed and cleared on stop,
     * cancel, timeout, restart or destroy, after which audio writes are dropped.
     */
    private StreamRequestBody mStreamRequestBody;
    /**
     * Sequence number passed with each TTS chunk; reset to 0 at every start.
     */
    private int mAudioIndex = 0;
    private String mSrcLanguage;
    private String mDstLanguage;
    private boolean isNeedAudio = false;
    private AudioFormat mAudioFormat;
    private long mStartTime;
    /**
     * Pending opus frames waiting for a partner; it is only touched from the handler thread, so it
     * has no lock.
     */
    private List<byte[]> listBytes = new ArrayList<>(2);
    private CommonRejectedExecutionHandler mRejectedExecutionHandler;
    /**
     * Replaced on every GET request; run by parseTextResult when a final result arrives and
     * awaited by processPostResponse.
     */
    private FutureTask<Integer> finishArrivedFuture;
    private VoiceTranslationHandler mHandler = null;

    /**
     * When building the HTTP client throws, the client stays null and start, GET and POST later
     * report 103 or return false instead of sending.
     */
    public VoiceTranslationEngine(String clientPackageName, Authentication authentication) {
        this.mClientPackageName = clientPackageName;
        this.mAuthentication = authentication;
        try {
            SecureSSLSocketFactory sslSocketFactory = SecureSSLSocketFactory.getInstance(ATConfig.getAppContext());
            SecureX509TrustManager trustManager = new SecureX509TrustManager(ATConfig.getAppContext());
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // TLS uses the secure socket factory and trust manager with strict hostname checks;
            // the 30 s read timeout allows the long-lived downstream GET to stream results.
            mVoiceTranslationOkHttpClient = builder.sslSocketFactory(sslSocketFactory, trustManager)
                .hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .writeTimeout(5000L, TimeUnit.MILLISECONDS)
                .connectTimeout(5000L, TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(5, 5000L, TimeUnit.MILLISECONDS))
                .protocols(Collections.unmodifiableList(
                    Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1)))
                .build();
        } catch (IOException | CertificateException | NoSuchAlgorithmException
            | IllegalAccessException | KeyStoreException | KeyManagementException e) {
            // Only logged: the engine is still built, with a null client.
            SDKNmtLog.err(TAG, "build http client fail.");
        }
        int corePoolSize = 5;
        int maximumPoolSize = 5;
        long keepAliveTime = 5000L;
        int queueSize = 5;
        // mRejectedExecutionCallback is a field initializer, so it is already set here even though
        // it is declared at the end of the class.
        mRejectedExecutionHandler = new CommonRejectedExecutionHandler(mRejectedExecutionCallback);
        // Five fixed threads plus a queue of five: with ten support-language tasks pending, the
        // eleventh submission goes to the rejection handler.
        mVoiceTranslationExecutorService = new ThreadPoolExecutor(corePoolSize,
            maximumPoolSize, keepAliveTime, TimeUnit.MILLISECONDS,
            new LinkedBlockingDeque<>(queueSize), mRejectedExecutionHandler);
        mHandlerThread = new HandlerThread("voiceTranslationThread");
        mHandlerThread.start();
        // getLooper waits until the started thread has created its looper; the handler is left
        // null only if the thread is no longer alive.
        if (mHandlerThread != null && mHandlerThread.getLooper() != null) {
            mHandler = new VoiceTranslationHandler(mHandlerThread.getLooper());
        }
        // Opus is used only when authentication reports the "opus" codec for this package;
        // otherwise audio is sent raw, and the compress value later selects the write path for
        // message 4.
        if (mAuthentication != null
            && TextUtils.equals(mAuthentication.getVoiceCodec(mClientPackageName),
            "opus")) {
            mAudioFormat = new AudioFormat();
            mAudioFormat.setCompress("opus");
            mAudioFormat.setFormat("opus");
        } else {
            mAudioFormat = new AudioFormat();
            mAudioFormat.setCompress("raw");
        }
    }

    /**
     * 取消翻译
     */
    @Override
    public synchronized void cancelTranslation() {
        // Status 1 and an empty id are set before the handler runs, so callbacks of the cancelled
        // session already count as stale.
        SDKNmtLog.info(TAG, "cancelTranslation");
        int conditions = TranslationUtils.checkConditions(mClientPackageName, mAuthentication);
        if (conditions != 200) {
            SDKNmtLog.err(TAG, "cancelTranslation illegal err:" + conditions);
            return;
        }
        setTranslateStatus(1);
        setMessageId("");
        if (mHandler != null) {
            // Dropping every pending message discards queued audio, a pending start or stop and
            // the timeout before message 3 closes the stream and cancels calls.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.obtainMessage(3).sendToTarget();
        }
    }

    /**
     * 销毁引擎
     */
    @Override
    public synchronized void destroy() {
        // After destroy the handler is null, so start, stop and writeAudio become no-ops;
        // getSupportLanguages then only returns the cached list or null.
        SDKNmtLog.info(TAG, "destroy");
        if (mVoiceTranslationExecutorService != null) {
            mVoiceTranslationExecutorService.shutdown();
            mVoiceTranslationExecutorService.purge();
            mVoiceTranslationExecutorService = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mHandlerThread != null) {
            // quitSafely lets messages already due run before the looper exits.
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
        if (mVoiceTranslationOkHttpClient != null) {
            // Cancelling calls makes their callbacks report a "Canceled" failure; the dispatcher's
            // executor is then shut down so the client is not reused.
            mVoiceTranslationOkHttpClient.dispatcher().cancelAll();
            mVoiceTranslationOkHttpClient.dispatcher().executorService().shutdown();
            mVoiceTranslationOkHttpClient = null;
        }
        StreamRequestBody streamRequestBody = getStreamRequestBody();
        if (streamRequestBody != null) {
            streamRequestBody.close();
            setStreamRequestBody(null);
        }
    }

    /**
     * 获取语言支持列表
     */
    @Override
    public synchronized void getSupportLanguages() {
        // A cached list is returned at once; with no executor the listener gets whatever is
        // cached, possibly null.
        SupportResponse response = getSupportResponse();
        if (response != null || mVoiceTranslationExecutorService == null) {
            callback(response);
            return;
        }
        SDKNmtLog.info(TAG, "getLanguageSupport from cloud.");
        // Runs on the pool: only a 200 result is cached and tagged with engine type 1, but the
        // listener receives the result either way.
        Runnable runnable = () -> {
            String packageName = getPackageName();
            SupportResponse supportResponse =
                LanguageSupportEngine.getInstance().getSupportLanguage("VOICE", packageName, mAuthentication);
            if (supportResponse.getErrorCode() == 200) {
                supportResponse.setEngineType(1);
                setSupportResponse(supportResponse);
                SDKNmtLog.info(TAG, "getSupportLanguages: " + getSupportResponse().toString());
            }
            callback(supportResponse);
        };
        mVoiceTranslationExecutorService.execute(runnable);
    }

    /**
     * 设置监听器
     *
     * @param listener 监听器
     */
    @Override
    public void setOnTranslateListener(OnVoiceTranslationListener listener) {
        // A null listener disables every callback, since each callback method checks it under the
        // same lock.
        synchronized (mLock) {
            this.voiceTranslateListener = listener;
        }
    }

    /**
     * 开始语音翻译
     *
     * @param srcLanguage 源语言
     * @param dstLanguage 目标语言
     * @param isNeedAudio 是否需要TTS 语音
     */
    @Override
    public synchronized void startTranslation(String srcLanguage, String dstLanguage, boolean isNeedAudio) {
        // checkConditions returns 200 when the caller is allowed; otherwise start is ignored
        // without telling the listener.
        SDKNmtLog.info(TAG, "startTranslation codec: " + mAudioFormat.getCompress());
        int conditions = TranslationUtils.checkConditions(mClientPackageName, mAuthentication);
        if (conditions != 200) {
            SDKNmtLog.err(TAG, "startTranslation illegal err:" + conditions);
            return;
        }
        if (mHandler != null) {
            // Removes a timeout armed by a previous stop so it cannot cancel the session about to
            // start.
            mHandler.removeMessages(5);
            Bundle bundle = new Bundle();
            // The keys must match exactly those read in handleStartTranslate, including the
            // "srcLangugae" spelling.
            bundle.putString("srcLangugae", srcLanguage);
            bundle.putString("dstLanguage", dstLanguage);
            bundle.putBoolean("isNeedAudio", isNeedAudio);
            mHandler.obtainMessage(1, bundle).sendToTarget();
        }
    }

    /**
     * 结束输入音频，沒有音频可输入了
     */
    @Override
    public synchronized void stopTranslation() {
        // Unlike start and cancel, a failed check here is reported to the listener as an error
        // response.
        SDKNmtLog.info(TAG, "stopTranslation");
        int conditions = TranslationUtils.checkConditions(mClientPackageName, mAuthentication);
        if (conditions != 200) {
            SDKNmtLog.err(TAG, "stopTranslation illegal err:" + conditions);
            callback(SpeechTranslationResponse.createError(conditions));
            return;
        }
        if (mHandler != null) {
            // Collapses repeated stop calls into one pending stop message.
            mHandler.removeMessages(2);
            mHandler.obtainMessage(2).sendToTarget();
        }
        // Only a running session (status 0) arms the 7 s timeout; setting status 1 keeps a second
        // stop from re-arming it, and a POST reply or failure clears it through stopTimer.
        if (getTranslateStatus() == 0 && mHandler != null) {
            SDKNmtLog.info(TAG, "start timeout timer..");
            mHandler.removeMessages(5);
            mHandler.sendEmptyMessageDelayed(5, 7000L);
            setTranslateStatus(1);
        }
    }

    private void callback(SupportResponse result) {
        synchronized (mLock) {
            if (voiceTranslateListener != null) {
                voiceTranslateListener.onSupportLanguages(result);
            }
        }
    }

    /**
     * 写入音频流
     *
     * @param buffer 音频流
     */
    @Override
    public synchronized void writeAudio(byte[] buffer) {
        int conditions = TranslationUtils.checkConditions(mClientPackageName, mAuthentication);
        if (conditions != 200) {
            SDKNmtLog.err(TAG, "writeAudio illegal err:" + conditions);
            return;
        }
        if (mHandler == null || buffer == null) {
            return;
        }
        // 多线程并发可能，需要复制数据
        byte[] temp = new byte[buffer.length];
        // The copy is queued as message 4, so buffers are written in call order on the handler
        // thread after this method returns.
        System.arraycopy(buffer, 0, temp, 0, buffer.length);
        mHandler.obtainMessage(4, temp).sendToTarget();
    }

    private void callback(SpeechTranslationResponse response) {
        synchronized (mLock) {
            if (voiceTranslateListener != null) {
                voiceTranslateListener.onTranslationResult(response);
            }
        }
    }

    /**
     * The listener is told before the status field changes, so getTranslateStatus can still read
     * the old value during the callback.
     */
    private void onState(final int state) {
        synchronized (mLock) {
            if (voiceTranslateListener != null) {
                voiceTranslateListener.onTranslationState(state);
            }
        }
        setTranslateStatus(state);
    }

    /**
     * The index advances only when a listener receives the chunk: within one session the chunks
     * are numbered 0, 1, 2 and so on.
     */
    private void callback(byte[] output) {
        synchronized (mLock) {
            if (voiceTranslateListener != null) {
                SDKNmtLog.debug(TAG, "onStream: index " + mAudioIndex + ", audio length: " + output.length);
                final int index = mAudioIndex;
                voiceTranslateListener.onTTSStream(output, index);
                mAudioIndex++;
            }
        }
    }

    /**
     * Read under mLock because OkHttp callback threads compare it against the id they captured.
     */
    private String getMessageId() {
        String messageId;
        synchronized (mLock) {
            messageId = mMessageId;
        }
        return messageId;
    }

    /**
     * Only an anonymized form of the id is logged.
     */
    private void setMessageId(String id) {
        synchronized (mLock) {
            SDKNmtLog.info(TAG, "messageId: " + TranslationUtils.anonymousMsgId(id));
            this.mMessageId = id;
        }
    }

    /**
     * The handler thread and network callbacks both use the stream body, so every access goes
     * through mLock.
     */
    private StreamRequestBody getStreamRequestBody() {
        StreamRequestBody streamRequestBody;
        synchronized (mLock) {
            streamRequestBody = mStreamRequestBody;
        }
        return streamRequestBody;
    }

    private void setStreamRequestBody(StreamRequestBody stream) {
        synchronized (mLock) {
            this.mStreamRequestBody = stream;
        }
    }

    private SupportResponse getSupportResponse() {
        SupportResponse supportResponse;
        synchronized (mLock) {
            supportResponse = mVoiceTranslationSupportResponse;
        }
        return supportResponse;
    }

    private void setSupportResponse(SupportResponse response) {
        synchronized (mLock) {
            this.mVoiceTranslationSupportResponse = response;
        }
    }

    /**
     * Logs every read, including those made from stopTranslation.
     */
    private int getTranslateStatus() {
        int status;
        synchronized (mLock) {
            status = mTranslateStatus;
            SDKNmtLog.info(TAG, "translate status: " + status);
        }
        return status;
    }

    private void setTranslateStatus(int status) {
        synchronized (mLock) {
            this.mTranslateStatus = status;
        }
    }

    /**
     * Synchronized on the instance monitor rather than mLock, so it waits while a public
     * synchronized method runs.
     */
    private synchronized OkHttpClient getOkHttpClient() {
        return mVoiceTranslationOkHttpClient;
    }

    private synchronized String getPackageName() {
        return mClientPackageName;
    }

    /**
     * Raw path: each buffer is written as is; audio that arrives before a POST exists or after
     * stop is dropped with a log.
     */
    private void handleWriteAudio(byte[] audio) {
        StreamRequestBody streamRequestBody = getStreamRequestBody();
        if (streamRequestBody == null || audio == null) {
            SDKNmtLog.err(TAG, "handleWriteAudio. streamRequestBody is null.");
            return;
        }
        streamRequestBody.write(audio);
    }

    /**
     * Opus path: frames are sent in pairs. For frames of 60 and 80 bytes, the write is the encoded
     * total 140 followed by both frames.
     */
    private void handleWriteEncodecAudio(byte[] audio) {
        if (audio == null) {
            SDKNmtLog.err(TAG, "encodecAudio err.");
            return;
        }
        listBytes.add(audio);
        if (listBytes.size() >= 2) {
            // 两帧合并，前缀为两帧总长度
            byte[] mergeBytes = OpusLib.getInstance()
                .byteMergerAll(new byte[][]{OpusLib.getInstance()
                        .intToByteArray(listBytes.get(0).length + listBytes.get(1).length),
                    listBytes.get(0), listBytes.get(1)});
            StreamRequestBody streamRequestBody = getStreamRequestBody();
            if (streamRequestBody == null || mergeBytes == null) {
                SDKNmtLog.warn(TAG, "handleWriteAudio. streamRequestBody is null.");
            } else {
                streamRequestBody.write(mergeBytes);
            }
            // Cleared whether or not the write happened, so a dropped pair is not retried and
            // pairing restarts; a lone trailing frame waits until the next start clears the list.
            listBytes.clear();
        }
    }

    /**
     * Runs on voiceTranslationThread, so start, audio writes, stop, cancel and timeout are handled
     * one at a time in the order they were posted.
     */
    public class VoiceTranslationHandler extends Handler {
        public VoiceTranslationHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // start
                    // A start message without a Bundle is ignored.
                    if (msg.obj instanceof Bundle) {
                        handleStartTranslate((Bundle) msg.obj);
                    }
                    break;
                case 2: // stop
                    handleStopTranslate();
                    break;
                case 3: // cancel
                    handleCancelTranslate();
                    break;
                case 4: // write audio
                    // Returns without writing when the payload is not a byte array.
                    if (!(msg.obj instanceof byte[])) {
                        SDKNmtLog.warn(TAG, "handleMessage write object is no instanceof byte[]");
                        return;
                    }
                    if (TextUtils.equals(mAudioFormat.getCompress(), "opus")) {
                        handleWriteEncodecAudio((byte[]) msg.obj);
                    } else {
                        handleWriteAudio((byte[]) msg.obj);
                    }
                    break;
                // Fired 7 s after stop if no POST reply or failure arrived: clearing the id makes
                // late callbacks stale before the stream is closed, calls cancelled, error 102
                // reported and state set to 1.
                case 5: // timeout
                    SDKNmtLog.err(TAG, "voice translation timeout.");
                    setMessageId("");
                    handleCancelTranslate();
                    callback(SpeechTranslationResponse.createError(102));
                    onState(1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the downstream GET for the given session; returns false only when authentication, the
     * base URL or the client is missing.
     */
    private boolean getRequest(String messageId, final int retryTimes) {
        if (mAuthentication == null) {
            SDKNmtLog.err(TAG, "executeRequest trsClient is null or mAuthentication is null.");
            return false;
        }
        final String token = mAuthentication.getAccessTokenByVendor("hi_voice", getPackageName());
        String asUrl = HivoiceConfig.getAsUrl();
        // The trimmed check also rejects a base URL made only of whitespace.
        if (TextUtils.isEmpty(asUrl) || TextUtils.isEmpty(asUrl.trim())) {
            SDKNmtLog.warn(TAG, "getRequest url is null");
            return false;
        }
        String url = asUrl + "translate/downstream";
        Optional<Request> request = CloudRequest.buildGetRequest(url, token, messageId);
        SDKNmtLog.sd(TAG, "GET URL :" + url);
        final OkHttpClient okHttpClient = getOkHttpClient();
        if (okHttpClient == null) {
            SDKNmtLog.warn(TAG, "getRequest OkHttpClient is null. retryTimes:" + retryTimes);
            return false;
        }
        // The callable's value is unused; the task only serves as a signal, since get() returns
        // once run() has been called.
        finishArrivedFuture = new FutureTask<>(() -> 0);
        request.ifPresent(req -> okHttpClient.newCall(req).enqueue(createGetCallback(messageId, retryTimes)));
        SDKNmtLog.info(TAG, "get request. retry times:" + retryTimes);
        return true;
    }

    /**
     * The callback captures the id of the session that sent the GET so its results can be matched
     * against the current one.
     */
    private Callback createGetCallback(final String priMessageId, final int retryTimes) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SDKNmtLog.err(TAG, "GET onFailure: " + e.getMessage()
                    + ", current messageId:" + TranslationUtils.anonymousMsgId(getMessageId())
                    + ", pri messageId:" + TranslationUtils.anonymousMsgId(priMessageId));
                // Failures from an earlier session are ignored, which is also the case after
                // cancel or timeout has cleared the id.
                if (!TextUtils.equals(priMessageId, getMessageId())) {
                    SDKNmtLog.warn(TAG, "get onFailure pre session failure.");
                    return;
                }
                String msg = e.getMessage();
                // OkHttp reports calls stopped by cancelAll with the message "Canceled"; those end
                // quietly without a retry.
                if (TextUtils.equals(msg, "Canceled")) {
                    SDKNmtLog.warn(TAG, "get onFailure canceled.");
                    return;
                }
                // 当前会话
                if (TextUtils.equals(priMessageId, getMessageId())
                    && getStreamRequestBody() != null
                    && retryTimes < 2) {
                    SDKNmtLog.warn(TAG, "onFailure retry getRequest: " + retryTimes);
                    getRequest(getMessageId(), retryTimes + 1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                SDKNmtLog.info(TAG, "GET onResponse start messageid: "
                    + TranslationUtils.anonymousMsgId(priMessageId)
                    + ". current messageId:"
                    + TranslationUtils.anonymousMsgId(getMessageId()));
                // Responses that start after a new session or a cancel are discarded without
                // parsing.
                if (!TextUtils.equals(priMessageId, getMessageId())) {
                    SDKNmtLog.warn(TAG, "GET onResponse from previous session.");
                    return;
                }
                if (response == null) {
                    // 防护回调中的响应为空
                    SDKNmtLog.err(TAG, "GET onResponse in response is null.");
                    return;
                }
                // Parses the streamed parts until the response ends; the call returns only after
                // that.
                parseGetResopnse(response);
                SDKNmtLog.info(TAG, "GET onResponse end: " + TranslationUtils.anonymousMsgId(priMessageId));
                // 当前会话, 需要重连
                if (TextUtils.equals(priMessageId, getMessageId())
                    && getStreamRequestBody() != null && retryTimes < 2) {
                    SDKNmtLog.warn(TAG, "onResponse retry getRequest. retryTimes:" + retryTimes);
                    getRequest(getMessageId(), retryTimes + 1);
                }
            }
        };
    }

    /**
     * The parser splits the multipart body into JSON text parts and binary audio parts and passes
     * each to the matching listener method, tagged with the current id.
     */
    private void parseGetResopnse(Response response) {
        MultipartParser.IMultipartParserListener listener = new MultipartParser.IMultipartParserListener() {
            @Override
            public void onClose(String messageId) {
                SDKNmtLog.warn(TAG, "parseGetResopnse MultipartParser onClose");
            }

            @Override
            public void onParseFailed(Response response1, String messageId) {
                SDKNmtLog.err(TAG, "parseGetResopnse parseResponseFail. " + response1.isSuccessful());
            }

            @Override
            public void onResponseBody(String responseBody, String messageId) {
                // Text parts are sanitized before Gson parsing, and each parsed part becomes one
                // listener result.
                SDKNmtLog.sd(TAG, "parseGetResopnse result=" + responseBody);
                VoiceTranslationGetResponse result = GsonUtil.getGson().fromJson(
                    JsonSanitizer.sanitize(responseBody), VoiceTranslationGetResponse.class);
                if (result == null) {
                    SDKNmtLog.err(TAG, "parseGetResopnse responseBody is null err.");
                    return;
                } else {
                    parseTextResult(result);
                }
            }

            @Override
            public void onResponseBody(byte[] responseBody, String messageId) {
                SDKNmtLog.info(TAG, "parseGetResopnse onResponseBody audio data message id: "
                    + messageId + ", now message id: "
                    + TranslationUtils.anonymousMsgId(getMessageId()));
                // Audio is forwarded only for the current session and only when TTS was requested
                // at start.
                if (!TextUtils.equals(messageId, getMessageId())) {
                    SDKNmtLog.warn(TAG, "parseGetResopnse onResponseBody from previous session.");
                    return;
                }
                if (!isNeedAudio || responseBody == null) {
                    return;
                }
                callback(responseBody);
            }
        };
        MultipartParser parser = new MultipartParser(listener);
        parser.parseResponse(response, getMessageId());
        // Closed after parsing so the connection is released whatever the parser did.
        response.close();
    }

    /**
     * Only the first directive is used; a missing directive, payload or result ends the method
     * without notifying the listener.
     */
    private void parseTextResult(VoiceTranslationGetResponse resopnse) {
        List<VoiceTranslationGetResponseDirective> directives = resopnse.getDirective();
        if (directives == null || directives.isEmpty()) {
            SDKNmtLog.err(TAG, "parseGetResopnse directives is null or empty err.");
            return;
        }
        VoiceTranslationGetResponseDirective directive = directives.get(0);
        VoiceTranslationGetResponseDirective.DirectivePayload payload = directive.getPayload();
        if (payload == null) {
            SDKNmtLog.err(TAG, "parseGetResopnse payload is null or empty err.");
            return;
        }
        VoiceTranslationResult result = payload.getTranslationResult();
        if (result == null) {
            SDKNmtLog.err(TAG, "parseGetResopnse VoiceTranslationResult is null err.");
            return;
        }
        SpeechTranslationResponse response;
        SDKNmtLog.info(TAG, "parseTextResult content provider:" + result.getContentProvider());
        // The response echoes the session languages and carries one source text and one
        // translation, with duration measured from the start.
        SpeechTranslationRequest request = new SpeechTranslationRequest(mSrcLanguage, mDstLanguage);
        request.add(new OriTextBean(result.getSrc()));
        IDesTextBean desText = new IDesTextBean();
        desText.setOriLanguage(mSrcLanguage);
        desText.setDesLanguage(mDstLanguage);
        desText.setDesText(result.getDst());
        desText.setError(200);
        List<IDesTextBean> trans = new ArrayList<>(1);
        trans.add(desText);
        response = new SpeechTranslationResponse();
        response.setErrorCode(200);
        response.setErrCode(200);
        response.setRequest(request);
        response.setDesTexts(trans);
        response.setDuration(System.currentTimeMillis() - mStartTime);
        response.setOriLanguage(mSrcLanguage);
        response.setDesLanguage(mDstLanguage);
        response.setIsHivoice(true);
        // A final result, once given to the listener, releases the POST-side wait in processPostResponse.
        if (result.getFinish()) {
            response.setFinalType("final");
        } else {
            response.setFinalType("partial");
        }
        callback(response);
        // FutureTask runs only once, so another final result for the same request leaves the
        // signal unchanged.
        if (result.getFinish()) {
            finishArrivedFuture.run();
        }
    }

    private void handleStartTranslate(Bundle args) {
        SDKNmtLog.info(TAG, "handleStartTranslate.");
        // A missing bundle is reported through the support-languages callback with error 103.
        if (args == null) {
            SDKNmtLog.err(TAG, "handleStartTranslate bundle is null");
            callback(SupportResponse.createError(103));
            return;
        }
        SDKNmtLog.info(TAG, "set voice uuid.");
        // The new id is set first, so callbacks from the previous session become stale before its
        // stream is closed and its calls cancelled.
        setMessageId(UUID.randomUUID().toString().replace("-", ""));
        StreamRequestBody streamRequestBody = getStreamRequestBody();
        if (streamRequestBody != null) {
            streamRequestBody.close();
            setStreamRequestBody(null);
        }
        SDKNmtLog.info(TAG, "construct okhttp client.");
        OkHttpClient okHttpClient = getOkHttpClient();
        if (okHttpClient == null) {
            SDKNmtLog.err(TAG, "OkHttpClient is null.");
            callback(SpeechTranslationResponse.createError(103));
            return;
        }
        // Cancels every in-flight call of the previous session; their failures carry "Canceled"
        // and an old id, so they are ignored.
        okHttpClient.dispatcher().cancelAll();
        synchronized (mLock) {
            // Reset under mLock because callback(byte[]) reads and increments it under the same
            // lock.
            mAudioIndex = 0;
        }
        listBytes.clear();
        mStartTime = System.currentTimeMillis();
        mSrcLanguage = args.getString("srcLangugae");
        mDstLanguage = args.getString("dstLanguage");
        isNeedAudio = args.getBoolean("isNeedAudio");
        // The GET is sent first because it creates finishArrivedFuture, which the POST reply waits
        // on.
        boolean isSuccess = getRequest(getMessageId(), 0);
        if (!isSuccess) {
            SDKNmtLog.err(TAG, "handleStartTranslate err, get request err.");
            callback(SpeechTranslationResponse.createError(103));
            return;
        }
        SDKNmtLog.info(TAG, "start post request");
        int result = postRequest(getMessageId());
        // State 0 marks the session as running, which is what stopTranslation checks before arming
        // its timeout.
        if (result == 200) {
            SDKNmtLog.info(TAG, "handleStartTranslate post request success=" + result);
            onState(0);
        } else {
            SDKNmtLog.err(TAG, "handleStartTranslate err, post request err=" + result);
            callback(SpeechTranslationResponse.createError(result));
        }
    }

    /**
     * Closing the body ends the audio upload; the calls are not cancelled, so the downstream GET
     * can still deliver the remaining results.
     */
    private void handleStopTranslate() {
        SDKNmtLog.info(TAG, "handleStopTranslate ");
        StreamRequestBody streamRequestBody = getStreamRequestBody();
        if (streamRequestBody != null) {
            streamRequestBody.close();
            setStreamRequestBody(null);
        }
    }

    /**
     * Unlike stop, also cancels every in-flight call on the client.
     */
    private void handleCancelTranslate() {
        SDKNmtLog.info(TAG, "handleCancelTranslate ");
        StreamRequestBody streamRequestBody = getStreamRequestBody();
        if (streamRequestBody != null) {
            streamRequestBody.close();
            setStreamRequestBody(null);
        }
        OkHttpClient okHttpClient = getOkHttpClient();
        if (okHttpClient != null) {
            okHttpClient.dispatcher().cancelAll();
        }
    }

    /**
     * Called from OkHttp callback threads once the current POST has replied or failed, so the 7 s
     * timeout no longer fires.
     */
    private synchronized void stopTimer() {
        if (mHandler != null) {
            SDKNmtLog.info(TAG, "stop timeout timer~~");
            mHandler.removeMessages(5);
        }
    }

    /**
     * Returns 200 once the POST is enqueued, 115 when the base URL is missing, and 103 when
     * authentication, the body, the request or the client is missing.
     */
    private int postRequest(String messageId) {
        VoiceRequestParam voiceRequestParam = new VoiceRequestParam(
            getPackageName(), mSrcLanguage, mDstLanguage, messageId);
        voiceRequestParam.setAudioFormat(mAudioFormat);
        voiceRequestParam.setIsNeedAudio(isNeedAudio);
        String requestBody = CloudRequest.getVoiceRequestBody(voiceRequestParam);
        if (mAuthentication == null || TextUtils.isEmpty(requestBody)) {
            SDKNmtLog.err(TAG, "mAuthentication or requestBody is null.");
            return 103;
        }
        String asUrl = HivoiceConfig.getAsUrl();
        if (TextUtils.isEmpty(asUrl) || TextUtils.isEmpty(asUrl.trim())) {
            SDKNmtLog.warn(TAG, "postRequest url is null");
            return 115;
        }
        String voiceUrl = asUrl + "translate/voice";
        String token = mAuthentication.getAccessTokenByVendor("hi_voice", getPackageName());
        // The new body is stored before the request is built so that writes from the handler
        // thread already find a target.
        setStreamRequestBody(new StreamRequestBody());
        Optional<Request> request = CloudRequest.getVoiceRequest(requestBody, token, voiceUrl, getStreamRequestBody(),
            getPackageName());
        if (!request.isPresent()) {
            SDKNmtLog.err(TAG, "postRequest okhttp request is null.");
            return 103;
        }
        OkHttpClient okHttpClient = getOkHttpClient();
        if (okHttpClient == null) {
            SDKNmtLog.err(TAG, "postRequest okHttpClient is null.");
            return 103;
        }
        request.ifPresent(req -> okHttpClient.newCall(req).enqueue(createPostCallback(messageId)));
        SDKNmtLog.info(TAG, "postRequest.");
        return 200;
    }

    /**
     * Runs on the OkHttp callback thread, so the wait below blocks that thread and not the handler
     * thread.
     */
    private void processPostResponse(ResponseBase result) {
        // An empty code gives error 103 and state 1, as does a non-numeric code through the
        // NumberFormatException branch.
        if (TextUtils.isEmpty(result.getErrorCode())) {
            SDKNmtLog.err(TAG, "cloud response error code is null.");
            callback(SpeechTranslationResponse.createError(103));
            onState(1);
            return;
        }
        try {
            int errorCode = Integer.parseInt(result.getErrorCode());
            SDKNmtLog.info(TAG, "POST response error code: "
                + result.getErrorCode() + ", err msg:" + result.getErrorMsg());
            // Code 4009 is reported as a final response with code 200 and no translation, followed
            // by state 2.
            if (errorCode == 4009) {
                SDKNmtLog.info(TAG, "ERROR_VOICE_TRANSLATION_RESULT_INVALID.");
                SpeechTranslationRequest request = new SpeechTranslationRequest(mSrcLanguage, mDstLanguage);
                SpeechTranslationResponse response = SpeechTranslationResponse.createError(200);
                response.setDesLanguage(mDstLanguage);
                response.setOriLanguage(mSrcLanguage);
                response.setRequest(request);
                response.setIsHivoice(true);
                response.setFinalType("final");
                response.setDuration(System.currentTimeMillis() - mStartTime);
                callback(response);
                onState(2);
            } else if (errorCode != 0) {
                SDKNmtLog.err(TAG, "POST response error");
                callback(SpeechTranslationResponse.createError(103));
                onState(1);
            } else {
                // Code 0: if the final text arrives after 200 ms, get returns then; with no final
                // text it times out after 500 ms, and state 2 follows in both cases.
                SDKNmtLog.info(TAG, "cloud response is ok.");
                try {
                    finishArrivedFuture.get(FINISH_ARRIVED_TIME_OUT, TimeUnit.MILLISECONDS);
                    onState(2);
                } catch (TimeoutException | ExecutionException | InterruptedException e) {
                    SDKNmtLog.err(TAG, "processPostResponse futureTask create err");
                    onState(2);
                }
            }
        } catch (NumberFormatException e) {
            SDKNmtLog.err(TAG, "processPostResponse NumberFormatException err");
            callback(SpeechTranslationResponse.createError(103));
            onState(1);
        }
    }

    /**
     * The POST reply carries a status JSON: audio parts are only logged, and parser close or
     * failure moves the state to 1.
     */
    private void parsePostResponse(Response response) {
        MultipartParser.IMultipartParserListener translationResultListener =
            new MultipartParser.IMultipartParserListener() {
            @Override
            public void onClose(String messageId) {
                SDKNmtLog.warn(TAG, "parsePostResponse MultipartParser onClose");
                onState(1);
            }

            @Override
            public void onParseFailed(Response response1, String messageId) {
                SDKNmtLog.err(TAG, "parsePostResponse parseResponseFail");
                if (!response1.isSuccessful()) {
                    SDKNmtLog.err(TAG, "parsePostResponse response is not success ");
                }
                onState(1);
            }

            @Override
            public void onResponseBody(byte[] responseBody, String messageId) {
                SDKNmtLog.info(TAG, "parsePostResponse onResponseBody audio data.");
            }

            @Override
            public void onResponseBody(String responseBody, String messageId) {
                SDKNmtLog.sd(TAG, "parsePostResponse result=" + responseBody);
                // A null parse result gives error 103 and state 1; otherwise the code is handled
                // by processPostResponse.
                ResponseBase result = GsonUtil.getGson().fromJson(JsonSanitizer.sanitize(responseBody), ResponseBase.class);
                if (result == null) {
                    SDKNmtLog.err(TAG, "parsePostResponse responseBody is null err.");
                    callback(SpeechTranslationResponse.createError(103));
                    onState(1);
                    return;
                }
                processPostResponse(result);
            }
        };
        MultipartParser parser = new MultipartParser(translationResultListener);
        // The endpoint name is passed as the parser's message id instead of the session id.
        parser.parseResponse(response, "translate/voice");
        response.close();
    }

    /**
     * Captures the session id so replies for an older or cancelled session are dropped.
     */
    private Callback createPostCallback(final String priMessageId) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SDKNmtLog.err(TAG, "post onFailure..." + e.getMessage()
                    + ", current messageId:"
                    + TranslationUtils.anonymousMsgId(getMessageId()) + ", pri messageId:"
                    + TranslationUtils.anonymousMsgId(priMessageId));
                if (!TextUtils.equals(priMessageId, getMessageId())) {
                    SDKNmtLog.warn(TAG, "post onFailure pre session fail.");
                    return;
                }
                // The timer is stopped before the "Canceled" check, so a cancelled current call
                // also clears a pending timeout.
                stopTimer();
                String msg = e.getMessage();
                if (TextUtils.equals(msg, "Canceled")) {
                    SDKNmtLog.warn(TAG, "post onFailure canceled.");
                    return;
                }
                // Any other failure of the current POST gives error 103 and state 1.
                callback(SpeechTranslationResponse.createError(103));
                onState(1);
            }

            @Override
            public void onResponse(Call call, Response response) {
                SDKNmtLog.info(TAG, "post start onResponse messageid: "
                    + TranslationUtils.anonymousMsgId(priMessageId)
                    + ". current messageId:" + TranslationUtils.anonymousMsgId(getMessageId()));
                // 不是当前会话
                if (!TextUtils.equals(priMessageId, getMessageId())) {
                    SDKNmtLog.err(TAG, "onResponse messageid: " + TranslationUtils.anonymousMsgId(priMessageId));
                    return;
                }
                // A reply of the current session disarms the 7 s timeout before parsing, however
                // long the parse takes.
                stopTimer();
                // 当前会话
                if (response == null) {
                    SDKNmtLog.err(TAG, "post onResponse in response is null.");
                    callback(SpeechTranslationResponse.createError(103));
                    onState(1);
                    return;
                }
                parsePostResponse(response);
                SDKNmtLog.info(TAG, "post onResponse end messageId:" + TranslationUtils.anonymousMsgId(priMessageId));
            }
        };
    }

    /**
     * Called with an error code when the pool rejects a task; only support-language tasks run on
     * the pool, so the rejection is reported as a support-language error.
     */
    private final RejectedExecutionCallback mRejectedExecutionCallback =
        errorCode -> {
            SDKNmtLog.err(TAG, "onRejectedExecution err: " + errorCode);
            callback(SupportResponse.createError(errorCode));
        };
}
