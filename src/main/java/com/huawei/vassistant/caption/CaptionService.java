/*
 * Runs a live caption session as an Android service. Each start checks for car mode, privacy
 * consent and overlay permission, sets the audio source and language from cached settings, then
 * builds CaptionParams and initializes a CaptionLogic that reports through one callback. A bound
 * client sends integer msgId events into handleEvent and gets replies as Bundles keyed by "msgId"
 * through the single registered ICaptionServiceCallback. Screen, cast-mode, exit and call-state
 * broadcasts, an audio-mode callback and a network listener re-init, restart or destroy the logic
 * as conditions change. retryInitCount is -1 outside the service lifetime and otherwise counts
 * delayed auto-retries, which are posted to the main handler at most 3 times, 5 seconds apart.
 */
package com.huawei.vassistant.caption;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.android.media.AudioManagerEx;
import com.huawei.android.media.IAudioModeCallback;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.secure.android.common.activity.SafeService;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.caption.logic.CaptionLogic;
import com.huawei.vassistant.caption.logic.CaptionParams;
import com.huawei.vassistant.caption.logic.ability.CaptionAsrResultBean;
import com.huawei.vassistant.caption.logic.acquisition.CaptionAudioSource;
import com.huawei.vassistant.caption.thirdparty.AiSubtitleThirdSettingsCachedInfo;
import com.huawei.vassistant.caption.ui.CaptionOpenSettingActivity;
import com.huawei.vassistant.caption.ui.window.CaptionPresenterImpl;
import com.huawei.vassistant.caption.util.CaptionKeyUtils;
import com.huawei.vassistant.caption.util.CaptionSettingUtil;
import com.huawei.vassistant.caption.util.CaptionUtil;
import com.huawei.vassistant.commonservice.api.call.PhoneStateService;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.commonservice.util.rom.SysPropUtil;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * 服务的主入口，用于执行流程初始化和结束
 */
public class CaptionService extends SafeService {
    private static final String TAG = "CaptionService";
    // 是否处于来电状态
    public boolean isCalling = false;
    /**
     * Used only to register and unregister mAudioModeCallback, in onCreate and onDestroy.
     */
    public AudioManagerEx audioManagerEx = new AudioManagerEx();
    /**
     * Kept as a field so that unregisterAudioModeCallback passes the same object that
     * registerAudioModeCallback added.
     */
    public IAudioModeCallback mAudioModeCallback = new AudioModeCallback();
    // IAudioModeCallback回调中做分支标识
    public enum AudioModeStatus {
        /**
         * 普通模式.
         */
        MODE_NORMAL,
        /**
         * 电话模式.
         */
        MODE_IN_CALL,
        /**
         * 语音聊天模式.
         */
        MODE_IN_COMMUNICATION
    }

    /**
     * Holds the last audio mode handled, so a repeated IN_CALL or IN_COMMUNICATION notification
     * does not restart captions twice. onAudioModeNormal and onDestroy set it back to MODE_NORMAL.
     */
    public AudioModeStatus currentAudioMode = AudioModeStatus.MODE_NORMAL;

    // 自动重试初始化次数，-1表示服务未创建或已销毁
    public AtomicInteger retryInitCount = new AtomicInteger(-1);

    // 客户端注册的回调
    public ICaptionServiceCallback mBinderCb;

    /**
     * 接收CaptionLogic的回调
     */
    public CaptionLogic.Callback mCaptionLogicCb;

