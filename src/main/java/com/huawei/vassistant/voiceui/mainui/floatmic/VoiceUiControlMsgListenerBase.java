/*
 * Receives message-bus events and turns voice UI control commands into window, activity, unlock
 * and session actions. The constructor registers handlers for the CONTROL and ASR_CORRECT event
 * types in a SwitchConsumer, and onReceive dispatches each message by its event type.
 * onControlMessage extracts the UiPayload and passes its content string and intent to
 * handleControlContent. That method compares the content against fixed command strings and drives
 * the float window, full-screen activities, keyguard unlock, app launches and the dialog state
 * kept in MemoryCache, BusinessDialog and DuoLaUtil; content it does not match goes to
 * reportDialogContinue and then dispatchControlCommand. Several public methods are empty hooks
 * that a subclass fills in.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VolumeUtil;
import com.huawei.vassistant.commonservice.api.bluetooth.HeadsetScoService;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.PhoneAiProvider;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.BaseDialogContextUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.DuoLaUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PowerWakeTimeManager;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.ScreenUnlockUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.service.api.voiceprint.VoicePrintUnlockService;
import com.huawei.vassistant.service.api.voiceprint.listener.OnUnlockStateListener;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Handles voice UI control messages received from the message bus.
 *
 */
public class VoiceUiControlMsgListenerBase implements VaEventListener {

    private static final String TAG = "VoiceUiControlMsgListenerBase";

    private static final String START_RECORD = "START_RECORD";

    private static final String CANCEL_SKILL_LEARN = "CANCEL_SKILL_LEARN";

    private static final String START_FULL_SCREEN = "START_FULL_SCREEN";

    private static final String START_FLOAT_VIEW = "START_FLOAT_VIEW";

    private static final String NO_INPUT = "NoInput";

    private static final String REQUEST_UNLOCK = "REQUEST_UNLOCK";

    private static final String CTL_START_APP = "CTL_START_APP";

    private static final String new_session = "NEWSESSION";

    private static final String dialogfinished = "DialogFinished";

    private static final String REAL_MACHINE_TEST_EXIT = "RMT_EXIT";

    private static final String START_SKILL_DIALOG = "START_SKILL_DUAL_DIALOG";

    private static final String START_SKILL_LEARN = "START_SKILL_LEARN";

    private static final String xiaoyi_start = "START_XIAOYI_MAIN_PAGE";

    private static final String REQUEST_UNLOCK_RESOLVER = "UNLOCK_SCREEN";

    private static final String KEYGUARD_JUMP_LINK = "KEYGUARD_JUMP_LINK";

    public static final String START_FLOAT_WITHOUT_REMOVE_FULL_SCREEN = "START_FLOAT_WITHOUT_REMOVE_FULL_SCREEN";

    private static final String UNLOCK_VOICE_PRINT = "isVoicePrintUnlock";

    private static final String UTTERANCE_ID = "utteranceId";

    private static final String TTS_SPEAK = "ttsSpeak";

    private static final String VOICE_PRINT_TOKEN = "voicePrintToken";

    private static final String IS_FROM_FULL_DUPLEX = "isFromFullDuplex";

    private static final String CACHE_CONTINUE_DIALOG = "isContinueDialog";

    /**
     * Resolved once in the constructor through VoiceRouter and shared by both voice-print unlock
     * paths.
     */
    public VoicePrintUnlockService voicePrintUnlockService;

    /**
     * Maps an event type string to its handler; registerListeners fills it in the constructor,
     * before any onReceive call can dispatch through it.
     */
    public SwitchConsumer<VaMessage> messageSwitch;

    /**
     * Constructor of the class
     */
    public VoiceUiControlMsgListenerBase() {
        voicePrintUnlockService = VoiceRouter.getService(VoicePrintUnlockService.class);
        messageSwitch = new SwitchConsumer<>();
        registerListeners();
    }

    private void registerListeners() {
        messageSwitch.register(VaEvent.CONTROL.type(),this::onControlMessage);
        messageSwitch.register(PhoneEvent.ASR_CORRECT.type(),this::onAsrCorrect);
    }

