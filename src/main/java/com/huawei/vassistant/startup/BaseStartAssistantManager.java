/*
 * Takes an assistant start intent, decides whether startup may go on, and then opens the voice UI
 * with a StartAssistantParam. startAssistantUi runs the gates, derives startModel from the intent,
 * may show a recommendation dialog instead, and sets autoRecord and delayStartRecord.
 * buildAudioAttribute and startUi then read that shared state to pick the record delay and a
 * launch path. The order in handleStartIntent matters: startUi relies on the fields written by
 * startAssistantUi and playWakeupDing. Reporting and vibration run on AppExecutors.multiPool, so
 * they read the fields when they execute, not when they are queued.
 */
package com.huawei.vassistant.startup;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.android.media.AudioManagerEx;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.ApplicationCache;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.commonservice.api.record.AudioAttribute;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.StartAssistantParam;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.report.DriveModeReportUtil;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.service.SoundProxy;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;
import com.huawei.vassistant.phonebase.util.NssInfoUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.VoiceRecognizeSession;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.report.HalfScreenReportUtil;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;
import com.huawei.vassistant.voiceui.util.WakeupUtils;

public class BaseStartAssistantManager {
    /**
     * Returned for every refusal in startAssistantUi, including the case where a recommendation
     * dialog takes the place of the assistant UI.
     */
    private static final int NO_PERMISSION = 2;
    /**
     * Used only by scheduleVibrate, as the 1000 ms delay of the pending vibration message.
     */
    private static final int SHOW_NO_WAKEUP_CLOCK_DELAY = 1000;
    private static final int START = 1;
    private static final String TAG = "BaseStartAssistantManager";
    private static final int VIBRATE_TIME_MSG = 100;

    /**
     * Set by setStartMode and read by almost every later step (dialogs, ding, delay, reporting); 0
     * is both the default and the value forced for launches from history.
     */
    public int startModel = 0;
    /**
     * Only a default: startAssistantUi overwrites it from the "autoRecord" extra, and when that
     * extra is missing the value is true.
     */
    public boolean autoRecord = false;
    /**
     * Reset to false at the start of playWakeupDing and set to true only on the branch that plays
     * the ding before recording; startUi reads it to decide whether recording is delayed.
     */
    public boolean delayStartRecord = false;