    // 主线程Handler，用于延时自动重试初始化
    public final Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        // Message 1 is the only message this service posts. handleInitRetry queues it with a delay
        // and cancelAutoRetry removes it. Handling it on the main looper runs retryInitInner,
        // which checks the init conditions again at that moment.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            VaLog.d(TAG, "what {}", msg.what);
            if (msg.what == 1) {
                VaLog.d(TAG, "auto handle init");
                retryInitInner();
            } else {
                VaLog.i(TAG, "error msg");
            }
        }
    };

    /**
     * Created in onCreate. Most methods dereference it without a null check, so they rely on
     * onCreate having run. destroyService is the only null-safe caller.
     */
    public CaptionLogic mCaptionLogicImpl;
    /**
     * Each receiver stays null until its register method runs. The register methods check for
     * null, so a receiver is created and registered once. The unregister methods do not set the
     * field back to null.
     */
    public ScreenListener mScreenReceiver;
    public CastModeListener mCastModeListener;
    public AiCaptionExitListener mAiCaptionExitListener;
    /**
     * Set at the end of onCreate. AiCaptionExitListener reads it to ignore exit broadcasts that
     * arrive within 1000 ms of creation.
     */
    public long mServiceCreatedTime;
    /**
     * The same Consumer instance is passed to VaNetWorkUtil.registerListener and
     * unregisterListener, so removal finds the registered listener.
     */
    public Consumer<Boolean> mScreenOnNetAvailableTask;
    /**
     * Registered only when isQualcomm() is true and no third-party app is present. Its
     * onReceiveMsg also returns early unless isQualcomm() is true.
     */
    public BroadcastReceiver mInCallReceiver;

    /**
     * Builds the network task and the call-state receiver here, because both capture this service
     * instance.
     */
    public CaptionService() {
        mScreenOnNetAvailableTask = (aBoolean) -> onScreenOnNetAvailable(aBoolean);
        mInCallReceiver = new SafeBroadcastReceiver() {
            @Override
            public void onReceiveMsg(Context context, Intent intent) {
                if (intent == null) {
                    VaLog.i(TAG, "onReceiveMsg, intent is null");
                    return;
                }
                if (!SysPropUtil.isQualcomm()) {
                    return;
                }
                // 处理去电与来电状态变化
                handleInCallReceiver(intent);
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        VaLog.d(TAG, "onBind");
        // Each bind returns a new Stub, but every stub writes the same mBinderCb field. The last
        // client to register receives all replies.
        return new ICaptionService.Stub() {
            @Override
            public void handleEvent(Intent intent) throws RemoteException {
                if (intent == null) {
                    VaLog.i(TAG, "unexpected event with null intent");
                    return;
                }
                Bundle extras = intent.getExtras();
                if (extras == null) {
                    VaLog.i(TAG, "unexpected event with null extra data");
                    return;
                }
                // Bundle.getInt returns 0 when "msgId" is missing. 0 falls to the default branch
                // of handleEvent, which only logs an error.
                int msgId = extras.getInt("msgId");
                VaLog.d(TAG, "handleEvent: {}", msgId);
                CaptionService.this.handleEvent(msgId);
            }

            @Override
            public void registerCallback(ICaptionServiceCallback cb) throws RemoteException {
                // Only one client callback is kept, and a later registration replaces the earlier
                // one.
                mBinderCb = cb;
            }

            @Override
            public void unregisterCallback(ICaptionServiceCallback cb) throws RemoteException {
                // Clears the callback whatever cb is passed, even when it is not the one
                // registered.
                mBinderCb = null;
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        VaTrace.logInfo(TAG, "onCreate");
        ZiriUtil.initPrivacyAgreeFlag(this);
        // The observer keeps a reference to this service until onDestroy sets it back to null.
        CaptionStatusObserver.getInstance().setCaptionService(this);
        // 重置自动重试次数
        retryInitCount.set(0);
        // The logic object must exist before getCaptionLogicCb builds the callback, because the
        // callback reads mCaptionLogicImpl when events arrive.
        mCaptionLogicImpl = new CaptionLogic();
        mCaptionLogicCb = getCaptionLogicCb();
        // 注册屏幕亮灭广播
        registerScreenOnAndOffListener();
        // 注册切换PC模式广播
        registerPcModeListener();
        // 注册ai字幕的退出广播
        registerAiCaptionExitListener();
        // 注册音频模式变化的监听器
        registerAudioModeCallback();
        // 注册去电监听器
        registerInCallListener();
        // 当前已有来电时记录来电状态
        if (VoiceRouter.getService(PhoneStateService.class).isPhoneIncomingCall()) {
            // Covers a call that is already ringing when the service starts. Later PHONE_STATE
            // broadcasts update isCalling only where mInCallReceiver is registered.
            isCalling = true;
        }
        AppAdapter.getInstance().onCreate();
        // State 1 marks captions as running, and "from" records the cached third-party package
        // name ("" when none). onDestroy resets both values to 0 and "".
        AppManager.BaseStorage.secureKv.set("com.huawei.vassistant.caption.state", 1);
        AppManager.BaseStorage.secureKv.set("com.huawei.vassistant.caption.from",
            AiSubtitleThirdSettingsCachedInfo.getCached("THIRD_APP_PACKAGE_NAME", ""));
        // The third-party enter broadcast is always sent. The global enter broadcast follows only
        // when no third-party package name is cached, which mirrors the exit broadcasts in
        // onDestroy.
        CaptionUtil.sendThirdPartyBroadcast(new Intent(), "com.huawei.vassistant.caption.action.enter");
        if (TextUtils.isEmpty(AiSubtitleThirdSettingsCachedInfo.getCached("THIRD_APP_PACKAGE_NAME", ""))) {
            CaptionUtil.sendBroadcast2(new Intent(),
                "com.huawei.vassistant.global.caption.action.enter");
        }
        // Taken last, so the 1000 ms exit-broadcast grace period starts after all listeners are
        // registered.
        mServiceCreatedTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        VaLog.d(TAG, "onDestroy");
        // 设置服务销毁标识，不再自动重试
        retryInitCount.set(-1);
        // retryInitCount was set to -1 just above, so isCanInitCaptionLogic now returns false. A
        // delayed message 1 or a late callback that reaches retryInitInner or handleInitRetry
        // therefore does nothing.
        CaptionStatusObserver.getInstance().setCaptionService(null);
        // 释放观察者资源
        CaptionStatusObserver.getInstance().release();
        // 注销网络监听
        unregisterNetListener();
        // 取消注册屏幕亮灭监听
        unregisterScreenOnAndOnOffListener();
        // 取消注册切换PC模式广播
        unregisterPcModeListener();
        // 注销音频模式变化的监听器
        unregisterAudioModeCallback();
        // 取消注册去电监听
        unregisterInCallListener();
        // 注销退出广播
        unregisterAiCaptionExitListener();
        // Destroys the logic only after the listeners that could re-init it have been removed.
        mCaptionLogicImpl.destroy();
        AppAdapter.getInstance().releaseVoiceKitDefault();
        isCalling = false;
        // 切换到普通模式
        currentAudioMode = AudioModeStatus.MODE_NORMAL;
        // 发送字幕退出广播
        CaptionUtil.sendThirdPartyBroadcast(new Intent(), "com.huawei.vassistant.caption.action.exit");
        // This check reads the cached third-party package, so it has to stay before
        // AiSubtitleThirdSettingsCachedInfo.clearCache() further down.
        if (TextUtils.isEmpty(AiSubtitleThirdSettingsCachedInfo.getCached("THIRD_APP_PACKAGE_NAME", ""))) {
            CaptionUtil.sendBroadcast2(new Intent(),
                "com.huawei.vassistant.global.caption.action.exit");
        }
        // 清除第三方设置缓存
        AiSubtitleThirdSettingsCachedInfo.clearCache();
        // 满足条件时打开字幕设置引导界面
        startCaptionOpenSettingActivity();
        // The state is reset after the exit broadcasts and the guide activity launch.
        AppManager.BaseStorage.secureKv.set("com.huawei.vassistant.caption.state", 0);
        AppManager.BaseStorage.secureKv.set("com.huawei.vassistant.caption.from", "");
        super.onDestroy();
    }

    /**
     * 通知客户端消息2
     */
    public void sendCaptionInitBroadcast() {
        // Sends reply msgId 2 with no "eventContent" extra.
        handleReply(2, null);
    }

    /**
     * Launches the guide activity only when isBackgroundMode returns true. onDestroy calls it
     * after the third-party cache is cleared.
     */
    public final void startCaptionOpenSettingActivity() {
        if (!isBackgroundMode()) {
            return;
        }
        Intent intent = new Intent(this, CaptionOpenSettingActivity.class);
        AmsUtil.startActivity(this, intent);
    }

    /**
     * Returns true only when all five conditions hold: the keyguard is not locked, captions were
     * opened, the "huaweiassistant_show_aicaption_icon" value is not 1, the guide flag is false,
     * and "callScenario" is true. getCaptionParams sets "callScenario" in calling mode. For
     * example, a locked phone returns false whatever the other flags are.
     */
    public final boolean isBackgroundMode() {
        boolean hasOpened = CaptionUtil.isCaptionOpened();
        boolean openSetting = AppManager.BaseStorage.secureKv.getInt(
            "huaweiassistant_show_aicaption_icon", 0) == 1;
        boolean needShowOpenSetting = CaptionKeyUtils.getBoolean(this, "show_guide_go_subtitle_setting", false);
        boolean inCallMode = CaptionKeyUtils.getBoolean(this, "callScenario", false);
        // 优先检测是否锁屏
        return !KeyguardUtil.checkKeyguardLocked()
            && hasOpened
            && !openSetting
            && !needShowOpenSetting
            && inCallMode;
    }

    /**
     * All of these must hold: the screen is interactive, the network is available, cast mode is
     * off and retryInitCount is not -1. The keyguard counts only outside calling mode. For
     * example, a locked phone in calling mode gives isKeyguardLocked false, so init can proceed.
     */
    public final boolean isCanInitCaptionLogic() {
        Context context = AppConfig.getAppContext();
        boolean isKeyguardLocked = KeyguardUtil.checkKeyguardLocked() && !CaptionSettingUtil.isInCallingMode();
        boolean isScreenOn = IaUtils.isScreenInteractive();
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(context);
        boolean isMultiWindowMode = CaptionUtil.isInWindowsCastMode();
        VaLog.d(TAG, "isKeyguardLocked:{} isScreenOn {} isNetworkAvailable {} isMutiWindowMode {}",
            isKeyguardLocked, isScreenOn, isNetworkAvailable, isMultiWindowMode);
        return !isKeyguardLocked && !isMultiWindowMode && isScreenOn && isNetworkAvailable
            && retryInitCount.get() != -1;
    }

    /**
     * An empty cached SOUND_SOURCE leaves the stored settings unchanged. "MIC" stores
     * audio_source_idx 1. Any other value stores 0 and may also update the saved source-language
     * index.
     */
    public final void initAudioSource() {
        String soundSource = CaptionSettingUtil.getCachedSetting("SOUND_SOURCE");
        if (TextUtils.isEmpty(soundSource)) {
            return;
        }
        Context context = AppConfig.getAppContext();
        if (TextUtils.equals(soundSource, "MIC")) {
            CaptionUtil.swapSourceLanguage(true, context);
            CaptionKeyUtils.putInt(context, "audio_source_idx", 1);
        } else {
            CaptionKeyUtils.putInt(context, "audio_source_idx", 0);
            CaptionUtil.swapSourceLanguage(false, context);
            // MEDIA才需要获取源语言, 源语言不为空时才更新
            String sourceLang = CaptionSettingUtil.getCachedSetting("SOURCE_LANG");
            // The source language is updated only when one is stored. The flag passed to
            // getLanguageIndex is true when a destination language is set.
            if (TextUtils.isEmpty(sourceLang)) {
                return;
            }
            // For example, with SOURCE_LANG set and DST_LANG empty, getLanguageIndex receives
            // false and its result is saved as the selected language index.
            int updateValue = CaptionSettingUtil.getLanguageIndex(sourceLang, !TextUtils.isEmpty(
                CaptionSettingUtil.getCachedSetting("DST_LANG")));
            CaptionSettingUtil.saveSelectedLanguageIndex(updateValue);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VaLog.d(TAG, "onStartCommand");
        // HiCar场景下不启动字幕
        if (HiCarBusinessUtil.isHiCarRunning()) {
            // Each rejection path stops the service but returns START_STICKY, while the normal
            // path at the end returns START_NOT_STICKY.
            stopSelf();
            return START_STICKY;
        }
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 17, null)) {
            // 隐私协议没同意/开启权限 不启动字幕
            VaLog.warn(TAG, "[onStartCommand] isPassPrivacyAndPermissions is false");
            stopSelf();
            return START_STICKY;
        }
        // Captions need overlay permission. Without it the user is sent to the overlay settings
        // and the service stops.
        if (!Settings.canDrawOverlays(getApplicationContext())) {
            VaLog.i(TAG, "[onStartCommand] canDrawOverlays is false");
            ActivityUtil.jumpToOverlayPermissionSettings();
            stopSelf();
            return START_STICKY;
        }

        // 根据设置初始化声音来源
        initAudioSource();

        // On the first start this marks the session running, passes the "resultData" intent to the
        // logic, initializes it, creates the presenter and starts the network listener. On a later
        // start while running, it only re-inits if needed and sends reply 6.
        if (!CaptionStatusObserver.getInstance().isRunning()) {
            CaptionStatusObserver.getInstance().markCaptionRunning();
            mCaptionLogicImpl.setIntent(SecureIntentUtil.getParcelableExtra(intent, "resultData",
                Intent.class));
            // 初始化CaptionLogic
            mCaptionLogicImpl.init(getCaptionParams(),
                CaptionLogic.InitMode.ALL,
                mCaptionLogicCb);
            // 显示UI
            new CaptionPresenterImpl();
            // 监听网络
            checkNetworkForStart();
        } else {
            retryInitInner();
            handleReply(6, "");
        }
        // CAPTION_ALL is cleared after every start that gets past the checks, on both branches.
        CaptionSettingUtil.setCachedValue("CAPTION_ALL", "");
        return START_NOT_STICKY;
    }

    /**
     * onUnbind
     *
     * @param intent intent
     * @return boolean
     */
    @Override
    public boolean onUnbind(Intent intent) {
        VaLog.d(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    public final void checkNetworkForStart() {
        // The listener calls onScreenOnNetAvailable with true or false as connectivity changes.
        VaNetWorkUtil.registerListener(mScreenOnNetAvailableTask);
    }

    public final void unregisterNetListener() {
        VaNetWorkUtil.unregisterListener(mScreenOnNetAvailableTask);
    }

    /**
     * The count rises only when the init conditions hold. Starting from 0, the first three calls
     * raise it to 1, 2 and 3, and each posts message 1 after 5000 ms. The fourth call raises it to
     * 4, then resets it to 0 without posting.
     */
    public final void handleInitRetry() {
        // 不满足初始化条件时不重试
        if (!isCanInitCaptionLogic()) {
            VaLog.d(TAG, "can not retry");
            return;
        }
        retryInitCount.getAndAdd(1);
        VaLog.d(TAG, "retryInit time: {}", retryInitCount);
        // 最多自动重试3次，每次间隔5秒
        if (retryInitCount.get() <= 3) {
            mMainHandler.sendEmptyMessageDelayed(1, 5000L);
        } else {
            VaLog.warn(TAG, "retryInit fail");
            retryInitCount.set(0);
        }
    }

    public final void cancelAutoRetry() {
        // Any non-zero count is reset to 0 and pending message 1 is removed. This runs before
        // manual or event-driven inits, so a queued retry does not start a second init.
        if (retryInitCount.get() != 0) {
            VaLog.d(TAG, "cancelAutoRetryInit");
            retryInitCount.set(0);
            mMainHandler.removeMessages(1);
        }
    }

    /**
     * Returns early when the init conditions fail. In READY status it always does a full init.
     * Otherwise it re-inits only when freshly built params are not equal to those the logic holds,
     * so an unchanged session is not torn down.
     */
    public final void retryInitInner() {
        if (!isCanInitCaptionLogic()) {
            VaLog.d(TAG, "can not reinit");
            return;
        }
        if (mCaptionLogicImpl.getStatus() == CaptionLogic.CaptionStatus.READY) {
            VaLog.d(TAG, "will re-init CaptionLogic.InitMode.ALL");
            mCaptionLogicImpl.init(getCaptionParams(),
                CaptionLogic.InitMode.ALL, mCaptionLogicCb);
        } else {
            CaptionParams oldCaptionParams = mCaptionLogicImpl.getCaptionParams();
            CaptionParams currentParams = getCaptionParams();
            // 参数变化时才重新初始化
            if (!currentParams.equals(oldCaptionParams)) {
                VaLog.d(TAG, "will re-init caption logic");
                mCaptionLogicImpl.init(currentParams,
                    CaptionLogic.InitMode.ALL,
                    mCaptionLogicCb);
            } else {
                VaLog.d(TAG, "skip re-init caption logic, because params for caption is not changed: ");
            }
        }
    }

    /**
     * Stops recognition only. The service, its listeners and the client callback stay in place, so
     * later events can start it again.
     */
    public final void handleStop() {
        VaLog.warn(TAG, "handleStop");
        mCaptionLogicImpl.destroy();
    }

    /**
     * Stores the new params in the logic and sends reply 6 even when the init conditions fail and
     * no init follows.
     */
    public final void restartCaption() {
        cancelAutoRetry();
        CaptionParams previousParams = mCaptionLogicImpl.getCaptionParams();
        CaptionParams currentParams = getCaptionParams();
        mCaptionLogicImpl.setCaptionParams(currentParams);
        VaLog.d(TAG, "previousParams: {} currentParams:{}", previousParams, currentParams);
        handleReply(6, "");
        if (isCanInitCaptionLogic()) {
            mCaptionLogicImpl.init(currentParams, CaptionLogic.InitMode.ALL, mCaptionLogicCb);
        }
    }

    /**
     * Does nothing when no client is registered. "eventContent" is added only for non-empty
     * content, so null and "" send just the msgId. A RemoteException is logged and swallowed.
     */
    public final void handleReply(int msgId, String content) {
        if (mBinderCb == null) {
            VaLog.i(TAG, "CaptionServiceCallback is null");
            return;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("msgId", msgId);
            if (!TextUtils.isEmpty(content)) {
                bundle.putString("eventContent", content);
            }
            mBinderCb.onResult(bundle);
        } catch (RemoteException e) {
            VaLog.i(TAG, "Error occurred RemoteException");
        }
    }

    /**
     * On the outgoing-call action, state 5 restarts captions where call mode is supported, and the
     * default -1 is used when the extra is missing. Any other action is read as PHONE_STATE: IDLE
     * clears isCalling, RINGING sets it, and other values such as OFFHOOK are only logged.
     */
    public final void handleInCallReceiver(Intent intent) {
        if (!CaptionUtil.isCaptionSupportedOnDevice()) {
            VaLog.d(TAG, "VoiceToText not support");
            return;
        }
        String action = intent.getAction();
        VaLog.d(TAG, "onReceiveOutgoingCallState action: {}", action);
        if (TextUtils.equals("com.huawei.server.telecom.action.OUTGOING_CALL_STATE_CHANGED", action)) {
            int outGoingCallState = SecureIntentUtil.getIntExtra(intent, "outgoing_call_state", -1);
            VaLog.d(TAG, "outGoingCallState changed state : {}", outGoingCallState);
            if (outGoingCallState == 5) {
                if (PropertyUtil.isSupportCaptionCallMode()) {
                    restartCaption();
                } else {
                    VaLog.d(TAG, "platform not match ");
                }
            }
        } else {
            String state = SecureIntentUtil.getStringExtra(intent, "state");
            if (TextUtils.equals(state, TelephonyManager.EXTRA_STATE_IDLE)) {
                isCalling = false;
            } else if (TextUtils.equals(state, TelephonyManager.EXTRA_STATE_RINGING)) {
                isCalling = true;
            } else {
                VaLog.warn(TAG, "ignore this state");
            }
        }
    }

    public final void onAudioModeInCall() {
        // When isQualcomm() is true, IN_CALL is acted on only after a ringing call was seen. This
        // return skips the mode update, so a later notification is evaluated again.
        if (SysPropUtil.isQualcomm() && !isCalling) {
            VaLog.d(TAG, "QcomPlatform ignore this state");
            return;
        }
        if (currentAudioMode == AudioModeStatus.MODE_IN_CALL) {
            VaLog.d(TAG, "is MODE_IN_CALL ");
            return;
        }
        if (PropertyUtil.isSupportCaptionCallMode()) {
            restartCaption();
        } else {
            VaLog.d(TAG, "platform not match ");
        }
        // The mode is recorded even when the platform check fails, so a repeated IN_CALL is
        // skipped either way.
        currentAudioMode = AudioModeStatus.MODE_IN_CALL;
    }

    public final void onAudioModeInCommunication() {
        if (currentAudioMode == AudioModeStatus.MODE_IN_COMMUNICATION) {
            VaLog.d(TAG, "is MODE_IN_COMMUNICATION ");
            return;
        }
        // Restarts only when RomVersionUtil's SDK check passes, but the mode is recorded in both
        // cases.
        if (RomVersionUtil.isEmuiSdkAtLeast27()) {
            restartCaption();
        } else {
            VaLog.d(TAG, "emui version not match ");
        }
        currentAudioMode = AudioModeStatus.MODE_IN_COMMUNICATION;
    }

    public final void onAudioModeNormal() {
        // Restarts only when the current params use the CALL or VO_IP source, so a media or mic
        // session keeps running. Null params skip the restart, and the mode is always set to
        // NORMAL.
        CaptionParams params = mCaptionLogicImpl.getCaptionParams();
        if (params != null && (CaptionAudioSource.CALL.equals(params.getCaptionAudioSource())
                || CaptionAudioSource.VO_IP.equals(params.getCaptionAudioSource()))) {
            restartCaption();
        } else {
            VaLog.d(TAG, "mode not match ");
        }
        currentAudioMode = AudioModeStatus.MODE_NORMAL;
    }

    public final void recordBallOnClick() {
        VaLog.d(TAG, "recordBallOnClick");
        // Re-initializes through initInternal with InitMode.ALL and a false last argument, with no
        // condition check. handleEvent 23 cancels auto-retry before calling this.
        mCaptionLogicImpl.initInternal(getCaptionParams(), CaptionLogic.InitMode.ALL, mCaptionLogicCb, false);
    }

    public final void registerAiCaptionExitListener() {
        if (mAiCaptionExitListener == null) {
            mAiCaptionExitListener = new AiCaptionExitListener();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.huawei.vassistant.caption.action.receive.exit");
            // The permission argument means only senders holding that permission can deliver the
            // exit action.
            AppConfig.getAppContext().registerReceiver(mAiCaptionExitListener, filter,
                "com.huawei.vassistant.caption.permission.thirdpartybroadcast", null);
        }
    }

    public final void registerAudioModeCallback() {
        try {
            // A null handler is passed as is. An IllegalArgumentException from registration is
            // logged and the service continues without audio-mode updates.
            audioManagerEx.registerAudioModeCallback(mAudioModeCallback, null);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "registerAudioModeCallback find a IllegalArgumentException");
        }
    }

    public final void registerPcModeListener() {
        if (mCastModeListener == null) {
            mCastModeListener = new CastModeListener();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.huawei.hwmultidisplay.action.WINDOW_CAST_MODE");
            AppConfig.getAppContext().registerReceiver(mCastModeListener, filter,
                "com.huawei.hwmultidisplay.permission.WINDOW_CAST_MODE", null);
        }
    }

    public final void registerInCallListener() {
        // unregisterInCallListener repeats this exact condition, so the two must stay in sync to
        // unregister what was registered.
        if (SysPropUtil.isQualcomm() && !CaptionUtil.hasThirdPartyApp()) {
            VaLog.d(TAG, "mReceiverOutgoingCallState registerReceiver ");
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.huawei.server.telecom.action.OUTGOING_CALL_STATE_CHANGED");
            filter.addAction("android.intent.action.PHONE_STATE");
            AppConfig.getAppContext().registerReceiver(mInCallReceiver, filter);
        }
    }

    public final void registerScreenOnAndOffListener() {
        if (mScreenReceiver == null) {
            // USER_PRESENT and SCREEN_ON take the same path, so unlocking after the screen turns
            // on runs another retryInitInner.
            mScreenReceiver = new ScreenListener();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.addAction("android.intent.action.USER_PRESENT");
            filter.addAction("android.intent.action.SCREEN_ON");
            AppConfig.getAppContext().registerReceiver(mScreenReceiver, filter);
        }
    }

    /**
     * Sends reply msgId 1 with the result under "content" and the caller's flag under "isPartial".
     * A missing client or a RemoteException drops the text.
     */
    public final void sendCaptionContent(CaptionAsrResultBean result, boolean isPartial) {
        if (mBinderCb == null) {
            return;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("msgId", 1);
            bundle.putParcelable("content", result);
            bundle.putBoolean("isPartial", isPartial);
            mBinderCb.onResult(bundle);
        } catch (RemoteException e) {
            VaLog.i(TAG, "Error occurred while sending text: {}", e.toString());
        }
    }

    /**
     * Skipped when the receiver was never created. A receiver that is no longer registered raises
     * IllegalArgumentException, which is logged.
     */
    public final void unregisterAiCaptionExitListener() {
        if (mAiCaptionExitListener == null) {
            return;
        }
        try {
            AppConfig.getAppContext().unregisterReceiver(mAiCaptionExitListener);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "unRegisterAiCaptionExitListener error");
        }
    }

    public final void unregisterPcModeListener() {
        if (mCastModeListener == null) {
            return;
        }
        try {
            AppConfig.getAppContext().unregisterReceiver(mCastModeListener);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "unRegisterPcModeListener error");
        }
    }

    /**
     * IllegalArgumentException is caught when the receiver is not currently registered.
     */
    public final void unregisterInCallListener() {
        Context context = AppConfig.getAppContext();
        if (SysPropUtil.isQualcomm() && !CaptionUtil.hasThirdPartyApp()) {
            try {
                context.unregisterReceiver(mInCallReceiver);
            } catch (IllegalArgumentException e) {
                VaLog.error(TAG, "receiverOutgoingCallState Exception");
            }
        }
    }

    public final void unregisterScreenOnAndOnOffListener() {
        if (mScreenReceiver == null) {
            return;
        }
        try {
            AppConfig.getAppContext().unregisterReceiver(mScreenReceiver);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "unregisterReceiver error");
        }
    }

    public final void unregisterAudioModeCallback() {
        try {
            audioManagerEx.unregisterAudioModeCallback(mAudioModeCallback);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "unregisterAudioModeCallback find a IllegalArgumentException");
        }
    }

    /**
     * Content that arrives in READY status is discarded, and other content cancels auto-retry
     * before it is forwarded. onError always destroys the logic first. The rate-limit text is
     * reported unchanged with no retry. Otherwise a count of 3 or more replaces the message with
     * "retryFail", "hiaiSwitchOff" stops there, and what 2 calls handleInitRetry. For example,
     * with count 3, what 2 and message "x", the client gets reply 5 "retryFail", then the count
     * goes to 4 and resets to 0 without a retry.
     */
    public final CaptionLogic.Callback getCaptionLogicCb() {
        return new CaptionLogic.Callback() {
            @Override
            public void onCaptionContent(CaptionAsrResultBean result, boolean isEnd) {
                // 闲置状态丢弃所有到来的字幕
                if (mCaptionLogicImpl.getStatus() == CaptionLogic.CaptionStatus.READY) {
                    VaLog.i(TAG, "current is idle abandon result");
                    return;
                }
                // 收到字幕内容时取消自动重试
                cancelAutoRetry();
                // 发送字幕内容到UI
                CaptionService.this.sendCaptionContent(result, isEnd);
            }

            private boolean isExceedRateLimitError(String errMsg) {
                return TextUtils.equals(errMsg, "Exceed rate limit. Please try again late");
            }

            public void onError(int what, String errMsg) {
                VaLog.d(TAG, "onError:{}, {}", what, errMsg);

                mCaptionLogicImpl.destroy();
                // 超出频率限制时直接通知，不再重试
                if (isExceedRateLimitError(errMsg)) {
                    handleReply(5, errMsg);
                    return;
                }
                // 重试次数用完时提示重试失败
                if (retryInitCount.get() >= 3) {
                    errMsg = "retryFail";
                }
                handleReply(5, errMsg);
                if (TextUtils.equals(errMsg, "hiaiSwitchOff")) {
                    return;
                }
                if (what == 2) {
                    handleInitRetry();
                }
            }

            @Override
            public void onEvent(int eventCode) {
                CaptionService.this.handleReply(eventCode, null);
            }
        };
    }

    /**
     * The checks run in priority order: third-party app, then calling mode, then src_lang_idx 100
     * (mixed English and Chinese), then the internal settings. The calling-mode branch also stores
     * "callScenario" true, which isBackgroundMode reads.
     */
    public final CaptionParams getCaptionParams() {
        CaptionParams params;
        if (CaptionUtil.hasThirdPartyApp()) {
            VaLog.d(TAG, "is In Third");
            params = getExternalCaptionParams();
        } else if (CaptionSettingUtil.isInCallingMode()) {
            VaLog.d(TAG, "is In Call Mode");
            CaptionKeyUtils.putBoolean(this, "callScenario", true);
            // Call mode fixes the language to "zh_CN" and the translate index to 0, and uses the
            // current audio source.
            params = new CaptionParams("zh_CN", CaptionSettingUtil.getCurrentAudioSource(), 0);
        } else if (CaptionKeyUtils.getInt("src_lang_idx", 0) == 100) {
            VaLog.d(TAG, "is English Chinese mix");
            params = new CaptionParams(true);
        } else {
            params = getInternalCaptionParams();
        }
        return params;
    }

    /**
     * Builds params from the stored locale, the current audio source and dst_lang_idx, which
     * defaults to 0.
     */
    public final CaptionParams getInternalCaptionParams() {
        String language = CaptionSettingUtil.getLanguageLocale(true);
        CaptionAudioSource defaultAudioSource = CaptionSettingUtil.getCurrentAudioSource();
        int defaultCaptionTranslateIdx = CaptionKeyUtils.getInt(AppConfig.getAppContext(),
            "dst_lang_idx", 0);
        return new CaptionParams(language, defaultAudioSource, defaultCaptionTranslateIdx);
    }

    /**
     * SOURCE_LANG defaults to "zh_EN", which returns mixed-mode params. Any SOUND_SOURCE other
     * than "MIC", including the "MEDIA" default, maps to REMOTE_SUBMIX_EMUI. dstLang is 1 when
     * DST_LANG is non-empty. For example, "en_US", "MIC" and "zh_CN" give params ("en_US", MIC,
     * 1).
     */
    public final CaptionParams getExternalCaptionParams() {
        String language = AiSubtitleThirdSettingsCachedInfo.getCached("SOURCE_LANG", "zh_EN");
        String principal = AiSubtitleThirdSettingsCachedInfo.getCached("SOUND_SOURCE", "MEDIA");
        String mDstLang = AiSubtitleThirdSettingsCachedInfo.getCached("DST_LANG", "");
        CaptionAudioSource captionAudioSource;
        if (TextUtils.equals(language, "zh_EN")) {
            return new CaptionParams(true);
        }
        int dstLang = !TextUtils.isEmpty(mDstLang) ? 1 : 0;
        if (TextUtils.equals(principal, "MIC")) {
            captionAudioSource = CaptionAudioSource.MIC;
        } else {
            captionAudioSource = CaptionAudioSource.REMOTE_SUBMIX_EMUI;
        }
        CaptionParams params = new CaptionParams(language, captionAudioSource,
            dstLang);
        VaLog.warn(TAG, "CaptionParams:{}", params);
        return params;
    }

    public final void onScreenOnNetAvailable(Boolean isAvailable) {
        // When the network returns, this re-inits if conditions allow and then sends reply 8
        // "netResume". When it is lost, recognition stops and reply 8 "netLost" is sent.
        if (isAvailable) {
            VaLog.d(TAG, "onAvailable");
            retryInitInner();
            handleReply(8, "netResume");
        } else {
            VaLog.d(TAG, "onLost");
            // 网络断开直接停止语音转文字
            mCaptionLogicImpl.destroy();
            // 通知UI网络断开
            handleReply(8, "netLost");
        }
    }

    public final void destroyService() {
        VaLog.d(TAG, "destroyService");
        // The null-safe destroy lets this run even if onCreate never built the logic. stopSelf
        // then leads to onDestroy, which removes the listeners.
        Optional.ofNullable(mCaptionLogicImpl).ifPresent(CaptionLogic::destroy);
        stopSelf();
    }

    public final void checkCaptionState() {
        // Checks in order and sends at most one reply: 8 "netLost" without network, 5
        // "enterMutiWindowMode" in cast mode, or 3 when the logic is STARTING. Any other state
        // sends nothing.
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            handleReply(8, "netLost");
            return;
        }
        if (CaptionUtil.isInWindowsCastMode()) {
            handleReply(5, "enterMutiWindowMode");
            return;
        }
        if (mCaptionLogicImpl.getStatus() == CaptionLogic.CaptionStatus.STARTING) {
            handleReply(3, null);
        }
    }

    // 处理客户端下发的事件
    public final void handleEvent(int msgId) {
        // 19 reports state, 20 stops the service, 21 retries now, 22 stops recognition only, 23
        // re-inits after a record-ball click, 24 restarts with fresh params, and 25 re-inits with
        // PROCESSOR_ONLY. 20, 21 and 23 cancel auto-retry first.
        switch (msgId) {
            case 19:
                checkCaptionState();
                break;
            case 20:
                cancelAutoRetry();
                destroyService();
                break;
            case 21:
                cancelAutoRetry();
                retryInitInner();
                break;
            case 22:
                handleStop();
                break;
            case 23:
                cancelAutoRetry();
                recordBallOnClick();
                break;
            case 24:
                restartCaption();
                break;
            case 25:
                mCaptionLogicImpl.initInternal(getCaptionParams(), CaptionLogic.InitMode.PROCESSOR_ONLY,
                    mCaptionLogicCb, false);
                break;
            default:
                VaLog.error(TAG, "unexpected msgId= {}", msgId);
                break;
        }
    }

    /**
     * Ignores every screen event while in calling mode, so a call session survives screen off.
     * Otherwise screen off cancels retries and stops recognition, and screen on or unlock cancels
     * any pending retry before re-initing once.
     */
    public class ScreenListener extends SafeBroadcastReceiver {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (CaptionSettingUtil.isInCallingMode()) {
                VaLog.d(TAG, "isCurrentCallingMode ignore ScreenListener");
                return;
            }
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            VaLog.d(TAG, "action: {}", action);
            switch (action) {
                case Intent.ACTION_SCREEN_OFF:
                    // 灭屏时取消自动重试并停止识别
                    cancelAutoRetry();
                    mCaptionLogicImpl.destroy();
                    break;
                case Intent.ACTION_USER_PRESENT:
                case Intent.ACTION_SCREEN_ON:
                    cancelAutoRetry();
                    // 亮屏或解锁后重新初始化
                    retryInitInner();
                    break;
                default:
                    break;
            }
        }
    }

    // 投屏/多窗口模式监听
    public class CastModeListener extends SafeBroadcastReceiver {
        /**
         * A true "mode" extra tells the client and stops recognition. A false or missing extra
         * re-inits, which still fails while isInWindowsCastMode reports true. Auto-retry is
         * cancelled in both cases.
         */
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            boolean isEnterInputModeMode = SecureIntentUtil.getBooleanExtra(intent, "mode", false);
            VaLog.d(TAG, "is enter mutiwindow mode: {}", isEnterInputModeMode);
            cancelAutoRetry();
            // 在切换到多窗口模式时，关闭字幕
            if (isEnterInputModeMode) {
                // 通知UI进入多窗口模式
                handleReply(5, "enterMutiWindowMode");
                // 停止字幕识别
                mCaptionLogicImpl.destroy();
            } else {
                retryInitInner();
            }
        }
    }

    public class AiCaptionExitListener extends SafeBroadcastReceiver {
        /**
         * Broadcasts within 1000 ms of creation are ignored. Math.abs also covers a clock that
         * moved backwards. The package name is only logged, and the observer performs the exit.
         */
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            VaLog.d(TAG, "receive caption exit action");
            if (Math.abs(System.currentTimeMillis() - mServiceCreatedTime) < 1000L) {
                VaLog.i(TAG, "time is short ignore broadcast");
                return;
            }
            // 获取第三方包名
            String thirdPackageName = SecureIntentUtil.getStringExtraOrDefault(intent,
                "THIRD_APP_PACKAGE_NAME", "");
            VaLog.d(TAG, "thirdPackageName: {}", thirdPackageName);
            CaptionStatusObserver.getInstance().exitCaption();
        }
    }

    public class AudioModeCallback extends IAudioModeCallback {
        /**
         * Returns early when captions are unsupported on the device. Mode 0 goes to the normal
         * handler, 2 to the in-call handler and 3 to the communication handler; 1 and any other
         * value are ignored.
         */
        public void onAudioModeChanged(int audioMode) {
            if (!CaptionUtil.isCaptionSupportedOnDevice()) {
                VaLog.d(TAG, "VoiceToText not support");
                return;
            }
            VaLog.d(TAG, "onAudioModeChanged, audioMode: {}", audioMode);
            switch (audioMode) {
                case 0:
                    onAudioModeNormal();
                    break;
                case 2:
                    onAudioModeInCall();
                    break;
                case 3:
                    onAudioModeInCommunication();
                    break;
                default:
                    break;
            }
        }
    }
}
