/*
 * Turns wakeup intents into UI, recognition and reporting actions, based on the "command" extra
 * each intent carries. The intents arrive as callbacks from a binder proxy that this object
 * creates for itself. processCommand is the entry point: it checks the intent, may connect the
 * unlock service, lets prepareWakeup record state or veto the command, updates delay timing,
 * dispatches to a handle* method by command, then starts self-learning. Most handlers send
 * VaMessageBus messages to the voice UI, app and action units; text recognition calls the
 * AppManager.SDK provider directly. The oneShotRecognizing flag is set by startRecognizeText and
 * cleared by the stop callbacks. Report JSON cached in shared key-value storage is reported and
 * then blanked.
 */
package com.huawei.vassistant.phoneaction.oneshot;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.BluetoothUtil;
import com.huawei.vassistant.phoneaction.oneshot.binder.OnWakeupActionListener;
import com.huawei.vassistant.phoneaction.oneshot.binder.OneShotBinderProxy;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.report.DriveModeReportUtil;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.PhoneAiProvider;
import com.huawei.vassistant.phonebase.service.SoundProxy;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;
import com.huawei.vassistant.phonebase.util.BaseDialogContextUtil;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.WakeupStateManager;
import com.huawei.ziri.service.IWakeupInterfacePool;

import java.util.Map;
import java.util.Optional;

public class BaseOneShotMode implements OnWakeupActionListener {
    private static final String TAG = "BaseOneShotMode";
    /**
     * Created by the constructor through initBinderProxy and given this instance; release destroys
     * it and getBinder exposes it.
     */
    public OneShotBinderProxy binderProxy;
    /**
     * Set to true only after startRecognizeText hands text to the provider; onStopAudio,
     * onStopOneShot and stopRecognizeIfNeeded set it back to false.
     */
    public boolean oneShotRecognizing = false;

    public BaseOneShotMode() {
        initBinderProxy();
    }

    public void release() {
        binderProxy.destroy();
    }

    public IBinder getBinder() {
        VaLog.verbose(TAG, "get binder:{}", binderProxy);
        // The method reference only compiles because OneShotBinderProxy is an
        // IWakeupInterfacePool.Stub; a null field yields null instead of throwing.
        return Optional.ofNullable(binderProxy).map(IWakeupInterfacePool.Stub::asBinder).orElse(null);
    }

    @Override
    public void onWriteAudio(byte[] buffer) {
        AppManager.SDK.writeAudio(buffer);
    }

    @Override
    public void onRecognizeCancel() {
        VaLog.d(TAG, "onRecognizeCancel");
        // A cancel only ends audio while a text recognition started by this class is marked
        // active; otherwise it is only logged.
        if (oneShotRecognizing) {
            onStopAudio();
        }
    }

    @Override
    public void onStartAudio() {
        VaLog.d(TAG, "onStartAudio");
    }

    @Override
    public void onStartOneShot() {
        VaLog.d(TAG, "onStartOneShot");
    }

    @Override
    public void onStopAudio() {
        VaLog.d(TAG, "onStopAudio");
        oneShotRecognizing = false;
    }

    @Override
    public void onStopOneShot() {
        VaLog.d(TAG, "onStopOneShot");
        // The provider is stopped only if it reports that it is recognizing.
        stopRecognizeIfNeeded();
        oneShotRecognizing = false;
    }

    @Override
    public void onWakeupCommand(Intent intent) {
        processCommand(intent);
    }

