/*
 * Routes voice-UI events arriving on the message bus to handlers for several jobs: closing the
 * half-screen, float or full-screen views; starting speech recognition; dialing a number; opening
 * a web detail page; and requesting a push token. process and processResponse both look up the
 * event type in messageConsumer, which the constructor fills. Recognition runs from
 * handleRecognizeVoice into startRecognizeFlow, which plays the respond sound off-thread and picks
 * a delay. It then schedules startSelfRecord on the work handler, which splits into a main-thread
 * check and a pre-record start that share one AtomicBoolean. Subclasses hook in through
 * onScreenExited, onPushTokenReceived and isPushTokenRequestEnabled, and the static
 * pushTokenRequested flag is shared by every instance.
 */
package com.huawei.vassistant.voiceui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.android.media.AudioManagerEx;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;
import com.huawei.vassistant.phonebase.bean.common.StartAssistantParam;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.service.SoundProxy;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.OneShotAliveUtil;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;
import com.huawei.vassistant.startup.StartAssistantManager;
import com.huawei.vassistant.ui.quickcall.VoiceCommandHelp;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;
import com.huawei.vassistant.voiceui.mainui.floatmic.FloatWindowCountDownUtil;
import com.huawei.vassistant.voiceui.mainui.view.IassistantMicManager;
import com.huawei.vassistant.voiceui.util.WakeupUtils;
import com.huawei.vassistant.webview.manager.WebViewManager;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 语音界面消息处理单元
 */
public class BaseVoiceUiUnit extends BaseVaUnit {
    /**
     * Also used as the reason string when the float window is removed and as the owner tag of the
     * float count-down timer.
     */
    private static final String TAG = "VoiceUiUnit";

    /**
     * Maps each event type to one handler. Both requests and responses of a type reach the same
     * handler.
     */
    public SwitchConsumer<VaMessage> messageConsumer = new SwitchConsumer<>();

    /**
     * 在主线程处理识别启动，界面已退出时停止预录音
     */
    public final void processRecognize(StartAssistantParam param, AtomicBoolean isStartingPreRecord) {
        // Runs on the main handler, posted from startSelfRecord. If no float ball, half screen,
        // foreground full activity or active session remains, the UI is gone. Pre-recording is
        // then stopped and its flag cleared; otherwise recognition starts if the mic manager is
        // idle.
        VaLog.verbose(TAG, "main handler process recognize");
        if (!(VoiceSession.isFloatBallActive() || VoiceSession.isHalfScreenActive())
                && !VaUtils.isFullActivityRunTop() && !VoiceSession.isSessionActive()) {
            VaLog.i(TAG, "already exit HiVoice");
            stopPreRecord(isStartingPreRecord);
        } else {
            IassistantMicManager.getInstance().startRecognizeIfIdle(param);
        }
    }

    /**
     * Handlers are registered before any message can be dispatched, so process works right after
     * construction.
     */
    public BaseVoiceUiUnit() {
        registerMessageHandlers();
    }

