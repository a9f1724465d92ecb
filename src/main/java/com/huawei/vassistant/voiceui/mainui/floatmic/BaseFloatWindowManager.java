package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.lifecycle.Lifecycle;

import com.huawei.android.view.WindowManagerEx;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnit;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.ApplicationCache;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.FusionUtil;
import com.huawei.vassistant.commonservice.api.call.PhoneStateService;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.StartAssistantParam;
import com.huawei.vassistant.phonebase.bean.tips.TipsInfoBean;
import com.huawei.vassistant.phonebase.realmachinetest.RealMachineTestUtil;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.soundclone.SoundCloneEvent;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.ChipsUtil;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.HiVoiceAudioManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PowerWakeTimeManager;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.SimulatingClickUtil;
import com.huawei.vassistant.phonebase.util.StatusBarUtil;
import com.huawei.vassistant.phonebase.util.SystemManagerUtil;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.phonebase.util.WakeupStateManager;
import com.huawei.vassistant.platform.ui.common.base.AbstractLockBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.SlideCoverManager;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.platform.ui.mainui.presenter.floatmic.FloatContract;
import com.huawei.vassistant.platform.ui.report.HalfScreenReportUtil;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.service.api.userdecision.UserDecisionService;
import com.huawei.vassistant.startup.VoiceStateSession;
import com.huawei.vassistant.ui.main.VAssistantActivity;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.floatmic.decorator.ConfigurationDecorator;
import com.huawei.vassistant.voiceui.mainui.floatmic.decorator.NormalConfiguration;
import com.huawei.vassistant.voiceui.mainui.floatmic.decorator.XiaoyiAppConfiguration;
import com.huawei.vassistant.voiceui.mainui.view.IassistantMicManager;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.jetbrains.annotations.NotNull;

/**
 * 悬浮窗管理类
 */
public class BaseFloatWindowManager {
    private static final String TAG = "BaseFloatWindowManager";
    /**
     * Singleton holder typed as the FloatWindowManager subclass; volatile so the double-checked
     * locking in getInstance publishes a fully constructed object to other threads.
     */
    public static volatile FloatWindowManager instance;

    // 立即移除悬浮窗
    private static final int DELAY_IMMEDIATELY = 0;

    /**
     * Value put in arg1 of a delayed click message when the click belongs to the first showing of
     * the window; scheduleMicVoiceBallClick writes 2 for any other click, and
     * handleDelayClickMessage compares arg1 against this value to pick the handling path.
     */
    private static final int DELAY_CLICK_INITIAL = 1;
    /**
     * Delay in milliseconds before onSystemUiVisibilityChange sends its message after system UI
     * becomes visible.
     */
    private static final int RESPOND_INTERVAL = 100;

    /**
     * True from the moment addFloatViewIfNeeded adds the content window until
     * removeFloatWindowViewMain removes it; volatile so threads other than the main thread see the
     * latest value.
     */
    public volatile boolean floatShowing = false;
    /**
     * Set when the background fade-in ends on a locked screen right after the fingerprint state is
     * set to 1; removeFloatWindowAndNotify sees it, sets the state back to 0 and clears the flag,
     * so each suspend is undone once.
     */
    public volatile boolean keyguardDismissPending = false;
    /**
     * Used only on devices where PropertyUtil.isSupportHall2 is true. addFloatWindowView arms it,
     * showFloatWindowView consumes it exactly once, and removeFloatWindowViewImmediately disarms
     * it. If show runs while it is false, the window is removed instead of shown.
     */
    public volatile boolean floatToBeAdded = false;
    /**
     * Keeps the slide-cover listener from being registered twice; set only after a registration
     * that returns true and reset in stopSlideCoverListening.
     */
    public boolean slideCoverListening = false;

    // 背景view
    public FloatBackgroundView backgroundView;
    /**
     * Content window view; null whenever no content window exists, which is why nearly every
     * public method checks it before use.
     */
    public BaseFloatWindowView floatWindowView;
    /**
     * True between the background addView in addFloatBackgroundView and a successful
     * removeViewImmediate in the fade-out end callback; it stays true if that removal fails.
     */
    public boolean backgroundAdded = false;
    /**
     * Layout params taken from the FloatViewBean; addNotFocusableFlag and
     * removeLockScreenWindowFlags mutate them in place and push them with updateViewLayout. They
     * are nulled on removal.
     */
    public WindowManager.LayoutParams contentLayoutParams;
    public Context context;
    public WindowManager windowManager;
    /**
     * Kept so a running fade-out can be ended early by addFloatBackgroundView and a second
     * fade-out can be skipped while one runs.
     */
    public Animator hideBackgroundAnimator;
    /**
     * Kept so a running fade-in is not restarted and can be ended when the background is removed.
     */
    public Animator showBackgroundAnimator;
    /**
     * Screen height reported by the view bean; updateFloatView uses it as the lower bound when
     * clamping the window position.
     */
    public int screenHeight;

    /**
     * Rebuilt as a new object on every createBackgroundLayoutParams call; the field only keeps the
     * latest instance.
     */
    public WindowManager.LayoutParams backgroundLayoutParams;
    /**
     * Controls whether handleShowFloatWindowView shows opening tips. enterFloatViewMode sets it on
     * every entry and removeFloatWindowViewMain resets it to false.
     */
    public boolean requestChips = true;
    /**
     * Picked once in the constructor from FeatureCustUtil.isXiaoyiApp and never reassigned.
     */
    public final ConfigurationDecorator configurationDecorator;
    public FloatReceiver floatReceiver;
    public OrientationEventListener orientationListener;
    public HiTouchNotifyReceiver hiTouchReceiver;
    public MySlideCoverListener slideCoverListener;
    /**
     * Counted down at the end of the background fade-out, and only while its count is above zero.
     * Code holding the latch can wait until the background removal has really finished.
     */
    public CountDownLatch backgroundRemoveLatch;

    /**
     * Guards unregisterReceivers so floatReceiver is only unregistered after registerReceivers has
     * registered it.
     */
    public boolean receiverRegistered = false;
    /**
     * 主线程消息处理
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            VaLog.v(TAG, "handleMessage what {}", msg.what);
            switch (msg.what) {
                case 18:
                    handleDelayClickMessage(msg);
                    break;
                case 15:
                    handleChipsMessage(msg);
                    break;
                case 13:
                    removeFloatWindowAndNotify();
                    break;
                case 14:
                    handleStartWork(msg);
                    break;
                case 20:
                    sayTipsAtBegin();
                    break;
                case 17:
                    stopPresenter();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Guards unregisterReceivers for hiTouchReceiver the same way receiverRegistered guards
     * floatReceiver.
     */
    public boolean hiTouchRegistered = false;

    /**
     * Uses the application context, so the manager does not hold an activity. windowManager stays
     * null if the window system service is not a WindowManager.
     */
    public BaseFloatWindowManager() {
        this.context = AppConfig.getAppContext();
        Object systemService = context.getSystemService(Context.WINDOW_SERVICE);
        if (systemService instanceof WindowManager) {
            windowManager = (WindowManager) systemService;
        }
        configurationDecorator = FeatureCustUtil.isXiaoyiApp
                ? new XiaoyiAppConfiguration() : new NormalConfiguration();
    }

    /**
     * 获取floatWindowView
     *
     * @return 悬浮View
     */
    public BaseFloatWindowView getFloatWindowView() {
        return floatWindowView;
    }

