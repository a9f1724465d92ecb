/*
 * Presenter for the floating mic window. Its constructor registers a message-bus listener under
 * the voice UI unit. The listener handles bus messages in three ways: CONTROL messages pick an
 * Intent handler by their content string; all other events go to a handler table keyed by event
 * type; CARD_DISPLAY is also handled inline first. The handlers drive the view, the mic manager,
 * the float window manager and the removal countdown. Shared fields decide when chips are
 * requested, how ASR is hidden on the first idle state, and whether a finished dialog removes the
 * window. The expected order is construct, start, stop, then destroy, which unregisters the
 * listener.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.ChipsPayload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VolumeUtil;
import com.huawei.vassistant.commonbean.agent.StreamingLabel;
import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.FullDuplexSupporter;
import com.huawei.vassistant.phonebase.sdkframe.PhoneAiProvider;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.BaliHelper;
import com.huawei.vassistant.phonebase.util.ChipsUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.DuoLaUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;
import com.huawei.vassistant.platform.ui.common.continuousdialog.ContinuousDialogUtil;
import com.huawei.vassistant.platform.ui.common.state.StateMachineType;
import com.huawei.vassistant.platform.ui.mainui.presenter.floatmic.FloatContract;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips.BaseHelpTipsUtil;
import com.huawei.vassistant.service.api.agent.AgentManagerService;
import com.huawei.vassistant.voiceui.mainui.view.IassistantMicManager;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 悬浮窗presenter层
 *
 */
public class FloatPresenter implements FloatContract.Presenter {
    private static final String TAG = "FloatPresenter";

    /**
     * MemoryCache key. It is written as true when the voice ball enters state 2 and read when
     * state 1 arrives, to decide whether to show the bottom button. Nothing in this class resets
     * it.
     */
    private static final String IS_SHOW_ICON = "isShowIcon";

    /**
     * MemoryCache key read by requestChips with a default of TRUE. stop removes it, so the next
     * read falls back to allowing cloud chips.
     */
    private static final String IS_APEND_CLOUD_CHIPS = "isAppendCloudChips";

    /**
     * The view also serves as the LiveData lifecycle owner in start, so the streaming-label
     * observer is tied to the view's lifecycle.
     */
    public final FloatContract.View view;

    /**
     * Both the constructor and onVoiceBallStateChanged use this. The listener null-checks it
     * before updating the ball state and timers.
     */
    public IassistantMicManager micManager;

    /**
     * 标志位，请求云端芯片是否调用过
     * true 代表调用过了  false代表没有调用
     */
    public boolean chipsRequested = false;

    /**
     * Set to true by start and cleared by the first ball state other than the default case.
     * handleTimerForState uses it to make ASR invisible rather than hidden on the first idle state
     * after showing.
     */
    public boolean firstShow = true;

    /**
     * 被拒识的会话id，用于对话结束时判断是否移除悬浮窗
     */
    public int interactionId = 0;

    /**
     * Kept so that destroy can unregister the same instance that the constructor registered.
     */
    public VaEventListener eventListener;

    /**
     * The listener builds both dispatch tables in its own constructor, so it is complete before it
     * is registered. Chips are requested here only if the AI engine is already up. Otherwise the
     * ON_RECOGNIZER_INIT event calls requestChips later.
     */
    public FloatPresenter(FloatContract.View view, IassistantMicManager micManager) {
        this.view = view;
        this.micManager = micManager;
        micManager.setMicClickable(true);

        eventListener = new FloatMessageBusListener();
        VaMessageBus.registerListener(PhoneUnitName.VOICE_UI, eventListener);

        // AI引擎已初始化时请求芯片
        if (AppManager.SDK.isAiEngineInit()) {
            VaLog.d(TAG, "request chips");
            requestChips();
        }
    }

    @Override
    public void start() {
        // Resetting on every start means each new showing gets the invisible-ASR treatment once.
        firstShow = true;
        // Only labels for the current business session affect the stop-stream button; see
        // handleStreamingLabels.
        VoiceRouter.getService(AgentManagerService.class).llmLabelLiveData()
                .observe(view, this::handleStreamingLabels);
    }

    @Override
    public void stop() {
        VaLog.print(TAG, "stop");
        // Dropping the key makes requestChips treat cloud chips as allowed again on its next call.
        MemoryCache.remove(IS_APEND_CLOUD_CHIPS);
    }

