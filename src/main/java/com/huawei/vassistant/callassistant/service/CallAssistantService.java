/*
 * Runs the call assistant as the system in-call service. Binding resets the per-call records, and
 * onCallAdded attaches the first call together with its state callback. onStartCommand checks
 * privacy consent, then startCallFlow either enters auto answer or opens CallActivity. After that
 * the call's state drives the work: an active call starts recording and recognition, a held call
 * pauses the assistant, and a disconnect runs handleCallEnd, which saves the record, schedules
 * audio encoding and stops the service. Network changes arrive through a listener that is
 * registered in onCreate and removed in onDestroy, and most steps are gated by the numeric
 * assistant state read through CallAssistantUtil, by callIntent and by callInitialized.
 */
package com.huawei.vassistant.callassistant.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.callassistant.CallAssistantController;
import com.huawei.vassistant.callassistant.CallAssistantEvent;
import com.huawei.vassistant.callassistant.CallAssistantState;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.audioencode.AudioEncodeManager;
import com.huawei.vassistant.callassistant.callmanager.CallStateManager;
import com.huawei.vassistant.callassistant.constants.CallAssistantConstants;
import com.huawei.vassistant.callassistant.setting.main.CallAssistantSettingUtils;
import com.huawei.vassistant.callassistant.ui.activity.CallActivity;
import com.huawei.vassistant.callassistant.ui.view.CallAssistantAgreementDialog;
import com.huawei.vassistant.callassistant.ui.view.CallAssistantChangeDialog;
import com.huawei.vassistant.callassistant.ui.view.OnButtonClickListener;
import com.huawei.vassistant.callassistant.util.CallAssistantRecordHelper;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.commonservice.api.powerkit.PowerKitService;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.VaConstants;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.service.toast.KeyguardToast;

import java.io.File;
import java.util.Arrays;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * 通话助手Service
 *
 */
public class CallAssistantService extends InCallService {
    private static final String TAG = "CallAssistantService";
    /**
     * MemoryCache key set to true by handleCallEnd. onDestroy removes it only when the keyguard is
     * locked.
     */
    private static final String RELEASE_FLAG = "call_assistant_delay_release";
    /**
     * MemoryCache key that is true from onCreate until onDestroy.
     */
    private static final String OPENING_FLAG = "isCallAssistantServiceRunning";
    /**
     * handleCallActive uses this delay. resumeCallProcessing passes 0 instead, because the call is
     * already connected when it records.
     */
    private static final long TIME_NOTIFY_DELAY = 500L; // 开启录音延时
    /**
     * Delay before the .pcm capture is encoded, counted from when handleCallEnd has saved the text
     * record.
     */
    private static final long TIME_SAVE_AUDIO_DELAY = 1000L; // 保存录音延时
    /**
     * Intent from the latest accepted onStartCommand. startCallFlow reads the start mode from it
     * and, outside auto answer, re-targets it at CallActivity, and handleCallEnd passes it to
     * saveRecord. It is not set when captions are running.
     */
    private Intent callIntent;
    /**
     * Privacy change dialog, shown when V2 consent is missing. It is reused while set and cleared
     * by releaseDialogs.
     */
    private CallAssistantChangeDialog changeDialog;

    /**
     * Second confirmation, shown when the change dialog is declined while a prevention switch is
     * on. It is built once per call and then reused.
     */
    private AlertDialog confirmDialog;

    /**
     * Holds the dialog from the latest showNetDisabledDialog call, so that releaseDialogs can
     * dismiss it at call end.
     */
    private AlertDialog networkDisabledDialog;

    /**
     * Consent dialog built only when use has not been agreed. Its button leads to restartCallMode.
     */
    private CallAssistantAgreementDialog agreementDialog;

    /**
     * Last audio state seen. The first non-null state differs from null, so it always posts
     * AUDIO_STATE_CHANGE; after that, only a state that is not equal to this one posts again.
     */
    private CallAudioState audioState;

    /**
     * Makes startCallIfNotStarted apply the audio settings and auto answer once per call.
     * handleCallEnd clears it so the next call starts fresh.
     */
    private boolean callInitialized = false;