    /**
     * Passed to keyguard dismissal when the app is started over the lock screen. A cancelled or
     * failed dismissal tears the overlay down and ends the business; success only runs the base
     * behaviour.
     */
    public DismissKeyguardUtil.KeyguardDismissListener keyguardDismissListener
            = new DismissKeyguardUtil.KeyguardDismissListener() {
        @Override
        public void onDismissCancelled() {
            super.onDismissCancelled();
            removeFloatWindowViewWithAppExit("onDismissCancelled");
        }

        @Override
        public void onDismissError() {
            super.onDismissError();
            removeFloatWindowViewWithAppExit("onDismissError");
        }

        @Override
        public void onDismissSucceeded() {
            super.onDismissSucceeded();
        }
    };

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static FloatWindowManager getInstance() {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and the check inside the lock stops two threads from both constructing it.
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Hook that returns false here. When it returns false, removeFloatWindowViewWithAppExit marks
     * the float ball inactive and releases the voice kit in its non-foreground branch; subclasses
     * can override it to keep them.
     */
    public boolean shouldKeepOnExit() {
        return false;
    }

    /**
     * 进入悬浮语音
     *
     * @param startAssistantParam startAssistantParam
     */
    public void addFloatWindowView(FloatWindowCallbackInterface fw,
                                   String topPackageName,
                                   String currentActivity,
                                   StartAssistantParam startAssistantParam) {
        // A null parameter only marks the float ball inactive and returns; no window work happens.
        if (startAssistantParam == null) {
            VaLog.i(TAG, "addFloatWindowView startAssistantParam is null!");
            VoiceSession.setFloatBallActive(false);
            return;
        }
        VoiceSession.setFloatBallActive(true);
        VaTrace.logDebug(TAG, "addFloatWindowView");
        // The order matters here: the package is registered as foreground, then any queued removal
        // (message 13) is dropped so a removal requested just before this call cannot tear down
        // the window being shown.
        SystemManagerUtil.addForegroundPackage(context.getPackageName());
        handler.removeMessages(13);
        hideInputMethod();
        // Two paths: a new window is built when allowed, otherwise the existing or blocked state
        // only gets its timer, callback and optional mic click.
        if (canAddFloatView(topPackageName, currentActivity, startAssistantParam.getStartModel())) {
            // Without the overlay permission the user is sent to the permission settings page and
            // nothing is added.
            if (!Settings.canDrawOverlays(context)) {
                VaLog.v(TAG, "can not DrawOverlays");
                ActivityUtil.jumpToOverlayPermissionSettings();
                return;
            }
            VaUtils.setProcessForeground(true);
            // On hall2 devices the to-be-added flag is armed for showFloatWindowView, and pending
            // removal and presenter-stop messages are dropped so they cannot undo the new window.
            if (PropertyUtil.isSupportHall2()) {
                floatToBeAdded = true;
                handler.removeMessages(13);
                if (handler.hasMessages(17)) {
                    handler.removeMessages(17);
                }
            }
            startSlideCoverListening();
            VaLog.v(TAG, "[addFloatWindowView]");
            // Showing happens before receiver registration, so the receivers are only registered
            // on this path after a show attempt.
            checkAndShowFloatWindow(startAssistantParam);
            VoiceRouter.createService(UserDecisionService.class).dailyFirstUse();
            registerReceivers();
        } else {
            // Either the window already shows or canAddFloatView refused it; the slide-cover
            // listener is restarted only if a window is actually showing.
            if (floatShowing) {
                startSlideCoverListening();
            }
            if (fw != null) {
                fw.onFloatWindowAdded();
            }
            // Restarts the auto-remove countdown with its default delay, so each extra launch onto
            // an existing window extends its life.
            if (floatWindowView != null) {
                FloatWindowCountDownUtil.getInstance()
                        .startRemoveTimerWithDefaultDelay("BaseFloatWindowManager add float");
            }
            if (startAssistantParam.isAutoRecord()) {
                VaLog.d(TAG, "click voice ball");
                // The click is scheduled with isOnInitial false, so it goes through onMicBallClick
                // even though no new window was created.
                scheduleMicVoiceBallClick(startAssistantParam, false);
            }
            VaUtils.setProcessForeground(false);
        }
    }

    /**
     * Registers only on hall2 devices, when not yet listening, and when the slide cover belongs to
     * the assistant and is currently open. The listener object is created lazily and reused on
     * later calls.
     */
    public void startSlideCoverListening() {
        // 开启滑盖监听
        if (PropertyUtil.isSupportHall2() && !slideCoverListening
                && SlideCoverManager.getInstance().isSlideCoverForVassistant()
                && SlideCoverManager.getInstance().isSlideCoverOpen()) {
            if (slideCoverListener == null) {
                slideCoverListener = new MySlideCoverListener();
            }
            // The listening flag is set only when registration succeeds, so a failed attempt is
            // retried on the next call.
            boolean result = SlideCoverManager.getInstance().registerSlideCoverListener(slideCoverListener);
            if (result) {
                VaLog.v(TAG, "startSlideCoverEventListening resident mode.");
                slideCoverListening = true;
            }
        }
    }

    /**
     * 判断是否允许显示
     *
     * @param topPackageName  topPackageName
     * @param currentActivity currentActivity
     * @param startModel startModel
     * @return 是否显示
     */
    public final boolean canAddFloatView(String topPackageName, String currentActivity, int startModel) {
        // Checks run in this order: drive-mode or app-on-top checks apply only when the assistant
        // main process is on top, then multi-window mode, then the duplicate guard. Any hit
        // returns false.
        VaLog.d(TAG, "canAddFloatView topPackageName= {}, currentStartModel= {}",
                topPackageName, startModel);

        if (DmVaUtils.isHiVoiceMainProcessTop()) {
            // 驾驶模式在前台时不添加
            if (VaUtils.isDriveModeActivityRunTop(currentActivity)) {
                VaLog.d(TAG, "DriveMode activity run on top");
                return false;
            }

            // 小艺应用在前台且未锁屏时不添加
            if (!KeyguardUtil.checkKeyguardLocked() && VaUtils.isXiaoYiActivityRunTop(currentActivity)) {
                VaLog.d(TAG, "xiaoyiapp run top and not locked");
                return false;
            }

        }

        if (isInMultiWindowMode()) {
            VaLog.d(TAG, "xiaoyiapp run isInMultiWindowMode top and not locked");
            return false;
        }

        VaLog.v(TAG, "canAddFloatView, floatWindowView={}; isFloatFlag={}", floatWindowView,
                floatShowing);

        // 已经添加过时不再重复添加
        if (floatWindowView != null && floatShowing) {
            VaLog.d(TAG, "can NOT add float ui, added already");
            return false;
        }

        return true;
    }

    /**
     * Each receiver is registered only while its field is null, so repeated calls do not register
     * twice. unregisterReceivers nulls the fields again.
     */
    public final void registerReceivers() {
        VaLog.v(TAG, "registerReceiver");
        // 注册悬浮窗相关广播
        if (floatReceiver == null) {
            floatReceiver = new FloatReceiver();
            IntentFilter intentUserPresent = new IntentFilter();
            // Highest priority so this receiver gets the ordered user-present broadcast before
            // lower-priority receivers.
            intentUserPresent.setPriority(Integer.MAX_VALUE);
            intentUserPresent.addAction(Intent.ACTION_USER_PRESENT);
            IntentFilter intentCloseSystemDialogs =
                    new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            IntentFilter intentScreenOff = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            IntentFilter intentCTSSystemShotdownSignal = new IntentFilter(
                    "com.huawei.vassistant.action.DEVICE_SHUTDOWN_SIGNAL");
            context.registerReceiver(floatReceiver, intentUserPresent);
            // Registered on the worker pool through registerFilteredReceiver, so this registration
            // may finish after registerReceivers has returned. The sender must hold INJECT_EVENTS.
            AppExecutors.multiPool.execute(
                    () -> registerFilteredReceiver(intentCloseSystemDialogs), "BaseFloatWindowManager_registerReceiver");
            context.registerReceiver(floatReceiver, intentScreenOff);
            // The shutdown-signal broadcast is accepted only from senders holding the given custom
            // permission.
            context.registerReceiver(floatReceiver, intentCTSSystemShotdownSignal,
                    "com.huawei.vassistant.permission.SHUTDOWN_SIGNAL_SEND", null);
            VaLog.v(TAG, "Registered mFloatReceiver");
            receiverRegistered = true;
        }
        if (hiTouchReceiver == null) {
            hiTouchReceiver = new HiTouchNotifyReceiver();
            IntentFilter intentHiTouchNotifyFilter = new IntentFilter();
            intentHiTouchNotifyFilter.setPriority(Integer.MAX_VALUE);
            intentHiTouchNotifyFilter.addAction("com.huawei.hivoice.exitevent");
            // HiTouch exit events are accepted only from senders holding the HiTouch component
            // permission.
            context.registerReceiver(hiTouchReceiver, intentHiTouchNotifyFilter,
                    "com.huawei.hitouch.permission.HITOUCH_COMPONENT", null);
            VaLog.v(TAG, "Registered mHiTouchNotifyReceiver");
            hiTouchRegistered = true;
        }

        // 刘海屏监听横竖屏变化
        if (VaUtils.hasNotchInScreen()) {
            VaLog.v(TAG, "mOrientationListener = {}", orientationListener);
            if (null == orientationListener) {
                orientationListener = new MyOrientationEventListener(AppConfig.getAppContext());
                if (orientationListener.canDetectOrientation()) {
                    VaLog.v(TAG, "Can detect orientation");
                    orientationListener.enable();
                } else {
                    VaLog.v(TAG, "Cannot detect orientation");
                    orientationListener.disable();
                    orientationListener = null;
                }
            }
        }
    }

    /**
     * Unregisters each receiver that was registered and nulls its field so registerReceivers can
     * register it again. IllegalArgumentException from a receiver that is no longer registered is
     * caught and logged.
     */
    public final void unregisterReceivers() {
        VaLog.v(TAG, "unRegisterReceiver");
        if (floatReceiver != null && receiverRegistered) {
            // 解除注册可能抛出异常，捕获后不影响功能
            try {
                context.unregisterReceiver(floatReceiver);
            } catch (IllegalArgumentException exception) {
                VaLog.i(TAG, "unregisterReceiver exception");
            }
            // 避免取消多次的错误
            VaLog.v(TAG, "unRegister mFloatReceiver");
            floatReceiver = null;
        }
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        if (hiTouchReceiver != null && hiTouchRegistered) {
            try {
                context.unregisterReceiver(hiTouchReceiver);
            } catch (IllegalArgumentException e) {
                VaLog.i(TAG, "unregisterReceiver exception");
            }
            VaLog.v(TAG, "unRegister mHiTouchNotifyReceiver");
            hiTouchReceiver = null;
        }
    }

    /**
     * 移除悬浮窗
     *
     * @param tag tag
     */
    public void removeFloatWindowViewImmediately(String tag) {
        // Requests removal without doing it inline. releasePresenter queues message 17 before
        // message 13 on the same handler, so the presenter stops before removeFloatWindowAndNotify
        // runs. Dropping message 13 first keeps only one removal queued.
        VaLog.d(TAG, "removeFloatWindowViewImmediately tag {}", tag);
        // 重置待添加悬浮窗标志
        if (PropertyUtil.isSupportHall2()) {
            floatToBeAdded = false;
        }
        // Cancels any delayed mic click so it cannot fire on a window that is being removed.
        handler.removeMessages(18);
        stopSlideCoverListening();
        releasePresenter();
        handler.removeMessages(13);
        Message message = handler.obtainMessage(13);
        handler.sendMessage(message);
        clearPendingTask();
    }

    /**
     * 以默认标记立即移除悬浮窗
     */
    public void removeFloatWindowImmediatelyWithDefaultTag() {
        removeFloatWindowViewImmediately("default");
    }

    /**
     * Unregisters without checking whether a listener was registered, and clears both the flag and
     * the listener object.
     */
    public void stopSlideCoverListening() {
        SlideCoverManager.getInstance().unRegisterSlideCoverListener();
        slideCoverListening = false;
        slideCoverListener = null;
    }

    /**
     * Builds params for a background that covers the full physical display, system bars included.
     * Its window type depends on whether the keyguard is locked at the time of the call.
     */
    public final WindowManager.LayoutParams createBackgroundLayoutParams() {
        VaLog.v(TAG, "getFloatViewBackgroundLayoutParams:{}", backgroundLayoutParams);
        backgroundLayoutParams = new WindowManager.LayoutParams();
        backgroundLayoutParams.setTitle("FloatVoiceBgView");
        backgroundLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // This second assignment sets the flags in effect: not focusable, not touch-modal, layout
        // beyond limits and inside the screen, keep the screen on, and inset decor.
        backgroundLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        backgroundLayoutParams.format = PixelFormat.RGBA_8888;
        backgroundLayoutParams.gravity = Gravity.START | Gravity.TOP;
        backgroundLayoutParams.x = 0;
        backgroundLayoutParams.y = 0;
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        // getRealSize gives the full physical size, for example 1080x2340, rather than the area
        // left after system bars, so the background reaches every edge.
        display.getRealSize(outSize);
        backgroundLayoutParams.width = outSize.x;
        backgroundLayoutParams.height = outSize.y;
        // On a locked screen the background uses the keyguard dialog type so it can show over the
        // lock screen; otherwise it is a normal application overlay.
        if (KeyguardUtil.checkKeyguardLocked()) {
            backgroundLayoutParams.type = WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG;
        } else {
            backgroundLayoutParams.type =
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        VaLog.v(TAG, "BackgroundLayoutParamsParamsWidthIs:{}", backgroundLayoutParams);
        // Extra flags and a blur style are set through the platform extension only when the blur
        // feature is enabled.
        if (VoiceRouter.createService(EmuiService.class).getBlurFeatureEnabled()) {
            WindowManagerEx.LayoutParamsEx layoutParamsEx =
                    new WindowManagerEx.LayoutParamsEx(backgroundLayoutParams);
            // 开启模糊
            layoutParamsEx.addHwFlags(33554432);
            // 设置模糊样式
            layoutParamsEx.setBlurStyle(102);
        }
        VaLog.d(TAG, "getFloatViewBackgroundLayoutParams end");
        return backgroundLayoutParams;
    }

    /**
     * 添加floatBackgroundView
     *
     * @param viewBean 悬浮view数据对象
     */
    public final void addFloatBackgroundView(FloatViewBean viewBean) {
        VaLog.v(TAG, "addFloatBackgroundView from LayoutInflater");
        // Ending a running fade-out fires its end callback at once, which may remove the old
        // background and null backgroundView. The code below then takes a fresh view from the bean
        // instead of racing the animation.
        if (hideBackgroundAnimator != null && hideBackgroundAnimator.isRunning()) {
            hideBackgroundAnimator.end();
        }
        if (viewBean == null) {
            return;
        }
        // An existing background view is reused. The touch listener is attached only when the view
        // is newly taken from the bean.
        if (backgroundView == null) {
            backgroundView = viewBean.getBackgroundView();
            if (backgroundView == null) {
                return;
            }
            backgroundView.setOnTouchListener((view, event) -> onBackgroundTouch(view, event));
        }

        VaLog.v(TAG, "mAddBackground:{}", backgroundAdded);

        // The background is added only once. A second call while it is added does nothing here, so
        // the fade-in does not restart.
        boolean canToAdd = !backgroundAdded;
        if (canToAdd) {
            WindowManager.LayoutParams layoutParams = createBackgroundLayoutParams();
            VaUtils.addView(windowManager, backgroundView, layoutParams);
            backgroundView.showFloatBackground();
            VaLog.d(TAG, "floatBackgroundView addview end");
            backgroundAdded = true;
            showBackgroundViewFadeIn();
        }
    }

    /**
     * Consumes only ACTION_DOWN. With a background view held, the tap counts as a click that exits
     * the assistant; otherwise a stray FloatBackgroundView that received the touch is removed
     * directly from the window manager.
     */
    public final boolean onBackgroundTouch(View v, MotionEvent event) {
        if (event == null) {
            return false;
        }
        VaLog.v(TAG, "background touch listener, event={}", event);
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            if (backgroundView != null) {
                onClickBackgroundView();
            } else if (v instanceof FloatBackgroundView && windowManager != null) {
                VaLog.d(TAG, " remove FloatBackgroundView");
                VaUtils.removeView(windowManager, v);
            } else {
                VaLog.d(TAG, "else");
            }
            VaLog.v(TAG, "background touch ACTION_DOWN end");
            return true;
        }
        return false;
    }

    /**
     * Skips when a fade-in is already running. Alpha starts at 0, and the loaded animator must be
     * a ValueAnimator because onFadeInUpdate reads its animated value.
     */
    public final void showBackgroundViewFadeIn() {
        VaLog.v(TAG, "showBackgroundViewFadeIn");
        if (showBackgroundAnimator != null && showBackgroundAnimator.isRunning()) {
            VaLog.v(TAG, "showBackgroundViewFadeIn running");
            return;
        }
        backgroundView.setAlpha(0f);
        Animator animator = AnimatorInflater.loadAnimator(context, R.animator.va_fadein_value);
        if (!(animator instanceof ValueAnimator)) {
            return;
        }
        ValueAnimator fadeInValueAnimator = (ValueAnimator) animator;
        fadeInValueAnimator.addUpdateListener(this::onFadeInUpdate);
        fadeInValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // On a locked screen, fingerprint authentication is suspended (state 1) and
                // keyguardDismissPending is set, so removal later restores state 0.
                if (KeyguardUtil.checkKeyguardLocked()) {
                    VaLog.d(TAG, "FingerprintManagerEx.suspendAuthentication");
                    DismissKeyguardUtil.updateFingerprintState(1);
                    keyguardDismissPending = true;
                }
                VaTrace.logDebug(TAG, "showBackgroundViewFadeIn End");
            }
        });
        showBackgroundAnimator = fadeInValueAnimator;
        showBackgroundAnimator.start();
    }

    /**
     * Copies each Float value from the animator onto the background alpha; a non-Float value is
     * only logged.
     */
    public final void onFadeInUpdate(ValueAnimator valueAnimator) {
        if (valueAnimator == null) {
            return;
        }
        Object animatedValue = valueAnimator.getAnimatedValue();
        if (animatedValue instanceof Float) {
            float alpha = (Float) animatedValue;
            VaLog.v(TAG, "showBackgroundViewFadeIn animatedValue: {}", alpha);
            backgroundView.setAlpha(alpha);
        } else {
            VaLog.e(TAG, "showBackgroundViewFadeIn ValueAnimator was set up wrong");
        }
    }

    /**
     * removeBackground,isUncompleted true,增加了不完全移除
     *
     * @param isUncompleted true不完全移除
     */
    public void removeFloatBackgroundView(boolean isUncompleted) {
        VaLog.d(TAG, "removeFloatBackgroundView::isUncompleted {}", isUncompleted);
        if (showBackgroundAnimator != null && showBackgroundAnimator.isRunning()) {
            showBackgroundAnimator.end();
        }
        if (backgroundView != null && backgroundAdded) {
            VaLog.d(TAG, "removeFloatBackgroundView removeView mFloatBackgroundView");
            removeBackgroundViewFadeOut(isUncompleted);
        }
        hideInputMethod();
    }

    /**
     * Only one fade-out runs at a time, so the end callback, the removal and the latch countdown
     * happen once per fade. If the resource does not load as a ValueAnimator, nothing is removed.
     */
    public final void removeBackgroundViewFadeOut(boolean isUncompleted) {
        VaLog.d(TAG, "removeBackgroundViewFadeOut");
        if (hideBackgroundAnimator != null && hideBackgroundAnimator.isRunning()) {
            VaLog.d(TAG, "fadeOutValueAnimator is running");
            return;
        }
        ValueAnimator fadeOutValueAnimator = null;
        Animator animator = AnimatorInflater.loadAnimator(context, R.animator.va_fadeout_value);
        if (animator instanceof ValueAnimator) {
            fadeOutValueAnimator = (ValueAnimator) animator;
        }
        if (fadeOutValueAnimator == null) {
            VaLog.d(TAG, "fadeOutValueAnimator is null");
            return;
        }
        fadeOutValueAnimator.addUpdateListener(this::onFadeOutUpdate);
        fadeOutValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                boolean removeViewSuccess = false;
                // If the background was already not added, the removal counts as successful so the
                // view reference can still be cleared.
                if (backgroundAdded) {
                    removeViewSuccess = VaUtils.removeViewImmediate(windowManager, backgroundView);
                    VaLog.d(TAG, "onAnimationEnd, removeFloatBackgroundView {}", removeViewSuccess);
                    if (removeViewSuccess) {
                        backgroundAdded = false;
                    }
                } else {
                    removeViewSuccess = true;
                }

                // backgroundView is nulled only for a complete removal whose window removal
                // succeeded; after a failed removal the reference stays so a later attempt can
                // retry.
                if (!isUncompleted && removeViewSuccess) {
                    VaLog.v(TAG, "mFloatBackgroundView = null;");
                    backgroundView = null;
                }
                // Counts down only while the count is above zero, so repeated fade-outs do not try
                // to go below zero.
                if (backgroundRemoveLatch != null
                        && backgroundRemoveLatch.getCount() > 0L) {
                    backgroundRemoveLatch.countDown();
                }
            }
        });
        hideBackgroundAnimator = fadeOutValueAnimator;
        hideBackgroundAnimator.start();
    }

    /**
     * Fade-out counterpart of onFadeInUpdate: Float values set the background alpha, anything else
     * is logged.
     */
    public final void onFadeOutUpdate(ValueAnimator valueAnimator) {
        if (valueAnimator == null) {
            return;
        }
        Object animatedValue = valueAnimator.getAnimatedValue();
        if (animatedValue instanceof Float) {
            float alpha = (Float) animatedValue;
            backgroundView.setAlpha(alpha);
        } else {
            VaLog.e(TAG, "removeBackgroundViewFadeOut ValueAnimator was set up wrong");
        }
    }

    /**
     * 以默认标记移除悬浮窗并退出
     */
    public void removeFloatWindowWithDefaultTag() {
        removeFloatWindowViewWithAppExit("default");
    }

    /**
     * 移除悬浮窗并结束当前业务
     *
     * @param tag String
     */
    public void removeFloatWindowViewWithAppExit(String tag) {
        VaLog.d(TAG, "removeFloatWindowViewWithAppExit tag {}", tag);
        boolean isRunTop = DmVaUtils.isHiVoiceMainProcessTop();
        boolean isCaptionRunning = VoiceSession.isCaptionRunning();

        if ((isRunTop || isCaptionRunning)
                && !VoiceSession.isCallAssistantRunning()
                && !VoiceUiUtil.isVoicePrintTrainingTop()) {
            Intent intent = new Intent();
            intent.putExtra("ext_stop_type", "stopAllBusiness");
            AppManager.SDK.stopBusiness(intent);
            AppManager.SDK.stopAudioRecord();
        } else {
            if (!shouldKeepOnExit()) {
                VoiceSession.setFloatBallActive(false);
                AppAdapter.getInstance().releaseVoiceKitDefault();
            }
        }
        // 移除悬浮窗
        removeFloatWindowViewImmediately(tag);
        VaUtils.clearTopFullscreen();
        // 各种服务的收尾工作

        Intent endIntent = new Intent();
        // Sends an update with the isTts extra set to true, then drops the cached tip info and
        // tips-origin flag so the next launch does not reuse them.
        endIntent.putExtra("isTts", true);
        AppManager.SDK.updateSwitch(endIntent);
        MemoryCache.remove("tipInfo");
        MemoryCache.remove("isFromTips");
        PowerWakeTimeManager.getInstance().flushExitReasons();
        // Refreshes the call state on a worker thread so the next launch can read it without
        // waiting.
        preGetHicallStatus();
    }

    /**
     * 保证悬浮窗至少显示指定时长后再移除
     *
     * @param minShowTime 最短显示时长
     */
    public void removeFloatWindowAfterMinShowTime(long minShowTime) {
        // With no view, shownTime is 0, so elapsed equals the current epoch time and removal
        // happens at once. Example: shown at 1000, now 1300, minimum 500 gives elapsed 300 and a
        // delayed removal after 200 ms. When elapsed is zero or negative (a shown time not in the
        // past), the full minimum is used as the delay.
        Long shownTime = Optional.ofNullable(floatWindowView).map(BaseFloatWindowView::getShownTime).orElse(0L);
        long elapsed = System.currentTimeMillis() - shownTime;
        if (elapsed > 0L && elapsed < minShowTime) {
            long delay = minShowTime - elapsed;
            VaLog.d(TAG, "delay {} ms to remove float", delay);
            handler.postDelayed(this::removeFloatWindowWithDefaultTag, delay);
        } else if (elapsed >= minShowTime) {
            VaLog.d(TAG, "remove float now");
            removeFloatWindowWithDefaultTag();
        } else {
            VaLog.i(TAG, "unexpected time {}, delay {}", shownTime, minShowTime);
            handler.postDelayed(this::removeFloatWindowWithDefaultTag, minShowTime);
        }
    }

    /**
     * Runs IaUtils.syncHicallState off the calling thread through AppExecutors.
     */
    public final void preGetHicallStatus() {
        AppExecutors.execute(IaUtils::syncHicallState, "preGetHicallStatus");
    }


    public final void clearPendingTask() {
        VaLog.v(TAG, "clearPendingTask");
        handler.removeMessages(23);
    }

    /**
     * Run on the main thread through message 17; it does nothing when there is no view or
     * presenter.
     */
    public final void stopPresenter() {
        if (floatWindowView != null && floatWindowView.getFloatPresenter() != null) {
            floatWindowView.getFloatPresenter().stop();
        }
    }

    /**
     * Asks IaActivityManager to remove activities matching this one class name; it is part of the
     * wakeup steps that run when the overlay opens.
     */
    public final void closeFindPhoneActivities() {
        ArrayList<String> uncloseNames = new ArrayList<>();
        uncloseNames.add("com.huawei.vassistant.platform.ui.findphone.activity.FindPhoneActivity");
        IaActivityManager.getInstance().removeActivitiesByNames(uncloseNames);
    }

    /**
     * dismissKeyguard的接口
     *
     * @return KeyguardDismissListener
     */
    public DismissKeyguardUtil.KeyguardDismissListener getKeyguardDismissListener() {
        return keyguardDismissListener;
    }

    /**
     * enterFloatViewMode
     *
     * @param startModel int类型 启动模式
     * @param doRecognize boolean类型 是否进行识别
     */
    public void enterFloatViewModeByStartModel(int startModel, boolean doRecognize) {
        enterFloatViewMode(StartAssistantParam.create()
                .startModel(startModel).delayTimeToRecord(0L)
                .autoRecord(false).setDoRecognize(doRecognize), false);
    }

    /**
     * Each gate below can end the launch early: startup page, account login, opening the full app
     * agent, voice-print training and a ringing call. Only after them is the top activity read and
     * the window added, and completion is announced to the message targets.
     */
    public final void enterFloatViewMode(StartAssistantParam startParam, boolean requestChips1) {
        VaTrace.logDebug(TAG, "enterFloatViewMode begin");
        if (VoiceStateSession.getInstance().isOnStartupPage()) {
            VaUtils.setProcessForeground(false);
            return;
        }
        AppUtil.requestConcurrentAudioRecordPermission(TAG);
        // When recognition needs an account and none is logged in, the app is opened through the
        // privacy flow instead of the overlay.
        if (AppManager.SDK.isRecognizeAccountDemand()
                && !VoiceRouter.createService(HmsService.class).isLogin()) {
            VaTrace.logDebug(TAG, "enterFloatViewMode interrupt, need login account");
            ModeUtils.startXiaoyiAppByPrivacy();
            return;
        }
        // With isXiaoyiApp set and recognition requested, the parameter is cached and the full app
        // is opened with its agent id when the assistant's own package is the top visible one and
        // the operate-web activity is not on top.
        if (FeatureCustUtil.isXiaoyiApp && startParam.isDoRecognize()) {
            if (TextUtils.equals("com.huawei.vassistant", DmVaUtils.getTopVisiblePkgName(false))
                    && !DmVaUtils.isOperateWebActivityTop()) {
                ApplicationCache.putCache("top_start_xiaoyi_param", startParam);
                ModeUtils.startXiaoyiApp(new Intent().putExtra("agentId",
                                AgentInfo.XIAOYI_AGENT.getId()), getKeyguardDismissListener());
                VaTrace.logDebug(TAG, "enterFloatViewMode interrupt, Do recognize need start XiaoyiApp agent");
                return;
            }
        }
        int currentStartModel = startParam.getStartModel();
        VaLog.d(TAG, "enterFloatViewMode::startModel: " + currentStartModel
                + "，autoRecord: " + startParam.isAutoRecord());
        // 是否需要请求chips
        this.requestChips = requestChips1;
        // 启动来源为10或11时按0处理
        if (currentStartModel == 10 || currentStartModel
                == 11) {
            startParam.startModel(0);
        }
        // When cached tip info has a start text and the mic is in state 101, the voice ball is
        // switched to state 1 before the window appears.
        if (!TextUtils.isEmpty(MemoryCache.get("tipInfo", new TipsInfoBean())
                .getStartText())
                && IassistantMicManager.getInstance().getMicState()
                == 101) {
            IassistantMicManager.getInstance().updateVoiceBallState(1);
        }

        if (VoiceUiUtil.isVoicePrintTrainingTop()) {
            VaLog.d(TAG, "enterFloatViewMode:: voice print on top, return directly.");
            removeFloatWindowWithDefaultTag();
            return;
        }

        if (VoiceStateSession.getInstance().isCallRinging()) {
            VaLog.d(TAG, "enterFloatViewMode:: isCallRinging true, return directly.");
            removeFloatWindowWithDefaultTag();
            ToastUtils.showInCallErrorToast();
            VaUtils.setProcessForeground(false);
            return;
        }
        VaLog.d(TAG, "enterFloatViewMode:: isCallRinging end.");
        // Package and activity stay empty strings when the top activity cannot be read, and they
        // are passed on like that to the fullscreen and add steps.
        Optional<ComponentName> optional = AmsUtil.getTopActivityComponentName();
        String closestPackage = "";
        String closestActivity = "";
        if (optional.isPresent()) {
            ComponentName componentName = optional.get();
            closestPackage = componentName.getPackageName();
            closestActivity = componentName.getClassName();
        }
        VoiceSession.setFloatBallActive(true);

        // Status bar collapse, reader exit, screen wakeup and activity cleanup run on the worker
        // pool so they do not hold up adding the window.
        scheduleWakeupOperate(currentStartModel);
        VaUtils.setTopFullscreen(closestPackage, closestActivity);
        ManualFloatWindowCallback mfwm = new ManualFloatWindowCallback(currentStartModel);
        addFloatWindowView(mfwm, closestPackage, closestActivity, startParam);
        VaTrace.logDebug(TAG, "enterFloatViewMode end");

        // The full-screen touch hint is shown only in real-machine test mode and cleared
        // otherwise.
        if (RealMachineTestUtil.isInRealMachineMode()) {
            setTouchFullscreenText(true);
        } else {
            setTouchFullscreenText(false);
        }

        // START_FLOAT_VIEW_COMPLETE goes to the fusion unit as well when it is registered; see
        // getMessageTargets.
        VaMessageBus.postToAll(getMessageTargets(),
                new VaMessage(FloatUiEvent.START_FLOAT_VIEW_COMPLETE));
        FusionUtil.sendStartFloatView();
        VaMessageBus.postEvent(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.SOUND_CLONE_INIT);
    }

    /**
     * A busy phone or VoIP recording removes the window and shows the in-call toast. When privacy
     * is not agreed nothing is shown and nothing is removed.
     */
    public final void checkAndShowFloatWindow(StartAssistantParam startAssistantParam) {
        // 通话中或录音状态不允许启动
        if (VoiceStateSession.getInstance().isPhoneBusy2()
                || VoiceStateSession.getInstance().isRecordingInVoip()) {
            VaLog.d(TAG, "showFlowView:: phone busy or in recording, return directly.");
            removeFloatWindowWithDefaultTag();
            ToastUtils.showInCallErrorToast();
        } else {
            if (PrivacyHelper.isPrivacyAgreed()) {
                showFloatWindowView(startAssistantParam);
            }
        }
    }

    /**
     * 显示麦克风悬浮框
     *
     * @param startAssistantParam 点击参数封装
     */
    public final void showFloatWindowView(StartAssistantParam startAssistantParam) {
        // On hall2 devices showing consumes the flag armed by addFloatWindowView. A call that
        // finds it unarmed is treated as a duplicate and removes the window instead.
        if (PropertyUtil.isSupportHall2()) {
            VaLog.v(TAG, "onServiceConnected mToBeAddedFloatWindow = {}", floatToBeAdded);
            if (floatToBeAdded) {
                floatToBeAdded = false;
            } else {
                VaLog.e(TAG, "already add");
                VaLog.d(TAG, "showFloatWindowView:: no need add, return directly.");
                removeFloatWindowWithDefaultTag();
                return;
            }
        }
        handleShowFloatWindowView(startAssistantParam);
    }

    /**
     * A true result from addFloatViewIfNeeded means the views could not be built and the rest is
     * skipped. When a view already exists, nothing is re-added, but visibility, shown time,
     * listeners and the auto click are applied again.
     */
    public final void handleShowFloatWindowView(StartAssistantParam startAssistantParam) {
        VaLog.d(TAG, "handleShowFloatWindowView");
        IaActivityManager.getInstance().removeActivitiesByName(
                "com.huawei.vassistant.voiceui.opreate.TransparentOperateWebActivity");
        if (addFloatViewIfNeeded(startAssistantParam)) {
            return;
        }
        VaLog.d(TAG, "add view end");
        CommonOperationReport.markT4Time(System.currentTimeMillis());
        if (requestChips) {
            sayTipsAtBegin();
        }

        floatWindowView.setStartMode(startAssistantParam.getStartModel());
        floatWindowView.setVisibility(View.VISIBLE);
        // The shown time set here is what removeFloatWindowAfterMinShowTime measures against.
        floatWindowView.setShownTime(System.currentTimeMillis());

        registerPhoneStateListener();
        registerAudioCallback();

        clearPendingTask();

        // The click is scheduled as the initial one, so it only runs while floatShowing is true.
        if (startAssistantParam.isAutoRecord()) {
            scheduleMicVoiceBallClick(startAssistantParam, true);
        }
        recordShowCount();
        MemoryCache.put("isFirstRecognize", true);
        VaTrace.logDebug(TAG, "addFloatWindowViewMain end");
    }

    /**
     * Returns true only on failure, when the factory gives no bean or no content view. The
     * background is added before the content view, and floatShowing is set only on success.
     */
    public final boolean addFloatViewIfNeeded(StartAssistantParam startAssistantParam) {
        // 有可能已经被添加了
        if (floatWindowView == null) {
            CommonOperationReport.setT3Time(System.currentTimeMillis());
            boolean isShowInputStateDirectly = startAssistantParam.isAutoRecord();
            VaLog.d(TAG, "isShowInputStateDirectly is {}", isShowInputStateDirectly);
            FloatViewFactory factory = FloatViewFactory.getInstance();
            FloatViewBean viewBean = factory.getView(isShowInputStateDirectly);
            if (viewBean == null) {
                VaLog.i(TAG, "FloatViewFactory getView is null");
                return true;
            }
            addFloatBackgroundView(viewBean);
            contentLayoutParams = viewBean.getLayoutParams();
            screenHeight = viewBean.getScreenHeight();
            floatWindowView = viewBean
                    .getFloatWindowView(isShowInputStateDirectly);
            if (floatWindowView == null) {
                VaLog.i(TAG, "floatWindowView is null");
                return true;
            }

            // 添加对应的底部指示条bottomContentLayout
            if (!floatWindowView.isAttachedToWindow()) {
                floatWindowView.addBottomContentLayout();
                floatWindowView.start();
                VaLog.d(TAG, "floatWindowView start end");
                VaUtils.addView(windowManager, floatWindowView, contentLayoutParams);
            }
            floatShowing = true;
            VoiceSession.setFloatBallActive(floatShowing);
            CommonOperationReport.setExitState("1");
            // Making the view focusable goes through requestFocusableContent, which waits for the
            // layout pass before requesting focus.
            setFloatViewFocusable(true);
            setSystemUiListener();
        }
        return false;
    }

    /**
     * Routes system UI visibility changes of the content view to onSystemUiVisibilityChange.
     */
    public final void setSystemUiListener() {
        floatWindowView.setOnSystemUiVisibilityChangeListener(visibility -> onSystemUiVisibilityChange(visibility));
    }

    /**
     * 更新记录显示次数的SP
     */
    public final void recordShowCount() {
        AppManager.BaseStorage.appShareKvPrimary.set("float_window_show_count",
                AppManager.BaseStorage.appShareKvPrimary.getInt("float_window_show_count",
                        0) + 1);
        AppManager.BaseStorage.appSharePrefsKv.set("key_float_show_count",
                AppManager.BaseStorage.appSharePrefsKv.getInt("key_float_show_count",
                        0) + 1);
    }

    /**
     * A phone state change while the overlay shows calls clearPhoneStateListenerAndToast, which
     * removes the overlay and clears this listener.
     */
    public final void registerPhoneStateListener() {
        // 设置电话状态监听
        VoiceRouter.createService(PhoneStateService.class)
                .setFloatPhoneStateChangeListener(this::clearPhoneStateListenerAndToast);
    }

    /**
     * A secondary recording taking the microphone calls clearAudioCallbackAndToast, which removes
     * the overlay and clears this listener.
     */
    public final void registerAudioCallback() {
        /*  注册voicekit二次拾音回调 */
        HiVoiceAudioManager.getInstance().setSecondaryRecordingListener(this::clearAudioCallbackAndToast);
    }

    /**
     * One-shot handler: after removing the overlay it unregisters itself, so a later recording
     * event does nothing.
     */
    public final void clearAudioCallbackAndToast() {
        // 资源释放，则悬浮窗消失
        resetToastState();
        // 释放回调
        HiVoiceAudioManager.getInstance().setSecondaryRecordingListener(null);
    }

    /**
     * One-shot handler for phone state changes, built the same way as clearAudioCallbackAndToast.
     */
    public final void clearPhoneStateListenerAndToast() {
        // 资源释放，则悬浮窗消失
        resetToastState();
        // 释放回调
        VoiceRouter.createService(PhoneStateService.class)
                .setFloatPhoneStateChangeListener(null);
    }

    /**
     * Releases the voice business, removes the overlay with the showToast tag and then shows the
     * in-call error toast.
     */
    public final void resetToastState() {
        // 资源释放，则悬浮窗消失
        AppAdapter.getInstance().releaseVoiceBusinessDefault();
        removeFloatWindowViewImmediately("showToast");
        ToastUtils.showInCallErrorToast();
    }

    public final void forwardKeyEvent(int keyCode) {
        injectKeyEvent(keyCode);
    }

    /**
     * 展示内容布局
     */
    public void showFloatContentView() {
        if (floatWindowView == null) {
            VaLog.v(TAG, "showFloatContentView floatWindowView null");
            return;
        }

        if (VoiceSession.isVisionMode()) {
            VaLog.v(TAG, "ignore showFloatContentView in vision mode");
            return;
        }

        floatWindowView.addFloatContentView();
        // 显示chips和asr
        floatWindowView.hideChipsAndAsr(false);

        HalfScreenReportUtil.reportFloatEnd("3");
    }

    /**
     * arg1 equal to DELAY_CLICK_INITIAL runs the initial click, which checks floatShowing again at
     * delivery time. Any other value clicks the mic ball with stopAllBusiness set to false. A
     * message without a StartAssistantParam is only logged.
     */
    public final void handleDelayClickMessage(Message msg) {
        StartAssistantParam startAssistantParam = null;
        if (msg != null && msg.obj instanceof StartAssistantParam) {
            startAssistantParam = (StartAssistantParam) msg.obj;
            int isOnInitial = msg.arg1;
            if (isOnInitial == DELAY_CLICK_INITIAL) {
                clickMicVoiceBallOnInitial(startAssistantParam);
            } else {
                IassistantMicManager.getInstance().onMicBallClick(startAssistantParam.stopAllBusiness(false));
            }
        } else {
            VaLog.e(TAG, "process delay clock mic voice ball message failed.");
        }

    }

    /**
     * The click is due at the cached respond time plus the parameter's delay. Example: respond
     * time 10000, delay 800, now 10300 gives 500 ms, so message 18 is sent 500 ms later. When
     * either value is 0 or the due time has passed, the click runs now. An initial click is
     * dropped when no window is showing.
     */
    public void scheduleMicVoiceBallClick(StartAssistantParam param, boolean isOnInitial) {
        if (param == null) {
            VaLog.i(TAG, "tryDelayClickMicVoiceBall startAssistantParam is null!");
            return;
        }
        VaLog.d(TAG, "try delay click voice ball, isOnInitial {}, delayTime {}, isFloatFlag {}",
                isOnInitial, param.getDelayTimeToRecord(), floatShowing);
        if (isOnInitial && !floatShowing) {
            return;
        }
        long delayTime = param.getDelayTimeToRecord();
        long respondTime = MemoryCache.get("play_respond_time", 0L);
        long delay = respondTime + delayTime - System.currentTimeMillis();
        if (delayTime != 0L && respondTime != 0L && delay > 0L) {
            if (handler != null) {
                VaLog.d(TAG, "send click voice ball message, isOnInital:{}, delayTime:{}",
                        isOnInitial, delay);
                // Only the newest delayed click is kept; any earlier pending one is replaced.
                handler.removeMessages(18);
                Message msg = handler.obtainMessage(18, param);
                msg.arg1 = isOnInitial ? DELAY_CLICK_INITIAL : 2;
                handler.sendMessageDelayed(msg, delay);
            }
        } else {
            if (isOnInitial) {
                clickMicVoiceBallOnInitial(param);
            } else {
                IassistantMicManager.getInstance().onMicBallClick(param);
            }
        }
        // The respond timestamp is cleared after each scheduling, so a stale value cannot delay a
        // later click.
        MemoryCache.remove("play_respond_time");
    }

    /**
     * 悬浮窗初次显示时点击麦克风
     *
     * @param startAssistantParam startAssistantParam
     */
    public void clickMicVoiceBallOnInitial(StartAssistantParam startAssistantParam) {
        if (!floatShowing || startAssistantParam == null) {
            return;
        }
        VaLog.d(TAG, "clickMicVoiceballOnInitial");
        IassistantMicManager.getInstance().startRecognizeIfIdle(startAssistantParam);
    }

    /**
     * 点击背景的悬浮窗
     */
    public void onClickBackgroundView() {
        VaLog.d(TAG, "onClickBackgroundView");
        if (IaUtils.isRapidClickByTag(400, "onClickBackgroundView")) {
            return;
        }
        CommonOperationReport.setExitType("14");
        resetWakeTimeIfListening();
        // 退出
        removeFloatWindowViewWithAppExit("clickBackground");
        if (VoiceSession.isHalfScreenActive()) {
            HalfScreenReportUtil.reportVoiceState("8");
        }
        VaLog.d(TAG, " background touch app exit");
    }

    /**
     * Mic states 2 and 3 are the states for which exit cancellation is reported to
     * PowerWakeTimeManager.
     */
    public void resetWakeTimeIfListening() {
        int state = IassistantMicManager.getInstance().getMicState();
        if (state == 2 || state == 3) {
            PowerWakeTimeManager.getInstance().onCancelExit();
        }
    }

    /**
     * Builds the chips on the worker pool; showRecommendationChips hands them back to the main
     * thread through message 15.
     */
    public void sayTipsAtBegin() {
        if (floatWindowView == null) {
            VaLog.e(TAG, "sayTipsAtBeginMain float is null");
            return;
        }
        AppExecutors.multiPool.execute(this::showRecommendationChips, "sayTipsAtBeginMain");

    }

    /**
     * Runs off the main thread. Suggested operate chips have priority; otherwise the recommended
     * tips for the keyguard or the top activity are each wrapped as a content-only chip. An empty
     * result is still sent, as an empty list.
     */
    public final void showRecommendationChips() {
        VaLog.v(TAG, "startWork:set start text");
        if (!GuideRecommendationManager.getInstance().shouldShowGuideCard()) {
            VaLog.i(TAG, "no need to show recommendation");
            return;
        }
        VaLog.v(TAG, "show recommendation chips");
        List<OperateChips> chipsList = new ArrayList<>();
        List<OperateChips> chips = ChipsUtil.takeSuggestOperateChips();
        if (!CollectionUtil.isEmpty(chips)) {
            chipsList.addAll(chips);
        } else {
            Set<String> tips;
            // 获取推荐句
            if (KeyguardUtil.checkKeyguardLocked()) {
                // 锁屏时获取锁屏推荐句
                tips =
                        GuideRecommendationManager.getInstance().getRecommendedTips("keyguard");
            } else {
                tips = GuideRecommendationManager.getInstance().getTopActivityTips();
            }
            // 包装成chips
            for (String str : tips) {
                OperateChips operateChips = new OperateChips();
                operateChips.setContent(str);
                chipsList.add(operateChips);
            }
        }
        sendChipsMessage(chipsList);
    }

    /**
     * 通知主线程启动悬浮窗presenter
     *
     * @param isStartText 是否显示开场推荐
     */
    public void startWork(boolean isStartText) {
        handler.removeMessages(14);
        handler.obtainMessage(14, Boolean.valueOf(isStartText)).sendToTarget();
    }

    /**
     * Starts the presenter and collapses the status bar only when a view with a presenter exists,
     * then shows opening tips when the Boolean payload asks for them.
     */
    public final void handleStartWork(Message msg) {
        Object obj = msg.obj;
        if (obj instanceof Boolean) {
            boolean isStartText = (boolean) obj;
            VaLog.v(TAG, "startWorkMain");
            if (floatWindowView != null && floatWindowView.getFloatPresenter() != null) {
                VaLog.d(TAG, "float presenter start");
                final FloatContract.Presenter presenter = floatWindowView.getFloatPresenter();
                presenter.start();
                StatusBarUtil.collapseStatusBar();
                // 需要时显示开场推荐
                if (isStartText) {
                    VaLog.v(TAG, "set start text");
                    sayTipsAtBegin();
                }
            }
        }
    }

    /**
     * Keeps only OperateChips elements from the payload. Chips are delivered only when the
     * presenter is a FloatPresenter; for other presenter implementations they are dropped.
     */
    public final void handleChipsMessage(Message msg) {
        if (msg == null) {
            return;
        }
        Object obj = msg.obj;
        List<OperateChips> chipsList = new ArrayList<>();
        if (obj instanceof List) {
            for (Object chips : (List<?>) obj) {
                if (chips instanceof OperateChips) {
                    chipsList.add((OperateChips) chips);
                }
            }
        }
        if (floatWindowView == null) {
            return;
        }
        FloatContract.Presenter floatPresenter = floatWindowView.getFloatPresenter();
        if (floatPresenter instanceof FloatPresenter) {
            FloatPresenter presenter = (FloatPresenter) floatPresenter;
            presenter.doShowChips(chipsList);
        }
    }

    /**
     * 处理点击事件
     *
     * @param event 事件
     */
    public void performClickPoint(MotionEvent event) {
        VaLog.v(TAG, "performClickPoint, x={} y={}", event.getRawX(), event.getRawY());
        runWhenContentViewLaidOut(() -> performPressAsync(event));
    }

    public final void performPressAsync(MotionEvent event) {
        AppExecutors.multiPool.execute(() -> handlePressEvent(event), "pressSync");
    }

    /**
     * Callback run once a window flag change has been laid out, or at once when there is no window
     * to change.
     */
    public interface Task {
        void start();
    }

    /**
     * Sets not-focusable, not-touchable and not-touch-modal, clears focus, and applies the params.
     * A global layout listener runs the task once the applied params carry FLAG_NOT_TOUCHABLE and
     * then removes itself, so the task runs once. Without a view or window params the task runs
     * immediately.
     */
    public final void runWhenContentViewLaidOut(Task task) {
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        VaLog.v(TAG, "createContentViewObservable(), onGlobalLayout in");
                        if (floatWindowView == null) {
                            return;
                        }
                        ViewGroup.LayoutParams layoutParams = floatWindowView.getLayoutParams();
                        if (!(layoutParams instanceof WindowManager.LayoutParams)) {
                            return;
                        }
                        WindowManager.LayoutParams params = (WindowManager.LayoutParams) layoutParams;
                        VaLog.v(TAG, "layoutParams : {}", params);
                        // Layout passes that happen before the flag is applied are ignored, so the
                        // task only runs once touches really pass through.
                        if ((params.flags & WindowManager.LayoutParams
                                .FLAG_NOT_TOUCHABLE) != 0) {
                            VaLog.v(TAG, "onGlobalLayout in, layoutListener go to confirmRunCmd");
                            task.start();
                            // remove self.
                            floatWindowView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                };
        if (floatWindowView == null
                || !(floatWindowView.getLayoutParams() instanceof WindowManager.LayoutParams)) {
            task.start();
            return;
        }
        WindowManager.LayoutParams layoutParams =
                (WindowManager.LayoutParams) floatWindowView.getLayoutParams();
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        floatWindowView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        if (floatWindowView.hasFocus()) {
            floatWindowView.clearFocus();
        }
        windowManager.updateViewLayout(floatWindowView, layoutParams);
    }

    /**
     * 执行按键事件
     *
     * @param keyCode 按键
     */
    public void performKeyEvent(int keyCode) {
        VaLog.v(TAG, "performKeyEvent, keyCode={}", keyCode);
        if (FeatureCustUtil.isXiaoyiApp && AppManager.RECOGNIZE.isSoftInputShow()) {
            return;
        }
        runWhenFocusable(() -> forwardKeyEvent(keyCode));
    }

    /**
     * Counterpart of runWhenContentViewLaidOut for focus: FLAG_NOT_FOCUSABLE is cleared and the
     * task runs on the first layout pass where the flag is gone. Without any view the task runs at
     * once.
     */
    public final void runWhenFocusable(Task task) {
        ViewTreeObserver.OnGlobalLayoutListener layoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        VaLog.v(TAG, "debug focus, remove FLAG_NOT_FOCUSABLE flag");
                        if (floatWindowView == null) {
                            return;
                        }
                        ViewGroup.LayoutParams layoutParams = floatWindowView.getLayoutParams();
                        if (!(layoutParams instanceof WindowManager.LayoutParams)) {
                            return;
                        }
                        WindowManager.LayoutParams params = (WindowManager.LayoutParams) layoutParams;
                        VaLog.v(TAG, "layoutParams : {}", params);
                        if ((params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                            VaLog.v(TAG, "debug focus, remove FLAG_NOT_FOCUSABLE flag, done");
                            task.start();
                            // remove self.
                            floatWindowView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                };
        if (floatWindowView != null) {
            ViewGroup.LayoutParams layoutParams = floatWindowView.getLayoutParams();
            if (layoutParams instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams manageParam = (WindowManager.LayoutParams) layoutParams;
                manageParam.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                floatWindowView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                windowManager.updateViewLayout(floatWindowView, manageParam);
            }
        } else {
            task.start();
        }
    }

    /**
     * 处理点击事件
     *
     * @param event 事件
     */
    public final void handlePressEvent(MotionEvent event) {
        ScreenUtil.sendTapEvent(event);
        handler.postDelayed(
                this::restoreTouchableAfterDelay, 100L);
    }

    public final void restoreTouchableAfterDelay() {
        clearNotTouchableFlag();
    }

    /**
     * Moved to the worker pool because injecting input from the main thread can block it.
     */
    public void injectKeyEvent(int keyCode) {
        AppExecutors.multiPool.execute(() ->  injectKeyEventSync(keyCode), "injectKeyEvent");
    }

    /**
     * From Android 14 (UPSIDE_DOWN_CAKE), a motion event is injected at the focused view inside
     * the window instead of a key, and nothing happens if no view has focus. Older versions send a
     * synchronous key down and up through Instrumentation. Focus is then requested again on the
     * main thread.
     */
    public final void injectKeyEventSync(int keyEventEndKeyCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Optional.ofNullable(floatWindowView).map(ViewGroup::findFocus)
                    .ifPresent(view -> injectTouchEventAtView(keyEventEndKeyCode, view));
        } else {
            Instrumentation inst = new Instrumentation();
            inst.sendKeyDownUpSync(keyEventEndKeyCode);
            VaLog.v(TAG, "injectKeyEventEndKeyCode={}", keyEventEndKeyCode);
        }
        if (floatWindowView != null) {
            handler.post(this::requestFocusableContent);
        }
    }

    /**
     * Uses the top-left screen position of the focused view as the event coordinates; the key code
     * is only logged.
     */
    public static void injectTouchEventAtView(int keyEventEndKeyCode, View focusView) {
        int[] location = new int[2];
        focusView.getLocationOnScreen(location);
        ScreenUtil.injectMotionEvent(MotionEvent.obtain(
                System.currentTimeMillis(),
                System.currentTimeMillis(),
                11, location[0], location[1], 0));
        VaLog.v(TAG, "U injectKeyEventEndKeyCode={}", keyEventEndKeyCode);
    }

    /**
     * set focus
     */
    public void requestFocusableContent() {
        VaLog.v(TAG, "removeContentWindowFlagNotFocusable, set to focusable and request focus");
        runWhenFocusable(new Task() {
            @Override
            public void start() {
                if (floatWindowView != null) {
                    VaLog.v(TAG, "removeContentWindowFlagNotFocusable");
                    floatWindowView.requestFocus();
                }
            }
        });
    }

    /**
     * 将背景和悬浮窗的窗口类型重置为普通悬浮窗
     */
    public void updateWindowTypeToNormal() {
        VaLog.v(TAG, "updateTypeToNormal");
        updateWindowViewType(backgroundView,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        updateWindowViewType(floatWindowView,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
    }

    /**
     * refreshBlurBackground
     */
    public void refreshBlurBackground() {
        if (floatWindowView != null) {
            floatWindowView.updateBlurBgWhenShow();
        }
    }

    /**
     * 通过chips启动悬浮窗
     *
     * @param param 启动参数
     */
    public void startFloatViewByChips(StartAssistantParam param) {
        if (param == null) {
            VaLog.i(TAG, "startFloatViewByChips startAssistantParam is null!");
            return;
        }
        enterFloatViewMode(param, true);
    }

    /**
     * Removes the view, copies its window params into a new object with the new type, and posts
     * the re-add to the view rather than adding it inline. Views without window params are only
     * removed.
     */
    public final void updateWindowViewType(View targetView, int windowType) {
        if (windowManager == null || targetView == null) {
            VaLog.i(TAG, "updateWindowViewType view null");
            return;
        }
        VaUtils.removeView(windowManager, targetView);
        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        if (layoutParams instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams lps = (WindowManager.LayoutParams) layoutParams;
            WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();
            windowManagerParams.copyFrom(lps);
            windowManagerParams.type = windowType;
            targetView.post(() -> addViewToWindow(targetView, windowManagerParams));
        }
    }

    /**
     * Separate method so the posted re-add in updateWindowViewType can call it.
     */
    public final void addViewToWindow(View targetView, ViewGroup.LayoutParams layoutParams) {
        VaLog.i(TAG, "updateWindowViewType AppExecutors");
        VaUtils.addView(windowManager, targetView,
                layoutParams);
    }

    /**
     * 设置问答模式高度
     *
     * @param height 悬浮窗高度
     */
    public void setQaModelHeight(int height) {
        floatWindowView.setRefQaModelHeight(height);
    }

    /**
     * 判断是否显示chips
     *
     * @return true  显示chips  false 不显示chips
     */
    public boolean isRequestChips() {
        VaLog.d(TAG, "isRequestChips : {}", requestChips);
        return requestChips;
    }

    /**
     * 清除悬浮窗的notTouchable标志
     */
    public final void clearNotTouchableFlag() {
        if (floatWindowView != null) {
            ViewGroup.LayoutParams layoutParams = floatWindowView.getLayoutParams();
            if (layoutParams instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams manageParam = (WindowManager.LayoutParams) layoutParams;
                manageParam.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                windowManager.updateViewLayout(floatWindowView, manageParam);
                setFloatViewFocusable(true);
            }
        }
    }

    public boolean isBackgroundAddedFlag() {
        // 背景view是否已添加
        return backgroundAdded;
    }

    /**
     * 设置悬浮窗是否可聚焦
     *
     * @param isFocusable 标志位true/false
     */
    public void setFloatViewFocusable(boolean isFocusable) {
        VaLog.d(TAG, "setFloatViewFocusable, isFocusable= {}; mFloatWindowView= {}",
                isFocusable, floatWindowView);
        if (floatWindowView == null) {
            return;
        }

        if (isFocusable) {
            requestFocusableContent();
        } else {
            addNotFocusableFlag();
        }
    }

    /**
     * With isXiaoyiApp set, the soft input is always hidden when a view exists; otherwise only
     * while the singleton reports the window as showing.
     */
    public final void hideInputMethod() {
        if (floatWindowView != null) {
            if (FeatureCustUtil.isXiaoyiApp) {
                floatWindowView.doHideSoftInput();
            } else {
                if (FloatWindowManager.getInstance().isFloatShowing()) {
                    floatWindowView.doHideSoftInput();
                } else {
                    VaLog.d(TAG, "hide soft do nothing!");
                }
            }
        }
    }

    /**
     * 隐藏或显示chips和asr
     *
     * @param isSpeechClose true隐藏，false显示
     */
    public void hideChipsAndAsr(boolean isSpeechClose) {
        if (floatWindowView != null) {
            floatWindowView.hideChipsAndAsr(isSpeechClose);
        }
    }

    /**
     * 隐藏chips
     */
    public void hideChips() {
        if (floatWindowView != null) {
            floatWindowView.hideChips();
        }
    }

    /**
     * 展示底部按钮
     */
    public void showBottomButtonIfNotSimulating() {
        // 模拟点击会话中不显示
        if (floatWindowView != null
                && !((String) MemoryCache.get("SimulatingSession", ""))
                .equals(BusinessSession.getSessionId())) {
            floatWindowView.showBottomButton();
        }
    }

    /**
     * 隐藏底部按钮
     */
    public void hideBottomButton() {
        if (floatWindowView == null) {
            return;
        }
        floatWindowView.hideBottomButton();
    }

    /**
     * 设置全屏提示文案
     */
    public void setTouchFullscreenText(boolean isShow) {
        if (floatWindowView != null) {
            floatWindowView.setTouchFullscreenText(isShow);
        }
    }

    /**
     * 切换到全屏弹窗界面
     */
    public void switchToFullScreen() {
        AppManager.SDK.stopAudioRecord();
        if (FeatureCustUtil.isXiaoyiApp) {
            if (floatWindowView != null) {
                setViewFullScreen(floatWindowView);
            }
        } else {
            AppManager.SDK.cancelRecognizeAndBusiness();
            AppAdapter.getInstance().releaseVoiceKit(true);
        }
        VoiceSession.setFloatBallActive(false);
        removeFloatWindowViewImmediately("floatToFull");
    }

    public static void setViewFullScreen(BaseFloatWindowView view) {
        view.setFloatToFull(true);
    }

    /**
     * 判断半屏是否被拉起
     *
     * @return true 被拉起 false没有被拉起
     */
    public boolean isHiVoiceRunning() {
        return VoiceSession.isHalfScreenActive();
    }

    /**
     * forward asr correct
     *
     * @param traceId query trace id
     * @param rank    correct rank
     */
    public void forwardAsrCorrect(String traceId, short rank) {
        if (floatWindowView != null) {
            floatWindowView.doAsrCorrect(traceId, rank);
        }
    }

    /**
     * removeFloatContentView
     */
    public void removeFloatContentView() {
        if (floatWindowView != null) {
            floatWindowView.removeFloatContentView();
        }
    }

    /**
     * Clears a fixed bit mask from the content window flags and applies it; it needs the window
     * manager, the view and its params.
     */
    public void removeLockScreenWindowFlags() {
        if (windowManager != null && floatWindowView != null && contentLayoutParams != null) {
            VaLog.d(TAG, "removeContentWindowFlagForLockScreen");
            contentLayoutParams.flags &= ~0x480000;
            windowManager.updateViewLayout(floatWindowView, contentLayoutParams);
        }
    }

    /**
     * Message 20 runs sayTipsAtBegin on the main thread; a pending refresh is replaced.
     */
    public void sendRefreshMessage() {
        handler.removeMessages(20);
        Message refresh = handler.obtainMessage(20);
        handler.sendMessage(refresh);
    }

    /**
     * Works on contentLayoutParams, not on the view's current layout params, and clears focus so
     * the window gives up input right away.
     */
    public final void addNotFocusableFlag() {
        VaLog.v(TAG, "addContentWindowFlagNotFocusable, window not focusable. mFloatWindowView={}",
                floatWindowView);
        if (windowManager == null || floatWindowView == null) {
            return;
        }
        contentLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowManager.updateViewLayout(floatWindowView, contentLayoutParams);
        if (floatWindowView.hasFocus()) {
            floatWindowView.clearFocus();
        }
    }

    /**
     * The confirm command is sent 30 ms after the not-touchable layout has been applied.
     */
    public final void scheduleConfirmRunCmd() {
        VaLog.v(TAG, "setFloatViewNotTouchable, do confirmRunCmd");
        handler.postDelayed(() -> sendConfirmRunCmd(), 30L);
    }

    /**
     * Submits a simulated-click intention action named confirmRunCmd whose payload has
     * confirmRunCmd set to true.
     */
    public static void sendConfirmRunCmd() {
        Payload payload = new Payload();
        payload.getJsonObject().addProperty("confirmRunCmd", true);
        AppManager.SDK.submitIntentionAction(new SimulatingClickUtil.SimulatingClickActionContent(
                "confirmRunCmd", "HiVassistant", payload));
    }

    /**
     * The confirm command is sent only once the not-touchable flags have taken effect in a layout
     * pass.
     */
    public final void scheduleNotTouchable() {
        runWhenContentViewLaidOut(() -> scheduleConfirmRunCmd());
    }

    public ConfigurationDecorator getConfigurationDecorator() {
        return configurationDecorator;
    }

    /**
     * true clears not-touchable and restores focus; false goes through the layout wait and then
     * the delayed confirm command.
     */
    public void setFloatViewTouchable(boolean touchable) {
        VaLog.v(TAG, "setFloatViewTouchable isTouchable : {}", touchable);
        if (touchable) {
            clearNotTouchableFlag();
        } else {
            scheduleNotTouchable();
        }
    }

    /**
     * Always false while the keyguard is locked or when no lock-base activity is tracked.
     * Otherwise it is true only when that activity is resumed and in multi-window mode.
     */
    public final boolean isInMultiWindowMode() {
        if (KeyguardUtil.checkKeyguardLocked()) {
            return false;
        }
        Optional<AbstractLockBaseActivity> optionalActivity =
                IaActivityManager.getInstance().getLockBaseActivity();
        if (!optionalActivity.isPresent()) {
            return false;
        }
        AbstractLockBaseActivity lockBaseActivity = optionalActivity.get();
        return isActivityResumed(lockBaseActivity) && lockBaseActivity.isInMultiWindowMode();
    }

    /**
     * Compares the lifecycle state exactly with RESUMED, so any other state gives false.
     */
    public final boolean isActivityResumed(AbstractLockBaseActivity lockBaseActivity) {
        return lockBaseActivity != null
                && lockBaseActivity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED;
    }

    /**
     * Reacts only when the system UI becomes fully visible, sending message 16 after
     * RESPOND_INTERVAL and replacing any pending one.
     */
    public final void onSystemUiVisibilityChange(int visibility) {
        VaLog.v(TAG, "onSystemUiVisibilityChange visibility is {}", visibility);
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
            handler.removeMessages(16);
            Message message = handler.obtainMessage(16);
            handler.sendMessageDelayed(message, RESPOND_INTERVAL);
        }
    }

    /**
     * 更新悬浮窗位置，避免超出屏幕
     *
     * @param floatView      View
     * @param layoutParams WindowManager.LayoutParams
     */
    public void updateFloatView(View floatView, WindowManager.LayoutParams layoutParams) {
        if (layoutParams != null && layoutParams.y < 0) {
            layoutParams.y = 0;
        }
        int currentStatusBarHeight = VaUtils.getStatusBarHeight();
        if (layoutParams != null && floatView != null) {
            VaLog.v(TAG, "updateFloatView," + "floatLayoutParams.yIs" + layoutParams.y + ";viewHeightIs"
                    + floatView.getHeight() + ";mScreenHeightIs " + screenHeight + ";currentStatusBarHeightIs " + currentStatusBarHeight);
            if (layoutParams.y + floatView.getHeight() + currentStatusBarHeight
                    > screenHeight) {
                layoutParams.y = screenHeight - floatView.getHeight()
                        - currentStatusBarHeight - 1;
                VaLog.v(TAG, "updateFloatView, max floatLayoutParams.y is {}", layoutParams.y);
            }
        }
        if (windowManager != null && layoutParams != null && floatView != null
                && floatView.isAttachedToWindow()) {
            windowManager.updateViewLayout(floatView, layoutParams);
        }
    }

    /**
     * 在主线程移除悬浮窗
     */
    public final void removeFloatWindowViewMain() {
        requestChips = false;
        MemoryCache.put("isShowIcon", false);
        VaLog.d(TAG, "removeFloatWindowViewMain");
        SystemManagerUtil.removeForegroundPackage(context.getPackageName());
        removeFloatBackgroundView(false);
        if (floatWindowView != null) {
            IaActivityManager.getInstance().removeActivitiesByClass(VAssistantActivity.class);
            floatWindowView.destroy();
            VaUtils.removeViewImmediate(windowManager, floatWindowView);
            floatShowing = false;
            VoiceSession.setFloatBallActive(floatShowing);
            floatWindowView = null;
            contentLayoutParams = null;
            VaUtils.setProcessForeground(false);
        }
        FloatWindowCountDownUtil.getInstance().cancelRemoveFloatWindowTimer();
        unregisterReceivers();
        VoiceRouter.createService(PhoneStateService.class)
                .setFloatPhoneStateChangeListener(null);
        HiVoiceAudioManager.getInstance().setSecondaryRecordingListener(null);
        WakeupStateManager.getInstance().updateLastUseTime();
        CommonOperationReport.resetT1Time();
    }

    /**
     * The fingerprint suspend is undone before removal, and REMOVE_FLOAT_VIEW is broadcast to the
     * message targets after it.
     */
    public final void removeFloatWindowAndNotify() {
        if (keyguardDismissPending) {
            DismissKeyguardUtil.updateFingerprintState(0);
            keyguardDismissPending = false;
        }
        removeFloatWindowViewMain();
        VaMessageBus.postToAll(getMessageTargets(), new VaMessage(FloatUiEvent.REMOVE_FLOAT_VIEW));
        FusionUtil.sendRemoveFloatView();
    }

    /**
     * 获取当前view的悬浮窗showFlag
     *
     * @return true或者false
     */
    public boolean isFloatShowing() {
        return floatShowing;
    }

    /**
     * Whether the float window is showing while drive mode is on.
     */
    public boolean isDriveModeFloatWindowShowing() {
        return floatShowing && IaUtils.isDriveModeOn();
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public WindowManager.LayoutParams getContentLayoutParams() {
        return contentLayoutParams;
    }

    public void hideAsr() {
        if (floatWindowView != null) {
            floatWindowView.hideAsr();
        }
    }

    /**
     * Replaces any pending chips message so only the newest list reaches handleChipsMessage.
     */
    public final void sendChipsMessage(List<OperateChips> operateChipsList) {
        handler.removeMessages(15);
        Message msg = handler.obtainMessage(15);
        msg.obj = operateChipsList;
        handler.sendMessage(msg);
    }

    /**
     * Runs on the worker pool. Start model 2 skips the screen wakeup; every other model wakes the
     * screen.
     */
    public final void doWakeupOperate(int currentStartModel) {
        // 收起通知栏
        StatusBarUtil.collapseStatusBar();
        // 退出阅读视图
        VaMessageBus.postEvent(PhoneUnitName.READER, PhoneEvent.EXIT_READER_VIEW);

        if (currentStartModel != 2) {
            ScreenUtil.wakeUpScreen();
        }

        closeFindPhoneActivities();
    }

    public final void scheduleWakeupOperate(int currentStartModel) {
        AppExecutors.multiPool.execute(() -> doWakeupOperate(currentStartModel), "wakeupOperateAsync");
    }

    /**
     * Puts the fusion unit's name first, then VOICE_UI and UI.
     */
    public static List buildUnitNameList(VaUnit fusionTask) {
        return Arrays.asList(new VaUnitNameInterface[]{fusionTask.unitName(), PhoneUnitName.VOICE_UI,
                VaUnitName.UI});
    }

    @NotNull
    public final List<VaUnitNameInterface> getMessageTargets() {
        return (List) VaMessageBus.getUnit("FUSION").map(BaseFloatWindowManager::buildUnitNameList)
                .orElse(Arrays.asList(new VaUnitNameInterface[]{PhoneUnitName.VOICE_UI, VaUnitName.UI}));
    }

    /**
     * Stops the presenter asynchronously on the main thread; a pending stop is replaced so it runs
     * once.
     */
    public final void releasePresenter() {
        VaLog.v(TAG, "releasePresenter");
        handler.removeMessages(17);
        handler.sendEmptyMessage(17);
    }

    /**
     * Registers floatReceiver for the given filter and accepts only senders holding INJECT_EVENTS;
     * called from the worker pool by registerReceivers.
     */
    public final void registerFilteredReceiver(IntentFilter intentFilter) {
        context.registerReceiver(floatReceiver, intentFilter, "android.permission.INJECT_EVENTS", null);
    }
}