    @Override
    public void destroy() {
        VaLog.print(TAG, "destroy");
        if (eventListener != null) {
            VaLog.d(TAG, "removeEventListener");
            // The listener registered in the constructor is removed here, so no bus messages reach
            // this presenter after destroy.
            VaMessageBus.unregisterListener(PhoneUnitName.VOICE_UI, eventListener);
        }
        // Clears any keep-screen-on that updateScreenState set for an active ball state.
        ScreenUtil.cancelKeepScreenOn();
    }

    @Override
    public void setMicEnabled(boolean enabled) {
        micManager.setMicClickable(enabled);
    }

    @Override
    public void processSecuredScreenUnlocked() {
    }

    /**
     * 处理展示推荐的芯片逻辑
     *
     * @param chips 需要同步推荐的芯片数据
     */
    public void doShowChips(List<OperateChips> chips) {
        // Null or empty input leaves the view untouched.
        if (chips == null || chips.size() <= 0) {
            VaLog.i(TAG, "no recommend chips");
            return;
        }
        // generateTipsEntry returns an Optional. When it is empty, nothing is shown.
        BaseHelpTipsUtil.generateTipsEntry(1, chips)
                .ifPresent(this::showChipsEntry);
    }

    public final int getMessageType(VaMessage message) {
        // A message without a header yields 0. The dialog type serves as the interaction id:
        // onRejectRecognize stores it, and onReceive copies it into KEY_INTERACTION_ID for CONTROL
        // intents.
        return message.getHeader() == null ? 0 : message.getHeader().getDialogType();
    }

    public final void handleChipsDisplay(UiPayload payload) {
        // Payloads of any other type are ignored.
        if (payload instanceof ChipsPayload) {
            VaLog.d(TAG, "handleChipsDisplay chip type:{}", ((ChipsPayload) payload).getChipsType());
            // The type is compared case-insensitively. A match only stores the list as pending
            // cloud chips and does not update the view.
            if ("CvIntention_Cache".equalsIgnoreCase(((ChipsPayload) payload).getChipsType())) {
                // CV意图
                ChipsUtil.setPendingCloudChips(((ChipsPayload) payload).getChipsList());
            } else {
                // Every other chips type is turned into a map and passed to the view together with
                // its type string.
                Map<String, List<OperateChips>> cards =
                        ChipsUtil.buildOperateChipsMap(((ChipsPayload) payload).getChipsList());
                view.setCloudChips(((ChipsPayload) payload).getChipsType(), cards);
            }
        }
    }

    public final void showChipsEntry(HelpTipsEntry helpTipsEntry) {
        // Recommended chips always reach the view under the "wakeup" tag.
        view.doShowChips("wakeup", helpTipsEntry);
    }

    public final void handleStreamingLabels(Map<String, StreamingLabel> labels) {
        // Labels are keyed by business session id, so labels for any other session are ignored.
        StreamingLabel streamingLabel = labels.get(BusinessSession.getCurrent().getId());
        if (streamingLabel != null) {
            view.handleShowStopStreamButton(streamingLabel.isGenerating(), streamingLabel.getLlmLabel());
        }
    }

    /**
     * 请求云端芯片
     */
    public final void requestChips() {

        // Each guard below returns before chipsRequested is set. A request blocked by ringtone,
        // no-wakeup scene, vision mode or the main page can therefore succeed on a later call, for
        // example the one from onRecognizerInit.
        Boolean isAppendCloudChips = MemoryCache.get(IS_APEND_CLOUD_CHIPS, Boolean.TRUE);
        // The cached Boolean is unboxed. An absent key gives TRUE through the default.
        if (!isAppendCloudChips) {
            VaLog.d(TAG, "system tips not support cloud chips");
            return;
        }

        if (VoiceSession.isVisionMode()) {
            VaLog.d(TAG, "vision mode not support cloud chips");
            return;
        }
        // 不需要频繁调用重新请求芯片
        if (chipsRequested) {
            VaLog.d(TAG, "requestChips already");
            return;
        }

        // 铃声状态下不要请求芯片
        if (NoWakeupUtil.isRingTonePlaying()) {
            VaLog.d(TAG, "in ringtoneState, return");
            return;
        }
        // 免唤醒场景下不要请求芯片
        if (NoWakeupUtil.isNoWakeupSceneEnabled()) {
            VaLog.d(TAG, "in NoWakeupScene, return");
            return;
        }

        // The same check appears in onChipsDisplay, so while that page is on top, chips are
        // neither requested nor displayed.
        if (FeatureCustUtil.isXiaoyiApp && DmVaUtils.isXiaoYiMainActivityRunTop()) {
            VaLog.d(TAG, "in xiaoyiMainPage");
            return;
        }

        // This is set before the wake-up check and is never reset in this class. Once any call
        // reaches here, every later call on this presenter returns at the already-requested guard,
        // even if nothing was fetched.
        chipsRequested = true;

        // Start mode 4 is a voice wakeup (VoiceDialog.getStartModeName).
        boolean isWakeupMode = VoiceDialog.getStartMode() == 4;
        // 唤醒状态下拉取芯片
        if (isWakeupMode && GuideRecommendationManager.getInstance().shouldShowGuideCard()) {
            // The fetch runs on an AppExecutors thread rather than the caller's.
            AppExecutors.execute(FloatPresenter::clearChipsCache, "requestChips");
        }
    }

