/*
 * Runs one streaming speech translation session at a time over a WebSocket and reports results and
 * state changes to a single client callback. The public methods only check their input and post
 * commands to a WorkHandler on a private HandlerThread. As a result, the socket, status, pending
 * queue and pending byte count are all changed on that one thread. WebSocketClient gets OkHttp
 * listener calls on OkHttp's threads and turns each one into a message for the same handler. Items
 * that arrive while the socket is connecting wait in a queue until handleSocketConnected sends
 * them in order; these are the request header, audio or text chunks, and stop or cancel commands.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.json.JsonSanitizer;
import com.huawei.sdkhiai.translate.cloud.CloudRequest;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationServerResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.hivoice.HivoiceConfig;
import com.huawei.sdkhiai.translate.utils.ATConfig;
import com.huawei.sdkhiai.translate.utils.GsonUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate.utils.TranslationUtils;
import com.huawei.sdkhiai.translate2.ITranslationPluginCallbackV2;
import com.huawei.sdkhiai.translate2.SpeechTranslationRequest;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Optional;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * ai translation engine impl.
 */
public class SpeechTranslationEngineImpl implements SpeechTranslationEngine {
    private static final String TAG = "SpeechTranslationEngineImpl";

    /**
     * Codes 0 to 4 are posted by WebSocketClient from OkHttp threads, and codes from 10 up by the
     * public methods. Both sets are handled by the same WorkHandler switch, so the two ranges must
     * stay apart.
     */
    private static final int MSG_SOCKET_CALLBACK_CONNECTED = 0x00;
    private static final int MSG_SOCKET_CALLBACK_TEXT_RESULT = 0x01;
    private static final int MSG_SOCKET_CALLBACK_CLOSED = 0x02;
    private static final int MSG_SOCKET_CALLBACK_FAILURE = 0x03;
    private static final int MSG_SOCKET_REMOTE_CLOSED = 0x04;

    /**
     * MSG_CMD_SOCKET_CONNECTING is never posted to the handler. It only marks the header entry in
     * mPendingMessages. MSG_CMD_SEND_DATA, stop and cancel are used both as posted commands and as
     * queue entries.
     */
    private static final int MSG_CMD_SOCKET_CONNECTING = 10;
    private static final int MSG_CMD_START_TRANSLATE = 11;
    private static final int MSG_CMD_SEND_DATA = 12;
    private static final int MSG_CMD_STOP_TRANSLATE = 13;
    private static final int MSG_CMD_CANCEL_TRANSLATE = 14;
    private static final int MSG_CMD_GET_LANG_SUPPORT = 15;
    private static final int MSG_CMD_DESTROY = 16;

    /**
     * Upper bound on the bytes counted in mPendingDataSize: 5120 * 1024 = 5,242,880 bytes.
     */
    private static final int MAX_PENDING_DATA_SIZE = 5120 * 1024;
    // in ms
    private static final int WEB_SOCKET_PING_INTERVAL = 5000;
    /**
     * Also used by buildHttpClient as the keep-alive time of idle pooled connections.
     */
    private static final int WEB_SOCKET_CONNECT_TIMEOUT = 3000;
    /**
     * OkHttp treats 0 as no timeout, so a stream with long quiet gaps is not cut off by read or
     * write timeouts.
     */
    private static final int WEB_SOCKET_READ_WRITE_TIMEOUT = 0;

    /**
     * Guards mResultCallback, because setCallback may run on a caller's thread while the worker
     * thread is calling back.
     */
    private final Object mLock = new Object();
    private HandlerThread mHandlerThread;
    private OkHttpClient mOkHttpClient;
    /**
     * Null when the thread gave no looper, and again after destroy. Public methods copy it to a
     * local first and return 103 or log when it is null.
     */
    private WorkHandler mHandler = null;
    private ITranslationPluginCallbackV2 mResultCallback;
    /**
     * Socket wrapper of the current session. It is null before the first start and after each
     * close, so every send helper checks it first.
     */
    private WebSocketClient mWebSocketClient;
    private String mClientPackageName;
    private Authentication mAuthentication;
    /**
     * Holds work that arrives before the socket opens. handleStartTranslate puts the header first.
     * While the queue is non-empty, data, stop and cancel are appended rather than sent, which
     * keeps them behind the header.
     */
    private LinkedBlockingQueue<Message> mPendingMessages;
    /**
     * Written only on the worker thread. CLOSE makes the send, stop and cancel handlers return
     * early. CONNECTING is set after a successful connect call, and OPENED when onOpen is handled.
     */
    private SocketStatus mSocketStatus = SocketStatus.CLOSE;
    /**
     * Sum of the byte lengths of queued data entries, checked against MAX_PENDING_DATA_SIZE. It is
     * reset to 0 at each start.
     */
    private int mPendingDataSize = 0;

    /**
     * create instance.
     *
     * @param clientPackageName clientPackageName.
     * @param authentication authentication.
     */
    public SpeechTranslationEngineImpl(String clientPackageName, Authentication authentication) {
        mAuthentication = authentication;
        mClientPackageName = clientPackageName;
        // All socket work runs on this thread in message order, so the handlers need no locking
        // apart from the callback lock.
        mHandlerThread = new HandlerThread("SpeechTransThread");
        mHandlerThread.start();
        if (mHandlerThread == null || mHandlerThread.getLooper() == null) {
            mHandler = null;
        } else {
            mHandler = new WorkHandler(mHandlerThread.getLooper());
        }
        mPendingMessages = new LinkedBlockingQueue<>();
        // One client is shared by every session's socket. If it is null,
        // WebSocketClient.createWebSocket yields no socket and the start reports state 1.
        mOkHttpClient = buildHttpClient();
    }

    /**
     * Builds a failure response with the same code in both error fields and, when a request is
     * known, that request's id. handleSocketClose compares this id with the current socket's id.
     */
    private static SpeechTranslationResponse buildErrResult(int errCode, SpeechTranslationRequest request) {
        SpeechTranslationResponse result = new SpeechTranslationResponse();
        result.setErrCode(errCode);
        result.setErrorCode(errCode);
        if (request != null) {
            result.setRequestId(request.getRequestId());
        }
        return result;
    }

