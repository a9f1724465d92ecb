/*
 * Routes message-bus events to a content presenter. Messages whose agent id is "1" are dispatched
 * by event type through a SwitchConsumer, filled in by registerListeners from the constructor, to
 * handlers for cards, control commands, background chips, ASR text, voice state, card updates and
 * footer refresh. A card payload is turned into a ViewEntry by the CardTemplateFactory, tagged
 * with its agent id and the current interaction id, and passed to the presenter. If the presenter
 * accepts the entry, an evaluation card may follow through the same path. Control and background
 * payloads are chosen by their content string, and chip data is converted to OperateChips lists
 * for the presenter.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.content;

import android.app.Activity;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.Chip;
import com.huawei.hiassistant.platform.base.bean.ui.ChipsPayload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.bluetooth.QueryBtDevice;
import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.myskill.DisplayCustomPayload;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.CommonChipsUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.continuousdialog.ContinuousDialogUtil;
import com.huawei.vassistant.platform.ui.common.state.StateMachineType;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.platform.ui.mainui.presenter.content.ContentContract;
import com.huawei.vassistant.platform.ui.mainui.view.template.CardTemplateFactory;
import com.huawei.vassistant.platform.ui.third.JumpThirdUtils;
import com.huawei.vassistant.platform.ui.util.EvaluateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 卡片显示
 *
 */
public class ContentUiMsgListener implements VaEventListener {
    private static final String TAG = "AbstractContentUiMsgListener";

    /**
     * Receives every display result from this listener: chips, cards, ASR text, voice state,
     * footer and session changes.
     */
    public ContentContract.Presenter presenter;

    public CardTemplateFactory cardTemplateFactory;

    /**
     * Maps an event type string to its handler; registerListeners fills it and onReceive
     * dispatches through it.
     */
    public SwitchConsumer<VaMessage> switchConsumer = new SwitchConsumer<>();

    public ContentUiMsgListener(ContentContract.Presenter presenter, CardTemplateFactory cardTemplateFactory) {
        this.presenter = presenter;
        this.cardTemplateFactory = cardTemplateFactory;
        // Runs after both fields are assigned because every registered handler uses the presenter
        // or the factory.
        registerListeners();
    }