    /**
     * Declared static so it can be handed to the executor as a method reference. It only delegates
     * to ChipsUtil with argument 0.
     */
    public static void clearChipsCache() {
        ChipsUtil.requestChips(0);
    }

    /**
     * Inner, non-static listener. It reads and writes the outer view, micManager, firstShow and
     * interactionId fields, and keeps its own noInputFlag.
     */
    public class FloatMessageBusListener implements VaEventListener {
        /**
         * Maps the content string of a CONTROL payload to an Intent handler. Both register methods
         * called from the constructor fill it.
         */
        public final SwitchConsumer<Intent> intentConsumer;

        /**
         * Set by the NoInput intent and cleared by every DialogFinished. While it is set, a
         * finishing dialog does not try to remove the window.
         */
        public boolean noInputFlag;

        /**
         * Maps event type to handler. registerBusListeners creates and fills it.
         */
        public SwitchConsumer<VaMessage> messageConsumer;

        public FloatMessageBusListener() {
            // Must exist before the two intent registration calls below, which write into it.
            intentConsumer = new SwitchConsumer<>();
            registerFullDuplexListeners();
            registerIntentListeners();
            registerBusListeners();
        }

        @Override
        public boolean isSticky(VaEventInterface event) {
            // Only this event is reported as sticky; every other event returns false.
            return event == FloatUiEvent.SHOW_SOFT_INPUT_WHEN_FLOAT_WINDOW_SHOW;
        }

        @Override
        public void onReceive(VaMessage message) {
            VaEventInterface event = message.getEvent();
            // Messages from DuoLa are skipped here. A message without a UiPayload gets an empty
            // default, which fails the instanceof check in handleCardPayload. There is no return,
            // so CARD_DISPLAY also falls through to the type dispatch below.
            if (event == VaEvent.CARD_DISPLAY && !DuoLaUtil.isFromDuoLa()) {
                VaLog.d(TAG, "receive CARD_DISPLAY");
                UiPayload payload = message.getPayloadOrDefault(UiPayload.class, new UiPayload());
                handleCardPayload(payload);
            }
            if (event == VaEvent.CONTROL) {
                VaLog.print(TAG, "onReceive control");
                Optional<UiPayload> optionalUiPayload = message.getPayload(UiPayload.class);
                // A CONTROL message without a UiPayload is dropped before any intent handler runs.
                if (!optionalUiPayload.isPresent()) {
                    VaLog.i(TAG, "optionalUiPayload is null");
                    return;
                }
                String content = optionalUiPayload.get().getContent();
                int msgType = getMessageType(message);
                Intent updateChildMessageData = optionalUiPayload.get().getIntent();
                VaLog.print(TAG, "onReceive control child msgType {}, interactionId={}", content, msgType);
                // A fresh Intent is created so the interaction id can always be attached, even
                // when the payload carries no Intent.
                if (updateChildMessageData == null) {
                    updateChildMessageData = new Intent();
                }
                // onDialogFinished reads this extra and compares it with the stored rejected id.
                updateChildMessageData.putExtra("KEY_INTERACTION_ID", msgType);
                intentConsumer.dispatch(content, updateChildMessageData);
                // Returning here keeps CONTROL messages out of the type-keyed dispatch.
                return;
            }
            // Every event except CONTROL is dispatched by its type string, including CARD_DISPLAY
            // after the inline handling above.
            messageConsumer.dispatch(message.getEvent().type(), message);

        }

        public final void handleCardPayload(UiPayload payload) {
            if (payload instanceof DisplayCardPayload) {
                UiConversationCard card = ((DisplayCardPayload) payload).getCard();
                // 显示asr的时候用于延时统计
                if (card != null && TextUtils.equals(card.getTemplateName(), "HumanMsgCard")) {
                    DelayReporter.getInstance().updateTime(DelayReporter.DelayState.DISPLAY_ASR);
                }
                // Robot card text is passed on only when the template data is present.
                if (card != null && card.getTemplateData() != null && "RobotMsgCard".equals(card.getTemplateName())) {
                    onRobotContentReceived(card.getTemplateData().getText());
                }
            }
        }