    /**
     * Dispatches a wakeup command carried in the "command" extra of the intent.
     */
    public void processCommand(Intent intent) {
        if (intent == null) {
            VaLog.error(TAG, "null intent");
            return;
        }
        // A missing command ends processing before any wakeup state, timing or unlock connection
        // is touched.
        String command = SecureIntentUtil.safeGetStringExtraOrNull(intent, "command");
        if (command == null) {
            VaLog.error(TAG, "null command");
            return;
        }
        // The start mode defaults to 4 when the extra is absent, so such an intent takes every
        // start-mode-4 branch below, including the unlock connect for "wakeup" and self-learning
        // for start commands.
        int startMode = SecureIntentUtil.safeGetIntExtra(intent,
            "com.huawei.vassistant.extra.SERVICE_START_MODE",
            4);
        VaTrace.logDebug(TAG, "process command: {}, startMode: {}", command, startMode);
        // This runs before the prepareWakeup gate, so the unlock service is connected even when
        // the wakeup is then rejected.
        if (startMode == 4 && TextUtils.equals(
            command, "wakeup")) {
            binderProxy.connectUnlockService();
        }
        // When prepareWakeup returns false, delay reporting, dispatch and self-learning are all
        // skipped.
        if (!prepareWakeup(intent, command, startMode)) {
            return;
        }
        reportDelayStates(intent, command);
        // "wakeup" and "pc_start" have no case here; they only affect the steps above, and
        // overriding subclasses can act on them after calling this method.
        switch (command) {
            case "start":
                handleStartCommand(intent, startMode, command);
                break;
            case "asr_start":
                // The UI is brought up without auto-recording, then recognition starts with the
                // one-shot flag forced to true.
                handleCoordinateWakeup(false, startMode);
                startRecognize(intent, startMode, true);
                break;
            case "pending_wakeup":
                handlePendingWakeup(intent, command, startMode);
                break;
            case "pending_cancel":
                handlePendingCancel(intent, startMode);
                break;
            case "pending_start":
                handlePendingStart(intent, startMode);
                break;
            case "show_privacy":
                VaMessageBus.ask(VaUnitName.UI,
                    new VaMessage(PhoneEvent.SHOW_PRIVACY, intent));
                break;
            default:
                break;
        }
        // Reached after every case, including default, but it only acts for mode-4 commands that
        // contain "start".
        handleStartSelfLearning(command, startMode);
    }

    /**
     * Each command updates a different set of delay states: "wakeup" updates only
     * FIRST_VOICE_WAKEUP and returns; "start" updates SECOND_VOICE_WAKEUP and VOICE_WAKEUP;
     * "pending_start" updates only SECOND_VOICE_WAKEUP; "pending_wakeup" updates only
     * VOICE_WAKEUP. endTime is written on the shared enum constant, and is -1 when the intent
     * lacks the extra.
     */
    public final void reportDelayStates(Intent intent, String command) {
        if (TextUtils.equals(command, "wakeup")) {
            DelayReporter.DelayState firstVoiceWakeup = DelayReporter.DelayState.FIRST_VOICE_WAKEUP;
            firstVoiceWakeup.endTime = SecureIntentUtil.safeGetLongExtra(
                intent, firstVoiceWakeup.toString(), -1L);
            DelayReporter.getInstance().updateTime(firstVoiceWakeup);
            return;
        }

        if (TextUtils.equals(command, "start")
            || TextUtils.equals(command, "pending_start")) {
            DelayReporter.DelayState secondVoiceWakeup = DelayReporter.DelayState.SECOND_VOICE_WAKEUP;
            secondVoiceWakeup.endTime = SecureIntentUtil.safeGetLongExtra(
                intent, secondVoiceWakeup.toString(), -1L);
            DelayReporter.getInstance().updateTime(secondVoiceWakeup);
        }

        if (TextUtils.equals(command, "start")
            || TextUtils.equals(command, "pending_wakeup")) {
            DelayReporter.getInstance().updateTime(DelayReporter.DelayState.VOICE_WAKEUP);
        }
    }

