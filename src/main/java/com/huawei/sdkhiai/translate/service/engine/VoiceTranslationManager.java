/*
 * Requests from any thread are turned into numbered messages for one private handler thread, where
 * the handle methods run them one at a time, in order, against a `VoiceTranslationEngine` that is
 * created lazily. That engine is built on the first start or language query, but only after an
 * access token is fetched and the cloud-support check passes. Until then, stop, cancel and audio
 * writes are dropped or answered with an error. The listener and the init flag are shared under
 * `mLock`, and the listener set at creation time is handed to the engine. After `destroy`,
 * `mHandler` is null, so every public request fails `checkConditions` with 103.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.hivoice.HivoiceConfig;
import com.huawei.sdkhiai.translate.service.listener.OnVoiceTranslationListener;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

public class VoiceTranslationManager implements IVoiceTranslationEngine {
    private static final String TAG = VoiceTranslationManager.class.getSimpleName();

    /**
     * Guards the listener and the init flag, and both callback overloads call the listener while
     * holding it, so the listener cannot be swapped or cleared mid-delivery.
     */
    private final Object mLock = new Object();

    /**
     * Set to true by `initVoiceTranslationEngine` once the engine exists, and cleared only by the
     * teardown task that `destroy` posts.
     */
    private boolean isInited = false;

    private OnVoiceTranslationListener mVoiceTranslateListener = null;

    private ManagerHandler mHandler = null;

    private HandlerThread mHandlerThread = null;

    private String mClientPackageName;

    private Authentication mAuthentication;

    /**
     * Created, used and destroyed only on the handler thread, through the handle methods and the
     * task that `destroy` posts.
     */
    private IVoiceTranslationEngine mVoiceTranslationEngine = null;

    public VoiceTranslationManager(String clientPackageName, Authentication authentication) {
        mAuthentication = authentication;
        mClientPackageName = clientPackageName;
        // The thread must be started before `getLooper`, which returns null for a thread that is
        // not alive; with no handler, every public request later fails with 103.
        mHandlerThread = new HandlerThread("voiceManagerThread");
        mHandlerThread.start();
        if (mHandlerThread != null && mHandlerThread.getLooper() != null) {
            SDKNmtLog.debug(TAG, "init Handler.");
            mHandler = new ManagerHandler(mHandlerThread.getLooper());
        }
    }

    /**
     * Sends speech-translation results and errors to `onTranslationResult`; the overload at the
     * end of the class sends language-list responses to `onSupportLanguages`.
     */
    private void callback(SpeechTranslationResponse response) {
        synchronized (mLock) {
            if (mVoiceTranslateListener != null) {
                mVoiceTranslateListener.onTranslationResult(response);
            }
        }
    }

    // 200 means success, 103 means the handler is not available
    private int checkConditions() {
        // `mHandler` is null only after `destroy`, or when the thread gave no looper in the
        // constructor.
        if (mHandler == null) {
            SDKNmtLog.err(TAG, "checkCondition mHandler is null.");
            return 103;
        }
        return 200;
    }

    private OnVoiceTranslationListener getOnTranslateListener() {
        synchronized (mLock) {
            return mVoiceTranslateListener;
        }
    }

    private void handleCancelTranslation() {
        // A cancel that arrives before any engine exists is dropped with no callback to the
        // listener.
        if (!isInited()) {
            SDKNmtLog.err(TAG, "handleCancelTranslation no init voice Engine.");
            return;
        }
        if (mVoiceTranslationEngine != null) {
            mVoiceTranslationEngine.cancelTranslation();
        }
    }

    private void handleGetLanguages() {
        // A missing or blank access-service address is reported as error 115 before any token is
        // fetched.
        String url = HivoiceConfig.getAsUrl();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            SDKNmtLog.err(TAG, "handleGetLanguages url is null");
            SupportResponse errorResponse = SupportResponse.createError(115);
            callback(errorResponse);
            return;
        }

        // A failure to get a token, a failure of the support check, or a missing `mAuthentication`
        // all reach the listener as error 103.
        if (!initVoiceTranslationEngine()) {
            SDKNmtLog.err(TAG, "handleGetLanguages() init voice translation engine error.");
            SupportResponse errorResponse = SupportResponse.createError(103);
            callback(errorResponse);
            return;
        }
        if (mVoiceTranslationEngine != null) {
            mVoiceTranslationEngine.getSupportLanguages();
        }
    }

    /**
     * A null bundle or a failed init here is only logged; no error result reaches the listener for
     * a failed start.
     */
    private void handleStartTranslation(Bundle bundle) {
        if (bundle == null) {
            SDKNmtLog.err(TAG, "handleStartTranslation bundle is null.");
            return;
        }
        if (!initVoiceTranslationEngine()) {
            SDKNmtLog.err(TAG, "init voice translation engine error.");
            return;
        }

        // The key strings must match, character for character, the ones `startTranslation` writes
        // into the bundle, or the engine receives null languages.
        String srcLanguage = bundle.getString("srcLangugae");
        String dstLanguage = bundle.getString("dstLanguage");
        boolean isNeedAudio = bundle.getBoolean("isNeedAudio");
        if (mVoiceTranslationEngine != null) {
            mVoiceTranslationEngine.startTranslation(srcLanguage, dstLanguage, isNeedAudio);
        }
    }

    private void handleStopTranslation() {
        // Stop checks the access-service address first (error 115) and then the engine (error
        // 103); both errors go to `onTranslationResult`.
        String url = HivoiceConfig.getAsUrl();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            SDKNmtLog.err(TAG, "handleStopTranslation url is null");
            SpeechTranslationResponse errorResponse =
                    SpeechTranslationResponse.createError(115);
            callback(errorResponse);
            return;
        }

        if (!isInited()) {
            SDKNmtLog.err(TAG, "handleStopTranslation no init voice Engine.");
            SpeechTranslationResponse errorResponse =
                    SpeechTranslationResponse.createError(103);
            callback(errorResponse);
            return;
        }
        if (mVoiceTranslationEngine != null) {
            mVoiceTranslationEngine.stopTranslation();
        }
    }

    private void handleWriteAudio(byte[] array) {
        // Audio written before the engine exists is discarded silently.
        if (!isInited()) {
            SDKNmtLog.err(TAG, "handleWriteAudio no init voice Engine.");
            return;
        }
        if (mVoiceTranslationEngine != null) {
            mVoiceTranslationEngine.writeAudio(array);
        }
    }

    /**
     * Init voice translation engine.
     *
     * @return true, init success. false, init failed.
     */
    private boolean initVoiceTranslationEngine() {
        if (mAuthentication == null) {
            SDKNmtLog.err(TAG, "initVoiceTranslationEngine mAuthentication is null.");
            return false;
        }

        SDKNmtLog.debug(TAG, "initVoiceTranslationEngine get token start.");
        String token = mAuthentication.getAccessTokenByVendor("hi_voice", mClientPackageName);
        if (TextUtils.isEmpty(token)) {
            SDKNmtLog.err(TAG, "get token empty.");
            return false;
        }
        SDKNmtLog.debug(TAG, "initVoiceTranslationEngine get token end.");

        // create speech translation engine
        if (!isInited()) {
            if (!mAuthentication.isVoiceTranslationCloudSupport(mClientPackageName)) {
                SDKNmtLog.err(TAG, "package: " + mClientPackageName + ", is not support voice translaion.");
                return false;
            }
            SDKNmtLog.info(TAG, "package: " + mClientPackageName + ", is use voice translation cloud.");
            mVoiceTranslationEngine = new VoiceTranslationEngine(mClientPackageName, mAuthentication);
            // Only the listener in place at this moment is given to the engine; a later
            // `setOnTranslateListener` changes just the manager's own error callbacks.
            mVoiceTranslationEngine.setOnTranslateListener(getOnTranslateListener());
            setIsInited(true);
        }
        return true;
    }

    /**
     * The flag is set, read and cleared on the handler thread; mLock guards it all the same.
     */
    private boolean isInited() {
        synchronized (mLock) {
            return isInited;
        }
    }

    private void setIsInited(boolean value) {
        synchronized (mLock) {
            isInited = value;
        }
    }

    @Override
    public synchronized void cancelTranslation() {
        if (checkConditions() != 200) {
            SDKNmtLog.err(TAG, "cancelTranslation checkConditions error.");
            return;
        }
        // Message 3 runs `handleCancelTranslation` on the handler thread.
        mHandler.obtainMessage(3).sendToTarget();
    }

    @Override
    public synchronized void destroy() {
        SDKNmtLog.info(TAG, "destroy.");
        if (mHandler != null) {
            // Drops requests that are queued but not yet run, such as pending audio writes, before
            // the teardown task is queued.
            mHandler.removeCallbacksAndMessages(null);
            // The engine is destroyed on the handler thread, after a start or query that is
            // already running there, so one it creates is destroyed too.
            mHandler.post(() -> {
                if (mVoiceTranslationEngine != null) {
                    mVoiceTranslationEngine.destroy();
                    setIsInited(false);
                }
            });
            // Cleared under the method's monitor, so a later public request fails
            // `checkConditions` instead of posting to a thread that is quitting.
            mHandler = null;
        }
        if (mHandlerThread != null) {
            // quitSafely lets a message that is already running, and the destroy posted above,
            // finish before the thread stops.
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }

        // Clears the manager's listener, so results produced by the manager after this point are
        // not delivered.
        setOnTranslateListener(null);
    }

    @Override
    public synchronized void getSupportLanguages() {
        // With no handler, the 103 error is delivered to `onSupportLanguages` at once, on the
        // caller's thread.
        int ret = checkConditions();
        if (ret != 200) {
            SDKNmtLog.err(TAG, "getSupportLanguages checkConditions error.");
            callback(SupportResponse.createError(ret));
            return;
        }
        mHandler.obtainMessage(5).sendToTarget();
    }

    @Override
    public void setOnTranslateListener(OnVoiceTranslationListener voiceTranslateListener) {
        synchronized (mLock) {
            mVoiceTranslateListener = voiceTranslateListener;
        }
    }

    @Override
    public synchronized void startTranslation(String srcLanguage, String dstLanguage, boolean isNeedAudio) {
        SDKNmtLog.info(TAG, "startTranslation");
        if (checkConditions() != 200) {
            SDKNmtLog.err(TAG, "startTranslation checkConditions error.");
            return;
        }
        // A Bundle carries the three arguments to the handler thread as message 1.
        Bundle data = new Bundle();
        data.putString("srcLangugae", srcLanguage);
        data.putString("dstLanguage", dstLanguage);
        data.putBoolean("isNeedAudio", isNeedAudio);
        mHandler.obtainMessage(1, data).sendToTarget();
    }

    @Override
    public synchronized void stopTranslation() {
        int ret = checkConditions();
        // Unlike start, cancel and writeAudio, stop reports a missing handler to the listener
        // (103) instead of only logging it.
        if (ret != 200) {
            SDKNmtLog.err(TAG, "stopTranslation checkConditions error.");
            SpeechTranslationResponse errorResponse = SpeechTranslationResponse.createError(ret);
            callback(errorResponse);
            return;
        }
        mHandler.obtainMessage(2).sendToTarget();
    }

    @Override
    public synchronized void writeAudio(byte[] array) {
        if (checkConditions() != 200) {
            SDKNmtLog.err(TAG, "writeAudio checkConditions error.");
            return;
        }
        // The array reference rides in the message, so the handler thread reads the buffer later;
        // changing it after this call can change the audio that is written.
        mHandler.obtainMessage(4, array).sendToTarget();
    }

    private void callback(SupportResponse response) {
        synchronized (mLock) {
            if (mVoiceTranslateListener != null) {
                mVoiceTranslateListener.onSupportLanguages(response);
            }
        }
    }

    /**
     * Dispatches on `msg.what`: 1 start, 2 stop, 3 cancel, 4 write audio, 5 get languages; each
     * runs on the handler thread's looper.
     */
    public class ManagerHandler extends Handler {
        public ManagerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // start translation
                case 1: {
                    // A payload of the wrong type is skipped without any log or callback.
                    if (msg.obj instanceof Bundle) {
                        Bundle data = (Bundle) msg.obj;
                        handleStartTranslation(data);
                    }
                    break;
                }

                // stop translation
                case 2: {
                    handleStopTranslation();
                    break;
                }

                // cancel translation
                case 3: {
                    handleCancelTranslation();
                    break;
                }
                // write audio
                case 4: {
                    if (msg.obj instanceof byte[]) {
                        byte[] audioData = (byte[]) msg.obj;
                        handleWriteAudio(audioData);
                    }
                    break;
                }
                // get supported languages
                case 5: {
                    handleGetLanguages();
                    break;
                }
                default:
                    // An unknown message code is only logged.
                    SDKNmtLog.err(TAG, "unknown msg type: " + msg.what);
                    break;
            }
        }
    }
}
