/*
 * Turns messages from the assistant's message bus into float-window, skill-learning, dialog and
 * account-check actions. Each message goes to process or processResponse, which looks up a handler
 * by event type in messageConsumer2. Most handlers unpack a typed payload with a default and
 * either call a singleton manager or post work to the main handler or a background pool. process
 * also passes every non-sticky message to controlMsgListener and, on a background thread, to
 * chatHistoryListener. It can also repost one kind of card message as sticky.
 */
package com.huawei.vassistant.voiceui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.RefQaModeBean;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.common.tms.TmsNetUtil;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.router.UnitTag;
import com.huawei.vassistant.startup.CvDetectManager;
import com.huawei.vassistant.systemtips.utils.TipsUtils;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowView;
import com.huawei.vassistant.voiceui.mainui.floatmic.VoiceChatHistoryListener;
import com.huawei.vassistant.voiceui.mainui.floatmic.VoiceUiControlMsgListenerImpl;
import com.huawei.vassistant.voiceui.setting.instruction.hiskill.util.LearningSkillSyncManager;
import com.huawei.vassistant.voiceui.setting.instruction.util.SkillLearnManager;
import com.huawei.vassistant.voiceui.skilllearn.customize.SimulationLearn;
import com.huawei.vassistant.voiceui.skilllearn.customize.ui.CustomizeFloatWindowManager;
import com.huawei.vassistant.voiceui.util.HmsHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

/**
 * 语音助手界面单元
 *
 */
@UnitTag(isRunInMainThread = true)
public class VoiceUiUnit extends BaseVoiceUiUnit {
    private static final String TAG = "VoiceUiUnit";

    /**
     * Gets every non-sticky message that reaches process, after the type-keyed handlers have run;
     * created once in the constructor and never replaced.
     */
    public VoiceUiControlMsgListenerImpl controlMsgListener;

    /**
     * Table from event type string to handler, filled by registerMessageHandlers in the
     * constructor and read by both process and processResponse.
     */
    public SwitchConsumer<VaMessage> messageConsumer2 = new SwitchConsumer<>();

    /**
     * Stays null until initChatRecordListener runs on its background thread, and is never set when
     * the FeatureCustUtil app flag is on; recordChatHistory checks for null, so messages in that
     * window are simply not recorded.
     */
    public VoiceChatHistoryListener chatHistoryListener;

    /**
     * Handlers are registered first so the table is complete before any message can be dispatched.
     */
    public VoiceUiUnit() {
        // 注册感兴趣的消息
        registerMessageHandlers();

        controlMsgListener = new VoiceUiControlMsgListenerImpl();

        // The history listener is built off the calling thread; process does not wait for it.
        if (!FeatureCustUtil.isXiaoyiApp) {
            AppExecutors.execute(this::initChatRecordListener, "ChatRecordDbManager");
        }
    }

    public final void initChatRecordListener() {
        chatHistoryListener = new VoiceChatHistoryListener();
    }

    /**
     * isCustomizeShowing is checked first so that leaving the screen does not create the manager only to
     * dismiss it.
     */
    @Override
    public void onScreenExited() {
        if (CustomizeFloatWindowManager.isCustomizeShowing()) {
            CustomizeFloatWindowManager.getInstance().requestRemoveFloatWindow();
        }
    }

