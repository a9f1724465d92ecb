/*
 * Drives voice control of phone calls. handleCommandFromPhone dispatches each numeric command to
 * one of several paths: teardown, incoming-call start, outgoing-call start, announcement, silence
 * or cancel. Listening starts only when two flags are both set: cmdFromPhoneToStartListen, set by
 * enableAndStartListen, and asrEngineHasInit, set by the recognition listener's onInit. Whichever
 * of these arrives second calls startListen. Recognized text is matched against the answer and
 * cancel strings to answer or end the call, and status codes go back through uiInterfaceAdapter. A
 * TTS listener rebuilds the recognizer when speech starts and requests listening again when it
 * completes.
 */
package com.huawei.vassistant.callcontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callcontrol.recognizer.LocalRecognitionManager;
import com.huawei.vassistant.callcontrol.recognizer.RecognitionListener;
import com.huawei.vassistant.commonservice.api.bluetooth.HeadsetScoService;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.api.VdriveEvent;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.faultevent.FaultEventReportAbility;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.service.tts.TtsUiMsgProcess;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PhoneUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.service.toast.KeyguardToast;
import com.huawei.ziri.params.Contact;
import com.huawei.ziri.params.ParamsFromUi;
import com.huawei.ziri.params.ParamsToUi;
import com.huawei.ziri.service.UIInterfaceAdapter;

public class CallControlManager {
    private static final String TAG = "CallControlManager";
    /**
     * Static, so every instance shares it. Set by setMsgFromHiVoice and cleared in
     * destroyCallControlManager; while it is true, command 804 is ignored.
     */
    public static boolean msgFromHiVoice = false;
    /**
     * Set by command 105. While true, the incoming-call announcement is skipped and status 202 is
     * not sent after TTS completes. resetStartListenFlags clears it.
     */
    public boolean silenceRequired = false;
    /**
     * Recorded only for commands 101 and 801, and 0 until then. With 801, startListen uses launch
     * mode 6 and handleAsrResult forwards the text as status 418 instead of acting on the call.
     */
    public int cmdTypeFromPhone;
    /**
     * Set only by the recognition listener's onInit and cleared by resetStartListenFlags and
     * destroyRecognition. It is one of the two conditions isStartListenEnabled requires.
     */
    public boolean asrEngineHasInit = false;
    //请求开始识别时置为true，再结合其他条件判断是否开启识别
    public boolean cmdFromPhoneToStartListen = false;
    /**
     * Caller stored by command 102. Its slot id becomes the text sent with statuses 203 and 204,
     * and "0" is sent when it is null.
     */
    public Contact contact;
    /**
     * Created by the delayed hang-up tips runnable and cancelled in dismissKeyguardToast.
     */
    public KeyguardToast keyguardToast;

    /**
     * May be null, since CallControlUnit passes null; sendMessageToPhone then drops every status.
     */
    public UIInterfaceAdapter uiInterfaceAdapter;

    public TtsUiMsgProcess ttsUiMsgProcess;

    /**
     * Replaced on each initAsrEngine call; stop, cancel and destroy act on whichever instance is
     * current.
     */
    public LocalRecognitionManager recognitionManager;

    /**
     * Kept so dismissKeyguardToast can remove the task from the main handler before its 500 ms
     * delay runs out.
     */
    private Runnable hangupTipsRunnable;

    /**
     * Guarded by lock. It lets only one of the startListen calls coming from onInit and
     * enableAndStartListen reach startRecognition.
     */
    public boolean startListening = false;
    public final Object lock = new Object();