    private void registerMessageHandlers() {
        // Event types with no entry here are not handled by any code in this class.
        messageConsumer.register(
                PhoneEvent.JUMP_TO_DIAL_PACKAGE_WITH_NUMBER.type(), msg -> handleJumpToDial(msg));
        messageConsumer.register(
                PhoneEvent.EXIT_FULL_SCREEN_OR_FLOAT_VIEW.type(), msg -> handleExitFullScreenOrFloat(msg));
        messageConsumer.register(
                FloatUiEvent.EXIT_HALF_SCREEN.type(), msg -> handleExitHalfScreen(msg));
        messageConsumer.register(
                FloatUiEvent.FORCE_EXIT_HALF_SCREEN.type(), msg -> handleForceExitHalfScreen(msg));
        messageConsumer.register(
                PhoneEvent.EXIT_FLOAT_WINDOW_VIEW_IMME.type(), msg -> handleExitFloatViewImmediately(msg));
        messageConsumer.register(
                PhoneEvent.CANCEL_PENDING_WAKEUP.type(), msg -> handleCancelPendingWakeup(msg));
        messageConsumer.register(
                PhoneEvent.RECOGNIZE_VOICE.type(), msg -> handleRecognizeVoice(msg));
        messageConsumer.register(
                FloatUiEvent.SHOW_HALF_SCREEN.type(), msg -> handleShowHalfScreen(msg));
        messageConsumer.register(
                FloatUiEvent.SHOW_FLOAT_VIEW_AND_SOFT_INPUT.type(), msg -> handleShowFloatAndSoftInput(msg));
        messageConsumer.register(
                FloatUiEvent.HALF_SCREEN_TRANSFER_TO_FLOAT.type(), msg -> handleHalfScreenToFloat(msg));
        messageConsumer.register(
                PhoneEvent.DO_SHOW_CHIPS.type(), msg -> handleDoShowChips(msg));
        messageConsumer.register(
                PhoneEvent.HIDE_ASR_TEXT.type(), msg -> handleHideAsrText(msg));
        messageConsumer.register(
                PhoneEvent.DO_SHOW_CARD.type(), msg -> handleDoShowCard(msg));
        messageConsumer.register(
                FloatUiEvent.START_ASSISTANT_UI.type(), msg -> handleStartAssistantUi(msg));
        messageConsumer.register(
                PhoneEvent.REQUEST_PUSH_TOKEN.type(), msg -> handleRequestPushToken(msg));
        messageConsumer.register(
                PhoneEvent.APP_SELF_RECORD_FINISH.type(), msg -> handleAppSelfRecordFinish(msg));
        messageConsumer.register(
                PhoneEvent.OPEN_H5_DETAIL.type(), msg -> handleOpenH5Detail(msg));
    }

    /**
     * 移除半屏
     */
    public static void removeHalfScreen() {
        // Removes the window without first checking whether it is running, unlike
        // removeHalfScreenIfShowing.
        BaseFloatWindowManager.getInstance().removeFloatWindowViewImmediately("removeHalfScreen");
    }

    public static void dismissFloatView() {
        // Hides only the recognized-text area; the float window itself stays.
        BaseFloatWindowManager.getInstance().hideAsr();
    }

    /**
     * 若显示中移除半屏
     */
    public static void removeHalfScreenIfShowing() {
        if (BaseFloatWindowManager.getInstance().isHiVoiceRunning()) {
            BaseFloatWindowManager.getInstance().removeFloatWindowViewImmediately("removeHalfScreen");
        }
    }

    /**
     * The handlers from here to handleHideAsrText forward to the matching removal or transfer
     * method and ignore the message payload.
     */
    private void handleExitHalfScreen(VaMessage msg) {
        removeHalfScreenWithDelay();
    }

    private void handleForceExitHalfScreen(VaMessage msg) {
        forceRemoveHalfScreenWithDelay();
    }

    private void handleExitFloatViewImmediately(VaMessage msg) {
        removeHalfScreenImmediately();
    }

    private void handleHalfScreenToFloat(VaMessage msg) {
        transferHalfScreenToFloat();
    }

    private void handleHideAsrText(VaMessage msg) {
        dismissFloatViewAsync();
    }

    public final void handleAppSelfRecordFinish(VaMessage vaMessage) {
        VaLog.d(TAG, "appAuidoStart");
        // This event is posted by startPreRecord once self-recording has begun. The ball state
        // changes only while the mic state is 1.
        if (IassistantMicManager.getInstance().getMicState() == 1) {
            IassistantMicManager.getInstance().updateVoiceBallState(101);
        }
    }

    public final void handleDoShowCard(VaMessage msg) {
        // Keeps only the payload items that are FloatBannerCard instances. The cards are dropped
        // unless a float view exists and chips were requested.
        List<FloatBannerCard> bannerCards = ClassUtil.filterInstances(msg.getPayload(), FloatBannerCard.class);
        if (BaseFloatWindowManager.getInstance().getFloatWindowView() != null
            && BaseFloatWindowManager.getInstance().isRequestChips()) {
            BaseFloatWindowManager.getInstance().getFloatWindowView().handleBannerCard(bannerCards);
        }
    }

