/*
 * Tracks the microphone button's numeric state, drives the voice-ball animation from it, and turns
 * button clicks into calls that start, stop or cancel recognition. Callers bind a view, an
 * animation manager and a listener through resetPage or initState. After that,
 * updateVoiceBallState runs each new state through handleAnimationState, stores it in micState and
 * notifies the listener. A click goes through processMicClick, which checks clickability, edit
 * state and view enablement before onMicBallClick picks an action from micState. Recognition
 * starts run on one shared background thread and are dropped if typingCount changed while they
 * waited.
 */
package com.huawei.vassistant.voiceui.mainui.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.bean.common.StartAssistantParam;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.report.DriveModeReportUtil;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.AcquireViewContentServiceManage;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.base.AbstractLockBaseActivity;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.voiceui.mainui.anim.VoiceBallAnimationManager;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;

import java.lang.ref.WeakReference;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 负责在 mic 按钮场景下各种状态的切换
 */
public class IassistantMicManager {
    /**
     * Single-thread executor shared by both instances, so queued recognition starts run one at a
     * time in the order they were submitted.
     */
    public static final ExecutorService RECOGNIZE_EXECUTOR = Executors.newSingleThreadExecutor(IassistantMicManager::newRecognizeThread);
    /**
     * Current state code; the code acts on 1 to 6, 100 and 101, and a click starts recognition
     * only from 1, 5 or 101.
     */
    public int micState;
    /**
     * Held weakly, like the view and listener, so get() can return null; every reader checks for
     * that before use.
     */
    public WeakReference<VoiceBallAnimationManager> voiceBallAnimation;
    public WeakReference<View> imgMicView;
    /**
     * Previous state passed to handleAnimationState; it is also recorded when no animation is
     * bound, so the next transition still compares against it.
     */
    public int lastState;
    public boolean isEditState = false;
    /**
     * Volatile so the recognize thread reads the current value when comparing it with the snapshot
     * taken in startOnRecognizeThread.
     */
    public volatile int typingCount;
    public boolean isMicClickable = true;
    public WeakReference<MicBtnStateListener> stateListener;
    /**
     * Source page name stored by resetPage and initState and returned by getPage.
     */
    public String page;

    /**
     * Thread factory that gives the single recognize worker a fixed name.
     */
    public static Thread newRecognizeThread(Runnable runnable) {
        return new Thread(runnable, "recognize-thread");
    }

    public static IassistantMicManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public static IassistantMicManager getMirrorInstance() {
        return MirrorHolder.getInstance();
    }

    /**
     * Holds a second manager that is independent of the main one; the holder class is initialized
     * only on first use.
     */
    public static class MirrorHolder {
        public static final IassistantMicManager INSTANCE = new IassistantMicManager();

        public static IassistantMicManager getInstance() {
            return INSTANCE;
        }
    }

    public static class SingletonHolder {
        public static final IassistantMicManager INSTANCE = new IassistantMicManager();

        public static IassistantMicManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Held only through a WeakReference, so a caller must keep its own strong reference or the
     * callbacks stop arriving.
     */
    public interface MicBtnStateListener {
        /**
         * 返回当前的状态
         *
         * @param state 当前的状态
         */
        void onStateChange(int state);

        /**
         * mic按钮点击回调方法
         */
        void onClick();
    }

    /**
     * 重置界面
     *
     * @param imgMic    语音球
     * @param animation 动画管理器
     * @param listener  回调接口
     */
    public synchronized void resetPage(View imgMic, VoiceBallAnimationManager animation,
                        MicBtnStateListener listener, String sourcePage) {
        // Binding happens before the null check, so a null view still replaces the old bindings
        // and resets the edit and click flags.
        bindViews(listener, imgMic, animation);
        if (imgMic == null) {
            VaLog.error("IassistantMicManager","reset imgMicView null");
            return;
        }
        VaLog.d("IassistantMicManager","reset page {}", sourcePage);
        this.page = sourcePage;
        // Restores a state saved in MemoryCache under "micState", defaulting to 1, and removes it
        // so it is applied only once.
        micState = MemoryCache.get("micState", 1);
        MemoryCache.remove("micState");
        imgMic.setOnClickListener(this::onMicViewClick);
        // bindViews left lastState at 0, so a restored state of 1 runs the idle transition instead
        // of being skipped as if it came after 101.
        refreshState();
    }

