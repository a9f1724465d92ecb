/*
 * Translates message-bus events into calls on a CardAreaPresenter, acting as the bridge between
 * incoming model messages and the card list. The constructor fills a SwitchConsumer that maps
 * event type strings to handlers, and onReceive routes every message through it by its event type.
 * New cards go handleCardDisplay → displayCard → bindCardEntry, which adds the view entry, may
 * append an evaluation card and reports the latest reply to the agent manager. Updated cards go
 * handleUpdateCardData → refreshDisplayCard → refreshCardEntry → presenter.updateCard. Control
 * strings, login, risk control, scrolling and mode events are handled the same way, mostly as thin
 * forwards to the presenter.
 */
package com.huawei.vassistant.xiaoyiapp.listener;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.meetime.api.CaasManager;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.largemodel.RiskControlPayload;
import com.huawei.vassistant.commonservice.api.bluetooth.QueryBtDevice;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.api.AgentEvent;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.RefQaModeBean;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.base.AbstractLockBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.platform.ui.mainui.data.BaseItemCheckedInfo;
import com.huawei.vassistant.platform.ui.mainui.view.template.CardTemplateFactory;
import com.huawei.vassistant.platform.ui.mainui.view.template.agent.AgentChatHeaderViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.chat.main.StreamTextViewEntry;
import com.huawei.vassistant.platform.ui.util.EvaluateUtils;
import com.huawei.vassistant.platform.ui.util.HistoryCardUtil;
import com.huawei.vassistant.service.api.agent.AgentManagerService;
import com.huawei.vassistant.service.chathistory.ChatHistoryAdapter;
import com.huawei.vassistant.service.chathistory.HistoryEntrys;
import com.huawei.vassistant.xiaoyiapp.XiaoYiAppEvent;
import com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity;
import com.huawei.vassistant.xiaoyiapp.ui.presenter.CardAreaPresenter;

import java.util.Optional;

/**
 * 卡片区域监听器是presenter与model的桥梁
 * model收到的消息统一通过VaBus分发,并统一在监听器里转化
 */
public class CardAreaListener implements VaEventListener {
    /**
     * Target of nearly every handler. It is assigned in the constructor before any handler is
     * registered.
     */
    public final CardAreaPresenter presenter;

    /**
     * Maps an event type string to its handler. It is filled once in registerListeners and read by
     * onReceive for each message.
     */
    public final SwitchConsumer<VaMessage> messageSwitch = new SwitchConsumer<>();

    /**
     * Registration runs inside the constructor, so the listener can dispatch as soon as it exists.
     */
    public CardAreaListener(CardAreaPresenter presenter) {
        this.presenter = presenter;
        registerListeners();
    }

    private static final String TAG = "CardAreaListener";