    public final void handleDoShowChips(VaMessage msg) {
        // A payload that is not a HelpTipsEntry falls back to an empty entry, so the chips still
        // fade in and show.
        HelpTipsEntry helpTipsEntry = ClassUtil.cast(msg.getPayload(), HelpTipsEntry.class).orElse(new HelpTipsEntry());
        if (BaseFloatWindowManager.getInstance().getFloatWindowView() != null) {
            BaseFloatWindowManager.getInstance().getFloatWindowView().doChipsFadeIn();
            BaseFloatWindowManager.getInstance().getFloatWindowView().doShowChips("dialog", helpTipsEntry);
        }
    }

    /**
     * Empty hook called by every removal path. In the posted variants it runs before the queued
     * removal executes on the main thread.
     */
    public void onScreenExited() {
    }

    public final void forceRemoveHalfScreenWithDelay() {
        VaLog.d(TAG, "forceRemoveHalfScreenWithDelay");
        // Unlike removeHalfScreenWithDelay, the queued task removes the window even when it is not
        // reported as running.
        AppExecutors.getMainHandler().post(BaseVoiceUiUnit::removeHalfScreen);
        onScreenExited();
    }

    /**
     * 是否请求推送token
     *
     * @return 是否请求
     */
    public boolean isPushTokenRequestEnabled() {
        // Returning false makes handleRequestPushToken stop before scheduling anything.
        return true;
    }

    /**
     * Static and volatile, so the flag is shared by all instances and threads. It is set when a
     * request is scheduled, not when a token arrives.
     */
    public static volatile boolean pushTokenRequested = false;

    /**
     * 半屏变浮窗
     */
    public final void transferHalfScreenToFloat() {
        // Only the content view is removed, so the float window stays on screen.
        BaseFloatWindowManager.getInstance().removeFloatContentView();
    }

    public final void dismissFloatViewAsync() {
        AppExecutors.getMainHandler().post(BaseVoiceUiUnit::dismissFloatView);
    }

    public final boolean isRecognizeImmediate(boolean isSkipRespondSound) {
        // True when the respond sound is skipped, when the no-delay property is on with pre-record
        // enabled, when sound is muted, or when the float ball or half screen is active. For
        // example, muted sound alone makes startRecognizeFlow use a delay of 0.
        boolean isDisconnected = PropertyUtil.isNoDelayRecognize() && !IaUtils.isPreRecordDisabled();
        return isSkipRespondSound || isDisconnected
            || SoundProxy.getInstance().isMuted()
            || (VoiceSession.isFloatBallActive() || VoiceSession.isHalfScreenActive());
    }

    public final void handleJumpToDial(VaMessage msg) {
        VaLog.verbose(TAG, "JUMP_TO_DIAL_PACKAGE_WITH_NUMBER: {}", msg);
        // A payload that is not a String becomes an empty number, so the dialer opens on a bare
        // "tel:" URI.
        makeDialByNumber(msg.getPayloadOrDefault(String.class, ""));
    }