    /**
     * Records the wakeup state; returns false when the command must not be processed.
     */
    public final boolean prepareWakeup(Intent intent, String command, int startMode) {
        // "wakeup" counts as a wakeup only in drive mode; any command containing "start" (start,
        // asr_start, pending_start, pc_start) always counts. "pending_wakeup" and "pending_cancel"
        // never record state here.
        if ((TextUtils.equals(command, "wakeup") && IaUtils.isDriveModeOn())
            || command.contains("start")) {
            int oldMode = VoiceDialog.getStartMode();
            // A recent wakeup from a different start mode rejects this one. For example, a recent
            // mode-4 wakeup followed by a mode-5 "start" returns false, while a second mode-4
            // "start" passes and refreshes the time.
            if (WakeupStateManager.getInstance().isRecentlyWakeup() && startMode != oldMode) {
                VaLog.i(TAG, "is already wakeup by startMode {}", oldMode);
                return false;
            }
            // The mode is stored before the time is recorded, so the next call compares against
            // this wakeup's mode.
            VoiceDialog.setStartMode(startMode);
            WakeupStateManager.getInstance().recordWakeupTime();
        }
        if (command.contains("start")
            && startMode == 4) {
            reportClickAssistive(command, intent);
            // The wakeup type from the intent is cached for other readers, defaulting to 1.
            MemoryCache.put("key_wakeup_type",
                SecureIntentUtil.safeGetIntExtra(intent, "key_wakeup_type",
                    1));
        }
        // This check comes after state recording, so a mode-5 command rejected by the switch has
        // already set the start mode and wakeup time.
        if (startMode == 5) {
            return PrivacyBaseUtil.isBluetoothWakeupSwitchOn();
        }
        return true;
    }

    /**
     * Maps the command to a "click_assisitve" code for event 65846: start and pending_start give
     * "6" plus the coordinate id (-1 if absent), and pc_start gives "7". asr_start gives "8" with
     * an empty hotword and "7" with one.
     */
    public final void reportClickAssistive(String command, Intent intent) {
        switch (command) {
            case "start":
            case "pending_start":
                ReportUtils.reportCustom(65846, "click_assisitve", "6");
                ReportUtils.reportCustom(65846, "wuid", Long.toString(
                    SecureIntentUtil.safeGetLongExtra(intent, "coordinateId", -1L)));
                break;
            case "pc_start":
                ReportUtils.reportCustom(65846, "click_assisitve", "7");
                break;
            case "asr_start":
                String hotWord = Optional.ofNullable(
                        SecureIntentUtil.safeGetStringExtraOrNull(intent, "hotWord"))
                    .orElse("");
                if (TextUtils.isEmpty(hotWord)) {
                    DriveModeReportUtil.reportLaunchVaEvent(3);
                    ReportUtils.reportCustom(65846, "click_assisitve", "8");
                } else {
                    DriveModeReportUtil.reportLaunchVaEvent(2);
                    ReportUtils.reportCustom(65846, "click_assisitve", "7");
                }
                break;
            default:
                break;
        }
    }

    public final void handleStartCommand(Intent intent, int startMode, String command) {
        // The command parameter is not read; the branch depends only on the start mode.
        PhoneUnitName unitName = PhoneUnitName.XIAO_YI_APP;
        VaMessageBus.post(unitName,
            new VaMessage(FloatUiEvent.HIDE_SOFT_INPUT_WHEN_WAKE_UP));
        VaMessageBus.post(unitName,
            new VaMessage(PhoneEvent.CACHE_IMAGE_FOR_VISION_DETECT, Boolean.TRUE));
        // Mode 5 opens the voice command activity directly and leaves the audio parameter alone.
        // Other modes start the UI with auto-record and privacy on, carrying all of the intent's
        // extras.
        if (startMode == 5) {
            startVoiceCommandActivity(intent);
        } else {
            disableSocDsp();
            startAssistantUi(startMode, true, true, intent);
        }
    }

    public final void handlePendingWakeup(Intent intent, String command, int startMode) {
        VaMessageBus.post(PhoneUnitName.XIAO_YI_APP,
            new VaMessage(PhoneEvent.CACHE_IMAGE_FOR_VISION_DETECT, Boolean.TRUE));
        // Only coordinated wakeups pass Bluetooth details on; the flag also decides privacy in
        // handleCoordinateWakeup.
        boolean coordinateFlag = SecureIntentUtil.safeGetBooleanExtraWithDefault(intent,
            "coordinateFlag", false);
        if (coordinateFlag) {
            notifyBluetoothInfo(intent);
        }
        handleCoordinateWakeup(coordinateFlag, startMode);
    }