        /**
         * Each bus event type is bound to one handler. messageConsumer is created here, so
         * onReceive depends on this running in the constructor.
         */
        private void registerBusListeners() {
            messageConsumer = new SwitchConsumer<>();
            messageConsumer.register(VaEvent.SYS_FLOW_STATE.type(), this::onSysFlowState);
            messageConsumer.register(FloatUiEvent.MOVE_FLOAT_VIEW_TO_BEHIND_OF_LOCK_SCREEN.type(), this::onMoveFloatViewBehindLock);
            messageConsumer.register(FloatUiEvent.FLOAT_UPDATE_BG_WHEN_CONTENT_SHOW.type(), this::onFloatBackgroundUpdate);
            messageConsumer.register(FloatUiEvent.SHOW_SOFT_INPUT_WHEN_FLOAT_WINDOW_SHOW.type(), this::onShowSoftInput);
            messageConsumer.register(FloatUiEvent.START_REMOVE_TIMER.type(), this::onStartRemoveTimer);
            messageConsumer.register(VaEvent.VOICE_VOLUME_DISPLAY.type(), this::onVoiceVolumeDisplay);
            messageConsumer.register(VaEvent.ASR_TEXT_DISPLAY.type(), this::onAsrTextDisplay);
            messageConsumer.register(FloatUiEvent.REJECT_FULL_DUPLEX.type(), this::onClearAsrText);
            messageConsumer.register(VaEvent.REJECT_RECOGNIZE.type(), this::onRejectRecognize);
            messageConsumer.register(VaEvent.CHIPS_DISPLAY.type(), this::onChipsDisplay);
            messageConsumer.register(VaEvent.ON_RECOGNIZER_INIT.type(), this::onRecognizerInit);
            messageConsumer.register(FloatUiEvent.BALI_SCREEN_CONFIG_CHANGE.type(), this::onBaliScreenConfigChange);
            messageConsumer.register(FloatUiEvent.REMOVE_FLOAT_WINDOE_VIEW.type(), this::onRemoveFloatWindowView);
        }

        /**
         * 识别器初始化后，重新请求一次芯片
         *
         * @param ignore 消息
         */
        private void onRecognizerInit(VaMessage ignore) {
            // A retry of the chip request. It does nothing once chipsRequested is set or while any
            // guard still blocks.
            requestChips();
        }

        private void onChipsDisplay(VaMessage message) {
            // 如果是xiaoyimain打开了，不需要进行芯片相关处理
            if (FeatureCustUtil.isXiaoyiApp && DmVaUtils.isXiaoYiMainActivityRunTop()) {
                return;
            }
            // The receive time is reported in epoch milliseconds as a string.
            CommonOperationReport.reportGetTime(String.valueOf(System.currentTimeMillis()));
            // Payloads of the wrong type are skipped silently through the Optional.
            message.getPayload(UiPayload.class).ifPresent(FloatPresenter.this::handleChipsDisplay);
        }

        private void onBaliScreenConfigChange(VaMessage ignore) {
            if (view == null) {
                return;
            }
            view.drawLayoutAgain();
        }

        private void onSysFlowState(VaMessage message) {
            // The payload content is parsed into a state value, which ends up in
            // onVoiceBallStateChanged. Unparseable content does nothing.
            message.getPayload(UiPayload.class).ifPresent(this::onStateMachinePayload);
        }

        private void onVoiceVolumeDisplay(VaMessage message) {
            message.getPayload(UiPayload.class).ifPresent(this::handleVolumePayload);
        }

        public final void onAsrTextDisplay(VaMessage message) {
            message.getPayload(DisplayAsrPayload.class).ifPresent(this::handlePartialAsr);
        }

        public final void onClearAsrText(VaMessage message) {
            VaLog.d(TAG, "clearAsrText");
            view.hideAsr();
        }

        public final void registerFullDuplexListeners() {
            // The two full-duplex handlers work as a pair. stopFullDuplex only sets the dismiss
            // flag, and executeDirectiveFinished acts on it.
            intentConsumer.register("stopFullDuplex", FloatMessageBusListener::onStopFullDuplexIntent);
            intentConsumer.register("executeDirectiveFinished", FloatMessageBusListener::onExecuteDirectiveFinishedIntent);
        }

