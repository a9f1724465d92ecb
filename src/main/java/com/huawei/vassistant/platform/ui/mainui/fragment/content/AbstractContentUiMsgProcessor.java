/*
 * Routes voice-assistant UI messages to the content-area presenter. process matches the message
 * type name and sends ASR text, card display, control, background and flow-state payloads to
 * private handlers. A card payload becomes a view entry through the template factory, is tagged
 * with the intent's interaction id, and is added as a dialog item. It may then schedule a delayed
 * evaluate card, which comes back through the same card path. Control and background payloads
 * drive chips, session resets, activity closing, login, calls and continuous dialog, all through
 * the presenter and factory set once in the constructor.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.content;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.Chip;
import com.huawei.hiassistant.platform.base.bean.ui.ChipsPayload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.meetime.api.CaasManager;
import com.huawei.vassistant.commonbean.common.ChipsView;
import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;
import com.huawei.vassistant.phonebase.bean.myskill.DisplayCustomPayload;
import com.huawei.vassistant.phonebase.bluetooth.BluetoothDeviceManager;
import com.huawei.vassistant.phonebase.messagebus.VaEvent;
import com.huawei.vassistant.phonebase.messagebus.VaMessage;
import com.huawei.vassistant.phonebase.messagebus.VaMessageBus;
import com.huawei.vassistant.phonebase.messagebus.VaUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.OperationReportAbility;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.PlatformAppMgr;
import com.huawei.vassistant.phonebase.sdkframe.message.UiMsgProcessorInterface;
import com.huawei.vassistant.phonebase.service.SoundManager;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.phonebase.util.CommonChipsUtil;
import com.huawei.vassistant.phonebase.util.DialogContextUtil;
import com.huawei.vassistant.phonebase.util.DisplayCardBuilder;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.phonebase.util.VolumeUtil;
import com.huawei.vassistant.platform.ui.common.continuousdialog.ContinuousDialogUtil;
import com.huawei.vassistant.platform.ui.common.state.StateMachineType;
import com.huawei.vassistant.platform.ui.common.util.TranslationTtsUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.platform.ui.mainui.presenter.content.ContentContract;
import com.huawei.vassistant.platform.ui.mainui.view.template.CardTemplateFactory;
import com.huawei.vassistant.platform.ui.util.EvaluateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 内容区UI消息处理器
 *
 */
public abstract class AbstractContentUiMsgProcessor implements UiMsgProcessorInterface {
    public static final String TAG = "AbstractContentUiMsgProcessor";
    /**
     * Delay in milliseconds between showing a card and posting the follow-up evaluate card on the
     * main handler.
     */
    public static final int EVALUATE_CARD_DELAY_TIME = 300;
    /**
     * Shared-data key and value attached to report event 65996 before an HMS login request.
     */
    public static final String HMS_LOGIN_MOTION_KEY = "motion";
    public static final String HMS_LOGIN_MOTION_NOTICE = "1";
    /**
     * Upper bound on cloud chips copied into one display; a list of 9 chips yields the first 6.
     */
    public static final int OPERATOR_CHIPS_DISPLAY_MAX = 6;
    /**
     * Turns each incoming conversation card into a ViewEntry; an empty result means the card is
     * not shown.
     */
    public CardTemplateFactory cardTemplateFactory;

    /**
     * Receives every display, chip, session and state result produced by the handlers.
     */
    public ContentContract.Presenter presenter;

    /**
     * AbstractContentUiMsgProcessor
     *
     * @param presenter present对象
     * @param factory 卡片显示模板工厂
     */
    public AbstractContentUiMsgProcessor(ContentContract.Presenter presenter,
            CardTemplateFactory factory) {
        // Both references are stored without checks; the handlers dereference them later, so
        // neither may be null.
        this.presenter = presenter;
        this.cardTemplateFactory = factory;
    }

