/*
 * Runs a bound Android service that links a keyword-spotting wakeup engine with the platform's
 * sound-trigger recognition. Bound clients use the binder stub to enroll or delete the voice
 * model, switch recognition on or off, and register callbacks. A start intent with a positive
 * session id means a detection: the model service gets a wakeup command, a screen-bright wake lock
 * is taken, the engine records on that session and a 10-second timeout is armed. The engine
 * reports back through the sound-trigger and buffer listeners, which release the wake lock and
 * tell the model service to start or cancel, or launch an external activity. After a timeout or an
 * empty keyword they turn platform recognition back on.
 */
package com.huawei.wakeup.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.android.media.AudioServiceEx;
import com.huawei.android.media.soundtrigger.SoundTriggerManagerEx;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.prefs.WakeupSettings;
import com.huawei.vassistant.util.AppBenchmark;
import com.huawei.vassistant.util.EngineUtils;
import com.huawei.vassistant.util.VALog;
import com.huawei.vassistant.util.VAUtils;
import com.huawei.wakeup.WakeupUtils;
import com.huawei.wakeup.benchmark.WakeupBenchmark;
import com.huawei.wakeup.engine.BufferListener;
import com.huawei.wakeup.engine.IWakeupEngine;
import com.huawei.wakeup.engine.SoundTriggerListener;
import com.huawei.wakeup.engine.WakeupEngineFactory;
import com.huawei.ziri.service.IHwInteractionCallback;
import com.huawei.ziri.service.IHwInteractionService;

import java.util.HashMap;
import java.util.UUID;

public class WakeupService extends Service {

    public static final String TAG = "WakeupService";

    /**
     * Extra key whose value is always START_MODE_ONE_SHOT (4) on intents sent to the model
     * service.
     */
    public static final String EXTRA_START_MODE = "com.huawei.vassistant.extra.SERVICE_START_MODE";
    public static final int START_MODE_ONE_SHOT = 4;

    /**
     * Read in onStartCommand with a default of -1; only values above 0 are treated as a detection.
     */
    public static final String SESSION_ID = "session_id";

    public static final String SERVICE_ACTION = "com.huawei.wakeup.services.WakeupService";

    private static final int MSG_START_RECORD = 0;

    /**
     * The three command values sent to the model service: "wakeup" when a detection arrives,
     * "start" when the engine confirms it, "cancel" when it rejects it.
     */
    private static final String EXTRA_COMMAND = "command";
    private static final String COMMAND_ONESHOT_START_ACTION = "start";
    private static final String COMMAND_ONESHOT_CANCEL_ACTION = "cancel";
    private static final String COMMAND_ONESHOT_WAKEUP_ACTION = "wakeup";

    /**
     * Enroll, re-enroll and delete all use this fixed model id, so they all act on one stored
     * model.
     */
    private static final UUID MODEL_UUID = UUID.fromString("7dc67ab3-eab6-4e34-b62a-f4fa3788092a");
    private static final UUID VENDOR_UUID = UUID.fromString("9604792d-83cf-4f35-b346-25e3b7b8097b");

    private static final boolean IS_USE_BUFFER = false;

    /**
     * Null until createEngine runs; destroyEngine sets it back to null only when a model is
     * enrolled.
     */
    private IWakeupEngine mWakeupEngine;

    /**
     * Static lock guarding every create, acquire, release and clear of mWakelock, including from
     * binder threads.
     */
    private static Object mLock = new Object();

    /**
     * WakeLock对象
     */
    private PowerManager.WakeLock mWakelock = null;

    /**
     * mPowerManager对象
     */
    private PowerManager mPowerManager = null;