    /**
     * Returns to state 1 with lastState 0 and both flags cleared, so the refresh plays the idle
     * animation.
     */
    public synchronized void resetState() {
        VaLog.d("IassistantMicManager","resetState");
        isEditState = false;
        isMicClickable = true;
        lastState = 0;
        micState = 1;
        refreshState();
    }

    /**
     * 进行麦克风按钮的初始化。
     *
     * @param iv       代表麦的View
     * @param anim     麦动画管理器
     * @param listener 回调接口
     * @param isInListening 是否在listening
     */
    public synchronized void initState(View iv, VoiceBallAnimationManager anim,
                                       IassistantMicManager.MicBtnStateListener listener, boolean isInListening, String sourcePage) {
        // Unlike resetPage, a null view returns before binding, so the previous view, animation
        // and listener stay in place.
        if (iv == null) {
            VaLog.error("IassistantMicManager","initState imgMicView null");
            return;
        }
        VaLog.d("IassistantMicManager","initState page {}", sourcePage);
        this.page = sourcePage;
        bindViews(listener, iv, anim);
        if (isInListening) {
            micState = 101;
        } else {
            micState = 1;
        }
        refreshState();
    }

    /**
     * A null listener is stored as a null reference, so updateVoiceBallState and onMicBallClick
     * skip their callbacks.
     */
    public final void bindViews(MicBtnStateListener listener, View iv, VoiceBallAnimationManager anim) {
        isEditState = false;
        isMicClickable = true;
        if (listener != null) {
            stateListener = new WeakReference<>(listener);
        } else {
            stateListener = null;
        }
        lastState = 0;
        imgMicView = new WeakReference<>(iv);
        voiceBallAnimation = new WeakReference<>(anim);
    }

    public void setMicClickable(boolean isMicClickable) {
        VaLog.info("IassistantMicManager","setMicClickable {}", isMicClickable);
        this.isMicClickable = isMicClickable;
    }

    /**
     * With the float ball active, text is fetched on a background task; otherwise it is fetched
     * only when a lock-base activity exists, and only in multi-window mode.
     */
    public final void uploadViewContentText() {
        AcquireViewContentServiceManage screenTextService = AcquireViewContentServiceManage.getInstance();
        if (VoiceSession.isFloatBallActive()) {
            VaLog.d("IassistantMicManager","upLoadAcquireViewContentText isHalfScreenActive true");
            AppExecutors.execute(() -> fetchViewContentText(screenTextService), "upLoadAcquireViewContentText");
        } else {
            IaActivityManager.getInstance().getLockBaseActivity().ifPresent(activity ->
                fetchViewContentTextInMultiWindow(screenTextService, activity)
            );
        }
    }

    public final void fetchViewContentText(AcquireViewContentServiceManage manager) {
        // One-shot callback: it unregisters itself after the first result, whether or not the text
        // is empty.
        manager.registerCallBack(new AcquireViewContentServiceManage.CallBack() {
            @Override
            public void callBack(String viewContentText) {
                if (!TextUtils.isEmpty(viewContentText)) {
                    VaLog.d("IassistantMicManager","upLoadAcquireViewContentText setUploadText");
                    manager.updateForegroundApp(viewContentText);
                } else {
                    VaLog.error("IassistantMicManager","upLoadAcquireViewContentText callBack text is empty");
                }
                manager.unregisterCallBack(this);
            }
        });
    }

    public final void fetchViewContentTextInMultiWindow(AcquireViewContentServiceManage manager, AbstractLockBaseActivity activity) {
        // Does nothing outside multi-window; inside, it clears earlier upload text, registers the
        // same one-shot callback, then requests text with preObtainUploadText.
        if (ActivityUtil.isActivityMultiWindow(activity)) {
            VaLog.d("IassistantMicManager","upLoadAcquireViewContentText isInMultiWindowMode true");
            AcquireViewContentServiceManage.getInstance().clearUploadText();
            manager.registerCallBack(new AcquireViewContentServiceManage.CallBack() {
                @Override
                public void callBack(String viewContentText) {
                    if (!TextUtils.isEmpty(viewContentText)) {
                        VaLog.d("IassistantMicManager","upLoadAcquireViewContentText setUploadText");
                        manager.updateForegroundApp(viewContentText);
                    } else {
                        VaLog.error("IassistantMicManager","upLoadAcquireViewContentText callBack text is empty");
                    }
                    manager.unregisterCallBack(this);
                }
            });
            manager.preObtainUploadText(null, -1);
        }
    }