    /**
     * Passes a state code to the client while holding mLock. A RemoteException from the binder is
     * only logged, so a dead client does not stop the worker thread. State 0 is sent on connect; 1
     * on a failed start, a close or a socket failure; 2 when a finished result arrives.
     */
    private void callbackState(int stateCode) {
        synchronized (mLock) {
            if (mResultCallback != null) {
                try {
                    mResultCallback.onSpeechTranslationState(stateCode);
                } catch (RemoteException e) {
                    SDKNmtLog.err(TAG, "callbackTxtResult remote exception");
                }
            } else {
                SDKNmtLog.err(TAG, "callbackState err, because handler is null.");
            }
        }
    }

    /**
     * Same pattern as callbackState, but nothing is logged when no callback is set.
     */
    private void callbackSupportLang(SupportResponse response) {
        synchronized (mLock) {
            if (mResultCallback != null) {
                try {
                    mResultCallback.onSupport(response);
                } catch (RemoteException e) {
                    SDKNmtLog.err(TAG, "callbackSupportLang remote exception.");
                }
            }
        }
    }

    private SocketStatus getSocketStatus() {
        return mSocketStatus;
    }

    /**
     * Before the socket opens, cancel throws away everything queued, including the header and any
     * audio, and queues only the cancel command. On connect, the socket then just gets the end
     * marker and is closed. Once the socket is open the queue is empty, so it closes at once with
     * the client-cancel reason.
     */
    private void handleCancelTranslate() {
        if (getSocketStatus() == SocketStatus.CLOSE) {
            SDKNmtLog.warn(TAG, "handleCancelTranslate err, socket status is close.");
            return;
        }
        if (!mPendingMessages.isEmpty()) {
            mPendingMessages.clear();
            Message message = Message.obtain();
            message.what = MSG_CMD_CANCEL_TRANSLATE;
            mPendingMessages.offer(message);
            SDKNmtLog.info(TAG, "handleCancelTranslate pending message size=" + mPendingMessages.size());
        } else {
            sendClose(WebSocketClient.SocketCloseReason.CLIENT_CANCEL.getReason());
        }
    }

    /**
     * Runs on the worker thread as the command posted by destroy. It closes any socket, cancels
     * OkHttp calls and shuts down OkHttp's executor. It then drops the queue and clears the
     * callback, so no later result reaches the client.
     */
    private void handleDestroy() {
        if (mWebSocketClient != null) {
            mWebSocketClient.close(WebSocketClient.SocketCloseReason.CLIENT_CANCEL.getReason());
            mWebSocketClient = null;
        }
        if (mOkHttpClient != null) {
            mOkHttpClient.dispatcher().cancelAll();
            mOkHttpClient.dispatcher().executorService().shutdown();
            mOkHttpClient = null;
        }
        if (mPendingMessages != null) {
            mPendingMessages.clear();
            mPendingMessages = null;
        }
        setCallback(null);
    }

    /**
     * Asks for the supported languages of the "RealTimeVoice" service in a direct call on the
     * worker thread, so later commands wait until it returns. A response with code 200 is tagged
     * with engine type 4 before it is passed to the client.
     */
    private void handleLangSupportResult() {
        SupportResponse response = LanguageSupportEngine.getInstance().getSupportLanguage(
                "RealTimeVoice", mClientPackageName, mAuthentication);
        if (response.getErrorCode() == 200) {
            response.setEngineType(4);
        }
        if (response.getLanguages() != null) {
            SDKNmtLog.info(TAG, "getSupportLanguages:" + response.getLanguages().toString());
        }
        callbackSupportLang(response);
    }

    /**
     * Chooses the overload by the runtime type of the message object. Any object that is neither
     * byte[] nor String is dropped without a log.
     */
    private <T> void handleMessageSendData(T data) {
        if (data instanceof byte[]) {
            handleSendData((byte[]) data);
        } else if (data instanceof String) {
            handleSendData((String) data);
        }
    }

    /**
     * Drops data when no session is active. If the chunk would push the counted bytes past the
     * limit, the session is closed with the queue-too-large reason and the queue is emptied.
     * Example: 5,242,000 counted plus a 1,000-byte chunk gives 5,243,000, which is over 5,242,880.
     */
    private void handleSendData(byte[] data) {
        if (getSocketStatus() == SocketStatus.CLOSE) {
            SDKNmtLog.warn(TAG, "handleSendData err, socket status is close.");
            return;
        }
        if (mPendingDataSize + data.length > MAX_PENDING_DATA_SIZE) {
            SDKNmtLog.err(TAG, "handleSendData err, pending data size too large. size="
                    + (mPendingDataSize + data.length));
            sendClose(WebSocketClient.SocketCloseReason.QUEUE_TOO_LARGE.getReason());
            mPendingMessages.clear();
            return;
        }
        // A non-empty queue means handleSocketConnected has not drained it yet, so the chunk must
        // wait behind the header. Once the queue is drained, chunks go straight to the socket in
        // arrival order.
        if (!mPendingMessages.isEmpty()) {
            Message message = Message.obtain();
            message.what = MSG_CMD_SEND_DATA;
            message.obj = data;
            mPendingMessages.offer(message);
            mPendingDataSize += data.length;
            SDKNmtLog.info(TAG, "handleSendData pending message size=" + mPendingMessages.size()
                    + ", PendingDataSize=" + mPendingDataSize);
        } else {
            sendAudio(data);
        }
    }