    @Override
    public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
        // LinkedHashMap keeps the insertion order of the types; only CARD_DISPLAY and UI_BACKGROUD
        // are marked true.
        Map<UiMessageType, Boolean> msgMap = new LinkedHashMap<>();
        msgMap.put(UiMessageType.SYS_FLOW_STATE, false);
        msgMap.put(UiMessageType.CARD_DISPLAY, true);
        msgMap.put(UiMessageType.ASR_TEXT_DISPLAY, false);
        msgMap.put(UiMessageType.CONTROL, false);
        msgMap.put(UiMessageType.CHIPS_DISPLAY, false);
        msgMap.put(UiMessageType.UI_BACKGROUD, true);
        return msgMap;
    }

    @Override
    public void process(String msgType, UiPayload uiPayload) {
        // Empty type or missing payload is logged and dropped before any dispatch.
        if (TextUtils.isEmpty(msgType) || uiPayload == null) {
            VaLog.error(TAG, "msgType or uiPayload is null");
            return;
        }
        VaLog.info(TAG, "msgType：" + msgType);
        // Dispatch compares the exact name string of each UiMessageType, so msgType must match
        // getName() exactly.
        if (UiMessageType.ASR_TEXT_DISPLAY.getName().equals(msgType)) {
            // ASR messages whose payload is not a DisplayAsrPayload are ignored without a log.
            if (uiPayload instanceof DisplayAsrPayload) {
                DisplayAsrPayload displayAsrPayload = (DisplayAsrPayload) uiPayload;
                presenter.setAsrText(displayAsrPayload);
                VaMessageBus.postMessage(VaUnitName.VOICE_UI,
                        new VaMessage(VaEvent.ASR_TEXT_DISPLAY, displayAsrPayload));
                // Only finished recognition text is reported, so intermediate partial results are
                // not reported word by word.
                if (displayAsrPayload.isAsrFinish()) {
                    CommonOperationReport.reportWord(displayAsrPayload.getContent());
                }
            }
        } else if (UiMessageType.CARD_DISPLAY.getName().equals(msgType)) {
            handleCardDisplay(uiPayload);
        } else if (UiMessageType.CONTROL.getName().equals(msgType)) {
            handleControlMsg(uiPayload);
        } else if (UiMessageType.UI_BACKGROUD.getName().equals(msgType)) {
            handleUiBackgroundMsg(uiPayload);
        } else if (UiMessageType.SYS_FLOW_STATE.getName().equals(msgType)) {
            // parseState yields an Optional; unparseable content skips the presenter, but the raw
            // content is still posted to VOICE_UI.
            StateMachineType.parseState(uiPayload.getContent())
                    .ifPresent(integer -> presenter.voiceStateChanged(integer));
            VaMessageBus.postMessage(VaUnitName.VOICE_UI,
                    new VaMessage(VaEvent.SYS_FLOW_STATE, uiPayload.getContent()));
        } else {
            VaLog.error(TAG, "unexpected msg type -> " + msgType);
        }
    }

    /**
     * Reached only through the ContinueDialog control case, which runs it on an executor, so the
     * sleep below blocks a worker thread, not the UI thread.
     */
    private void handleContinueDialog(UiPayload uiPayload) {
        VaLog.info(TAG, "handleContinueDialog.");
        if (!ContinuousDialogUtil.isContinuousDialogEnabled()) {
            // 非连续对话，则直接返回
            return;
        }

        // Audio focus is released before the wait so the prompt sound can play once the focus has
        // gone.
        VolumeUtil.abandonDefaultAudioFocus();

        // 等待焦点释放，在播放提示音
        SystemClock.sleep(400L);
        // A new listening round starts only when continuous dialog is currently possible and the
        // cached cancel flag (default false) is not set.
        if (ContinuousDialogUtil.canStartContinuousDialog()
                && !MemoryCache
                .getCached("cancelContiuousDialog", false)) {
            // If the full-screen activity is not on top, nothing happens, and the in-call exit
            // branch is not taken either.
            if (VaUtils.isFullActivityRunTop()) {
                // The cached flag is set before the sound plays and recognition starts with a
                // context built from the payload intent.
                MemoryCache.put("isContinueDialog", true);
                SoundManager.getInstance().playDefaultSound();
                OperationReportAbility.getInstance().putEventSharedData(
                        65846, "click_assisitve", "5");
                AppManager.SDK.recognizeVoice(
                        DialogContextUtil.getRecognizeContextPara(uiPayload.getIntent()));
            }
        } else {
            // When continuing is not possible, a self-launched in-call assistant is closed.
            if (DmVaUtils.isRegisterVassistantInCalling()) {
                // 通话中已自拉起精灵，则退出精灵
                DmVaUtils.closeVassistantInCalling();
            }
        }
    }

    /**
     * TTS is sent for every DisplayCardPayload, even when the card is null. The label and
     * interaction id are set before processDialogItemAddEvent, so the entry carries them when it
     * is added.
     */
    private void handleCardDisplay(UiPayload uiPayload) {
        if (uiPayload instanceof DisplayCardPayload) {
            UiConversationCard card = ((DisplayCardPayload) uiPayload).getCard();
            TranslationTtsUtil.sendCardTts(card);
            if (card != null) {
                cardTemplateFactory.getTemplateViewEntry(card).ifPresent(view -> {
                    if (card.getTemplateAttrs() != null) {
                        view.setCardLabel(card.getTemplateAttrs().getCardTitleId());
                    }
                    handleInteractionId(uiPayload, view);
                    presenter.onNewDisplay();
                    presenter.processDialogItemAddEvent(view);
                    if (!IaUtils.isEvaluateCardDisabled()) {
                        displayLikeOrDislike(card);
                    }
                });
            }
        } else if (uiPayload instanceof DisplayCustomPayload) {
            // Custom skill payloads show the skill entry instead of a card.
            presenter.showSkillEntry();
        } else {
            VaLog.error(TAG, "unexpected payload type");
        }
    }

    /**
     * Reads the short extra (0 if absent), creates the property map if the view has none, and
     * stores the id as a string, e.g. 12 becomes "12". Without an intent the view is left
     * unchanged.
     */
    private void handleInteractionId(UiPayload uiPayload, ViewEntry view) {
        Intent intent = uiPayload.getIntent();
        if (intent != null) {
            short interactionId =
                    intent.getShortExtra("interactionId", (short) 0);
            VaLog.debug(TAG, "interactionId is {}", interactionId);
            Map<String, String> propertyMap = view.getEntryPropertyMap();
            if (propertyMap == null) {
                propertyMap = new HashMap<>();
                view.setEntryPropertyMap(propertyMap);
            }
            propertyMap.put("current_interaction_key",
                    String.valueOf(interactionId));
        }
    }

    private void displayLikeOrDislike(UiConversationCard cardObject) {
        VaLog.debug(TAG, "displayLikeOrDislike cardType: {}",
                cardObject.getTemplateName());
        // The evaluate card itself returns here. This stops the delayed card, which comes back
        // through handleCardDisplay, from scheduling yet another one.
        if ("EvaluateCard".equals(cardObject.getTemplateName())) {
            return;
        }

        // A user-side card records its text, clears the reply and gets no evaluate card. A robot
        // card appends its text to the reply and falls through. Any other template also schedules an
        // evaluate card.
        if ("HumanMsgCard".equals(cardObject.getTemplateName())) {
            EvaluateUtils.recordUserCard(cardObject);
            return;
        } else if ("RobotMsgCard".equals(cardObject.getTemplateName())) {
            EvaluateUtils.appendRobotReply(cardObject);
        }

        // The payload carries only a template name. After 300 ms it goes through handleCardDisplay
        // and appears only if the factory has a template for it. One robot card thus yields one
        // evaluate card.
        UiPayload uiPayload = DisplayCardBuilder.create()
                .withTemplateName("EvaluateCard").build();
        PlatformAppMgr.Tools.mainHandler.postDelayed(
                () -> handleCardDisplay(uiPayload), EVALUATE_CARD_DELAY_TIME);
    }

    /**
     * The content string selects hint chips or cloud dialog chips; any other value is only logged.
     */
    private void handleUiBackgroundMsg(UiPayload uiPayload) {
        String uiType = uiPayload.getContent();
        if (TextUtils.isEmpty(uiType)) {
            VaLog.error(TAG, "uiPayload.getContent() is null");
            return;
        }
        VaLog.info(TAG, "contentType:" + uiType);
        switch (uiType) {
            case "HINT":
                processHintChipsData(uiPayload);
                break;
            case "DIALOG_CHIPS":
                processOperateChipsData(uiPayload);
                break;
            default:
                VaLog.error(TAG, "no expact message: ");
        }
    }

    /**
     * Hint chips carry only their text, taken from the intent's HINT_DISPLAY_KEY list.
     */
    private void processHintChipsData(UiPayload uiPayload) {
        // 展示提示选项
        VaLog.debug(TAG, "processHintChipsData");
        try {
            ArrayList<String> contents =
                    uiPayload.getIntent().getStringArrayListExtra("HINT_DISPLAY_KEY");
            // A null or empty list leaves the presenter untouched, so chips already shown stay on
            // screen.
            if (contents != null && contents.size() > 0) {
                ArrayList<OperateChips> operateChipsList = new ArrayList<>();
                for (String content : contents) {
                    OperateChips operateChips = new OperateChips();
                    operateChips.setContent(content);
                    operateChipsList.add(operateChips);
                }
                presenter.doShowChips(operateChipsList);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            VaLog.error(TAG, "ArrayIndexOutOfBoundsException");
        }
    }

    /**
     * A non-ChipsPayload or an empty chip list returns without calling the presenter.
     */
    private void processOperateChipsData(UiPayload uiPayload) {
        VaLog.debug(TAG, "processOperateChipsData");
        if (!(uiPayload instanceof ChipsPayload)) {
            return;
        }

        List<Chip> chipsList = ((ChipsPayload) uiPayload).getChipsList();
        if (chipsList == null || chipsList.isEmpty()) {
            return;
        }

        ArrayList<OperateChips> optChips = new ArrayList<>();
        for (int i = 0; i < chipsList.size(); i++) {
            // Copying stops at index 6, so chips after the sixth are dropped in list order.
            if (i >= OPERATOR_CHIPS_DISPLAY_MAX) {
                VaLog.debug(TAG, "display no more than 6 chips ");
                break;
            }

            Chip chip = chipsList.get(i);
            OperateChips operateChips = new OperateChips();
            // 在Chips文本后加上"##cloud"标签
            operateChips.setContent(chip.getContent() + "##cloud");
            // The numeric display index is kept as a string, and every chip starts as not yet
            // shown.
            operateChips.setDisplayIndex(String.valueOf(chip.getDisplayIndex()));
            operateChips.setHasShow(false);
            VaLog.debug(TAG, "chips: {}, type: {}, index: {}", chip.getContent(),
                    chip.getType(), chip.getDisplayIndex());

            // A view is attached only when the chip's view data parses; otherwise the chip shows
            // as text.
            Optional<ChipsView> chipsViewOpt = CommonChipsUtil.parseChipsView(chip.getView());
            if (chipsViewOpt.isPresent()) {
                operateChips.setView(chipsViewOpt.get());
            }

            optChips.add(operateChips);
        }

        // do show chips
        presenter.doShowChips(optChips);
    }

    /**
     * handle control ui msg
     *
     * @param uiPayload ui msg bean
     */
    public void handleControlMsg(UiPayload uiPayload) {
        // The payload content is the command name; unknown commands fall through silently.
        if (TextUtils.isEmpty(uiPayload.getContent())) {
            VaLog.error(TAG, "uiPayload.getContent() is null");
            return;
        }
        VaLog.info(TAG, "control content: " + uiPayload.getContent());
        String type = uiPayload.getContent();
        switch (type) {
            case "NEWSESSION":
                // The ASR text is cleared before the presenter and VOICE_UI are told of the new
                // session.
                presenter.clearAsrText();
                presenter.onNewSession();
                VaMessageBus.postMessage(VaUnitName.VOICE_UI, new VaMessage(VaEvent.NEW_SESSION));
                break;
            case "HMS_LOGIN":
                handleHmsLogin(uiPayload);
                break;
            case "EXIT_VIEW":
                // Closes the full-screen activity and the drive-mode activity, the latter located
                // by its class name string.
                IaActivityManager.getInstance().finishActivity(IassistantFsActivity.class);
                IaActivityManager.getInstance()
                        .finishActivityByName("com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity");
                break;
            case "ContinueDialog":
                // Handed to an executor because handleContinueDialog sleeps for 400 ms.
                AppExecutors.executePriority2(() -> handleContinueDialog(uiPayload), "UiMsg");
                break;
            case "START_HICALL":
                handleStartHicall(uiPayload);
                break;
            case "START_WEAK_UP_COORDINATION":
                presenter.hideSoftInput();
                break;
            default:
                break;
        }
    }

    /**
     * The login event is always reported. The utterance is stored and login requested with code
     * 1003 only when the main activity is IassistantFsActivity.
     */
    public void handleHmsLogin(UiPayload uiPayload) {
        VaLog.info(TAG, "HMS_LOGIN");
        OperationReportAbility.getInstance().putEventSharedData(
                65996, HMS_LOGIN_MOTION_KEY,
                HMS_LOGIN_MOTION_NOTICE);
        OperationReportAbility.getInstance().reportEvent(65996);
        Activity activity = presenter.getMainActivity();
        if (activity instanceof IassistantFsActivity) {
            ((IassistantFsActivity) activity).setUtterance(
                    SecureIntentUtil.getStringExtra(uiPayload.getIntent(), "utterance"));
            InternalHmsDelegateUtil.getInstance()
                    .requestLogin(presenter.getMainActivity(),
                            1003);
        }
    }

    public void handleStartHicall(UiPayload uiPayload) {
        VaLog.info(TAG, "START_HICALL");
        // CaasManager is initialised on each call before the call is placed with the payload
        // intent.
        CaasManager.init(VassistantConfig.getInstance().getContext());
        CaasManager.getInstance().getCaasInterface()
                .placeCall(presenter.getMainActivity(), uiPayload.getIntent());
        // The hands-free broadcast is skipped only when a headset is connected, the Bluetooth
        // manager reports no need, and the intent extra (default true) is false. If any one of
        // these fails, e.g. no headset, the broadcast is sent.
        if (IaUtils.isHeadsetConnected() && !BluetoothDeviceManager.getInstance().isNeedSendHandFree()
                && !SecureIntentUtil.getBooleanExtra(uiPayload.getIntent(),
                "isNeedSendHandFree", true)) {
            VaLog.info(TAG, "isConnectedHeadSet not send handfree");
        } else {
            VaLog.info(TAG, "send handfree state");
            IaUtils.sendHandFreeBroadcast();
        }
    }
}
