/*
 * Turns message-bus events into changes to the floating and full-screen assistant list view. The
 * constructor maps each event type to a handler in a SwitchConsumer, and onReceive routes every
 * incoming VaMessage by its type. Control and background messages lead to third-party jumps,
 * half-screen exits, continuous dialog or chip rows. Card-display messages become ViewEntry items
 * that are either merged into a reusable entry or added after trailing and special items are
 * pruned. onShow and onDismiss form a pair around the alarm listener and the activity-created
 * flag, while isNewSession and isFirstItem carry state from one card to the next.
 */
package com.huawei.vassistant.platform.ui.floatview;

import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.Chip;
import com.huawei.hiassistant.platform.base.bean.ui.ChipsPayload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.bluetooth.QueryBtDevice;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.myskill.DisplayCustomPayload;
import com.huawei.vassistant.phonebase.bean.tips.TipsInfoBean;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.CommonChipsUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.continuousdialog.ContinuousDialogUtil;
import com.huawei.vassistant.platform.ui.common.state.StateMachineType;
import com.huawei.vassistant.platform.ui.common.util.CustomCardUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.IaListConstants;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips.BaseHelpTipsUtil;
import com.huawei.vassistant.platform.ui.mainui.view.template.CardTemplateFactory;
import com.huawei.vassistant.platform.ui.third.JumpThirdUtils;
import com.huawei.vassistant.platform.ui.util.EvaluateUtils;
import com.huawei.vassistant.platform.ui.util.HistoryCardUtil;
import com.huawei.vassistant.service.ServiceEvent;
import com.huawei.vassistant.service.api.agent.AgentManagerService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 悬浮窗及全屏使用的presenter
 *
 */
public class FloatContentPresenter implements FloatContentContract.Presenter, VaEventListener {
    private static final String TAG = "FloatContentPresenter";

    /**
     * Set by the constructor. scrollToLastItem, handleIpModeChange, updateCardData, removeCard and
     * handleClearScreen skip their view work when it is null.
     */
    public FloatContentContract.View view;
    /**
     * Maps event type strings to handlers. registerEventListeners fills it and onReceive
     * dispatches through it.
     */
    public SwitchConsumer<VaMessage> messageConsumer = new SwitchConsumer<>();
    /**
     * Cleared after the first processDialogItem call, whether that item was merged or added.
     * Because it is passed to updateUi as moveScreen, moveScreen can be true only for an item
     * added by that first call.
     */
    public boolean isFirstItem = true;

    /**
     * Created lazily by registerAlarmListener and then kept, so onDismiss unregisters the same
     * instance that onShow registered.
     */
    public VaEventListener alarmListener;
    /**
     * Set by markNewSession. The next card that is not an EvaluateCard clears it and makes the
     * view refresh its content list once.
     */
    public boolean isNewSession;

    /**
     * 构造函数
     *
     * @param view 展示view
     */
    public FloatContentPresenter(FloatContentContract.View view) {
        this.view = view;
        // Registration happens once per presenter. onShow and onDismiss only add and remove the
        // alarm listener, not these handlers.
        registerEventListeners();
    }

    @Override
    public void onDismiss() {
        // Undoes onShow: it drops the in-call registration, clears the activity-created flag and
        // unregisters the alarm listener. handleUiBackgroundMsg also runs it on EXIT_HALF_SCREEN.
        DmVaUtils.unregisterVassistantInCalling();
        MemoryCache.put("baseActivityCreate", false);
        VaMessageBus.unregisterListener(VaUnitName.SERVICE, alarmListener);
    }

    @Override
    public void onShow() {
        // registerAlarmListener reuses the existing listener instance when the view is shown
        // again.
        registerAlarmListener();
        DmVaUtils.registerVassistantInCalling();
        MemoryCache.put("baseActivityCreate", true);
        // The clock resume event is posted to the ACTION unit only after the in-call registration
        // and the activity-created flag are in place.
        VaMessageBus.postEvent(VaUnitName.ACTION, PhoneEvent.RESUME_PROCESS_CLOCK);
    }

    @Override
    public void onReceive(VaMessage message) {
        // Only types that have a handler are logged. dispatch is still called for every message,
        // and unregistered types are left to SwitchConsumer.
        if (messageConsumer.contains(message.getEvent().type())) {
            VaLog.trace(TAG, "start process: {}", message.getEvent().type());
        }
        messageConsumer.dispatch(message.getEvent().type(), message);
    }

