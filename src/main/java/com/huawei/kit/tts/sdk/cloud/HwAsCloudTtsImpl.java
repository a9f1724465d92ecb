/*
 * Speaks batch items through a cloud text-to-speech service, one item at a time. doSpeak converts
 * the caller's speak parameters to server scale, builds a fresh AsCloudTools, and posts the
 * request onto that tool thread. The client, decoder and player report back as numbered messages
 * to TtsHandler. There a connect response is fed to the MP3 decoder, and each decoded buffer is
 * saved, counted and written to the player. At the end, the handler either requests the next item
 * or reports completion or an error through the callback. doInit must run before doSpeak so that
 * the init params and callback are in place.
 */
package com.huawei.kit.tts.sdk.cloud;

import android.content.Context;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.kit.tts.bean.AsInitParams;
import com.huawei.kit.tts.bean.AsSpeakParams;
import com.huawei.kit.tts.bean.HwBatchListWrapperUpgrade;
import com.huawei.kit.tts.interfaces.IHwTtsCallbackInner;
import com.huawei.kit.tts.interfaces.IHwTtsInnerAs;
import com.huawei.kit.tts.sdk.TTSCloudManager;
import com.huawei.kit.tts.utils.AudioTrackPlayer;
import com.huawei.kit.tts.utils.Mp3Decode;
import com.huawei.kit.tts.utils.TLog;
import com.huawei.kit.tts.utils.TtsReportUtils;

import okhttp3.Response;

/**
 * Holds per-speak state in public fields that the caller thread and the tool thread both read.
 * cloudToolLock is held only while tool parts are released.
 */
public class HwAsCloudTtsImpl implements IHwTtsInnerAs {
    public static final String TAG = "HwAsCloudTtsImpl";
    /**
     * Passed to HandlerThread as an Android process priority, where lower values are favored more.
     * -20 is the most favored value.
     */
    public static final int THREAD_PRIORITY = -20;
    // 10 is times
    public static final int SPEED_MULTIPLY_BASE = 10;
    // 50 is start point
    public static final int SPEED_ADD_BASE = 50;
    // 10 is times
    public static final int PITCH_MULTIPLY_BASE = 10;
    // 50 is start point
    public static final int PITCH_ADD_BASE = 50;
    // approximate multiple of volume
    public static final double VOLUME_MULTIPLY_BASE = 13.3;
    // 140 is HW special volume
    public static final int HW_VOLUME_SPECIAL_VALUE = 140;

    // 记录TTS数据总字节
    public int mPcmTotalSize = 0;

    public Context mContext = null;
    public TTSCloudManager mTTSCloudManager = null;

    public IHwTtsCallbackInner mTtsCallback = null;
    public AsInitParams mInnerInitParams = null;
    /**
     * Holds values already converted to server scale and reused across speaks. If doSpeak gets
     * null params, the previous speak's values stay in place.
     */
    public AsSpeakParams mInnerSpeakParams = new AsSpeakParams();
    public HwBatchListWrapperUpgrade mBatchWrapperUpgrade = null;

    public AsCloudTools mAsCloudTools = null;
    /**
     * Kept apart from mAsCloudTools: prepare() only warms a connection on this set, and doSpeak
     * always builds its own.
     */
    public AsCloudTools mPrepareCloudTools = null;
    /**
     * Locked by the release task that releaseTools posts to each tool thread.
     */
    public Object cloudToolLock = new Object();

    public HwAsCloudTtsImpl(Context context, TTSCloudManager ttsCloudManager) {
        mContext = context;
        mTTSCloudManager = ttsCloudManager;
    }

    @Override
    public boolean doInit(AsInitParams initParams, IHwTtsCallbackInner ttsCallback) {
        TLog.c(TAG, "doInit");
        if (initParams == null) {
            TLog.b(TAG, "doInit initParams is null");
            return false;
        }
        mTtsCallback = ttsCallback;
        TLog.c(TAG, "create AsCloudTools when init");
        mInnerInitParams = initParams;
        return true;
    }

    @Override
    public void doRelease() {
        TLog.a(TAG, "doRelease");
        // Release only queues cleanup on each tool thread, so it may finish after this method
        // returns.
        releaseAllTools();
        mTTSCloudManager = null;
    }