    public final void handlePendingStart(Intent intent, int startMode) {
        VaMessageBus.post(PhoneUnitName.XIAO_YI_APP,
            new VaMessage(FloatUiEvent.HIDE_SOFT_INPUT_WHEN_WAKE_UP));
        boolean coordinateFlag = SecureIntentUtil.safeGetBooleanExtraWithDefault(
            intent, "coordinateFlag", false);
        boolean oneshotFlag = SecureIntentUtil.safeGetBooleanExtraWithDefault(intent,
            "oneshotFlag", false);
        VaLog.d(TAG, "handlePendingStart is coordinate:{} is oneshot:{}",
            coordinateFlag, oneshotFlag);
        // The one-shot flag is stored before recognition starts.
        VoiceDialog.setOneshotWakeup(oneshotFlag);
        if (coordinateFlag) {
            WakeupStateManager.getInstance().setWakeupByCoordination(true);
            reportExtraData(intent);
        }
        reportCachedCloudWakeup();
        // Mode 5 sends a bare recognize request holding only the start mode, drops the intent's
        // other extras, and returns before the audio parameter is touched.
        if (startMode == 5) {
            VaMessage message = new VaMessage(PhoneEvent.RECOGNIZE_VOICE,
                new Intent().putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", startMode));
            // The same message object is asked of the voice UI and then posted to the action unit,
            // matching sendRecognizeVoice.
            VaMessageBus.ask(PhoneUnitName.VOICE_UI, message);
            VaMessageBus.post(VaUnitName.ACTION, message);
            return;
        }
        startRecognize(intent, startMode, oneshotFlag);
        // The audio parameter is set only for non-one-shot pending starts.
        if (!oneshotFlag) {
            disableSocDsp();
        }
    }

    public final void handlePendingCancel(Intent intent, int startMode) {
        String coordinateType = SecureIntentUtil.safeGetStringExtra(intent,
            "coordinate_type", "");
        boolean coordinateFlag = SecureIntentUtil.safeGetBooleanExtraWithDefault(intent,
            "coordinateFlag", false);
        VaLog.d(TAG, "handlePendingCancel is coordinate:{}", coordinateFlag);
        // A fresh intent is built, so only the start mode, coordinate type (empty if absent) and
        // flag reach the voice UI, not the other extras.
        Intent cancelPendingIntent = new Intent();
        cancelPendingIntent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", startMode);
        cancelPendingIntent.putExtra("coordinate_type", coordinateType);
        cancelPendingIntent.putExtra("coordinateFlag", coordinateFlag);
        if (coordinateFlag) {
            WakeupStateManager.getInstance().resetWakeupState();
            reportExtraData(intent);
        }
        reportCachedCloudWakeup();
        VaMessageBus.ask(PhoneUnitName.VOICE_UI,
            new VaMessage(PhoneEvent.CANCEL_PENDING_WAKEUP, cancelPendingIntent));
        VaMessageBus.post(PhoneUnitName.XIAO_YI_APP,
            new VaMessage(PhoneEvent.CACHE_IMAGE_FOR_VISION_DETECT, Boolean.FALSE));
    }

    public final void handleStartSelfLearning(String command, int startMode) {
        if (command.contains("start")
            && startMode == 4) {
            OneShotWakeupHelper.getInstance().startSelfLearning();
            reportCachedOneShot();
        }
    }

    public final void startVoiceCommandActivity(Intent intent) {
        // Nothing is launched while the one-shot training activity is on top.
        if (DmVaUtils.isOneShotTrainActivityRunTop()) {
            VaLog.d(TAG, "Top activity is OneShotTraining");
            return;
        }
        Intent intentVoice = new Intent()
            .setComponent(new ComponentName("com.huawei.vassistant",
                "com.huawei.vassistant.ui.quickcall.VoiceCommandActivity"))
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .setPackage("com.huawei.vassistant");
        BluetoothDevice deviceInfo = SecureIntentUtil.safeGetParcelableExtraAs(intent,
            "bt_device_info", BluetoothDevice.class);
        if (deviceInfo != null) {
            intentVoice.putExtra("bt_device_info", deviceInfo);
        }
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), intentVoice);
    }

    public final void handleCoordinateWakeup(boolean coordinateFlag, int startMode) {
        // The screen is woken first, even on the early return below.
        ScreenUtil.wakeUpScreen();
        // With the main activity on top in drive mode, the SDK is told to hide the soft input and
        // no new UI is started.
        if (DmVaUtils.isVassistantMainActivityRunTop() && IaUtils.isDriveModeOn()) {
            AppManager.SDK
                .submitIntentionAction(new OneShotUiManipulation(
                    OneShotUiManipulation.Directive.COORDINATE_WAKEUP_HIDE_SOFT_INPUT));
        } else {
            if (DmVaUtils.isOneShotTrainActivityRunTop()) {
                VaLog.d(TAG, "Top activity is OneShotTraining");
                return;
            }
            VaMessageBus.post(PhoneUnitName.XIAO_YI_APP,
                new VaMessage(FloatUiEvent.HIDE_SOFT_INPUT_WHEN_WAKE_UP));
            // The UI starts without auto-recording and without the caller's extras; privacy is off
            // only for coordinated mode-5 wakeups.
            startAssistantUi(startMode, false, shouldStartPrivacy(coordinateFlag, startMode),
                null);
        }
    }

    public final void startAssistantUi(int startMode, boolean autoRecord, boolean startPrivacy,
        Intent intent) {
        Intent launchIntent = new Intent();
        launchIntent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", startMode);
        launchIntent.putExtra("autoRecord", autoRecord);
        launchIntent.putExtra("startPrivacy", startPrivacy);
        if (intent != null) {
            // putExtras runs last, so an incoming extra with the same key overrides the values set
            // above; an incoming autoRecord=false beats true.
            launchIntent.putExtras(intent);
        }
        VaMessageBus.post(PhoneUnitName.VOICE_UI,
            new VaMessage(FloatUiEvent.START_ASSISTANT_UI, launchIntent));
    }

    /**
     * Returns false only for a coordinated wakeup in mode 5; for example (true, 5) gives false,
     * while (true, 4) and (false, 5) give true.
     */
    public final boolean shouldStartPrivacy(boolean coordinateFlag, int startMode) {
        if (!coordinateFlag) {
            return true;
        }
        return startMode != 5;
    }

    public final void reportExtraData(Intent intent) {
        // The extra defaults to an empty string, which reportData treats as nothing to send.
        reportData(96221,
            SecureIntentUtil.safeGetStringExtra(intent, "extra_report_data", ""));
    }

    public final void reportCachedOneShot() {
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.appShareKvPrimary;
        // The cache is blanked after every read, even when reportData skips, so a cached entry is
        // reported at most once.
        reportData(66262, kv.getString("wakeup_oneshot_report"));
        kv.set("wakeup_oneshot_report", "");
    }

    public final void reportCachedCloudWakeup() {
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.appShareKvPrimary;
        reportData(66263, kv.getString("wakeup_cloud_report"));
        kv.set("wakeup_cloud_report", "");
    }

    /**
     * Reports the JSON-encoded map as the given event; empty data is skipped.
     */
    public final void reportData(int eventId, String json) {
        // The JSON is parsed into a raw Map and passed to the report as-is; a map that
        // CollectionUtil reports as empty is only logged.
        Map reportMap = GsonUtils.fromJson(json, Map.class);
        if (CollectionUtil.isEmpty(reportMap)) {
            VaLog.i(TAG, "report data is empty!");
            return;
        }
        ReportUtils.reportWithMap(eventId, reportMap);
    }

    public final void startRecognize(Intent intent, int startMode, boolean oneshotFlag) {
        boolean selfRec = SecureIntentUtil.safeGetBooleanExtraWithDefault(intent,
            "selfRecording", false);
        String hotword = Optional.ofNullable(SecureIntentUtil.safeGetStringExtraOrNull(intent,
            "hotWord")).orElse("");
        PhoneAiProvider provider = AppManager.SDK;
        // Any recognition in progress is cancelled before a new one starts.
        if (provider.isRecognizing()) {
            provider.cancelRecognize();
        }
        // With no hotword, voice recognition runs and carries the intent's extras and one-shot
        // flag. With a hotword and self-recording, voice recognition runs without extras and
        // one-shot is false. With a hotword only, the hotword itself is recognised as text.
        if (TextUtils.isEmpty(hotword)) {
            sendRecognizeVoice(selfRec, startMode, oneshotFlag, intent);
        } else {
            if (selfRec) {
                startSelfRecordRecognize(true, startMode);
            } else {
                startRecognizeText(hotword);
            }
        }
    }

    public final void startSelfRecordRecognize(boolean hasRecordSource, int startMode) {
        sendRecognizeVoice(hasRecordSource, startMode, false, null);
    }

    public final void sendRecognizeVoice(boolean isSelfRecording, int startMode, boolean oneshot,
        Intent intent) {
        // If the SDK is not ready, AppAdapter.onCreate is called and the request is still sent
        // right after.
        if (!AppManager.SDK.isSdkReady()) {
            VaLog.d(TAG, "sdk is not ready!");
            AppAdapter.getInstance().onCreate();
        }
        VaLog.d(TAG, "startRecognize, isSelfRecording is {}", isSelfRecording);
        Intent recognizeIntent = new Intent();
        recognizeIntent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", startMode);
        recognizeIntent.putExtra("key_oneshot", oneshot);
        if (isSelfRecording) {
            recognizeIntent.putExtra("SELF_RECORD_HAS_RECORD_SOURCE", true);
        }
        if (intent != null) {
            // The caller's extras are added last, so they can override the start mode and
            // key_oneshot set above.
            recognizeIntent.putExtras(intent);
        }
        VaMessage msg = new VaMessage(PhoneEvent.RECOGNIZE_VOICE, recognizeIntent);
        VaMessageBus.ask(PhoneUnitName.VOICE_UI, msg);
        VaMessageBus.post(VaUnitName.ACTION, msg);
    }

    public final void startRecognizeText(String text) {
        VaLog.d(TAG, "startRecognize: {}", text);
        PhoneAiProvider provider = AppManager.SDK;
        if (!provider.isSdkReady()) {
            VaLog.d(TAG, "sdk is not ready!");
            AppAdapter.getInstance().onCreate();
        }
        Intent recognizeIntent = BaseDialogContextUtil.getRecognizeContextPara(
            new Intent().putExtra("text", text));
        // The sound refresh runs on a pool thread, so it does not hold up recognizeText.
        AppExecutors.multiPool.execute(BaseOneShotMode::playDingSound, "playDingNow");
        recognizeIntent.putExtra("calledType", "oneshotInput");
        provider.recognizeText(recognizeIntent);
        // Set only after recognizeText returns; onRecognizeCancel relies on this flag to decide
        // whether to stop audio.
        oneShotRecognizing = true;
    }

    public static void playDingSound() {
        SoundProxy.getInstance().refreshPresetSounds();
    }

    public final void initBinderProxy() {
        // Called from the constructor; the proxy receives this instance, through which the wakeup
        // callbacks above arrive.
        binderProxy = new OneShotBinderProxy(this);
    }

    public final void disableSocDsp() {
        VaLog.d(TAG, "setSocDisable");
        Object object = AppConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // If the system service is not an AudioManager, no parameter is set. This runs for
        // non-mode-5 starts and for non-one-shot pending starts.
        if (object instanceof AudioManager) {
            AudioManager audioManager = (AudioManager) object;
            audioManager.setParameters("not_change_socdsp=on");
        }
    }

    public final void stopRecognizeIfNeeded() {
        // The flag is cleared even when the provider is not recognizing.
        oneShotRecognizing = false;
        PhoneAiProvider provider = AppManager.SDK;
        if (provider.isRecognizing()) {
            VaLog.d(TAG, "stopRecognize");
            provider.stopRecognize();
        }
    }
    
    public final void notifyBluetoothInfo(Intent intent) {
        BluetoothDevice bluetoothDevice = SecureIntentUtil.safeGetParcelableExtraAs(intent, "bt_device_info", BluetoothDevice.class);
        VaLog.d(TAG, "bluetooth info:{}", BluetoothUtil.getDeviceDescription(bluetoothDevice));
        // START_SCO is requested with the whole original intent, and only when a Bluetooth device
        // was supplied.
        if (bluetoothDevice != null) {
            VaMessageBus.ask(VaUnitName.UI, new VaMessage(PhoneEvent.START_SCO, intent));
        }
    }
}
