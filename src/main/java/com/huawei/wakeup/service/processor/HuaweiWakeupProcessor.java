/*
 * Runs the phone's voice wakeup flow. A hardware phrase detection starts the assistant and posts
 * an engine recording with a 10-second timeout. The engine's secondary verification then sends the
 * wakeup to one of three routes: PC cast, one-shot drive mode, or the combine controller. The
 * combine controller's result becomes assistant commands. Engine calls go through the inherited
 * handler, so start, stop, reset and timeout run in posting order. create must run before
 * detections arrive, because it builds the engine and then hands that same engine to the combine
 * controller.
 */
package com.huawei.wakeup.service.processor;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.huawei.android.media.AudioServiceEx;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.DeviceUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.util.BindBigCPUCoreUtil;
import com.huawei.vassistant.wakeup.cloud.utils.CloudCommonUtils;
import com.huawei.vassistant.wakeup.combine.WakeupCombineController;
import com.huawei.vassistant.wakeup.combine.bean.WakeupCombineBean;
import com.huawei.vassistant.wakeup.combine.listener.OnCombineListener;
import com.huawei.vassistant.wakeup.coordinator.CoordinatorHelper;
import com.huawei.vassistant.wakeup.engine.BufferListener;
import com.huawei.vassistant.wakeup.engine.SecondaryWakeupListener;
import com.huawei.vassistant.wakeup.engine.WakeupEngineFactory;
import com.huawei.vassistant.wakeup.engine.WakeupEngineInterface;
import com.huawei.vassistant.wakeup.eventnotification.EventNotificationMgr;
import com.huawei.vassistant.wakeup.fence.FenceManager;
import com.huawei.vassistant.wakeup.fence.OnFenceResultListener;
import com.huawei.vassistant.wakeup.oneshot.OneShotInterface;
import com.huawei.vassistant.wakeup.oneshot.OneShotProxy;
import com.huawei.vassistant.wakeup.storage.SwitchManager;
import com.huawei.vassistant.wakeup.update.SilenceUpdateManager;
import com.huawei.vassistant.wakeup.uploader.UploadInfoExController;
import com.huawei.vassistant.wakeup.uploader.UploadManager;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.RegionWakeupUtils;
import com.huawei.vassistant.wakeup.util.WakeupInfoParser;
import com.huawei.vassistant.wakeup.util.WakeupSettings;
import com.huawei.vassistant.wakeup.util.WakeupUtils;
import com.huawei.wakeup.service.binder.WakeupBinder;
import com.huawei.wakeup.service.binder.WakeupEventBinder;
import com.huawei.wakeup.service.binder.WakeupInteractionBinder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Optional;

/**
 * Keeps at most one wakeup engine at a time in engine. Inner listener classes read the outer
 * fields directly, so engine may be null whenever destroyEngine has run.
 */
public class HuaweiWakeupProcessor extends BaseProcessor {

    private static final String LOG_TAG = "HuaweiWakeupProcessor";
    /**
     * Milliseconds, because it is passed to Handler.postDelayed: ten seconds after a non-one-shot
     * detection, timeoutRunnable ends the session.
     */
    private static final int RECORD_TIMEOUT = 10000;

    public WakeupEngineInterface engine;
    public WakeupBinder interactionBinder;
    public WakeupBinder eventBinder;
    /**
     * Set each time recording starts; onWakeup uses it to log how long verification took.
     */
    public long lastRecordTime = 0;
    public final SecondaryWakeupListener secondaryListener = new SecondaryWakeupListenerImpl();
    public final BufferListener bufferListener = new BufferListenerImpl();
    /**
     * Kept as one instance so that removeCallbacks in stopEngineAudioSafely can match and cancel
     * the pending timeout; a fresh lambda per post would never be removed.
     */
    public final Runnable timeoutRunnable = secondaryListener::onTimeout;
    public final OneShotProxy oneShotProxy = new OneShotProxy();
    public WakeupCombineController combineController = new WakeupCombineController();

    @Override
    public void create(Context context) {
        Logger.info(LOG_TAG, "create");
        super.create(context);
        // The one-shot proxy is created before the engine, because engine buffer callbacks feed
        // audio into it.
        oneShotProxy.create(context, new UiRecognizeListener());
        interactionBinder = new WakeupInteractionBinder(this);
        createEngine();
        BindBigCPUCoreUtil.initBinding(context);
        UploadManager.getInstance().init(context);
        FenceManager.getInstance().initAwarenessFence(new FenceListener());
        // Must follow createEngine so the controller receives the engine just built; it gets null
        // if the factory produced none.
        combineController.init(engine, new MyCombineListener());
        CloudCommonUtils.init();
    }