    public final void scrollToLastItem(VaMessage message) {
        if (view != null) {
            // Without a ViewEntry payload the EMPTY_VIEW_ENTRY value is passed, and the view
            // decides how to scroll for it.
            ViewEntry affectedEntry = message.findPayload(ViewEntry.class)
                .orElse(ViewEntry.EMPTY_VIEW_ENTRY);
            view.scrollToLastItemBottom(affectedEntry);
        }
    }

    public final void refreshFooter(VaMessage message) {
        // A missing Boolean payload counts as TTS not running, so the footer is refreshed with
        // false.
        Boolean isRunningTts =  message.findPayload(Boolean.class).orElse(false);
        view.refreshFooter(isRunningTts);
    }

    public final void registerEventListeners() {
        // Each event type gets one handler, a method reference on this presenter. Four core
        // VaEvent types come first, followed by float-UI and phone events.
        messageConsumer.register(VaEvent.CONTROL.type(), this::handleControlMsg);
        messageConsumer.register(VaEvent.UI_BACKGROUD.type(), this::handleUiBackgroundMsg);
        messageConsumer.register(VaEvent.CARD_DISPLAY.type(), this::handleCardDisplay);
        messageConsumer.register(VaEvent.SYS_FLOW_STATE.type(), this::handleSysFlowState);

        messageConsumer
            .register(FloatUiEvent.BALI_SCREEN_CONFIG_CHANGE.type(), this::reDrawWhenBailChange);
        messageConsumer.register(FloatUiEvent.UPDATE_CARD_DATA.type(), this::updateCardData);
        messageConsumer.register(FloatUiEvent.CLEAR_SCREEN.type(), this::handleClearScreen);
        messageConsumer.register(PhoneEvent.REFRESH_FOOTER.type(), this::refreshFooter);
        messageConsumer.register(PhoneEvent.SMOOTH_SCROLL_TO_LAST_ITEM_BOTTOM.type(), this::scrollToLastItem);
        messageConsumer.register(PhoneEvent.REMOVE_CARD.type(), this::removeCard);
    }

