/*
 * Runs an Android bound service that lets a client train a wake-up keyphrase over the IEnroll
 * binder, but only when VAssistantConfig.isWakeupV2() is true; otherwise onBind returns no binder.
 * A client sets the phrase and package with initEnrollEngine, registers listeners, then calls
 * startEnroll and commitEnroll. The engine's callbacks are relayed to the remote listeners. After
 * a successful commit, a model blob is generated from the new phrase plus the phrase stored for
 * the other enrolment side, and its bytes are passed to the interaction service through doEnroll
 * and startRecognition. Every binder method except checkPhrase is posted to mHandler, so engine
 * calls and the shared state (mKeyPhrase, mRegisterPackageName, mIsCommit) are touched on that
 * handler's thread. The ServiceConnection supplies the interaction-service proxy that the
 * recognition calls depend on.
 */
package com.huawei.wakeup.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.huawei.android.os.UserHandleEx;
import com.huawei.enroll.service.IEnroll;
import com.huawei.enroll.service.IEnrollProgressListener;
import com.huawei.enroll.service.IVolumeChangeListener;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.prefs.WakeupSettings;
import com.huawei.vassistant.util.EngineUtils;
import com.huawei.vassistant.util.VALog;
import com.huawei.wakeup.WakeupUtils;
import com.huawei.wakeup.engine.EnrollProgressListener;
import com.huawei.wakeup.engine.IEnrollEngine;
import com.huawei.wakeup.engine.VolumeChangeListener;
import com.huawei.wakeup.engine.WakeupEngineFactory;
import com.huawei.wakeup.wakeupmanager.IWakeManager;
import com.huawei.wakeup.wakeupmanager.WakeupMngFactory;
import com.huawei.ziri.provider.VASettings;
import com.huawei.ziri.service.IHwInteractionService;
import com.ixnotec.engine.GenerateBlobAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * enroll service, use to train user's keyphrase from user
 */
public class EnrollService extends Service {
    private static final String TAG = "EnrollService";
    private static final String VASSISTANT_PACKAGE_NAME = "com.huawei.vassistant";

    /**
     * Path relative to the application's files directory; handleJsonError deletes the file at this
     * location when the engine reports error code 12.
     */
    private static final String JSON_PATH = "/nuance/nvsl/nvsl_enu/huawei/huawei.json";

    private AudioManager mAudioManager = null;

    /**
     * Wake manager obtained in onCreate; its only use here is loading default resources once at
     * creation.
     */
    private IWakeManager mWKManager = null;

    /**
     * Created during field initialisation, so it posts to the looper of the thread that constructs
     * the service; all queued binder work and blob callbacks run there in order.
     */
    private Handler mHandler = new Handler();

    private AudioFocusChangeListener mAudioFocusListener = new AudioFocusChangeListener();

    /**
     * Enrollment engine taken from WakeupEngineFactory; it is null-checked before most uses
     * because the factory result is not guaranteed here.
     */
    private IEnrollEngine mEnrollEngine;

    /**
     * Phrase under training, set by initEnrollEngine and later used both for blob generation and
     * for the stored trigger-phrase setting.
     */
    private String mKeyPhrase;

    private IVolumeChangeListener mIVolumeChangeListener;

    private IEnrollProgressListener mIEnrollProgressListener;

    /**
     * Package of the enrolling client; compared with this app's own package to choose internal
     * versus external enrolment in several places.
     */
    private String mRegisterPackageName;

    /**
     * Proxy to the sound-trigger interaction service; it is non-null only between
     * onServiceConnected and onServiceDisconnected or onDestroy, and every use is guarded so calls
     * made before connection are skipped.
     */
    private IHwInteractionService mIHwInteractionService;

    /**
     * True from commitEnroll until blob generation finishes or the commit fails; while true,
     * destroyEnrollEngine leaves the engine alive so a client destroy cannot cut a commit short.
     */
    private boolean mIsCommit;