    /**
     * handle control message.
     *
     * @param vaMessage control message
     */
    public void onControlMessage(VaMessage vaMessage) {
        // Returns before the payload is read, so every control command is ignored while the call
        // assistant runs.
        if (VoiceSession.isCallAssistantRunning()) {
            VaLog.i(TAG, "handleControlMsg is in CallAssistant");
            return;
        }
        Optional<UiPayload> optionalUiPayload = vaMessage.findPayload(UiPayload.class);
        // A message that carries no UiPayload is logged and dropped.
        if (!optionalUiPayload.isPresent()) {
            VaLog.i(TAG, "optionalUiPayload is null");
            return;
        }
        UiPayload uiPayload = optionalUiPayload.get();
        handleControlContent(uiPayload.getContent(), uiPayload.getIntent(), vaMessage.getHeader());
    }

    /**
     * Matching mostly uses equalsIgnoreCase, so "start_float_view" also selects startFloatView.
     * Null content matches no branch, reaches the final else, and dispatchControlCommand logs it
     * as unexpected.
     */
    public final void handleControlContent(String msgContent, Intent msgIntent, VaMessage.Header header) {
        VaLog.d(TAG, "control content: {}", msgContent);
        if (START_FULL_SCREEN.equalsIgnoreCase(msgContent)) {
            startFullScreen();
        } else if (START_FLOAT_VIEW.equalsIgnoreCase(msgContent)) {
            startFloatView();
        } else if (REQUEST_UNLOCK.equalsIgnoreCase(msgContent)) {
            handleUnlockRequest(msgIntent);
        } else if (REQUEST_UNLOCK_RESOLVER.equalsIgnoreCase(msgContent)) {
            KeyguardJumpLinkUtil.dismissKeyguardAndExitVoiceUi(null);
        } else if (CTL_START_APP.equalsIgnoreCase(msgContent)) {
            startAppFromIntent(msgIntent);
        } else if (new_session.equalsIgnoreCase(msgContent)) {
            // resetStatusInNewSession compares the current business with the one DuoLaUtil holds,
            // so it must run before setBusiness overwrites that value.
            resetStatusInNewSession();
            DuoLaUtil.setBusiness(BusinessDialog.getCurrentBusiness());
            BusinessDialog.setNewSession(true);
            VaMessageBus.broadcast(PhoneUnitName.VOICE_UI, PhoneEvent.NEW_SESSION);
        } else if (NO_INPUT.equalsIgnoreCase(msgContent)) {
            handleNoInput(header);
        } else if (dialogfinished.equalsIgnoreCase(msgContent)) {
            // On dialog end, the business and DuoLa state are cleared and the SDK switch is
            // updated with isTts set to true. Cached tip info is dropped, onDialogFinished is
            // handed to AppExecutors under the tag UiMsg, and DIALOG_FINISHED is broadcast.
            BusinessDialog.clear();
            DuoLaUtil.clearDuoLaState();
            Intent intent = new Intent();
            intent.putExtra("isTts", true);
            AppManager.SDK.updateSwitch(intent);
            MemoryCache.remove("tipInfo");
            AppExecutors.execute(this::onDialogFinished, "UiMsg");
            VaMessageBus.broadcast(PhoneUnitName.VOICE_UI, PhoneEvent.DIALOG_FINISHED);
        } else if (START_SKILL_LEARN.equalsIgnoreCase(msgContent)) {
            startSkillLearn(msgIntent);
        } else if (KEYGUARD_JUMP_LINK.equalsIgnoreCase(msgContent)) {
            // A null intent is skipped; otherwise the intent's own package is passed as the launch
            // target.
            if (msgIntent != null) {
                KeyguardJumpLinkUtil.startActivityForPackage(AppConfig.getAppContext(), msgIntent, msgIntent.getPackage());
            }
        } else if (START_FLOAT_WITHOUT_REMOVE_FULL_SCREEN.equalsIgnoreCase(msgContent)) {
            hideFloatWindow();
        } else if (TextUtils.equals(xiaoyi_start, msgContent)) {
            // Both cache flags are written before the exit broadcast and before the app starts
            // with resume_action_executor set.
            MemoryCache.put("is_need_request_guide", false);
            MemoryCache.put("isInputViewVisible", AppManager.RECOGNIZE.isSoftInputShow());
            VaMessageBus.broadcast(PhoneUnitName.VOICE_UI, PhoneEvent.EXIT_FULL_SCREEN_OR_FLOAT_VIEW);
            ModeUtils.startXiaoyiApp(new Intent().putExtra("resume_action_executor", true));
        } else {
            // Any other content first records the recognize start mode and is then dispatched as a
            // command.
            reportDialogContinue(msgContent, msgIntent);
            dispatchControlCommand(msgContent, msgIntent);
        }
    }