    /**
     * Handler names do not always match their events, so go by the target: SYNC_LEARNING_SKILL
     * only schedules the skill sync, and SHOW_ALL_BOTTOM_BUTTON and HIDE_ALL_BOTTOM_BUTTON only
     * show or hide the float window's bottom buttons.
     */
    public final void registerMessageHandlers() {
        messageConsumer2.register(PhoneEvent.SYNC_LEARNING_SKILL.type(), this::handleExitHalfScreen);
        messageConsumer2.register(PhoneEvent.SIMULATION_LEARN_SKILL.type(), this::simulateLearn);
        messageConsumer2.register(PhoneEvent.VISIBLE_INIT_FLOAT.type(), this::initFloat);
        messageConsumer2.register(PhoneEvent.VISIBLE_RESET_FLOAT.type(), this::handleResetFloat);
        messageConsumer2.register(PhoneEvent.VISIBLE_ANIMATION.type(), this::handleFloatAnimation);
        messageConsumer2.register(PhoneEvent.VISIBLE_IGNORE_BACK_EVENT.type(), this::ignoreBackEvent);
        messageConsumer2.register(PhoneEvent.VISIBLE_RELEASE.type(), this::handleExitFloatViewImmediately);
        messageConsumer2.register(PhoneEvent.SHOW_ALL_BOTTOM_BUTTON.type(), VoiceUiUnit::handleHalfScreenToFloat);
        messageConsumer2.register(PhoneEvent.HIDE_ALL_BOTTOM_BUTTON.type(), VoiceUiUnit::handleHideAsrText);
        messageConsumer2.register(PhoneEvent.JUMP_SKILL_LEARN_VIEW.type(), this::jumpSkillLearnView);
        messageConsumer2.register(PhoneEvent.SAVE_SKILL_LEARN.type(), this::saveLearnSkill);
        messageConsumer2.register(PhoneEvent.DELETE_SKILL_LEARN.type(), this::deleteLearnSkill);
        messageConsumer2.register(PhoneEvent.MODIFY_SKILL_LEARN.type(), this::modifyLearnSkill);
        messageConsumer2.register(PhoneEvent.QUERY_SKILL_LEARN.type(), this::queryLearnSkill);
        messageConsumer2.register(PhoneEvent.BOOT_IS_FINISH.type(), this::onBootFinish);
        messageConsumer2.register(PhoneEvent.RELEASE_APP.type(), this::releaseApp);
        messageConsumer2.register(PhoneEvent.SHOW_AUTHORIZATION_DIALOG.type(), this::showAuthorizationDialog);
        messageConsumer2.register(PhoneEvent.LOCAL_RECOMMEND_SWITCH_CHANGE.type(), this::onLocalRecommendSwitch);
        messageConsumer2.register(FloatUiEvent.START_FLOAT_IN_MULTI_ACTION.type(), this::showFloatWithoutRemove);
        messageConsumer2.register(PhoneEvent.REF_QA_MODE.type(), this::handleDocModeState);
        messageConsumer2.register(PhoneEvent.SHOW_LOADING_STATE.type(), this::handleSendLinkState);
        messageConsumer2.register(PhoneEvent.MSG_VERIFY_ACCOUNT.type(), this::onVerifyAccount);
        messageConsumer2.register(PhoneEvent.MSG_VERIFY_PARENT_CONTROL.type(), this::onVerifyParentControl);
    }

    /**
     * Runs in a fixed order: the switch change for the location recommendation key is handled,
     * then a privacy record is appended with the current agreement state, then the TMS content tag
     * is set before the upload state is reset and checked.
     */
    public final void handleLocationRecommend() {
        MasterSwitchesUtil.handleSwitchChange("fusion_assistant_location_recommendation_on");
        BasePrivacyUtil.appendPrivacyRecord(0, PrivacyHelper.isPrivacyAgreed(), "locRecommend");

        TmsNetUtil.setContentTag("locRecommend");
        TmsNetUtil.setUploadState(false);
        TmsNetUtil.checkUploadState(false, false, null);
    }

    /**
     * Loads the learned skills before syncing them; it blocks its thread, which is why it is only
     * scheduled through syncLearningSkillAsync.
     */
    public static void syncLearningSkill() {
        VaLog.d(TAG, "syncLearningSkill");
        LearningSkillSyncManager.getInstance().loadLearningSkills();
        LearningSkillSyncManager.getInstance().syncLearningSkills();
    }

    public final void modifyLearnSkill(VaMessage message) {
        // A missing Intent payload becomes an empty Intent, so both names read as "" and the
        // method returns early.
        Intent intent = message.findPayload(Intent.class).orElse(new Intent());
        String originalName = SecureIntentUtil.safeGetStringExtra(intent, "originalSkillName", "");
        String currentName = SecureIntentUtil.safeGetStringExtra(intent, "currentSkillName", "");
        // Example: originalSkillName "A" with currentSkillName "A", or either name empty, returns
        // before reply, so the sender gets no answer; only two different non-empty names reach
        // modifyLearningSkillIfPresent.
        if (TextUtils.isEmpty(originalName) || TextUtils.isEmpty(currentName) || originalName.equals(currentName)) {
            return;
        }
        VaLog.d(TAG, "modifyLearnSkill");
        // Replies with whatever modifyLearningSkillIfPresent returns.
        message.reply(SkillLearnManager.getInstance().modifyLearningSkillIfPresent(originalName, currentName));
    }

    public final void queryLearnSkill(VaMessage message) {
        VaLog.d(TAG, "queryLearnSkill");
        // Answers every query with the manager's current result; there is no payload to check.
        message.reply(SkillLearnManager.getInstance().getSkillNameToDuola());
    }

    public final void releaseApp(VaMessage message) {
        // The message's payload is ignored; releasing the CV detector is the only effect.
        stopCvDetect();
    }