        public final void registerIntentListeners() {
            intentConsumer.register("REMOVE_FLOATVIEW", this::onRemoveFloatViewIntent);
            intentConsumer.register("DialogFinished", this::onDialogFinished);
            intentConsumer.register("EXIT_VIEW", this::onExitViewIntent);
            intentConsumer.register("NoInput", this::onNoInputIntent);
            intentConsumer.register("RELEASE_FLOAT_VIEW_FOCUS", FloatMessageBusListener::releaseFloatViewFocus);
            intentConsumer.register("REQUEST_FLOAT_VIEW_FOCUS", FloatMessageBusListener::requestFloatViewFocus);
            intentConsumer.register("SET_FLOAT_VIEW_TOUCHABLE", FloatMessageBusListener::setFloatViewTouchable);
            intentConsumer.register("SET_FLOAT_VIEW_NOTTOUCH", FloatMessageBusListener::setFloatViewNotTouchable);
            intentConsumer.register("SET_FLOATWINDOWTIMER", FloatMessageBusListener::setFloatWindowTimer);
            intentConsumer.register("RM_FLOATBACKGROUND_VIEW", FloatMessageBusListener::removeFloatBackground);
            intentConsumer.register("RM_FLOATWINDOWTIMER", FloatMessageBusListener::removeFloatWindowTimer);
            intentConsumer.register("RM_FLOATWINDOW_CHIPS_ASR", FloatMessageBusListener::removeChipsAndAsr);
            intentConsumer.register("RM_FLOATWINDOW_HIDE_CHIPS", FloatMessageBusListener::hideChips);
            intentConsumer.register("START_WEAK_UP_COORDINATION", this::onStartWeakUpCoordination);
            intentConsumer.register("ContinueDialog", this::onContinueDialogIntent);
            intentConsumer.register("ENTER_IP_MODE", this::onEnterIpMode);
            intentConsumer.register("EXIT_IP_MODE", this::onExitIpMode);
            intentConsumer.register("ADAPTER_S_CLICK", this::onAdapterSversionClick);
            intentConsumer.register("ADAPTER_S_CLICK_REVERT", this::onAdapterSversionClickRevert);
        }

        public static void onStopFullDuplexIntent(Intent ignore) {
            VaLog.d(TAG, "Receive STOP_FULL_DUPLEX");
            VoiceDialog.setFullDuplexDismiss(true);
        }

        public static void onExecuteDirectiveFinishedIntent(Intent ignore) {
            VaLog.d(TAG, "Receive EXECUTE_DIRECTIVE_FINISHED");
            // Acts only after a stopFullDuplex, and clears the flag so that one stop leads to at
            // most one removal.
            if (VoiceDialog.isFullDuplexDismiss()) {
                VoiceDialog.setFullDuplexDismiss(false);
                PhoneAiProvider provider = AppManager.SDK;
                if (provider.isSpeaking()) {
                    // The countdown waits out the speech before it removes the window.
                    FloatWindowCountDownUtil.getInstance()
                            .startRemoveTimerWithDefaultDelay("FloatPresenter FullCommend");
                } else {
                    // When nothing is being spoken, recognition is stopped and the window is
                    // removed after 2000 ms.
                    provider.stopRecognize();
                    FloatWindowCountDownUtil.getInstance().startRemoveFloatWindowTimer(2000L, "FloatPresenter FullCommend");
                }
            }
        }

        public final void onContinueDialogIntent(Intent intent) {
            // Runs in order on the "UiMsg" executor. handleContinueDialog can sleep for 400 ms,
            // and this keeps that pause off the bus callback while keeping continue requests in
            // sequence.
            AppExecutors.executeInOrder(() -> continueDialog(intent), "UiMsg");
        }

        /**
         * Both this and handleContinueDialog only forward the call. The work happens in
         * handleContinueDialog.
         */
        public final void continueDialog(Intent continueDialogIntent) {
            handleContinueDialog(continueDialogIntent);
        }

        public final void handleContinueDialog(Intent intent) {
            VaLog.d(TAG, "handleContinueDialog.");
            // Outside full duplex, it continues only when not on Bali, isContinueDialog is unset,
            // and vision mode is on. Audio focus is then requested and there is a 400 ms pause. In
            // full duplex, only isContinueDialog is checked. Either way, the dialog starts only
            // while the float window is showing.
            if (!FullDuplexSupporter.getInstance().isInFullDuplex()) {
                if (BaliHelper.isOnBali() || MemoryCache.get("isContinueDialog", false)
                        || !VoiceSession.isVisionMode()) {
                    return;
                }
                VolumeUtil.requestDefaultAudioFocus();
                SystemClock.sleep(400L);
            } else {
                if (MemoryCache.get("isContinueDialog", false)) {
                    return;
                }
                VaLog.d(TAG, "FullDuplex ContinueDialog");
            }
            if (BaseFloatWindowManager.getInstance().isFloatShowing()) {
                VaLog.d(TAG, "need ContinueDialog");
                ContinuousDialogUtil.startContinuousDialog(intent);
            }
        }