    /**
     * Registered in onCallAdded for the tracked call and unregistered in handleCallEnd. Only the
     * active, holding and disconnected states do any work.
     */
    private final Call.Callback callCallback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            super.onStateChanged(call, state);
            VaLog.d(TAG, "state:{}", state);
            switch (state) {
                case Call.STATE_ACTIVE:
                    handleCallActive();
                    break;
                case Call.STATE_HOLDING:
                    // On hold, the call audio is unmuted and the assistant is paused. The state
                    // moves to 4 only from a value other than 0 and 3, so a call held before the
                    // flow started (state 0) or at state 3 keeps its state.
                    CallAssistantUtil.setCallMuted(false);
                    VaBus.post(PhoneUnitName.CALL_ASSISTANT,
                            new VaMessage(CallAssistantEvent.PAUSE_CALL_ASSISTANT, true));
                    if (CallAssistantUtil.getCallAssistantState() != 0
                            && CallAssistantUtil.getCallAssistantState() != 3) {
                        CallAssistantState.updateRecordState(4);
                    }
                    break;
                case Call.STATE_DISCONNECTED:
                    handleCallEnd();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Kept in a field so that the same Consumer instance goes to registerListener and
     * unregisterListener. A new method reference at each call could be a different object.
     */
    private Consumer<Boolean> networkConsumer = this::onNetworkChanged;

    @Override
    public void onCreate() {
        VaTrace.logInfo(TAG, "onCreate");
        // Sets up the service-wide flags read elsewhere and resets the assistant state to 0 before
        // any call flow can run.
        VoiceRouter.createService(PowerKitService.class)
                .applyForNetworkResourceUse(179000L, "user-vassistant");
        CallAssistantUtil.setCallAssistantState(0);
        VaNetWorkUtil.registerListener(networkConsumer);
        CallAssistantController.getInstance().registerListener();
        MemoryCache.put(OPENING_FLAG, true);
        MemoryCache.put("has_notification_created", false);
        MemoryCache.put("clientDefinedQa", true);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        VaTrace.logInfo(TAG, "onDestroy");
        super.onDestroy();
        MemoryCache.put(OPENING_FLAG, false);
        // The session ends with the service, so other features (captions) no longer see it running.
        VoiceSession.setCallAssistantRunning(false);
        VaNetWorkUtil.unregisterListener(networkConsumer);
        VaBus.postEvent(PhoneUnitName.CALL_ASSISTANT, CallAssistantEvent.SERVICE_DESTROY);
        // With the keyguard locked, the AI engine is released directly and the delayed-release
        // flag from handleCallEnd is cleared. Otherwise the default voice kit release runs and the
        // flag stays.
        if (KeyguardUtil.checkKeyguardLocked()) {
            AppManager.SDK.releaseAiEngine();
            MemoryCache.remove(RELEASE_FLAG);
        } else {
            AppAdapter.getInstance().releaseVoiceKitDefault();
        }
        CallAssistantUtil.removeOfflineReminder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VaTrace.logInfo(TAG, "onStartCommand");
        // A null intent starts no call flow and returns the superclass result.
        if (intent == null) {
            VaTrace.logInfo(TAG, "onStartCommand error");
            return super.onStartCommand(null, flags, startId);
        }
        // The voice kit parameters are set before the caption check, so they are applied even when
        // the assistant then refuses to start.
        initVoiceKitParams();
        // While captions run, the only effect is a toast naming the brand-specific setting title.
        // callIntent is not stored and no flow starts.
        if (VoiceSession.isCaptionRunning()) {
            Context context = AppConfig.getAppContext();
            String title = PropertyUtil.isHonorBrand()
                    ? context.getString(R.string.call_assistant_setting_title_honor)
                    : context.getString(R.string.call_assistant_setting_title);
            ToastUtil.showEmuiToastText(
                    AppConfig.getAppContext().getString(
                            R.string.aicaption_running_not_allow_use_call_assistant, title),
                    Toast.LENGTH_SHORT);
            return super.onStartCommand(intent, flags, startId);
        }
        callIntent = intent;
        checkAgreementAndStart();
        // START_REDELIVER_INTENT asks the system to restart the service with this same intent if
        // its process is killed.
        return Service.START_REDELIVER_INTENT;
    }

    /**
     * With consent already given, this goes straight to startCallFlow. Otherwise it shows the
     * agreement dialog, and on a locked screen it first asks for the keyguard to be dismissed,
     * showing the dialog only on success. An error or cancel during that dismiss just logs, and no
     * flow starts.
     */
    private void checkAgreementAndStart() {
        if (PrivacyHelper.isUseAgreed()) {
            startCallFlow();
            return;
        }
        agreementDialog = new CallAssistantAgreementDialog(AppConfig.getAppContext(),
                "com.android.incallui", "1");
        agreementDialog.setButtonClickListener(this::restartCallMode);
        if (!KeyguardUtil.checkKeyguardLocked()) {
            agreementDialog.show();
            return;
        }
        KeyguardJumpLinkUtil.dismissKeyguardUseFsActivity(
                new DismissKeyguardUtil.KeyguardDismissListener() {
                    @Override
                    public void onDismissSucceeded() {
                        // agreementDialog may have been cleared by releaseDialogs before the
                        // keyguard dismiss returns, so a null dialog is skipped.
                        Optional.ofNullable(agreementDialog)
                                .ifPresent(CallAssistantAgreementDialog::show);
                    }

                    @Override
                    public void onDismissError() {
                        VaLog.d(TAG, "onDismissError");
                    }

                    @Override
                    public void onDismissCancelled() {
                        VaLog.d(TAG, "onDismissCancelled");
                    }
                });
    }

    /**
     * Works only with consent. It starts the voice kit for the call assistant when the SDK is not
     * ready or its recognize context has a businessType other than AiAssistant. An absent
     * businessType counts as an empty string, so it also triggers the start. Afterwards it sets
     * the recognize parameters and starts beta logging.
     */
    private void initVoiceKitParams() {
        if (PrivacyHelper.isUseAgreed()) {
            if (!AppManager.SDK.isSdkReady()
                    || !TextUtils.equals(
                    VoiceKitSdkContext.getInstance()
                            .getRecognizeContext(
                                    "businessType", String.class).orElse(""),
                    "AiAssistant")) {
                AppAdapter.getInstance().startForCallAssistant();
            }
            VoiceKitSdkContext.getInstance()
                    .setRecognizeParam("vtId", "YOUR_VT_ID");
            VoiceKitSdkContext.getInstance().setRecognizeParam("businessType",
                    "AiAssistant");
            IaUtils.startBetaLogging();
        } else {
            VaLog.i(TAG, "Privacy has not Agreed");
        }
    }

    /**
     * Runs from the agreement dialog's button. Without consent, initVoiceKitParams started
     * nothing, so the voice kit is started here before the flow.
     */
    private void restartCallMode() {
        AppAdapter.getInstance().startForCallAssistant();
        startCallFlow();
    }

    /**
     * Reached from checkAgreementAndStart, the change dialog's positive button and the network
     * dialog's confirm. Start mode 1 enters auto answer and marks an answer as pending. Any other
     * mode first needs V2 consent and then network, offline mode or state 2 before CallActivity
     * opens. Otherwise a dialog is shown and the method returns without marking the session
     * running.
     */
    private void startCallFlow() {
        int startMode = CallAssistantUtil.getStartMode(callIntent);
        reportCallStart(startMode);
        VaTrace.logInfo(TAG, "startMode:" + startMode);
        CallAssistantState.initCallMode(startMode);
        if (startMode == 1) {
            // Vibration runs on the thread pool, so it does not hold up entering auto answer.
            AppExecutors.THREAD_POOL.execute(() -> vibrate(), "vibrate");
            enterAutoAnswer();
            CallAssistantUtil.setPendingAnswer(true);
        } else {
            if (PrivacyHelper.isUseAgreedV2()) {
                VaTrace.logInfo(TAG, "current state:" + CallAssistantUtil.getCallAssistantState());
                // Example: with no network and offline mode off, state 2 still opens CallActivity,
                // but state 1 shows the network dialog and stops.
                if (VaNetWorkUtil.queryNetworkAvailable() || CallAssistantUtil.isInOfflineMode()
                        || CallAssistantUtil.getCallAssistantState() == 2) {
                    // The intent that started the service is reused, so its extras reach
                    // CallActivity.
                    callIntent.setClass(AppConfig.getAppContext(), CallActivity.class);
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AmsUtil.startActivitySafely(AppConfig.getAppContext(), callIntent);
                    VoiceSession.setSessionActive(true);
                } else { // 网络不可用
                    showNetDisabledDialog();
                    return;
                }
            } else {
                showPrivacyChangeDialog();
                return;
            }
        }
        // The session runs from here on, so the controller takes the events posted below and from
        // handleCallActive (ASR init, auto answer, greeting, recording).
        VoiceSession.setCallAssistantRunning(true);
        // State 2 is set only after a recording has been started by resumeCallProcessing or
        // handleCallActive. A repeat entry at that state stops here instead of starting a second
        // recording.
        if (CallAssistantUtil.getCallAssistantState() == 2) {
            return;
        }
        // A new call moves from 0 to 1. handleCallActive acts only at 1, so it picks the call up
        // once it becomes active.
        if (CallAssistantUtil.getCallAssistantState() == 0) {
            CallAssistantState.updateRecordState(1);
        }
        // Re-entering from state 3 posts the continue-call notice and also moves the state to 1.
        if (CallAssistantUtil.getCallAssistantState() == 3) {
            CallAssistantReportUtil.reportMotion("13");
            String network = CallAssistantSettingUtils.getStringWithChinaTitle(
                    R.string.network_notice_continue_to_call);
            CallAssistantUtil.postAssistantText(network, 3, 2, false);
            CallAssistantState.updateRecordState(1);
        }
        VaBus.postEvent(PhoneUnitName.CALL_ASSISTANT, CallAssistantEvent.INIT_ASR_ABILITY);
        resumeCallProcessing();
    }

    /**
     * Incoming calls also report the callType extra, which defaults to "0" when absent. Every
     * start increments the report count and reports the start mode.
     */
    private void reportCallStart(int startMode) {
        if (CallAssistantUtil.isIncomingCall()) {
            ReportUtils.reportCustom(66180,
                    "callType",
                    SecureIntentUtil.safeGetStringExtra(callIntent, "callType", "0"));
        }
        CallAssistantReportUtil.increaseReportCount();
        CallAssistantReportUtil.reportStartMode(String.valueOf(startMode));
    }

    /**
     * When the call is already connected, this does what handleCallActive would do, but records
     * without delay and moves the state to 2. When the call is not connected it does nothing, and
     * handleCallActive does the work once the call becomes active.
     */
    private void resumeCallProcessing() {
        if (CallAssistantUtil.isCallConnected()) {
            startCallRecording(0);
            startCallIfNotStarted();
            startManualRecognize();
            CallAssistantState.updateRecordState(2);
            CallAssistantRecordHelper.getInstance().setRecordEnabled(true);
        }
    }

    /**
     * Ignored at state 0. At any other state, NET_ERROR is posted only while the call is
     * connected.
     */
    private void handleNetworkDisable() {
        if (CallAssistantUtil.getCallAssistantState() == 0) {
            VaLog.d(TAG, "handleNetworkDisable but init");
            return;
        }
        if (CallAssistantUtil.isCallConnected()) {
            VaBus.post(PhoneUnitName.CALL_ASSISTANT, new VaMessage(CallAssistantEvent.NET_ERROR));
        }
    }

    /**
     * Ignored at states 0, 3 and 4. At any other state with a connected call, ASR is
     * re-initialised and manual recognition is set up again.
     */
    private void handleNetworkResume() {
        if (CallAssistantUtil.getCallAssistantState() == 0
                || CallAssistantUtil.getCallAssistantState() == 3
                || CallAssistantUtil.getCallAssistantState() == 4) {
            VaLog.d(TAG, "handleNetworkResume but init");
            return;
        }
        if (CallAssistantUtil.isCallConnected()) {
            VaBus.postEvent(PhoneUnitName.CALL_ASSISTANT, CallAssistantEvent.INIT_ASR_ABILITY);
            startManualRecognize();
        }
    }

    /**
     * Runs when telecom binds the in-call service, ahead of onCallAdded. It hands this service to
     * CallStateManager and clears the per-call record and brief state. Without consent the
     * prevention switches are reset, so auto answer stays off.
     */
    @Override
    public IBinder onBind(Intent intent) {
        VaTrace.logInfo(TAG, "onBind");
        CallStateManager.getInstance().setInCallService(this);
        CallAssistantRecordHelper.getInstance().setRecordSaved(false);
        CallAssistantRecordHelper.getInstance().clearRecords();
        CallAssistantState.setBriefState(-1);
        AppManager.BaseStorage.secureKv.set("assistantCallMode", 0);
        CallAssistantReportUtil.reportShowIcon();
        if (!PrivacyHelper.isUseAgreed()) {
            VaLog.error(TAG, "callAssistant not agreed, disable auto answer");
            CallAssistantUtil.resetPreventionSwitches();
        }
        return super.onBind(intent);
    }

    @Override
    public void onCallAdded(final Call call) {
        VaTrace.logInfo(TAG, "onCallAdded");
        super.onCallAdded(call);
        // Only the first call is tracked. A call added while another is held by CallStateManager
        // gets no callback, no TTS init and no report.
        if (CallStateManager.getInstance().getCall() == null) {
            VaTrace.logInfo(TAG, "onCallAdded successful");
            // 初始化 tts
            Intent intent = new Intent();
            // TTS starts in the configured language as soon as the call appears, before any
            // assistant flow has begun.
            intent.putExtra("language",
                    VassistantConfig.getLanguageCode());
            AppAdapter.getInstance().initTtsEngine(intent);
            CallStateManager.getInstance().setCall(call);
            CallStateManager.getInstance().registerCallback(callCallback);
            ReportUtils.reportCustom(66182,
                    "from",
                    String.valueOf(CallStateManager.getInstance().getCallDirection()));
        }
    }

    @Override
    public void onCallAudioStateChanged(CallAudioState state) {
        VaTrace.logInfo(TAG, "onCallAudioStateChanged");
        super.onCallAudioStateChanged(state);
        // A null state is dropped without touching audioState.
        if (state == null) {
            VaLog.error(TAG, "audioState is null");
            return;
        }
        VaTrace.logInfo(TAG, "route:" + state.getRoute());
        if (!state.equals(audioState)) {
            VaBus.postEvent(PhoneUnitName.CALL_ASSISTANT, CallAssistantEvent.AUDIO_STATE_CHANGE);
            audioState = state;
        }
    }

    /**
     * Reached from both resumeCallProcessing and handleCallActive, so whichever runs first for the
     * call applies the audio routing and auto answer.
     */
    private void startCallIfNotStarted() {
        if (!callInitialized) {
            int startMode = CallAssistantUtil.getStartMode(callIntent);
            applyCallAudioState(startMode);
            applyAutoAnswer(startMode);
            callInitialized = true;
        }
    }

    /**
     * Mode 1 mutes both the mic and the call audio. Other modes follow the settings: with the mic
     * on and the speaker off, for example, the mic stays unmuted and the call audio is muted.
     */
    private void applyCallAudioState(int startMode) {
        if (startMode == 1) {
            CallStateManager.getInstance().setMicMute(true);
            CallAssistantUtil.setCallMuted(true);
        } else {
            boolean isMicOn = CallAssistantUtil.isAudioMicSettingOn();
            boolean isSpeakerOn = CallAssistantUtil.isAudioSpeakerSettingOn();
            VaLog.d(TAG, "isMicOn: {}, isSpeakerOn: {}", isMicOn, isSpeakerOn);
            CallStateManager.getInstance().setMicMute(!isMicOn);
            CallAssistantUtil.setCallMuted(!isSpeakerOn);
        }
    }

    /**
     * CALL_ACTIVE is always posted, but the rest runs only at state 1. That state is set by
     * startCallFlow and left once this method moves it to 2.
     */
    private void handleCallActive() {
        VaBus.postEvent(PhoneUnitName.CALL_ASSISTANT, CallAssistantEvent.CALL_ACTIVE);
        if (CallAssistantUtil.getCallAssistantState() != 1) {
            return;
        }
        VaTrace.logInfo(TAG, " processCallActive");
        VoiceSession.setSessionActive(true);
        startCallIfNotStarted();
        startCallRecording(TIME_NOTIFY_DELAY);
        CallAssistantState.updateRecordState(2);
        CallAssistantRecordHelper.getInstance().setRecordEnabled(true);
        startManualRecognize();
    }

    /**
     * The connect time in milliseconds is passed as the recording's child path. handleCallEnd
     * reads the same value as callTime when saving.
     */
    private void startCallRecording(long delay) {
        Intent intent = new Intent();
        intent.putExtra("RECORDING_FILE_CHILD_PATH",
                String.valueOf(CallStateManager.getInstance().getConnectTimeMillis2()));
        VaBus.postDelayed(PhoneUnitName.CALL_ASSISTANT, new VaMessage(CallAssistantEvent.START_CALL_RECORDING,
                intent), delay);
    }

    /**
     * Skipped in offline mode. Otherwise auto answer plays for mode 1 or when the mic setting is
     * off; mode 0 with the mic on, for example, is ignored.
     */
    private void applyAutoAnswer(int startMode) {
        if (CallAssistantUtil.isInOfflineMode()) {
            return;
        }
        boolean isMicOn = CallAssistantUtil.isAudioMicSettingOn();
        if (startMode == 1
                || !isMicOn) {
            CallAssistantUtil.playAutoAnswer(startMode);
        } else {
            VaLog.debug(TAG, "ignore AutoAnswer");
        }
    }

    private void handleCallEnd() {
        VaBus.postEvent(PhoneUnitName.CALL_ASSISTANT, CallAssistantEvent.STOP_SPEAK);
        MemoryCache.put(RELEASE_FLAG, true);
        CallAssistantUtil.setPendingAnswer(false);
        // Resetting to state 0 makes later network callbacks for this service do nothing.
        CallAssistantState.updateRecordState(0);
        boolean isOffline = CallAssistantUtil.isInOfflineMode();
        VaBus.postToAll(Arrays.asList(PhoneUnitName.CALL_ASSISTANT, PhoneUnitName.XIAO_YI_APP,
                PhoneUnitName.DRIVEMODE), new VaMessage(PhoneEvent.CALL_END));
        CallStateManager.getInstance().unregisterCallback(callCallback);
        // callTime is read before setCall(null) clears the tracked call, and the same value names
        // the saved record and the audio file.
        long callTime = CallStateManager.getInstance().getConnectTimeMillis2();
        CallAssistantRecordHelper.getInstance().saveRecord(callTime, callIntent, isOffline);
        // Encoding is deferred by TIME_SAVE_AUDIO_DELAY, so the rest of the teardown does not wait
        // for it.
        AppExecutors.executeDelayed(() -> saveAudioFileLater(callTime),
                TIME_SAVE_AUDIO_DELAY, "saveCallAudioFile");
        CallStateManager.getInstance().setCall(null);
        CallAssistantUtil.setCallMuted(false);
        stopSelf();
        CallAssistantReportUtil.reportCallCount();
        CallAssistantReportUtil.setReportSession("");
        // Brief events are updated only for an online session that was marked running by
        // startCallFlow.
        if (VoiceSession.isCallAssistantRunning() && !isOffline) {
            CallAssistantUtil.updateBriefEvent(callTime);
        }
        AppAdapter.getInstance().releaseVoiceBusinessDefault();
        VoiceSession.setSessionActive(false);
        // Cleared so that startCallIfNotStarted applies the audio and auto answer again on the
        // next call.
        callInitialized = false;
        releaseDialogs();
    }

    private void saveAudioFileLater(long call) {
        saveCallAudioFile(call);
    }

    /**
     * Dismisses and drops every dialog reference at call end. Since the fields become null, the
     * show methods build new dialogs on their next use.
     */
    private void releaseDialogs() {
        if (agreementDialog != null) {
            agreementDialog.dismissDialog();
            agreementDialog = null;
        }
        if (changeDialog != null) {
            changeDialog.dismissDialog();
            changeDialog = null;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (networkDisabledDialog != null) {
            networkDisabledDialog.dismiss();
            networkDisabledDialog = null;
        }
    }

    /**
     * Encodes <dir>/<callTime>.pcm into <callTime>.aac in the same directory, sets a security
     * level on the .aac and deletes the .pcm. It then broadcasts SAVA_AUDIO_END with callId,
     * limited to the assistant package and a permission. For example, callTime 12345 turns
     * 12345.pcm into 12345.aac. A size of 0 or less skips everything, including the broadcast.
     */
    private void saveCallAudioFile(long callTime) {
        AudioEncodeManager manager = new AudioEncodeManager();
        String fileName = String.valueOf(callTime);
        String path = CallAssistantConstants.Setting.callAssistantDir;
        String sourcePath = path + File.separator + fileName + ".pcm";
        if (CallAssistantUtil.getFileSize(sourcePath) <= 0) {
            VaLog.i(TAG, "empty file not save");
            return;
        }
        String destPath = path + File.separator + fileName + ".aac";
        manager.encodeFile(sourcePath, destPath);
        HwSfpPolicyUtil.setSecurityLevel(destPath, "S3", 0);
        FileUtil.deleteFileOrDirectory(sourcePath);
        // 通知语音界面，更新文件内容
        Intent intent = new Intent();
        intent.setAction("com.huawei.vassistant.callassistant.SAVA_AUDIO_END");
        intent.putExtra("callId", callTime);
        intent.setPackage(VaConstants.VASSISTANT_PACKAGE_NAME);
        AppConfig.getAppContext().sendBroadcast(intent, "com.huawei.vassistant.voiceui.ACCESS");
        VaLog.d(TAG, "saveCallAudioFile success");
    }

    /**
     * Does nothing in offline mode or while auto answer is active. Otherwise it sets assistant
     * call mode 3.
     */
    private void startManualRecognize() {
        if (CallAssistantUtil.isInOfflineMode()) {
            VaLog.d(TAG, " in offline mode not recognize");
            return;
        }
        if (!VoiceSession.isCallAssistantAutoAnswer()) {
            Intent intent = new Intent();
            intent.putExtra("aiCallMode", "manual");
            CallAssistantUtil.addAiCallExtras(intent);
            CallAssistantState.setAssistantCallMode(3);
        }
    }

    /**
     * Reuses an existing dialog instead of building a second one. The negative button dismisses it
     * and asks for a second confirmation only if a prevention switch is on. The positive button
     * reruns startCallFlow, which shows this dialog again while V2 consent is still missing.
     */
    private void showPrivacyChangeDialog() {
        VaLog.d(TAG, "showPrivacyChangeDialog");
        if (changeDialog != null) {
            changeDialog.showDialog();
            return;
        }
        changeDialog = new CallAssistantChangeDialog(null);
        changeDialog.setButtonClickListener(new OnButtonClickListener() {
            @Override
            public void onNegativeButtonClick() {
                // 取消
                if (changeDialog != null) {
                    changeDialog.dismissDialog();
                }
                if (CallAssistantUtil.isAnyPreventionSwitchOn()) {
                    showSecondConfirmDialog();
                }
            }

            @Override
            public void onPositiveButtonClick() {
                // 同意
                startCallFlow();
            }
        });
        changeDialog.showDialog();
    }

    /**
     * The positive button goes back to the change dialog. The negative button resets the
     * prevention switches and returns to the call.
     */
    private void showSecondConfirmDialog() {
        VaLog.d(TAG, "showSecondConfirmDialog");
        if (confirmDialog != null) {
            confirmDialog.show();
            return;
        }
        confirmDialog = new AlertDialogBuilder(this)
                .setTitle(null)
                .setMessage(CallAssistantSettingUtils
                        .getStringWithCurrentName(R.string.call_assistant_update_confirm_auto))
                .setPositiveButton(R.string.call_assistant_update_think_again,
                        this::onThinkAgainClick)
                .setNegativeButton(R.string.know_auto_save, CallAssistantService::onKnowSaveClick)
                .create();
        Window window = confirmDialog.getWindow();
        // The window type depends on whether the keyguard is locked. Without an explicit type, a
        // dialog built on a service context has no window it can attach to.
        if (window != null) {
            window.setType(KeyguardUtil.checkKeyguardLocked()
                    ? 2009 : 2008);
        }
        confirmDialog.show();
    }

    /**
     * releaseDialogs may have set changeDialog to null, in which case the dialog is built again.
     */
    private void onThinkAgainClick(DialogInterface dialogInterface, int id) {
        dialogInterface.dismiss();
        // 如果被释放了，重新设置弹框内容
        if (changeDialog != null) {
            changeDialog.showDialog();
        } else {
            showPrivacyChangeDialog();
        }
    }

    /**
     * Static because it uses no service state. The switches are reset before returning to the
     * call.
     */
    private static void onKnowSaveClick(DialogInterface dialogInterface, int id) {
        CallAssistantUtil.resetPreventionSwitches();
        dialogInterface.dismiss();
        CallAssistantUtil.returnCall();
    }

    private static void vibrate() {
        IaUtils.startVibrate(50);
    }

    /**
     * Offline mode is taken from network availability at entry. With V2 consent and a network,
     * ENTER_AUTO_ANSWER is posted after 500 ms with first-recognize extras, and a tip is shown.
     * Without a network, offline TTS starts instead. The auto-answer toast is shown in every case.
     */
    private void enterAutoAnswer() {
        CallAssistantUtil.setOfflineMode(!VaNetWorkUtil.queryNetworkAvailable());
        VoiceSession.setSessionActive(true);
        VoiceSession.setAutoListen(true);
        if (PrivacyHelper.isUseAgreedV2() && !CallAssistantUtil.isInOfflineMode()) {
            VoiceSession.setCallAssistantAutoAnswer(true);
            Intent intent = new Intent();
            intent.putExtra("isNeedStopBusiness", false);
            intent.putExtra("isFirstRecognize", true);
            VaMessage eventMessage = new VaMessage(CallAssistantEvent.ENTER_AUTO_ANSWER, intent);
            VaBus.postDelayed(PhoneUnitName.CALL_ASSISTANT, eventMessage, 500);
            CallAssistantUtil.postAssistantText(
                    CallAssistantSettingUtils.getStringWithSettingTitle(R.string.enter_auto_answer_mode_tip),
                    3,
                    2,
                    false);
        }
        if (CallAssistantUtil.isInOfflineMode()) {
            VaLog.debug(TAG, "auto answer and no net");
            CallAssistantUtil.startOfflineTts();
        }
        String content = CallAssistantSettingUtils.getStringWithChinaTitle(
                R.string.toast_auto_answer);
        KeyguardToast.makeToast(AppConfig.getAppContext(), content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Turning offline mode on lets the network check in startCallFlow pass on this re-entry, so
     * CallActivity opens instead of this dialog appearing again.
     */
    private void onNetErrorConfirm(DialogInterface dialogInterface, int id) {
        CallAssistantReportUtil.reportSessionMotion("2");
        CallAssistantUtil.setOfflineMode(true);
        VoiceSession.setAutoListen(false);
        startCallFlow();
        dialogInterface.dismiss();
    }

    /**
     * Only reports and dismisses. No flow starts, so the session is never marked running.
     */
    private static void onCancelClick(DialogInterface dialogInterface, int id) {
        CallAssistantReportUtil.reportSessionMotion("1");
        dialogInterface.dismiss();
    }

    /**
     * Builds a new dialog on each call, set on the application context. The window type depends on
     * the keyguard, as in showSecondConfirmDialog.
     */
    public void showNetDisabledDialog() {
        networkDisabledDialog = new AlertDialogBuilder(AppConfig.getAppContext())
                .setMessage(CallAssistantSettingUtils
                        .getStringWithCurrentName(R.string.net_disabled_tips))
                .setPositiveButton(R.string.net_disabled_tips_positive_click,
                        this::onNetErrorConfirm)
                .setNegativeButton(R.string.skill_dialog_cancel, CallAssistantService::onCancelClick)
                .create();
        Window window = networkDisabledDialog.getWindow();
        if (window != null) {
            window.setType(KeyguardUtil.checkKeyguardLocked()
                    ? 2009 : 2008);
        }
        networkDisabledDialog.show();
    }

    /**
     * A lost network always sets assistant call mode 5, even when handleNetworkDisable returns
     * early at state 0.
     */
    private void onNetworkChanged(Boolean available) {
        VaLog.d(TAG, "networkConsumer {}", available);
        if (available) {
            handleNetworkResume();
        } else {
            handleNetworkDisable();
            CallAssistantState.setAssistantCallMode(5);
        }
    }
}