    @Override
    public void destroy() {
        Logger.info(LOG_TAG, "destroy");
        // The engine is torn down first, before the binders and helpers it reports to are
        // released.
        destroyEngine();
        interactionBinder = null;
        eventBinder = null;
        oneShotProxy.destroy();
        combineController.destroy();
        FenceManager.getInstance().destroy();
        super.destroy();
    }

    @Override
    public boolean doSuppress(Intent intent) {
        SwitchManager switchManager = SwitchManager.getInstance();
        if (!switchManager.isSoundTriggerOn()) {
            Logger.info(LOG_TAG, "soundTrigger switch is off or not enrolled");
            WakeupUtils.activateSoundTrigger(false);
            return true;
        }
        if (DeviceUtil.isSuperPowerSaveMode()) {
            Logger.warn(LOG_TAG, "power saving mode, wakeup not allowed");
            WakeupUtils.activateSoundTrigger(true);
            return true;
        }
        if (switchManager.isVrHeadsetEnabled()) {
            Logger.warn(LOG_TAG, "VR headset is on, ignore phone");
            WakeupUtils.activateSoundTrigger(true);
            return true;
        }
        if (switchManager.isBluetoothPrivateVrEnabled()) {
            Logger.warn(LOG_TAG, "phoneBracket is on, ignore phone");
            WakeupUtils.activateSoundTrigger(true);
            return true;
        }
        if (switchManager.isGameSceneForeground()) {
            Logger.warn(LOG_TAG, "in game scene, ignore phone wakeup");
            WakeupUtils.activateSoundTrigger(true);
            return true;
        }
        return false;
    }

    @Override
    public IBinder getInterface(int bindService) {
        if (bindService == 1) {
            return Optional.ofNullable(interactionBinder).map(this::getBinderInterface).orElse(null);
        } else if (bindService == 2) {
            return getEventBinderInterface();
        }
        return null;
    }

    @Override
    public void handleOnDetected(Intent intent) {
        // A missing extra gives -1. isMyEvent only accepts positive ids, so this normally carries
        // a real session.
        int currentSessionId = SecureIntentUtil.safeGetIntExtra(intent, "session_id", -1);
        VaTrace.logDebug(LOG_TAG, "onPhraseDetected, sessionId is {}",
                AnonymizeUtils.maskEveryOtherChar(String.valueOf(currentSessionId)));
        BindBigCPUCoreUtil.notifyAppScene(true);
        AudioServiceEx.getInstance().startWatchingRoutes();
        // When an event notification intercepts the wakeup, the assistant is not started and no
        // detection is reported. Recording is still posted below, so the secondary check can still
        // deliver to the notification in onWakeup.
        if (!EventNotificationMgr.getInstance().shouldInterceptWakeup(appContext)) {
            startAssistant(4);
            oneShotProxy.start();
            CoordinatorHelper.INSTANCE.reportWakeupDetected(appContext);
        }
        CoordinatorHelper.INSTANCE.updateScreenState(appContext);
        if (handler != null) {
            // Recording is posted rather than run directly, so it is ordered with other engine
            // work on the handler thread.
            handler.post(() -> startRecordDelayed(currentSessionId));
            // One-shot sessions get no timeout here; they end through oneShotProxy callbacks or
            // onStopAudio instead.
            if (!oneShotProxy.isOneShot()) {
                handler.postDelayed(timeoutRunnable, RECORD_TIMEOUT);
            }
            combineController.onPhraseDetected();
        } else {
            // Without a handler nothing can record, so sound trigger is re-armed at once to allow
            // the next detection.
            WakeupUtils.activateSoundTrigger(true);
        }
        SilenceUpdateManager.getInstance().startSilenceUpdateAsync();
    }

    @Override
    public boolean isMyEvent(Intent intent) {
        int currentSessionId = SecureIntentUtil.safeGetIntExtra(intent, "session_id", -1);
        return currentSessionId > 0;
    }