        public final void onRemoveFloatViewIntent(Intent ignore) {
            // Removes immediately, because a delay of 0 takes the non-delayed branch.
            removeFloatWindowAfter(0L);
        }

        public final void onDialogFinished(Intent intent) {
            // Defaults to 0 when the extra is missing. CONTROL intents always carry it from
            // onReceive.
            int id = SecureIntentUtil.getIntExtra(intent, "KEY_INTERACTION_ID", 0);
            VaLog.d(TAG, "DIALOG_FINISHED: {}", id);
            // 非无输入且不是被拒识的会话时，尝试移除悬浮窗
            if (!noInputFlag && interactionId != id) {
                tryToRemoveFloatWindow();
                // Cleared after the attempt, so half-screen removal is forced for at most one
                // finished dialog.
                MemoryCache.put("isNeedRemoveHalfScreen", Boolean.FALSE);
            }
            // Both flags reset after every DialogFinished, whether or not removal was attempted.
            noInputFlag = false;

            interactionId = 0;
        }

        public final void onRobotContentReceived(String content) {
            VaLog.d(TAG, "receive robot content");
            // Null or empty robot text never reaches the view.
            if (TextUtils.isEmpty(content)) {
                VaLog.d(TAG, "null robot content");
                return;
            }
            // 半屏模式下不显示
            if (BaseFloatWindowManager.getInstance().isHiVoiceRunning()) {
                VaLog.d(TAG, "onRobotContentReceived isInHalfScreenMode");
                return;
            }
            // The robot text is wrapped as a finished ASR payload so the view shows it through the
            // same handleText path as recognized speech.
            DisplayAsrPayload payload = new DisplayAsrPayload(true, "asr");
            payload.setContent(content);
            view.handleText(payload);
        }

        /**
         * Runs in this order: screen-on state, bottom-button handling, a mic manager reset when
         * its page is not "float", then the ball update and removal timer. For state 1, the bottom
         * button shows only if a previous state 2 set IS_SHOW_ICON. State 4 hides it, 5 and 6 show
         * it, and other values leave it alone.
         */
        public final void onVoiceBallStateChanged(int msgType) {
            VaLog.print(TAG, "change voice ball state :{}", msgType);
            updateScreenState(msgType);
            switch (msgType) {
                case 1:
                    if (MemoryCache.get(IS_SHOW_ICON, Boolean.FALSE)) {
                        BaseFloatWindowManager.getInstance().showBottomButtonIfNotSimulating();
                    }
                    break;
                case 2:
                    MemoryCache.put(IS_SHOW_ICON, Boolean.TRUE);
                    break;
                case 4:
                    BaseFloatWindowManager.getInstance().hideBottomButton();
                    break;
                case 5:
                case 6:
                    BaseFloatWindowManager.getInstance().showBottomButtonIfNotSimulating();
                    break;
                default:
                    break;
            }

            if (view != null && micManager != null && !TextUtils.equals(micManager.getPage(), "float")) {
                view.resetMicManager();
            }

            // Without a mic manager, the removal timer is not touched either, because
            // handleTimerForState runs only inside this block.
            if (micManager != null) {
                micManager.updateVoiceBallState(msgType);
                handleTimerForState(msgType);
            }
        }

        public final void onRejectRecognize(VaMessage message) {
            // The header dialog type is stored as the rejected interaction, so the matching
            // DialogFinished will not remove the window. Visible ASR text is then cleared.
            interactionId = getMessageType(message);
            VaLog.d(TAG, "regectRecgnize: {}", interactionId);
            onClearAsrText(message);
        }

        /**
         * Does nothing unless the window is showing. A delay of zero or less removes it at once
         * with app exit. A positive delay, such as a minShowFloatTime of 1500, posts a removal on
         * the manager's handler after 1500 ms.
         */
        public final void removeFloatWindowAfter(long delayed) {
            if (BaseFloatWindowManager.getInstance().isFloatShowing()) {
                if (delayed <= 0) {
                    BaseFloatWindowManager.getInstance().removeFloatWindowViewWithAppExit("FloatPresenter" + "exitDelay");
                } else {
                    BaseFloatWindowManager.getInstance().handler.postDelayed(
                            BaseFloatWindowManager.getInstance()::removeFloatWindowWithDefaultTag, delayed);
                }
            }
        }