    /**
     * Both remote close and failure end here: the status becomes CLOSE and the client gets state
     * 1. Callbacks from a socket other than the current one are ignored.
     */
    private void handleSocketClose(SpeechTranslationResponse result, int closeCode) {
        // A callback whose request id differs from the current socket's belongs to a socket that a
        // newer start already replaced. Acting on it would mark the new session closed. When
        // mWebSocketClient is null, the check is skipped and the session is marked closed.
        if (mWebSocketClient != null && result != null
                && !TextUtils.equals(result.getRequestId(), mWebSocketClient.getRequestId())) {
            SDKNmtLog.warn(TAG, "handleSocketClose ignored, callback is from a previous socket.");
            return;
        }
        setSocketStatus(SocketStatus.CLOSE);
        callbackState(1);
    }

    /**
     * Marks the socket open, tells the client state 0, then drains the queue in order. The header
     * goes first, then each chunk with its bytes taken off mPendingDataSize, then any stop or
     * cancel. Because this runs on the worker thread, no new command can slip in during the drain.
     */
    private void handleSocketConnected() {
        setSocketStatus(SocketStatus.OPENED);
        callbackState(0);
        while (!mPendingMessages.isEmpty()) {
            Message message = mPendingMessages.poll();
            if (message == null) {
                continue;
            }
            switch (message.what) {
                case MSG_CMD_SOCKET_CONNECTING:
                    // Send Header
                    if (message.obj instanceof SpeechTranslationRequest) {
                        sendHeader((SpeechTranslationRequest) message.obj);
                    }
                    break;
                case MSG_CMD_SEND_DATA:
                    if (message.obj instanceof byte[]) {
                        byte[] data = (byte[]) message.obj;
                        sendAudio(data);
                        // Subtracting the length that was added at queue time brings the count
                        // back down as the queue empties.
                        mPendingDataSize -= data.length;
                    } else if (message.obj instanceof String) {
                        String data = (String) message.obj;
                        sendAudio(data);
                        // Uses the same default-charset encoding that handleSendData(String) used
                        // when it added the length, so the two amounts match.
                        mPendingDataSize -= data.getBytes(Charset.defaultCharset()).length;
                    }
                    break;
                case MSG_CMD_STOP_TRANSLATE:
                    // A stop queued while connecting becomes a full close here. On an open socket,
                    // handleStopTranslate sends only the end marker.
                    sendClose(WebSocketClient.SocketCloseReason.CLIENT_CLOSE.getReason());
                    break;
                case MSG_CMD_CANCEL_TRANSLATE:
                    sendClose(WebSocketClient.SocketCloseReason.CLIENT_CANCEL.getReason());
                    break;
                default:
                    SDKNmtLog.warn(TAG, "unKnown msg.");
            }
        }
    }