    /**
     * Records that bindSoundTriggerService was called so onDestroy unbinds only after a bind.
     */
    private boolean mIsBound;

    /**
     * checkPhrase rejects this phrase, compared case-insensitively, before the engine is asked.
     */
    public static final String OK_GOOGLE_PHRASE = "Ok Google";

    /**
     * Engine volume events arrive here and only the integer level is forwarded to the remote
     * listener; a RemoteException from the client is logged and dropped.
     */
    private VolumeChangeListener mVolumeChangeListener = new VolumeChangeListener() {
        @Override
        public void onVolume(int vol) {
            if (mIVolumeChangeListener != null) {
                try {
                    mIVolumeChangeListener.onVolume(vol);
                } catch (RemoteException e) {
                    VALog.e(TAG, "onVolume RemoteException");
                }
            }
        }

        @Override
        public void onVolume(byte[] pcmdata) {
        }
    };

    /**
     * Adapter that relays each engine progress event to the remote IEnrollProgressListener,
     * logging instead of throwing when the client is gone or was never set.
     */
    private EnrollProgressListener mEnrollProgressListener = new EnrollProgressListener() {
        @Override
        public void onReady() {
            VALog.d(TAG, "onReady");
            if (mIEnrollProgressListener != null) {
                try {
                    mIEnrollProgressListener.onReady();
                } catch (RemoteException e) {
                    VALog.e(TAG, "onReady RemoteException");
                }
            } else {
                VALog.e(TAG, "onReady mIEnrollProgressListener is null!");
            }
        }

        @Override
        public void onStart() {
            VALog.d(TAG, "onStart");
            if (mIEnrollProgressListener != null) {
                try {
                    mIEnrollProgressListener.onStart();
                } catch (RemoteException e) {
                    VALog.e(TAG, "onStart RemoteException");
                }
            } else {
                VALog.e(TAG, "onStart mIEnrollProgressListener is null!");
            }
        }

        @Override
        public void onDone(boolean result, float score) {
            if (mIEnrollProgressListener != null) {
                try {
                    mIEnrollProgressListener.onDone(result, score);
                } catch (RemoteException e) {
                    VALog.e(TAG, "onDone RemoteException");
                }
            } else {
                VALog.e(TAG, "onDone mIEnrollProgressListener is null!");
            }
        }

        @Override
        public void onPartial(int step) {
            VALog.d(TAG, "onPartial: " + step);
            if (mIEnrollProgressListener != null) {
                try {
                    mIEnrollProgressListener.onPartial(step);
                } catch (RemoteException e) {
                    VALog.e(TAG, "onPartial RemoteException");
                }
            } else {
                VALog.e(TAG, "onPartial mIEnrollProgressListener is null!");
            }
        }

        @Override
        public void onFailed(int errorCode) {
            VALog.d(TAG, "onFailed :" + errorCode);
            // For error code 12, cached files and the other side's switches are reset by
            // handleJsonError before the client is told of the failure.
            if (errorCode == 12) {
                handleJsonError();
            }
            if (mIEnrollProgressListener != null) {
                try {
                    mIEnrollProgressListener.onFailed(errorCode);
                } catch (RemoteException e) {
                    VALog.e(TAG, "onFailed RemoteException");
                }
            } else {
                VALog.e(TAG, "onFailed mIEnrollProgressListener is null!");
            }
        }

        @Override
        public void onEnd() {
            VALog.d(TAG, "onEnd");
            if (mIEnrollProgressListener != null) {
                try {
                    mIEnrollProgressListener.onEnd();
                } catch (RemoteException e) {
                    VALog.e(TAG, "onEnd RemoteException");
                }
            } else {
                VALog.e(TAG, "onEnd mIEnrollProgressListener is null!");
            }
        }

        // A successful commit triggers blob generation on the handler thread; a failed commit only
        // destroys the engine and clears mIsCommit.
        @Override
        public void onCommitCompleted(boolean success) {
            if (success) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        VALog.d(TAG, "onCommitCompleted success run");
                        // The list always starts with the new phrase and adds the phrase stored
                        // for the other side, so one model serves both. For example, an internal
                        // enrolment of "hello" with a stored external phrase "hey there" yields
                        // ["hello", "hey there"], and with no external phrase just ["hello"].
                        List<String> phrases = new ArrayList<>();
                        if (!isExternalEnroll(mRegisterPackageName)) {
                            phrases.add(mKeyPhrase);
                            String externalPhrase = WakeupSettings.getExternalTriggerPhrase();
                            VALog.sd(TAG, "externalPhrase is:" + externalPhrase);
                            if (!TextUtils.isEmpty(externalPhrase)) {
                                phrases.add(externalPhrase);
                            }
                        } else {
                            // For an external enrolment the counterpart is the stored internal
                            // trigger phrase.
                            phrases.add(mKeyPhrase);
                            String phrase = WakeupSettings.getTriggerPhrase();
                            VALog.sd(TAG, "phrase is:" + phrase);
                            if (!TextUtils.isEmpty(phrase)) {
                                phrases.add(phrase);
                            }
                        }
                        // Generation is asynchronous; its result is posted back to mHandler so the
                        // DSP load and engine destroy keep to the same thread as the other engine
                        // calls.
                        mEnrollEngine.generateBlob(
                                EngineUtils.getWakeupLanguage(), phrases,
                                new GenerateBlobAction.GenerateBlobActionListener() {
                                    @Override
                                    public void onFinished(final boolean success,
                                            final String blobFilePath) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // On success the blob is loaded first and the engine
                                                // destroyed afterwards; on failure only the engine
                                                // is destroyed. Both paths end the commit state.
                                                if (success) {
                                                    startLoadToDsp(blobFilePath);
                                                    if (mEnrollEngine != null) {
                                                        mEnrollEngine.destroy();
                                                        mIsCommit = false;
                                                    } else {
                                                        VALog.e(TAG, "destroy mEnrollEngine is null");
                                                    }
                                                } else {
                                                    VALog.e(TAG, "generateBlob Failed");
                                                    if (mEnrollEngine != null) {
                                                        mEnrollEngine.destroy();
                                                    }
                                                    mIsCommit = false;
                                                }
                                            }
                                        });
                                    }
                                });
                    }
                });
            } else {
                VALog.d(TAG, "onCompleteCommit failed");
                if (mEnrollEngine != null) {
                    mEnrollEngine.destroy();
                    mIsCommit = false;
                } else {
                    VALog.e(TAG, "destroy mEnrollEngine is null");
                }
            }
        }
    };

    /**
     * Focus changes are only logged; the listener object exists so the same instance can be passed
     * to both requestAudioFocus and abandonAudioFocus.
     */
    private static class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            VALog.d(TAG, "onAudioFocusChange:" + focusChange);
        }
    }

    /**
     * Returns true whenever the registered package differs from this app's package, including when
     * mRegisterPackageName is still null before initEnrollEngine has run, so such calls are
     * handled as external.
     */
    private boolean isExternalEnroll(String packName) {
        boolean isExternalePackageName = !getPackageName().equals(packName);
        VALog.d(TAG, "isExternalEnroll:" + isExternalePackageName);
        return isExternalePackageName;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        VALog.d(TAG, "onBind");
        IBinder binder = null;
        // Without wake-up V2 no engine is set up and a null binder is returned, so the client gets
        // no IEnroll interface.
        if (VAssistantConfig.isWakeupV2()) {
            initEnrollEngine();
            binder = mLocalEnroll.asBinder();
        }
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (VAssistantConfig.isWakeupV2()) {
            VALog.d(TAG, "onBind");
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            WakeupMngFactory wkFactory = new WakeupMngFactory();
            // The same V2 flag that guards this block is passed to the factory, so the manager is
            // always requested with true here.
            mWKManager = wkFactory.geWakeManager(VAssistantConfig.isWakeupV2());
            mWKManager.loadDefaultResource();
            initEnrollEngine();
        }
    }

    /**
     * Runs from both onCreate and onBind. Each run replaces mEnrollEngine with the factory's
     * current engine and attempts to bind the interaction service.
     */
    private void initEnrollEngine() {
        VALog.d(TAG, "initEnrollEngine");
        mEnrollEngine = WakeupEngineFactory.getCurrentEnrollEngine();
        bindInteractionService();
    }

    /**
     * Binds only while no proxy is held; the proxy arrives asynchronously in mConnection.
     */
    private void bindInteractionService() {
        if (mIHwInteractionService == null) {
            WakeupUtils.bindSoundTriggerService(this, mConnection);
            mIsBound = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VALog.d(TAG, "onDestroy");
        // The proxy is cleared after unbinding because onServiceDisconnected is not called for an
        // unbind made by this client.
        if (mIsBound) {
            WakeupUtils.unbindSoundTriggerService(this, mConnection);
            mIsBound = false;
        }
        mIHwInteractionService = null;

        // Focus may still be held if resumeEngine was called without a matching pauseEngine.
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusListener);
        }
        if (mEnrollEngine != null) {
            mEnrollEngine.destroy();
        }
    }

    /**
     * Handles engine error code 12. It deletes the JSON file under the files directory if present.
     * Then it turns off the switches of the phrase belonging to the other enrolment side, so a
     * setting does not claim a phrase whose model is being rebuilt.
     */
    private void handleJsonError() {
        Context appContext = VAssistantConfig.getAppContext();
        File filesDir = appContext.getFilesDir();
        if (filesDir.exists()) {
            String path = filesDir.getPath() + JSON_PATH;
            File jsonFile = new File(path);
            if (jsonFile.exists()) {
                boolean result = jsonFile.delete();
                VALog.d(TAG, "deleteJsonSuccess:" + result);
            }
        } else {
            VALog.d(TAG, "not find files");
        }
        // Both stored phrases go through EngineUtils' conversion so the empty checks below see the
        // same form the engine uses.
        String triggerPhrase = EngineUtils.convToNuanceStr(WakeupSettings.getTriggerPhrase());
        String externalPhrase = EngineUtils.convToNuanceStr(WakeupSettings.getExternalTriggerPhrase());
        // An external enrolment with an existing internal phrase disables the internal sound
        // trigger and its re-enroll flag.
        if (!TextUtils.isEmpty(triggerPhrase) && isExternalEnroll(mRegisterPackageName)) {
            VALog.d(TAG, "jsonError keyPhrase failed");
            VASettings.SystemSettings.putInt(VAssistantConfig.getAppContext().getContentResolver(),
                    "hw_soundtrigger_enabled", 0);
            VASettings.OneshotSettings.putInt(VAssistantConfig.getAppContext().getContentResolver(),
                    "oneshot_reenroll_ok", 0);
        }
        // An internal enrolment with an existing external phrase disables the external sound
        // trigger and its re-enroll flag.
        if (!TextUtils.isEmpty(externalPhrase) && !isExternalEnroll(mRegisterPackageName)) {
            VALog.d(TAG, "jsonError keyPhrase failed");
            VASettings.OneshotSettings.putInt(VAssistantConfig.getAppContext().getContentResolver(),
                    "oneshot_external_soundtrigger_enabled", 0);
            VASettings.OneshotSettings.putInt(VAssistantConfig.getAppContext().getContentResolver(),
                    "oneshot_external_reenroll_ok", 0);
        }
    }

    /**
     * Loads a generated blob. It records the path, reads the whole file into memory, and stores
     * the phrase under the internal or external setting. It then hands the bytes to the
     * interaction service and starts recognition. An empty path or missing file ends the method
     * after logging.
     */
    private void startLoadToDsp(String filePath) {
        VALog.i(TAG, "startLoadToDsp:" + filePath);
        if (TextUtils.isEmpty(filePath)) {
            VALog.e(TAG, "startLoadToDsp path is null !");
            return;
        } else {
            byte[] buffer = null;
            FileInputStream fis = null;
            File file = null;
            try {
                // The model path is saved before the file is checked, so it is stored even when
                // the file turns out to be missing.
                WakeupSettings.setModelFilePath(filePath);
                file = new File(filePath);
                if (file.exists()) {
                    // Buffer size is the file length cast to int, and a single read call fills it;
                    // only a negative return, meaning end of stream, aborts.
                    buffer = new byte[(int) file.length()];
                    try {
                        fis = new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        VALog.e(TAG, "FileNotFoundException");
                        return;
                    } catch (IOException ioe) {
                        VALog.e(TAG, "IOException");
                        return;
                    }
                    try {
                        if (fis != null) {
                            int readSize = fis.read(buffer, 0, (int) file.length());
                            if (readSize < 0) {
                                VALog.e(TAG, "can not read enough bytes!");
                                return;
                            }
                        }
                    } catch (FileNotFoundException e) {
                        VALog.e(TAG, "FileNotFoundException");
                        return;
                    } catch (IOException ioe) {
                        VALog.e(TAG, "IOException");
                        return;
                    }
                    // The enrolled flag is set only when saving the phrase succeeds; a failed save
                    // is logged and loading to the service still proceeds.
                    if (!isExternalEnroll(mRegisterPackageName)) {
                        VALog.sd(TAG, "setTriggerPhrase:" + mKeyPhrase);
                        boolean result = WakeupSettings.setTriggerPhrase(mKeyPhrase);
                        if (!result) {
                            VALog.sd(TAG, "setTriggerPhrase:" + mKeyPhrase + " failed");
                        } else {
                            VASettings.OneshotSettings.putInt(getContentResolver(),
                                    "oneshot_soundtrigger_enrolled", 1);
                        }
                    } else {
                        VALog.sd(TAG, "setExternalTriggerPhrase:" + mKeyPhrase);
                        boolean result = WakeupSettings.setExternalTriggerPhrase(mKeyPhrase);
                        if (!result) {
                            VALog.sd(TAG, "setExternalTriggerPhrase:" + mKeyPhrase + " failed");
                        } else {
                            // For external enrolments the owning package is also saved alongside
                            // the phrase.
                            WakeupSettings.setExternalPackageName(mRegisterPackageName);
                            VASettings.OneshotSettings.putInt(getContentResolver(),
                                    "oneshot_external_soundtrigger_enrolled", 1);
                        }
                    }
                    // doEnroll must precede startRecognition so recognition starts with the new
                    // model; if the service is not connected the blob stays only on disk and in
                    // settings.
                    if (mIHwInteractionService != null) {
                        mIHwInteractionService.doEnroll(buffer);
                        mIHwInteractionService.startRecognition(true);
                    }
                } else {
                    VALog.e(TAG, "startLoadToDsp file does not exist!");
                }
            } catch (RemoteException e) {
                VALog.e(TAG, "RemoteException");
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        VALog.e(TAG, "IOException");
                    }
                }
            }
        }
    }

    /**
     * Binder implementation handed out by onBind. Incoming calls arrive on binder threads and,
     * apart from checkPhrase, are queued on mHandler so they run in call order on one thread.
     */
    private IEnroll mLocalEnroll = new IEnroll.Stub() {
        @Override
        public void initEnrollEngine(final String keyPhrase, final String packageName) throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    VALog.sd(TAG, "initEnrollEngine + keyPhrase: "
                            + keyPhrase + "packageName:" + packageName);
                    // The phrase and package are stored only when an engine exists, so with a null
                    // engine later blob and settings steps see the previous values.
                    if (mEnrollEngine != null) {
                        mKeyPhrase = keyPhrase;
                        mRegisterPackageName = packageName;
                        mEnrollEngine.create(keyPhrase, EngineUtils.getWakeupLanguage());
                    } else {
                        VALog.e(TAG, "initEnrollEngine mEnrollEngine is null");
                    }
                }
            });
        }

        // Runs directly on the binder thread and returns synchronously. For example, with a stored
        // external phrase "Hi There" and an internal enrolment, checking "hi there" matches after
        // conversion and returns -2. The fixed constant phrase also returns -2, and any other
        // phrase gets the engine's own verdict.
        @Override
        public int checkPhrase(String phrase) throws RemoteException {
            VALog.sd(TAG, "checkPhrase:" + phrase);
            // -2: phrase conflicts with an enrolled one or is not allowed; -1: no enroll engine
            int result = -2;
            String triggerPhrase = EngineUtils.convToNuanceStr(WakeupSettings.getTriggerPhrase());
            String externalPhrase = EngineUtils.convToNuanceStr(WakeupSettings.getExternalTriggerPhrase());
            if (isExternalEnroll(mRegisterPackageName)
                    && !TextUtils.isEmpty(triggerPhrase) && triggerPhrase.equalsIgnoreCase(
                    EngineUtils.convToNuanceStr(phrase))) {
                VALog.d(TAG, "conflict with inner phrase");
            } else if (!isExternalEnroll(mRegisterPackageName)
                    && !TextUtils.isEmpty(externalPhrase) && externalPhrase.equalsIgnoreCase(
                    EngineUtils.convToNuanceStr(phrase))) {
                VALog.d(TAG, "conflict with external phrase");
            } else if (!OK_GOOGLE_PHRASE.equalsIgnoreCase(phrase)) {
                // -1 is returned only when the phrase passed every conflict check but no engine
                // exists.
                result = mEnrollEngine != null ? mEnrollEngine.checkWakeupPhrase(phrase) : -1;
            }
            return result;
        }

        @Override
        public void startEnroll() throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    VALog.d(TAG, "startEnroll");
                    if (mEnrollEngine != null) {
                        mEnrollEngine.startEnroll();
                    } else {
                        VALog.e(TAG, "startEnroll mEnrollEngine is null");
                    }
                }
            });
        }

        @Override
        public void commitEnroll() throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    VALog.d(TAG, "commitEnroll run");
                    if (mEnrollEngine != null) {
                        mIsCommit = true;
                        mEnrollEngine.commitEnroll();
                    } else {
                        VALog.e(TAG, "commitEnroll mEnrollEngine is null");
                    }
                }
            });
        }

        @Override
        public void setProgressListener(final IEnrollProgressListener progressListener) throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mEnrollEngine != null) {
                        mIEnrollProgressListener = progressListener;
                        mEnrollEngine.setProgressListener(mEnrollProgressListener);
                    } else {
                        VALog.e(TAG, "setProgressListener mEnrollEngine is null");
                    }
                }
            });
        }

        @Override
        public void setVolumeChangeListener(final IVolumeChangeListener volumeListener) throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mEnrollEngine != null) {
                        mIVolumeChangeListener = volumeListener;
                        mEnrollEngine.setVolumeChangeListener(mVolumeChangeListener);
                    } else {
                        VALog.e(TAG, "setVolumeChangeListener mEnrollEngine is null");
                    }
                }
            });
        }

        @Override
        public void destroyEnrollEngine() throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    VALog.e(TAG, "destroy mEnrollEngine run");
                    // Skipped while a commit is in flight; the commit path destroys the engine
                    // itself once done.
                    if (mEnrollEngine != null && !mIsCommit) {
                        mEnrollEngine.destroy();
                    } else {
                        VALog.e(TAG, "destroy mEnrollEngine is null");
                    }
                }
            });
        }

        @Override
        public void resumeEngine() throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    VALog.e(TAG, "resumeEngine run");
                    // Requests transient focus on the system stream; pauseEngine releases it with
                    // the same listener.
                    mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_SYSTEM,
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
            });
        }

        @Override
        public void pauseEngine() throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    VALog.e(TAG, "pauseEngine run");
                    mAudioManager.abandonAudioFocus(mAudioFocusListener);
                }
            });
        }

        @Override
        public void startRecognize() throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    VALog.d(TAG, "startRecognize run");
                    // The internal switch is read for the owner user, and a missing setting leaves
                    // it at 0.
                    int sotuneValue = 0;
                    try {
                        sotuneValue = VASettings.SystemSettings.getInt(getContentResolver(),
                                "hw_soundtrigger_enabled", 0, UserHandleEx.getIdentifier(UserHandleEx.OWNER));
                    } catch (Settings.SettingNotFoundException e) {
                    }
                    int externalSoundTriggerOn = VASettings.OneshotSettings.getInt(getContentResolver(),
                            "oneshot_external_soundtrigger_enabled", 0);
                    // Recognition restarts only when a phrase is enrolled, at least one trigger
                    // switch is on, and wake-up V2 is active; for example internal switch 0 and
                    // external switch 1 still restart it.
                    if (EngineUtils.isEnrolled() && (sotuneValue > 0 || externalSoundTriggerOn > 0)
                            && VAssistantConfig.isWakeupV2()) {
                        if (mIHwInteractionService != null) {
                            try {
                                mIHwInteractionService.startRecognition(false);
                            } catch (RemoteException e) {
                                VALog.e(TAG, "startRecognition RemoteException");
                            }
                        }
                    } else {
                        VALog.e(TAG, "startRecognize no switch on");
                    }
                }
            });
        }

        @Override
        public void stopRecognize(final boolean isDoAction) throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    VALog.d(TAG, "stopRecognize run");
                    int sotuneValue = 0;
                    try {
                        sotuneValue = VASettings.SystemSettings.getInt(getContentResolver(),
                                "hw_soundtrigger_enabled", 0, UserHandleEx.getIdentifier(UserHandleEx.OWNER));
                    } catch (Settings.SettingNotFoundException e) {
                    }
                    int externalSoundTriggerOn = VASettings.OneshotSettings.getInt(getContentResolver(),
                            "oneshot_external_soundtrigger_enabled", 0);
                    // While any trigger switch is on, recognition is kept running unless
                    // isDoAction is true. For example, switch 1 with isDoAction false is refused,
                    // and the same switch with isDoAction true stops it.
                    if ((externalSoundTriggerOn > 0 || sotuneValue > 0) && !isDoAction) {
                        VALog.e(TAG, "still have trigger on can not stop");
                    } else {
                        if (mIHwInteractionService != null) {
                            try {
                                mIHwInteractionService.stopRecognition();
                            } catch (RemoteException e) {
                                VALog.e(TAG, "stopRecognize RemoteException");
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void setSensitivityParameter(final String params) {
            // Parameters are forwarded unchanged to the interaction service, and nothing is done
            // if the service is not connected.
            mHandler.post(() -> {
                VALog.d(TAG, "setSensitivityParameter");
                if (mIHwInteractionService != null) {
                    try {
                        mIHwInteractionService.setSensitivityParameter(params);
                    } catch (RemoteException e) {
                        VALog.e(TAG, "setSensitivityParameter RemoteException");
                    }
                }
            });
        }
    };

    /**
     * Supplies and clears mIHwInteractionService; until onServiceConnected fires, every
     * recognition and DSP call silently does nothing.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            VALog.i(TAG, "onServiceConnected");
            mIHwInteractionService = IHwInteractionService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            VALog.i(TAG, "onServiceDisconnected");
            mIHwInteractionService = null;
        }
    };
}