        /**
         * States 2 to 5 keep the screen on. Every other state, including 1 and 6, cancels it.
         */
        public final void updateScreenState(int msgType) {
            switch (msgType) {
                case 2:
                case 3:
                case 4:
                case 5:
                    ScreenUtil.keepScreenOn(0L, "FloatPresenter setScreenState:" + msgType);
                    break;
                default:
                    ScreenUtil.cancelKeepScreenOn();
                    break;
            }
        }

        public final void onStartRemoveTimer(VaMessage message) {
            FloatWindowCountDownUtil.getInstance().startRemoveTimerWithDefaultDelay("FloatPresenter startRemove");
        }

        /**
         * Checks run in priority order. While speech is playing, nothing happens. In vision mode,
         * the countdown starts. In half-screen mode, the window is removed at once if
         * isNeedRemoveHalfScreen is set, otherwise the countdown starts. In any other case, the
         * window is removed only when the mic state is 1 or 5.
         */
        public final void tryToRemoveFloatWindow() {
            VaLog.d(TAG, "tryToRemoveFloatWindow");
            // Tts播报中不移除悬浮窗
            if (AppManager.SDK.isSpeaking()) {
                VaLog.d(TAG, "Tts is speaking, not remove floatwindow");
                return;
            }
            if (VoiceSession.isVisionMode()) {
                VaLog.d(TAG, "is vision operation");
                // 启动定时退场计时器
                FloatWindowCountDownUtil.getInstance().startRemoveTimerWithDefaultDelay("FloatPresenter is vision");
                return;
            }
            // 如果在半屏场景下，走我们自己的逻辑去处理结束半屏窗
            if (BaseFloatWindowManager.getInstance().isHiVoiceRunning()) {
                VaLog.d(TAG, "is in HalfScreenMode");

                if (MemoryCache.get("isNeedRemoveHalfScreen", Boolean.FALSE)) {
                    removeFloatWindowAfter(0L);
                } else {
                    // 启动定时退场计时器
                    FloatWindowCountDownUtil.getInstance().startRemoveTimerWithDefaultDelay("FloatPresenter tryToRemove");
                }

                return;
            }

            // Reads the mic state from the IassistantMicManager singleton, not from the
            // presenter's micManager field.
            int state = IassistantMicManager.getInstance().getMicState();

            if (state == 1 || state == 5) {
                removeFloatWindowAfter(0L);
            }

        }

        public final void onAdapterSversionClick(Intent intent) {
            if (view == null) {
                return;
            }
            view.adapterSversionClick();
        }

        public final void onAdapterSversionClickRevert(Intent intent) {
            if (view == null) {
                return;
            }
            view.adapterSversionClickRevert();
        }

        /**
         * State 1 starts the removal countdown. The first time after start it makes ASR invisible
         * and clears firstShow; after that it hides ASR. States 2 to 5 clear firstShow and cancel
         * the countdown. Any other state leaves the timer alone.
         */
        public final void handleTimerForState(int msgType) {
            switch (msgType) {
                case 1:
                    VaLog.d(TAG, "start remove float window timer in 5s, isFirstShow:{}", firstShow);
                    // 启动延时移除悬浮窗的计时
                    FloatWindowCountDownUtil.getInstance().startRemoveTimerWithDefaultDelay("FloatPresenter");
                    if (!firstShow) {
                        view.hideAsr();
                    } else {
                        view.invisibleAsr();
                        firstShow = false;
                    }
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    firstShow = false;
                    VaLog.d(TAG, "cancel remove float window timer");
                    FloatWindowCountDownUtil.getInstance().cancelRemoveFloatWindowTimer();
                    break;
                default:
                    VaLog.d(TAG, "cannot handle floatwindowtimer of state: {}", msgType);
                    break;
            }
        }

        /**
         * Entering and leaving IP mode both just redraw the layout.
         */
        public final void onEnterIpMode(Intent intent) {
            VaLog.print(TAG, "handleEnterIpMode");
            if (view == null) {
                return;
            }
            view.drawLayoutAgain();
        }

        public final void onExitIpMode(Intent intent) {
            VaLog.print(TAG, "handleExitIpMode");
            if (view == null) {
                return;
            }
            view.drawLayoutAgain();
        }