    /**
     * Runs on the looper of AppExecutors' async handler, not on the main thread; a pending
     * VIBRATE_TIME_MSG is also a flag that vibrateIfNeeded checks to know whether the delayed
     * vibration has already fired.
     */
    public Handler uiHandler = new Handler(AppExecutors.getAsyncHandler().getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The message fires only if vibrateIfNeeded has not removed it within 1000 ms, so the
            // device vibrates once, either here after the timeout or in vibrateIfNeeded.
            if (msg.what == VIBRATE_TIME_MSG) {
                AppExecutors.multiPool.execute(BaseStartAssistantManager::vibrateShort, "vibrate");
            }
        }
    };

    /**
     * Returns START (1) when the UI was launched and NO_PERMISSION (2) when startup was refused or
     * replaced by a dialog.
     */
    public int handleStartIntent(Context context, Intent startIntent) {
        CommonOperationReport.markVoiceWakeInitTime(System.currentTimeMillis());
        // On refusal, the wake report is still sent and the process is taken out of the
        // foreground, and startUi never runs.
        if (startAssistantUi(context, startIntent) == NO_PERMISSION) {
            CommonOperationReport.reportVoiceWakeAsync();
            VaUtils.setProcessForeground(false);
            return NO_PERMISSION;
        }
        // Built after startAssistantUi so that its recognition check sees the state left after any
        // running recognition was cancelled there.
        AudioAttribute audioAttribute = buildAudioAttribute(startIntent);
        startUi(SecureIntentUtil.safeGetBooleanExtraWithDefault(startIntent, "skip_guide_page", false), startIntent, audioAttribute);
        reportEnterAsync();
        HalfScreenReportUtil.reportEnterFloatWindowAsync("1");
        return START;
    }

    /**
     * Returns an empty attribute unless the manufacturer check passes, "hn_freewakeup_enabled"
     * equals 1, "session_id" is present and no recognition is running. Only then are the session
     * id, audio source and buffer size copied in. The start mode read here is logged and not used.
     */
    public final AudioAttribute buildAudioAttribute(Intent startIntent) {
        boolean isSilentWakeUpEnable =
                AppManager.BaseStorage.secureKv.getInt("hn_freewakeup_enabled", 0) == 1;
        AudioAttribute.Builder builder = new AudioAttribute.Builder();
        if (PropertyUtil.isHonorManufacturer() && isSilentWakeUpEnable) {
            int startModelFromIntent = SecureIntentUtil.safeGetIntExtra(startIntent,
                    "com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
            int sessionId = SecureIntentUtil.safeGetIntExtra(startIntent, "session_id", -1);
            int audioSource = SecureIntentUtil.safeGetIntExtra(startIntent, "audio_source", 0);
            int audioSize = SecureIntentUtil.safeGetIntExtra(startIntent, "audio_buffer", 0);
            VaLog.d(TAG, "session->{} type->{} size->{} mode->{}", sessionId, audioSource,
                    audioSize, startModelFromIntent);
            // A missing "session_id" extra reads as -1, which means there is no audio session to
            // attach.
            if (sessionId == -1) {
                return builder.build();
            }
            if (AppManager.SDK.isRecognizing()) {
                VaLog.d(TAG, "app is recognizing, return!");
                return builder.build();
            }
            // The vibration is queued only when the attribute will carry the session fields.
            AppExecutors.multiPool.execute(BaseStartAssistantManager::vibrateOnRecognize, "vibrate");
            return builder.sessionId(sessionId)
                    .audioType(audioSource)
                    .bufferSize(audioSize)
                    .build();
        }
        return builder.build();
    }

    public static void vibrateShort() {
        IaUtils.startVibrate(30);
    }

    public static void vibrateOnRecognize() {
        IaUtils.startVibrate(30);
    }

    /**
     * Only refreshes the preset sounds; nothing is played, and no timestamp is recorded as in
     * playDingWithTimestamp.
     */
    public static void playDing() {
        SoundProxy.getInstance().refreshPresetSounds();
    }

    /**
     * Stores the play time under "play_respond_time" before playing; playWakeupDing clears that
     * key first, so a value left from an earlier start is removed even when no ding is played now.
     */
    public static void playDingWithTimestamp() {
        MemoryCache.put("play_respond_time", System.currentTimeMillis());
        SoundProxy.getInstance().playRespondNow(0L);
    }

    public int startAssistantUi(Context context, Intent startIntent) {
        VaTrace.logDebug(TAG, "startAssistantUi begin");
        // Proceeds only when the exit check is false, the startup page is not showing, and either
        // the intent is not a web search or the wire-control wakeup switch is on.
        if (!HiCarBusinessUtil.checkHiCarExit()
                && !VoiceStateSession.getInstance().isOnStartupPage()
                && (!isStartFromWebSearch(startIntent)
                || BasePrivacyUtil.isWireControlWakeupSwitchOn())) {
            if (isStartFromWebSearch(startIntent)) {
                VoiceDialog.setRecognizeStartMode("wiredHeadphone");
            }
            if (BasePrivacyUtil.isBlockStartUp()) {
                return NO_PERMISSION;
            }
            setStartMode(startIntent);
            VaLog.d(TAG, "startModel {}", startModel);
            // Mode 5 is the value setStartMode assigns for VOICE_COMMAND; canStartHiVoice can
            // refuse it when certain own activities are on top.
            if (startModel == 5 && !canStartHiVoice()) {
                VaLog.debug(TAG, "not allow start Hivoice");
                return NO_PERMISSION;
            }
            if (startModel == 11) {
                CommonOperationReport.setGuideShowType("7");
            }
            // Scheduled before the dialog and privacy checks, and it always clears any earlier
            // pending vibration message first.
            scheduleVibrate(startModel, startIntent);
            // A true result means a dialog was chosen instead of the assistant UI, so startup
            // reports NO_PERMISSION.
            if (showRecommendDialogIfNeeded()) {
                return NO_PERMISSION;
            }
            ZiriUtil.initPrivacyAgreeFlag(context);
            if (!ZiriUtil.isPassPrivacyAndPermissions(context, startModel, startIntent)) {
                VaLog.debug(TAG, "[onCreate]  isPassPrivacyAndPermissions= false");
                return NO_PERMISSION;
            }
            VoiceRecognizeSession.getInstance().initTaskManager();
            onBeforeStart();
            // Read before playWakeupDing, which returns early when it is false.
            autoRecord =
                    SecureIntentUtil.safeGetBooleanExtraWithDefault(startIntent, "autoRecord", true);
            VaLog.d(TAG, "autoRecord: {}", autoRecord);
            // Any ongoing recognition is cancelled so the new session starts from a clean
            // recognizer.
            if (AppManager.SDK.isRecognizing()) {
                AppManager.SDK.cancelRecognize();
            }
            playWakeupDing(startIntent);
            AppAdapter.getInstance().onCreateFromWakeup();
            VaTrace.logDebug(TAG, "startAssistantUi end");
            return START;
        }
        return NO_PERMISSION;
    }

    /**
     * Empty hook called after the privacy and permission checks pass and before autoRecord is
     * read; subclasses override it.
     */
    public void onBeforeStart() {
    }

    /**
     * Decides whether a wakeup sound plays and sets delayStartRecord for startUi. Only modes 4 and
     * 5 reach the sound logic, and only when autoRecord is on and no account login is required and
     * missing.
     */
    public final void playWakeupDing(Intent startIntent) {
        delayStartRecord = false;
        if (!autoRecord) {
            VaLog.d(TAG, "no need to play ding when autoRecord is false");
            return;
        }
        if (AppManager.SDK.isRecognizeAccountDemand()
                && !VoiceRouter.createService(HmsService.class).isLogin()) {
            VaLog.i(TAG, "Account force but no Login, not play speak");
            return;
        }
        MemoryCache.remove("play_respond_time");
        // Returning here keeps delayStartRecord false, so startUi records without delay.
        if (startModel != 4 && startModel != 5) {
            return;
        }
        VaLog.d(TAG, "wakeup start event");
        // Mode 5, or a connected Bluetooth SCO link, skips the record delay. Otherwise (mode 4
        // without SCO) recording waits for the ding, and a low-confidence wakeup uses its own ding
        // path.
        if (startModel == 5 || SoundProxy.getInstance().isBluetoothScoConnected()) {
            AppExecutors.multiPool.execute(BaseStartAssistantManager::playDing, "playDing");
        } else {
            delayStartRecord = true;
            if (WakeupUtils.isLowConfidenceWakeup(startIntent)) {
                WakeupUtils.playDingIfLowConfidence(startIntent);
            } else {
                AppExecutors.multiPool.execute(BaseStartAssistantManager::playDingWithTimestamp,
                        "playDing");
            }
        }
    }

    /**
     * Same as startUi with a null audio attribute.
     */
    public void startUiWithoutAttribute(boolean isNeedVibrate, Intent startIntent) {
        startUi(isNeedVibrate, startIntent, null);
    }

    /**
     * Two language and voice modes can take over and end the start in the background. Otherwise a
     * login-required case opens the app through its privacy flow, and the rest open the view with
     * a delay taken from delayStartRecord.
     */
    public void startUi(boolean isNeedVibrate, Intent startIntent, AudioAttribute audioAttribute) {
        VaLog.d(TAG, "startUi, isAutoRecord: {}, isDelayStartRecord: {}", autoRecord, delayStartRecord);
        if (ModeUtils.startVoiceLanguage(isNeedVibrate)) {
            VaLog.d(TAG, "start voice language");
            VaUtils.setProcessForeground(false);
            return;
        }
        if (ModeUtils.startImproveAiVoice(isNeedVibrate)) {
            VaLog.d(TAG, "start improve voice");
            VaUtils.setProcessForeground(false);
            return;
        }
        DelayReporter.getInstance().updateTime(DelayReporter.DelayState.VOICE_WAKE_INIT);
        // setDoRecognize(true) and the audio attribute, which may be null, go into the parameter
        // that startView hands to the launched UI.
        StartAssistantParam param = StartAssistantParam.create().audioAttribute(audioAttribute)
                .autoRecord(autoRecord).startModel(startModel).setDoRecognize(true);
        if (AppManager.SDK.isRecognizeAccountDemand()
                && !VoiceRouter.createService(HmsService.class).isLogin()) {
            ModeUtils.startXiaoyiAppByPrivacy();
        } else if (delayStartRecord) {
            // Example: with delayStartRecord true on a tablet the delay is 750 ms when audio
            // source 10007 is active and 450 ms otherwise. On a non-tablet where isTaroSupported
            // is true it stays 0. On a non-tablet where it is false and the ROM feature is
            // supported, it is 100 ms.
            int defaultDelayTime = AudioManagerEx.isSourceActive(10007) ? 750 : 450;
            int delayTime = 0;
            if (!PropertyUtil.isTaroSupported() || IaUtils.isTabletDevice()) {
                if (PropertyUtil.isSupportRomFeature() && !IaUtils.isTabletDevice()) {
                    delayTime = 100;
                } else {
                    VaLog.debug(TAG, "user default delayTime");
                    delayTime = defaultDelayTime;
                }
            }
            VaLog.d(TAG, "postDelayed {} to start recognize", delayTime);
            startView(param, delayTime);
        } else {
            startView(param, 0L);
        }
        vibrateIfNeeded(startModel, startIntent);
    }

    /**
     * When the Xiaoyi feature flag is on and the assistant's own package is the top visible one,
     * the parameter is stashed in ApplicationCache under "top_start_xiaoyi_param" and the app is
     * opened for the Xiaoyi agent. Every other case starts the float view directly with the
     * parameter.
     */
    public final void startView(StartAssistantParam param, long delayRecord) {
        param.delayTimeToRecord(delayRecord);
        boolean isTop = TextUtils
                .equals("com.huawei.vassistant", DmVaUtils.getTopVisiblePkgName(false));
        VaLog.d(TAG, "startView isTop:{}, delayRecord:{}", isTop, delayRecord);
        if (FeatureCustUtil.isXiaoyiApp && isTop) {
            ApplicationCache.putCache("top_start_xiaoyi_param", param);
            Intent intent = new Intent().putExtra("agentId", AgentInfo.XIAOYI_AGENT.getId());
            ModeUtils.startXiaoyiApp(intent);
        } else {
            BaseFloatWindowManager.getInstance().startFloatViewByChips(param);
        }
    }

    /**
     * Runs the start-type reporting off the calling thread; because it runs later, reportStartMode
     * sees whatever startModel holds at that time.
     */
    public final void postStartType(String startIntentAction) {
        AppExecutors.multiPool.execute(() -> dispatchStartType(startIntentAction),
                "setStartTypeForReport");
    }

    public final void dispatchStartType(String startIntentAction) {
        dispatchStartAction(startIntentAction);
    }

    public final void reportEnterAsync() {
        AppExecutors.multiPool.execute(this::reportAssistantEnter, "reportVassistantEnter");
    }

    /**
     * For mode 4 with a non-empty user-defined trigger word, the start type is overwritten with
     * "29" before the enter report is sent.
     */
    public final void reportAssistantEnter() {
        if (startModel == 4
                && !TextUtils.isEmpty(AppManager.BaseStorage.appShareKvPrimary
                .getString("oneshot_user_defined_trigger_word"))) {
            CommonOperationReport.setStartType("29");
        }
        CommonOperationReport.reportVassistantEnter();
    }

    /**
     * Only mode 11 vibrates here, and only while the delayed message scheduled by scheduleVibrate
     * is still pending. Removing the message stops the handler from vibrating a second time.
     */
    public void vibrateIfNeeded(int startMode, Intent startIntent) {
        if (startMode != 11) {
            return;
        }
        if (!uiHandler.hasMessages(VIBRATE_TIME_MSG)) {
            VaLog.d(TAG, "vibrate timeout no need to vibrate");
            return;
        }
        VaLog.d(TAG, "pow to vibrate");
        uiHandler.removeMessages(VIBRATE_TIME_MSG);
        // The message is removed even when the intent does not ask for vibration, so that case
        // never vibrates.
        if (!SecureIntentUtil.safeGetBooleanExtraWithDefault(startIntent, "isNeedVibrate", false)) {
            return;
        }
        AppExecutors.multiPool.execute(BaseStartAssistantManager::vibrateShort, "vibrate");
    }

    /**
     * Checked in priority order: power key, then voice tone, then no-wakeup clock; each one
     * requires mode 11.
     */
    public final boolean showRecommendDialogIfNeeded() {
        // When the power-key dialog is due and the keyguard is locked, nothing is shown but true
        // is still returned, so startup is refused.
        if (needShowPowerKeyDialog()) {
            if (!KeyguardUtil.checkKeyguardLocked()) {
                showPowerKeyDialog();
                onRecommendDialogShown();
            }
            return true;
        }
        // The other two dialogs return true only when they are actually shown, which requires the
        // keyguard to be unlocked.
        if (needShowVoiceToneDialog() && !KeyguardUtil.checkKeyguardLocked()) {
            showVoiceToneSelectDialog();
            onRecommendDialogShown();
            return true;
        }
        if (needShowNoWakeupClockDialog() && !KeyguardUtil.checkKeyguardLocked()) {
            showNoWakeupClockDialog();
            onRecommendDialogShown();
            return true;
        }
        return false;
    }

    /**
     * Empty hook called right after any recommendation dialog is started.
     */
    public void onRecommendDialogShown() {
    }

    /**
     * Requires mode 11, the recommendation not yet confirmed, the no-wakeup clock off, and a scene
     * support check that returns 0.
     */
    public final boolean needShowNoWakeupClockDialog() {
        VaLog.debug(TAG, "isNeedShowNoWakeupClockRecommendDialog");
        if (startModel == 11 && !PowerKeyUtils.isNoWakeupClockRecommendConfirmed()
                && !NoWakeupUtil.isNoWakeupClockOn()
                && NoWakeupUtil.checkNoWakeupSceneSupport() == 0) {
            VaLog.debug(TAG, "Need Show no wakeup clock Recommend Dialog");
            return true;
        }
        return false;
    }

    public final boolean needShowPowerKeyDialog() {
        if (startModel == 11 && PowerKeyUtils.shouldShowPowerKeyRecommend()) {
            VaLog.debug(TAG, "Show Power Key Recommend Dialog");
            return true;
        }
        return false;
    }

    /**
     * showPowerKeyDialog sets the tone-flow flag, so while that flag is set this dialog is not
     * offered as a separate recommendation.
     */
    public final boolean needShowVoiceToneDialog() {
        if (startModel == 11 && !PowerKeyUtils.isPowerKeyNeedShowToneFlow()
                && isVoiceToneSelectSupported()) {
            VaLog.debug(TAG, "Need Show Voice Tone Select Recommend Dialog");
            return true;
        }
        return false;
    }

    /**
     * Always false here, so this class never shows the voice tone dialog unless a subclass
     * overrides this method.
     */
    public boolean isVoiceToneSelectSupported() {
        return false;
    }

    /**
     * Each dialog path first removes any showing float window and asks the reader unit to exit its
     * view, so the dialog activity is not opened over them.
     */
    public final void showPowerKeyDialog() {
        VaLog.d(TAG, "show power key dialog.");
        clearFloatWindow();
        VaMessageBus.askEvent(PhoneUnitName.READER, PhoneEvent.EXIT_READER_VIEW);
        PowerKeyUtils.setPowerKeyNeedShowToneFlow(true);
        PowerKeyUtils.startPowerKeyRecommendActivity();
    }

    public final void showVoiceToneSelectDialog() {
        VaLog.d(TAG, "showVoiceToneSelectDialog");
        clearFloatWindow();
        VaMessageBus.askEvent(PhoneUnitName.READER, PhoneEvent.EXIT_READER_VIEW);
        PowerKeyUtils.startVoiceToneSelectRecommendActivity();
    }

    public final void showNoWakeupClockDialog() {
        VaLog.d(TAG, "showNoWakeupClockDialog");
        clearFloatWindow();
        VaMessageBus.askEvent(PhoneUnitName.READER, PhoneEvent.EXIT_READER_VIEW);
        PowerKeyUtils.startNoWakeupClockRecommendActivity();
    }

    public final void clearFloatWindow() {
        if (BaseFloatWindowManager.getInstance().isFloatShowing()) {
            BaseFloatWindowManager.getInstance().removeFloatWindowViewWithAppExit("clearFloatWindow");
        }
    }

    /**
     * Derives startModel and the stored dialog start mode from the intent, then always queues
     * start-type reporting. A null intent leaves startModel unchanged and reports with an empty
     * action.
     */
    public final void setStartMode(Intent startIntent) {
        VaLog.debug(TAG, "setStartMode CS");
        String action = "";
        if (startIntent != null) {
            action = startIntent.getAction();
            // Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
            if ((startIntent.getFlags() & 1048576) != 0) {
                startModel = 0;
                CommonOperationReport.setStartType("13");
                VoiceDialog.setStartMode(startModel);
            } else {
                // The mode extra defaults to 0, and the two action checks below take precedence
                // over it: VOICE_COMMAND gives 5 and the two speech search actions give 28.
                startModel = SecureIntentUtil.safeGetIntExtra(startIntent,
                        "com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
                if ("android.intent.action.VOICE_COMMAND".equals(action)) {
                    startModel = 5;
                } else if (TextUtils.equals(action, "android.speech.action.WEB_SEARCH")
                        || TextUtils.equals(action, "android.speech.action.VOICE_SEARCH_HANDS_FREE")) {
                    startModel = 28;
                } else {
                    VaLog.d(TAG, "mStartModel normal");
                }
            }
            VaLog.debug(TAG, "mStartModel = {}", startModel);
            VoiceDialog.setStartMode(startModel);
        }
        // Called after startModel is assigned, so the queued report reads the new mode.
        postStartType(action);
    }

    /**
     * Sets only the stored dialog start mode and report fields; the startModel field is not
     * changed, so mode 34 never reaches the dialog or ding logic.
     */
    public final void dispatchStartAction(String action) {
        if ("com.huawei.vassistant.action.shortcut".equals(action)) {
            VoiceDialog.setStartMode(34);
            VoiceDialog.setRecognizeStartMode("icon");
            CommonOperationReport.setStartType("24");
            DelayReporter.getInstance().updateTime(DelayReporter.DelayState.ICON_WAKEUP);
        } else if ("android.intent.action.WEB_SEARCH".equals(action)
                || "android.speech.action.VOICE_SEARCH_HANDS_FREE".equals(action)
                || "android.speech.action.WEB_SEARCH".equals(action)) {
            CommonOperationReport.setStartType("12");
        } else if ("android.intent.action.MAIN".equals(action)) {
            if (TextUtils.equals(PackageNameConst.LAUNCHER_PACKAGE,
                    DmVaUtils.getTopActivityPackageNameExcludeHiVoice())) {
                CommonOperationReport.setStartType("14");
            } else if (TextUtils.equals("com.android.phone",
                    DmVaUtils.getTopActivityPackageNameExcludeHiVoice())) {
                CommonOperationReport.setStartType("25");
            } else {
                VoiceDialog.setStartMode(34);
                VoiceDialog.setRecognizeStartMode("icon");
                CommonOperationReport.setGuideShowType("10");
                CommonOperationReport.setStartType("4");
                DelayReporter.getInstance().updateTime(DelayReporter.DelayState.ICON_WAKEUP);
            }
        } else {
            // Any other action, including the empty action from a null intent, falls back to the
            // mode-based report.
            reportStartMode(startModel);
        }
    }

    /**
     * Maps a start mode to a start type: 0 gives "13", 100 gives "100", 4 gives "1" and sets
     * recording trigger 4, 5 gives "6". Mode 11 also records delay, drive-mode and custom events.
     * Any other mode, such as 28, sets no start type here.
     */
    public static void reportStartMode(int startModel) {
        if (startModel == 0) {
            CommonOperationReport.setStartType("13");
            return;
        }
        if (startModel != 11) {
            if (startModel != 100) {
                if (startModel == 4) {
                    CommonOperationReport.setStartType("1");
                    NssInfoUtils.setRecordingTrigger(4);
                } else if (startModel == 5) {
                    CommonOperationReport.setStartType("6");
                }
            } else {
                CommonOperationReport.setStartType("100");
            }
        } else {
            DelayReporter.getInstance().updateTime(DelayReporter.DelayState.BUTTON_WAKEUP);
            DriveModeReportUtil.reportLaunchVaEvent(5);
            NssInfoUtils.setRecordingTrigger(11);
            CommonOperationReport.setStartType("11");
            ReportUtils.reportCustom(65846, "click_assisitve", "3");
            ReportUtils.reportByType(65846);
        }
    }

    /**
     * Refuses only when the assistant's main process is on top and one of the three listed
     * activities is the top activity; in every other case it allows the start.
     */
    public final boolean canStartHiVoice() {
        VaLog.d(TAG, "topPackageName {}", AmsUtil.getTopActivityPackageName());
        if (DmVaUtils.isHiVoiceMainProcessTop()) {
            if (VaUtils.isActivityRunTop(
                    "com.huawei.vassistant.translation.activity.TranslationActivity", true)) {
                VaLog.d(TAG, "top activity is VATranslationActivityNew do not stat hivoice again");
                return false;
            }
            if (VaUtils.isActivityRunTop(
                    "com.huawei.vassistant.translation.activity.TranslationContentMagnifyActivity",
                    true)) {
                VaLog.d(TAG, "top activity is TranslateHistoryActivity do not stat hivoice again");
                return false;
            }
            if (VaUtils.isActivityRunTop(
                    "com.huawei.vassistant.ui.oneshot.VAOneShotTrainingActivity", true)) {
                VaLog.d(TAG, "top activity is VAOneShotTrainingActivity do not stat hivoice again");
                return false;
            }
        }
        return true;
    }

    /**
     * Any pending vibration is cleared first so a new start never inherits the timer of an earlier
     * one. A new one is posted only for mode 11 when the intent sets "isNeedVibrate".
     */
    public void scheduleVibrate(int startModel, Intent startIntent) {
        if (uiHandler.hasMessages(VIBRATE_TIME_MSG)) {
            uiHandler.removeMessages(VIBRATE_TIME_MSG);
        }
        if (startModel != 11) {
            return;
        }
        if (!SecureIntentUtil.safeGetBooleanExtraWithDefault(startIntent, "isNeedVibrate", false)) {
            return;
        }
        VaLog.d(TAG, "sendVibrateTime delay 1000ms");
        uiHandler.sendEmptyMessageDelayed(VIBRATE_TIME_MSG, SHOW_NO_WAKEUP_CLOCK_DELAY);
    }

    /**
     * Matches only the two speech search actions, not "android.intent.action.WEB_SEARCH", which
     * dispatchStartAction also counts as a web search.
     */
    public final boolean isStartFromWebSearch(Intent startIntent) {
        if (startIntent == null) {
            VaLog.i(TAG, "isStartFromWebSearch return false::intent is null");
            return false;
        }
        return TextUtils.equals(startIntent.getAction(), "android.speech.action.WEB_SEARCH")
                || TextUtils.equals(startIntent.getAction(),
                "android.speech.action.VOICE_SEARCH_HANDS_FREE");
    }
}