    @Override
    public void doSpeak(AsSpeakParams speakParams, HwBatchListWrapperUpgrade batchWrapper) {
        TLog.c(TAG, "doSpeak");
        TtsReportUtils.a(4);
        TtsReportUtils.a("mp3");
        mBatchWrapperUpgrade = batchWrapper;

        // Must happen before the request is posted, because playBatchItem reads mInnerSpeakParams
        // on the tool thread.
        convertToRealValue(speakParams);

        if (mAsCloudTools != null) {
            // 上次泡的数据资源释放
            mAsCloudTools.releaseTools();
        }
        // Each speak gets a new thread and components. The old set's queued messages are dropped
        // by its releaseTools, so stale buffers are not played.
        mAsCloudTools = new AsCloudTools(mContext, mTtsCallback);
        if (mTtsCallback != null && mBatchWrapperUpgrade != null) {
            // onStart and PCM saving pass the batch id from c(). Errors and finish events pass
            // d(), through getCurrentBatchId.
            mTtsCallback.onStart(mBatchWrapperUpgrade.c());
        }
        if (mAsCloudTools != null) {
            // The network request runs on the new tool thread, not on the caller's thread.
            mAsCloudTools.getTtsHandler().post(this::playBatchItem);
        }
    }

    @Override
    public void doSpeakStop() {
        TLog.a(TAG, "doSpeakStop");
        releaseAllTools();
    }

    public void prepare() {
        TLog.c(TAG, "prepare");
        if (mPrepareCloudTools != null) {
            mPrepareCloudTools.releaseTools();
        }
        mPrepareCloudTools = new AsCloudTools(mContext, mTtsCallback);
        if (mPrepareCloudTools != null) {
            mPrepareCloudTools.getAsClient().preConnect();
        }
    }

    private void releaseAllTools() {
        if (mPrepareCloudTools != null) {
            mPrepareCloudTools.releaseTools();
        }
        if (mAsCloudTools != null) {
            mAsCloudTools.releaseTools();
        }
    }

    /**
     * Uses message.obj as the error text when it is a non-empty String. Otherwise it falls back to
     * the fixed "10000:" text. With a null message or no callback, nothing is reported.
     */
    private void handleCloudFailedLogic(Message message) {
        TLog.a(TAG, "handleCloudFailedLogic");
        if (mTtsCallback != null && message != null) {
            String msgContent = null;
            if (message.obj instanceof String) {
                msgContent = (String) message.obj;
            }
            if (TextUtils.isEmpty(msgContent)) {
                msgContent = "10000:connect tts server error";
            }
            mTtsCallback.onError(getCurrentBatchId(), msgContent);
        }
    }

    /**
     * Runs on the tool thread, either from doSpeak's post or from the end handlers when a() is
     * true. The PCM byte counter restarts for each requested item.
     */
    private void playBatchItem() {
        TLog.c(TAG, "playBatchItem");
        mPcmTotalSize = 0;
        if (mBatchWrapperUpgrade == null) {
            TLog.a(TAG, "playBatchItem() mBatchWrapperUpgrade is null");
            return;
        }
        if (mAsCloudTools != null) {
            mAsCloudTools.getAsClient().doTtsRequest(
                mInnerInitParams, mInnerSpeakParams, mBatchWrapperUpgrade.b(), mBatchWrapperUpgrade.c());
        }
    }

    private void appendPcmDataToFile(byte[] bytesPcm) {
        if (mTtsCallback != null) {
            // "-1" stands in for the batch id when no wrapper is set.
            String batchId = "-1";
            if (mBatchWrapperUpgrade != null) {
                batchId = mBatchWrapperUpgrade.c();
            }
            mTtsCallback.savePcmFile(batchId, bytesPcm);
        }
    }

    private String getCurrentBatchId() {
        String batchId = "-1";
        if (mBatchWrapperUpgrade != null) {
            batchId = mBatchWrapperUpgrade.d();
        }
        return batchId;
    }

    /**
     * Speed and pitch map the outer value v to v*10+50, so outer speed 5 gives 100 and outer pitch
     * 0 gives 50. The other fields are copied across unchanged.
     */
    private void convertToRealValue(AsSpeakParams outerSpeakParams) {
        if (outerSpeakParams == null) {
            TLog.e(TAG, "outer params pass null");
            return;
        }
        mInnerSpeakParams.b(outerSpeakParams.b());
        mInnerSpeakParams.e(outerSpeakParams.g() * SPEED_MULTIPLY_BASE + SPEED_ADD_BASE);
        // outer volume 11 maps to the special volume value
        if (outerSpeakParams.l() == 11) {
            mInnerSpeakParams.h(HW_VOLUME_SPECIAL_VALUE);
        } else {
            // Volume is scaled by 13.3 and rounded up: outer 7 gives ceil(93.1)=94, and outer 10
            // gives 133.
            mInnerSpeakParams.h((int) Math.ceil(outerSpeakParams.l() * VOLUME_MULTIPLY_BASE));
        }
        mInnerSpeakParams.c(outerSpeakParams.d() * PITCH_MULTIPLY_BASE + PITCH_ADD_BASE);
        mInnerSpeakParams.f(outerSpeakParams.h());
        mInnerSpeakParams.a(outerSpeakParams.c());
        mInnerSpeakParams.d(outerSpeakParams.f());
        mInnerSpeakParams.b(outerSpeakParams.e());
        mInnerSpeakParams.g(outerSpeakParams.i());
        mInnerSpeakParams.c(outerSpeakParams.j());
        mInnerSpeakParams.a(outerSpeakParams.a());
    }

