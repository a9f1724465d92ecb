/*
 * Implements the UserInteraction actions: each public method carries an @Action name and turns one
 * payload into UI messages, speech or streaming-speech requests, record starts or commander calls
 * on the inherited callback. The actions share state through the inherited sharedDataMap.
 * DialogFinished clears isVisibleOmt, which the card action reads. Speak and StreamingSpeak
 * consult broadcast_type. StreamingSpeak keeps its text and restart markers there across chunks.
 * DisplayText and Speak fill #{...} placeholders from placeHolderValues. ResendMsg defers work to
 * a Handler that later re-sends text for recognition or pushes a DialogContinue voice context.
 * Each action returns an integer code (0, 1 or 3) to its caller.
 */
package com.huawei.hiassistant.platform.commonaction.abilityaction;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.BaseActionGroup;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.HintChipsPayload;
import com.huawei.hiassistant.platform.base.bean.Indication;
import com.huawei.hiassistant.platform.base.bean.ResendTextInfo;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.common.DisplayAsr;
import com.huawei.hiassistant.platform.base.bean.recognize.common.DisplayText;
import com.huawei.hiassistant.platform.base.bean.recognize.common.JsViewCard;
import com.huawei.hiassistant.platform.base.bean.recognize.common.Speak;
import com.huawei.hiassistant.platform.base.bean.recognize.common.StreamingSpeak;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.ChipsPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.commonrejection.CommonRejection;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.RecordStartType;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.multipintentions.MultiIntentionManager;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.InterruptUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NumberUtil;
import com.huawei.hiassistant.platform.base.util.VoiceContextManager;
import com.huawei.hiassistant.platform.commonaction.payload.userinteraction.DialogFinished;
import com.huawei.hiassistant.platform.commonaction.payload.userinteraction.StartRecord;
import com.huawei.hiassistant.platform.commonaction.util.CommonUtil;
import com.huawei.hiassistant.platform.commonaction.util.StreamTtsParseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * action集合.
 */
public class UserInteractionActionGroup extends BaseActionGroup {
    private static final String TAG = "UserInteractionActionGroup";

    /**
     * A Chips payload whose chipsType equals this value goes to the UI as a background message
     * tagged with the DIALOG_CHIPS content; any other type takes the plain chips path.
     */
    private static final String CHIPS_TYPE_DIALOG = "dialog";

    private static final String UI_PAYLOAD_CONTENT_DIALOG_CHIPS = "DIALOG_CHIPS";

    /**
     * sharedDataMap key holding the text of the current streaming round, built by appending each
     * chunk while broadcast_type is set; a START chunk clears it.
     */
    private static final String CURRENT_STREAM_SPEAK = "currentStreamSpeak";

    /**
     * sharedDataMap key for a Boolean flag that makes the next chunk replay the whole cached
     * stream; streamingSpeak reads it and removes it after use.
     */
    private static final String RESUME_STREAM_SPEAK = "resumeStreamSpeak";

    /**
     * sharedDataMap marker set once a stream start (streamState 0) has been handed to TTS, and
     * removed when the engine reports speaking; it stops a second restart while the engine has not
     * begun yet.
     */
    private static final String STREAM_NOT_BEGUN = "streamNotBegun";

    /**
     * Matches a placeholder such as #{city}: a hash, an opening brace, zero or more word
     * characters, then a closing brace.
     */
    private static final String MATCHER_REGEX = "#\\{[\\w]*\\}";

    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile(MATCHER_REGEX);

    /**
     * Message.what code used both to schedule a delayed resend and to cancel the pending one.
     */
    private static final int MSG_RESEND = 272;

    private static final String ASR_TEXT_KEY = "asrText";

    /**
     * The no-argument Handler constructor binds this handler to the Looper of the thread that
     * creates this group, so resend work runs on that thread.
     */
    private Handler messageHandler = new ResendMsgHandler();