    /**
     * Registered in the constructor and unregistered in destroyCallControlManager; non-null
     * intents go to onOutgoingCallStateReceived.
     */
    public BroadcastReceiver outgoingCallStateReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (intent == null) {
                VaLog.i(TAG, "onReceiveMsg, intent is null");
                return;
            }
            onOutgoingCallStateReceived(intent);
        }
    };

    public CallControlManager(UIInterfaceAdapter uiInterfaceAdapter) {
        VaLog.d(TAG, "CallControlManager construct");
        // The engine is created before the receiver is registered, so recognitionManager already
        // exists when a state-5 broadcast calls stopRecognition. ttsUiMsgProcess is created here,
        // before any command can register it.
        initAsrEngine();
        registerOutgoingCallReceiver();
        this.uiInterfaceAdapter = uiInterfaceAdapter;
        initTtsProcess();
    }

    /**
     * 是否需要继续唤醒（用于播报之后实现连续识别）
     *
     * @return true 需要，false 不需要
     */
    public static boolean shouldListen() {
        // getPayloadOrDefault yields false when the event has no Boolean payload. Below ROM SDK
        // 25, listening continues only when incoming-call voice control and drive mode are both
        // on.
        if (VaMessageBus.askEvent(PhoneUnitName.VDRIVE, VdriveEvent.IN_VDRIVE_NOTIFY)
            .getPayloadOrDefault(Boolean.class, false)) {
            VaLog.d(TAG, "vdrive mode");
            return true;
        }
        if (!RomVersionUtil.isEmuiSdkAtLeast25() && IaUtils.isIncomingCallVoiceControlOn()
            && IaUtils.isDriveModeOn()) {
            VaLog.d(TAG, "need listening");
            return true;
        }
        VaLog.d(TAG, "not need listening");
        return false;
    }

    /**
     * 处理来自手机的命令
     *
     * @param paramsFromPhone 来自UI的命令对象
     */
    public void handleCommandFromPhone(ParamsFromUi paramsFromPhone) {
        if (paramsFromPhone == null) {
            VaLog.error(TAG, "paramsFromPhone is null");
            return;
        }
        VaLog.d(TAG, "handleCommandFromPhone " + paramsFromPhone.getCmdType() + ", isMsgFromHiVoice:" + msgFromHiVoice);
        switch (paramsFromPhone.getCmdType()) {
            // Teardown commands. Afterwards the recognizer is destroyed and the receiver
            // unregistered; a later start rebuilds the engine only through
            // restartRecognitionIfNeeded.
            case 103:
            case 802:
            case 805:
            case 807:
                destroyCallControlManager();
                break;
            // cmdTypeFromPhone is stored before commandFirstComingCallProcessor runs, because
            // startListen and handleAsrResult read it to choose the launch mode and how the result
            // is handled.
            case 101:
            case 801:
                restartRecognitionIfNeeded();
                cmdTypeFromPhone = paramsFromPhone.getCmdType();
                CommonOperationReport.setStartType("21");
                CommonOperationReport.reportInnerAssistantStart();
                commandFirstComingCallProcessor();
                break;
            case 102:
                // The contact is saved first, so handleAsrResult can later use its slot id.
                contact = paramsFromPhone.getContact();
                startIncomingCallBroadcast(paramsFromPhone);
                break;
            case 804:
                // msgFromHiVoice is tested first, so while it is set no status 205 is sent.
                // Otherwise rejectIfUnsupported sends 205 and stops this path.
                if (msgFromHiVoice || rejectIfUnsupported()) {
                    break;
                }
                reportOutgoingCallControl();
                break;
            // Unlike 804, this path skips the msgFromHiVoice and support checks.
            // reportOutgoingCallControl still returns early when calls can't be answered.
            case 806:
                restartRecognitionIfNeeded();
                reportOutgoingCallControl();
                break;
            case 105:
                // Recognition keeps running here; the flag only suppresses later announcements and
                // status 202 until resetStartListenFlags clears it.
                silenceRequired = true;
                AppManager.SDK.cancelSpeak();
                break;
            case 104:
            case 803:
                // Stops speech and listening but keeps the manager, its receiver and its TTS
                // listener in place.
                AppManager.SDK.cancelSpeak();
                stopRecognition();
                break;
            default:
                break;
        }
    }

    public final void commandFirstComingCallProcessor() {
        // Registers the TTS listener on each call, and destroyCallControlManager removes it. It
        // then readies the announcement if one applies, sends status 201 and drops any Bluetooth
        // SCO link. Finally it either hands off to AppAdapter.onCreate or requests listening.
        VaLog.d(TAG, "commandFirstComingCallProcessor cmdTypeFromPhone {}", cmdTypeFromPhone);
        VaMessageBus.registerListener(VaUnitName.BASE, ttsUiMsgProcess);
        if (CallControlUtils.isIncomingCallBroadcastSwitchOpen() && !silenceRequired) {
            VaLog.d(TAG, "ready CallBroadcast");
            // The TTS engine is initialized with the configured language, and current speech and
            // recognition are cancelled so the announcement starts from a quiet state.
            CallControlUtils.setNeedIncomingCallBroadCast(true);
            Intent intent = new Intent();
            intent.putExtra("language", VassistantConfig.getLanguageCode());
            AppAdapter.getInstance().initTtsEngine(intent);
            if (IaUtils.isDriveModeOn()) {
                CallControlUtils.sendDriveModeVolumeChange("resumeRing");
            }
            AppManager.SDK.cancelSpeak();
            AppManager.SDK.cancelRecognizeAndBusiness();
        }
        sendMessageToPhone(201, "");
        // 已连接蓝牙SCO时先断开
        HeadsetScoService headsetScoService = VoiceRouter.createService(HeadsetScoService.class);
        if (headsetScoService.isScoConnected()) {
            headsetScoService.stopBluetoothSco();
        }
        boolean inVdriveNotify =
            VaMessageBus.askEvent(PhoneUnitName.VDRIVE, VdriveEvent.IN_VDRIVE_NOTIFY).getPayloadOrDefault(
                Boolean.class, false);
        // In the IN_VDRIVE_NOTIFY state the method returns before listening is requested;
        // onTtsComplete requests it later, because shouldListen returns true in this state.
        if (inVdriveNotify) {
            VaLog.d(TAG, "In vdrive, start callcontrol");
            AppAdapter.getInstance().onCreate();
            return;
        }
        // From ROM SDK 25 drive mode is ignored. Below 25 with drive mode on, listening is
        // deferred: shouldListen is then true, so onTtsComplete requests it after the
        // announcement.
        if ((RomVersionUtil.isEmuiSdkAtLeast25() || !IaUtils.isDriveModeOn())
            && IaUtils.isIncomingCallVoiceControlOn()) {
            VaLog.d(TAG, "normal calling");
            enableAndStartListen();
        }
    }

    public final void commandOutgoingCallProcessor() {
        // Outgoing path: drop SCO, schedule the hang-up toast unless it is hidden, then request
        // listening. Unlike the incoming path it sends no status and does not check drive mode.
        VaLog.d(TAG, "commandOutgoingCallProcessor");
        HeadsetScoService headsetScoService = VoiceRouter.createService(HeadsetScoService.class);
        if (headsetScoService.isScoConnected()) {
            headsetScoService.stopBluetoothSco();
        }
        if (!CallControlUtils.isHideOutGoingToast()) {
            showHangupTips();
        }
        enableAndStartListen();
    }

    public final boolean rejectIfUnsupported() {
        // A true result means status 205 has already been sent and the caller should stop; false
        // lets the caller go on.
        if (!PhoneUtil.isSupportIncomingCallControl() || !IaUtils.canAnswerCalls()) {
            VaLog.d(TAG, "not support voice call control");
            sendMessageToPhone(205, "");
            return true;
        }
        return false;
    }

    public final void enableAndStartListen() {
        // Sets the request half of the start condition. If the engine has not initialized yet,
        // onInit sees this flag and starts listening then.
        cmdFromPhoneToStartListen = true;
        if (isStartListenEnabled()) {
            startListen();
        } else {
            VaLog.d(TAG, "StartListen not enable");
        }
    }

    public final void startListen() {
        VaLog.d(TAG, "ready startListen");
        // The flag is checked and set under lock, so one caller proceeds. It is cleared again by
        // resetStartListenFlags right after startRecognition returns.
        synchronized (lock) {
            if (startListening) {
                VaLog.i(TAG, "has been startListening");
                return;
            }
            startListening = true;
        }
        // 先停止FM和录音
        initCallControlConfig();
        // Launch mode is 6 for command 801 and 1 otherwise, including when cmdTypeFromPhone is
        // still 0 on the outgoing path.
        int launchMode = 1;
        if (cmdTypeFromPhone == 801) {
            launchMode = 6;
        }
        recognitionManager.startRecognition(launchMode);
        // Clearing asrEngineHasInit means the next start needs both a new request and a new
        // onInit, that is, another initAsrEngine cycle such as the one in onTtsStart.
        resetStartListenFlags();
    }

    public final void resetStartListenFlags() {
        VaLog.d(TAG, "resetStartListenEnableFlag");
        asrEngineHasInit = false;
        cmdFromPhoneToStartListen = false;
        // Clearing silence here means the suppression from command 105 lasts only until the next
        // listen start or teardown.
        silenceRequired = false;
        synchronized (lock) {
            startListening = false;
        }
    }

    public final void initCallControlConfig() {
        Context context = AppConfig.getAppContext();
        CallControlUtils.stopFmRadio(context);
        CallControlUtils.stopSoundRecorder(context);
    }

    public final void initAsrEngine() {
        VaLog.d(TAG, "initAsrEngine isAsrEngineHasInit={}", asrEngineHasInit);
        // asrEngineHasInit becomes true only once the new listener's onInit fires.
        recognitionManager = new LocalRecognitionManager();
        recognitionManager.initRecognitionEngine(createRecognitionListener());
    }

    public final void registerOutgoingCallReceiver() {
        VaLog.d(TAG, "mReceiverOutgoingCallState registerReceiver ");
        // PHONE_STATE is received as well, but onOutgoingCallStateReceived acts only on the two
        // outgoing-state actions. The second of those is registered only below ROM SDK 23.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.server.telecom.action.OUTGOING_CALL_STATE_CHANGED");
        filter.addAction("android.intent.action.PHONE_STATE");
        if (RomVersionUtil.isEmuiSdkBelow23()) {
            filter.addAction("com.android.server.telecom.action.OUTGOING_CALL_STATE_CHANGED");
        }
        AppConfig.getAppContext().registerReceiver(outgoingCallStateReceiver, filter);
    }

    public final RecognitionListener createRecognitionListener() {
        // Each listener keeps only the latest onResult text and passes it to handleAsrResult in
        // onEnd. If no result arrives, the empty initial value is ignored there.
        return new RecognitionListener() {
            private String asrResult = "";

            @Override
            public void onResult(String recognizeResult) {
                asrResult = recognizeResult;
            }

            @Override
            public void onEnd(Intent params) {
                handleAsrResult(asrResult);
            }

            @Override
            public void onError(int error) {
                // Both error callbacks report with a fixed zh_CN tag and the current getAecState
                // value; neither one restarts listening.
                FaultEventReportAbility.getInstance().reportCallControlError("zh_CN", CallControlUtils.getAecState(), error,
                        "call control asr recognition error");
            }

            @Override
            public void onError(int voiceKitErrorCode, String errorContent) {
                FaultEventReportAbility.getInstance().reportCallControlError(
                    "zh_CN", CallControlUtils.getAecState(), voiceKitErrorCode, errorContent);
            }

            @Override
            public void onInit() {
                VaLog.d(TAG, "AsrEngineHasInit");
                // Covers the case where the request came first: the request flag is already set,
                // so finishing initialization completes the condition and starts listening.
                asrEngineHasInit = true;
                boolean isEnabled = isStartListenEnabled();
                if (!isEnabled) {
                    return;
                }
                startListen();
            }
        };
    }

    public final void handleAsrResult(String asrResult) {
        // The text must equal the localized cancel or answer string exactly. Example: command 101,
        // contact slot 1, cancel phrase gives report type 2, status 204 with "1", and the call is
        // ended. The same phrase after an outgoing command gives type 3 and no status.
        if (TextUtils.isEmpty(asrResult)) {
            VaLog.d(TAG, "asr result is empty");
            return;
        }
        String asrActualResult = CallControlUtils.parseVuiResultText(asrResult);
        VaLog.sensitive(TAG, "asrResult {}", asrResult);
        Context context = AppConfig.getAppContext();
        // For 801 the parsed text goes to the phone as status 418, and the call itself is neither
        // answered nor ended here.
        if (cmdTypeFromPhone == 801) {
            CallControlUtils.reportCallType("4");
            sendMessageToPhone(418, asrActualResult);
            return;
        }
        String subId = "0";
        if (contact != null) {
            subId = String.valueOf(contact.getSlotId());
        }
        if (TextUtils.equals(asrActualResult, context.getString(R.string.output_cancel))) {
            if (cmdTypeFromPhone == 101) {
                CallControlUtils.reportCallType("2");
                sendMessageToPhone(204, subId);
            } else {
                CallControlUtils.reportCallType("3");
            }
            CallControlUtils.endCall(context);
        } else if (TextUtils.equals(asrActualResult, context.getString(R.string.noah_result_answer))) {
            CallControlUtils.reportCallType("1");
            sendMessageToPhone(203, subId);
            CallControlUtils.answerRingingCall(context);
        } else {
            VaLog.error(TAG, "asr result is invalid");
        }
    }

    public final boolean isStartListenEnabled() {
        VaLog.sensitive(TAG, "isCmdFromPhoneToStartListen:{} isAsrEngineHasInit: {}", cmdFromPhoneToStartListen, asrEngineHasInit);
        // Both flags are required; below ROM SDK 25, a connected headset also blocks listening.
        return RomVersionUtil.isEmuiSdkAtLeast25() ? cmdFromPhoneToStartListen && asrEngineHasInit :
            (cmdFromPhoneToStartListen && asrEngineHasInit && !IaUtils.isHeadsetConnected());
    }

    public final void onOutgoingCallStateReceived(Intent intent) {
        String action = intent.getAction();
        VaLog.d(TAG, "onReceiveOutgoingCallState action:{}", action);
        if (TextUtils.equals("com.huawei.server.telecom.action.OUTGOING_CALL_STATE_CHANGED", action) || TextUtils.equals(
            "com.android.server.telecom.action.OUTGOING_CALL_STATE_CHANGED", action)) {
            // Defaults to -1 when the extra is absent; only state 5 stops recognition and
            // dismisses the tips.
            int state = SecureIntentUtil.safeGetIntExtra(intent, "outgoing_call_state", -1);
            VaLog.d(TAG, "outGoingCallState changed state:{}", state);
            if (state == 5) {
                stopRecognition();
                dismissKeyguardToast();
            }
        }
    }

    public final void dismissKeyguardToast() {
        // Works before and after the 500 ms delay: the pending task is removed if it has not run,
        // and a toast already shown is cancelled.
        if (hangupTipsRunnable != null) {
            AppExecutors.getMainHandler().removeCallbacks(hangupTipsRunnable);
            hangupTipsRunnable = null;
        }
        if (keyguardToast != null) {
            keyguardToast.cancel();
        }
    }

    public final void sendMessageToPhone(int status, String extraContent) {
        if (uiInterfaceAdapter == null) {
            VaLog.d(TAG, "sendMessageToPhone uiInterfaceAdapter null");
            return;
        }
        VaLog.d(TAG, "sendMessageToPhone{}", status);
        // The two other numeric fields are 0 and the last argument is null; only the status and
        // extra text vary.
        ParamsToUi paramsToUi = new ParamsToUi(status, 0, 0, extraContent, null);
        uiInterfaceAdapter.sendEventToUi(paramsToUi);
    }

    public final void reportOutgoingCallControl() {
        // When calls can't be answered, neither the start report nor the outgoing processor runs.
        if (!IaUtils.canAnswerCalls()) {
            return;
        }
        CommonOperationReport.setStartType("21");
        CommonOperationReport.reportInnerAssistantStart();
        commandOutgoingCallProcessor();
    }

    public final void startIncomingCallBroadcast(ParamsFromUi paramsFromPhone) {
        VaLog.d(TAG, "startIncomingCallBroadcast");
        if (paramsFromPhone == null) {
            return;
        }
        VaLog.d(TAG, "isSilenceRequired:{}", silenceRequired);
        // The announcement text comes from getIncomingCallText only when the switch is open and
        // silence is not required. The IN_VDRIVE_NOTIFY fallback ignores both, and nothing is
        // spoken if both sources leave the text empty.
        String incomingCallBroadcastText = "";
        if (CallControlUtils.isIncomingCallBroadcastSwitchOpen() && !silenceRequired) {
            VaLog.d(TAG, "vassistant call");
            incomingCallBroadcastText = CallControlUtils.getIncomingCallText(paramsFromPhone);
        }
        if (TextUtils.isEmpty(incomingCallBroadcastText)
            && VaMessageBus.askEvent(PhoneUnitName.VDRIVE, VdriveEvent.IN_VDRIVE_NOTIFY)
                .getPayloadOrDefault(Boolean.class, false)) {
            VaLog.d(TAG, "drive app call");
            incomingCallBroadcastText = CallControlUtils.buildIncomingCallText(paramsFromPhone);
        }
        VaLog.sensitive(TAG, "incomingCallBroadcastText:{}", incomingCallBroadcastText);
        if (TextUtils.isEmpty(incomingCallBroadcastText)) {
            VaLog.i(TAG, "incomingCallBroadcastText is empty need not incomingCallBroadcast");
            return;
        }
        AppManager.SDK.incomingCallSpeak(incomingCallBroadcastText);
    }

    /**
     * 初始化Tts语音播报监听类
     */
    public final void initTtsProcess() {
        // onTtsStart rebuilds the recognizer when listening should follow speech, because
        // startListen cleared asrEngineHasInit. The new engine's onInit then waits for the request
        // that onTtsComplete sets through enableAndStartListen.
        ttsUiMsgProcess = new TtsUiMsgProcess(new TtsUiMsgProcess.CallControlTtsListener() {
            @Override
            public void onTtsStart() {
                VaLog.d(TAG, "onTtsStart");
                if (shouldListen()) {
                    stopRecognition();
                    destroyRecognition();
                    initAsrEngine();
                }
            }

            @Override
            public void onTtsComplete(String utteranceId) {
                VaLog.d(TAG, "onTtsComplete");
                if (!silenceRequired) {
                    sendMessageToPhone(202, "");
                }
                if (shouldListen()) {
                    enableAndStartListen();
                }
            }

            @Override
            public void onTtsInit() {
                VaLog.d(TAG, "onTtsInit");
            }

            @Override
            public void onTtsError(String utteranceId) {
                VaLog.d(TAG, "onTtsError");
            }

            @Override
            public void onSdkInitSuccess() {
            }

            @Override
            public void onSdkError() {
                VaLog.d(TAG, "onError ");
            }
        });
    }

    public final void showHangupTips() {
        Context context = AppConfig.getAppContext();
        // 延迟500ms显示挂断提示
        hangupTipsRunnable = new Runnable() {
            @Override
            public void run() {
                String tips;
                if (IaUtils.isScreenReaderEnabled()) {
                    tips = context.getString(R.string.va_outgoing_call_hangup_tips_talkback);
                } else {
                    tips = context.getString(R.string.va_outgoing_call_hangup_tips);
                }
                keyguardToast = KeyguardToast.makeToast(context, tips, Toast.LENGTH_SHORT);
                keyguardToast.show();
            }
        };
        AppExecutors.getMainHandler().postDelayed(hangupTipsRunnable, 500L);
    }

    public void setMsgFromHiVoice() {
        VaLog.d(TAG, "setMsgFromHiVoice");
        // The flag is static, so this affects every instance until destroyCallControlManager
        // clears it.
        msgFromHiVoice = true;
    }

    public final void stopRecognition() {
        recognitionManager.cancelListening();
    }

    public final void restartRecognitionIfNeeded() {
        // ASR引擎未初始化且车机应用在运行时，重新初始化ASR引擎
        if (!asrEngineHasInit) {
            if (DmVaUtils.isAppRunning("com.huawei.vdrive")) {
                destroyRecognition();
                initAsrEngine();
            }
        }
    }

    public final void destroyRecognition() {
        VaLog.sensitive(TAG, "destroy recognition");
        // Clearing the flag keeps isStartListenEnabled false until a newly created engine reports
        // onInit.
        recognitionManager.destroy();
        asrEngineHasInit = false;
    }

    public final void destroyCallControlManager() {
        // Several teardown commands can arrive in turn. A second unregister throws
        // IllegalArgumentException, which is caught so the remaining cleanup still runs.
        VaLog.d(TAG, "destroyCallControlManager");
        CallControlUtils.setNeedIncomingCallBroadCast(false);
        recognitionManager.destroy();
        AppManager.SDK.cancelSpeak();
        VaMessageBus.unregisterListener(VaUnitName.BASE, ttsUiMsgProcess);
        AppAdapter.getInstance().releaseVoiceKitDefault();
        resetStartListenFlags();
        Context context = AppConfig.getAppContext();
        try {
            context.unregisterReceiver(outgoingCallStateReceiver);
        } catch (IllegalArgumentException exception) {
            VaLog.error(TAG, "receiverOutgoingCallState Exception");
        }
        if (IaUtils.isDriveModeOn()) {
            CallControlUtils.sendDriveModeVolumeChange("resumeVolume");
        }
        dismissKeyguardToast();
        // Cleared last, so command 804 is handled again on any instance.
        msgFromHiVoice = false;
    }

}