    public void handleControlMsg(VaMessage msg) {
        // The message is ignored without taking any action if it has no UiPayload, if the call
        // assistant is running, or if its content is empty.
        Optional<UiPayload> optionalUiPayload = msg.findPayload(UiPayload.class);
        if (!optionalUiPayload.isPresent()) {
            VaLog.i(TAG, "optionalUiPayload is null");
            return;
        }
        // 呼叫中，不抢焦点
        if (VoiceSession.isCallAssistantRunning()) {
            VaLog.i(TAG, "handleControlMsg is in CallAssistant");
            return;
        }
        UiPayload uiPayload = optionalUiPayload.get();
        if (TextUtils.isEmpty(uiPayload.getContent())) {
            VaLog.i(TAG, "uiPayload.getContent() is null");
            return;
        }
        VaLog.d(TAG, "control content: {}", uiPayload.getContent());
        String action = uiPayload.getContent();
        // The content string selects the action, and unknown strings do nothing. ContinueDialog is
        // handed to a priority executor, so it runs apart from the caller.
        switch (action) {
            case "EXIT_IP_MODE":
            case "ENTER_IP_MODE":
                handleIpModeChange();
                break;
            case "START_HICALL":
                handleStartHiCall(uiPayload);
                break;
            case "DEEPLINK_END":
            case "EXIT_VIEW":
                VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
                break;
            case "HMS_LOGIN":
                handleHmsLogin(uiPayload);
                break;
            case "HALF_SCREEN_TO_FLOAT":
                // Unlike the other cases, this one uses ask rather than postEvent.
                VaMessage message = new VaMessage(FloatUiEvent.HALF_SCREEN_TRANSFER_TO_FLOAT);
                VaMessageBus.ask(PhoneUnitName.VOICE_UI, message);
                break;
            case "NEWSESSION":
                // Clearing ASR text and setting isNewSession before NEW_SESSION is posted means
                // the next displayed card refreshes the content list. handleClearScreen repeats
                // these steps.
                view.clearAsrText();
                markNewSession();
                VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.NEW_SESSION);
                break;
            case "ContinueDialog":
                AppExecutors.executePriority2(() -> runContinueDialog(uiPayload), "UiMsg");
                break;
            default:
                break;
        }
    }

    public void handleHmsLogin(UiPayload uiPayload) {
        VaLog.d(TAG, "HMS_LOGIN");
        // Opens the activity from the payload intent with a first argument of 1, then leaves
        // half-screen in every case.
        JumpThirdUtils.jumpToThirdActivity(1, uiPayload.getIntent());
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
    }

    private void handleStartHiCall(UiPayload uiPayload) {
        VaLog.d(TAG, "START_HICALL");
        JumpThirdUtils.jumpToThirdActivity(0, uiPayload.getIntent());
        // The jump (first argument 0) always happens. The hand-free broadcast and half-screen exit
        // follow only in three cases: no headset is connected, the Bluetooth service asks for
        // hand-free, or the intent's isNeedSendHandFree extra is true. That extra defaults to true
        // when it is absent.
        if (!IaUtils.isHeadsetConnected()
            || VoiceRouter.createService(QueryBtDevice.class).isNeedSendHandFree()
            || SecureIntentUtil.safeGetBooleanExtraWithDefault(uiPayload.getIntent(), "isNeedSendHandFree",
            true)) {
            VaLog.d(TAG, "send handfree state");
            IaUtils.sendHandFreeBroadcast();
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        } else {
            VaLog.d(TAG, "isConnectedHeadSet not send handfree");
        }
    }

    public final void runContinueDialog(UiPayload payload) {
        // Thin wrapper that the executor lambda in handleControlMsg calls off the message thread.
        handleContinueDialog(payload);
    }

    public final void handleUiBackgroundMsg(VaMessage msg) {

        // Uses the same guards as handleControlMsg: a missing payload, a running call assistant or
        // empty content ends processing.
        Optional<UiPayload> optionalUiPayload = msg.findPayload(UiPayload.class);
        if (!optionalUiPayload.isPresent()) {
            VaLog.i(TAG, "optionalUiPayload is null");
            return;
        }
        // 呼叫中，不抢焦点
        if (VoiceSession.isCallAssistantRunning()) {
            VaLog.i(TAG, "handleUiBackgroundMsg is in CallAssistant");
            return;
        }
        UiPayload uiPayload = optionalUiPayload.get();
        String contentType = uiPayload.getContent();
        if (TextUtils.isEmpty(contentType)) {
            VaLog.i(TAG, "uiPayload.getContent() is null");
            return;
        }
        VaLog.d(TAG, "contentType: {}", contentType);
        // EXIT_HALF_SCREEN runs the same teardown as onDismiss. DIALOG_CHIPS and HINT both end in
        // showChips but build their chips differently.
        switch (contentType) {
            case "EXIT_HALF_SCREEN":
                onDismiss();
                break;
            case "DIALOG_CHIPS":
                processOperateChips(uiPayload);
                break;
            case "HINT":
                processHintChips(uiPayload);
                break;
            default:
                VaLog.i(TAG, "no expact message: ");
                break;
        }
    }

    public final void handleContinueDialog(UiPayload uiPayload) {
        // If continuous dialog must be cancelled, START_REMOVE_TIMER is posted and nothing starts.
        // Otherwise the dialog starts only when the half-screen is active, and the intent comes
        // from the payload.
        if (ContinuousDialogUtil.shouldCancelContinuousDialog()) {
            VaLog.d(TAG, "handleContinueDialog cancel");
            VaMessage message = new VaMessage(FloatUiEvent.START_REMOVE_TIMER);
            VaMessageBus.post(PhoneUnitName.VOICE_UI, message);
            return;
        }
        VaLog.d(TAG, "handleContinueDialog.");
        if (VoiceSession.isHalfScreenActive()) {
            VaLog.d(TAG, "need ContinueDialog");
            ContinuousDialogUtil.startContinuousDialog(uiPayload.getIntent());
            return;
        }
    }

    public final void processHintChips(UiPayload uiPayload) {
        VaLog.trace(TAG, "processHintChipsData");
        // A null payload is ignored. Each string in the HINT_DISPLAY_KEY list becomes one
        // OperateChips with only its content set. Unlike processOperateChips, this path has no
        // six-chip cap.
        if (uiPayload == null) {
            return;
        }
        try {
            List arrayList = SecureIntentUtil.safeGetStringArrayListExtra(uiPayload.getIntent(), "HINT_DISPLAY_KEY");
            if (arrayList != null && arrayList.size() > 0) {
                List<OperateChips> operateChips = new ArrayList<>();
                Iterator<String> it = arrayList.iterator();
                while (it.hasNext()) {
                    OperateChips item = new OperateChips();
                    item.setContent(it.next());
                    operateChips.add(item);
                }
                showChips(operateChips);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // An ArrayIndexOutOfBoundsException while reading the extra or building the chips is
            // logged and swallowed, and no chips are shown.
            VaLog.i(TAG, "ArrayIndexOutOfBoundsException");
        }
    }

    public final void processOperateChips(UiPayload payload) {
        VaLog.trace(TAG, "processOperateChipsData");
        // Only a ChipsPayload is handled. Tip chips cached in MemoryCache take precedence: when
        // tryShowTipsChips shows them, the payload's own chips are ignored.
        if (!(payload instanceof ChipsPayload)) {
            return;
        }
        ChipsPayload chipsPayload = (ChipsPayload) payload;
        if (tryShowTipsChips(chipsPayload)) {
            return;
        }
        List<Chip> chipList = chipsPayload.getChipsList();
        if (chipList == null || chipList.isEmpty()) {
            return;
        }
        List<OperateChips> outputChips = new ArrayList<>();
        // Converts at most the first six chips in order. For example, a list of eight chips yields
        // chips built from indexes 0 to 5.
        for (int i = 0; i < chipList.size(); i++) {
            if (i >= 6) { // chips最多显示6个
                VaLog.trace(TAG, "display no more than 6 chips ");
                break;
            }
            Chip chip = chipList.get(i);
            OperateChips outputChip = CommonChipsUtil.applyChipToOperate(null, chip);
            outputChips.add(outputChip);
        }
        showChips(outputChips);
    }

    public final boolean tryShowTipsChips(ChipsPayload chipsPayload) {
        // Falls back to an empty TipsInfoBean when no tip info is cached, so the reads below never
        // run on a null bean.
        TipsInfoBean tipsInfoBean = MemoryCache.get("tipInfo", new TipsInfoBean());
        List<String> chips1 = tipsInfoBean.getChips1();
        List<String> chips2 = tipsInfoBean.getChips2();
        String tipId = tipsInfoBean.getTipId();

        // Returns false only when both cached lists are null or empty. The caller then shows the
        // payload's own chips.
        if ((chips1 == null || chips1.size() <= 0) && (chips2 == null || chips2.size() <= 0)) {
            return false;
        }

        List<String> tipChips = null;
        // A target of exactly Chips1 selects chips1, and any other target, including null, selects
        // chips2. If the chosen list is null or empty, showChips gets an empty list and only logs,
        // yet true is still returned, so the caller's chips are suppressed as well.
        if (TextUtils.equals(chipsPayload.getTarget(), "Chips1")) {
            VaLog.trace(TAG, "chips1");
            tipChips = chips1;
        } else {
            VaLog.trace(TAG, "chips2");
            tipChips = chips2;
        }
        List<OperateChips> outputChips = new ArrayList<>();
        for (int i = 0; tipChips != null && i < tipChips.size(); i++) {
            if (i >= 6) { // chips最多显示6个
                VaLog.trace(TAG, "display no more than 6 chips ");
                break;
            }
            String content = tipChips.get(i);
            OperateChips outputChip = new OperateChips();
            // Non-empty content gets a ##tips suffix, and empty content is left unset while the
            // chip still takes its slot and index. For example, entry 2 holding abc becomes
            // content abc##tips, displayIndex 2, type tips and activityId tipId.
            if (!TextUtils.isEmpty(content)) {
                outputChip.setContent(content + "##tips");
            }
            outputChip.setDisplayIndex(String.valueOf(i));
            outputChip.setType("tips");
            outputChip.setActivityId(tipId);
            outputChips.add(outputChip);
        }
        showChips(outputChips);
        return true;
    }

    public void showChips(List<OperateChips> list) {
        // A null or empty list only logs. Otherwise generateTipsEntry, called with a first
        // argument of 1, builds the entry, and when it returns nothing no chips are shown.
        if (list != null && !list.isEmpty()) {
            BaseHelpTipsUtil.generateTipsEntry(1, list)
                .ifPresent(this::showHelpTipsEntry);
        } else {
            VaLog.i(TAG, "no recommend chips");
        }
    }

    public final void showHelpTipsEntry(HelpTipsEntry helpTipsEntry) {
        view.doShowChips(helpTipsEntry);
    }

    public final void handleIpModeChange() {
        VaLog.trace(TAG, "handleIpModeChange");
        if (view != null) {
            view.drawLayoutAgain();
        }
    }

    public final void reDrawWhenBailChange(VaMessage message) {
        view.reDrawWhenBailChange();
    }

    public final void handleSysFlowState(VaMessage msg) {
        // Messages without a UiPayload are ignored.
        msg.findPayload(UiPayload.class).ifPresent(payload -> handleStateMachine(payload));
    }

    public final void handleStateMachine(UiPayload uiPayload) {
        // Content that parseState cannot map gives an empty Optional, which leaves the
        // keep-screen-on state unchanged.
        StateMachineType.parseState(uiPayload.getContent())
            .ifPresent(state -> handleVoiceStateChanged(state));
    }

    public final void handleCardDisplay(VaMessage msg) {

        Optional<UiPayload> optionalUiPayload = msg.findPayload(UiPayload.class);
        if (!optionalUiPayload.isPresent()) {
            VaLog.i(TAG, "optionalUiPayload is null");
            return;
        }
        UiPayload uiPayload = optionalUiPayload.get();
        // A DisplayCustomPayload acts only for the tipsEntranceCard type and is otherwise dropped.
        // Every other payload goes to handleDisplayCard together with the message header.
        if (uiPayload instanceof DisplayCustomPayload) {
            if (TextUtils.equals(((DisplayCustomPayload) uiPayload).getCardType(), "tipsEntranceCard")) {
                CustomCardUtil.showTipsFromSettings();
            }
        } else {
            handleDisplayCard(uiPayload, msg.getHeader());
        }
    }

    public final void handleDisplayCard(UiPayload uiPayload, VaMessage.Header headers) {
        // Only a DisplayCardPayload is rendered. The view's template factory turns the card into a
        // ViewEntry, and a card with no matching template is skipped. processEvaluateCard also
        // calls this to add the evaluation card.
        if (uiPayload instanceof DisplayCardPayload) {
            DisplayCardPayload displayCardPayload = (DisplayCardPayload) uiPayload;
            UiConversationCard card = displayCardPayload.getCard();
            this.view.getCardTemplateFactory()
                    .getTemplateViewEntry(card)
                    .ifPresent(viewEntry -> handleNewItem(card, headers, viewEntry));
        } else {
            VaLog.i(TAG, "unexpected payload type");
        }
    }

    public final void handleVoiceStateChanged(int voiceState) {
        VaLog.d(TAG, "voiceStateChanged, type {}", voiceState);
        // Voice states 2 to 5 acquire keep-screen-on, with the state added to the tag. Every other
        // value releases it.
        switch (voiceState) {
            case 2:
            case 3:
            case 4:
            case 5:
                ScreenUtil.acquireKeepScreenOn(0, "FloatContentPresenter voiceStateChanged :" + voiceState);
                break;
            default:
                ScreenUtil.releaseKeepScreenOn();
                break;
        }
    }

    public final void handleNewItem(UiConversationCard card, VaMessage.Header headers, ViewEntry entry) {
        VaLog.trace(TAG, "new item {}", card.getTemplateName());
        // Always-hidden entries are dropped before any state changes, so they neither clear
        // isNewSession nor isFirstItem.
        if (HistoryCardUtil.isAlwaysHidden(entry)) {
            return;
        }
        if (card.getTemplateAttrs() != null) {
            entry.setCardLabel(card.getTemplateAttrs().getCardTitleId());
        }
        // create runs before the ids are set. The dialog id joins the session id and dialogId with
        // a dash, so session s1 and dialog 7 give s1-7.
        entry.create();
        entry.setAgentId(headers.getAgentId());
        entry.setDialogId(headers.getSessionId() + "-" + headers.dialogId);
        addInteractionKey(entry);

        // Evaluation cards do not use up the new-session flag, so the list refresh waits for the
        // next regular card.
        if (!TextUtils.equals(card.getTemplateName(), "EvaluateCard")) {
            refreshNewContentListIfNeeded();
        }
        // processDialogItem returns true only when the entry was added rather than merged. Only
        // then, and outside drive mode, may an evaluation card follow.
        if (processDialogItem(entry)) {
            // 标识是新增的卡
            if (!IaUtils.isDriveModeOn()) {
                processEvaluateCard(card, headers);
            }
        }
        // Runs for added and merged entries alike.
        updateLatestInfo(headers, entry);
    }

    public final void refreshNewContentListIfNeeded() {
        // Clears the flag before refreshing, so the content list is refreshed at most once per new
        // session.
        if (isNewSession) {
            isNewSession = false;
            view.refreshNewContentList(true, true);
        }
    }

    public void markNewSession() {
        isNewSession = true;
    }

    public final boolean processDialogItem(ViewEntry dialogItem) {
        if (dialogItem == null) {
            return false;
        }
        // Records the T8 time for reporting on every non-null item, whether it is reused or not.
        CommonOperationReport.setT8Time(System.currentTimeMillis());
        VaLog.trace(TAG, "processDialogItem not null isNewSession is:{}", isNewSession);
        // Template id 1 clears the ASR text before the entry is merged or shown.
        if (dialogItem.getTemplateId() == 1) {
            // 在AnswerCard 合并或者显示之前放一个 清除最后一个asrcard hook进行 asr文本数据清除
            view.clearAsrText();
        }
        // When a reusable entry matches, it is updated in place. Otherwise the item goes through
        // updateUi, with isFirstItem as moveScreen.
        Optional<ViewEntry> reusableEntry = findReusableEntry(dialogItem);
        if (reusableEntry.isPresent()) {
            processDialogItemUpdate(reusableEntry.get(), dialogItem);
        } else {
            updateUi(dialogItem, isFirstItem);
        }
        isFirstItem = false;
        // True means a new item was added; false means it was merged into an existing one.
        return !reusableEntry.isPresent();
    }

    public final Optional<ViewEntry> findReusableEntry(ViewEntry dialogItem) {
        int templateId = dialogItem.getTemplateId();
        boolean canReUsed = dialogItem.isCanReUsed();
        // Entries not flagged as reusable never match. Otherwise the first enabled entry with the
        // same template id and card id is returned, and TextUtils.equals treats two null card ids
        // as equal.
        if (!canReUsed) {
            return Optional.empty();
        }
        for (ViewEntry item : view.getViewEntryItems()) {
            if (item.isEnabled() && item.getTemplateId() == templateId && TextUtils.equals(dialogItem
                .getCardId(), item.getCardId())) {
                return Optional.ofNullable(item);
            }
        }
        return Optional.empty();
    }

    public final void processDialogItemUpdate(ViewEntry source, ViewEntry update) {
        VaLog.trace(TAG, "processDialogItemUpdateEvent");
        if (source == null || update == null) {
            return;
        }
        // Evaluation card updates are ignored. A repeated evaluation card therefore neither
        // updates the old one nor gets added, because processDialogItem still reports it as
        // merged.
        if ("EvaluateCard".equals(update.getTemplateName())) {
            return;
        }
        VaLog.trace(TAG, "processDialogItemUpdateEvent is not null");
        view.updateItem(source, update);
    }

    public final void removeOldItems(ViewEntry newEntity) {
        // Only a new entry of view type 32 or 1 starts the sweep. Matching special entries are
        // collected first and removed afterwards so the for-each loop over the same list is not
        // disturbed. Each removed entry is destroyed, and the view is notified once.
        if (newEntity.getViewType() == 32
            || newEntity.getViewType() == 1) {
            List<ViewEntry> removeList = new ArrayList<>(view.getViewEntryItems().size());
            for (ViewEntry entry : view.getViewEntryItems()) {
                if (IaListConstants.isSpecialEntry(entry)) {
                    removeList.add(entry);
                }
            }
            if (removeList.size() > 0) {
                for (ViewEntry entry : removeList) {
                    view.getViewEntryItems().remove(entry);
                    entry.destroy();
                }
                view.notifyDataSetChanged();
            }
        }
    }

    public final void updateUi(ViewEntry addEntry, boolean moveScreen) {
        // Three pruning passes run before the add: a trailing type-33 item, special items when the
        // new type is 32 or 1, then a trailing type-57 item. Order matters: in a list ending 57,
        // 33 both are removed, while a list ending 33, 57 loses only the 57.
        removeTrailingItem();
        removeOldItems(addEntry);
        removeTrailingType57Item();
        List<ViewEntry> swipeListData = new ArrayList<>(10);
        // 清除异常数据后再增加UI
        if (addEntry.getViewType() == 48) {
            List<ViewEntry> viewEntryItems = view.getViewEntryItems();
            for (ViewEntry entry : viewEntryItems) {
                if (entry.isEnabled() && entry.getViewType() == 48) {
                    swipeListData.add(entry);
                }
            }
        }
        for (ViewEntry entry : swipeListData) {
            entry.destroy();
        }
        if (swipeListData.size() > 0) {
            List<ViewEntry> viewEntryItems = view.getViewEntryItems();
            if (viewEntryItems != null && !viewEntryItems.isEmpty()) {
                viewEntryItems.removeAll(swipeListData);
            }
        }
        view.updateUi(addEntry, moveScreen);
    }

    @SuppressWarnings("PMD.ConfusingTernary")
    public void removeTrailingItem() {
        List<ViewEntry> viewEntryItems = view.getViewEntryItems();
        // 尝试移除最后一个type为33的item
        if (viewEntryItems != null && !viewEntryItems.isEmpty()) {
            int size = viewEntryItems.size();
            // size大于1时才移除，保留唯一的item
            if (size > 1 && viewEntryItems.get(size - 1).getViewType() == 33) {
                // The last item is destroyed before it leaves the list, and the view is notified
                // only when something was removed.
                viewEntryItems.get(size - 1).destroy();
                viewEntryItems.remove(size - 1);
                view.notifyDataSetChanged();
            }
        }
    }

    @SuppressWarnings("PMD.ConfusingTernary")
    public void removeTrailingType57Item() {
        // Works like removeTrailingItem but for view type 57. updateUi runs it after the other
        // pruning passes.
        List<ViewEntry> viewEntryItems = view.getViewEntryItems();
        // 尝试移除最后一个type为57的item
        if (viewEntryItems != null && !viewEntryItems.isEmpty()) {
            int size = viewEntryItems.size();
            // size大于1时才移除，保留唯一的item
            if (size > 1 && viewEntryItems.get(size - 1).getViewType() == 57) {
                viewEntryItems.get(size - 1).destroy();
                viewEntryItems.remove(size - 1);
                view.notifyDataSetChanged();
            }
        }
    }

    public final void handleAlarmEvent(VaMessage message) {
        // The event type is mapped to a ServiceEvent, and a missing Intent payload becomes an
        // empty Intent. ADD_ALARM_FOR_RESULT jumps through processClockIntent, ASYNC_UPDATE_ALARM
        // starts the intent directly from the app context, and other events are ignored.
        ServiceEvent event = ServiceEvent.findEvent(message.getEvent().type());
        Intent intent = message.findPayload(Intent.class).orElse(new Intent());

        switch (event) {
            case ADD_ALARM_FOR_RESULT:
                VaLog.d(TAG, "receive add alarm");
                processClockIntent(intent);
                break;
            case ASYNC_UPDATE_ALARM:
                VaLog.d(TAG, "receive update alarm");
                AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
                break;
            default:
                break;
        }
    }

    public final void processClockIntent(Intent intent) {
        // The intent is cached under processClockIntent before the jump, which is made with a
        // first argument of 2.
        MemoryCache.put("processClockIntent", intent);
        JumpThirdUtils.jumpToThirdActivity(2, intent);
    }

    public final void processEvaluateCard(UiConversationCard card, VaMessage.Header headers) {
        VaLog.trace(TAG, "eva-cardType: {}", card.getTemplateName());
        // Returns early unless EvaluateUtils allows an evaluation for this card and header. The
        // built payload then goes back through handleDisplayCard with the same header.
        if (!EvaluateUtils.shouldShowEvaluation(card, headers)) {
            return;
        }
        handleDisplayCard(EvaluateUtils.buildEvaluateCardPayload(), headers);
    }

    public final void updateCardData(VaMessage message) {
        // A message without a DisplayCardPayload uses an empty card. This path uses the
        // CardTemplateFactory singleton, not the view's factory. The built entry only gets its
        // label, agent id and latest-info report and is never added to the list.
        UiConversationCard card = message.findPayload(DisplayCardPayload.class).map(DisplayCardPayload::getCard)
            .orElse(new UiConversationCard());
        CardTemplateFactory.getInstance().getTemplateViewEntry(card)
            .ifPresent(viewEntry -> applyCardToEntry(message, viewEntry));
        if (view != null) {
            // 设置卡需要同时刷新
            if (ViewHolderUtil.isSettingCard(card)) {
                // 刷新数据
                String target = card.getTemplateData().getValue("target");
                List<ViewEntry> viewEntries = view.getViewEntryItems();
                // 刷新页面数据
                for (int i = 0; i < viewEntries.size(); i++) {
                    if (target.equals(viewEntries.get(i).getTemplateData().getValue("target"))) {
                        UiConversationCard oldCard = viewEntries.get(i).getCard();
                        oldCard.setTemplateData(card.getTemplateData());
                        oldCard.setTemplateAttrs(card.getTemplateAttrs());
                    }
                }
                view.notifyDataSetChanged();
            }
            view.refreshData(card);
        }
    }

    public final void removeCard(VaMessage message) {
        // A missing String payload becomes the empty id, which is still passed to the view.
        String removeCardId = message.findPayload(String.class).orElse("");
        VaLog.trace(TAG, "remove card: {}", removeCardId);
        if (this.view == null) {
            return;
        }
        view.removeCard(removeCardId);
    }

    public final void updateLatestInfo(VaMessage.Header headers, ViewEntry displayEntity) {
        HmsAccountBean account = VoiceRouter.createService(HmsService.class).getAccount();
        AgentManagerService service = VoiceRouter.createService(AgentManagerService.class);
        // When there is no front agent, -1 is used as its id for the comparison below.
        String frontId = BusinessSession.getFrontAgent() == AgentInfo.EMPTY ? "-1" : BusinessSession.getFrontAgent()
            .getId();
        VaLog.trace(TAG, "updateLatestInfo ,agentId:{},frontId:{}", headers.getAgentId(), frontId);
        // Nothing is reported without an account or with an empty uid.
        if (account == null || TextUtils.isEmpty(account.getUid())) {
            return;
        }
        // True when the card's agent differs from the front agent, and sent as 1, otherwise 0. For
        // example, front agent A with card agent B sends 1, and A with A sends 0.
        boolean isCurrentSkillUsed = !TextUtils.equals(frontId, headers.getAgentId());

        service.updateLatestInfo(
            account.getUid(),
            headers.getAgentId(),
            CardTemplateFactory.getInstance().getLastWord(displayEntity),
            isCurrentSkillUsed ? 1 : 0);
    }

    // 为entry记录当前的interactionId
    public final void addInteractionKey(ViewEntry entity) {
        // The property map is created and attached when absent, so the key is always stored. An
        // existing current_interaction_key value is overwritten with the current id.
        int id = BusinessDialog.getInteractionId();
        VaLog.trace(TAG, "interactionId is {}", id);
        Map<String, String> propertyMap = entity.getEntryPropertyMap();
        if (propertyMap == null) {
            propertyMap = new ArrayMap<>();
            entity.setEntryPropertyMap(propertyMap);
        }
        propertyMap.put("current_interaction_key", String.valueOf(id));
    }

    public final void registerAlarmListener() {
        VaLog.trace(TAG, "registerAlarmEventListener");
        // Creating the listener only once keeps its reference stable, so the unregister call in
        // onDismiss removes the same object this call registers.
        if (alarmListener == null) {
            alarmListener = this::handleAlarmEvent;
        }
        VaMessageBus.registerListener(VaUnitName.SERVICE, alarmListener);
    }

    public final void handleClearScreen(VaMessage message) {
        // Takes the same steps as the NEWSESSION control action, but skips all of them when no
        // view is attached.
        if (view != null) {
            view.clearAsrText();
            markNewSession();
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.NEW_SESSION);
        }
    }


    public final void applyCardToEntry(VaMessage messageEvent, ViewEntry viewEntry) {
        // The label comes from the entry's own template attributes and the agent id from the
        // message itself, while updateLatestInfo reads the agent id from the message header.
        if (viewEntry.getTemplateAttrs() != null) {
            viewEntry.setCardLabel(viewEntry.getTemplateAttrs().getCardTitleId());
        }
        viewEntry.setAgentId(messageEvent.getAgentId());
        updateLatestInfo(messageEvent.getHeader(), viewEntry);
    }
}