    public final void onBootFinish(VaMessage message) {
        showTipDirective();
    }

    private void resetVoiceSession() {
        // Clears only the vision mode flag; other VoiceSession flags are left as they are.
        VoiceSession.setVisionMode(false);
    }

    public final void jumpSkillLearnView(VaMessage message) {
        flushSkillLearn();
    }

    public final void handleExitFloatViewImmediately(VaMessage message) {
        resetVoiceSession();
    }

    public final void handleExitHalfScreen(VaMessage message) {
        syncLearningSkillAsync();
    }

    public static void handleHideAsrText(VaMessage message) {
        BaseFloatWindowManager.getInstance().hideBottomButtons();
    }

    public final void saveLearnSkill(VaMessage message) {
        // With no Intent payload the name reads as "", and nothing is recorded.
        Intent intent = message.findPayload(Intent.class).orElse(new Intent());
        String skillName = SecureIntentUtil.safeGetStringExtra(intent, "skillName", "");
        if (!TextUtils.isEmpty(skillName)) {
            VaLog.d(TAG, "saveLearnSkill");
            SkillLearnManager.getInstance().recordSkillLearning(skillName);
        }
    }

    public final void deleteLearnSkill(VaMessage message) {
        Intent intent = message.findPayload(Intent.class).orElse(new Intent());
        String skillName = SecureIntentUtil.safeGetStringExtra(intent, "skillName", "");
        if (!TextUtils.isEmpty(skillName)) {
            VaLog.d(TAG, "deleteLearnSkill");
            // Unlike saveLearnSkill, the message itself is passed to deleteSkill along with the
            // name.
            SkillLearnManager.getInstance().deleteSkill(skillName, message);
        }
    }