    public final void handleUnlockRequest(Intent intent) {
        // Split-screen state is read before the float window is dismissed, and that captured value
        // is what the unlock result callbacks receive.
        boolean isSplitScreenActive = VoiceSession.isHalfScreenActive();
        dismissFloatWindowIfShown();
        String utteranceId = SecureIntentUtil.getStringExtra(intent, UTTERANCE_ID);
        byte[] voicePrintToken = SecureIntentUtil.safeGetByteArrayExtra(intent, VOICE_PRINT_TOKEN, null);
        boolean isVoicePrintUnlock = SecureIntentUtil.getBooleanExtra(intent, UNLOCK_VOICE_PRINT, false);
        String ttsSpeak = SecureIntentUtil.getStringExtra(intent, TTS_SPEAK);
        boolean isFromFullDuplex = SecureIntentUtil.getBooleanExtra(intent, IS_FROM_FULL_DUPLEX, false);
        // The voice-print flag takes priority even when a token is present. A token alone uses the
        // resolver path, and with neither the keyguard dismissal is requested directly.
        if (isVoicePrintUnlock) {
            VaLog.d(TAG, "voice print unlock action!");
            unlockByVoicePrint(utteranceId, ttsSpeak, isFromFullDuplex, isSplitScreenActive);
        } else if (voicePrintToken != null) {
            VaLog.d(TAG, "unlock resolver action!");
            unlockWithResolver(voicePrintToken, utteranceId, ttsSpeak, isFromFullDuplex, isSplitScreenActive);
        } else {
            ScreenUnlockUtil.requestDismissKeyguard(utteranceId, ttsSpeak, false, isFromFullDuplex,
                isSplitScreenActive);
        }
    }

    /**
     * The listener lambda captures the utterance, TTS text and flags, so the asynchronous unlock
     * result can be reported with the same context.
     */
    public final void unlockWithResolver(byte[] voicePrintToken, final String utteranceId, final String ttsSpeak, final boolean isFromFullDuplex, final boolean isSplitScreenActive) {
        OnUnlockStateListener onUnlockStateListener = (unlockState, unlockExtras) ->
                onResolverUnlockState(utteranceId, ttsSpeak, isFromFullDuplex, isSplitScreenActive, unlockState, unlockExtras);
        voicePrintUnlockService.requestUnlockResolver(utteranceId, true, voicePrintToken, onUnlockStateListener);
    }

    public final void unlockByVoicePrint(final String utteranceId, final String ttsSpeak, final boolean isFromFullDuplex, final boolean isSplitScreenActive) {
        OnUnlockStateListener onUnlockStateListener = (unlockState, unlockExtras) ->
                onVoicePrintUnlockState(utteranceId, ttsSpeak, isFromFullDuplex, isSplitScreenActive, unlockState, unlockExtras);
        voicePrintUnlockService.requestVoicePrintUnlock(utteranceId, onUnlockStateListener);
    }

    /**
     * A result code of 0 counts as success and any other value as failure; the options bundle is
     * not read.
     */
    public static void onResolverUnlockState(String utteranceId, String ttsSpeak, boolean isFromFullDuplex, boolean splitScreen, int resultCode, Bundle options) {
        ScreenUnlockUtil.onUnlockResult(utteranceId, ttsSpeak, isFromFullDuplex, resultCode == 0, splitScreen);
    }