    public final void makeDialByNumber(String phoneNumber) {
        VaLog.d(TAG, "makeDialByNumber");
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        // NEW_TASK is required because the activity is started from the application context.
        Intent intent = new Intent(Intent.ACTION_DIAL,
            Uri.parse("tel:" + phoneNumber));
        intent.setPackage(PackageNameConst.CONTACTS_PACKAGE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IaUtils.startActivitySafely(AppConfig.getAppContext(), intent);
    }

    public final void handleExitFullScreenOrFloat(VaMessage msg) {
        removeFullScreenOrFloatView();
    }

    public final void handleVoiceCommandStart(Intent intent) {
        // Used as the callback that runs once the voice-command wakeup has started.
        startRecognizeFlow(intent);
    }

    public static void playRespondSound(boolean isSkipRespondSound, Intent intent) {
        VaLog.d(TAG, "recognizeVoice");
        // Runs on a background thread from startRecognizeFlow. It repeats that method's account
        // check, so no sound plays when the login path is taken instead of recognition.
        if (AppManager.SDK.isRecognizeAccountDemand() && !VoiceRouter.get(HmsService.class).isLogin()) {
            VaLog.i(TAG, "Account force but no Login, not play Respond");
            return;
        }
        // Sound is chosen only when no float ball or half screen is active and the device is
        // unmuted or the sound is skipped. A skip plays nothing, a low-confidence wakeup plays a
        // ding, and otherwise the respond sound plays at once. The else branch cancels any pending
        // respond sound.
        if (!(VoiceSession.isFloatBallActive() || VoiceSession.isHalfScreenActive())
                && (!SoundProxy.getInstance().isMuted() || isSkipRespondSound)) {
            if (isSkipRespondSound) {
                VaLog.d(TAG, "The response sound is not required!");
            } else if (WakeupUtils.isLowConfidenceWakeup(intent)) {
                WakeupUtils.playDingIfLowConfidence(intent);
            } else {
                VaLog.d(TAG, "recognizeVoice playRespondNow");
                SoundProxy.getInstance().playRespondNow(0L);
            }
        } else {
            SoundProxy.getInstance().cancelRespond();
        }
    }

    public final void requestHmsPushToken() {
        try {
            VaLog.d(TAG, "HmsInstance getToken");
            Context context = AppConfig.getAppContext();
            // Runs on a pool thread through postPushTokenRequest. The app id read from the
            // services config is passed with the token scope to the instance-ID service.
            String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
            String pushToken = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
            VaLog.verbose(TAG, "get token: appId:{}", appId);
            onPushTokenReceived(context, pushToken);
        } catch (ApiException e) {
            // On failure only a log is written and onPushTokenReceived is not called.
            // pushTokenRequested stays true, so only a forced request schedules another try.
            VaLog.error(TAG, "get token ApiException");
        }
    }

    /**
     * Empty hook that receives the fetched token on the pool thread.
     */
    public void onPushTokenReceived(Context context, String pushToken) {
    }

    public final void postPushTokenRequest() {
        AppExecutors.multiPool.execute(this::requestHmsPushToken, "requestPushToken");
    }

    public final void startRecognizeFlow(Intent intent) {
        // The one-shot extra, false by default, also serves as the skip-respond-sound flag in the
        // steps that follow.
        boolean isOneshotIntent = SecureIntentUtil.getBooleanExtra(intent, "key_oneshot", false);
        // The sound runs in parallel with the delay choice below rather than before it.
        AppExecutors.runAsync(() -> playRespondSound(isOneshotIntent, intent), "playSound");
        if (AppManager.SDK.isRecognizeAccountDemand()
            && !VoiceRouter.get(HmsService.class).isLogin()) {
            // When an account is required but missing, the app is opened through the privacy flow
            // instead of recognizing. A one-shot intent also sends a mic-click event to the ACTION
            // unit, and nothing is scheduled.
            ModeUtils.startXiaoyiAppByPrivacy();
            if (isOneshotIntent) {
                VaMessageBus.send(VaUnitName.ACTION,
                    new VaMessage(PhoneEvent.ON_MIC_CLICKED));
            }
            return;
        }
        int delayTime;
        // Delay choice: 750 ms if audio source 10007 is active, else 450 ms. An immediate case
        // then overrides it to 0, or the short-delay property with pre-record enabled gives 100.
        // For example, with the source inactive, sound unmuted, no float view and short delay on,
        // the result is 100 ms.
        if (AudioManagerEx.isSourceActive(10007)) {
            delayTime = 750;
        } else {
            delayTime = 450;
        }
        if (isRecognizeImmediate(isOneshotIntent)) {
            delayTime = 0;
        } else if (PropertyUtil.isShortDelayRecognize() && !IaUtils.isPreRecordDisabled()) {
            delayTime = 100;
        } else {
            VaLog.verbose(TAG, "user default delayTime");
        }
        VaLog.d(TAG, "postDelayed {} to start recognize", delayTime);
        // Other running business is not stopped, and the recognition parameters are taken from the
        // incoming intent.
        startRecognizeDelayed(delayTime, intent, StartAssistantParam.create()
            .stopAllBusiness(false)
            .recognizeParam(intent), isOneshotIntent);
        // The one-shot keep-alive service is started on a background thread after recognition has
        // been scheduled.
        AppExecutors.runInBackground(OneShotAliveUtil::startOneShotService, TAG);
    }

    public final void startRecognizeDelayed(long delayTime, Intent intent,
        StartAssistantParam param, boolean isOneShot) {
        // The work handler runs startSelfRecord after the delay, off the main thread.
        AppExecutors.getWorkHandler().postDelayed(() -> startSelfRecord(intent, param, isOneShot), delayTime);
    }

    public final void handleRecognizeVoice(VaMessage msg) {
        // A missing Intent payload becomes an empty intent, whose start mode reads as 0 and takes
        // the normal flow.
        Intent intent = msg.getPayload(Intent.class).orElse(new Intent());
        // 5: 由语音指令启动
        if (SecureIntentUtil.getIntExtra(intent, "com.huawei.vassistant.extra.SERVICE_START_MODE", 0) == 5) {
            // The wakeup is started first, and the recognition flow runs as its callback.
            VoiceCommandHelp.startWakeup(AppConfig.getAppContext(), () -> handleVoiceCommandStart(intent));
        } else {
            startRecognizeFlow(intent);
        }
    }

    public final synchronized void startPreRecord(boolean isSelfRecord, StartAssistantParam param,
        AtomicBoolean isStartingPreRecord) {
        VaLog.d(TAG, "startPreRecord begin");
        // Recording starts only for self-record when the flag is still true. Because stopPreRecord
        // clears the flag under the same lock, a stop that wins the race means recording never
        // starts here.
        if (isSelfRecord && isStartingPreRecord.get()) {
            AppManager.SDK.startRecord(param.needAudioCache(true));
            // Records the time recording started for the delay report.
            DelayReporter.DelayState.START_RECPRD.endTime = System.currentTimeMillis();
            // Posted to this unit's own name and handled by handleAppSelfRecordFinish.
            VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.APP_SELF_RECORD_FINISH));
        }
        VaLog.d(TAG, "startPreRecord end");
    }

    public final synchronized void stopPreRecord(AtomicBoolean isStartingPreRecord) {
        VaLog.d(TAG, "stopPreRecord begin");
        // Stops audio even if startPreRecord never started it, then clears the flag so a later
        // startPreRecord skips recording.
        AppManager.SDK.stopAudioRecord();
        isStartingPreRecord.set(false);
        VaLog.d(TAG, "stopPreRecord end");
    }

    public final void startSelfRecord(Intent intent, StartAssistantParam startAssistantParam, boolean isSkipRespondSound) {
        VaLog.d(TAG, "start record");
        // The self_record extra defaults to true when it is absent.
        boolean isSelfRecord = SecureIntentUtil.getBooleanExtra(intent, "self_record", true);
        VaLog.d(TAG, "startVoiceRecognize isSelfRecord:{}", isSelfRecord);
        startAssistantParam.startRecord(isSelfRecord);
        //是否需要开启预录音
        AtomicBoolean isStartingPreRecord = new AtomicBoolean();
        // Pre-recording is wanted only when the sound is not skipped, no float ball or half screen
        // is active, and pre-record is not disabled. The flag is shared with the main-thread
        // processRecognize.
        isStartingPreRecord.set(!isSkipRespondSound
            && !(VoiceSession.isFloatBallActive() || VoiceSession.isHalfScreenActive())
            && !IaUtils.isPreRecordDisabled());
        // The UI check is queued on the main thread before pre-recording starts on this thread.
        // Locking on startPreRecord and stopPreRecord keeps the two from interleaving.
        AppExecutors.getMainHandler().post(() -> processRecognize(startAssistantParam, isStartingPreRecord));
        startPreRecord(isSelfRecord, startAssistantParam, isStartingPreRecord);
    }

    public final void handleOpenH5Detail(VaMessage msg) {
        VaLog.d(TAG, "openH5Detail");
        // A missing or non-String payload opens an empty URL.
        String url = msg.getPayloadOrDefault(String.class, "");
        // When drive mode is on top, its activity is given as the back target so that leaving the
        // page returns there.
        if (VaUtils.isDriveModeActivityRunTop(null)) {
            WebViewManager.getInstance().openH5DetailWithBackActivity(url,
                "com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity");
        } else {
            WebViewManager.getInstance().openH5DetailActivity(url);
        }
    }

    public final void removeHalfScreenImmediately() {
        // The window is removed only if the half screen is running or the float is showing, but
        // onScreenExited is called in either case.
        boolean inHalfScreenMode = BaseFloatWindowManager.getInstance().isHiVoiceRunning();
        boolean isFloat = BaseFloatWindowManager.getInstance().isFloatShowing();
        VaLog.d(TAG, "removeHalfScreenImmediately, isInHalfScreenMode: "
            + inHalfScreenMode + ", isFloat: " + isFloat);
        if (inHalfScreenMode || isFloat) {
            BaseFloatWindowManager.getInstance().removeFloatWindowViewImmediately("removeImmediately");
        }
        onScreenExited();
    }

    public final void handleCancelPendingWakeup(VaMessage msg) {
        // Full-screen and drive-mode activities are closed before the cancel notice is shown.
        closeDriveAndFullActivities();
        Intent intent = msg.getPayload(Intent.class).orElse(new Intent());
        String coordinateType = SecureIntentUtil.getStringExtra(intent, "coordinate_type");
        boolean coordinate = SecureIntentUtil.getBooleanExtra(intent, "coordinateFlag", false);
        Context context = AppConfig.getAppContext();
        String text = context.getString(R.string.cloud_cancel_show_text);
        if (coordinate) {
            // Keys and values are paired by index, so the values array must be at least as long as
            // the keys. A duplicate key keeps its last value.
            String[] keys = context.getResources().getStringArray(R.array.device_name_key);
            String[] values = context.getResources().getStringArray(R.array.device_name_value);
            Map<String, String> deviceMap = new HashMap<>();
            for (int index = 0; index < keys.length; index++) {
                deviceMap.put(keys[index], values[index]);
            }
            String unknownText = context.getString(R.string.coordination_cancel_unknow_text);
            // An unknown or absent coordinate type is formatted with the unknown-device text.
            text = String.format(Locale.ROOT,
                context.getResources().getString(R.string.coordination_cancel_show_text),
                deviceMap.getOrDefault(coordinateType, unknownText));
        }
        IaUtils.sendRobotMsgCard(text, true);
        // The float window is removed after 2000 ms, or after 3000 ms for the longer coordination
        // text.
        long delayTime = 2000L;
        if (coordinate) {
            delayTime = 3000L;
        }
        long finalDelayTime = delayTime;
        AppExecutors.getMainHandler().post(() -> startFloatCountDown(finalDelayTime));
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.appSharePrefsKv;
        // The stored count drops by one with no lower bound, so a stored 0 becomes -1.
        int showCount = kv.getInt("key_float_show_count", 0);
        kv.set("key_float_show_count", showCount - 1);
    }

    public static void startFloatCountDown(long delayTime) {
        // Timer that removes the float window after the given delay in milliseconds, tagged with
        // this unit's TAG.
        FloatWindowCountDownUtil.getInstance().startRemoveFloatWindowTimer(delayTime, TAG);
    }

    public final void closeDriveAndFullActivities() {
        // Both activities are finished by class and by name, whichever one is open.
        IaActivityManager.getInstance().finishActivity(IassistantFsActivity.class);
        IaActivityManager.getInstance().finishActivityByName(
            "com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity");
    }

    public final void removeFullScreenOrFloatView() {
        VaLog.d(TAG, "removeFullScreenOrFloatView");
        closeDriveAndFullActivities();
        // The float window is removed only while it is showing; onScreenExited runs regardless.
        if (BaseFloatWindowManager.getInstance().isFloatShowing()) {
            BaseFloatWindowManager.getInstance().removeFloatWindowViewImmediately(TAG);
        }
        onScreenExited();
    }

    public final void removeHalfScreenWithDelay() {
        // The is-running check and the removal both happen later on the main thread.
        AppExecutors.getMainHandler().post(BaseVoiceUiUnit::removeHalfScreenIfShowing);
        onScreenExited();
    }

    public final void handleRequestPushToken(VaMessage msg) {
        VaLog.d(TAG, "requestPushToken");
        // A request goes ahead only when privacy is agreed, requests are enabled, and no request
        // was made before unless the payload is Boolean true.
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.d(TAG, "privacy didn't agreed");
            return;
        }
        if (!isPushTokenRequestEnabled()) {
            return;
        }
        boolean forceRequest = msg.getPayloadOrDefault(Boolean.class, Boolean.FALSE);
        VaLog.d(TAG, "forceRequest {}", forceRequest);
        if (pushTokenRequested && !forceRequest) {
            return;
        }
        // After 3000 ms on the work handler, the fetch moves to the multi pool. The flag is set
        // now, so a second non-forced call inside that window is ignored.
        AppExecutors.getWorkHandler().postDelayed(this::postPushTokenRequest, 3000L);
        pushTokenRequested = true;
    }

    public final void handleShowHalfScreen(VaMessage msg) {
        // The payload is read twice, and a missing Intent gives a null or empty value for each
        // extra.
        String textRecognize = SecureIntentUtil.getStringExtra(
            msg.getPayloadOrDefault(Intent.class, new Intent()), "TEXT_RECOGNIZE");
        String calledType = SecureIntentUtil.getStringExtra(msg.getPayloadOrDefault(Intent.class, new Intent()),
            "calledType");
        // Text recognition starts only with non-empty text, and calledType is forwarded only when
        // non-empty. Float mode is entered in every case.
        if (!TextUtils.isEmpty(textRecognize)) {
            Intent intent = new Intent().putExtra("text", textRecognize);
            if (!TextUtils.isEmpty(calledType)) {
                intent.putExtra("calledType", calledType);
            }
            AppManager.RECOGNIZE.startTextRecognize(intent);
        }
        BaseFloatWindowManager.getInstance().enterFloatViewModeByStartModel(0, true);
    }

    public final void handleShowFloatAndSoftInput(VaMessage msg) {
        // If the float is already showing, neither the soft-input event is sent nor float mode
        // entered.
        if (BaseFloatWindowManager.getInstance().isFloatShowing()) {
            VaLog.verbose(TAG, "showFloatViewAndShowSoftInput but float is show");
            return;
        }
        AppAdapter.getInstance().onCreate();
        // The soft-input event is posted to this unit's name before float mode is entered.
        VaMessage message = new VaMessage(FloatUiEvent.SHOW_SOFT_INPUT_WHEN_FLOAT_WINDOW_SHOW, null);
        VaMessageBus.post(PhoneUnitName.VOICE_UI, message);
        BaseFloatWindowManager.getInstance().enterFloatViewModeByStartModel(0, false);
    }

    public final void handleStartAssistantUi(VaMessage msg) {
        VaLog.d(TAG, "startInnerAssistantUi");
        Intent intent = msg.getPayload(Intent.class).orElse(new Intent());
        // A new StartAssistantManager is created for each message to handle the start intent.
        new StartAssistantManager().handleStartIntent(
            AppConfig.getAppContext(), intent);
        AppExecutors.runInBackground(OneShotAliveUtil::startOneShotService, TAG);
    }

    @Override
    public VaUnitNameInterface unitName() {
        // Messages posted to VOICE_UI, such as the self-record-finish event, are delivered to this
        // unit.
        return PhoneUnitName.VOICE_UI;
    }

    @Override
    public void process(VaMessage message) {
        messageConsumer.dispatch(message.getEvent().type(), message);
    }

    @Override
    public void processResponse(VaMessage msg) {
        // Responses use the same handler table as requests.
        messageConsumer.dispatch(msg.getEvent().type(), msg);
    }
}