    /**
     * Several event types share one handler. CONTROL and UI_BACKGROUD both reach
     * handleControlMessage. CARD_DISPLAY and the guide banner event both display a card.
     * UPDATE_CARD_DATA, "REFRESH_CARD_DATA" and UPDATE_AND_SAVE_HISTORY all refresh a card. Mic
     * click and recognizer cancel both cancel recognition.
     */
    private void registerListeners() {
        messageSwitch.register(VaEvent.CONTROL.type(), this::handleControlMessage);
        messageSwitch.register(VaEvent.UI_BACKGROUD.type(), this::handleControlMessage);
        messageSwitch.register(VaEvent.CARD_DISPLAY.type(), this::handleCardDisplay);
        messageSwitch.register(PhoneEvent.ON_GUIDE_BANNER_CARD_SHOW.type(), this::handleCardDisplay);
        messageSwitch.register(FloatUiEvent.UPDATE_CARD_DATA.type(), this::handleUpdateCardData);
        // Registered by a literal string rather than an event constant, so a sender must use
        // exactly this type string for the message to reach a handler.
        messageSwitch.register("REFRESH_CARD_DATA", this::handleUpdateCardData);
        messageSwitch.register(PhoneEvent.REMOVE_CARD.type(), this::handleRemoveCard);
        messageSwitch.register(PhoneEvent.REMOVE_CARD_BY_TYPE.type(), this::handleRemoveCardByType);
        messageSwitch.register(XiaoYiAppEvent.QUERY_HISTORY.type(), this::handleQueryHistory);
        messageSwitch.register(PhoneEvent.SCROLL_TO_BOTTOM.type(), this::handleScrollToBottom);
        messageSwitch.register(PhoneEvent.SMOOTH_SCROLL_TO_LAST_ITEM_BOTTOM.type(), this::handleScrollToLastItemBottom);
        messageSwitch.register(XiaoYiAppEvent.UPDATE_AND_SAVE_HISTORY.type(), this::handleUpdateCardData);
        messageSwitch.register(PhoneEvent.ON_ACCOUNT_LOGIN_STATE_CHANGE.type(), this::handleLoginState);
        messageSwitch.register(PhoneEvent.ON_ACCOUNT_REFRESH.type(), this::handleAccountRefresh);
        messageSwitch.register(VaEvent.RISK_CONTROL_CONTEXT.type(), this::handleRiskControlContext);
        messageSwitch.register(PhoneEvent.ON_MIC_CLICKED.type(), this::handleMicClick);
        messageSwitch.register(VaEvent.ON_RECOGNIZER_CANCEL.type(), this::handleMicClick);
        messageSwitch.register(PhoneEvent.REF_QA_MODE.type(), this::handleRefQaMode);
        messageSwitch.register(PhoneEvent.SHOW_LOADING_STATE.type(), this::handleLoadingState);
        messageSwitch.register(PhoneEvent.FLOAT_AGENT_TO_BACKGROUND.type(), this::handleFloatToBackground);
        messageSwitch.register(PhoneEvent.REFRESH_TO_BOTTOM_STATE.type(), this::handleRefreshToBottom);
        messageSwitch.register(PhoneEvent.GO_TO_SHARE_MODE.type(), this::handleShareMode);
        messageSwitch.register(PhoneEvent.CALL_END.type(), this::handleCallEnd);
        messageSwitch.register(AgentEvent.QUERY_AGENT_CONFIG.type(), this::handleQueryAgentConfig);
        messageSwitch.register(AgentEvent.AGENT_STARTUP.type(), this::handleAgentStartup);
    }

    public final void handleQueryAgentConfig(VaMessage message) {
        //todo:暂时不需要处理，给留一个坑
    }

    public final void handleAgentStartup(VaMessage message) {
        //todo:暂时不需要处理，给留一个坑
    }

    private void handleAccountRefresh(VaMessage message) {
        refreshAccount();
    }

    /**
     * Needs a UiPayload and acts only when the event type equals UiMessageType.CONTROL's name.
     * UI_BACKGROUD messages are also routed here, but they are only logged unless their type
     * string matches that name.
     */
    private void handleControlMessage(VaMessage message) {
        Optional<UiPayload> optionalUiPayload = message.findPayload(UiPayload.class);
        if (!optionalUiPayload.isPresent()) {
            VaLog.i(TAG, "optionalUiPayload is null");
            return;
        }
        UiPayload uiPayload = optionalUiPayload.get();
        String msgType = message.getEvent().type();
        VaLog.d(TAG, "msgType:{}", msgType);
        if (UiMessageType.CONTROL.getName().equals(msgType)) {
            handleControl(uiPayload);
        } else {
            VaLog.i(TAG, "unexpected msg type -> {}", msgType);
        }
    }

    /**
     * A missing payload is replaced by a fresh DisplayCardPayload so that getCard can still be
     * called. A null card ends handling before anything is logged or shown.
     */
    public final void handleCardDisplay(VaMessage message) {
        UiConversationCard card = message.findPayload(DisplayCardPayload.class).orElseGet(DisplayCardPayload::new).getCard();
        if (card == null) {
            return;
        }
        VaLog.warn(TAG, "handleDisplayCard name:{}, id:{},agentId:{}", card.getTemplateName(), card.getId(),
            message.getAgentId());
        displayCard(card, message.getHeader());
    }