    /**
     * Builds the shared OkHttp client with the secure socket factory, its trust manager and strict
     * host-name checking. Any setup exception is logged and null is returned.
     */
    private OkHttpClient buildHttpClient() {
        try {
            SecureSSLSocketFactory secureSSLSocketFactory =
                    SecureSSLSocketFactory.getInstance(ATConfig.getAppContext());
            final SecureX509TrustManager trustManager = new SecureX509TrustManager(ATConfig.getAppContext());
            // OkHttp sends a ping every 5000 ms and fails the socket if no pong comes back, which
            // detects a dead link even without a read timeout. The pool keeps up to 5 idle
            // connections for 3000 ms.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .sslSocketFactory(secureSSLSocketFactory, trustManager)
                    .hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            // websocket parameter, in ms.
            return builder.readTimeout(WEB_SOCKET_READ_WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(WEB_SOCKET_READ_WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                    .connectTimeout(WEB_SOCKET_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .connectionPool(new ConnectionPool(5, WEB_SOCKET_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS))
                    .pingInterval(WEB_SOCKET_PING_INTERVAL, TimeUnit.MILLISECONDS)
                    .build();
        } catch (IOException | CertificateException | NoSuchAlgorithmException | IllegalAccessException
                | KeyStoreException | KeyManagementException e) {
            SDKNmtLog.err(TAG, "build http client fail.");
            return null;
        }
    }

    /**
     * Checks authentication and service conditions, queues the header, closes any earlier socket
     * with the cancel reason, then opens a new socket. Each failure along the way reports state 1
     * to the client and stops.
     */
    private void handleStartTranslate(SpeechTranslationRequest request) {
        SDKNmtLog.info(TAG, "handleStartTranslate.");
        if (mAuthentication == null) {
            SDKNmtLog.err(TAG, "handleStartTranslate err, mAuthentication is null.");
            callbackState(1);
            return;
        }
        // check the conditions for calling the translation service.
        mAuthentication.getAccessTokenByVendor("hi_voice", mClientPackageName);
        int errorCode = TranslationUtils.checkConditions(mClientPackageName, mAuthentication);
        // Any result other than 200 from the condition check ends the start before any socket
        // work.
        if (errorCode != 200) {
            SDKNmtLog.err(TAG, "startSpeechTranslation err, errCode=" + errorCode);
            callbackState(1);
            return;
        }
        // 1、 send header.
        Message message = Message.obtain();
        message.what = MSG_CMD_SOCKET_CONNECTING;
        message.obj = request;
        // reset pending data size
        mPendingDataSize = 0;
        // Clearing first drops leftovers from an earlier session, so the new header is at the
        // head. Because the queue is now non-empty, later data waits until the socket opens.
        if (mPendingMessages != null) {
            mPendingMessages.clear();
            mPendingMessages.offer(message);
        }
        // 1、 clean socket connection.
        sendClose(WebSocketClient.SocketCloseReason.CLIENT_CANCEL.getReason());

        // A fresh wrapper is created after the old one is closed. Callbacks still coming from the
        // old socket carry the old request id, so handleSocketClose can tell them apart.
        mWebSocketClient = new WebSocketClient();
        // 2、 build socket connection
        boolean ret = mWebSocketClient.connect(mHandler, mAuthentication,
                mClientPackageName, request, mOkHttpClient);
        // connect fails when the handler, authentication, request, audio parameters or package
        // name is missing, or when no upgrade request or socket could be built.
        if (!ret) {
            SDKNmtLog.err(TAG, "handleStartTranslate connect err.");
            callbackState(1);
            return;
        }
        // CONNECTING lets data, stop and cancel pass the CLOSE checks, so they are queued until
        // onOpen is handled.
        setSocketStatus(SocketStatus.CONNECTING);
    }

    /**
     * On an open socket, stop sends only the end marker and keeps the socket, so onMessage can
     * still deliver results for audio already sent. While connecting, the stop waits in the queue
     * instead.
     */
    private void handleStopTranslate() {
        if (getSocketStatus() == SocketStatus.CLOSE) {
            SDKNmtLog.warn(TAG, "handleStopTranslate err, socket status is close.");
            return;
        }
        if (!mPendingMessages.isEmpty()) {
            Message message = Message.obtain();
            message.what = MSG_CMD_STOP_TRANSLATE;
            mPendingMessages.offer(message);
            SDKNmtLog.info(TAG, "handleStopTranslate pending message size=" + mPendingMessages.size());
        } else {
            stopSendClose();
        }
    }

    /**
     * Forwards every response to the client, including the error responses built by parseJson. A
     * response flagged as finished also triggers state 2.
     */
    private void handleTextResult(SpeechTranslationResponse textResult) {
        if (textResult == null) {
            SDKNmtLog.warn(TAG, "handleTextResult waring, input SpeechTranslationResponse is null.");
            return;
        }

        // 回调给送客户端翻译结果。
        callbackTxtResult(textResult);

        // notify the end state once the result is finished.
        if (textResult.isFinish()) {
            callbackState(2);
        }
    }

    /**
     * Sends audio as one binary frame. It is ignored when no socket exists, for example after a
     * close.
     */
    private void sendAudio(byte[] data) {
        if (mWebSocketClient == null) {
            SDKNmtLog.warn(TAG, "sendAudio waring， mWebSocketClient is null.");
            return;
        }
        mWebSocketClient.sendBytes(data);
    }

    /**
     * Ends a session: sends the end marker, closes with the given reason and drops the wrapper, so
     * later sends are ignored. onClosing and onClosed compare reason strings against the
     * SocketCloseReason values.
     */
    private void sendClose(String reason) {
        if (mWebSocketClient == null) {
            SDKNmtLog.warn(TAG, "sendClose waring， mWebSocketClient is null, reason=" + reason);
            return;
        }

        mWebSocketClient.sendString(WebSocketClient.TRANSLATION_END);
        mWebSocketClient.close(reason);
        mWebSocketClient = null;
    }

    /**
     * Sends the JSON request body built from the request as a text frame. It is only called from
     * the drain in handleSocketConnected, where the header entry is always first in the queue.
     */
    private void sendHeader(SpeechTranslationRequest request) {
        if (mWebSocketClient == null) {
            SDKNmtLog.warn(TAG, "sendHeader waring， mWebSocketClient is null.");
            return;
        }

        String requestBody = CloudRequest.createSpeechRequestBody(request, mClientPackageName);
        if (TextUtils.isEmpty(requestBody)) {
            SDKNmtLog.err(TAG, "handleSendHeader err, because create speech request body is null.");
            return;
        }

        SDKNmtLog.info(TAG, "handleSendHeader requestBody: "
                + TranslationUtils.anonymousMsgId(request.getRequestId()));
        mWebSocketClient.sendString(requestBody);
    }

    /**
     * Used after the server starts closing. It completes the close with the remote-close reason,
     * without sending the end marker, and drops the wrapper.
     */
    private void sendSocketClose(String reason) {
        SDKNmtLog.warn(TAG, "sendSocketClose");
        if (mWebSocketClient == null) {
            SDKNmtLog.warn(TAG, "sendSocketClose waring， mWebSocketClient is null, reason=" + reason);
            return;
        }
        mWebSocketClient.close(reason);
        mWebSocketClient = null;
    }

    private void setSocketStatus(SocketStatus status) {
        SDKNmtLog.info(TAG, "setSocketStatus=" + status);
        mSocketStatus = status;
    }

    /**
     * Sends only the end marker and keeps the wrapper, so the socket can still receive results.
     */
    private void stopSendClose() {
        SDKNmtLog.warn(TAG, "stopSendClose");
        if (mWebSocketClient == null) {
            SDKNmtLog.warn(TAG, "sendClose waring， mWebSocketClient is null");
            return;
        }
        mWebSocketClient.sendString(WebSocketClient.TRANSLATION_END);
    }

    /**
     * Like the other public commands, this only posts a message; the status and queue checks run
     * later on the worker thread.
     */
    @Override
    public void cancelTranslation() {
        SDKNmtLog.info(TAG, "cancelTranslation.");
        Handler handler = mHandler;
        if (handler == null) {
            SDKNmtLog.err(TAG, "cancelTranslation err, handler is null.");
            return;
        }
        handler.obtainMessage(MSG_CMD_CANCEL_TRANSLATE).sendToTarget();
    }

    /**
     * Removes every waiting message so the destroy command is next, then nulls mHandler so later
     * public calls return 103 or are ignored. quitSafely still handles messages already due,
     * including the destroy just posted, before the thread stops.
     */
    @Override
    public void destroy() {
        SDKNmtLog.info(TAG, "destroy.");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.obtainMessage(MSG_CMD_DESTROY).sendToTarget();
            mHandler = null;
        }

        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
    }

    /**
     * The answer arrives later through the callback's onSupport, after handleLangSupportResult
     * runs on the worker thread.
     */
    @Override
    public void getSupportLanguages() {
        Handler handler = mHandler;
        if (handler == null) {
            SDKNmtLog.err(TAG, "getSupportLanguages err, Handler is null.");
            return;
        }
        handler.sendEmptyMessage(MSG_CMD_GET_LANG_SUPPORT);
    }

    /**
     * The same lock is held during every callback, so a callback in progress finishes before the
     * new value takes effect.
     */
    @Override
    public void setCallback(ITranslationPluginCallbackV2 callback) {
        synchronized (mLock) {
            mResultCallback = callback;
        }
    }

    /**
     * The bundle must contain a "request_type" key and a non-empty "request_body". The body is
     * sanitized with JsonSanitizer, parsed with Gson, and must include audio parameters. Each
     * check that fails returns 120.
     */
    @Override
    public int startSpeechTranslation(Bundle bundle) {
        if (bundle == null || !bundle.containsKey("request_type")
                || TextUtils.isEmpty(bundle.getString("request_body"))) {
            SDKNmtLog.err(TAG, "startSpeechTranslation err，input bundle is null.");
            return 120;
        }

        String inputJson = bundle.getString("request_body");
        SpeechTranslationRequest request =
                GsonUtil.getGson().fromJson(JsonSanitizer.sanitize(inputJson), SpeechTranslationRequest.class);
        if (request == null) {
            SDKNmtLog.err(TAG, "startSpeechTranslation err，get SpeechTranslationRequest is null.");
            return 120;
        }

        if (request.getAudioParameters() == null) {
            SDKNmtLog.err(TAG, "startSpeechTranslation err，AudioParameters of input is null.");
            return 120;
        }

        // The request id is logged only in anonymized form.
        SDKNmtLog.info(TAG, "startSpeechTranslation: " + request.toString()
                + ", requestId=" + TranslationUtils.anonymousUuid(request.getRequestId())
                + ", audioParams=" + request.getAudioParameters().toString());

        // A return of 200 only means the start was queued. Whether the connection worked arrives
        // later as state 0 or state 1.
        Handler handler = mHandler;
        if (handler == null) {
            SDKNmtLog.err(TAG, "starSpeechTranslation err, handler is null.");
            return 103;
        }
        handler.obtainMessage(MSG_CMD_START_TRANSLATE, request).sendToTarget();
        return 200;
    }

    @Override
    public int stopSpeechTranslation() {
        SDKNmtLog.info(TAG, "stopSpeechTranslation.");
        Handler handler = mHandler;
        if (handler == null) {
            SDKNmtLog.err(TAG, "stopSpeechTranslation err, handler is null.");
            return 103;
        }
        handler.obtainMessage(MSG_CMD_STOP_TRANSLATE).sendToTarget();
        return 200;
    }

    @Override
    public int writeSpeechData(byte[] data) {
        // Null or empty arrays are rejected with 120. The caller's array itself is placed in the
        // message, so changing it before it is sent changes what is sent.
        if (data == null || data.length == 0) {
            SDKNmtLog.err(TAG, "writeSpeechData input data is Invalid.");
            return 120;
        }

        // send to child thread.
        Handler handler = mHandler;
        if (handler == null) {
            SDKNmtLog.err(TAG, "writeSpeechData err, handler is null.");
            return 103;
        }
        handler.obtainMessage(MSG_CMD_SEND_DATA, data).sendToTarget();
        return 200;
    }

    @Override
    public int writeTextData(String data) {
        // Text chunks share the MSG_CMD_SEND_DATA code with audio, and handleMessageSendData tells
        // them apart by type.
        if (TextUtils.isEmpty(data)) {
            SDKNmtLog.err(TAG, "writeTextData input data is Invalid.");
            return 120;
        }

        Handler handler = mHandler;
        if (handler == null) {
            SDKNmtLog.err(TAG, "writeTextData err, handler is null.");
            return 103;
        }
        handler.obtainMessage(MSG_CMD_SEND_DATA, data).sendToTarget();
        return 200;
    }

    /**
     * Sends the string as a text frame on the current socket, or does nothing when no socket
     * exists.
     */
    private void sendAudio(String data) {
        if (mWebSocketClient == null) {
            SDKNmtLog.warn(TAG, "sendAudio waring， mWebSocketClient is null.");
            return;
        }
        mWebSocketClient.sendString(data);
    }

    /**
     * Same flow as the byte[] version, with the size measured as the default-charset encoding.
     * Under UTF-8, Android's default, "héllo" counts as 6 bytes.
     */
    private void handleSendData(String data) {
        if (getSocketStatus() == SocketStatus.CLOSE) {
            SDKNmtLog.warn(TAG, "handleSendData err, socket status is close.");
            return;
        }
        byte[] datastream = data.getBytes(Charset.defaultCharset());
        if (mPendingDataSize + datastream.length > MAX_PENDING_DATA_SIZE) {
            SDKNmtLog.err(TAG, "handleSendData err, pending data size too large. size="
                    + (mPendingDataSize + datastream.length));
            sendClose(WebSocketClient.SocketCloseReason.QUEUE_TOO_LARGE.getReason());
            mPendingMessages.clear();
            return;
        }

        if (!mPendingMessages.isEmpty()) {
            Message message = Message.obtain();
            message.what = MSG_CMD_SEND_DATA;
            message.obj = data;
            mPendingMessages.offer(message);
            mPendingDataSize += datastream.length;
            SDKNmtLog.info(TAG, "handleSendData pending message size=" + mPendingMessages.size()
                    + ", PendingDataSize=" + mPendingDataSize);
        } else {
            sendAudio(data);
        }
    }

    /**
     * Socket status.
     */
    public enum SocketStatus {
        OPENED,
        CONNECTING,
        CLOSE
    }

    /**
     * Serializes the response with Gson into a bundle, with request_type 1 and the JSON under
     * request_body. These are the same keys startSpeechTranslation reads from its input.
     */
    private void callbackTxtResult(SpeechTranslationResponse result) {
        synchronized (mLock) {
            if (mResultCallback != null) {
                Bundle bundle = new Bundle();
                String resultJson = GsonUtil.getGson().toJson(result);
                bundle.putInt("request_type", 1);
                bundle.putString("request_body", resultJson);
                try {
                    mResultCallback.onSpeechTranslationTxtResult(bundle);
                } catch (RemoteException e) {
                    SDKNmtLog.err(TAG, "callbackTxtResult remote exception");
                }
            } else {
                SDKNmtLog.err(TAG, "callbackTxtResult err, because handler is null.");
            }
        }
    }

    /**
     * web socket client.
     */
    public static class WebSocketClient extends WebSocketListener {
        /**
         * WebSocketClient wraps one OkHttp WebSocket per session and also acts as its listener. It
         * keeps the request so error responses carry that request's id, and posts every event to
         * the handler given to connect.
         */
        private static final String TAG = "WebSocketClient";

        /**
         * With a rate of 50, sendBytes logs on the 50th, 100th, 150th frame and so on.
         */
        private static final int LOG_COUNTER_RATE = 50;
        /**
         * 1000 is the WebSocket normal-closure status code.
         */
        private static final int NORMAL_CLOSURE_STATUS = 1000;
        /**
         * Text frame that tells the server no more input follows. Both the stop and the close
         * paths send it.
         */
        private static final String TRANSLATION_END = "--end--";

        private Handler mHandler;
        private WebSocket mWebSocket;
        private SpeechTranslationRequest mSpeechTranslationRequest;
        private long mSendDataCounter = 0;
        /**
         * Set in connect and used by onOpen to log how long the connection took.
         */
        private long mStartTime;

        /**
         * Builds the upgrade request and returns empty when the token, request id, package name or
         * URL is empty. The headers carry the device id, message id, bearer token, package name,
         * app version and engine version.
         */
        private Optional<Request> createRequest(Authentication auth, String clientPkgName,
                SpeechTranslationRequest speechRequest) {
            // get Token.
            final String token = auth.getAccessTokenByVendor("hi_voice", clientPkgName);
            if (TextUtils.isEmpty(token)) {
                SDKNmtLog.err(TAG, "createRequest err, token is null.");
                return Optional.empty();
            }
            String messageId = speechRequest.getRequestId();
            if (TextUtils.isEmpty(messageId)) {
                SDKNmtLog.err(TAG, "createRequest err, messageId is null.");
                return Optional.empty();
            }

            if (TextUtils.isEmpty(clientPkgName)) {
                SDKNmtLog.err(TAG, "createRequest err, package name is null.");
                return Optional.empty();
            }

            String translationUrl = HivoiceConfig.getSpeechTranslationUrl();
            SDKNmtLog.debug(TAG, "Long Speech url: " + translationUrl);
            if (TextUtils.isEmpty(translationUrl)) {
                SDKNmtLog.err(TAG, "createRequest err, get url is empty.");
                return Optional.empty();
            }

            return Optional.ofNullable(new Request.Builder()
                    .addHeader("deviceId", ATConfig.getUdid())
                    .addHeader("messageId", messageId)
                    .addHeader("authorization", "Bearer " + token)
                    .addHeader("packageName", clientPkgName)
                    .addHeader("appVersion",
                            TranslationUtils.getPackageVersion(ATConfig.getAppContext(), clientPkgName))
                    .addHeader("engineVersion", "14.0.1.200")
                    .url(translationUrl).build());
        }

        /**
         * newWebSocket starts connecting in the background and registers this instance as the
         * listener, so onOpen and the other events arrive on OkHttp threads.
         */
        private Optional<WebSocket> createWebSocket(
                Authentication authentication, String packageName,
                SpeechTranslationRequest request, OkHttpClient okHttpClient) {
            if (okHttpClient == null) {
                SDKNmtLog.err(TAG, "create webSocket err. okhttpClient is null.");
                return Optional.empty();
            }
            final WebSocketClient webSocketClient = this;
            return createRequest(authentication, packageName, request)
                    .map(s -> okHttpClient.newWebSocket(s, webSocketClient));
        }

        private String getRequestId() {
            // Returns an empty string until connect has stored a request.
            return mSpeechTranslationRequest == null ? "" : mSpeechTranslationRequest.getRequestId();
        }

        /**
         * Maps one server text frame to a response. Empty or unparsable text gives a 103 error,
         * code 508001001 is passed through unchanged, any other non-zero code gives 103, and 0
         * gives a success response with code 200. Error responses carry the stored request's id;
         * success responses carry the server's message id.
         */
        private SpeechTranslationResponse parseJson(String jsonStr) {
            if (TextUtils.isEmpty(jsonStr)) {
                SDKNmtLog.err(TAG, "parseJson err, input string is null.");
                return buildErrResult(103, mSpeechTranslationRequest);
            }
            SpeechTranslationServerResponse serverResult =
                    GsonUtil.getGson().fromJson(JsonSanitizer.sanitize(jsonStr), SpeechTranslationServerResponse.class);
            if (serverResult == null) {
                SDKNmtLog.err(TAG, "parseJson err, input json to class err.");
                return buildErrResult(103, mSpeechTranslationRequest);
            }
            int errCode = serverResult.getErrorCode();
            SDKNmtLog.info(TAG, "parseJson code : " + errCode);
            if (errCode == 508001001) {
                return buildErrResult(errCode, mSpeechTranslationRequest);
            } else if (serverResult.getErrorCode() != 0) {
                SDKNmtLog.err(TAG, "parseJson translation server err, response errCode="
                        + serverResult.getErrorCode() + ", errMsg=" + serverResult.getErrorMsg()
                        + ", messageId=" + TranslationUtils.anonymousMsgId(serverResult.getMessageId()));
                return buildErrResult(103, mSpeechTranslationRequest);
            }

            SpeechTranslationResponse result = new SpeechTranslationResponse();
            result.setErrCode(200);
            result.setErrorCode(200);
            result.setFinish(serverResult.isFinish());
            result.setRequestId(serverResult.getMessageId());
            // When the server sends no result body, the response holds only the finish flag and
            // the id.
            if (serverResult.getResult() != null) {
                SpeechTranslationResponse.Result responseResult = new SpeechTranslationResponse.Result();
                responseResult.setDst(serverResult.getResult().getDst());
                responseResult.setSrc(serverResult.getResult().getSrc());
                responseResult.setAudioBegin(serverResult.getResult().getAudioBegin());
                responseResult.setAudioEnd(serverResult.getResult().getAudioEnd());
                responseResult.setSrcLang(serverResult.getResult().getSrcLanguage());
                responseResult.setDstLang(serverResult.getResult().getDstLanguage());
                responseResult.setSentenceId(serverResult.getResult().getSentenceId());
                responseResult.setFinal(serverResult.getResult().isFinal());
                responseResult.setWordsSeg(serverResult.getResult().getWordsSeg());
                result.setResult(responseResult);
            }
            return result;
        }

        /**
         * close socket.
         */
        public boolean close(String reason) {
            // Closes with status 1000 and the reason, then forgets the socket, so a second close
            // returns false and later sends are refused.
            SDKNmtLog.info(TAG, "close., requestId=" + TranslationUtils.anonymousMsgId(getRequestId()));
            if (mWebSocket != null) {
                boolean closeResult = mWebSocket.close(NORMAL_CLOSURE_STATUS, reason);
                mWebSocket = null;
                return closeResult;
            } else {
                SDKNmtLog.warn(TAG, "close error, webSocket is null.");
                return false;
            }
        }

        /**
         * connect web socket.
         */
        public boolean connect(Handler handler, Authentication authentication, String pkgName,
                SpeechTranslationRequest request, OkHttpClient okHttpClient) {
            // Checks the inputs, then stores the handler, start time and request before creating
            // the socket. True only means a connection attempt began; onOpen or onFailure reports
            // the outcome.
            if (handler == null) {
                SDKNmtLog.err(TAG, "connect err, input handler is null.");
                return false;
            }
            if (authentication == null) {
                SDKNmtLog.err(TAG, "connect err, input Authentication is null.");
                return false;
            }

            if (request == null || request.getAudioParameters() == null) {
                SDKNmtLog.err(TAG, "connect err, input request is null.");
                return false;
            }
            if (pkgName == null) {
                SDKNmtLog.err(TAG, "connect err, input pkgName is null.");
                return false;
            }

            mHandler = handler;
            mStartTime = System.currentTimeMillis();
            mSpeechTranslationRequest = request;
            mWebSocket = createWebSocket(authentication, pkgName, request, okHttpClient).orElse(null);
            SDKNmtLog.info(TAG, "connecting., requestId=" + TranslationUtils.anonymousMsgId(getRequestId()));
            return mWebSocket != null;
        }

        /**
         * Called on an OkHttp thread once the close completes. It maps the reason to a code and
         * posts a 106 error response with that code as arg1. Example: "client cancel" maps to 101,
         * and any unlisted reason to 100.
         */
        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            SDKNmtLog.warn(TAG, "onClosed code:" + code + ", reason:" + reason
                    + ", requestId=" + TranslationUtils.anonymousMsgId(getRequestId()));
            if (mHandler == null) {
                SDKNmtLog.err(TAG, "onClosed un callback, because mHandler is null, requestId="
                        + TranslationUtils.anonymousMsgId(getRequestId()));
                return;
            }
            int closeCode;
            if (SocketCloseReason.CLIENT_CLOSE.getReason().equals(reason)) {
                closeCode = SocketCloseReason.CLIENT_CLOSE.getCode();
            } else if (SocketCloseReason.CLIENT_CANCEL.getReason().equals(reason)) {
                closeCode = SocketCloseReason.CLIENT_CANCEL.getCode();
            } else {
                closeCode = SocketCloseReason.UNKNOWN_CLOSE.getCode();
            }
            SpeechTranslationResponse errorResult =
                    buildErrResult(106, mSpeechTranslationRequest);
            Message message = mHandler.obtainMessage(MSG_SOCKET_CALLBACK_CLOSED, errorResult);
            message.arg1 = closeCode;
            mHandler.sendMessage(message);
        }

        /**
         * The peer has begun closing. A reason that matches neither client reason counts as a
         * remote close, which the worker thread finishes through sendSocketClose.
         */
        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
            SDKNmtLog.warn(TAG, "onClosing code:" + code + ", reason:" + reason
                    + ", requestId=" + TranslationUtils.anonymousMsgId(getRequestId()));
            if (mHandler == null) {
                SDKNmtLog.err(TAG, "onClosing callback error， mHandler is null.");
                return;
            }
            // remote close websocket.
            if (!SocketCloseReason.CLIENT_CLOSE.getReason().equals(reason) && !SocketCloseReason.CLIENT_CANCEL.getReason().equals(reason)) {
                Message message = mHandler.obtainMessage(MSG_SOCKET_REMOTE_CLOSED);
                mHandler.sendMessage(message);
            }
        }

        /**
         * Covers connection and protocol failures, with or without an HTTP response. It posts a
         * message in the same form as a close, with the unknown-close code, and the worker handles
         * it the same way.
         */
        @Override
        public void onFailure(WebSocket webSocket, Throwable th, Response response) {
            super.onFailure(webSocket, th, response);
            // check response.
            if (response != null) {
                SDKNmtLog.warn(TAG, "onFailure response errCode="
                        + response.code() + ", requestId=" + TranslationUtils.anonymousMsgId(getRequestId()));
            } else {
                SDKNmtLog.warn(TAG, "onFailure response is null., requestId=" + TranslationUtils.anonymousMsgId(getRequestId()));
            }
            if (mHandler == null) {
                SDKNmtLog.err(TAG, "onClosed un callback, because mHandler is null");
                return;
            }
            SpeechTranslationResponse errorResult =
                    buildErrResult(106, mSpeechTranslationRequest);
            Message message = mHandler.obtainMessage(MSG_SOCKET_CALLBACK_FAILURE, errorResult);
            message.arg1 = SocketCloseReason.UNKNOWN_CLOSE.getCode();
            mHandler.sendMessage(message);
        }

        /**
         * Parsing runs on the OkHttp thread; only the parsed response is passed to the worker
         * thread.
         */
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            if (mHandler == null) {
                SDKNmtLog.err(TAG, "onMessage string callback err, mHandler is null.");
                return;
            }

            SpeechTranslationResponse result = parseJson(text);
            Message message = mHandler.obtainMessage(MSG_SOCKET_CALLBACK_TEXT_RESULT, result);
            mHandler.sendMessage(message);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            // Binary frames from the server are only logged.
            super.onMessage(webSocket, bytes);
            // not support.
            SDKNmtLog.info(TAG, "onMessage byte. , requestId=" + TranslationUtils.anonymousMsgId(getRequestId()));
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // Posts the connected event; the worker thread then drains the pending queue.
            super.onOpen(webSocket, response);
            SDKNmtLog.info(TAG, "onOpen, socket connect time: " + (System.currentTimeMillis() - mStartTime)
                    + ", requestId=" + TranslationUtils.anonymousMsgId(getRequestId()));
            if (mHandler == null) {
                SDKNmtLog.err(TAG, "onOpen string callback err, mHandler is null.");
                return;
            }
            Message message = mHandler.obtainMessage(MSG_SOCKET_CALLBACK_CONNECTED);
            mHandler.sendMessage(message);
        }

