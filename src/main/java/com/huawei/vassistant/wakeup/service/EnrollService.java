/*
 * A bound service that runs wake-up phrase enrollment for clients over the IEnroll binder
 * interface. It relays client calls to an enroll engine and to a remote wake-up interaction
 * binder, which it gets by binding a sound-trigger service. Most binder calls are posted to a
 * main-looper handler, so engine and field access happen on one thread; checkPhrase and
 * getSupportWakeupWordEval instead answer at once on the caller's thread. Engine progress reaches
 * EnrollProgressListenerEx, which forwards it to the client listener. On commit, that listener
 * either loads the enrolled model to the DSP through the wake-up binder or posts the phrase list
 * on the message bus. Unbinding stops the service, and onDestroy releases the engine, the
 * connection and the listeners.
 */
package com.huawei.vassistant.wakeup.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hisi.wakeup.eval.EvaluationResult;
import com.huawei.hisi.wakeup.eval.WakeupWordEvaluator;
import com.huawei.secure.android.common.activity.SafeService;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VolumeUtil;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.api.nuance.NuanceEvent;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.enroll.service.IEnroll;
import com.huawei.enroll.service.IEnrollProgressListener;
import com.huawei.enroll.service.IVolumeChangeListener;
import com.huawei.vassistant.wakeup.IWakeupInteraction;
import com.huawei.vassistant.wakeup.engine.EnrollEngineInterface;
import com.huawei.vassistant.wakeup.engine.EnrollProgressListener;
import com.huawei.vassistant.wakeup.engine.VolumeChangeListener;
import com.huawei.vassistant.wakeup.engine.WakeupEngineFactory;
import com.huawei.vassistant.wakeup.storage.SwitchManager;
import com.huawei.vassistant.wakeup.uploader.UploadManager;
import com.huawei.vassistant.wakeup.util.EnrollInfoParser;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.RegionWakeupSettings;
import com.huawei.vassistant.wakeup.util.RegionWakeupUtils;
import com.huawei.vassistant.wakeup.util.WakeUpConstants;
import com.huawei.vassistant.wakeup.util.WakeupSettings;
import com.huawei.vassistant.wakeup.util.WakeupUtils;
import com.huawei.ziri.service.IWakeupInterfacePool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class EnrollService extends SafeService {
    private static final String TAG = "EnrollService";

    /**
     * Upper bound that awaitWakeupInterface blocks for the sound-trigger binder. After it passes,
     * the caller goes on with whatever wakeupInteraction holds at that moment.
     */
    private static final int AWAIT_INTERVAL_MS = 2000;
    /**
     * Key passed to interfacePool.getInterface to fetch the wake-up interaction binder from the
     * pool.
     */
    private static final int RPC_FEATURE_ID = 1;

    /**
     * Set once from the factory in initEnrollEngine and may stay null if the factory yields
     * nothing, which is why every engine call below is guarded.
     */
    public EnrollEngineInterface enrollEngine;
    public ServiceConnection wakeupServiceConnection;
    /**
     * Null until onServiceConnected obtains the binder, and reset to null on disconnect and in
     * onDestroy; callers must check it before each remote call.
     */
    public IWakeupInteraction wakeupInteraction;
    /**
     * The adapter handed to the engine; it forwards to enrollProgressListener, the client's
     * listener set through EnrollImpl.setProgressListener.
     */
    public EnrollProgressListener progressListener;
    public IEnrollProgressListener enrollProgressListener;
    /**
     * Set by commitEnroll so that a later destroyEnrollEngine leaves the engine alone;
     * finishCommit clears it after the DSP path destroys the engine.
     */
    public boolean enrollCommitted = false;
    /**
     * innerPhrase and externalPackageName are recorded by EnrollImpl.initEnrollEngine;
     * externalPackageName then decides, through isExternalEnroll, which set of saved settings
     * commit and phrase checks use.
     */
    public String innerPhrase;
    public String externalPackageName;

    /**
     * All posted binder work runs here, in post order, which keeps engine calls and field writes
     * on the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public IEnroll enrollStub;

    /**
     * The client's remote volume listener; engineVolumeListener is the local adapter the engine
     * calls, and it forwards each step to this one.
     */
    public IVolumeChangeListener volumeChangeListener;
    public VolumeChangeListener engineVolumeListener;

    public AudioFocusListener audioFocusListener;

    public WakeupWordEvaluator wakeupWordEvaluator;
    /**
     * Volatile because initEvaluatorWithConstants writes it on a pool thread while
     * getSupportWakeupWordEval reads it on binder threads.
     */
    public volatile boolean evaluatorReady;

    /**
     * Shared by all instances: awaitWakeupInterface creates it, and onServiceConnected counts it
     * down once the binder is obtained.
     */
    public static CountDownLatch wakeupInitLatch;

    /**
     * Builds the connection, stub and listeners at construction so that onBind can return
     * enrollStub and onCreate can bind with the connection.
     */
    public EnrollService() {
        audioFocusListener = new AudioFocusListener();
        wakeupServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName com, IBinder service) {
                Logger.info(TAG, "onServiceConnected, service: " + service);
                // The bound service exposes a pool of interfaces; the wake-up interaction is
                // looked up from it by RPC_FEATURE_ID.
                IWakeupInterfacePool interfacePool = IWakeupInterfacePool.Stub.asInterface(service);
                if (interfacePool == null) {
                    Logger.error(TAG, "no WakeupInterfacePool");
                    return;
                }
                try {
                    IBinder binder = interfacePool.getInterface(RPC_FEATURE_ID);
                    if (binder == null) {
                        Logger.error(TAG, "null interface with " + RPC_FEATURE_ID);
                    } else {
                        wakeupInteraction = IWakeupInteraction.Stub.asInterface(binder);
                        Logger.info(TAG, "got interface binder: " + binder + ", stub: " + wakeupInteraction);
                        // Wakes a thread blocked in awaitWakeupInterface; the latch is null when
                        // no caller has waited yet.
                        if (wakeupInitLatch != null) {
                            wakeupInitLatch.countDown();
                        }
                    }
                } catch (RemoteException e) {
                    Logger.error(TAG, "RemoteException: getInterface with " + RPC_FEATURE_ID);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName com) {
                Logger.info(TAG, "onServiceDisconnected");
                // Only the reference is cleared; nothing here rebinds, so later recognition calls
                // skip their remote work until a new connection arrives.
                wakeupInteraction = null;
            }
        };
        // The stub holds the service only weakly, so a binder kept by a client does not keep this
        // service object alive.
        enrollStub = new EnrollImpl(this);
        engineVolumeListener = new VolumeChangeListener() {
            @Override
            public void onVolume(int step) {
                if (volumeChangeListener != null) {
                    try {
                        // A failed remote delivery is logged and dropped; the engine is not told.
                        volumeChangeListener.onVolume(step);
                    } catch (RemoteException e) {
                        Logger.error(TAG, "onVolume error");
                    }
                }
            }

            @Override
            public void onVolume(byte[] data) {
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "onCreate start");
        // Monitoring stays disabled for the lifetime of the service; onDestroy calls
        // releaseMonitoring to undo it.
        SwitchManager.getInstance().setMonitoringEnabled(false);
        // The listener keeps a weak reference to the application context, which it later uses for
        // commit handling and version saving.
        progressListener = new EnrollProgressListenerEx(getApplicationContext());
        // The engine is created and the sound-trigger binding started before evaluator setup,
        // which then runs in the background.
        initEnrollEngine();
        prepareWakeupWordEvaluator();

        UploadManager.getInstance().startIfPrivacyAllowed(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.info(TAG, "onBind");
        return enrollStub.asBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.info(TAG, "onUnbind");

        // stopSelf is posted instead of called directly, so it runs after the main-thread tasks
        // already queued. Returning true asks the platform to call onRebind when a client binds
        // again.
        mainHandler.post(() -> {
            stopSelf();
        });

        return true;
    }


    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");
        super.onDestroy();
        // Drops queued tasks so none of them runs after the fields below have been cleared.
        mainHandler.removeCallbacksAndMessages(null);
        WakeupUtils.unbindSoundTriggerService(this, wakeupServiceConnection);
        wakeupServiceConnection = null;
        wakeupInteraction = null;
        VolumeUtil.abandonAudioFocus(audioFocusListener);
        audioFocusListener = null;
        engineVolumeListener = null;
        volumeChangeListener = null;
        enrollProgressListener = null;
        enrollStub = null;
        if (enrollEngine != null) {
            // Listeners are detached before destroy so that late engine callbacks do not reach
            // this service.
            enrollEngine.setVolumeChangeListener(null);
            enrollEngine.setProgressListener(null);
            enrollEngine.destroy(getApplicationContext());
            enrollEngine = null;
        }
        SwitchManager.getInstance().releaseMonitoring();
    }

    public final void initEnrollEngine() {
        Logger.info(TAG, "initEnrollEngine");
        // When the factory yields an empty Optional, enrollEngine stays null and every later
        // engine call logs an error instead.
        WakeupEngineFactory.createEnrollEngine(getApplicationContext()).ifPresent(engine -> setEnrollEngine(engine));
        bindWakeupService();
    }

    /**
     * Shares the object lock with initEvaluatorWithConstants, so the two paths never run evaluator
     * init at the same time. Once either one has succeeded, this call returns at once. A status of
     * 0 sets evaluatorReady; any other status leaves it false, so a later call tries again.
     */
    public synchronized void initEvaluator() {
        if (evaluatorReady) {
            return;
        }
        if (enrollEngine != null) {
            // Lets the engine prepare the evaluator environment before the evaluator loads from
            // the two paths.
            enrollEngine.initEvaluatorEnvironment(this);
        }
        int status = wakeupWordEvaluator.init(WakeUpConstants.AP_CONDICT_PATH, WakeUpConstants.AP_EVAL_PATH);
        Logger.debug(TAG, "initWakeupWordEvaluator::" + status);
        evaluatorReady = (status == 0);
    }

    /**
     * Blocks the calling thread, a binder thread in startRecognize and stopRecognize, for up to
     * 2000 ms when no binder is held yet. A timeout or interrupt is only logged; the posted task
     * that follows checks wakeupInteraction for null again.
     */
    public static void awaitWakeupInterface(EnrollService service) {
        if (service.wakeupInteraction != null) {
            return;
        }

        try {
            Logger.info(TAG, "wakeup not finish init, try later");
            // A fresh latch is made for each wait, and onServiceConnected counts down whichever
            // latch is current.
            wakeupInitLatch = new CountDownLatch(1);
            boolean await = wakeupInitLatch.await(AWAIT_INTERVAL_MS, TimeUnit.MILLISECONDS);
            if (!await) {
                Logger.warn(TAG, "Wait timeout");
            }
        } catch (InterruptedException e) {
            Logger.error(TAG, "interrupt await");
        }
    }

    public final void prepareWakeupWordEvaluator() {
        Logger.debug(TAG, "initWakeupWordEvaluator");
        wakeupWordEvaluator = WakeupUtils.createWakeupWordEvaluator(this);
        // Evaluator init runs on a pool thread so onCreate does not block on it; until it
        // finishes, getSupportWakeupWordEval returns 1000.
        AppExecutors.multiPool.execute(this::initEvaluatorWithConstants, "initWakeupWordEvaluator");
    }

    public final boolean isExternalEnroll(String packageName) {
        // Compares the caller's package with this app's package. Example: own package "p" and
        // caller "p" give false, an inner enroll. A null caller gives true, because
        // TextUtils.equals treats null and a non-null name as different.
        boolean isExternal = !TextUtils.equals(this.getPackageName(), packageName);
        Logger.info(TAG, "isExternalEnroll:" + isExternal);
        return isExternal;
    }

    public final String getEngineVersion(Context context) {
        // Falls back to an empty string when no engine exists; that empty value is then what gets
        // saved as the engine version.
        String version = "";
        if (enrollEngine != null) {
            version = enrollEngine.getVersion(context);
        }
        return version;
    }

    public final void setEnrollEngine(EnrollEngineInterface engine) {
        this.enrollEngine = engine;
    }

    public final void bindWakeupService() {
        // Skips binding when a binder is already held; the connection callback fills
        // wakeupInteraction asynchronously.
        if (wakeupInteraction == null)
            WakeupUtils.bindSoundTriggerService(this, wakeupServiceConnection);
    }

    /**
     * Makes sure both directories exist before init. The lock and the success rule are the same as
     * in initEvaluator.
     */
    public final synchronized void initEvaluatorWithConstants() {
        String confictPath = WakeUpConstants.AP_CONDICT_PATH;
        RegionWakeupUtils.ensureDirExists(confictPath);
        String evalPath = WakeUpConstants.AP_EVAL_PATH;
        RegionWakeupUtils.ensureDirExists(evalPath);
        int status = wakeupWordEvaluator.init(confictPath, evalPath);
        Logger.debug(TAG, "initWakeupWordEvaluator::" + status);
        evaluatorReady = (status == 0);
    }

    /**
     * Builds the phrase list with innerPhrase first, then the other saved phrase if it is
     * non-empty. An inner enroll adds the saved external phrase, and an external enroll adds the
     * saved inner phrase. Example: an inner enroll of "A" with a saved external "B" gives ["A",
     * "B"]; with no external phrase it gives ["A"].
     */
    public final void generateBlob(Context context) {
        List<String> phraseList = new ArrayList<>();

        if (!isExternalEnroll(externalPackageName)) {
            phraseList.add(innerPhrase);
            String externalPhrase = WakeupSettings.getExternalTriggerPhrase();
            VaLog.debug(TAG, "externalPhrase is:{}", externalPhrase);
            if (!TextUtils.isEmpty(externalPhrase)) {
                phraseList.add(externalPhrase);
            }

        } else {
            phraseList.add(innerPhrase);
            String phrase = WakeupSettings.getTriggerPhrase();
            VaLog.debug(TAG, "phrase is:{}", phrase);
            if (!TextUtils.isEmpty(phrase)) {
                phraseList.add(phrase);
            }
        }
        VaLog.debug(TAG, "blob is {}", phraseList);
        Map<String, Object> msgPayloads = new HashMap<>();
        msgPayloads.put("blob", phraseList);
        // The payload carries the engine, the service, the handler and the context along with the
        // phrases, so the message receiver can finish the commit work itself.
        msgPayloads.put("engine", enrollEngine);
        msgPayloads.put("service", this);
        msgPayloads.put("handler", mainHandler);
        msgPayloads.put("context", context);
        VaMessage message = new VaMessage(NuanceEvent.GENERATEBLOB, msgPayloads);
        VaMessageBus.post(PhoneUnitName.NUANCE, message);
    }

    /**
     * Reads the model file and returns without saving anything when the file is empty or no binder
     * is held. Otherwise it saves the model path and the trigger phrase before the remote enroll,
     * then starts recognition.
     */
    public void loadToDsp(String dspFileName) {
        Logger.info(TAG, "startLoadToDsp");
        byte[] dspData = RegionWakeupUtils.readDspFile(dspFileName);

        if (dspData.length <= 0 || wakeupInteraction == null) {
            Logger.error(TAG, "no data or null binder");
            return;
        }

        // Settings are written before doEnroll; if the remote calls then throw, the settings stay
        // written and only a log entry marks the failure.
        WakeupSettings.setEnrolledModelFilePath(dspFileName);
        applyTriggerPhrase();
        try {
            wakeupInteraction.doEnroll(dspData);
            wakeupInteraction.startRecognition(true);
        } catch (RemoteException e) {
            Logger.error(TAG, "startLoadToDsp RemoteException");
        }
    }

    /**
     * For an inner enroll it stores the trigger phrase and sets the inner enrolled flag to 1. For
     * an external enroll it stores the external phrase, the caller's package and the external
     * enrolled flag. Each flag is set only when the phrase write succeeded.
     */
    public final void applyTriggerPhrase() {
        if (!isExternalEnroll(externalPackageName)) {
            if (!WakeupSettings.setTriggerPhrase(innerPhrase)) {
                Logger.warn(TAG, "setTriggerPhrase failed");
            } else {
                WakeupSettings.setSoundTriggerEnrolled(1);
            }
        } else {
            if (!WakeupSettings.setExternalTriggerPhrase(innerPhrase)) {
                Logger.error(TAG, "setExternalTriggerPhrase failed");
            } else {
                WakeupSettings.setExternalPackageName(externalPackageName);
                WakeupSettings.setExternalSoundTriggerEnrolled(1);
            }
        }
    }

    /**
     * The binder stub. Each asynchronous method resolves the weak reference and does nothing if
     * the service has been collected. It then posts its work to mainHandler, so the client's call
     * returns before the work runs.
     */
    public static class EnrollImpl extends IEnroll.Stub {
        private WeakReference<EnrollService> ref;

        public EnrollImpl(EnrollService service) {
            ref = new WeakReference<>(service);
        }

        @Override
        public void initEnrollEngine(String phrase, String country, String packageName) {
            Optional.ofNullable(ref.get()).ifPresent(service -> service.mainHandler.post(() -> {
                Logger.info(TAG, "initEnrollEngine, country:" + country + ", packageName:" + packageName);
                if (service.enrollEngine != null) {
                    // An empty phrase with the evaluator not yet ready triggers a synchronous
                    // evaluator init on the main thread before the engine is created.
                    if (TextUtils.isEmpty(phrase) && !service.evaluatorReady) {
                        service.initEvaluator();
                    }
                    // Both fields are recorded only when an engine exists, so commit and phrase
                    // checks later use the values from the last successful init.
                    service.innerPhrase = phrase;
                    service.externalPackageName = packageName;
                    service.enrollEngine.create(service.getApplicationContext(), phrase, country);
                } else {
                    Logger.error(TAG, "initEnrollEngine enrollEngine is null");
                }
            }));
        }

        @Override
        public void startEnroll() {
            Optional.ofNullable(ref.get()).ifPresent(service -> service.mainHandler.post(() -> {
                Logger.info(TAG, "startEnroll");
                if (service.enrollEngine != null) {
                    service.enrollEngine.startEnroll();
                } else {
                    Logger.error(TAG, "startEnroll enrollEngine is null");
                }
            }));
        }

        @Override
        public void commitEnroll() {
            Optional.ofNullable(ref.get()).ifPresent(service -> service.mainHandler.post(() -> {
                Logger.info(TAG, "commitEnroll");
                if (service.enrollEngine != null) {
                    // The flag is set before the engine commit, so a destroyEnrollEngine posted
                    // afterwards will not destroy the engine while the commit is pending.
                    service.enrollCommitted = true;
                    service.enrollEngine.commitEnroll();
                } else {
                    Logger.error(TAG, "commitEnroll enrollEngine is null");
                }
            }));
        }

        @Override
        public int checkPhrase(String phrase) {
            Logger.info(TAG, "checkPhrase:" + AnonymizeUtils.anonymizeByHalf(phrase));

            if (ref == null) {
                return -1;
            }

            EnrollService service = ref.get();
            if (service == null) {
                return -1;
            }

            String innerPhrase = WakeupSettings.getTriggerPhrase();
            String externalPhrase = WakeupSettings.getExternalTriggerPhrase();

            if (service.isExternalEnroll(service.externalPackageName)
                && !TextUtils.isEmpty(innerPhrase)
                && innerPhrase.equalsIgnoreCase(phrase)) {
                Logger.warn(TAG, "conflict with inner phrase");
                return -2;
            }

            if (!service.isExternalEnroll(service.externalPackageName)
                && !TextUtils.isEmpty(externalPhrase)
                && externalPhrase.equalsIgnoreCase(phrase)) {
                Logger.warn(TAG, "conflict with external phrase");
                return -2;
            }

            if (service.enrollEngine != null) {
                return service.enrollEngine.checkWakeupPhrase(phrase);
            }

            return -1;
        }

        @Override
        public void setProgressListener(IEnrollProgressListener listener) {
            Optional.ofNullable(ref.get()).ifPresent(service -> service.mainHandler.post(() -> {
                if (service.enrollEngine != null) {
                    // The client listener is stored only when an engine exists; the engine itself
                    // gets the local adapter, not the client's object.
                    service.enrollProgressListener = listener;
                    service.enrollEngine.setProgressListener(service.progressListener);
                } else {
                    Logger.error(TAG, "setProgressListener enrollEngine is null");
                }
            }));
        }

        @Override
        public void setVolumeChangeListener(IVolumeChangeListener volumeChangeListener) {
            Optional.ofNullable(ref.get()).ifPresent(service -> service.mainHandler.post(() -> {
                if (service.enrollEngine != null) {
                    // As with progress, the engine gets the local adapter, and the client listener
                    // is stored only when an engine exists.
                    service.volumeChangeListener = volumeChangeListener;
                    service.enrollEngine.setVolumeChangeListener(service.engineVolumeListener);
                } else {
                    Logger.error(TAG, "setVolumeChangeListener enrollEngine is null");
                }
            }));
        }

        @Override
        public void destroyEnrollEngine() {
            Optional.ofNullable(ref.get()).ifPresent(service -> service.mainHandler.post(() -> {
                Logger.info(TAG, "destroyEnrollEngine");
                // Skipped while a commit is pending; in that case the DSP branch of finishCommit
                // destroys the engine after loading the model.
                if (service.enrollEngine != null && !service.enrollCommitted) {
                    service.enrollEngine.destroy(service);
                } else {
                    Logger.error(TAG, "enrollEngine is null");
                }
            }));
        }

        @Override
        public void pauseEngine() {
            Optional.ofNullable(ref.get()).ifPresent(service -> service.mainHandler.post(() -> {
                Logger.info(TAG, "pauseEngine");
                // Pause and resume only release or request audio focus with the shared listener;
                // the engine itself is not called.
                VolumeUtil.abandonAudioFocus(service.audioFocusListener);
            }));
        }

        @Override
        public void resumeEngine() {
            Optional.ofNullable(ref.get()).ifPresent(service -> service.mainHandler.post(() -> {
                Logger.info(TAG, "resumeEngine");
                VolumeUtil.requestAudioFocus(service.audioFocusListener);
            }));
        }

        @Override
        public void startRecognize() {
            // The wait happens on the calling binder thread before posting, so the main thread is
            // never blocked on the sound-trigger binding.
            Optional.ofNullable(ref.get()).ifPresent(service -> {
                EnrollService.awaitWakeupInterface(service);
                service.mainHandler.post(() -> {
                    Logger.info(TAG, "startRecognize");
                    // Recognition starts only when the settings file exists and either the
                    // sound-trigger switch or the external one-shot trigger is enabled.
                    if (WakeupUtils.hasWakeupSettingsFile() && (SwitchManager.getInstance().isSoundTriggerOn()
                            || RegionWakeupSettings.isOneshotExternalSoundtriggerEnabled())) {
                        if (service.wakeupInteraction != null) {
                            try {
                                service.wakeupInteraction.startRecognition(false);
                            } catch (RemoteException e) {
                                Logger.error(TAG, "startRecognition RemoteException");
                            }
                        }
                    } else {
                        Logger.error(TAG, "startRecognize no switch on");
                    }
                });
            });
        }

        @Override
        public void stopRecognize(boolean isForceStop) {
            Optional.ofNullable(ref.get()).ifPresent(service -> {
                EnrollService.awaitWakeupInterface(service);
                service.mainHandler.post(() -> {
                    Logger.info(TAG, "stopRecognize");
                    // While either trigger is on, a stop is refused unless it is forced. Example:
                    // the sound trigger is on and isForceStop is false, so the method returns;
                    // with true it stops. With both triggers off, it stops either way.
                    if (SwitchManager.getInstance().isSoundTriggerOn() || RegionWakeupSettings.isOneshotExternalSoundtriggerEnabled()) {
                        if (!isForceStop) {
                            Logger.error(TAG, "still have trigger on can not stop");
                            return;
                        }
                    }

                    if (service.wakeupInteraction != null) {
                        try {
                            service.wakeupInteraction.stopRecognition();
                        } catch (RemoteException e) {
                            Logger.error(TAG, "stopRecognize RemoteException");
                        }
                    }
                });
            });
        }

        @Override
        public void setSensitivityParameter(String parameter) {
            Optional.ofNullable(ref.get()).ifPresent(service -> service.mainHandler.post(() -> {
                Logger.info(TAG, "setSensitivityParameter");
                // Silently does nothing when the wake-up binder is not connected.
                if (service.wakeupInteraction != null) {
                    try {
                        service.wakeupInteraction.setSensitivityParameter(parameter);
                    } catch (RemoteException e) {
                        Logger.error(TAG, "setSensitivityParameter RemoteException");
                    }
                }
            }));
        }

        @Override
        public void setVprStatus(boolean status) {
            Optional.ofNullable(ref.get()).ifPresent(service -> service.mainHandler.post(() -> {
                Logger.info(TAG, "setVprStatus " + status);
                // The setting is written only when an engine exists, even though the write itself
                // does not use the engine.
                if (service.enrollEngine != null) {
                    RegionWakeupSettings.setVprStatus(service.getApplicationContext(), status);
                } else {
                    Logger.error(TAG, "setVprStatus enrollEngine is null");
                }
            }));
        }

        @Override
        public int getSupportWakeupWordEval(String phrase) throws RemoteException {
            if (ref == null) {
                return 1000;
            }

            EnrollService service = ref.get();
            if (service == null) {
                return 1000;
            }
            if (service.wakeupWordEvaluator != null && service.evaluatorReady) {
                EvaluationResult result = service.wakeupWordEvaluator.evaluate(phrase);
                int evalCode = result.getEvalResultID();
                Logger.debug(TAG, "Custom wakeup eval score:" + result.getEvalScore());
                return RegionWakeupUtils.toCustomEvalCode(evalCode);
            }

            return 1000;
        }
    }

    /**
     * Only logs focus changes; the same instance is used to request and to abandon focus, so
     * requests and releases match.
     */
    public static class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.info(TAG, "AudioFocusListener:" + focusChange);
        }
    }

    /**
     * Adapts engine callbacks to the client's remote listener. Each callback reads
     * enrollProgressListener when it fires, so nothing is sent if the client never set one. Commit
     * completion also saves the engine version and chooses the load path.
     */
    public class EnrollProgressListenerEx implements EnrollProgressListener {
        public WeakReference<Context> contextRef;

        public EnrollProgressListenerEx(Context context) {
            contextRef = new WeakReference<>(context);
        }

        /**
         * Each notify helper calls one client method and logs a RemoteException instead of passing
         * it back to the engine.
         */
        public static void notifyCommitCompleted(IEnrollProgressListener listener) {
            try {
                listener.onCommitCompleted();
            } catch (RemoteException e) {
                Logger.error(TAG, "onCommitCompleted RemoteException");
            }
        }

        public static void notifyDone(boolean isAllDone, float score, IEnrollProgressListener listener) {
            try {
                listener.onDone(isAllDone, score);
            } catch (RemoteException e) {
                Logger.error(TAG, "onDone RemoteException");
            }
        }

        public static void notifyEnd(IEnrollProgressListener listener) {
            try {
                listener.onEnd();
            } catch (RemoteException e) {
                Logger.error(TAG, "onEnd RemoteException");
            }
        }

        public static void notifyFailed(int reason, IEnrollProgressListener listener) {
            try {
                listener.onFailed(reason);
            } catch (RemoteException e) {
                Logger.error(TAG, "onFailed RemoteException");
            }
        }

        public static void notifyPartial(int step, IEnrollProgressListener listener) {
            try {
                listener.onPartial(step);
            } catch (RemoteException e) {
                Logger.error(TAG, "onPartial RemoteException");
            }
        }

        public static void notifyReady(IEnrollProgressListener listener) {
            try {
                listener.onReady();
            } catch (RemoteException e) {
                Logger.error(TAG, "onReady RemoteException");
            }
        }

        public static void notifyStart(IEnrollProgressListener listener) {
            try {
                listener.onStart();
            } catch (RemoteException e) {
                Logger.error(TAG, "onStart RemoteException");
            }
        }

        /**
         * Runs on the main thread, posted by saveAndPostCommit. The client is told that the commit
         * is complete after the DSP load or blob post, whether or not that step succeeded.
         */
        public final void finishCommit(Context context) {
            // engine type 3 loads the enrolled model to the DSP
            if (WakeupEngineFactory.getEngineType() == 3) {
                EnrollService.this.loadToDsp(WakeupUtils.getDspWakeupConfigPath(context));
                // the enroll engine is no longer needed once the model is loaded
                if (EnrollService.this.enrollEngine != null) {
                    EnrollService.this.enrollEngine.destroy(context);
                    // Clearing the flag lets later destroyEnrollEngine calls act again.
                    EnrollService.this.enrollCommitted = false;
                } else {
                    Logger.error(TAG, "enrollEngine is null");
                }
            } else {
                VaLog.info(TAG, "nuanceCommitCompleted");
                EnrollService.this.generateBlob(context);
            }

            Optional.ofNullable(EnrollService.this.enrollProgressListener).ifPresent(listener -> {
                notifyCommitCompleted(listener);
            });
        }

        public final void saveAndPostCommit(Context context) {
            // The engine version is saved on the callback's thread, and the rest of the commit is
            // posted to the main thread so it runs in order with the binder tasks.
            WakeupSettings.setEngineElvisVersion(getEngineVersion(context));
            EnrollService.this.mainHandler.post(() -> finishCommit(context));
        }

        /**
         * Despite its name, it stores only the engine version.
         */
        public final void saveEnrollPhrase(Context context) {
            WakeupSettings.setEngineElvisVersion(getEngineVersion(context));
        }

        @Override
        public void onCommitCompleted() {
            Logger.info(TAG, "onCommitCompleted");
            // If the context has been collected, no version is saved, nothing is posted and the
            // client is not told that the commit completed.
            Optional.ofNullable(contextRef.get()).ifPresent(context -> saveAndPostCommit(context));
        }

        @Override
        public void onDone(boolean isAllDone, float score) {
            Logger.info(TAG, "onDone: " + isAllDone);
            Optional.ofNullable(EnrollService.this.enrollProgressListener).ifPresent(listener -> {
                notifyDone(isAllDone, score, listener);
            });
        }

        @Override
        public void onEnd() {
            Logger.info(TAG, "onEnd");
            // The engine version is saved before the client learns that enrollment ended.
            Optional.ofNullable(contextRef.get()).ifPresent(context -> saveEnrollPhrase(context));
            Optional.ofNullable(EnrollService.this.enrollProgressListener).ifPresent(listener -> {
                notifyEnd(listener);
            });
        }

        @Override
        public void onFailed(Context context, int reason) {
            Logger.info(TAG, "onFailed :" + reason);
            Optional.ofNullable(EnrollService.this.enrollProgressListener).ifPresent(listener -> {
                notifyFailed(reason, listener);
            });
        }

        @Override
        public void onPartial(int step) {
            Logger.info(TAG, "onPartial: " + step);
            Optional.ofNullable(EnrollService.this.enrollProgressListener).ifPresent(listener -> {
                notifyPartial(step, listener);
            });
        }

        @Override
        public void onReady() {
            Logger.info(TAG, "onReady");
            Optional.ofNullable(EnrollService.this.enrollProgressListener).ifPresent(listener -> {
                notifyReady(listener);
            });
        }

        @Override
        public void onReportEvent(String info) {
            // Parses the engine's info string and sends it as text under report event 66003.
            ReportUtils.reportWithText(66003,
                    new EnrollInfoParser(info).toEnrollInfoString());
        }

        @Override
        public void onStart() {
            Logger.info(TAG, "onStart");
            Optional.ofNullable(EnrollService.this.enrollProgressListener).ifPresent(listener -> {
                notifyStart(listener);
            });
        }
    }
}
