/*
 * Connects a translation plugin to its client code. Results arrive as Android Messages on
 * mHandler, and CallbackTypeEnum routes each one by its what code to a private handler method.
 * That handler reads the registered callback under mLock and invokes it. Voice translation
 * requests are wrapped in AutoVoiceTranslationRunnable and run on a single-thread executor. The
 * runnable splits the audio and drives the startTranslation, writeAudio and stopTranslation hooks,
 * which subclasses override along with the other no-op request methods.
 */
package com.huawei.hiai.translation2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.translation.DetectCallback;
import com.huawei.hiai.translation.IDetectRequest;
import com.huawei.hiai.translation.IDetectResponse;
import com.huawei.hiai.translation.ISupportResponse;
import com.huawei.hiai.translation.ITTSRequest;
import com.huawei.hiai.translation.ITTSResponse;
import com.huawei.vassistant.porting.base.ITranslationRequest;
import com.huawei.vassistant.porting.base.ITranslationResponse;
import com.huawei.hiai.translation.InitCallback;
import com.huawei.hiai.translation.StreamSplitUtil;
import com.huawei.hiai.translation.SupportCallback;
import com.huawei.hiai.translation.TTSCallback;
import com.huawei.hiai.translation.TextCallback;
import com.huawei.hiai.translation.VoiceCallback;
import com.huawei.hiai.translation.VoiceTranslationRequest;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class TranslationPluginClientBase {
    public static final String TAG = "TranslationPluginClientBase";

    public static final int MAX_FRAME_LENGTH = 1280;

    /**
     * Piece length passed to StreamSplitUtil when AutoVoiceTranslationRunnable splits the request
     * audio before writing it.
     */
    public static final int AUDIO_LENGTH = 800;

    /**
     * Milliseconds that AutoVoiceTranslationRunnable sleeps after each audio piece; for 10 pieces
     * this adds at least 50 ms to a run.
     */
    public static final int THREAD_SLEEP_TIME = 5;

    /**
     * Message what codes from 0 to 14; each one has exactly one CallbackTypeEnum constant, and a
     * code outside this set is ignored by the dispatcher.
     */
    public static final int MSG_TEXT_BACK = 0;

    public static final int MSG_VOICE_BACK = 1;

    public static final int MSG_DETECT_BACK = 2;

    public static final int MSG_SUPPORT_BACK = 3;

    public static final int MSG_TTS_BACK = 4;

    public static final int MSG_INIT_BACK = 5;

    public static final int MSG_UN_INIT_BACK = 6;

    public static final int MSG_TTS_START = 7;

    public static final int MSG_TTS_FRAME = 8;

    public static final int MSG_TTS_END = 9;

    public static final int MSG_TRANSLATION_STATE_BACK = 10;

    public static final int MSG_ON_RESULT = 11;

    public static final int MSG_SPEECH_TRANSLATION_TXT_BACK = 12;

    public static final int MSG_SPEECH_TRANSLATION_AUDIO_BACK = 13;

    public static final int MSG_SPEECH_TRANSLATION_STATE_BACK = 14;

    /**
     * Init callback.
     */
    public InitCallback mInitCallback;

    /**
     * Text callback.
     */
    public TextCallback mTextCallback;

    /**
     * Voice callback.
     */
    public VoiceCallback mVoiceCallback;

    /**
     * Detect callback.
     */
    public DetectCallback mDetectCallback;

    /**
     * Support callback.
     */
    public SupportCallback mSupportCallback;

    /**
     * TTS callback.
     */
    public TTSCallback mTTSCallback;

    /**
     * text translation callback.
     */
    public TranslationCallback<TxtTranslationResponse> mTextTranslationCallback;

    /**
     * delete callback.
     */
    public TranslationCallback<DeleteRespone> mDeleteCallback;

    /**
     * speech translation callback.
     */
    public SpeechTranslationCallback<SpeechTranslationResponse> mSpeechTranslationCallback;

    /**
     * lock object for the callbacks.
     */
    public final Object mLock = new Object();

    /**
     * lock object for the audio translation.
     */
    public final Object mAudioLock = new Object();

    /**
     * Runnable from the most recent executeVoiceTranslation call; each call replaces it, so cancel
     * only reaches the latest request, even if earlier ones are still queued on the executor.
     */
    public AutoVoiceTranslationRunnable mAutoVoiceTranslation;

    /**
     * handler
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler constructor binds to the Looper of the constructing thread,
            // so every callback below runs on that thread.
            handlerCallback(msg);
        }
    };

    /**
     * A single worker thread, so queued voice translations run one after another in submission
     * order; destroy shuts it down and sets it to null.
     */
    public ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    /**
     * check server version if support.
     *
     * @return false by default
     */
    public boolean checkServerVersion(int requiredVersion) {
        // Subclasses override this; the base class reports every version as unsupported.
        return false;
    }

    /**
     * Request hooks with empty bodies; subclasses send the work to the plugin, and results come
     * back as messages on mHandler.
     */
    public void sendRequest(Bundle bundle) {
    }

    public void detect(IDetectRequest request) {
    }

    public void support(int type) {
    }

    public void tts(ITTSRequest request) {
    }

    /**
     * Only type 1 has an effect; it flags the current runnable, which checks the flag before each
     * audio piece. A cancelled run ends early and does not call stopTranslation. Other types, or
     * no runnable yet, do nothing beyond logging.
     */
    public void cancel(int type) {
        Log.d(TAG, "cancel " + type);
        synchronized (mLock) {
            if (mAutoVoiceTranslation != null) {
                switch (type) {
                    case 1:
                        mAutoVoiceTranslation.setCanceled(true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Only stores the callback; onInit fires later, when a MSG_INIT_BACK message is handled.
     */
    public void init(InitCallback initCallback) {
        synchronized (mLock) {
            mInitCallback = initCallback;
        }
    }

    /**
     * shutdown lets already-submitted runnables finish but refuses new ones. After the field is
     * nulled, executeVoiceTranslation still records the runnable but never runs it. A second call
     * does nothing.
     */
    public void destroy() {
        synchronized (mLock) {
            if (mExecutorService != null) {
                mExecutorService.shutdown();
                mExecutorService = null;
            }

        }

    }

    /**
     * delete translation source.
     */
    public void setDeleteCallback(TranslationCallback<DeleteRespone> deleteCallback) {
        synchronized (mLock) {
            mDeleteCallback = deleteCallback;
        }
    }

    public void setDetectCallback(DetectCallback detectCallback) {
        synchronized (mLock) {
            mDetectCallback = detectCallback;
        }
    }

    /**
     * speech translation api.
     */
    public int startSpeechTranslation(Bundle bundle) {
        // Subclasses override these speech methods; the base versions do no work and return the
        // status code 103.
        return 103;
    }

    /**
     * speech translation api.
     */
    public int writeSpeechData(byte[] data) {
        return 103;
    }

    /**
     * speech translation api.
     */
    public int stopSpeechTranslation() {
        return 103;
    }

    /**
     * speech translation api.
     */
    public void setSpeechTranslationCallback(
            SpeechTranslationCallback<SpeechTranslationResponse> callback) {
        synchronized (mLock) {
            mSpeechTranslationCallback = callback;
        }
    }

    public void setSupportCallback(SupportCallback supportCallback) {
        synchronized (mLock) {
            mSupportCallback = supportCallback;
        }
    }

    public void setTTSCallback(TTSCallback ttsCallback) {
        synchronized (mLock) {
            mTTSCallback = ttsCallback;
        }
    }

    public void setTextCallback(TextCallback textCallback) {
        synchronized (mLock) {
            mTextCallback = textCallback;
        }
    }

    /**
     * Sets the text translation callback method.
     *
     * @param textCallback the text translation callback
     */
    public void setTextCallback(TranslationCallback<TxtTranslationResponse> textCallback) {
        synchronized (mLock) {
            mTextTranslationCallback = textCallback;
        }
    }

    public void setVoiceCallback(VoiceCallback voiceCallback) {
        synchronized (mLock) {
            mVoiceCallback = voiceCallback;
        }
    }

    /**
     * Hooks for subclasses; AutoVoiceTranslationRunnable calls startTranslation once, writeAudio
     * per piece and stopTranslation last, all on the executor thread.
     */
    public void translate(ITranslationRequest request) {
    }

    public void startTranslation(String originalLanguage, String targetLanguage,
            boolean needTTS) {
    }

    public void stopTranslation() {
    }

    public void translate(VoiceTranslationRequest request) {
    }

    /**
     * Creating the runnable and submitting it under mLock keeps cancel and destroy from seeing a
     * half-updated state.
     */
    public void executeVoiceTranslation(VoiceTranslationRequest request) {
        synchronized (mLock) {
            mAutoVoiceTranslation = new AutoVoiceTranslationRunnable(request);
            if (mExecutorService != null) {
                mExecutorService.execute(mAutoVoiceTranslation);
            }
        }
    }

    public void writeAudio(byte[] audio) {
    }

    /**
     * Plugin-side code posts results here as a Message whose what is one of the MSG codes. obj
     * carries the payload (a response, a Bundle or a byte array), and arg1 carries the int value
     * (error number, sample rate or state).
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Each handle method gets its callback through a locked getter, then calls it outside the
     * lock, so a slow callback does not block threads that register callbacks. A null callback
     * means the result is dropped.
     */
    private void handleInitCallback() {
        Log.d(TAG, "handleInitCallback");
        InitCallback initCallback = getInitCallback();
        if (null != initCallback) {
            initCallback.onInit();
        }
    }

    /**
     * errno is the message's arg1.
     */
    private void handleUnInitCallback(int errno) {
        Log.d(TAG, "handleUnInitCallback");
        InitCallback initCallback = getInitCallback();
        if (null != initCallback) {
            initCallback.onUnInit(errno);
        }

    }

    private void handleTextCallback(ITranslationResponse textResult) {
        Log.d(TAG, "handleTextCallback");
        TextCallback textCallback = getTextCallback();
        if (null != textCallback) {
            textCallback.onResult(textResult);
        }
    }

    private void handleVoiceCallback(ITranslationResponse voiceResult) {
        Log.d(TAG, "handleVoiceCallback");
        VoiceCallback voiceCallback = getVoiceCallback();
        if (null != voiceCallback) {
            voiceCallback.onResult(voiceResult);
        }
    }

    private void handleDetectCallback(IDetectResponse detectResult) {
        Log.d(TAG, "handleDetectCallback");
        DetectCallback detectCallback = getDetectCallback();
        if (null != detectCallback) {
            detectCallback.onDetect(detectResult);
        }
    }

    private void handleSupportCallback(ISupportResponse supportResult) {
        Log.d(TAG, "handleSupportCallback");
        SupportCallback supportCallback = getSupportCallback();
        if (null != supportCallback) {
            supportCallback.onSupport(supportResult);
        }
    }

    private void handleTTSCallback(ITTSResponse voiceGetResult) {
        Log.d(TAG, "handleTTSCallback");
        TTSCallback ttsCallback = getTTSCallback();
        if (null != ttsCallback) {
            ttsCallback.onVoiceGet(voiceGetResult);
        }
    }

    /**
     * TTS start, frame and end events go to the VoiceCallback, not the TTSCallback; sampleRate is
     * the message's arg1.
     */
    private void handleTTSStart(int sampleRate) {
        Log.d(TAG, "handleTTSStart " + sampleRate);
        VoiceCallback voiceCallback = getVoiceCallback();
        if (null != voiceCallback) {
            voiceCallback.onTTSStart(sampleRate);
        }
    }

    private void handleTTSFrame(byte[] frame) {
        Log.d(TAG, "handleTTSFrame");
        VoiceCallback voiceCallback = getVoiceCallback();
        if (null != voiceCallback) {
            voiceCallback.onTTSFrame(frame);
        }
    }

    private void handleTTSEnd() {
        Log.d(TAG, "handleTTSEnd");
        VoiceCallback voiceCallback = getVoiceCallback();
        if (null != voiceCallback) {
            voiceCallback.onTTSEnd();
        }
    }

    /**
     * A null message is ignored; otherwise what picks the enum constant, which checks obj's type
     * before calling a handle method.
     */
    private void handlerCallback(Message msg) {
        if (null != msg) {
            CallbackTypeEnum.callback(msg.what, this, msg.obj, msg.arg1);
        }
    }

    private void handleVoiceTranslateState(int state) {
        Log.d(TAG, "handleVoiceTranslateState " + state);
        VoiceCallback voiceCallback = getVoiceCallback();
        if (null != voiceCallback) {
            voiceCallback.onTranslationState(state);
        }
    }

    /**
     * The bundle must hold a request_type key and a non-empty request_body JSON string, or nothing
     * is delivered. Type 0 is parsed as a TxtTranslationResponse and type 4 as a DeleteRespone.
     * Bundle.getInt returns 0 when the stored value is not an int, so such a bundle is routed as
     * type 0.
     */
    private void handleResult(Bundle bundle) {
        if (bundle == null || !bundle.containsKey("request_type")
                || TextUtils.isEmpty(bundle.getString("request_body"))) {
            Log.e(TAG, "handleResult is illegal.");
            return;
        }
        String jsonResult = bundle.getString("request_body");
        Log.d(TAG, "handleResult type:" + bundle.getInt("request_type"));

        switch (bundle.getInt("request_type")) {
            case 4: {
                TranslationCallback<DeleteRespone> deleteCallback = getDeleteCallback();
                if (null != deleteCallback) {
                    // JSON is parsed only when a callback is registered; a JsonSyntaxException is
                    // logged and that callback is not invoked.
                    try {
                        DeleteRespone deleteRespone = GsonUtil.getGson().fromJson(jsonResult,
                                DeleteRespone.class);
                        deleteCallback.onResult(deleteRespone);
                    } catch (JsonSyntaxException e) {
                        Log.e(TAG, "handleResult fromJson err.");
                    }

                }
                break;
            }
            case 0: {
                TranslationCallback<TxtTranslationResponse> textTranslationCallback =
                        getTextTranslationCallback();
                if (null != textTranslationCallback) {
                    try {
                        TxtTranslationResponse textTranslationResponse = GsonUtil.getGson()
                                .fromJson(jsonResult, TxtTranslationResponse.class);
                        textTranslationCallback.onResult(textTranslationResponse);
                    } catch (JsonSyntaxException e) {
                        Log.e(TAG, "handleResult fromJson err.");
                    }
                }
                break;
            }
            default:
                Log.e(TAG, "error. unknown type: "
                        + bundle.getInt("request_type"));
                break;
        }
    }

    /**
     * handle audio result which is returned by speech translation callback.
     */
    private void handleSpeechAudioResult(byte[] data, int sampleRate) {
        if (data == null) {
            Log.e(TAG, "handleSpeechAudioResult err, input data is null.");
            return;
        }
        SpeechTranslationCallback<SpeechTranslationResponse> speechCallback =
                getSpeechTranslationCallback();
        if (null != speechCallback) {
            speechCallback.onTTSFrame(data, sampleRate);
        }
    }

    /**
     * The only public getter; other classes can read the speech callback through it, under the
     * same lock the setter uses.
     */
    public SpeechTranslationCallback<SpeechTranslationResponse> getSpeechTranslationCallback() {
        synchronized (mLock) {
            return mSpeechTranslationCallback;
        }
    }

    /**
     * state is the message's arg1 and is passed on unchanged.
     */
    private void handleSpeechStranslationState(int state) {
        Log.i(TAG, "handleSpeechStranslationState");
        SpeechTranslationCallback<SpeechTranslationResponse> speechStateCallback =
                getSpeechTranslationCallback();
        if (speechStateCallback != null) {
            speechStateCallback.onTranslationState(state);
        }
    }

    /**
     * handle text result which is returned by speech translation callback.
     */
    private void handleSpeechTextResult(Bundle bundle) {
        if (bundle == null || TextUtils
                .isEmpty(bundle.getString("request_body"))) {
            Log.e(TAG, "handleSpeechTextResult result is illegal.");
            return;
        }
        String jsonResult = bundle.getString("request_body");
        SpeechTranslationCallback<SpeechTranslationResponse> callback =
                getSpeechTranslationCallback();
        if (callback != null) {
            try {
                SpeechTranslationResponse response = GsonUtil.getGson()
                        .fromJson(jsonResult, SpeechTranslationResponse.class);
                callback.onResult(response);
            } catch (JsonSyntaxException e) {
                Log.e(TAG, "handleSpeechTextResult fromJson err.");
            }
        }
    }

    /**
     * The getters lock mLock so handler-thread reads see values set on other threads by the
     * synchronized setters.
     */
    private TextCallback getTextCallback() {
        synchronized (mLock) {
            return mTextCallback;
        }
    }

    private VoiceCallback getVoiceCallback() {
        synchronized (mLock) {

            return mVoiceCallback;
        }

    }

    private DetectCallback getDetectCallback() {
        synchronized (mLock) {

            return mDetectCallback;
        }

    }

    private SupportCallback getSupportCallback() {
        synchronized (mLock) {

            return mSupportCallback;
        }

    }

    private TTSCallback getTTSCallback() {
        synchronized (mLock) {

            return mTTSCallback;
        }

    }

    private InitCallback getInitCallback() {
        synchronized (mLock) {
            return mInitCallback;
        }
    }

    private TranslationCallback<TxtTranslationResponse> getTextTranslationCallback() {
        synchronized (mLock) {
            return mTextTranslationCallback;
        }
    }

    private TranslationCallback<DeleteRespone> getDeleteCallback() {
        synchronized (mLock) {
            return mDeleteCallback;
        }
    }

    /**
     * make sure the callbacks and msg in one process.
     */
    private enum CallbackTypeEnum {
        /**
         * Each constant binds one MSG code to an override. The override calls a handle method only
         * when obj has the expected type (ITranslationResponse, IDetectResponse, ISupportResponse,
         * ITTSResponse, Bundle or byte array). A mismatched payload is silently dropped, and
         * constants that use arg1 ignore obj.
         */
        TEXT_BACK(TranslationPluginClientBase.MSG_TEXT_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase callback, Object object,
                    int arg1) {
                if (null != callback && object instanceof ITranslationResponse) {
                    callback.handleTextCallback((ITranslationResponse) object);
                }
            }
        },
        VOICE_BACK(TranslationPluginClientBase.MSG_VOICE_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase callback, Object object,
                    int arg1) {
                if (null != callback && object instanceof ITranslationResponse) {
                    callback.handleVoiceCallback((ITranslationResponse) object);
                }
            }
        },
        DETECT_BACK(TranslationPluginClientBase.MSG_DETECT_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase callback, Object object,
                    int arg1) {
                if (null != callback && object instanceof IDetectResponse) {
                    callback.handleDetectCallback((IDetectResponse) object);
                }
            }
        },
        SUPPORT_BACK(TranslationPluginClientBase.MSG_SUPPORT_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase callback, Object object,
                    int arg1) {
                if (null != callback && object instanceof ISupportResponse) {
                    callback.handleSupportCallback((ISupportResponse) object);
                }

            }
        },
        TTS_BACK(TranslationPluginClientBase.MSG_TTS_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase callback, Object object,
                    int arg1) {
                if (null != callback && object instanceof ITTSResponse) {
                    callback.handleTTSCallback((ITTSResponse) object);
                }
            }
        },
        NIT_BACK(TranslationPluginClientBase.MSG_INIT_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase callback, Object object,
                    int arg1) {
                if (null != callback) {
                    callback.handleInitCallback();
                }

            }
        },
        UN_INIT_BACK(TranslationPluginClientBase.MSG_UN_INIT_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase callback, Object object,
                    int arg1) {
                if (null != callback) {
                    callback.handleUnInitCallback(arg1);
                }

            }
        },
        TTS_START(TranslationPluginClientBase.MSG_TTS_START) {
            @Override
            public void handlerCallback(TranslationPluginClientBase callback, Object object,
                    int arg1) {
                if (null != callback) {
                    callback.handleTTSStart(arg1);
                }
            }
        },
        TTS_FRAME(TranslationPluginClientBase.MSG_TTS_FRAME) {
            @Override
            public void handlerCallback(TranslationPluginClientBase callback, Object object,
                    int arg1) {
                if (null != callback && object instanceof byte[]) {
                    callback.handleTTSFrame((byte[]) object);
                }

            }
        },
        TTS_END(TranslationPluginClientBase.MSG_TTS_END) {
            @Override
            public void handlerCallback(TranslationPluginClientBase callback, Object object,
                    int arg1) {
                if (null != callback) {
                    callback.handleTTSEnd();
                }
            }
        },
        STATE_BACK(TranslationPluginClientBase.MSG_TRANSLATION_STATE_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase callback, Object object,
                    int arg1) {
                if (null != callback) {
                    callback.handleVoiceTranslateState(arg1);
                }
            }
        },
        ON_RESULT(TranslationPluginClientBase.MSG_ON_RESULT) {
            @Override
            public void handlerCallback(TranslationPluginClientBase callback, Object object,
                    int arg1) {
                if (null != callback && object instanceof Bundle) {
                    callback.handleResult((Bundle) object);
                }
            }
        },
        SPEECH_TXT_BACK(TranslationPluginClientBase.MSG_SPEECH_TRANSLATION_TXT_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase callback, Object object,
                    int arg1) {
                if (null != callback && object instanceof Bundle) {
                    callback.handleSpeechTextResult((Bundle) object);
                }
            }
        },
        SPEECH_AUDIO_BACK(TranslationPluginClientBase.MSG_SPEECH_TRANSLATION_AUDIO_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase callback, Object object,
                    int arg1) {
                if (null != callback && object instanceof byte[]) {
                    callback.handleSpeechAudioResult((byte[]) object, arg1);
                }

            }
        },
        SPEECH_STATE_BACK(TranslationPluginClientBase.MSG_SPEECH_TRANSLATION_STATE_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase callback, Object object,
                    int arg1) {
                if (null != callback) {
                    callback.handleSpeechStranslationState(arg1);
                }
            }
        };

        /**
         * The MSG code this constant answers to, set once by the constructor.
         */
        public int mType;

        /**
         * Scans the constants in declaration order and runs the first whose code equals type, e.g.
         * 11 reaches ON_RESULT and handleResult. Since the 15 codes differ, at most one handler
         * runs, and an unknown code runs none.
         */
        public static void callback(int type, TranslationPluginClientBase callback, Object object,
                int arg1) {
            for (CallbackTypeEnum typeEnum : CallbackTypeEnum.values()) {
                if (type == typeEnum.getType()) {
                    typeEnum.handlerCallback(callback, object, arg1);
                    break;
                }
            }
        }

        public abstract void handlerCallback(TranslationPluginClientBase callback, Object object,
                int arg1);

        public int getType() {
            return mType;
        }

        CallbackTypeEnum(int type) {
            this.mType = type;
        }
    }

    /**
     * An inner (non-static) class, so run calls the enclosing client's overridable
     * startTranslation, writeAudio and stopTranslation hooks and shares its mAudioLock.
     */
    private class AutoVoiceTranslationRunnable implements Runnable {
        public VoiceTranslationRequest mRequest;

        /**
         * volatile because cancel writes it on the caller's thread while run reads it on the
         * executor thread.
         */
        public volatile boolean mIsCanceled;

        public AutoVoiceTranslationRunnable(VoiceTranslationRequest request) {
            mRequest = request;
        }

        public void setCanceled(boolean canceled) {
            mIsCanceled = canceled;
        }

        @Override
        public void run() {
            // The lock is held for the whole session, so no other code that locks mAudioLock can
            // interleave its own audio with this stream.
            synchronized (mAudioLock) {
                Log.d(TAG, "start split frame");
                // The whole request audio is split up front, before startTranslation is called.
                List<byte[]> audios =
                        StreamSplitUtil.getListByteArray(mRequest.getAudio(), AUDIO_LENGTH);
                Log.d(TAG, "end split frame");
                startTranslation(mRequest.getOriLanguage(), mRequest.getDesLanguage(),
                        mRequest.getIsNeedAudio());
                int size = audios.size();
                for (int i = 0; i < size; i++) {
                    // Checked before every piece, so a cancel lets at most the current write
                    // finish; returning here skips stopTranslation.
                    if (mIsCanceled) {
                        return;
                    }
                    writeAudio(audios.get(i));

                    try {
                        // Paces the writes rather than sending all pieces at once; for 10 pieces
                        // the loop spends at least 50 ms sleeping.
                        Thread.sleep(THREAD_SLEEP_TIME);
                    } catch (InterruptedException e) {
                        Log.e(TAG, "AutoVoiceTranslationRunnable: " + e.getMessage());
                    }
                }
                // Reached only when every piece was written without a cancel.
                stopTranslation();
            }
        }
    }
}