        /**
         * send bytes over the web socket.
         */
        public boolean sendBytes(byte[] data) {
            // The counter only increases when a socket exists. The return value is OkHttp's send
            // result, which is false when OkHttp does not accept the frame.
            if (data == null) {
                SDKNmtLog.warn(TAG, "sendBytes error, input bytes is null.");
                return false;
            }
            if (mWebSocket != null) {
                mSendDataCounter++;
                if (mSendDataCounter % LOG_COUNTER_RATE == 0) {
                    SDKNmtLog.info(TAG, "sendBytes counter=" + mSendDataCounter + ", len="
                            + (data.length) + ", requestId=" + TranslationUtils.anonymousMsgId(getRequestId()));
                }
                return mWebSocket.send(ByteString.of(data));
            } else {
                SDKNmtLog.warn(TAG, "sendBytes error.");
                return false;
            }
        }

        /**
         * send string over the web socket.
         */
        public boolean sendString(String text) {
            SDKNmtLog.info(TAG, "sendString., requestId=" + TranslationUtils.anonymousMsgId(getRequestId()));
            // Empty text is rejected before any frame is sent.
            if (TextUtils.isEmpty(text)) {
                SDKNmtLog.warn(TAG, "sendString error, input content is null.");
                return false;
            }
            if (mWebSocket != null) {
                return mWebSocket.send(text);
            } else {
                SDKNmtLog.warn(TAG, "sendString error.");
                return false;
            }
        }