    /**
     * As with the resolver path, a state of 0 is success and any other value is failure; args is
     * not read.
     */
    public static void onVoicePrintUnlockState(String utteranceId, String ttsSpeak, boolean isFromFullDuplex, boolean splitScreen, int currentState, Bundle args) {
        ScreenUnlockUtil.onUnlockResult(utteranceId, ttsSpeak, isFromFullDuplex, currentState == 0, splitScreen);
    }

    @Override
    public void onReceive(VaMessage vaMessage) {
        // Only registered types are logged, but dispatch is called for every event type.
        if (messageSwitch.contains(vaMessage.getEvent().type())) {
            VaLog.log(TAG, "start process: {}", vaMessage.getEvent().type());
        }
        messageSwitch.dispatch(vaMessage.getEvent().type(), vaMessage);
    }

    @Override
    public void onResponse(VaMessage vaMessage) {
        // nothing
    }

    public final void onAsrCorrect(VaMessage vaMessage) {
        // A message without an Intent payload gets an empty Intent, so the edit content reads as
        // absent and the interaction defaults to 0.
        Intent intent = vaMessage.findPayload(Intent.class).orElse(new Intent());
        String notifyContent = SecureIntentUtil.getStringExtra(intent, "notify_edit_content_key");
        // A RuntimeException while reading the short extra is logged, and the correction is not
        // forwarded.
        try {
            short currentInteraction = intent.getShortExtra("current_interaction_key", (short) 0);
            BaseFloatWindowManager.getInstance().forwardAsrCorrect(notifyContent, currentInteraction);
        } catch (RuntimeException e) {
            VaLog.error(TAG, "getShortExtra error");
        }
    }

    public final void handleNoInput(VaMessage.Header header) {
        // The header goes to the wake-time manager first; afterwards DISABLE_ALARM_ON_NO_INPUT is
        // sent to the ACTION unit rather than broadcast.
        PowerWakeTimeManager.getInstance().onNoInputWakeup(header);
        VaMessageBus.send(VaUnitName.ACTION, PhoneEvent.DISABLE_ALARM_ON_NO_INPUT);
    }

    /**
     * Removes the float window view at once; any delay comes from callers such as startFloatView,
     * which posts this method.
     */
    public static void dismissFloatWindowDelayed() {
        BaseFloatWindowManager.getInstance().removeFloatWindowViewImmediately(TAG);
    }

    /**
     * Runs through AppExecutors from the DialogFinished branch. It unmutes, marks the dialog
     * finished in MemoryCache and clears the cached status entries.
     */
    public final void onDialogFinished() {
        VaLog.d(TAG, "onDialogFinished");
        VolumeUtil.setUnMute();
        MemoryCache.put("isDialogFinished", true);
        MemoryCache.remove("currentStatus");
        MemoryCache.remove("cancelContiuousDialog");
        // The start type becomes "1" only when the main process is not on top and the current type
        // is not "10"; for example, a type of "10" is left unchanged.
        if (!DmVaUtils.isHiVoiceMainProcessTop() && !"10".equals(CommonOperationReport.startType)) {
            CommonOperationReport.setStartType("1");
        }
        // The continue flag is read and then removed, so it affects only one finish. Bluetooth SCO
        // stops only when it is connected and the dialog is not continuing.
        boolean isContinueDialog = MemoryCache.get(CACHE_CONTINUE_DIALOG, false);
        MemoryCache.remove(CACHE_CONTINUE_DIALOG);
        HeadsetScoService headsetScoService = VoiceRouter.getService(HeadsetScoService.class);
        if (headsetScoService.isScoConnected() && !isContinueDialog) {
            headsetScoService.stopBluetoothSco();
        }
        // The subclass hook runs last, after the shared cleanup.
        onDialogCleanup();
    }

    /**
     * common method for real machine test or others.
     */
    public void onDialogCleanup() {
    }