    /**
     * Groups one handler thread with the client, decoder and player that post to its handler, so
     * all their messages are handled in order on that thread.
     */
    private class AsCloudTools {
        public static final String TAG = "AsCloudTools";
        public HandlerThread mHandlerThread = null;
        public Handler mTtsHandler = null;
        public AsClient mAsClient = null;
        public Mp3Decode mMp3Decode = null;
        public AudioTrackPlayer mPlayer = null;

        public AsCloudTools(Context context, IHwTtsCallbackInner ttsCallback) {
            TLog.c(TAG, "create HandlerThread");
            mHandlerThread = new HandlerThread(TAG, THREAD_PRIORITY);
            mHandlerThread.start();

            // TtsHandler reads the outer class's current mAsCloudTools, not necessarily the set
            // that owns this thread.
            mTtsHandler = new TtsHandler(mHandlerThread.getLooper());

            // All three components are built with the outer mContext and share the one handler.
            mAsClient = new AsClient(mContext, mTtsHandler, ttsCallback);
            mMp3Decode = new Mp3Decode(mContext, mTtsHandler, ttsCallback);
            mPlayer = new AudioTrackPlayer(ttsCallback, mTtsHandler, mContext);
        }

        /**
         * Clears queued work first, then posts the cleanup to the same thread so it runs after any
         * message being handled. If the thread is not alive, the components are not released here.
         */
        public void releaseTools() {
            TLog.c(TAG, "relTools");
            if (mTtsHandler != null) {
                // A null token removes every pending callback and message on this handler.
                mTtsHandler.removeCallbacksAndMessages(null);
            }
            if (mHandlerThread == null || !mHandlerThread.isAlive()) {
                return;
            }
            if (mTtsHandler == null) {
                return;
            }
            mTtsHandler.post(() -> {
                synchronized (cloudToolLock) {
                    if (mAsClient != null) {
                        mAsClient.release();
                    }
                    if (mMp3Decode != null) {
                        mMp3Decode.c();
                    }
                    if (mPlayer != null) {
                        mPlayer.b();
                    }
                    TLog.c(TAG, "after Mp3Decode and AudioTrackPlayer release");
                    if (mHandlerThread != null && mHandlerThread.isAlive()) {
                        // quitSafely lets messages that are already due finish before the looper
                        // stops.
                        mHandlerThread.quitSafely();
                        TLog.c(TAG, "handlerthread quitSafely");
                    }
                }
            });
        }

        public AsClient getAsClient() {
            return mAsClient;
        }

        public Mp3Decode getMp3Decode() {
            return mMp3Decode;
        }

        public AudioTrackPlayer getPlayer() {
            return mPlayer;
        }

        public Handler getTtsHandler() {
            return mTtsHandler;
        }

        public void setAsClient(AsClient asClient) {
            mAsClient = asClient;
        }

        public void setMp3Decode(Mp3Decode mp3Decode) {
            mMp3Decode = mp3Decode;
        }

        public void setPlayer(AudioTrackPlayer player) {
            mPlayer = player;
        }

        public void setTtsHandler(Handler handler) {
            mTtsHandler = handler;
        }
    }