    /**
     * Sends an UPDATE_VOICE_CONTEXT command carrying a System/DialogContinue context with an empty
     * JSON body. The session is passed as null when recognize_session is absent or not a Session.
     */
    private void commandUpdateVoiceContext() {
        Session current = null;
        if (sharedDataMap != null && sharedDataMap.containsKey("recognize_session")) {
            Object storedSession = sharedDataMap.get("recognize_session");
            if (storedSession instanceof Session) {
                current = (Session) storedSession;
            }
        }
        intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.UPDATE_VOICE_CONTEXT,
                AssistantMessage.builder(CommonUtil.buildVoiceContext("System", "DialogContinue", new JsonObject()),
                        current).build());
    }

    /**
     * Replaces placeholders, in order of appearance, with the entries of placeHolderValues. For
     * example, "Call #{a} at #{b}" with values ["ten"] gives "Call ten at ". The first placeholder
     * takes "ten", and the second has no entry, so it is deleted.
     */
    private String getUpdateText(String text) {
        if (TextUtils.isEmpty(text)) {
            KitLog.warn(TAG, "content is empty");
            return "";
        }
        String resultString = text;
        String content;
        // The matcher scans the original text while replacements go into resultString, so each
        // find still sees every placeholder.
        Matcher matcher = PLACEHOLDER_PATTERN.matcher(resultString);
        Object contentObj = sharedDataMap.get("placeHolderValues");
        List<String> holderList = new ArrayList<>();
        // A missing or non-list value leaves holderList empty, and every placeholder is then
        // removed.
        if (contentObj instanceof List<?>) {
            holderList = (List<String>) contentObj;
        }
        int hitIndex = 0;
        int listSize = holderList.size();
        while (matcher.find()) {
            String group = matcher.group();
            if (hitIndex > listSize - 1) {
                KitLog.warn(TAG, "out of match list");
                // Placeholders beyond the end of the list are removed rather than left as raw
                // #{...} text.
                resultString = resultString.replace(group, "");
                hitIndex++;
            } else {
                Object object = holderList.get(hitIndex);
                if (object instanceof String) {
                    content = (String) object;
                } else {
                    KitLog.warn(TAG, "content is not string");
                    // A non-String entry still consumes its index, so later placeholders stay
                    // aligned with their list positions.
                    resultString = resultString.replace(group, "");
                    hitIndex++;
                    continue;
                }
                // String.replace swaps every occurrence, so identical placeholders all take the
                // value of the first match, and later hits on them find nothing left to replace.
                resultString = resultString.replace(group, content);
                hitIndex++;
            }
        }
        KitLog.debug(TAG, "resultString{}", resultString);
        return resultString;
    }

    private void sendDialogChipsMsgToUi(ChipsPayload chipsPayload) {
        chipsPayload.setContent(UI_PAYLOAD_CONTENT_DIALOG_CHIPS);
        VoiceKitMessage voiceKitMessage = VoiceKitMessage.buildUiMessage(UiMessageType.UI_BACKGROUD, chipsPayload);
        super.intentionExecutorCallBack.onUiProcess(voiceKitMessage);
    }

    /**
     * Only the five reasons listed are forwarded to the app as a rejection; null, empty or any
     * other reason is ignored.
     */
    private void sendFinishReasonToAppIfNeeded(String finishReason) {
        if (TextUtils.isEmpty(finishReason)) {
            return;
        }
        switch (finishReason) {
            case "rejection":
            case "timeout":
            case "cloudServiceError":
            case "slbOverload":
            case "asrOverload":
                sendRejectionInfoToApp(finishReason);
                break;
            default:
                break;
        }
    }

    /**
     * The reason travels as the finishReason extra of an Intent with the SEND_APP_REJECT_RECOGNIZE
     * command.
     */
    private void sendRejectionInfoToApp(String finishReason) {
        KitLog.info(TAG, "sendRejectionInfoToApp");
        Intent intent = new Intent();
        intent.putExtra("finishReason", finishReason);
        super.intentionExecutorCallBack.onCommanderProcess(
                IntentionExecutorInterface.CommanderCode.SEND_APP_REJECT_RECOGNIZE, intent);
    }

    @Action(name = "DisplayASR", nameSpace = "UserInteraction")
    public int displayAsr(DisplayAsr displayAsr) {
        // 获取接口下发参数
        if (displayAsr != null) {
            // Passes the recognized text and its correctable flag to the UI as user-side content;
            // a null payload is skipped and still returns 0.
            sendHumanContentToUi(displayAsr.getText(), displayAsr.isCorrectable());
        }
        return 0;
    }

    @Action(name = "Chips", nameSpace = "UserInteraction")
    public void displayChips(ChipsPayload chipsPayload) {
        // 展现Chips芯片卡片
        KitLog.debug(TAG, "displayChips");
        if (chipsPayload == null) {
            KitLog.warn(TAG, "displayChips chipsPayload is null");
            return;
        }
        // The type string decides the UI route: "dialog" chips are tagged and sent as a background
        // message, all others go through sendChipsMsgToUi.
        String chipsType = chipsPayload.getChipsType();
        KitLog.debug(TAG, "displayChips chipsType={}", chipsType);
        if (CHIPS_TYPE_DIALOG.equals(chipsType)) {
            sendDialogChipsMsgToUi(chipsPayload);
        } else {
            sendChipsMsgToUi(chipsPayload);
        }
    }

    @Action(name = "Hint", nameSpace = "UserInteraction")
    public void displayHintChips(HintChipsPayload payload) {
        // 展现Hint芯片卡片
        KitLog.debug(TAG, "displayHintChips");
        if (payload == null) {
            return;
        }
        List<HintChipsPayload.HintChipsData> hints = payload.getHints();
        // A non-null but empty hint list still sends a HINT message, carrying an empty list.
        if (hints == null) {
            return;
        }
        Intent intent = new Intent();
        ArrayList<String> displayTextList = new ArrayList<>();
        // Only the display text of each hint is kept, in payload order.
        for (HintChipsPayload.HintChipsData chipData : hints) {
            displayTextList.add(chipData.getText());
        }
        intent.putStringArrayListExtra("HINT_DISPLAY_KEY", displayTextList);
        sendCacheableMsgToUi("HINT", intent);
    }

    @Action(name = "DisplayText", nameSpace = "UserInteraction")
    public int displayText(DisplayText displayText) {
        // The text is compared with the two configured network-timeout and network-interrupt
        // strings. On a match, an ErrorInfo with code 99 and the matching string is reported
        // against the current session before the text is shown.
        String errorInfo = displayText.getText();
        if (errorInfo.equals(IAssistantConfig.getInstance().getStringWithName("brieftts_syscommon_network_overtime"))
                || errorInfo.equals(IAssistantConfig.getInstance().getStringWithName("brieftts_syscommon_network_interrupt"))) {
            String errorString = displayText.getText();
            ErrorInfo errorInfoObj = new ErrorInfo(
                    99,
                    errorString.equals(IAssistantConfig.getInstance().getStringWithName("brieftts_syscommon_network_overtime")) ?
                            IAssistantConfig.getInstance().getStringWithName("brieftts_syscommon_network_overtime") :
                            IAssistantConfig.getInstance().getStringWithName("brieftts_syscommon_network_interrupt"));
            OperationReportUtils.getInstance().reportNotifyErrorInfo(getCurrentSession(), errorInfoObj);
        }
        // The text shown is the placeholder-substituted version; the comparison above uses the raw
        // text.
        sendRobotContentToUi(getUpdateText(displayText.getText()));
        return 0;
    }

    @Action(name = "DialogFinished", nameSpace = "UserInteraction")
    public int executeDialogFinished(DialogFinished dialogFinished) {
        // Runs first on every call, including the break path, so a card shown later in the dialog
        // reads isVisibleOmt as false.
        sharedDataMap.put("isVisibleOmt", false);
        boolean isNeedBreak = getSharedDataInDialog("dialog_finished_break", Boolean.class).orElse(false);
        KitLog.debug(TAG, "isNeedBreak:{}", isNeedBreak);
        // dialog_finished_break is a one-shot flag: it is reset here and the finish is skipped
        // entirely, with no reason sent and no listening change.
        if (isNeedBreak) {
            sharedDataMap.put("dialog_finished_break", false);
            return 0;
        }
        sendFinishReasonToAppIfNeeded(dialogFinished.getFinishReason());
        // In full-duplex mode, continuous listening continues the dialog with an empty Intent, and
        // otherwise the full-duplex recognition is cancelled; both return 0.
        if (FullDuplex.stateManager().isFullDuplexMode()) {
            if (dialogFinished.isContinuousListening()) {
                KitLog.info(TAG, "DialogFinished in fullduplex isContinuousListening =ture, continueDialog");
                intentionExecutorCallBack.onCommanderProcess(
                        IntentionExecutorInterface.CommanderCode.SEND_APP_CONTINUE_DIALOG, new Intent());
            } else {
                KitLog.info(TAG, "DialogFinished in fullduplex isContinuousListening =false, abortbusiness");
                intentionExecutorCallBack.onCommanderProcess(
                        IntentionExecutorInterface.CommanderCode.CANCEL_FULLDUPLEX_RECOGNIZE, null);
            }
            return 0;
        }
        if (dialogFinished.isContinuousListening()) {
            // Builds a client context with ClientContext.continuousListening set to true and
            // ASRSettingsParameter.vadfonttimems set to "8000", then serializes it for the
            // continue-dialog Intent.
            String clientContextStr =
                    GsonUtils.toJson(CommonUtil.setContextProperty(
                            CommonUtil.setContextProperty(new RecognizeContext(),
                                    "System", "ClientContext", "continuousListening", new JsonPrimitive(true)),
                            "System", "ASRSettingsParameter", "vadfonttimems", new JsonPrimitive("8000")));
            Intent intent = new Intent();
            intent.putExtra("client_context", clientContextStr);
            intent.putExtra("recordType", RecordStartType.CONTINUE.getType());
            intentionExecutorCallBack.onCommanderProcess(
                    IntentionExecutorInterface.CommanderCode.SEND_APP_CONTINUE_DIALOG, intent);
            // Recording that the dialog continues by itself lets other actions read
            // continuousDialogue from the shared map.
            sharedDataMap.put("continuousDialogue", true);
            return 3;
        }
        // Both non-full-duplex outcomes return 3; only the continuous case also asks the app to
        // continue recording.
        return 3;
    }

    @Action(name = "StartRecord", nameSpace = "UserInteraction")
    public int expectSpeech(StartRecord startRecord) {
        KitLog.debug(TAG, "expectSpeech: begin");
        // Full-duplex mode only asks the app to continue the dialog and starts no multi-turn
        // recording.
        if (FullDuplex.stateManager().isFullDuplexMode()) {
            KitLog.info(TAG, "StartRecord in fullduplex, continueDialog");
            intentionExecutorCallBack.onCommanderProcess(
                    IntentionExecutorInterface.CommanderCode.SEND_APP_CONTINUE_DIALOG, new Intent());
            return 0;
        }
        Intent intent = new Intent();
        // A null StartRecord counts as false here, so the rejection path runs only for a payload
        // that sets continueFrontVad.
        if (Optional.ofNullable(startRecord).map(StartRecord::isContinueFrontVad).orElse(false)) {
            KitLog.info(TAG, "startRecord isContinueFrontVad= " + startRecord.isContinueFrontVad());
            sendRejectionInfoToApp("rejection");
            // If the common-rejection calculator reports a timeout, the method returns 3 before
            // any START_RECORD is sent; the rejection notice above has already gone out.
            if (CommonRejection.Helper.calculator().isTimeOut()) {
                KitLog.info(TAG, "commonRejection isTimeOut");
                return 3;
            }
            intent.putExtra("continueFrontVad", startRecord.isContinueFrontVad());
        }
        // Reuses the dialog's stored client_context, or "" when it is absent, and overrides
        // ClientContext.dataType with "AUDIO" before attaching it.
        String clientContextStr = getSharedDataInDialog("client_context", String.class).orElse("");
        RecognizeContext recognizeContext = GsonUtils.toBean(clientContextStr, RecognizeContext.class);
        recognizeContext = CommonUtil.setContextProperty(recognizeContext, "System", "ClientContext", "dataType",
                new JsonPrimitive("AUDIO"));
        intent.putExtra("client_context", GsonUtils.toJson(recognizeContext));
        KitLog.info(TAG, "send START_RECORD to ui.");
        // The record type is MULTI_TURN here, unlike the CONTINUE type that DialogFinished uses
        // for continuous listening.
        intent.putExtra("recordType", RecordStartType.MULTI_TURN.getType());
        sendControlMessage("START_RECORD", intent);
        return 0;
    }

    @Action(name = "Indication", nameSpace = "UserInteraction")
    public int handleIndication(Indication indication) {
        KitLog.debug(TAG, "handleIndication");
        if (indication != null) {
            // Applies the payload's interrupt wait time globally and keeps the whole Indication in
            // the shared map for other readers; a null payload changes nothing.
            InterruptUtil.setInterruptTimeOut(indication.getInterruptWaitTime());
            sharedDataMap.put("UserInteraction_Indication", indication);
        }
        return 0;
    }

    @Action(name = "NotifyErrorInfo", nameSpace = "UserInteraction")
    public int notifyErrorInfo(ErrorInfo errorInfo) {
        KitLog.info(TAG, "NotifyErrorInfo");
        // Reports against the session carried inside the ErrorInfo itself, not the dialog's
        // current session.
        OperationReportUtils.getInstance().reportNotifyErrorInfo(errorInfo.getSession(), errorInfo);
        return 0;
    }

    @Action(name = "ResendMsg", nameSpace = "UserInteraction")
    public int resendMsg(ResendTextInfo resendTextInfo) {
        int delay = resendTextInfo.getDelay();
        // Cancelling first keeps at most one resend pending, so a new ResendMsg replaces any
        // earlier one that has not fired.
        messageHandler.removeMessages(MSG_RESEND);
        Message message = messageHandler.obtainMessage(MSG_RESEND,
                TextUtils.isEmpty(resendTextInfo.getText()) ? "" : resendTextInfo.getText());
        // The delay is in milliseconds; for example, a delay of 500 fires the handler half a
        // second later on its Looper thread.
        messageHandler.sendMessageDelayed(message, delay);
        return 0;
    }

    @Action(name = "ResendNlu", nameSpace = "UserInteraction")
    public int resendNlu(Payload payload) {
        KitLog.debug(TAG, "resendNlu");
        Session current = null;
        if (sharedDataMap != null && sharedDataMap.containsKey("recognize_session")) {
            Object storedSession = sharedDataMap.get("recognize_session");
            if (storedSession instanceof Session) {
                current = (Session) storedSession;
            }
        }
        // Without a stored Session, nothing is resent and the action still returns 0.
        if (current == null) {
            KitLog.debug(TAG, "resendNlu session is null");
            return 0;
        }
        // Clears the client context before re-sending, so the NLU request built from the last
        // displayed ASR text goes out without it.
        VoiceContextManager.getInstance().updateClientContext(null);
        String lastDisplayAsrText = MultiIntentionManager.getLastDisplayAsrText();
        intentionExecutorCallBack.onCommanderProcess(
                IntentionExecutorInterface.CommanderCode.RESEND_NLU,
                AssistantMessage.builder(lastDisplayAsrText, current).build());
        return 0;
    }

    @Action(name = "DisplayHWCard", nameSpace = "UserInteraction")
    public int showJsViewCard(JsViewCard jsViewCard) {
        UiConversationCard uiConversationCard = new UiConversationCard();
        // A non-empty card URL selects the generic "JsCard" template; otherwise the card id itself
        // names the template.
        if (!TextUtils.isEmpty(jsViewCard.getCardUrl())) {
            uiConversationCard.setTemplateName("JsCard");
        } else {
            uiConversationCard.setTemplateName(jsViewCard.getCardId());
        }
        UiConversationCard.TemplateData data = new UiConversationCard.TemplateData();
        JSONObject params = jsViewCard.getCardParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // The card parameters are wrapped as {"cardParams": ...}; if the put fails, an empty
            // object "{}" is sent instead.
            jsonObject.put("cardParams", params);
        } catch (JSONException e) {
            KitLog.error(TAG, "cardParams JSONException");
        }
        data.setKeyValue("jsParameters", jsonObject.toString());
        data.setKeyValue("jsTemplateId", jsViewCard.getCardId());
        data.setKeyValue("jsUrl", jsViewCard.getCardUrl());
        data.setKeyValue("minPlatformVer", jsViewCard.getMinPlatformVer());
        String cardType = jsViewCard.getCardType();
        // Card type, template type, ability form, forms and ability infos are added only when
        // present, so absent values leave their keys unset.
        if (!TextUtils.isEmpty(cardType)) {
            KitLog.debug(TAG, "cardType {}", cardType);
            data.setKeyValue("jsCardType", cardType);
        }

        String templateType = jsViewCard.getTemplateType();
        if (!TextUtils.isEmpty(templateType)) {
            KitLog.debug(TAG, "templateType {}", templateType);
            data.setKeyValue("jsTemplateType", templateType);
        }

        JSONObject jsOhosAbilityForm = jsViewCard.getOhosAbilityForm();
        if (jsOhosAbilityForm != null) {
            JSONObject jsOhosAbilityFormTem = new JSONObject();
            try {
                jsOhosAbilityFormTem.put("ohosAbilityForm", jsOhosAbilityForm);
            } catch (JSONException e) {
                KitLog.error(TAG, "ohosAbilityForm JSONException");
            }
            data.setKeyValue("jsOhosAbilityForm", jsOhosAbilityFormTem.toString());
        }

        if (jsViewCard.getOhosAbilityForms() != null) {
            data.setKeyValue("jsOhosAbilityForms", jsViewCard.getOhosAbilityForms().toString());
        }

        if (jsViewCard.getAbilityInfos() != null) {
            data.setKeyValue("jsAbilityInfos", jsViewCard.getAbilityInfos().toString());
        }

        // String.valueOf turns a missing isVisibleOmt into "null", which parses as false; only a
        // stored true, or "true", shows the evaluation control.
        data.setShowEvaluation(Boolean.parseBoolean(String.valueOf(sharedDataMap.get("isVisibleOmt"))));
        uiConversationCard.setTemplateData(data);
        sendCardMsgToUi(uiConversationCard);
        return 0;
    }

    @Action(name = "Speak", nameSpace = "UserInteraction")
    public int speak(Speak speak) {
        int result;
        Intent intent = new Intent();
        intent.putExtra("TtsType", "normal");
        // An async speak tags its utterance with a fresh UUID, also stored as ignoreTtsId, and
        // returns 0. A synchronous one sends no utteranceId and returns 1.
        if (speak.isAsync()) {
            result = 0;
            String ignoreTtsId = UUID.randomUUID().toString();
            KitLog.info(TAG, "ignoreTtsId: " + ignoreTtsId);
            sharedDataMap.put("ignoreTtsId", ignoreTtsId);
            intent.putExtra("utteranceId", ignoreTtsId);
        } else {
            result = 1;
            KitLog.debug(TAG, "normal speak");
        }
        String language = speak.getLanguage();
        KitLog.debug(TAG, "language: {}", language);
        intent.putExtra("language", language);
        String text = speak.getText();
        String textType = speak.getType();
        intent.putExtra("textType", textType);
        // For "ssml" the SSML body replaces the plain text, and it is still passed through
        // placeholder substitution below.
        if ("ssml".equals(textType)) {
            text = speak.getSsml();
        }
        Object type = sharedDataMap.get("broadcast_type");
        KitLog.info(TAG, "current broadcastType:" + type);
        // When broadcast_type is the Integer 1, non-SSML speech is dropped and 0 is returned, even
        // for a synchronous speak. SSML still plays.
        if (type != null && type == Integer.valueOf(1)
                && !TextUtils.equals("ssml", textType)) {
            KitLog.warn(TAG, "broadcastType disabled");
            return 0;
        }
        if (!TextUtils.isEmpty(speak.getStyle())) {
            intent.putExtra("style", speak.getStyle());
        }
        // -1 means no tone color: it stays -1 when person is empty and is the fallback given to
        // the parser, and in either case no toneColor extra is sent.
        int toneColor = -1;
        if (!TextUtils.isEmpty(speak.getPerson())) {
            toneColor = NumberUtil.parseInt(speak.getPerson(), -1, TAG);
        }
        if (toneColor != -1) {
            intent.putExtra("toneColor", toneColor);
        }
        sendTextToSpeak("speak_success", getUpdateText(text), intent);
        return result;
    }

    @Action(name = "StreamingSpeak", nameSpace = "UserInteraction")
    public int streamingSpeak(StreamingSpeak speak) {
        int streamState = -1;
        Intent intent = new Intent();
        // High-priority chunks skip the status mapping, so streamState stays -1 and no streamState
        // extra is set. START maps to 0, PARTIAL to 1 and FINAL to 2, case-insensitively.
        if (!"high".equalsIgnoreCase(speak.getPriority())) {
            String status = speak.getStatus();
            // 新一轮流式播报开始，清空缓存
            if ("START".equalsIgnoreCase(status)) {
                streamState = 0;
                sharedDataMap.remove(CURRENT_STREAM_SPEAK);
                sharedDataMap.remove(RESUME_STREAM_SPEAK);
            } else if ("PARTIAL".equalsIgnoreCase(status)) {
                streamState = 1;
            } else if ("FINAL".equalsIgnoreCase(status)) {
                streamState = 2;
            }
            if (streamState != -1) {
                intent.putExtra("streamState", streamState);
            }
        }
        Object broadcastType = sharedDataMap.get("broadcast_type");
        if (broadcastType != null) {
            // Every chunk is appended to the cached stream text while broadcast_type is set, even
            // when speech is disabled, so a later resume can replay everything.
            String currentStreamSpeak = getSharedDataInDialog(CURRENT_STREAM_SPEAK, String.class, "") + speak.getText();
            sharedDataMap.put(CURRENT_STREAM_SPEAK, currentStreamSpeak);
            boolean isResumePlay = getSharedDataInDialog(RESUME_STREAM_SPEAK, Boolean.class, false);
            KitLog.debug(TAG, "resume:{},current broadcastType:{},cachedSpeak:{}",
                    isResumePlay, broadcastType, currentStreamSpeak);
            // On resume, the chunk is rewritten to carry the whole cached text with status START;
            // the status also reaches the markdown step below.
            if (isResumePlay) {
                // resume 播报：以缓存的全部文本从 START 态重新播报
                sharedDataMap.remove(RESUME_STREAM_SPEAK);
                speak.setText(currentStreamSpeak);
                speak.setStatus("START");
            } else {
                // tts 未在播报且不是 START 或 FINAL 片段时，重新开始流式播报（FINAL 保留其结束标记）；
                // 已交给 tts 而引擎尚未开始播报的流（如同一批中的 START 之后）仍算在播报
                boolean isSpeaking = ModuleInstanceFactory.Ability.tts().isSpeaking();
                if (isSpeaking) {
                    sharedDataMap.remove(STREAM_NOT_BEGUN);
                }
                // Forces a restart (streamState 0) only when TTS is silent, no unstarted stream is
                // pending, and the chunk is neither START nor FINAL. For example, a PARTIAL chunk
                // arriving after the engine finished restarts, but one arriving right after a
                // pending START does not.
                if (!isSpeaking && !sharedDataMap.containsKey(STREAM_NOT_BEGUN)
                        && !"START".equalsIgnoreCase(speak.getStatus()) && streamState != 2) {
                    KitLog.info(TAG, "restart stream tts");
                    intent.putExtra("streamState", 0);
                }
                // Any chunk sent with streamState 0, whether a real START or a forced restart,
                // marks the stream as handed over but not yet begun.
                if (intent.getIntExtra("streamState", -1) == 0) {
                    sharedDataMap.put(STREAM_NOT_BEGUN, true);
                }
            }
            // The disabled check comes after the caching and marker updates, so that state stays
            // current while no audio is produced.
            if (broadcastType == Integer.valueOf(1)) {
                KitLog.warn(TAG, "broadcastType disabled");
                return 0;
            }
        }
        KitLog.debug(TAG, "toneId = {} style = {}", speak.getToneId(), speak.getStyle());
        if (!TextUtils.isEmpty(speak.getToneId())) {
            // A non-empty toneId must be numeric, because it is parsed into the integer speaker
            // extra.
            int paintId = Integer.parseInt(speak.getToneId());
            intent.putExtra("speaker", paintId);
            KitLog.info(TAG, "toneId = " + paintId);
        }
        if (!TextUtils.isEmpty(speak.getStyle())) {
            String style = speak.getStyle();
            // Only these four style names are passed to TTS; any other style is left out of the
            // Intent.
            if (style.equals("interaction-broadcast")
                  || style.equals("interaction-oral")
                  || style.equals("reading")
                  || style.equals("anthropomorphic")) {
                intent.putExtra("style", style);
                KitLog.info(TAG, "style = " + style);
            }
        }
        // forceToneStyle depends only on both fields being non-empty, so it is set even when the
        // style was filtered out above.
        if (!TextUtils.isEmpty(speak.getToneId()) && !TextUtils.isEmpty(speak.getStyle())) {
            intent.putExtra("forceToneStyle", true);
        }
        String sendText = speak.getText();
        KitLog.debug(TAG, "commingText = " + sendText);
        // When the SDK config asks for it, the chunk text goes through markdown conversion, which
        // is given the chunk status.
        if (IAssistantConfig.getInstance().sdkConfig().isNeedSpeakDoMarkdown()) {
            sendText = StreamTtsParseUtil.markdownWithTimeout(sendText, speak.getStatus());
            KitLog.debug(TAG, "sendText = " + sendText);
        }
        boolean sendTtsSuccess = sendStreamTextToSpeak(sendText, intent);
        // FINAL chunks and unmapped or high-priority chunks return 1 only if the text was handed
        // to TTS; START and PARTIAL chunks always return 0.
        if (streamState == -1 || streamState == 2) {
            return sendTtsSuccess ? 1 : 0;
        } else {
            return 0;
        }
    }

    /**
     * resend delay action.
     */
    public class ResendMsgHandler extends Handler {
        /**
         * Ignores any message other than MSG_RESEND and any non-String payload. Empty text sends
         * the DialogContinue voice context; other text is submitted for recognition.
         */
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.what == MSG_RESEND) {
                KitLog.info(TAG, "resendMsg");
                Object obj = msg.obj;
                if (obj instanceof String) {
                    String text = (String) obj;
                    if (TextUtils.isEmpty(text)) {
                        commandUpdateVoiceContext();
                    } else {
                        sendTextToRecognize(text);
                    }
                }
            }
        }
    }
}