    public final void createEngine() {
        Logger.info(LOG_TAG, "createEngine: mWakeupEngine : " + engine + ", context: " + appContext);
        // The factory is consulted only when no engine exists. resetEngine relies on destroyEngine
        // clearing the field so a fresh engine is built here.
        if (engine == null) {
            WakeupEngineFactory.createWakeupEngine(appContext).ifPresent(value -> setEngine(value));
        }
        // The engine is already assigned at this point. Without the settings file it stays
        // unconfigured: no listeners are attached, and neither create nor the controller update is
        // called.
        if (!WakeupUtils.hasWakeupSettingsFile()) {
            return;
        }

        if (engine != null) {
            engine.setSecondaryWakeupListener(secondaryListener);
            engine.setBufferListener(bufferListener);
            engine.create(appContext, WakeupSettings.getExternalSoundTriggerType(), LOG_TAG);
            combineController.setEngine(engine);
        }
    }

    @Override
    public void reset() {
        Logger.info(LOG_TAG, "reset");
        if (handler != null) {
            handler.post(this::resetEngine);
        }
    }

    public final void setEngine(WakeupEngineInterface engine) {
        this.engine = engine;
    }

    /**
     * 获取唤醒词enroll数据(base64格式)
     */
    public String getEnrollDataBase64(int index) {
        VaLog.d(LOG_TAG, "getEnrollDataByIndex: {}", index);
        if (engine == null || index > 3) {
            return "";
        }
        final File enrollDir = WakeupUtils.getEnrollBackupPath(appContext);
        final File enrollFile = new File(enrollDir, "enroll_" + index + ".pcm");
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
             FileInputStream fileInputStream = new FileInputStream(enrollFile)) {
            if (!decryptEnrollFile(enrollFile, byteArrayOutputStream)) {
                byteArrayOutputStream.reset();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = fileInputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, len);
                }
            }
            return Base64.getEncoder().encodeToString(byteArrayOutputStream.toByteArray());
        } catch (IOException e) {
            Logger.error(LOG_TAG, "toBase64 IOException");
        }
        return "";
    }

    /**
     * 解密enroll文件, 返回是否解密成功
     */
    public final boolean decryptEnrollFile(File enrollFile, ByteArrayOutputStream byteArrayOutputStream) {
        String canonicalPath;
        try {
            canonicalPath = enrollFile.getCanonicalPath();
        } catch (IOException e) {
            Logger.error(LOG_TAG, "getCanonicalPath IOException");
            return false;
        }
        Logger.info(LOG_TAG, "start decryptPcmFile");
        int decryptPcmFile = engine.decryptPcmFile(canonicalPath, byteArrayOutputStream);
        Logger.info(LOG_TAG, "end decryptPcmFile, len: " + decryptPcmFile
            + ", byteArray len:" + byteArrayOutputStream.size());
        return decryptPcmFile > 0;
    }

    public final void resetEngine() {
        // Destroy must come first: destroyEngine nulls the field, which makes createEngine ask the
        // factory for a new engine instead of reconfiguring the old one.
        destroyEngine();
        createEngine();
    }

    public void setAsrExecStatus(boolean isProcessing) {
        if (engine != null) {
            engine.setAsrExecStatus(isProcessing);
        }
    }

    public void setParameter(String parameter) {
        if (engine != null) {
            engine.setParameter(parameter);
        }
    }

    public final void destroyEngine() {
        if (engine != null) {
            engine.destroy(appContext);
            engine = null;
        }
    }

    /**
     * The screen state is sent inverted: with the screen on, the parameter is "screenoff=false".
     * It is sent just before start so the engine sees the current state for this session.
     */
    public final void startRecord2(int sessionId) {
        Logger.info(LOG_TAG, "startRecord() called with: sessionId = [" + sessionId + "]");
        if (engine != null) {
            lastRecordTime = System.currentTimeMillis();
            engine.setParameter("screenoff=" + (CoordinatorHelper.INSTANCE.isScreenOn() ? "false" : "true"));
            engine.start(sessionId);
        }
    }

    public final void stopEngineAudio() {
        if (engine != null) {
            engine.stopAudioAndCancelRecognition();
        }
    }

    /**
     * Cancels the pending timeout first, so a session that is already stopping does not later run
     * onTimeout and stopWakeupSession again. The actual stop is posted after any queued engine
     * work. Nothing happens without a handler.
     */
    public final void stopEngineAudioSafely() {
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler.post(this::stopEngineAudio);
        }
    }

    public final void setAsrExecStatusRunnable(boolean isProcessing) {
        if (handler != null) {
            handler.post(() -> setAsrExecStatus(isProcessing));
        }
    }

    /**
     * Plain delegation, used as the body posted from handleOnDetected.
     */
    public final void startRecordDelayed(int sessionId) {
        startRecord2(sessionId);
    }

    public class SecondaryWakeupListenerImpl implements SecondaryWakeupListener {
        @Override
        public void onWakeup(boolean isWakeup, String keyWords, String inputCmd) {
            // The steps below run in order and each return ends the wakeup. An event notification
            // may consume the result first. Next, a rejected verification ends the session. A
            // sound-trigger switch turned off since detection also ends it. Only a result that
            // passes all three is dispatched.
            Logger.info(LOG_TAG, "onWakeup:" + isWakeup);
            VaTrace.writeTrace(LOG_TAG, "onWakeup:{}", isWakeup);
            BindBigCPUCoreUtil.notifyAppScene(false);
            RegionWakeupUtils.logDumpDuration(lastRecordTime, "wakeup");
            FenceManager.getInstance().reconnect();
            if (EventNotificationMgr.getInstance().tryNotifyOnWakeup(appContext, isWakeup, keyWords, inputCmd)) {
                VaLog.d(LOG_TAG, "try notify on wakeup success");
                stopEngineAudioSafely();
                return;
            }
            if (!isWakeup) {
                // The return value is unused, but the call still stores a wakeup id for rejected
                // wakeups.
                getOrCreateWakeupId();
                stopWakeupSession();
                return;
            }
            if (!SwitchManager.getInstance().isSoundTriggerOn()) {
                Logger.warn(LOG_TAG, "wakeup is off");
                stopWakeupSession();
                return;
            }
            String wakeupId = getOrCreateWakeupId();
            dispatchWakeup(keyWords, inputCmd, wakeupId);
        }

        @Override
        public void onTimeout() {
            Logger.warn(LOG_TAG, "onTimeout");
            stopWakeupSession();
        }

        @Override
        public void onReportEvent(String content) {

        }
    }

    public class BufferListenerImpl implements BufferListener {
        @Override
        public void onBuffer(byte[] audioData, boolean finished) {
            // Null or empty chunks are dropped; everything else is appended to the one-shot audio
            // buffer.
            if (audioData == null || audioData.length <= 0) {
                return;
            }
            oneShotProxy.addBuffer(audioData);
            if (finished) {
                Logger.info(LOG_TAG, "onBuffer end");
            }
        }

        @Override
        public void onStartAudio() {
            Logger.info(LOG_TAG, "onStartAudio");
        }

        @Override
        public void onStopAudio() {
            Logger.info(LOG_TAG, "onStopAudio");
            oneShotProxy.stop();
            WakeupUtils.activateSoundTrigger(true);
        }
    }

    /**
     * Priority order: PC cast with non-empty keywords, then drive mode via one-shot, otherwise the
     * multi-device combine flow, which carries the wakeup id.
     */
    public final void dispatchWakeup(String keyWords, String cmdId, String wakeupId) {
        if (isPcMode(keyWords)) {
            handlePcWakeup(keyWords);
        } else if (oneShotProxy.isDriveMode()) {
            handleOneShotWakeup(keyWords, cmdId);
        } else {
            startCombineWakeup(cmdId, wakeupId);
        }
    }

    public final void startCombineWakeup(String cmdId, String wakeupId) {
        combineController.startCombine(appContext, cmdId, wakeupId);
    }

    public final void handleOneShotWakeup(String keyWords, String cmdId) {
        Logger.info(LOG_TAG, "handleOneShotWakeup: " + AnonymizeUtils.anonymizeByHalf(keyWords));
        VaTrace.writeTrace(LOG_TAG, "handleOneShotWakeup: {}", AnonymizeUtils.anonymizeByHalf(keyWords));
        // Notifies the proxy and loads the phrase and its boundary from cmdId before any isNeed or
        // isKeyPhrase query, because those answers depend on this state.
        oneShotProxy.notifyWakeupFinished(true, 0);
        oneShotProxy.setKeyPhrase(keyWords);
        oneShotProxy.parseKeyPhraseBoundary(cmdId);
        boolean needRecording = oneShotProxy.isNeedRecording();
        Logger.info(LOG_TAG, "isNeedRecording: " + needRecording);
        // When the proxy does not need engine audio, recording stops now; the same flag goes to
        // the assistant as selfRecording.
        if (!needRecording) {
            stopEngineAudioSafely();
        }
        boolean isKeyPhraseSupported = oneShotProxy.isKeyPhraseSupported();
        Logger.info(LOG_TAG, "isKeyPhraseSupported: " + isKeyPhraseSupported);
        if (isKeyPhraseSupported) {
            String keyPhrase = oneShotProxy.getWakeupWord();
            sendCommand(4, "asr_start",
                    new Intent().putExtra("hotWord", keyPhrase).putExtra("selfRecording", needRecording));
        } else {
            sendCommand(4, "cancel", null);
        }
    }

    /**
     * True only when PC cast mode is on and keywords are non-empty, so an empty phrase falls
     * through to the other routes.
     */
    public final boolean isPcMode(String keyWords) {
        VaTrace.writeTrace(LOG_TAG, "isPcMode: {}", AnonymizeUtils.anonymizeByHalf(keyWords));
        boolean isPcCastMode = SwitchManager.getInstance().isPcCastMode();
        Logger.info(LOG_TAG, "isPcMode:" + isPcCastMode + "  words:" + AnonymizeUtils.anonymizeByHalf(keyWords));
        return isPcCastMode && !TextUtils.isEmpty(keyWords);
    }

    /**
     * Stops engine audio, cancels the assistant, unbinds the one-shot service and reports the
     * failure to the coordinator, in that order.
     */
    public final void stopWakeupSession() {
        stopEngineAudioSafely();
        sendCommand(4, "cancel", null);
        sendCommand(4, "unbind_oneShot_service", null);
        CoordinatorHelper.INSTANCE.reportWakeupFailed(appContext);
    }

    /**
     * Engine audio is stopped in both branches; the assistant gets the hot word only when the
     * platform supports hot words, otherwise it gets a cancel.
     */
    public final void handlePcWakeup(String keyWords) {
        stopEngineAudioSafely();
        if (PropertyUtil.isSupportHotWords()) {
            sendCommand(4, "pc_start", new Intent().putExtra("hotWord", keyWords));
        } else {
            Logger.warn(LOG_TAG, "not support hotWord");
            sendCommand(4, "cancel", null);
        }
    }

    public void disableWakeupUtils() {
        WakeupUtils.activateSoundTrigger(false);
    }

    public void enableWakeupUtils() {
        WakeupUtils.activateSoundTrigger(true);
    }

    public final IBinder getBinderInterface(WakeupBinder binder) {
        return binder.getInterface(appContext);
    }

    public final IBinder getEventBinderInterface() {
        if (eventBinder == null) {
            eventBinder = new WakeupEventBinder(this);
        }
        return eventBinder.getInterface(appContext);
    }

    /**
     * Reuses the id stored under "wakeupId" while it is non-empty. Otherwise it builds "voice_"
     * plus the current time in milliseconds and stores it. The result of the store is only logged,
     * so the new id is returned even if saving failed.
     */
    public final String getOrCreateWakeupId() {
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.KV;
        String wakeupId = kv.getString("wakeupId", "");
        if (TextUtils.isEmpty(wakeupId)) {
            wakeupId = "voice_" + System.currentTimeMillis();
            VaLog.debug(LOG_TAG, "generateWakeupId wakeupId:{} , isSuccess:{}",
                    wakeupId, kv.set("wakeupId", wakeupId));
        }
        return wakeupId;
    }

    /**
     * Used for pendingType 2. Success sends pending_start with the report data and one-shot flag.
     * Failure sends pending_cancel with the device name and report data, then clears the ASR
     * status on the handler thread.
     */
    public final void sendCoordinatedPendingStart(WakeupCombineBean wakeupCombineBean, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        if (wakeupCombineBean.isSuccess()) {
            sendCommand(4, "pending_start", intent.putExtra("coordinateFlag", true)
                    .putExtra("extra_report_data", wakeupCombineBean.getReportData())
                    .putExtra("oneshotFlag", wakeupCombineBean.isOneShot()));
        } else {
            sendCommand(4, "pending_cancel", intent.putExtra("coordinateFlag", true)
                    .putExtra("coordinate_type", wakeupCombineBean.getDeviceName())
                    .putExtra("extra_report_data", wakeupCombineBean.getReportData()));
            setAsrExecStatusRunnable(false);
        }
    }

    /**
     * Used for pendingType 3: the same start/cancel split, but coordinateFlag is false and neither
     * report data nor a device name is attached.
     */
    public final void sendPendingStart(WakeupCombineBean wakeupCombineBean, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        if (wakeupCombineBean.isSuccess()) {
            sendCommand(4, "pending_start", intent.putExtra("coordinateFlag",
                    false).putExtra("oneshotFlag", wakeupCombineBean.isOneShot()));
        } else {
            sendCommand(4, "pending_cancel", intent
                    .putExtra("coordinateFlag", false));
            setAsrExecStatusRunnable(false);
        }
    }

    public class UiRecognizeListener implements OneShotInterface.RecognizeListener {
        @Override
        public void onRecognizeEnd() {
            stopEngineAudioSafely();
        }

        /**
         * While a combine is in progress, engine audio is left running because the combine result
         * decides whether to stop it. The controller is reset in either case.
         */
        @Override
        public void onRecognizeCancel() {
            Logger.info(LOG_TAG, "onRecognizeCancel");
            if (!combineController.isCombining()) {
                stopEngineAudioSafely();
            }
            combineController.reset();
        }
    }

    public class FenceListener implements OnFenceResultListener {
        public FenceListener() {
        }

        @Override
        public void onResult(String value) {
            if (engine != null) {
                engine.setParameter(value);
            }
        }
    }

    public class MyCombineListener implements OnCombineListener {
        public MyCombineListener() {
        }

        @Override
        public void onCombineResult(WakeupCombineBean wakeupCombineBean) {
            boolean isOneShot = wakeupCombineBean.isOneShot();
            // Engine audio keeps running only for a successful one-shot result, which still needs
            // the recorded speech.
            if (!isOneShot || !wakeupCombineBean.isSuccess()) {
                stopEngineAudioSafely();
            }
            oneShotProxy.notifyWakeupFinished(wakeupCombineBean.isSuccess(), wakeupCombineBean.getMode());
            String extra = wakeupCombineBean.getCommand();
            WakeupInfoParser wakeupInfoParser = new WakeupInfoParser(extra);
            float energy = wakeupInfoParser.getEnergy();
            float snr = wakeupInfoParser.getSnr();
            // Example: energy 30 with snr 1.5 gives true; energy 30 with snr 3.0 gives false;
            // energy 30 with snr exactly 4.0 gives true; energy 50 gives false whatever the snr.
            boolean isFarField = energy < 42.0f && (snr < 2.14f || snr == 4.0f);
            Intent intent = new Intent()
                    .putExtra("vprConfidence", wakeupInfoParser.getVprConfidence())
                    .putExtra("farField", isFarField);
            // Confidence, far-field, one-shot and success values are written under the wakeup id
            // and then marked done; this whole step is skipped when there is no id.
            if (!TextUtils.isEmpty(wakeupCombineBean.getWakeupId())) {
                UploadInfoExController.setUploadPath(wakeupCombineBean.getWakeupId(), String.valueOf(wakeupInfoParser.getVprConfidence()));
                UploadInfoExController.setFilePath(wakeupCombineBean.getWakeupId(), String.valueOf(isFarField));
                UploadInfoExController.setTime(wakeupCombineBean.getWakeupId(), String.valueOf(wakeupCombineBean.isOneShot()));
                UploadInfoExController.setText(wakeupCombineBean.getWakeupId(), String.valueOf(wakeupCombineBean.isSuccess()));
                UploadInfoExController.notifyDone(wakeupCombineBean.getWakeupId());
            }
            String action;
            // Type 2 goes to the coordinated pending path and type 3 to the local pending path.
            // Any other type starts the assistant directly, with "asr_start" for one-shot and
            // "start" otherwise, using the same intent.
            if (wakeupCombineBean.getPendingType() == 2) {
                sendCoordinatedPendingStart(wakeupCombineBean, intent);
            } else if (wakeupCombineBean.getPendingType() != 3) {
                if (!isOneShot) {
                    action = "start";
                } else {
                    action = "asr_start";
                }
                sendCommand(4, action, intent);
            } else {
                sendPendingStart(wakeupCombineBean, intent);
            }
        }

        @Override
        public void onPendingWakeup(int pendingType) {
            sendCommand(4, "pending_wakeup", new Intent()
                    .putExtra("coordinateFlag", pendingType == 2));
        }
    }
}