    /**
     * 处理提示芯片信息
     *
     * @param uiPayload 数据
     */
    private void processHintChipsData(UiPayload uiPayload) {
        VaLog.debug(TAG, "processHintChipsData");
        try {
            // Each string under "HINT_DISPLAY_KEY" becomes one OperateChips with only its content
            // set; a null or empty list shows nothing.
            ArrayList<String> chipsDatas = SecureIntentUtil.safeGetStringArrayListExtra(uiPayload.getIntent(),
                    "HINT_DISPLAY_KEY");
            if (chipsDatas != null && chipsDatas.size() > 0) {
                ArrayList<OperateChips> operateChips = new ArrayList<>();
                for (String chipsData : chipsDatas) {
                    OperateChips operateChip = new OperateChips();
                    operateChip.setContent(chipsData);
                    operateChips.add(operateChip);
                }
                presenter.doShowChips(operateChips);
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            // The exception is only logged, so a bad hint intent leaves the presenter's chips
            // untouched.
            VaLog.i(TAG, "ArrayIndexOutOfBoundsException");
        }
    }

    private void processOperateChipsData(UiPayload uiPayload) {
        VaLog.debug(TAG, "processOperateChipsData");
        // Only a ChipsPayload with a non-empty chip list reaches the presenter; anything else
        // returns without showing chips.
        if (!(uiPayload instanceof ChipsPayload)) {
            return;
        }
        ChipsPayload chipsPayload = (ChipsPayload) uiPayload;
        List<Chip> chipsList = chipsPayload.getChipsList();
        if (chipsList == null || chipsList.isEmpty()) {
            return;
        }
        ArrayList<OperateChips> resList = new ArrayList<>();
        for (int i = 0; i < chipsList.size(); i++) {
            // Caps the list at six: with 9 chips, indices 0 to 5 are converted, the loop breaks at
            // i = 6, and the presenter gets 6.
            if (i >= 6) {
                VaLog.debug(TAG, "display no more than 6 chips ");
                break;
            }
            OperateChips operateChips = CommonChipsUtil.applyChipToOperate(null, chipsList.get(i));
            resList.add(operateChips);
        }
        presenter.doShowChips(resList);
    }

    private void refreshFooter(VaMessage vaMessage) {
        // A message without a Boolean payload refreshes the footer with false.
        boolean placeholder = vaMessage.findPayload(Boolean.class).orElse(false);
        presenter.refreshFooter(placeholder);
    }

    private void handleEvaluation(UiConversationCard card, VaMessage.Header header) {
        VaLog.debug(TAG, "eva-cardType: {}", card.getTemplateName());
        // The evaluation payload goes through handleCardPayload, so it is shown as an ordinary
        // card and reaches bindCardEntry like any other.
        if (!EvaluateUtils.shouldShowEvaluation(card, header)) {
            return;
        }

        UiPayload uiPayload = EvaluateUtils.buildEvaluateCardPayload();
        handleCardPayload(uiPayload, header);
    }

    private void handleCardPayload(UiPayload uiPayload, VaMessage.Header header) {
        // Only a DisplayCardPayload produces a card; a DisplayCustomPayload is dropped silently
        // and any other type is only logged.
        if (uiPayload instanceof DisplayCardPayload) {
            DisplayCardPayload displayCardPayload = (DisplayCardPayload) uiPayload;
            showCard(displayCardPayload.getCard(), header);
        } else if (uiPayload instanceof DisplayCustomPayload) {
            // 自定义内容不做处理
        } else {
            VaLog.i(TAG, "unexpected payload type");
        }
    }

    private void handleContinueDialog(UiPayload uiPayload) {
        // The cancel check comes first; the continuous dialog starts only when it passes and the
        // full-screen activity is on top.
        if (ContinuousDialogUtil.shouldCancelContinuousDialog()) {
            VaLog.d(TAG, "handleContinueDialog cancel");
            return;
        }
        VaLog.d(TAG, "handleContinueDialog.");
        if (VaUtils.isFullActivityRunTop()) {
            VaLog.d(TAG, "need ContinueDialog");
            ContinuousDialogUtil.startContinuousDialog(uiPayload.getIntent());
        }
    }

    private void putInteractionKey(ViewEntry viewEntry) {
        int interactionId = BusinessDialog.getInteractionId();
        VaLog.debug(TAG, "interactionId is {}", interactionId);
        // A null property map is replaced with a new ArrayMap attached to the entry first, so the
        // key is written into the entry and not into a detached map.
        Map<String, String> map = viewEntry.getEntryPropertyMap();
        if (map == null) {
            map = new ArrayMap<>();
            viewEntry.setEntryPropertyMap(map);
        }
        map.put("current_interaction_key", String.valueOf(interactionId));
    }

    private void handleSysFlowState(VaMessage vaMessage) {
        // A SYS_FLOW_STATE message without a UiPayload is ignored.
        vaMessage.findPayload(UiPayload.class).ifPresent(this::handleStateMachine);
    }

    private void registerListeners() {
        // Three event types share onUiMessage, which branches again by comparing the event type
        // with UiMessageType names, so a type matching none of them is only logged.
        switchConsumer.register(VaEvent.CONTROL.type(), this::onUiMessage);
        switchConsumer.register(VaEvent.UI_BACKGROUD.type(), this::onUiMessage);
        switchConsumer.register(VaEvent.CARD_DISPLAY.type(), this::onUiMessage);
        switchConsumer.register(VaEvent.ASR_TEXT_DISPLAY.type(), this::handleAsrText);
        switchConsumer.register(VaEvent.SYS_FLOW_STATE.type(), this::handleSysFlowState);
        switchConsumer.register(FloatUiEvent.UPDATE_CARD_DATA.type(), this::updateCardData);
        switchConsumer.register(PhoneEvent.REFRESH_FOOTER.type(), this::refreshFooter);
    }

    public final void handleStateMachine(UiPayload uiPayload) {
        // The payload content is parsed as a state; content that yields no state changes nothing.
        StateMachineType.parseState(uiPayload.getContent()).ifPresent(this::onVoiceStateChanged);
    }

    /**
     * 处理来自UI的数据
     *
     * @param vaMessage 数据
     */
    public final void onUiMessage(VaMessage vaMessage) {
        Optional<UiPayload> optionalUiPayload = vaMessage.findPayload(UiPayload.class);
        // Messages are dropped before any branching when the UiPayload is missing or the call
        // assistant is running.
        if (!optionalUiPayload.isPresent()) {
            VaLog.i(TAG, "optionalUiPayload is null");
            return;
        }

        if (VoiceSession.isCallAssistantRunning()) {
            VaLog.i(TAG, "process is in CallAssistant");
            return;
        }

        UiPayload uiPayload = optionalUiPayload.get();
        String msgType = vaMessage.getEvent().type();
        VaLog.d(TAG, "msgType:{}", msgType);
        if (UiMessageType.CARD_DISPLAY.getName().equals(msgType)) {
            handleCardPayload(uiPayload, vaMessage.getHeader());
        } else if (UiMessageType.CONTROL.getName().equals(msgType)) {
            handleControl(uiPayload);
        } else if (UiMessageType.UI_BACKGROUD.getName().equals(msgType)) {
            handleUiBackground(uiPayload);
        } else {
            VaLog.i(TAG, "unexpected msg type -> {}", msgType);
        }
    }

    public final void updateCardData(VaMessage vaMessage) {
        UiConversationCard card =
                vaMessage.findPayload(DisplayCardPayload.class).map(DisplayCardPayload::getCard).orElse(new UiConversationCard());
        showCard(card, vaMessage.getHeader());
    }

    @Override
    public boolean isSticky(VaEventInterface event) {
        // Only CARD_DISPLAY is reported as sticky; every other event returns false.
        return event == VaEvent.CARD_DISPLAY;
    }

    public final void handleAsrText(VaMessage vaMessage) {
        vaMessage.findPayload(DisplayAsrPayload.class).ifPresent(this::handleAsrDisplay);
    }

    public void handleControl(UiPayload uiPayload) {
        // Null or empty content stops here because the switch below needs a non-null string.
        if (TextUtils.isEmpty(uiPayload.getContent())) {
            VaLog.i(TAG, "uiPayload.getContent() is null");
            return;
        }
        VaLog.d(TAG, "control content: {}", uiPayload.getContent());
        switch (uiPayload.getContent()) {
            case "ContinueDialog":
                // ContinueDialog is handled on the AppExecutors priority-2 executor under the name
                // "UiMsg", not on the calling thread.
                AppExecutors.executePriority2(() -> handleContinueDialogAsync(uiPayload), "UiMsg");
                break;
            case "START_HICALL":
                handleStartHiCall(uiPayload);
                break;
            case "EXIT_VIEW":
                // EXIT_VIEW closes full-screen assistant activities by class and the drive-mode
                // main activity by class name.
                IaActivityManager.getInstance().removeActivitiesByClass(IassistantFsActivity.class);
                IaActivityManager.getInstance().removeActivitiesByName(
                        "com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity");
                break;
            case "HMS_LOGIN":
                handleHmsLogin(uiPayload);
                break;
            case "NEWSESSION":
                // The ASR text is cleared and the presenter notified before NEW_SESSION is posted
                // to the VOICE_UI unit.
                presenter.clearAsrText();
                presenter.onNewSession();
                VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.NEW_SESSION);
                break;
            case "START_WEAK_UP_COORDINATION":
                presenter.hideSoftInput();
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceive(VaMessage vaMessage) {
        // Only agent id "1" is dispatched; other agents are only logged.
        if (!TextUtils.isEmpty(vaMessage.getAgentId()) && "1".equals(vaMessage.getAgentId())) {
            if (switchConsumer.contains(vaMessage.getEvent().type())) {
                VaLog.debug(TAG, "start process: {}", vaMessage.getEvent().type());
            }
            // Dispatch runs even for unregistered types; the contains check above only controls
            // the debug log.
            switchConsumer.dispatch(vaMessage.getEvent().type(), vaMessage);
        } else {
            VaLog.debug(TAG, "not drivemode message, agent: ", vaMessage.getAgentId());
        }
    }

    @Override
    public void onResponse(VaMessage vaMessage) {}

    public final void showCard(UiConversationCard card, VaMessage.Header header) {
        if (card == null) {
            return;
        }
        // A null card, or a card for which the factory yields no entry, shows nothing.
        cardTemplateFactory.getTemplateViewEntry(card).ifPresent(viewEntry -> bindCardEntry(card, header, viewEntry));
    }

    public void handleHmsLogin(UiPayload uiPayload) {
        VaLog.d(TAG, "HMS_LOGIN");
        // Both reports are sent before the activity check, so they happen even when no login is
        // requested.
        ReportUtils.reportCustom(65996, "motion", "1");
        ReportUtils.reportByType(65996);
        Activity act = presenter.getMainActivity();
        // Login is requested only from an IassistantFsActivity; the "utterance" extra is stored on
        // it before the login request.
        if (act instanceof IassistantFsActivity) {
            ((IassistantFsActivity) act).setUtterance(SecureIntentUtil.safeGetStringExtraOrNull(uiPayload.getIntent(),
                    "utterance"));
            InternalHmsDelegateUtil.getInstance().requestLogin(presenter.getMainActivity(), 1003);
        }
    }

    public void handleStartHiCall(UiPayload uiPayload) {
        VaLog.d(TAG, "START_HICALL");
        // The jump always happens first. The hands-free broadcast is skipped only when a headset
        // is connected, the QueryBtDevice service says no, and the "isNeedSendHandFree" extra is
        // false. With that extra missing, its default true means the broadcast is sent.
        JumpThirdUtils.jumpToThirdActivity(0, uiPayload.getIntent());
        if (IaUtils.isHeadsetConnected() && !VoiceRouter.createService(QueryBtDevice.class).isNeedSendHandFree()
                && !SecureIntentUtil.safeGetBooleanExtraWithDefault(uiPayload.getIntent(), "isNeedSendHandFree"
                , true)) {
            VaLog.d(TAG, "isConnectedHeadSet not send handfree");
            return;
        }
        VaLog.d(TAG, "send handfree state");
        IaUtils.sendHandFreeBroadcast();
    }

    public final void handleUiBackground(UiPayload uiPayload) {
        String contentType = uiPayload.getContent();
        // Null or empty content is ignored; of the other values only "DIALOG_CHIPS" and "HINT" are
        // handled.
        if (TextUtils.isEmpty(contentType)) {
            VaLog.i(TAG, "uiPayload.getContent() is null");
            return;
        }
        VaLog.d(TAG, "contentType: {}", contentType);
        switch (contentType) {
            case "DIALOG_CHIPS":
                processOperateChipsData(uiPayload);
                break;
            case "HINT":
                processHintChipsData(uiPayload);
                break;
            default:
                VaLog.i(TAG, "no expact message: ");
                break;
        }
    }

    public final void handleAsrDisplay(DisplayAsrPayload payload) {
        presenter.setAsrText(payload);
        // The chip click is reported only once ASR is finished, using the final text.
        if (payload.isAsrFinish()) {
            CommonOperationReport.reportChipsClickByText(payload.getContent());
        }
    }

    public final void handleContinueDialogAsync(UiPayload uiPayload) {
        handleContinueDialog(uiPayload);
    }

    public final void bindCardEntry(UiConversationCard card, VaMessage.Header header, ViewEntry viewEntry) {
        // The card label is set only when template attributes exist.
        if (card.getTemplateAttrs() != null) {
            viewEntry.setCardLabel(card.getTemplateAttrs().getCardTitleId());
        }
        viewEntry.setAgentId(header.getAgentId());
        // Agent id and interaction key are set before the presenter sees the entry, and
        // onNewDisplay is called before the entry is added.
        putInteractionKey(viewEntry);
        presenter.onNewDisplay();
        // Evaluation runs only when the presenter accepted the entry and drive mode is off. An
        // evaluation card re-enters here, and shouldShowEvaluation decides whether another
        // follows.
        if (presenter.processDialogItemAddEvent(viewEntry) && !IaUtils.isDriveModeOn()) {
            handleEvaluation(card, header);
        }
    }

    public final void onVoiceStateChanged(Integer state) {
        presenter.voiceStateChanged(state);
    }
}
