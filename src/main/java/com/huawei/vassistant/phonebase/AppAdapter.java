/*
 * Controls the voice engine's lifetime: it starts or renews the SDK when the assistant is opened,
 * and releases it in two stages when the assistant is closed. Every onCreate variant goes through
 * onCreate(boolean, String). That method cancels pending releases and either cold-initialises the
 * SDK plus hot-start tasks, or renews the session using the renewPending flag. releaseVoiceKit
 * checks a series of busy conditions, stops the voice business and sets renewPending, then posts a
 * delayed message to the main-looper handler. The handler later calls releaseApp, which tears the
 * app state down. onTaskBegin and onTaskEnd use taskCount to stretch or shorten that delay while
 * tasks run.
 */
package com.huawei.vassistant.phonebase;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.aiprovider.LocalAsr;
import com.huawei.vassistant.commonservice.api.bluetooth.HeadsetScoService;
import com.huawei.vassistant.commonservice.api.call.PhoneStateService;
import com.huawei.vassistant.commonservice.api.call.TelephoneService;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.commonservice.api.hms.MinorStateListener;
import com.huawei.vassistant.commonservice.api.powerkit.PowerKitService;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.realmachinetest.RealMachineTestUtil;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.AppMgr;
import com.huawei.vassistant.phonebase.sdkframe.PhoneAiProvider;
import com.huawei.vassistant.phonebase.sound.ResponseProcessorManager;
import com.huawei.vassistant.phonebase.soundclone.SoundCloneEvent;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.HiVoiceAudioManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;
import com.huawei.vassistant.phonebase.util.PhoneHwSfpPolicyUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.WakeUpUploadUtil;
import com.huawei.vassistant.phonebase.util.WakeupStateManager;
import com.huawei.vassistant.service.api.accessibility.AcquireViewContentService;
import com.huawei.vassistant.service.api.agent.AgentManagerService;
import com.huawei.vassistant.service.api.voiceprint.VoicePrintUnlockService;