        /**
         * Socket close reason.
         */
        public enum SocketCloseReason {
            // 未知原因
            UNKNOWN_CLOSE("unknow", 100),
            // 翻译过程用户主动取消。
            CLIENT_CANCEL("client cancel", 101),
            // 翻译过程用户主动关闭。
            CLIENT_CLOSE("client close", 102),
            // server主动断开连接。
            REMOTE_CLOSE("remote close", 103),
            // 排队的数据太多
            QUEUE_TOO_LARGE("pending data too large", 104);

            /**
             * Reason strings are sent as the close reason and matched again in onClosing and
             * onClosed. The codes of the client-close, client-cancel and unknown-close values
             * travel to the worker thread as arg1.
             */
            private String reason;

            private int code;

            SocketCloseReason(String reason, int code) {
                this.reason = reason;
                this.code = code;
            }

            public int getCode() {
                return code;
            }

            public String getReason() {
                return reason;
            }
        }
    }

    /**
     * work handler.
     */
    public class WorkHandler extends Handler {
        /**
         * ai translate data process work thread.
         *
         * @param looper input looper.
         */
        public WorkHandler(Looper looper) {
            super(looper);
        }

        /**
         * WorkHandler is a non-static inner class, so it calls the engine's private handlers
         * directly. Every command and socket event runs here, one at a time, in the order posted.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SOCKET_CALLBACK_CONNECTED:
                    handleSocketConnected();
                    break;
                case MSG_SOCKET_CALLBACK_TEXT_RESULT:
                    if (msg.obj instanceof SpeechTranslationResponse) {
                        SpeechTranslationResponse result = (SpeechTranslationResponse) msg.obj;
                        handleTextResult(result);
                    }
                    break;
                // A close and a failure take the same path; only a response object is needed to
                // reach handleSocketClose.
                case MSG_SOCKET_CALLBACK_CLOSED:
                case MSG_SOCKET_CALLBACK_FAILURE:
                    if (msg.obj instanceof SpeechTranslationResponse) {
                        SpeechTranslationResponse result = (SpeechTranslationResponse) msg.obj;
                        handleSocketClose(result, msg.arg1);
                    } else {
                        SDKNmtLog.warn(TAG, "handleMessage msg.what= " + msg.what);
                    }
                    break;
                // The server started the close, so the worker thread finishes it without sending
                // the end marker.
                case MSG_SOCKET_REMOTE_CLOSED:
                    sendSocketClose(WebSocketClient.SocketCloseReason.REMOTE_CLOSE.getReason());
                    break;
                case MSG_CMD_START_TRANSLATE:
                    if (msg.obj instanceof SpeechTranslationRequest) {
                        SpeechTranslationRequest request = (SpeechTranslationRequest) msg.obj;
                        handleStartTranslate(request);
                    }
                    break;
                case MSG_CMD_SEND_DATA:
                    handleMessageSendData(msg.obj);
                    break;
                case MSG_CMD_STOP_TRANSLATE:
                    handleStopTranslate();
                    break;
                case MSG_CMD_CANCEL_TRANSLATE:
                    handleCancelTranslate();
                    break;
                case MSG_CMD_GET_LANG_SUPPORT:
                    handleLangSupportResult();
                    break;
                // Destroy is the last message the engine acts on, because destroy removed all
                // earlier ones before posting it.
                case MSG_CMD_DESTROY:
                    handleDestroy();
                    break;
                default:
                    SDKNmtLog.err(TAG, "unknown message: " + msg.what);
                    break;
            }
        }
    }
}