    public final void showAuthorizationDialog(VaMessage message) {
        // Without overlay permission the user is sent to the settings page and the dialog is not
        // shown; the request must be sent again once permission is granted.
        if (!Settings.canDrawOverlays(AppConfig.getAppContext())) {
            ActivityUtil.jumpToOverlayPermissionSettings();
            return;
        }
        // A missing String payload shows a dialog with an empty message.
        String message1 = message.findPayload(String.class).orElse("");
        Dialog authorizationDialog = new AlertDialogBuilder(AppConfig.getAppContext(), R.style.VaTheme_Dialog_Alert_Positive)
                .setMessage(message1)
                .setNegativeButton(R.string.alert_dialog_cancel, VoiceUiUnit::onAuthorizationDisagree)
                .setPositiveButton(R.string.voice_agree, VoiceUiUnit::onAuthorizationAgree)
                .setOnCancelListener(VoiceUiUnit::onAuthorizationCancel)
                .create();
        if (authorizationDialog.getWindow() != null) {
            // The dialog is built on the application context, not an Activity, so it needs the
            // overlay window type to be shown at all.
            authorizationDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        // Touching outside cancels the dialog, which triggers onAuthorizationCancel rather than
        // either button callback.
        authorizationDialog.setCanceledOnTouchOutside(true);
        authorizationDialog.show();
        PopUpWindowReportUtil.reportOptionResult("37", "1");
    }

    public static void onAuthorizationDisagree(DialogInterface dialog, int btnId) {
        // Every choice is reported to the ACTION unit as a bus event; this class does not act on
        // the answer itself.
        VaBus.postEvent(VaUnitName.ACTION, PhoneEvent.AUTHORIZATION_DISAGREE);
        dialog.dismiss();
        PopUpWindowReportUtil.reportButtonResult("67", "3", "1");
    }

    public static void onAuthorizationAgree(DialogInterface dialog, int btnId) {
        VaBus.postEvent(VaUnitName.ACTION, PhoneEvent.AUTHORIZATION_AGREE);
        dialog.dismiss();
        PopUpWindowReportUtil.reportButtonResult("66", "3", "1");
    }

    public static void onAuthorizationCancel(DialogInterface dialog) {
        // No dismiss call here, because a dialog that is cancelled is already being dismissed.
        VaBus.postEvent(VaUnitName.ACTION, PhoneEvent.AUTHORIZATION_DIALOG_CANCEL);
    }

    public final void onLocalRecommendSwitch(VaMessage message) {
        handleLocationRecommend();
    }

    public final void showFloatWithoutRemove(VaMessage message) {
        VaLog.debug(TAG, "showFloatViewNoRemoveFullActivity");
        // An already active float ball means there is nothing to start, so no check is scheduled.
        if (VoiceSession.isFloatBallActive()) {
            return;
        }

        // isFullActivityNotRunTop is the condition handed to IaUtils.waitForNoBlock with 50L and
        // 5, and handleFloatShowResult receives the Boolean outcome.
        IaUtils.waitForNoBlock(VoiceUiUnit::isFullActivityNotRunTop, 50L, 5, VoiceUiUnit::handleFloatShowResult);
    }

    public static Boolean isFullActivityNotRunTop() {
        return !VaUtils.isFullActivityRunTop();
    }

    public static void handleFloatShowResult(Boolean checkResult) {
        // true enters float mode with start model 0; false clears both the session-active and
        // float-ball flags so later requests are not blocked by a stale state.
        if (checkResult) {
            BaseFloatWindowManager.getInstance().enterFloatViewModeByStartModel(0, false);
        } else {
            VoiceSession.setSessionActive(false);
            VoiceSession.setFloatBallActive(false);
        }
    }

    public static void handleHalfScreenToFloat(VaMessage message) {
        BaseFloatWindowManager.getInstance().showBottomButtons();
    }

    public final void handleFloatAnimation(VaMessage message) {
        // A missing Map payload gives an empty HashMap, so showAnimation always gets a non-null
        // map.
        Map<String, Object> map = message.getPayloadOrDefault(Map.class, new HashMap<>());
        // The map is captured now and the animation runs later on the main handler, not during
        // dispatch.
        AppExecutors.getMainHandler().post(() -> runFloatAnimation(map));
    }

    public final void simulateLearn(VaMessage message) {
        // A missing Bundle payload is replaced by an empty Bundle before SimulationLearn sees it.
        SimulationLearn.onCommandResult(message.getPayloadOrDefault(Bundle.class, new Bundle()));
    }

    public final void flushSkillLearn() {
        SkillLearnManager.getInstance().launchSkillLearn();
    }

    public final void syncLearningSkillAsync() {
        AppExecutors.singlePool.execute(VoiceUiUnit::syncLearningSkill, "SyncLearningSkill");
    }

    public final void showTipDirective() {
        // The cached directive is removed as it is read, so a second boot-finish message gets ""
        // instead of repeating the tip.
        String tipDirective = MemoryCache.getAndRemove("tipDirective", "");
        TipsUtils.handleTipsClick(tipDirective);
    }

    public final void handleResetFloat(VaMessage message) {
        postResetFloat();
    }

    public final void postResetFloat() {
        // Reset goes through the main handler, so it runs after the current dispatch returns.
        AppExecutors.getMainHandler().post(VoiceUiUnit::runFloatReset);
    }

    public final void onVerifyAccount(VaMessage message) {
        if (message == null) {
            VaLog.error(TAG, "verifyAccount message is null");
            return;
        }
        // The payload is a raw Consumer; it is later called with the Boolean verification flag,
        // and a message without a Consumer does nothing.
        message.findPayload(Consumer.class).ifPresent(VoiceUiUnit::requestAccountVerify);
    }

    public static void requestAccountVerify(Consumer consumer) {
        // The flag reaches the caller only through this callback, on whatever thread HmsHelper
        // uses to deliver it.
        HmsHelper.verifyAccount(flag -> {
            notifyAccountVerify(consumer, flag);
        });
    }

    public static void notifyAccountVerify(Consumer consumer, boolean flag) {
        try {
            // A Consumer typed for something other than Boolean throws ClassCastException here; it
            // is logged at debug level and the caller gets no answer.
            consumer.accept(flag);
        } catch (ClassCastException e) {
            VaLog.debug(TAG, "verifyAccount ClassCastException:{}", e);
        }
    }

    public final void onVerifyParentControl(VaMessage message) {
        if (message == null) {
            VaLog.error(TAG, "verifyParentControl message is null");
            return;
        }
        message.findPayload(Consumer.class).ifPresent(VoiceUiUnit::requestParentControl);
    }

    public static void requestParentControl(Consumer consumer) {
        // Same flow as requestAccountVerify, with the parental-control check in place of the
        // account check.
        HmsHelper.verifyParentControl(flag -> {
            notifyParentControl(consumer, flag);
        });
    }

    public static void notifyParentControl(Consumer consumer, boolean flag) {
        try {
            // As in notifyAccountVerify, a ClassCastException from a wrongly typed Consumer is
            // logged, and no answer is sent.
            consumer.accept(flag);
        } catch (ClassCastException e) {
            VaLog.debug(TAG, "verifyParentControl ClassCastException:{}", e);
        }
    }

    public final void handleDocModeState(VaMessage message) {
        if (message == null) {
            VaLog.error(TAG, "handleDocModeState message or presenter is null");
            return;
        }
        // No float window view means no window is showing, so the mode change is dropped after
        // logging.
        BaseFloatWindowView baseFloatWindowView = BaseFloatWindowManager.getInstance().getFloatWindowView();
        if (baseFloatWindowView == null) {
            VaLog.error(TAG, "handleDocModeState baseFloatWindowView is null");
            return;
        }
        // Only a RefQaModeBean payload is forwarded; any other payload type is ignored without a
        // log.
        message.findPayload(RefQaModeBean.class).ifPresent(baseFloatWindowView::handleDocModeState);
    }

    public final void handleSendLinkState(VaMessage message) {
        if (message == null) {
            VaLog.error(TAG, "handleSendLinkState message is null");
            return;
        }
        BaseFloatWindowView baseFloatWindowView = BaseFloatWindowManager.getInstance().getFloatWindowView();
        if (baseFloatWindowView == null) {
            VaLog.error(TAG, "handleSendLinkState baseFloatWindowView is null");
            return;
        }
        // The loading state is forwarded only when the payload is an Integer.
        message.findPayload(Integer.class).ifPresent(baseFloatWindowView::handleSendLinkState);
    }

    public final void ignoreBackEvent(VaMessage visibleEventMsg) {
        // A missing Boolean payload counts as false, so back events are handled again.
        boolean payload = visibleEventMsg.getPayloadOrDefault(Boolean.class, false);
        BaseFloatWindowManager.getInstance().setIgnoreBackEvent(payload);
    }

    public final void initFloat(VaMessage message) {
        // A missing latch is replaced by a fresh CountDownLatch(1), so hideFloatWindow always gets
        // one; only a sender that supplied its own latch can wait on it.
        CountDownLatch latch = message.getPayloadOrDefault(CountDownLatch.class, new CountDownLatch(1));
        // Hiding runs later on the main handler; a sender waiting on its latch is released from
        // there, not from this method.
        AppExecutors.getMainHandler().post(() -> runInitFloat(latch));
    }

    public static void runInitFloat(CountDownLatch latch) {
        BaseFloatWindowManager.getInstance().hideFloatWindow(latch);
    }

    public static void runFloatAnimation(Map<String, Object> map) {
        BaseFloatWindowManager.getInstance().showAnimation(map);
    }

    public static void runFloatReset() {
        BaseFloatWindowManager.getInstance().restoreFloatWindow();
    }

    @Override
    public void process(VaMessage message) {
        // A card held for a card list (below) was handled when it came.
        if (message.isSticky()) {
            return;
        }
        super.process(message);
        // The voice window shows only the dialog's text; with no card list open, a card waits for the full-screen page's.
        if (message.getEvent() == VaEvent.CARD_DISPLAY && getEventListeners().stream()
            .noneMatch(listener -> listener.isSticky(VaEvent.CARD_DISPLAY)) && message.findPayload(DisplayCardPayload.class)
            .map(DisplayCardPayload::getCard).filter(card -> !String.valueOf(card.getTemplateName()).endsWith("MsgCard")).isPresent()) {
            // Example: a card with template "WeatherCard" is reposted to VOICE_UI as a new sticky
            // message, while "TextMsgCard" is not; a null template name becomes "null" via
            // String.valueOf, so that card is reposted too.
            VaMessageBus.postSticky(PhoneUnitName.VOICE_UI, new VaMessage(VaEvent.CARD_DISPLAY, message.getPayload()));
        }

        // Type-keyed handlers run after the base class and the card check.
        messageConsumer2.dispatch(message.getEvent().type(), message);

        // The control listener sees the message after the type-keyed handlers.
        controlMsgListener.onReceive(message);

        // History is recorded on a priority pool, so it may run after later messages have already
        // been dispatched.
        AppExecutors.executePriority2(() -> recordChatHistory(message), "ChatRecordDbManager");
    }

    @Override
    public boolean isPushTokenRequestEnabled() {
        return super.isPushTokenRequestEnabled();
    }

    public final void recordChatHistory(VaMessage message) {
        if (chatHistoryListener != null) {
            chatHistoryListener.onReceive(message);
        }
    }

    @Override
    public void processResponse(VaMessage response) {
        super.processResponse(response);
        // Responses go through the same type-keyed table as requests, after the base class has
        // handled them.
        messageConsumer2.dispatch(response.getEvent().type(), response);
    }

    public final void stopCvDetect() {
        CvDetectManager.getInstance().release();
    }
}