import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AppAdapter {
    private static final String TAG = "AppAdapter";

    /**
     * The release delay when no task is counted, and the delay that onTaskEnd restores once
     * taskCount drops to 0.
     */
    private static final long DELAYED_RELEASE_MILLIS = 3 * 1000L;
    /**
     * The longer delay used while taskCount is non-zero. onTaskBegin also uses it to push back an
     * already queued release.
     */
    private static final long DELAYED_RELEASE_MILLIS_WITH_TASK = 15 * 1000L;
    /**
     * Length of the window in which initHotStart runs at most once, measured by a pending
     * INIT_FLAG message.
     */
    private static final long INIT_FIRST_TIME = 3000L;
    private static final int RELEASE_VA_MSG = 1;
    private static final int MSG_VOICEKIT_RELEASE = 3;
    private static final int INIT_FLAG = 2;

    /**
     * Set by releaseVoiceKit and read by onCreate when the SDK is already ready. When true, the
     * next create renews the session. Every path through onCreate leaves it false.
     */
    public AtomicBoolean renewPending = new AtomicBoolean();

    /**
     * Count of running tasks that lengthens the release delay. It is changed only by onTaskBegin
     * and onTaskEnd, and releaseApp sets it back to 0.
     */
    public AtomicInteger taskCount = new AtomicInteger(0);

    /**
     * Bound to the main looper, so the delayed releases and the INIT_FLAG marker all run on the
     * main thread. Pending messages are also checked with hasMessages to see whether a release is
     * queued.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            VaLog.d("AppAdapter", "handleMessage:" + msg.what);
            switch (msg.what) {
                case RELEASE_VA_MSG:
                    AppAdapter.this.releaseApp();
                    break;
                case MSG_VOICEKIT_RELEASE:
                    releaseVoiceKitDefault();
                    break;
                // The message exists only to take up the INIT_FLAG slot for INIT_FIRST_TIME. When
                // it arrives it just logs, which reopens initHotStart.
                case INIT_FLAG:
                    VaLog.info(TAG, "{}ms after preStart()", INIT_FIRST_TIME);
                    break;
                default:
                    break;
            }
        }
    };

    public AppAdapter() {
        onInit();
    }

    public static class SingletonHolder {
        /**
         * Created the first time the holder class is touched. Constructing it runs onInit, which
         * is empty.
         */
        public static final AppAdapter INSTANCE = new AppAdapter();
    }

    public static AppAdapter getInstance() {
        return AppAdapter.SingletonHolder.INSTANCE;
    }

    public final void onInit() {
    }

    public void startForCallAssistant() {
        VaLog.d(TAG, "createForCallAssistant");
        // Cancels both kinds of pending release first, so a queued releaseApp cannot tear the SDK
        // down while the call-assistant path is starting it.
        cancelDelayedReleases();
        PhoneAiProvider trunk = AppManager.SDK;
        // The session is renewed with a null old id before the kit frame is checked or started.
        trunk.renewSession(null);
        if (!trunk.isSdkFrameReady()) {
            trunk.initKitFrame();
        }
        // Clears the delayed-release flag. The branch in onCreate that reinitialises the recognize
        // engine runs only when this flag is set.
        MemoryCache.remove("call_assistant_delay_release");
        trunk.createForCallAssistant();
    }

    public void startForVoiceRingTone(String[] voiceInfo, @Nullable Intent intent) {
        VaLog.d(TAG, "createForVoiceRingTone");
        cancelDelayedReleases();
        PhoneAiProvider trunk = AppManager.SDK;
        if (!trunk.isSdkFrameReady()) {
            trunk.initKitFrame();
        }
        if (intent != null) {
            // updateSwitch is called only when an intent is given; with a null intent the ring
            // tone is created without it.
            trunk.updateSwitch(intent);
        }
        trunk.createForVoiceRingTone(voiceInfo);
    }

    public void initTtsEngine(@Nullable Intent intent) {
        VaLog.d(TAG, "initTtsEngine");
        cancelDelayedReleases();
        PhoneAiProvider trunk = AppManager.SDK;
        if (!trunk.isSdkFrameReady()) {
            trunk.initKitFrame();
        }
        // A null intent is replaced with a fresh Intent. A non-null one gets the extras below
        // added to it directly, so the caller's Intent object is changed.
        Intent realIntent = Optional.ofNullable(intent).orElse(new Intent());
        trunk.setupTts(realIntent.putExtra("compressRate", 0x40) //压缩比64
                .putExtra("supportNewSampleRate", true));
    }

    public final void onCreate(boolean fromWakeUp, String oldId) {
        // Creating within the release delay removes the queued releaseApp, so reopening shortly
        // after closing keeps the existing engine.
        cancelDelayedReleases();
        NoWakeupUtil.interruptRingToneIfNeeded(fromWakeUp);
        PhoneAiProvider trunk = AppManager.SDK;
        // Cold path: the SDK is not ready, so the network resource is applied for, the engine is
        // started and hot-start tasks are queued. releaseApp later gives the resource back under
        // the same "user-vassistant" tag.
        if (!trunk.isSdkReady()) {
            VoiceRouter.createService(PowerKitService.class).applyForNetworkResourceUse(
                    179000L, "user-vassistant");
            if (DmVaUtils.isInDriveModeApp()) {
                trunk.reinitAiEngine();
            } else {
                trunk.initVoiceKit();
            }
            initHotStart(fromWakeUp);
        } else {
            // getAndRemove reads the flag and clears it in one step, so the recognize engine is
            // reinitialised once per flagged create.
            if (MemoryCache.getAndRemove("call_assistant_delay_release", false)) {
                VoiceKitSdkContext.getInstance().removeRecognizeContext("vtId");
                trunk.reInitRecognizeEngine();
            }
            // While the call-assistant service is marked running, no session renewal happens, but
            // renewPending is still cleared.
            if (MemoryCache.get("isCallAssistantServiceRunning", false)) {
                renewPending.set(false);
                return;
            }
            // Renews only if the last releaseVoiceKit asked for it. Example:
            // releaseVoiceKit(false) sets the flag, so the next onCreate renews with oldId; a
            // screen-off release in the Xiaoyi app leaves it false and the session is kept.
            if (renewPending.get()) {
                trunk.renewSession(oldId);
            }
        }
        renewPending.set(false);
    }

    /**
     * Entry point gated on privacy consent; without consent nothing is created or cancelled.
     */
    public void onCreate() {
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.warn(TAG, "onCreate, Privacy not agreed,stop OnCreate");
            return;
        }
        onCreate(false, null);
    }

    public void onCreateWithSession(String oldId) {
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.warn(TAG, "onCreate, Privacy not agreed,stop OnCreate");
            return;
        }
        onCreate(false, oldId);
    }

    public void onCreateIfFeatureEnabled() {
        // Uses a different gate from the other variants: the feature property together with fusion
        // privacy, instead of isPrivacyAgreed.
        if (FeatureCustUtil.propertyEnabled && PrivacyHelper.isFusionPrivacyOn()) {
            onCreate(false, null);
        }
    }

    public void onCreateFromWakeup() {
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.warn(TAG, "onCreateFromWakeup, Privacy not agreed,stop OnCreate");
            return;
        }
        onCreate(true, null);
    }

    public void onTaskBegin(String packageName) {
        VaLog.d(TAG, "onTaskBegin:{},{}", packageName, taskCount.get());
        // Counted before the pending check, so a task that begins while no release is queued still
        // lengthens a release that releaseVoiceKit schedules later.
        taskCount.getAndIncrement();
        // Only a release that is already queued gets rescheduled. Example: a 3 s release is
        // pending and a task begins, so the release now fires 15 s from this call.
        if (handler.hasMessages(RELEASE_VA_MSG)) {
            VaLog.d(TAG, "onTaskBegin: reset delay");
            cancelDelayedReleases();
            handler.sendEmptyMessageDelayed(RELEASE_VA_MSG, DELAYED_RELEASE_MILLIS_WITH_TASK);
        }
    }

    public void onTaskEnd(String packageName) {
        VaLog.d(TAG, "onTaskEnd: {}, {}", packageName, taskCount.get());
        taskCount.getAndDecrement();
        // The release is moved back to the short delay only when the last counted task ends.
        // Example: with two tasks running, the first end leaves the 15 s timer as it is, and the
        // second resets it to 3 s from that moment.
        if (handler.hasMessages(RELEASE_VA_MSG) && taskCount.get() == 0) {
            VaLog.d(TAG, "onTaskEnd: reset delay");
            cancelDelayedReleases();
            handler.sendEmptyMessageDelayed(RELEASE_VA_MSG, DELAYED_RELEASE_MILLIS);
        }
    }

    public final void initHotStart(boolean fromWakeUp) {
        // INIT_FIRST_TIME内只初始化一次
        if (handler.hasMessages(INIT_FLAG)) {
            VaLog.info(TAG, "Initialization required only once in {} milliseconds", INIT_FIRST_TIME);
            return;
        }
        handler.sendEmptyMessageDelayed(INIT_FLAG, INIT_FIRST_TIME);
        // The minor-state listener is registered only when the feature property is on. releaseApp
        // unregisters the same listener object whatever that property is.
        if (FeatureCustUtil.propertyEnabled) {
            VoiceRouter.createService(HmsService.class).registerMinorStateListener(minorStateListener);
        }
        BaseVaHotStart hotStart = BaseVaHotStart.getInstance();
        // fromWakeUp becomes the hot starter's after-view flag, so only wake-up starts run
        // vaStartAfterView once the voice ball is shown.
        hotStart.start(fromWakeUp);
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.REQUEST_PUSH_TOKEN);
    }

    public final void releaseApp() {
        // In real-machine test mode, the release that the handler fired does nothing, and the SDK
        // and caches stay alive.
        if (RealMachineTestUtil.isInRealMachineMode()) {
            VaLog.d(TAG, "return, in isinrealmachinemode");
            return;
        }
        VaTrace.logDebug(TAG, "releaseApp: {}", AnonymizeUtils.anonymizeByHalf(BusinessSession.getSessionId()));
        VoiceRouter.createService(PowerKitService.class).unapplyForNetworkResourceUse("user-vassistant");
        VoiceSession.setFloatBallActive(false);
        IaUtils.reportIpModeInfo();
        //dismiss soundClone
        VaMessageBus.postEvent(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.RELEASE);
        // The task count goes back to 0, so the next release delay starts without any carried-over
        // count.
        taskCount.set(0);
        // Wipes every cached key, including the call-assistant flags that onCreate and
        // releaseVoiceKit read.
        MemoryCache.clear();
        NoWakeupUtil.resetNoWakeupState();
        IaUtils.clearCookies();
        // 清除Glide内存
        Glide.get(AppConfig.getAppContext()).clearMemory();
        // 关闭保持亮屏
        ScreenUtil.releaseKeepScreenOn();
        if (PropertyUtil.isSupportRomFeature() || PropertyUtil.isUnsupportedDevice()) {
            ResponseProcessorManager.getInstance().resetState();
        }
        // The engine is released here, so the next onCreate finds isSdkReady false and takes the
        // cold path.
        AppManager.SDK.releaseAiEngine();

        VoiceRouter.createService(LocalAsr.class).destroy();
        HiVoiceAudioManager.getInstance().unregisterCallback();
        VoiceRouter.createService(PhoneStateService.class).unregisterPhoneStateChangeReceiver();
        DelayReporter.getInstance().clearState();
        AppMgr.State.INSTANCE.destroy();
        VoiceRouter.createService(AcquireViewContentService.class).close();
        VaLog.info(TAG, "start destroy clock service!");
        VaMessageBus.postEvent(VaUnitName.ACTION, PhoneEvent.DESTROY_CLOCK_SERVICE);
        VaMessageBus.postToAll(
                Arrays.asList(new VaUnitNameInterface[]{PhoneUnitName.VOICE_UI, VaUnitName.ACTION}),
                new VaMessage(PhoneEvent.VISIBLE_RELEASE));
        VaMessageBus.postToAll(
                Arrays.asList(new VaUnitNameInterface[]{PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP}),
            new VaMessage(PhoneEvent.RELEASE_APP));
        // Exit reporting and the file security-level check run on background executors, and only
        // when the running package is the main assistant package.
        if ("com.huawei.vassistant".equals(AppConfig.getAppContext().getPackageName())) {
            AppExecutors.execute(()->{
                reportReleaseOperation();
            }, "releaseApp");
            AppExecutors.execute(PhoneHwSfpPolicyUtil::checkFileSecurityLevels, "releaseAppCheckFileLabel");
        }
        VoiceRouter.createService(HmsService.class).unRegisterMinorStateListener(minorStateListener);
        IaUtils.stopBetaLogging();
    }

    /**
     * A single listener instance kept in a field, so the object passed to register in initHotStart
     * is the same one passed to unregister in releaseApp.
     */
    public final MinorStateListener minorStateListener = minorState -> onMinorStateChanged(minorState);

    public static void onMinorStateChanged(boolean isMinorState) {
        boolean isAdRecommendEnabled = MasterSwitchesUtil.isAdRecommendEnabled();
        VaLog.d(TAG, "isMinor:{}, isAdRecommendEnabled:{}", isMinorState,
            isAdRecommendEnabled);
        // Only ever switches ad recommendation off: a minor account with the switch on and privacy
        // agreed turns it off, and leaving minor state never turns it back on.
        if (isMinorState && isAdRecommendEnabled && PrivacyHelper.isPrivacyAgreed()) {
            MasterSwitchesUtil.setAdRecommendEnabled(false);
        }
    }

    public void releaseVoiceBusinessDefault() {
        releaseVoiceBusiness(false);
    }

    public void releaseVoiceBusiness(boolean isScreenOff) {
        VaTrace.logWithCaller(TAG, "releaseVoiceBusiness");
        // screen off and not locked: only cancel recognition
        if (FeatureCustUtil.isXiaoyiApp && isScreenOff && !KeyguardUtil.isLockedAndSecure()) {
            AppManager.SDK.cancelRecognize();
        } else {
            PhoneAiProvider sdkTrunk = AppManager.SDK;
            sdkTrunk.cancelSpeak();  // 关闭当前播放
            sdkTrunk.cancelRecognizeAndBusiness();
        }
        // Both branches then stop recording, drop the headset SCO link and hand off to wake-word
        // PCM upload.
        AppManager.SDK.stopAudioRecord();
        VoiceRouter.createService(HeadsetScoService.class).destroy();
        // 开始传输唤醒词PCM
        WakeUpUploadUtil.startUploadPcm(AppConfig.getAppContext());
        WakeupStateManager.getInstance().setWakeupByCoordination(false);
    }

    public void releaseVoiceKitDefault() {
        releaseVoiceKit(false);
    }

    /**
     * Removes the call-related cache keys. releaseVoiceKit runs this first, so the keys are
     * cleared even when the release then stops at one of its busy checks.
     */
    public final void clearHicallFlags() {
        MemoryCache.remove("isSupportHicall");
        MemoryCache.remove("isHicallEnable");
        MemoryCache.remove("isNeedRemoveHalfScreen");
        MemoryCache.remove("isFirstRecognize");
    }

    public void releaseVoiceKit(boolean isScreenOff) {
        clearHicallFlags();
        VaTrace.logDebug(TAG, "try to releaseVoiceKit topPackage:{}", AmsUtil.getTopActivityPackageName());
        // From here each busy check returns early without queuing a release, so the engine stays
        // up until something calls releaseVoiceKit again.
        if (VoiceSession.isFloatBallActive()) {
            VaLog.d(TAG, "return, isFloatBallActive Running ");
            return;
        }
        // Keep-screen-on is released only after the float-ball check, so an active float ball
        // keeps the screen on.
        ScreenUtil.releaseKeepScreenOn();

        if (MemoryCache.get("isCallAssistantServiceRunning", false)) {
            VaLog.d(TAG, "return, is CallAssistantService Running ");
            return;
        }

        // The release is skipped only when all three hold: the assistant's main process is on top,
        // the screen is interactive, and voice privacy is not stopped.
        if (DmVaUtils.isHiVoiceMainProcessTop()
                && IaUtils.isScreenInteractive()
                && !PrivacyHelper.isVoicePrivacyStopped(false)) {
            VaLog.d(TAG, "return, process is on top");
            return;
        }

        if (IaUtils.isDriveModeOn()
                && !VoiceRouter.createService(TelephoneService.class).isPhoneIdle()) {
            VaLog.d(TAG, "return, in drivemode and phone is not idle");
            return;
        }

        // The status is read with default "stop" and converted to a string, so a missing key
        // counts as not running.
        if ("running".equals(String.valueOf(MemoryCache.get("currentStatus", "stop")))) {
            VaLog.d(TAG, "return, in drivemode and phone is not idle");
            return;
        }

        if (IaUtils.isNeedIncomingCallBroadcast()) {
            VaLog.d(TAG, "return, InIncomingCallBroadcastStatus");
            return;
        }

        if (NoWakeupUtil.isRingTonePlaying()) {
            VaLog.d(TAG, "return, xiaoyi ringtone speaking");
            return;
        }

        if (VoiceSession.isCaptionRunning()) {
            VaLog.d(TAG, "return, isCaptionRunning");
            return;
        }

        if (VoiceSession.isArticlePolishRunning()) {
            VaLog.d(TAG, "return, isArticlePolishRunning");
            return;
        }

        // While background generation is in progress, only audio and playback are stopped and the
        // full release is retried 3 s later through MSG_VOICEKIT_RELEASE. The retry calls
        // releaseVoiceKitDefault, so it runs with isScreenOff false whatever this call passed.
        if (VoiceRouter.createService(AgentManagerService.class).isGenerating()) {
            VaLog.d(TAG, "return, backGround generating");
            PhoneAiProvider sdkTrunk = AppManager.SDK;
            sdkTrunk.stopAudioRecord();
            sdkTrunk.cancelSpeak();  // 关闭当前播放
            VoiceRouter.createService(HeadsetScoService.class).destroy();
            handler.sendEmptyMessageDelayed(MSG_VOICEKIT_RELEASE, DELAYED_RELEASE_MILLIS);
            return;
        }

        VoiceRouter.createService(PowerKitService.class).resetStat();
        MemoryCache.remove("lastTurnClockInfoCount");
        MemoryCache.remove("lastTurnClockInfoItem");
        // Removes earlier queued releases before this one schedules its own, so only one
        // RELEASE_VA_MSG is pending at a time.
        cancelDelayedReleases();

        // 释放语音业务
        releaseVoiceBusiness(isScreenOff);
        // False only for a screen-off release in the Xiaoyi app, matching the branch in
        // releaseVoiceBusiness that cancels recognition only. Example: isScreenOff true with
        // isXiaoyiApp true gives false; any other combination gives true.
        renewPending.set(!isScreenOff || !FeatureCustUtil.isXiaoyiApp);

        // While reading is in progress, the voice business is already stopped but no releaseApp is
        // scheduled, and voiceprint data is kept.
        if (VoiceSession.isReading()) {
            VaLog.d(TAG,"return, in isReading");
            return;
        }
        // release voice data
        VoiceRouter.createService(VoicePrintUnlockService.class).releaseVoicePrintData();
        // Example: with one task counted the app is released after 15 s; with none, after 3 s.
        long delayTime = taskCount.get() != 0 ? DELAYED_RELEASE_MILLIS_WITH_TASK : DELAYED_RELEASE_MILLIS;
        handler.sendEmptyMessageDelayed(RELEASE_VA_MSG, delayTime);
    }

    /**
     * Removes both the final app release and the pending voice-kit retry. Every create path calls
     * this so that neither fires after the assistant is reopened.
     */
    public final void cancelDelayedReleases() {
        handler.removeMessages(RELEASE_VA_MSG);
        handler.removeMessages(MSG_VOICEKIT_RELEASE);
    }

    public final void reportReleaseOperation() {
        // Exit type "10" is not reported at this point; it is turned into "100", and "10" is saved
        // as the last exit type. Any other exit type is reported.
        if ("10".equals(CommonOperationReport.getExitType())) {
            CommonOperationReport.setExitType("100");
            CommonOperationReport.setLastExitType("10");
        } else {
            CommonOperationReport.reportExitEvent();
        }
        ReportUtils.updateOfflineSwitch(false);
    }
}