        /**
         * Lock-screen window flags are removed first, then the window type is switched to normal.
         */
        public final void onMoveFloatViewBehindLock(VaMessage message) {
            BaseFloatWindowManager.getInstance().removeLockScreenWindowFlags();
            BaseFloatWindowManager.getInstance().updateWindowTypeToNormal();
        }

        public final void onFloatBackgroundUpdate(VaMessage message) {
            BaseFloatWindowManager.getInstance().refreshBlurBackground();
        }

        public final void onRemoveFloatWindowView(VaMessage ignore) {
            VaLog.d(TAG, "handleRemoveFloatWindowView");
            BaseFloatWindowManager.getInstance().removeFloatWindowViewMain();
        }

        /**
         * The bottom button is shown before the soft input view is requested.
         */
        public final void onShowSoftInput(VaMessage ignore) {
            BaseFloatWindowManager.getInstance().showBottomButtonIfNotSimulating();
            view.showSoftInputView();
        }

        /**
         * The static intent handlers below ignore their Intent except removeChipsAndAsr. Each one
         * only forwards a fixed value to the window manager or the countdown.
         */
        public static void releaseFloatViewFocus(Intent ignore) {
            BaseFloatWindowManager.getInstance().setFloatViewFocusable(false);
        }

        public static void requestFloatViewFocus(Intent ignore) {
            BaseFloatWindowManager.getInstance().setFloatViewFocusable(true);
        }

        public static void setFloatViewTouchable(Intent ignore) {
            BaseFloatWindowManager.getInstance().setFloatViewTouchable(true);
        }

        public static void setFloatViewNotTouchable(Intent ignore) {
            BaseFloatWindowManager.getInstance().setFloatViewTouchable(false);
        }

        public static void setFloatWindowTimer(Intent ignore) {
            FloatWindowCountDownUtil.getInstance().startRemoveTimerWithDefaultDelay("FloatPresenterctl_set");
        }

        public static void removeFloatBackground(Intent ignore) {
            BaseFloatWindowManager.getInstance().removeFloatBackgroundView(true);
        }

        public static void removeFloatWindowTimer(Intent ignore) {
            FloatWindowCountDownUtil.getInstance().cancelRemoveFloatWindowTimer();
        }

        public static void removeChipsAndAsr(Intent intent) {
            // A missing extra is treated as true.
            boolean isIntentionHandle = SecureIntentUtil.getBooleanExtra(intent, "isIntentionHandle", true);
            BaseFloatWindowManager.getInstance().hideChipsAndAsr(isIntentionHandle);
        }

        public static void hideChips(Intent ignore) {
            BaseFloatWindowManager.getInstance().hideChips();
        }

        public final void onExitViewIntent(Intent intent) {
            // intent中可带最短展示时间，延时移除悬浮窗
            long minShowFloatTime = SecureIntentUtil.getLongExtra(intent, "minShowFloatTime", 0L);
            removeFloatWindowAfter(minShowFloatTime);
        }

        public final void onNoInputIntent(Intent ignore) {
            VaLog.d(TAG, "no input");
            // Makes the next DialogFinished skip removal; that handler clears the flag.
            noInputFlag = true;
        }

        public final void onStartWeakUpCoordination(Intent ignore) {
            // Hides the soft input when wake-up coordination starts, if a view is present.
            if (view != null) {
                view.doHideSoftInput();
            }
        }

        /**
         * Every partial result is shown. Only a finished result is reported and hides chips. The
         * screen timeout is refreshed on every result, partial or final.
         */
        public final void handlePartialAsr(DisplayAsrPayload payload) {
            VaLog.d(TAG, "receive partial asr");
            view.handleText(payload);
            // 识别完成
            if (payload.isAsrFinish()) {
                String text = payload.getContent();
                CommonOperationReport.reportWord(text);
                BaseFloatWindowManager.getInstance().hideChips();
            }
            // 有识别结果刷新灭屏时间
            ScreenUtil.refreshScreenTimeout();
        }

        public final void onStateMachinePayload(UiPayload payload) {
            // Content that does not parse to a known state produces no update.
            StateMachineType.parseState(payload.getContent())
                    .ifPresent(this::onVoiceBallStateValue);
        }

        public final void onVoiceBallStateValue(Integer state) {
            onVoiceBallStateChanged(state);
        }

        public final void handleVolumePayload(UiPayload payload) {
            // The volume is parsed from the payload content and only forwarded when a view exists.
            int volume = NumberUtil.parseInt(payload.getContent());
            if (view != null) {
                view.notifyVolumeChange(volume);
            }
        }

    }

}