    /**
     * A missing String payload becomes "" and is still passed to the presenter.
     */
    private void handleRemoveCard(VaMessage message) {
        String contentId = message.findPayload(String.class).orElse("");
        VaLog.warn(TAG, "remove card: {}", contentId);
        presenter.removeCard(contentId);
    }

    public final void handleRemoveCardByType(VaMessage message) {
        // A missing Integer payload becomes -1 and is still forwarded to the presenter.
        int type = message.getPayloadOrDefault(Integer.class, -1);
        VaLog.warn(TAG, "remove card by type: {}", type);
        presenter.removeCardByType(type);
    }

    public final void handleQueryHistory(VaMessage message) {
        // A missing payload becomes an empty HistoryEntrys. The fixed arguments 0L and false are
        // always passed.
        HistoryEntrys historyEntrys = message.findPayload(HistoryEntrys.class).orElseGet(HistoryEntrys::new);
        presenter.displayHistory(historyEntrys, 0L, false);
    }

    public final void handleScrollToBottom(VaMessage message) {
        // Falls back to ViewEntry.EMPTY_VIEW_ENTRY, so the presenter never receives null from this
        // path.
        ViewEntry viewEntry = message.findPayload(ViewEntry.class).orElse(ViewEntry.EMPTY_VIEW_ENTRY);
        presenter.scrollToBottom(viewEntry);
    }

    /**
     * 不是任何所有消息都需要粘性,只有少数消息才需要粘性
     *
     * @param vaEventInterface VaEventInterface
     * @return true: 是粘性
     */
    @Override
    public boolean isSticky(VaEventInterface vaEventInterface) {
        // Only these two events are sticky. They are compared by reference against the event
        // constants.
        return vaEventInterface == VaEvent.CARD_DISPLAY || vaEventInterface == XiaoYiAppEvent.QUERY_HISTORY;
    }

    public final void handleScrollToLastItemBottom(VaMessage message) {
        ViewEntry viewEntry = message.findPayload(ViewEntry.class).orElse(ViewEntry.EMPTY_VIEW_ENTRY);
        presenter.scrollToLastItemBottom(viewEntry);
    }

    @Override
    public void onReceive(VaMessage message) {
        // Routing depends only on the event type string; unregistered types go to the switch with
        // no handler of ours.
        messageSwitch.dispatch(message.getEvent().type(), message);
    }

    @Override
    public void onResponse(VaMessage message) {

    }

    /**
     * Runs on the thread pool from processRiskControl. It deletes stored chat history for the
     * message's agent whose content matches the risk-control context.
     */
    public static void deleteRiskHistory(VaMessage message, RiskControlPayload riskControl) {
        VoiceRouter.createService(ChatHistoryAdapter.class)
                .deleteByContent(message.getHeader().getAgentId(), riskControl.getContext());
    }

    public final void refreshAccount() {
        presenter.onAccountRefresh();
    }

    /**
     * The payload is ignored. The handler clears the cached "call_assistant_delay_release" entry
     * and the "vtId" recognize context, then cancels recognition and business through the SDK.
     */
    public final void handleCallEnd(VaMessage message) {
        MemoryCache.remove("call_assistant_delay_release");
        VoiceKitSdkContext.getInstance().removeRecognizeContext("vtId");
        AppManager.SDK.cancelRecognizeAndBusiness();
    }