    public final void onMicViewClick(View view) {
        // View clicks go through the same checks as programmatic calls, with
        // stopAllBusiness(false).
        processMicClick(StartAssistantParam.create().stopAllBusiness(false));
    }

    public final void updateAnimationByVoiceState(int state) {
        VoiceBallAnimationManager animation = this.voiceBallAnimation != null ? voiceBallAnimation.get() : null;
        if (animation == null) {
            VaLog.d("IassistantMicManager","updateAnimationByVoiceState voiceBallAnimation null");
            lastState = state;
            return;
        }
        handleAnimationState(animation, state);
    }

    /**
     * 通过状态显示麦克风界面
     *
     */
    public void refreshState() {
        updateVoiceBallState(micState);
    }

    /**
     * The animation step runs first so it compares against the old lastState; the view is
     * re-enabled on every update and the edit flag follows state 6.
     */
    public void updateVoiceBallState(int state) {
        VaLog.d("IassistantMicManager","update voice ball state: {}, last state: {}", state, lastState);
        updateAnimationByVoiceState(state);
        micState = state;
        View imgMic = this.imgMicView != null ? imgMicView.get() : null;
        if (imgMic != null) {
            imgMic.setEnabled(true);
        }
        isEditState = (state == 6);
        // The listener may be unbound or already collected; Optional skips the callback in either
        // case.
        Optional.ofNullable(stateListener).map(WeakReference::get).ifPresent(listener ->
            notifyStateChange(state, listener)
        );
    }

    public static void notifyStateChange(int state, MicBtnStateListener listener) {
        listener.onStateChange(state);
    }

    /**
     * Each case may depend on the previous state; lastState is overwritten at the end for every
     * state, including unknown ones.
     */
    public final void handleAnimationState(VoiceBallAnimationManager animation, int state) {
        switch (state) {
            case 100:
                showListeningAnimation(animation);
                break;
            case 101:
                // Example: 1 followed by 101 plays the listening animation, while 101 right after
                // binding (lastState 0) shows the voice ball.
                if (lastState == 1) {
                    showListeningAnimation(animation);
                } else {
                    animation.showVoiceBall();
                }
                // The init-state report runs on the shared pool instead of the calling thread.
                AppExecutors.multiPool.execute(IassistantMicManager::reportInitState, "reportInitState");
                break;
            case 1:
                // Going from 101 to 1 skips the idle transition and only logs.
                if (lastState != 101) {
                    animation.transferToIdleState();
                } else {
                    VaLog.d("IassistantMicManager","lastState state: {}", lastState);
                }
                reportMicState(state);
                break;
            case 2:
                // Before listening in state 2, the UI unit is asked to play the talkback sound.
                VaMessageBus.ask(VaUnitName.UI, new VaMessage(PhoneEvent.TALKBACK_PLAYSOUND,true));
                showListeningAnimation(animation);
                break;
            case 3:
                showListeningAnimation(animation);
                break;
            case 4:
                animation.transferToThinkingState();
                break;
            case 5:
                // State 5 returns to idle only when it directly follows thinking state 4.
                if (lastState == 4) {
                    animation.transferToIdleState();
                }
                reportMicState(state);
                break;
            case 6:
                VaLog.info("IassistantMicManager","mic button to init when edit msg");
                animation.transferToIdleState();
                reportMicState(state);
                break;
            default:
                break;
        }
        lastState = state;
    }

    /**
     * 隐藏底部按钮并播放聆听动画
     *
     * @param animation 动画管理器
     */
    public final void showListeningAnimation(VoiceBallAnimationManager animation) {
        BaseFloatWindowManager.getInstance().hideBottomButton();
        animation.transferToListeningState();
        ReportUtils.reportCustom(65691, "state", "2");
    }

    public static void reportInitState() {
        ReportUtils.reportCustom(65691, "state", "1");
    }

    /**
     * Reports "3" for state 4 and "1" otherwise; its callers pass only 1, 5 or 6, so they report
     * "1".
     */
    public final void reportMicState(int state) {
        if (state == 4) {
            ReportUtils.reportCustom(65691, "state", "3");
        } else {
            ReportUtils.reportCustom(65691, "state", "1");
        }
    }

    public int getMicState() {
        return micState;
    }

    public String getPage() { return page; }