    /**
     * 初始化WakeLock对象
     */
    private void initPowerManager() {
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        if (mPowerManager != null) {
            synchronized (mLock) {
                // These flags turn the screen on bright when the lock is acquired, and
                // ON_AFTER_RELEASE leaves it on briefly after release.
                mWakelock =
                        mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                                | PowerManager.ON_AFTER_RELEASE, TAG);
            }
        }
    }

    private RemoteCallbackList<IHwInteractionCallback> mCallbacks =
            new RemoteCallbackList<IHwInteractionCallback>();
    /**
     * Holds one callback per service name, so a client that registers again replaces its old
     * callback instead of adding a second one.
     */
    private HashMap<String, IHwInteractionCallback> mCallBackMaps =
            new HashMap<String, IHwInteractionCallback>(0);

    private IHwInteractionService mInterface = new IHwInteractionService.Stub() {

        @Override
        public void doEnroll(byte[] modelData) throws RemoteException {
            VALog.d(TAG, "doEnroll");

            // The sound-trigger manager is created lazily, in case a binder call arrives before it
            // exists.
            if (mSoundTriggerManagerEx == null) {
                createSoundTriggerManager();
            }

            SoundTriggerManagerEx.Model model =
                    SoundTriggerManagerEx.Model.create(MODEL_UUID, VENDOR_UUID, modelData);
            mSoundTriggerManagerEx.updateModel(model);
        }

        @Override
        public void doReEnroll(byte[] modelData) throws RemoteException {
            if (mSoundTriggerManagerEx == null) {
                createSoundTriggerManager();
            }

            // Reads the stored model under the fixed id and writes it back unchanged.
            SoundTriggerManagerEx.Model model = mSoundTriggerManagerEx.getModel(MODEL_UUID);
            mSoundTriggerManagerEx.updateModel(model);
        }

        @Override
        public void doUnEnroll() throws RemoteException {
            if (mSoundTriggerManagerEx == null) {
                createSoundTriggerManager();
            }

            mSoundTriggerManagerEx.deleteModel(MODEL_UUID);
        }

        @Override
        public boolean isReady() throws RemoteException {
            return true;
        }

        @Override
        public void startRecognition(boolean isEnrolled) throws RemoteException {
            VALog.d(TAG, "mInterface startRecognition");
            // The engine rebuild is posted to the handler, so the platform start in
            // doStartRecognition runs at once on the binder thread, before the rebuild.
            if (isEnrolled) {
                recreateEngine();
            }

            doStartRecognition(isEnrolled);
        }

        @Override
        public void stopRecognition() throws RemoteException {
            VALog.d(TAG, "mInterface stopRecognition");
            doStopRecognition();
        }

        @Override
        public void restartRecognition() throws RemoteException {
            VALog.d(TAG, "mInterface restartRecognition");
            doRestartRecognition();
        }

        @Override
        public void addServiceCallback(IHwInteractionCallback callback, String serviceName)
                throws RemoteException {
            // Example: a second registration under the name "a" unregisters and drops the first
            // callback, then registers the new one.
            IHwInteractionCallback oldCallback = mCallBackMaps.get(serviceName);
            if (oldCallback != null) {
                mCallbacks.unregister(oldCallback);
                mCallBackMaps.remove(serviceName);
            }
            mCallBackMaps.put(serviceName, callback);
            mCallbacks.register(callback);
        }

        @Override
        public void initForLocale() throws RemoteException {
            VALog.d(TAG, "mInterface initForLocale");
        }

        @Override
        public void setSensitivityParameter(String parameter) {
            // Sensitivity changes are dropped while no engine exists.
            if (mWakeupEngine != null) {
                mWakeupEngine.setSensitivityParameter(parameter);
            }
        }
    };

    private Handler mHandler = new Handler();
    private SoundTriggerListener mSoundTriggerListener = new SoundTriggerListener() {
        @Override
        public void onWakeup(boolean result, String keyWordId, String wakeupResult) {
            // The pending 10-second timeout is removed first, so a real result is not followed by
            // a second, synthetic failure.
            mHandler.removeCallbacks(mRunnable);
            keepScreenOff();
            if (VAssistantConfig.isBetaVersion() || VAssistantConfig.isLogSecurityInfo()) {
                VALog.d(TAG,
                        "onWakeup() called with: isWakeup = [" + result + "], result = [" + keyWordId
                                + "], pcmPath = [" + wakeupResult + "]");
            }

            // An empty keyword id, as sent by the timeout runnable, means no keyword was found, so
            // platform recognition is switched back on.
            if (TextUtils.isEmpty(keyWordId)) {
                VALog.w(TAG, "wakeup timeout!, open recognition switcher to avoid power problem");
                startRecognition(true);
            }

            // Internal phrases go to the model service as start or cancel; external phrases only
            // launch the external activity on success, and a failure sends nothing.
            if (VAUtils.isChinaVersion() || !EngineUtils.isExternalPhrase(keyWordId)) {
                if (result && WakeupUtils.isWakeupOn(WakeupService.this)) {
                    VALog.i(TAG, "WAKE UP");
                    startModelService(COMMAND_ONESHOT_START_ACTION);
                } else {
                    startModelService(COMMAND_ONESHOT_CANCEL_ACTION);
                }
            } else {
                if (result && WakeupUtils.isExternalWakeUpOn(WakeupService.this)) {
                    VALog.i(TAG, "WAKE UP EXTERNAL");
                    EngineUtils.startExternalActivity();
                }
            }

            AppBenchmark.wakeupBenchmark(TAG, "WakeupService onWakeup_end");
        }

        @Override
        public void onTimeout() {
            // Same cleanup as a wakeup result: clear the timeout, release the screen, then turn
            // recognition back on.
            mHandler.removeCallbacks(mRunnable);
            keepScreenOff();
            startRecognition(true);
        }
    };

    private BufferListener mBufferListener = new BufferListener() {
        @Override
        public void onStartBuffer() {
            VALog.d(TAG, "onStartBuffer()");
        }

        @Override
        public void onStopBuffer() {
            VALog.d(TAG, "onStopBuffer()");
            // The end of buffering hands listening back to platform recognition.
            startRecognition(true);
        }
    };

    /**
     * Runs 10 seconds after a detection unless a result cancels it; it stops the engine's one-shot
     * and reports a failed wakeup with null ids.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            VALog.i(TAG, "wakeup timeout!");
            if (mWakeupEngine != null) {
                mWakeupEngine.stopOneshot();
            }
            mSoundTriggerListener.onWakeup(false, null, null);
        }
    };
    /**
     * Timeout in milliseconds (10 seconds) used when arming mRunnable.
     */
    private final int mDelayTime = 10000;

    private void recreateEngine() {
        VALog.i(TAG, "recreateEngine");
        // Destroy and create run together on the handler thread, so nothing else posted there runs
        // between them.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                destroyEngine();
                createEngine();
            }
        });
    }

    /**
     * Do Keep Screen ON Operation if on supported
     */
    private void keepScreenOn() {
        synchronized (mLock) {
            VALog.i(TAG, "keepScreenOn ");
            VALog.i(TAG, "mWakelock:  " + mWakelock);
            // Acquires only when not held, because the lock counts references and each extra
            // acquire would need its own release.
            if (mWakelock != null) {
                VALog.i(TAG, "keepScreenOn unlockScreen mWakelock.acquire:" + mWakelock + " : "
                        + this);
                VALog.i(TAG, "mWakelock.isHeld:" + mWakelock.isHeld());
                if (!mWakelock.isHeld()) {
                    mWakelock.acquire();
                }
            } else {
                // mWakelock is null after onDestroy, so it is built again before acquiring.
                initPowerManager();
                if (mWakelock != null && !mWakelock.isHeld()) {
                    mWakelock.acquire();
                }
            }
        }
    }

    /**
     * Do Keep Screen OFF Operation if on supported
     */
    private void keepScreenOff() {
        synchronized (mLock) {
            // Releasing a lock that is not held throws on Android, hence the isHeld check.
            if (mWakelock != null && mWakelock.isHeld()) {
                VALog.i(TAG, "keepScreenOff lockScreen mWakelock.release: " + mWakelock);
                mWakelock.release();
            }
        }
    }

    private void startModelService(String command) {
        final String compName = "com.huawei.ziri.model.MODELSERVICE";
        // The intent targets an action, and setPackage makes it explicit enough for startService
        // and limits it to this app's package.
        Intent intent = new Intent(compName);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_START_MODE, START_MODE_ONE_SHOT);
        intent.putExtra(EXTRA_COMMAND, command);
        startService(intent);
    }

    private void handleOnDetected(final int sessionId) {
        // Without an enrolled model there is nothing to verify, so the service only switches
        // platform recognition back on.
        if (!EngineUtils.isEnrolled()) {
            startRecognition(true);
        } else {
            startModelService(COMMAND_ONESHOT_WAKEUP_ACTION);
            keepScreenOn();
            // Posted so recording starts on the handler thread, and both wakeup switches are
            // checked again when it runs.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (WakeupUtils.isWakeupOn(WakeupService.this) || WakeupUtils.isExternalWakeUpOn(WakeupService.this)) {
                        startRecord(sessionId);
                    }
                }
            });
        }
    }

    /**
     * True when an engine object exists but create() was put off because no model was enrolled
     * yet.
     */
    private boolean mIsCreatePending;

    private void createEngine() {
        VALog.i(TAG, "createEngine: mWakeupEngine : " + mWakeupEngine);

        // Example: on the first call with no enrollment the engine is fetched and marked pending;
        // a later call after enrollment skips this block and the check below calls create().
        if (mWakeupEngine == null) {
            mWakeupEngine = WakeupEngineFactory.getCurrentWakeupEngine();
            mWakeupEngine.setSoundTriggerListener(mSoundTriggerListener);
            mWakeupEngine.setBufferListener(mBufferListener);

            if (EngineUtils.isEnrolled()) {
                VALog.i(TAG, "create engine!");
                mWakeupEngine.create(WakeupSettings.getLanguageType(),
                        WakeupSettings.getTriggerType(), TAG);
                mIsCreatePending = false;
            } else {
                VALog.i(TAG, "create engine pending!");
                mIsCreatePending = true;
            }
        }

        if (EngineUtils.isEnrolled() && mIsCreatePending) {
            VALog.i(TAG, "create engine pending done!");
            mWakeupEngine.create(WakeupSettings.getLanguageType(), WakeupSettings.getTriggerType(),
                    TAG);
            mIsCreatePending = false;
        }
    }

    @Override
    public void onCreate() {
        VALog.d(TAG, "onCreate()");
        super.onCreate();
        // The manager is created before the engine so that binder enroll calls find it ready.
        createSoundTriggerManager();

        initPowerManager();
        createEngine();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VALog.i(TAG, "onStartCommand() called with: intent = [" + intent + "], flags = [" + flags
                + "], startId = [" + startId + "]");
        if (intent != null) {
            AppBenchmark.wakeupBenchmark(TAG, "WakeupService onStartCommand_begin");
            final int sessionId = intent.getIntExtra(SESSION_ID, -1);
            if (sessionId > 0) {
                AudioServiceEx.getInstance().startWatchingRoutes();
                WakeupBenchmark.setStartTime();
                handleOnDetected(sessionId);
                // The timeout is armed only after detection handling, and onWakeup or onTimeout
                // removes it.
                mHandler.postDelayed(mRunnable, mDelayTime);
            }
            AppBenchmark.wakeupBenchmark(TAG, "WakeupService onStartCommand_end");
        }
        // The service is not restarted with a null intent after being killed; the next detection
        // starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        VALog.i(TAG, "onDestroy");
        super.onDestroy();
        // Engine teardown is queued on the handler, while the wake lock is released and cleared at
        // once under the lock.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                destroyEngine();
            }
        });

        keepScreenOff();
        synchronized (mLock) {
            mWakelock = null;
        }
    }

    private void destroyEngine() {
        // When no model is enrolled the engine is kept, so createEngine can reuse it and finish a
        // pending create.
        if (mWakeupEngine != null && EngineUtils.isEnrolled()) {
            mWakeupEngine.destroy();
            mWakeupEngine = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mInterface.asBinder();
    }

    /**
     * 启动唤醒引擎录音
     *
     * @param sessionId 录音会话ID
     */
    private void startRecord(int sessionId) {
        VALog.d(TAG, "startRecord() called with: sessionId = [" + sessionId + "]");
        // Stores the session, then has the engine record on that audio session.
        mSessionId = sessionId;
        mWakeupEngine.start(sessionId);
    }

    private int mSessionId;

    private SoundTriggerManagerEx mSoundTriggerManagerEx;

    private boolean startRecognition(boolean start) {
        // true enables platform sound-trigger recognition and false disables it; the result
        // reports whether the call succeeded.
        return AudioServiceEx.getInstance().startRecognition(start);
    }

    /**
     * 重新启动沉浸式唤醒
     */
    private void doRestartRecognition() {
        VALog.i(TAG, "doRestartRecognition");
        // Restart is a plain start; the false flag only affects the log line.
        doStartRecognition(false);
    }

    /**
     * 停止沉浸式唤醒
     */
    private void doStopRecognition() {
        // The variable holds the result of the stop call despite its name.
        boolean isStartSuccessful = startRecognition(false);
        if (isStartSuccessful) {
            VALog.i(TAG, "stop recognition successfully!");
        } else {
            VALog.i(TAG, "stop recognition failed!");
        }
    }

    /**
     * 启动沉浸式唤醒
     *
     * @param isEnrolled 是否已注册唤醒模型
     */
    private void doStartRecognition(boolean isEnrolled) {
        VALog.i(TAG, "doStartRecognition isEnrolled : " + isEnrolled);
        boolean isStartSuccessful = startRecognition(true);
        if (isStartSuccessful) {
            VALog.i(TAG, "start recognition successfully!");
        } else {
            VALog.i(TAG, "start recognition failed!");
        }
    }

    private void createSoundTriggerManager() {
        VALog.i(TAG, "createSoundTriggerManager");
        mSoundTriggerManagerEx = SoundTriggerManagerEx.getInstance(this);
    }
}