    /**
     * The content must be cleaned before history is queried so that the reloaded history fills an
     * emptied list. An IllegalArgumentException from either call is logged and swallowed; if
     * cleanContent throws, queryHistory is skipped.
     */
    public final void handleLoginState(VaMessage message) {
        try {
            presenter.cleanContent("Account Login");
            presenter.queryHistory(false);
            VaLog.d(TAG, "showGreetings");
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "handleLoginState getMessage Exception");
        }
    }

    /**
     * The content string selects the action. START_HICALL and HMS_LOGIN need the main activity on
     * top because both use it from the presenter. NEWSESSION resets the presenter, notifies the
     * voice UI and drops the continue-speak flag. EXIT_VIEW closes every tracked main activity.
     * Any other string is ignored.
     */
    private void handleControl(UiPayload uiPayload) {
        if (TextUtils.isEmpty(uiPayload.getContent())) {
            VaLog.i(TAG, "uiPayload.getContent() is null");
            return;
        }
        VaLog.d(TAG, "control content: {}", uiPayload.getContent());
        switch (uiPayload.getContent()) {
            case "START_HICALL":
                if (!isMainActivityOnTop()) {
                    return;
                }
                handlePlaceCall(uiPayload);
                break;
            case "HMS_LOGIN":
                if (!isMainActivityOnTop()) {
                    return;
                }
                handleHmsLogin(uiPayload);
                break;
            case "NEWSESSION":
                presenter.onNewSession();
                VaBus.sendEvent(PhoneUnitName.VOICE_UI, PhoneEvent.NEW_SESSION);
                MemoryCache.remove("is_continue_speak");
                break;
            case "EXIT_VIEW":
                IaActivityManager.getInstance().removeActivitiesByClass(XiaoYiAppMainActivity.class);
                break;
            default:
                break;
        }
    }

    public final boolean isMainActivityOnTop() {
        return VaUtils.isActivityRunTop(XiaoYiAppMainActivity.class.getName(), true);
    }

    /**
     * CaasManager.init must come before getInstance. The hands-free broadcast is skipped only when
     * all three hold: a headset is connected, the Bluetooth query says not needed, and the intent
     * extra is false. For example, with a headset, a query result of false and the extra missing,
     * the extra defaults to true, so the broadcast is still sent.
     */
    private void handlePlaceCall(UiPayload uiPayload) {
        CaasManager.init(AppConfig.getAppContext());
        CaasManager.getInstance().getCaasInterface().placeCall(presenter.getMainActivity(),
            uiPayload.getIntent());
        if (IaUtils.isHeadsetConnected() && !VoiceRouter.createService(QueryBtDevice.class).isNeedSendHandFree()
            && !SecureIntentUtil.safeGetBooleanExtraWithDefault(uiPayload.getIntent(), "isNeedSendHandFree", true)) {
            VaLog.d(TAG, "isConnectedHeadSet not send handfree");
        } else {
            VaLog.d(TAG, "send handfree state");
            IaUtils.sendHandFreeBroadcast();
        }
    }

    /**
     * Does nothing without a main activity. Otherwise it stores the intent's "utterance" extra,
     * which may be null, then requests an HMS login with request code 1003.
     */
    private void handleHmsLogin(UiPayload uiPayload) {
        AbstractLockBaseActivity activity = presenter.getMainActivity();
        if (activity != null) {
            activity.setUtterance(SecureIntentUtil.safeGetStringExtraOrNull(uiPayload.getIntent(), "utterance"));
            InternalHmsDelegateUtil.getInstance().requestLogin(activity, 1003);
        }
    }

    /**
     * Hidden entries are dropped before create, so they never reach the presenter. Welcome cards
     * get create time 0 and are added with no dialog id, evaluation or latest-info report. Other
     * cards take the header timestamp and a dialog id of sessionId + "-" + dialogType; for
     * example, session "s1" with type 2 gives "s1-2". presenter.onNewDisplay runs before the add.
     */
    public final void bindCardEntry(VaMessage.Header header, UiConversationCard card, ViewEntry viewEntry) {
        if (HistoryCardUtil.isAlwaysHidden(viewEntry)) {
            return;
        }

        viewEntry.create();
        viewEntry.setAgentId(header.getAgentId());
        // 欢迎词CreatTime赋值为0
        if (AgentChatHeaderViewEntry.isWelcomeCard(card)) {
            viewEntry.setCreateTime(0);
            presenter.processDialogItemAddEvent(viewEntry);
        } else {
            viewEntry.setCreateTime(header.getTimestamp());
            viewEntry.setDialogId(header.getSessionId() + "-" + header.getDialogType());
            if (card.getTemplateAttrs() != null) {
                viewEntry.setCardLabel(card.getTemplateAttrs().getCardTitleId());
            }
            presenter.onNewDisplay(header);
            // An evaluation card is considered only when the presenter reports that adding the
            // entry changed the list. The latest-info report below runs either way.
            boolean amountOfChange = presenter.processDialogItemAddEvent(viewEntry);
            if (amountOfChange) {
                evaluateCard(card, header);
            }
            reportLatestInfo(header, viewEntry);
        }
    }

    /**
     * The evaluation card is shown through displayCard with the same header. It therefore passes
     * through bindCardEntry and reaches this method again, where
     * EvaluateUtils.shouldShowEvaluation decides whether another is added.
     */
    private void evaluateCard(UiConversationCard card, VaMessage.Header header) {
        VaLog.warn(TAG, "eva cardType: {}", card.getTemplateName());
        boolean ret = EvaluateUtils.shouldShowEvaluation(card, header);
        if (!ret) {
            return;
        }
        UiConversationCard uiConversationCard = EvaluateUtils.buildEvaluateCardPayload().getCard();
        displayCard(uiConversationCard, header);
    }

    /**
     * A card with no matching template yields an empty Optional and is dropped without logging.
     */
    public final void displayCard(UiConversationCard card, VaMessage.Header header) {
        Optional<ViewEntry> optionalViewEntry = CardTemplateFactory.getInstance().getTemplateViewEntry(card);
        optionalViewEntry.ifPresent(viewEntry -> bindCardEntry(header, card, viewEntry));
    }

    public final void handleCancelRecognize() {
        if (presenter != null) {
            presenter.handleCancelRecognize();
        }
    }

    public final void handleRiskControlContext(VaMessage message) {
        VaLog.d(TAG, "handleRiskControlContext");
        Optional<RiskControlPayload> optionalRisk = message.findPayload(RiskControlPayload.class);
        optionalRisk.ifPresent(riskControlPayload -> processRiskControl(message, riskControlPayload));
    }

    /**
     * The UI removal runs synchronously on the caller's thread, while the history deletion is
     * queued on the multi pool under a task name. This way the card disappears without waiting for
     * storage.
     */
    public final void processRiskControl(VaMessage message, RiskControlPayload riskControlPayload) {
        // 1. main process del probably sensitive card
        presenter.removeCardByContent(riskControlPayload.getContext());
        // 2. thread pool del risk control
        AppExecutors.multiPool.execute(() -> deleteRiskHistory(message, riskControlPayload), "handleRiskControlContext");
    }

    /**
     * Posts to the main handler, so the presenter cancels recognition on the main thread whichever
     * thread delivered the bus event.
     */
    public final void handleMicClick(VaMessage message) {
        VaLog.d(TAG, "handleMicClick");
        AppExecutors.getMainHandler().post(this::handleCancelRecognize);
    }

    /**
     * Forwards only when a RefQaModeBean payload is present; an absent payload does nothing and
     * logs nothing.
     */
    public final void handleRefQaMode(VaMessage message) {
        if (message != null && presenter != null) {
            Optional<RefQaModeBean> optionalRefQaModeBean = message.findPayload(RefQaModeBean.class);
            optionalRefQaModeBean.ifPresent(presenter::handleDocModeState);
        } else {
            VaLog.error(TAG, "handleDocModeState message or presenter is null");
        }
    }
    /**
     * An Integer payload is passed to the presenter's send-link state; without one, nothing
     * happens.
     */
    public final void handleLoadingState(VaMessage message) {
        if (message != null && presenter != null) {
            Optional<Integer> optionalInt = message.findPayload(Integer.class);
            optionalInt.ifPresent(presenter::handleSendLinkState);
        } else {
            VaLog.error(TAG, "handleSendLinkState message or presenter is null");
        }
    }

    /**
     * A BaseItemCheckedInfo payload triggers applyShareMode; an absent payload is ignored.
     */
    public final void handleShareMode(VaMessage message) {
        if (message != null && presenter != null) {
            Optional<BaseItemCheckedInfo> optionalRefQaModeBean = message.findPayload(BaseItemCheckedInfo.class);
            optionalRefQaModeBean.ifPresent(itemCheckedInfo -> applyShareMode(itemCheckedInfo));
        } else {
            VaLog.error(TAG, "handleShareMode message or presenter is null");
        }
    }

    /**
     * The presenter switches to share mode first. The main activity then slides up only if the
     * presenter still has one.
     */
    public final void applyShareMode(BaseItemCheckedInfo baseItemCheckedInfo) {
        presenter.handleShareMode(baseItemCheckedInfo);
        XiaoYiAppMainActivity mainActivity = presenter.getMainActivity();
        if (mainActivity != null) {
            mainActivity.enterSlideUp();
        }
    }

    /**
     * The message content is ignored; only the presenter's voice-ball removal is triggered.
     */
    public final void handleFloatToBackground(VaMessage message) {
        if (presenter != null) {
            presenter.handleVoiceBallRemove();
        }
    }

    /**
     * Serves three event types. Optional.map turns a null card into an empty Optional, so a
     * missing payload or a null card both end here silently.
     */
    public final void handleUpdateCardData(VaMessage vaMessage) {
        vaMessage.findPayload(DisplayCardPayload.class)
                .map(DisplayCardPayload::getCard)
                .ifPresent(dataCard -> refreshDisplayCard(vaMessage, dataCard));
    }

    public final void refreshDisplayCard(VaMessage vaMessage, UiConversationCard card) {
        VaLog.d(TAG, "refreshDisplayCard: {}", card.getTemplateName());
        Optional<ViewEntry> optionalViewEntry = CardTemplateFactory.getInstance().getTemplateViewEntry(card);
        optionalViewEntry.ifPresent(newViewEntry -> refreshCardEntry(vaMessage, newViewEntry));
    }

    /**
     * Unlike bindCardEntry, this path skips the hidden check, create(), create time and dialog id.
     * It takes the agent id from the message rather than from the header, and it always reports
     * latest info.
     */
    public final void refreshCardEntry(VaMessage vaMessage, ViewEntry newViewEntry) {
        if (newViewEntry.getTemplateAttrs() != null) {
            newViewEntry.setCardLabel(newViewEntry.getTemplateAttrs().getCardTitleId());
        }
        newViewEntry.setAgentId(vaMessage.getAgentId());
        presenter.updateCard(newViewEntry);
        reportLatestInfo(vaMessage.getHeader(), newViewEntry);
    }

    /**
     * The red-point flag is 1 only for a final StreamTextViewEntry whose agent differs from the
     * front agent; an EMPTY front agent counts as "-1". For example, front agent "A", header agent
     * "B" and a final stream text give 1. Nothing is reported without an account uid, though both
     * services are still created.
     */
    private void reportLatestInfo(VaMessage.Header header, ViewEntry viewEntry) {
        HmsAccountBean accountBean = VoiceRouter.createService(HmsService.class).getAccount();
        AgentManagerService agentManagerService = VoiceRouter.createService(AgentManagerService.class);
        String latestAgentId = BusinessSession.getFrontAgent() == AgentInfo.EMPTY ? "-1" : BusinessSession.getFrontAgent().getId();
        VaLog.warn(TAG, "updateLatestInfo ,agentId:{},frontId:{}",
                header.getAgentId(), latestAgentId);
        boolean haveRedPoint = viewEntry instanceof StreamTextViewEntry
                && ((StreamTextViewEntry)viewEntry).isFinal()
                && !TextUtils.equals(latestAgentId, header.getAgentId());
        if (accountBean != null && !TextUtils.isEmpty(accountBean.getUid())) {
            agentManagerService.updateLatestInfo(accountBean.getUid(),
                    header.getAgentId(), CardTemplateFactory.getInstance().getLastWord(viewEntry), haveRedPoint ? 1 : 0);
        }
    }

    /**
     * Only forwards to the presenter after its null check; the message is not read.
     */
    public final void handleRefreshToBottom(VaMessage message) {
        if (presenter != null) {
            presenter.refreshToBottomState();
        }
    }
}