    /**
     * A missing activity or a missing permission is logged and swallowed, and the float-window
     * handling below still runs.
     */
    public static void startActivitySafely(Intent launchIntent) {
        try {
            AppConfig.getAppContext().startActivity(launchIntent);
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "activity is not found");
        } catch (SecurityException e) {
            VaLog.error(TAG, "not have the permission for the app");
        }
        // With no float showing, the float view is removed and the method returns. With a float
        // showing and half screen active, only the content view is removed; with a float showing
        // and no half screen, nothing more happens.
        if (!BaseFloatWindowManager.getInstance().isFloatShowing()) {
            VaLog.d(TAG, "is not in Float");
            dismissFloatWindowDelayed();
            return;
        }
        if (VoiceSession.isHalfScreenActive()) {
            VaLog.d(TAG, "is in HalfScreen");
            BaseFloatWindowManager.getInstance().removeFloatContentView();
        }
    }

    /**
     * The float window is dismissed first. If the full activity is already on top, it is not
     * started again.
     */
    public final void startFullUi() {
        dismissFloatWindowIfShown();
        if (VaUtils.isFullActivityRunTop()) {
            VaLog.d(TAG, "vassistantactivity is on top");
            return;
        }
        ModeUtils.startVassistantUi();
    }

    public void dismissFloatWindowIfShown() {
        if (BaseFloatWindowManager.getInstance().isFloatShowing()) {
            BaseFloatWindowManager.getInstance().removeFloatWindowViewWithAppExit(TAG);
        }
    }

    public final void startFloatView() {
        // Drive-mode and full-screen activities are finished before the float window is removed.
        List<String> startFilter = Arrays.asList("com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity",
                "com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity");
        IaActivityManager.getInstance().finishActivities(startFilter);

        boolean topPage = AmsUtil.isTopActivityInList(Arrays.asList("com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity"), true);

        // The delay is 200 ms when the XiaoYi app main activity is on top, otherwise 0. Either way
        // the removal is posted to the main handler.
        long delay = topPage ? 200L : 0L;
        AppExecutors.getMainHandler().postDelayed(VoiceUiControlMsgListenerBase::dismissFloatWindowDelayed, delay);
    }

    public final void hideFloatWindow() {
        BaseFloatWindowManager.getInstance().removeFloatWindowViewImmediately(TAG);
    }

    public void startAppFromIntent(Intent startIntent) {
        // A null intent is ignored and nothing is launched.
        Optional.ofNullable(startIntent).ifPresent(VoiceUiControlMsgListenerBase::startActivitySafely);
    }

    /**
     * update status in new session
     */
    public final void resetStatusInNewSession() {
        if (BusinessDialog.isInBusiness()) {
            // The reset happens only while in a business whose current value differs from the one
            // DuoLaUtil holds.
            if (!TextUtils.equals(BusinessDialog.getCurrentBusiness(), DuoLaUtil.getBusiness())) {
                VaLog.log(TAG, "resetStatusInNewSession");
                DuoLaUtil.clearDuoLaState();
            }
        }
    }

    public final void reportDialogContinue(String msgContent, Intent msgIntent) {
        // The non-short-circuit | reads both extras. If either is true, the message counts as a
        // rejection and no start mode is recorded.
        boolean isReject = SecureIntentUtil.getBooleanExtra(msgIntent, "continueFrontVad", false) |
                SecureIntentUtil.getBooleanExtra(msgIntent, "fullduplex_rejection", false);
        VaLog.d(TAG, "isReject = {}", isReject);
        if (isReject) {
            return;
        }
        // These checks are case-sensitive, unlike dispatchControlCommand, so a start mode is
        // recorded only for exact-case content. ContinueDialog is skipped when
        // fullduplex_prepare_recognize is set, and START_RECORD records Interrupt or
        // MultipleRounds depending on whether interruptInfo is present.
        if (TextUtils.equals(msgContent, "ContinueDialog")) {
            if (SecureIntentUtil.getBooleanExtra(msgIntent, "fullduplex_prepare_recognize", false)) {
                return;
            }
            VoiceDialog.setRecognizeStartMode("ContinueDialog");
        } else if (TextUtils.equals(msgContent, START_RECORD)) {
            if (!SecureIntentUtil.safeHasExtra(msgIntent, "interruptInfo")) {
                VoiceDialog.setRecognizeStartMode("MultipleRounds");
            } else {
                VoiceDialog.setRecognizeStartMode("Interrupt");
            }
        }
    }

    public final void dispatchControlCommand(final String msgContent, final Intent msgIntent) {
        // Recognition starts only when the drive-mode activity, float ball, half screen or XiaoYi
        // activity is active; otherwise the command is just logged.
        if (START_RECORD.equalsIgnoreCase(msgContent)) {
            VaTrace.logDebug(TAG, "receive control START_RECORD");
            boolean isVassistantActivityActivityRunTop = VaUtils.isDriveModeActivityRunTop(null)
                    || VoiceSession.isFloatBallActive() || VoiceSession.isHalfScreenActive()
                    || VaUtils.isXiaoYiActivityRunTop(null);
            if (!isVassistantActivityActivityRunTop) {
                VaLog.i(TAG, "START_RECORD: No need start voice recognize");
            } else {
                ReportUtils.reportCustom(65846, "click_assisitve", "2");
                // The interrupt marker is cached only when the incoming intent carries
                // interruptInfo.
                if (SecureIntentUtil.safeHasExtra(msgIntent, "interruptInfo")) {
                    MemoryCache.put("interruptInfo", true);
                }
                // The recognize context is built from the incoming intent and tone extras are
                // added. The same intent then updates the SDK switch before recognition starts
                // with it.
                Intent intent = BaseDialogContextUtil.getRecognizeContextPara(msgIntent);
                ToneUtils.fillToneExtras(intent);
                PhoneAiProvider provider = AppManager.SDK;
                provider.updateSwitch(intent);
                provider.recognizeVoice(intent);
            }
        } else if (START_SKILL_DIALOG.equalsIgnoreCase(msgContent)) {
            VaLog.i(TAG, "START_SKILL_DUAL_DIALOG ");
        } else if (CANCEL_SKILL_LEARN.equalsIgnoreCase(msgContent)) {
            cancelSkillLearn();
        } else if ("finishIassistantFsActivity".equalsIgnoreCase(msgContent)) {
            // With drive mode on, the drive-mode activity is finished by class name; otherwise the
            // full-screen assistant activity is finished by class.
            if (IaUtils.isDriveModeOn()) {
                IaActivityManager.getInstance().finishActivityByName("com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity");
            } else {
                IaActivityManager.getInstance().finishActivity(IassistantFsActivity.class);
            }
        } else if (REAL_MACHINE_TEST_EXIT.equalsIgnoreCase(msgContent)) {
            VaLog.log(TAG, "REAL_MACHINE_TEST_EXIT");
            onRealMachineTestExit();
        } else {
            VaLog.i(TAG, "unexpected msg content -> {}", msgContent);
        }
    }

    /**
     * used by customized modules.
     */
    public void cancelSkillLearn() {
        // nothing
    }

    /**
     * used by customized modules.
     */
    public void onRealMachineTestExit() {
        // nothing
    }

    /**
     * If the XiaoYi main activity is on top, the method only logs. In drive mode it uses
     * startFullUi. Otherwise the float window manager goes full screen, first removing the float
     * view when it is not showing. micState is cached as 5 in every branch.
     */
    public final void startFullScreen() {
        if (DmVaUtils.isXiaoYiMainActivityRunTop()) {
            VaLog.log(TAG, "startFullScreen but XiaoYiMainActivityRunTop");
        } else if (IaUtils.isDriveModeOn()) {
            startFullUi();
        } else {
            if (BaseFloatWindowManager.getInstance().isFloatShowing()) {
                BaseFloatWindowManager.getInstance().startFullScreen();
            } else {
                BaseFloatWindowManager.getInstance().removeFloatWindowViewImmediately(TAG);
                BaseFloatWindowManager.getInstance().startFullScreen();
            }
        }
        MemoryCache.put("micState", 5);
    }

    /**
     * used by customized module.
     */
    public void startSkillLearn(Intent msgIntent) {
        // nothing
    }
}