    /**
     * Dispatches on message codes sent by the client, decoder and player; the log text beside each
     * case names its code.
     */
    private class TtsHandler extends Handler {
        public TtsHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Start time for the per-message cost logs.
            long msgTime = System.currentTimeMillis();
            switch (msg.what) {
                case 201:
                    TLog.c(TAG, "MSG_DOWNLOAD_CONNECT");
                    if (mTtsCallback != null) {
                        mTtsCallback.onProgress("msgConnectASServerSuccess", new byte[0], 1);
                    }
                    // For code 201 the sender puts the HTTP Response in obj.
                    Response response = (Response) msg.obj;
                    if (mAsCloudTools != null) {
                        int synthesisMode = mInnerSpeakParams.i();
                        TLog.c(TAG, "synthesisMode " + synthesisMode);
                        // Mode 0 and mode 1 hand the response to different decoder entry points.
                        // Any other mode leaves the response unconsumed.
                        if (synthesisMode == 0) {
                            mAsCloudTools.getMp3Decode().a(getCurrentBatchId(), response);
                        } else if (synthesisMode == 1) {
                            mAsCloudTools.getMp3Decode().b(getCurrentBatchId(), response);
                        }
                    }
                    break;
                case 202:
                    TLog.c(TAG, "MSG_DOWNLOAD_ERROR");
                    if (mAsCloudTools != null) {
                        // The decoder's d() runs before the failure is reported.
                        mAsCloudTools.getMp3Decode().d();
                    }
                    handleCloudFailedLogic(msg);
                    break;
                case 210:
                    TLog.c(TAG, "MSG_TOKEN_EXPIRED");
                    if (mAsCloudTools != null) {
                        mAsCloudTools.getMp3Decode().d();
                    }
                    if (mAsCloudTools != null) {
                        // The token is reset and the same item is requested again. Unlike
                        // playBatchItem, this does not reset mPcmTotalSize.
                        mAsCloudTools.getAsClient().resetTokenAndTime();
                        mAsCloudTools.getAsClient().doTtsRequest(mInnerInitParams, mInnerSpeakParams,
                            mBatchWrapperUpgrade.b(), mBatchWrapperUpgrade.c());
                    }
                    break;
                case 301:
                    TLog.c(TAG, "MSG_GET_TOKEN_FAILED");
                    handleCloudFailedLogic(msg);
                    break;
                case 302:
                    TLog.c(TAG, "MSG_NO_NETWORK");
                    handleCloudFailedLogic(msg);
                    break;
                case 203:
                    TLog.c(TAG, "MSG_DECODED_READY");
                    if (mAsCloudTools != null) {
                        TLog.a(TAG, "getAudioDeviceType is = " + mInnerSpeakParams.a());
                        int isPlayerSuccess =
                            mAsCloudTools.getPlayer().a((MediaFormat) msg.obj, mInnerSpeakParams.a());
                        if (isPlayerSuccess != 0) {
                            TLog.a(TAG, "AudioTrackPlayer play failed ret=" + isPlayerSuccess);
                            break;
                        }
                        TLog.c(TAG, "AudioTrackPlayer play, cost " + (System.currentTimeMillis() - msgTime));

                        // false here marks the start of playback; 206 later calls the same method
                        // with true at end of stream.
                        mAsCloudTools.getPlayer().b(getCurrentBatchId(), false);
                    }
                    break;
                case 205:
                    TLog.c(TAG, "MSG_DECODE_ERROR");
                    break;
                case 204:
                    TLog.c(TAG, "MSG_DECODED_NEW_BUFFER");
                    // Each decoded buffer is saved, added to the byte count and written to the
                    // player, in that order.
                    appendPcmDataToFile((byte[]) msg.obj);
                    // 累计pcm字节长度
                    mPcmTotalSize += ((byte[]) msg.obj).length;
                    if (mAsCloudTools != null) {
                        mAsCloudTools.getPlayer().a((byte[]) msg.obj, getCurrentBatchId());
                    }
                    break;
                case 206:
                    TLog.c(TAG, "MSG_DECODE_END_OF_STREAM");
                    if (mTtsCallback != null) {
                        // The total reaches the callback before the player is given the
                        // end-of-stream signal.
                        mTtsCallback.setPcmTotalSize(mPcmTotalSize);
                    }
                    if (mAsCloudTools != null) {
                        mAsCloudTools.getPlayer().b(getCurrentBatchId(), true);
                    }
                    break;
                case 208:
                    TLog.c(TAG, "MSG_ONLY_SYNTHESIS_END");
                    // After synthesis only, a() true requests the next item, otherwise onFinish
                    // fires. 207 does the same after playback but fires onSpeechFinish.
                    if (mBatchWrapperUpgrade.a()) {
                        playBatchItem();
                    } else {
                        mTtsCallback.onFinish(getCurrentBatchId());
                    }
                    break;
                case 207:
                    TLog.c(TAG, "MSG_WRITE_END");
                    if (mBatchWrapperUpgrade.a()) {
                        playBatchItem();
                    } else {
                        mTtsCallback.onSpeechFinish(getCurrentBatchId());
                    }
                    break;
                case 300:
                    TLog.c(TAG, "MSG_TIMEOUT_TEXT_TO_VOICE");
                    handleCloudFailedLogic(msg);
                    break;
                default:
                    TLog.b(TAG, "Incorrect msg type : " + msg.what);
            }
            TLog.a(TAG, "handleMessage " + msg.what + " end, cost " + (System.currentTimeMillis() - msgTime));
        }
    }
}