    /**
     * Chooses by micState at click time: 1 or 5 stops current business and then queues a start, 2
     * or 3 stops recognition, 4 cancels it, and 101 queues a start without stopping business. The
     * cache key is removed and the listener is notified for every state, including unexpected
     * ones.
     */
    public void onMicBallClick(StartAssistantParam param) {
        VaLog.d("IassistantMicManager","clickMicVoiceball micState: {}", micState);
        switch (micState) {
            case 1:
            case 5:
                // stopBusiness runs on the calling thread before the start is queued, so it
                // completes first.
                AppManager.SDK.stopBusiness(new Intent());
                startOnRecognizeThread(() -> startBusinessAndRecognize(param));
                break;
            case 2:
            case 3:
                AppManager.SDK.stopRecognize();
                break;
            case 4:
                AppManager.SDK.cancelRecognize();
                break;
            case 101:
                startOnRecognizeThread(() -> startVoiceRecognize(param));
                break;
            default:
                VaLog.info("IassistantMicManager","unexpected mic state -> {}", micState);
        }
        MemoryCache.remove("isNeedRemoveHalfScreen");
        MicBtnStateListener listener = stateListener != null ? stateListener.get() : null;
        if (listener != null) {
            listener.onClick();
        }
    }

    /**
     * 在状态为1或101时触发一次mic点击
     *
     * @param param 启动参数
     */
    public void startRecognizeIfIdle(StartAssistantParam param) {
        // Skips the click checks in processMicClick and, unlike them, does not treat state 5 as
        // idle.
        if (micState == 1 || micState == 101) {
            onMicBallClick(param.stopAllBusiness(false));
        }
    }

    /** A start still queued when the user turns to typing (typingCount changes) is not run. */
    private void startOnRecognizeThread(Runnable start) {
        // Snapshot for the staleness check: if typingCount is 3 at submission and 4 when the
        // worker runs, the start is skipped.
        int typing = typingCount;
        RECOGNIZE_EXECUTOR.execute(() -> {
            if (typing == typingCount) {
                start.run();
            }
        });
    }

    /**
     * Same steps as startBusinessAndRecognize: record the delay point, start recognition, then
     * upload screen text.
     */
    public final void startVoiceRecognize(StartAssistantParam param) {
        DelayReporter.getInstance().updateTime(DelayReporter.DelayState.VOICE_RECOGNIZE_INIT);
        AppManager.RECOGNIZE.startVoiceRecognize(param);
        uploadViewContentText();
    }

    public final void startBusinessAndRecognize(StartAssistantParam param) {
        DelayReporter.getInstance().updateTime(DelayReporter.DelayState.VOICE_RECOGNIZE_INIT);
        AppManager.RECOGNIZE.startVoiceRecognize(param);
        uploadViewContentText();
    }

    public void processMicClick(StartAssistantParam param) {
        // When this returns true, the click is dropped before any state check or report.
        if (DmVaUtils.closeVassistantInCalling(!FeatureCustUtil.isXiaoyiApp)) {
            return;
        }
        // A missing or collected view counts as enabled, so only a bound view that is disabled
        // blocks the click.
        boolean isEnabled = imgMicView == null || imgMicView.get() == null
                || imgMicView.get().isEnabled();
        VaLog.d("IassistantMicManager","processMicClick mIsMicClickable: {} mIsEditState: {} isEnabled: {}",
                isMicClickable, isEditState, isEnabled);
        if (!isMicClickable || isEditState || !isEnabled) {
            return;
        }
        CommonOperationReport.reportMainActivityMotion("1");
        onMicBallClick(param);
        // micState is read after onMicBallClick and its listener callback; launch reports go out
        // only for 1, 5 or 101.
        if (micState == 1 || micState == 5
                || micState == 101) {
            DriveModeReportUtil.reportLaunchVaEvent(6);
            DelayReporter.getInstance().updateTime(DelayReporter.DelayState.CLICK_VOICE_BALL);
            ReportUtils.reportCustom(65846,
                "click_assisitve",
                "1");
        }
        // Unless IaUtils flags this as a rapid click (400, tagged with this class), sets start
        // mode 38 and posts ON_MIC_CLICKED.
        if (!IaUtils.isRapidClickByTag(400, "IassistantMicManager")) {
            VoiceDialog.setStartMode(38);
            VaMessageBus.ask(VaUnitName.ACTION, new VaMessage(PhoneEvent.ON_MIC_CLICKED));
        }
    }
}
