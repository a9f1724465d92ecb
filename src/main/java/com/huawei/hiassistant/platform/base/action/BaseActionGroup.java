/*
 * Provides the shared base for action groups: it turns text, cards and control requests into
 * VoiceKitMessage UI messages or commander directives and hands each one to a single
 * IntentionExecutorInterface.CallBack. That callback starts as a logging placeholder until init
 * supplies the real one. Speech goes through sendTextToSpeak or sendStreamTextToSpeak, which check
 * the agent's foreground state and the broadcast rules, fill an Intent with session, utterance id,
 * stream and voice settings, and finish in sendToSpeak. Both read a per-dialog map and a global
 * map that the owner injects through setSharedDataInDialog and setGlobalShareData. The session
 * stored in the dialog map under "recognize_session" is attached to UI messages and speak intents.
 */
package com.huawei.hiassistant.platform.base.action;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.Indication;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.tts.UpdateSwitchParams;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.interrupt.InterruptTtsInfo;
import com.huawei.hiassistant.platform.base.module.ActionGroupInterface;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.TimerInfo;
import com.huawei.hiassistant.platform.base.multipintentions.MultiIntentionManager;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.streamspeak.StreamSpeakManager;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.InterruptUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.StringUtils;
import com.huawei.hiassistant.platform.base.util.VoiceBusinessFlowCache;
import com.huawei.hiassistant.platform.base.util.common.HeadsetScoManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base action class for action group.
 */
public abstract class BaseActionGroup implements ActionGroupInterface {
    /**
     * INDICATION_KEY
     */
    public static final String INDICATION_KEY = "UserInteraction_Indication";

    /**
     * DIRECTIVE_PLACE_HOLDER_KEY_NAME
     */
    protected static final String DIRECTIVE_PLACE_HOLDER_KEY_NAME = "placeHolderValues";

    private static final String TAG = "BaseActionGroup";

    /**
     * Passed as the ttsId by displayAndSpeakRobotContent; the shorter sendTextToSpeak overloads
     * pass "-1" instead.
     */
    private static final String TTS_SUCCESS_CODE = "0";

    /**
     * Whether the action group is stopped.
     */
    protected volatile boolean isStopped = true;

    /**
     * Callback IntentionExecutorCallBack.
     */
    protected IntentionExecutorInterface.CallBack intentionExecutorCallBack =
            createPseudoExecutorCallBack();

    /**
     * Shared data in dialog
     */
    protected Map<String, Object> sharedDataMap = new HashMap<>();

    /**
     * Global sharedData
     */
    protected ConcurrentHashMap<String, Object> agentGlobalShareDataMap = new ConcurrentHashMap<>();

    /**
     * Builds the callback held until init receives a real one. Each of its four methods only logs
     * an error, so sends made before init, or after init with a null callback, are dropped instead
     * of failing with a null pointer.
     */
    private IntentionExecutorInterface.CallBack createPseudoExecutorCallBack() {
        // Empty callBack for avoid npe
        return new IntentionExecutorInterface.CallBack() {
            @Override
            public void onExecutorResult(IntentionExecutorInterface.ExecutorCode errCode,
                                         Object msg) {
                KitLog.error(TAG, "unexpected method onExecutorResult call");
            }

            @Override
            public void onCommanderProcess(IntentionExecutorInterface.CommanderCode errCode,
                                           Object msg) {
                KitLog.error(TAG, "unexpected method onCommanderProcess call");
            }

            @Override
            public void onError(IntentionExecutorInterface.ErrorCode errCode,
                                String errInfo) {
                KitLog.error(TAG, "unexpected method onError call");
            }

            @Override
            public void onUiProcess(Object msg) {
                KitLog.error(TAG, "unexpected method onUiProcess call");
            }
        };
    }

    /**
     * Reuses the caller's Intent when one is given, so the clientId extra and every extra the
     * speak methods add later are written onto the caller's own object; a null intent is replaced
     * by a fresh one.
     */
    private Intent generateIntent(String text, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // Add client id to intent
        intent.putExtra("clientId", "INTENTION_EXECUTOR");
        return intent;
    }

    /**
     * Merges the sound-data language with the one the caller supplied. Both empty gives "zh", and
     * only one set gives that one. Example: tone "" and cloud "en" gives "en"; tone "fr" and cloud
     * "" gives "fr".
     */
    private String getCurrentLanguageByCloudAndSound(String toneLanguage, String cloudLanguage) {
        if (TextUtils.isEmpty(toneLanguage) && TextUtils.isEmpty(cloudLanguage)) {
            KitLog.warn(TAG, "getCurrentLanguage language is null");
            return "zh";
        } else if (TextUtils.isEmpty(toneLanguage) && !TextUtils.isEmpty(cloudLanguage)) {
            KitLog.warn(TAG, "getCurrentLanguage toneLanguage is null, cloudLanguage: "
                    + cloudLanguage);
            return cloudLanguage;
        } else if (!TextUtils.isEmpty(toneLanguage) && TextUtils.isEmpty(cloudLanguage)) {
            KitLog.warn(TAG, "getCurrentLanguage cloudLanguage is null, toneLanguage: "
                    + toneLanguage);
            return toneLanguage;
        } else {
            // With both set, a tone language without "zh" wins: tone "en_US" with cloud "zh" gives
            // "en_US". Otherwise control falls through to return the cloud language: tone "zh_CN"
            // with cloud "en" gives "en".
            if (!toneLanguage.contains("zh")) {
                KitLog.info(TAG, "getCurrentLanguage toneLanguage is not zh");
                return toneLanguage;
            }
        }
        KitLog.info(TAG, "getCurrentLanguage toneLanguage is zh, cloudLanguage is: "
                + cloudLanguage);
        return cloudLanguage;
    }

    /**
     * Decides whether a speak may be interrupted by the user. The gates run in order and the first
     * failure returns false: full-duplex mode, short text, the SDK config, the startup mode, then
     * the dialog's Indication.
     */
    private boolean isInterruptAllowed(String text) {
        if (FullDuplex.stateManager().isFullDuplexMode()) {
            KitLog.debug(TAG, "isFullDuplexMode ,not support interrupt. ");
            return false;
        }
        int tmpTextLength = StringUtils.getValidLength(text);
        // Texts of four or fewer valid characters, as counted by StringUtils.getValidLength, never
        // allow an interrupt.
        if (tmpTextLength <= 4) {
            KitLog.info(TAG, "isInterruptAllowed tts length = " + tmpTextLength);
            return false;
        }
        if (!IAssistantConfig.getInstance().sdkConfig().isSupportInterrupt()) {
            KitLog.info(TAG, "isInterruptAllowed InterruptUtil not support");
            return false;
        }
        // A missing startupMode defaults to "0", which passes the "42" check below.
        String startUpMode = VoiceKitSdkContext.getInstance().getRecognizeContext(
                "startupMode", String.class).orElse("0");

        if ("42".equals(startUpMode)) {
            KitLog.info(TAG, "current startUpMode is pushAndTalk, interrupt is invalid");
            return false;
        }
        // Last gate: the dialog's Indication must exist and allow interruption; with no Indication
        // stored, or one of another type, the answer stays false.
        boolean isAllowed = false;
        Optional<Indication> indicationOptional =
                getSharedDataInDialog(INDICATION_KEY, Indication.class);
        if (indicationOptional.isPresent()) {
            isAllowed = indicationOptional.get().isInterrupt();
        }
        KitLog.info(TAG, "isInterruptAllowed isIndicationAllowed=" + isAllowed);
        return isAllowed;
    }

    /**
     * Applies the dialog's broadcast_type rule to decide whether text is really spoken or blanked.
     */
    private boolean isNeedTtsSpeak(@Nullable Intent intent) {
        String textType = SecureIntentUtil.getSecureIntentString(intent, "textType");
        // SSML text is spoken whenever a broadcast_type has been set at all, whatever its value.
        if (sharedDataMap.containsKey("broadcast_type")
                && "ssml".equals(textType)) {
            return true;
        }
        // An absent broadcast_type defaults to 2. Example: value 2 with voice input and isTts
        // unset speaks; value 2 with typed input, or with isTts false, does not; value 1 never
        // speaks.
        int mBroadcastType = (int) sharedDataMap.getOrDefault("broadcast_type", 2);
        // 0: always speak, 2: speak only for voice input, others: do not speak
        switch (mBroadcastType) {
            case 0:
                return true;
            case 2:
                if (ModuleInstanceFactory.State.platformState().getSessionState().isUserVoiceInput()
                        && VoiceKitSdkContext.getInstance().get("isTts",
                        Boolean.class).orElse(true)) {
                    return true;
                }
                KitLog.info(TAG, "not voice input or isTts false, do not speak");
                return false;
            default:
                return false;
        }
    }

    /**
     * Copies every batch sound parameter onto the intent by type, and makes sure a merged
     * "language" extra is always set afterwards.
     */
    private void processSetMultiParams(Map<String, Object> paramsJson, Intent extraIntent) {
        // The language the caller already placed on the intent; it acts as the cloud language in
        // the merge, and an absent one reads as "".
        String tempLanguage = SecureIntentUtil.getSecureIntentString(extraIntent,
                "language", "");
        boolean hasLanguage = false;
        for (Map.Entry<String, Object> entry : paramsJson.entrySet()) {
            String key = entry.getKey();
            KitLog.debug(TAG, "to params map: {} {}", key, entry.getValue());
            Object value = entry.getValue();
            if (value instanceof String) {
                String value1 = (String) value;
                extraIntent.putExtra(key, value1);
                // The raw value written just above is replaced by the merge of this sound-data
                // language and the caller's language.
                if (Objects.equals(key, "language")) {
                    extraIntent.putExtra(key, getCurrentLanguageByCloudAndSound(value1, tempLanguage));
                    hasLanguage = true;
                }
            } else if (value instanceof Boolean) {
                extraIntent.putExtra(key, (Boolean) value);
            } else if (value instanceof Number) {
                // Numbers are narrowed with intValue, so 50.0 becomes 50 and 1.7 becomes 1.
                extraIntent.putExtra(key, ((Number) value).intValue());
            } else {
                // Values of any other type, including null and nested objects, are skipped and
                // only logged.
                KitLog.debug(TAG, "no support: key" + key);
            }
        }
        // With no language among the params, the caller's language still goes through the merge,
        // so an empty one becomes "zh".
        if (!hasLanguage) {
            extraIntent.putExtra("language",
                    getCurrentLanguageByCloudAndSound("", tempLanguage));
        }
    }

    /**
     * ttsVoiceProcess
     *
     * @param extraIntent extraIntent
     */
    private void processTtsVoiceParams(final Intent extraIntent) {
        // Voice settings come from the SDK context's agentSoundData JSON. An agentSoundData extra
        // on the intent takes precedence over it.
        String params = VoiceKitSdkContext.getInstance().get("agentSoundData",
                String.class).orElse("");

        if (extraIntent.hasExtra("agentSoundData")) {
            KitLog.debug(TAG, "use intent params");
            params = extraIntent.getStringExtra("agentSoundData");
        }
        // With no settings from either source the intent is left unchanged, including its language
        // and style.
        if (params.isEmpty()) {
            KitLog.debug(TAG, "params isEmpty");
            return;
        }

        UpdateSwitchParams updateSwitchParams = GsonUtils.toBean(params, UpdateSwitchParams.class);
        // Only settings flagged as batch are copied onto the intent; the language check below
        // still runs for a language the caller set.
        if (updateSwitchParams.getBatch()) {
            processSetMultiParams(updateSwitchParams.getParams(), extraIntent);
        }
        if (extraIntent.hasExtra("language")) {
            String language = SecureIntentUtil.getSecureIntentString(
                    extraIntent, "language");
            // Any language other than empty, "zh" or "zh_CN" counts as a translation scene and
            // adds the "interaction-oral" style.
            if (!TextUtils.isEmpty(language) && !TextUtils.equals(language, "zh")
                    && !TextUtils.equals(language, "zh_CN")) {
                KitLog.warn(TAG, "translation Scene, current language" + language);
                extraIntent.putExtra("style", "interaction-oral");
            }
        }
    }

    /**
     * Picks the audio stream, adds the text and voice settings, then sends exactly one directive.
     * The checks run in order, so a caller's streamType always wins, then the SDK headset-stream
     * setting, which leaves streamType unset, then SCO, then A2DP.
     */
    private void sendToSpeak(Intent intent, String text) {
        if (intent.hasExtra("streamType")) {
            KitLog.info(TAG, "use app custom");
        } else if (IAssistantConfig.getInstance().sdkConfig().isSupportHeadsetTtsStream()) {
            KitLog.info(TAG, "supportSetTts stream, use tts stream");
        } else if (HeadsetScoManager.getInstance().isScoConnected()) {
            KitLog.info(TAG, "sco is connected, use voice_call");
            // 0 and 3 match Android AudioManager's voice-call and music stream constants.
            intent.putExtra("streamType", 0);
        } else if (HeadsetScoManager.getInstance().isA2dpConnected()) {
            KitLog.info(TAG, "a2dp is connected, use music");
            intent.putExtra("streamType", 3);
        } else {
            KitLog.debug(TAG, "use tts");
        }
        intent.putExtra("textContent", text);
        // Voice settings are added after the text and the stream type, so a batch parameter with
        // the same key overwrites them.
        processTtsVoiceParams(intent);
        IntentionExecutorInterface.CommanderCode speakDirectiveCode =
                IntentionExecutorInterface.CommanderCode.SEND_SPEAK_DIRECTIVE;
        // The mere presence of streamState, whatever its value, selects the streaming directive.
        if (intent.hasExtra("streamState")) {
            speakDirectiveCode = IntentionExecutorInterface.CommanderCode.SEND_STREAM_SPEAK_DIRECTIVE;
        }
        intentionExecutorCallBack.onCommanderProcess(speakDirectiveCode, intent);
    }

    @Override
    public void clear() {
        // Clearing only marks the group stopped; the shared maps and the callback are kept.
        stop();
        KitLog.debug(TAG, "clear actiongroup");
    }

    /**
     * Display robot content on ui and speak it.
     *
     * @param contentText contentText
     */
    public void displayAndSpeakRobotContent(String contentText) {
        // The UI card is sent before the speak directive, and speech uses ttsId "0" with no extra
        // intent.
        sendRobotContentToUi(contentText);
        sendTextToSpeak(TTS_SUCCESS_CODE, contentText);
    }

    /**
     * Get the current recognize session.
     *
     * @return current session, or null if absent
     */
    public Session getCurrentSession() {
        // A missing or non-Session value gives null, so UI messages built with it receive a null
        // session.
        Optional<Session> sessionOptional =
                BaseUtils.getTargetInstance(sharedDataMap.get("recognize_session"),
                        Session.class);
        return sessionOptional.orElse(null);
    }

    /**
     * Get IntentionExecutorCallBack to send message for other module.
     *
     * @return IntentionExecutorCallBack IntentionExecutorCallBack
     */
    public IntentionExecutorInterface.CallBack getIntentionExecutorCallBack() {
        return intentionExecutorCallBack;
    }

    /**
     * Get Value from dialog memory.
     *
     * @param sessionParam sessionParam
     * @param tClass       tClass
     * @param <T>          <T>
     * @return value val
     */
    public <T> Optional<T> getSharedDataInDialog(String sessionParam, Class<T> tClass) {
        // Get value
        if (sharedDataMap != null && sharedDataMap.containsKey(sessionParam)) {
            // Conversion to tClass is left to BaseUtils.getTargetInstance; a null map or a missing
            // key gives an empty Optional without calling it.
            return BaseUtils.getTargetInstance(sharedDataMap.get(sessionParam), tClass);
        } else {
            return Optional.empty();
        }
    }

    @Override
    public void init(IntentionExecutorInterface.CallBack executorCallBack) {
        KitLog.debug(TAG, "init");
        // isStopped turns false even when the callback is null, and the previous callback, at
        // first the placeholder, is then kept.
        this.isStopped = false;
        if (executorCallBack == null) {
            KitLog.error(TAG, "IntentionExecutorInterface callBack null");
            return;
        }
        this.intentionExecutorCallBack = executorCallBack;
    }

    /**
     * Reads the per-agent state from the global map for the agent of the dialog's session; only an
     * explicit "background" entry makes it false.
     */
    public boolean isAgentForeground() {
        String agentState = "foreground";
        Object object = agentGlobalShareDataMap.get("agent_state");
        Session currentSession = getSharedDataInDialog(
                "recognize_session", Session.class).orElse(null);
        // object可能有多个agent的状态，靠currentSession的agentId来判断
        if (object instanceof Map && currentSession != null) {
            // agent_state holds one state per agentId, and an agent missing from it counts as
            // foreground. Example: {"a1":"background"} with session agent "a1" gives false, with
            // agent "a2" gives true.
            Map<String, String> stateMap = (Map<String, String>) object;
            agentState = stateMap.getOrDefault(currentSession.getAgentId(), "foreground");
            if (Objects.equals(agentState, "background")) {
                KitLog.warn(TAG, "currentSession agentId:"
                        + currentSession.getAgentId() + " is background");
                return false;
            }
        }
        // No state map, or no session in the dialog, also counts as foreground.
        return true;
    }

    /**
     * removeTimer
     *
     * @param uuid uuid
     */
    public void removeTimer(int uuid) {
        // The int id is boxed and sent as the REMOVE_TIMER payload.
        intentionExecutorCallBack.onCommanderProcess(
                IntentionExecutorInterface.CommanderCode.REMOVE_TIMER, uuid);
    }

    /**
     * Send cacheable msg to ui.
     *
     * @param content text need display
     * @param intent  intent
     */
    public void sendCacheableMsgToUi(String content, Intent intent) {
        // Same payload shape as the control message, but sent with the UI_BACKGROUD type.
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(content);
        uiPayload.setIntent(intent);
        VoiceKitMessage uiMsg = VoiceKitMessage.buildUiMessage(UiMessageType.UI_BACKGROUD,
                uiPayload,
                getCurrentSession());
        intentionExecutorCallBack.onUiProcess(uiMsg);
    }

    /**
     * Send cancel speak to tts directive to send to engine.
     */
    public void sendCancelSpeak() {
        IntentionExecutorInterface.CommanderCode commanderCode =
                IntentionExecutorInterface.CommanderCode.SEND_STOP_SPEAK_DIRECTIVE;
        // The stop directive carries an empty Intent rather than null.
        intentionExecutorCallBack.onCommanderProcess(commanderCode, new Intent());
    }

    /**
     * Send card msg to ui.
     *
     * @param uiCard UiConversationCard
     */
    public void sendCardMsgToUi(UiConversationCard uiCard) {
        DisplayCardPayload cardPayload = new DisplayCardPayload();
        cardPayload.setCard(uiCard);
        VoiceKitMessage cardMessage = VoiceKitMessage.buildUiMessage(
                UiMessageType.CARD_DISPLAY, cardPayload, getCurrentSession());
        intentionExecutorCallBack.onUiProcess(cardMessage);
    }

    /**
     * Send chips msg to ui.
     *
     * @param uiPayload payload need display
     */
    public void sendChipsMsgToUi(UiPayload uiPayload) {
        VoiceKitMessage chipsMessage = VoiceKitMessage.buildUiMessage(
                UiMessageType.CHIPS_DISPLAY, uiPayload, getCurrentSession());
        intentionExecutorCallBack.onUiProcess(chipsMessage);
    }

    /**
     * Send control msg.
     *
     * @param chipsText control content
     * @param intent    intent
     */
    public void sendControlMessage(String chipsText, Intent intent) {
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(chipsText);
        uiPayload.setIntent(intent);
        VoiceKitMessage controlMsg = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL,
                uiPayload,
                getCurrentSession());
        intentionExecutorCallBack.onUiProcess(controlMsg);
    }

    /**
     * Send data msg to ui.
     *
     * @param text text need display
     */
    public void sendDataMsgToUi(String text) {
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(text);
        VoiceKitMessage dataMsg = VoiceKitMessage.buildUiMessage(UiMessageType.DATA_DISPLAY,
                uiPayload,
                getCurrentSession());
        intentionExecutorCallBack.onUiProcess(dataMsg);
    }

    /**
     * Send content card msg to ui.
     *
     * @param templateName template card need display
     * @param contentText  text need display
     * @param supportCopy  supportCopy or not
     */
    public void sendDisplayContentToUi(String templateName, String contentText,
                                       boolean supportCopy) {
        UiConversationCard uiConversationCard = new UiConversationCard();
        uiConversationCard.setTemplateName(templateName);
        UiConversationCard.TemplateData cardTemplateData =
                new UiConversationCard.TemplateData();
        cardTemplateData.setText(contentText);
        cardTemplateData.setCorrectable(supportCopy);
        // A missing key gives String.valueOf(null) = "null", which parses to false, so the
        // evaluation stays hidden unless "true" is stored.
        boolean isVisibleOmt =
                Boolean.parseBoolean(String.valueOf(sharedDataMap.get("isVisibleOmt")));
        cardTemplateData.setShowEvaluation(isVisibleOmt);
        uiConversationCard.setTemplateData(cardTemplateData);
        sendCardMsgToUi(uiConversationCard);
    }

    /**
     * Human Common
     *
     * @param text        text need display
     * @param supportCopy supportCopy or not
     */
    public void sendHumanContentToUi(String text, boolean supportCopy) {
        // Only a SHA-256 hash of the text goes into the TTS report record, and it is written
        // before the card is sent.
        OperationReportUtils.getInstance().getTtsRecord()
                .setDisplayTextHash(StringUtils.getStringSha256(text));
        sendDisplayContentToUi("HumanMsgCard", text, supportCopy);
    }

    /**
     * Send message to init asr engine.
     */
    public void sendInitEngine() {
        UiPayload uiPayload = new UiPayload();
        VoiceKitMessage initEngineMsg = VoiceKitMessage.buildUiMessage(
                UiMessageType.INIT_ENGINE, uiPayload, getCurrentSession());
        intentionExecutorCallBack.onUiProcess(initEngineMsg);
    }

    /**
     * Wraps the message in a SEND_ACTION_TO_EXECUTOR commander directive on the current callback.
     */
    public void sendMessageToExecutor(final VoiceKitMessage message) {
        intentionExecutorCallBack.onCommanderProcess(
                IntentionExecutorInterface.CommanderCode.SEND_ACTION_TO_EXECUTOR, message);
    }

    /**
     * Send message to release asr engine.
     *
     * @param extraInfo release asr engine extra info
     */
    public void sendReleaseEngineMessage(String extraInfo) {
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(extraInfo);
        VoiceKitMessage releaseEngineMsg = VoiceKitMessage.buildUiMessage(
                UiMessageType.RELEASE_ENGINE, uiPayload, getCurrentSession());
        intentionExecutorCallBack.onUiProcess(releaseEngineMsg);
    }

    /**
     * Send robot content card msg to ui.
     *
     * @param contentText text need display
     */
    public void sendRobotContentToUi(String contentText) {
        sendDisplayContentToUi("RobotMsgCard", contentText, false);
    }

    /**
     * Speak text in stream mode.
     *
     * @param text   Input text.
     * @param intent Intent.
     * @return true if text was sent to tts, otherwise return false.
     */
    public boolean sendStreamTextToSpeak(String text, Intent intent) {
        // Only the text length is logged unless debug logging is on; null text logs 0.
        KitLog.info(TAG, "streamSpeaking action start TTS, text = "
                +
                (IAssistantConfig.getInstance().isLogDebug() ? text : text == null ? 0 : text.length()));
        Session session = getSharedDataInDialog(
                "recognize_session", Session.class).orElse(null);
        String vtId = VoiceKitSdkContext.getInstance()
                .get("vtId", String.class).orElse("");
        // This fixed vtId value bypasses both the foreground check and the broadcast check below.
        boolean isForceSpeak = vtId.equals("BOTdddbf7a40e684ba295b4afab3AIphone");
        KitLog.debug(TAG, "isForceSpeak " + isForceSpeak);
        // A background agent returns false before anything is sent or the utterance id changes.
        if (!isAgentForeground() && !isForceSpeak) {
            return false;
        }

        Intent pronounceIntent = generateIntent(text, intent);
        pronounceIntent.putExtra("recognize_session", session);

        // stream state: 0 first, 1 middle, 2 last
        int streamState = SecureIntentUtil.getSecureIntentInt(
                intent, "streamState", -1);
        // A first chunk (state 0) starts a new utterance id in the static StreamSpeakManager,
        // shared by every later chunk until the next first chunk.
        if (streamState == 0) {
            StreamSpeakManager.setLastStreamUtteranceId(UUID.randomUUID().toString());
        }

        boolean isUserPlayback = SecureIntentUtil.getSecureIntentBoolean(
                intent, "isUserPlayback", false);
        // Checked with a null intent, so the caller's textType is not consulted; user playback or
        // the forced vtId skips the check. Note the id reset above has already happened by now.
        if (!isUserPlayback && !isNeedTtsSpeak(null) && !isForceSpeak) {
            return false;
        }

        String ttsText = StringUtils.getFilterString(text);
        // If no id exists yet, the chunk creates and stores one, whatever its state, so later
        // chunks join the same utterance.
        if (TextUtils.isEmpty(StreamSpeakManager.getLastStreamUtteranceId())) {
            String utteranceId = UUID.randomUUID().toString();
            pronounceIntent.putExtra("utteranceId", utteranceId);
            StreamSpeakManager.setLastStreamUtteranceId(utteranceId);
        } else {
            pronounceIntent.putExtra("utteranceId", StreamSpeakManager.getLastStreamUtteranceId());
        }

        // An intent with streamState is split into directives on copies of the intent: state 0
        // adds an empty start, non-empty text goes as state 1, and state 2 adds an empty stop.
        // Example: a single chunk "hi" with state 2 sends "hi" as state 1, then an empty state 2.
        if (pronounceIntent.hasExtra("streamState")) {
            if (streamState == 0) {
                Intent intentStart = new Intent(pronounceIntent);
                intentStart.putExtra("streamState", 0);
                sendToSpeak(intentStart, "");
            }
            if (!TextUtils.isEmpty(ttsText)) {
                Intent intentSpeak = new Intent(pronounceIntent);
                intentSpeak.putExtra("streamState", 1);
                sendToSpeak(intentSpeak, ttsText);
            }
            if (streamState == 2) {
                Intent intentStop = new Intent(pronounceIntent);
                intentStop.putExtra("streamState", 2);
                sendToSpeak(intentStop, "");
            }
        } else {
            // Without streamState, including a null intent, one plain speak directive carries the
            // filtered text.
            sendToSpeak(pronounceIntent, ttsText);
        }
        // True even when nothing was sent, such as a middle chunk whose filtered text is empty.
        return true;
    }

    /**
     * send text msg to ui.
     *
     * @param content content need display
     * @param intent  intent
     */
    public void sendTextRecognizeMessage(String content, Intent intent) {
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(content);
        uiPayload.setIntent(intent);
        VoiceKitMessage textRecognizeMsg = VoiceKitMessage.buildUiMessage(
                UiMessageType.START_TEXT_RECOGNIZE, uiPayload, getCurrentSession());
        intentionExecutorCallBack.onUiProcess(textRecognizeMsg);
    }

    /**
     * Send text to intent acquisition.
     *
     * @param text text
     */
    public void sendTextToRecognize(String text) {
        // Only the "text" extra is set; no session or client id is added.
        Intent extraIntent = new Intent();
        extraIntent.putExtra("text", text);
        intentionExecutorCallBack.onCommanderProcess(
                IntentionExecutorInterface.CommanderCode.START_INTENT_ACQUISITION, extraIntent);
    }

    /**
     * Send intent to intent acquisition.
     *
     * @param extraIntent Intent
     */
    public void sendTextToRecognize(Intent extraIntent) {
        intentionExecutorCallBack.onCommanderProcess(
                IntentionExecutorInterface.CommanderCode.START_INTENT_ACQUISITION, extraIntent);
    }

    /**
     * Get a Speak Text with intentTts renderer.
     *
     * @param text Input text.
     */
    public void sendTextToSpeak(String text) {
        // The overloads without a ttsId pass "-1", and the ones without an intent pass null, which
        // generateIntent replaces with a fresh Intent.
        sendTextToSpeak("-1", text, null);
    }

    /**
     * Get a Speak Text with intentTts renderer.
     *
     * @param text        Input text.
     * @param extraIntent Intent.
     */
    public void sendTextToSpeak(String text, Intent extraIntent) {
        sendTextToSpeak("-1", text, extraIntent);
    }

    /**
     * Get a Speak Text with intentTts renderer.
     *
     * @param ttsId ttsId
     * @param text  Input text.
     */
    public void sendTextToSpeak(String ttsId, String text) {
        sendTextToSpeak(ttsId, text, null);
    }

    /**
     * setBusinessSupportInterrupt
     *
     * @param supportInterrupt true if business can be interrupted, otherwise false
     */
    public void setBusinessSupportInterrupt(boolean supportInterrupt) {
        KitLog.info(TAG, "setSupportInterrupt =" + supportInterrupt);
        // Stores the flag on the Indication returned from the dialog map. If none is stored, it
        // creates one with the interrupt timeout and puts it in the map; isInterruptAllowed reads
        // that value later.
        Optional<Indication> optionalIndication =
                getSharedDataInDialog(BaseActionGroup.INDICATION_KEY, Indication.class);
        if (optionalIndication.isPresent()) {
            optionalIndication.get().setInterrupt(supportInterrupt);
        } else {
            Indication indication = new Indication();
            indication.setInterrupt(supportInterrupt);
            indication.setInterruptWaitTime(InterruptUtil.getInterruptTimeOut());
            sharedDataMap.put(BaseActionGroup.INDICATION_KEY, indication);
        }
    }

    @Override
    public void setGlobalShareData(ConcurrentHashMap<String, Object> agentGlobalShareData) {
        // The field holds the given map itself, so this class and the owner read and write the
        // same entries.
        this.agentGlobalShareDataMap = agentGlobalShareData;
    }

    @Override
    public void setSharedDataInDialog(Map<String, Object> sharedDataInDialog) {
        // Replaces the map outright; a later setBusinessSupportInterrupt writes into this map.
        this.sharedDataMap = sharedDataInDialog;
    }

    /**
     * startTimer
     *
     * @param time         time
     * @param messageLevel messageLevel
     */
    public void startTimer(long time, int messageLevel) {
        // Time and level are wrapped in a TimerInfo as the START_TIMER payload.
        intentionExecutorCallBack.onCommanderProcess(
                IntentionExecutorInterface.CommanderCode.START_TIMER,
                new TimerInfo<>(time, messageLevel));
    }

    @Override
    public void stop() {
        KitLog.debug(TAG, "stop actiongroup");
        // Only flips the flag; no directive is sent and nothing pending is cancelled here.
        isStopped = true;
    }

    /**
     * Get a Speak Text To Speak Engine with intentTts renderer.
     *
     * @param ttsId            ttsId
     * @param pronounceContent Input text.
     * @param extraIntent      Intent.
     */
    public void sendTextToSpeak(String ttsId, String pronounceContent, Intent extraIntent) {
        // Only the length is logged unless debug logging is on.
        KitLog.info(TAG, "speaking action start TTS, text = " + (IAssistantConfig.getInstance()
                .isLogDebug() ? pronounceContent : pronounceContent == null ? 0 : pronounceContent.length()));
        Intent pronounceIntent = generateIntent(pronounceContent, extraIntent);
        Session session = getSharedDataInDialog("recognize_session",
                Session.class).orElse(null);
        // The session is attached before the foreground check, so it stays on the caller's intent
        // even when the method returns early.
        pronounceIntent.putExtra("recognize_session", session);

        String vtId = VoiceKitSdkContext.getInstance().get("vtId",
                String.class).orElse("");
        boolean isForceSpeak = vtId.equals("BOTdddbf7a40e684ba295b4afab3AIphone");
        KitLog.debug(TAG, "isForceSpeak " + isForceSpeak);
        if (!isAgentForeground() && !isForceSpeak) {
            return;
        }

        // When broadcast rules forbid speaking, the text is blanked but the flow continues, so the
        // filter, the last-speak record and the speak directive still run.
        if (!isNeedTtsSpeak(extraIntent) && !isForceSpeak) {
            pronounceContent = "";
        }
        String filterPronounceContent;

        VoiceBusinessFlowCache.VoiceFlowInfo currentVoiceFlowInfo = null;
        // Flow info is looked up by session id, interaction id and agent id; without a session it
        // stays null.
        if (session != null) {
            currentVoiceFlowInfo = VoiceBusinessFlowCache.getInstance()
                    .getVoiceFlowInfo(session.getSessionId(), session.getInteractionId(),
                            session.getAgentId()).orElse(null);
        }
        VoiceBusinessFlowCache.VoiceFlowInfo singletonInfo =
                VoiceBusinessFlowCache.getInstance().getCurrentExecutingInfo();
        // When the SDK supports V5, the currently executing info from the cache overrides the
        // per-session lookup, but only if one exists.
        if (IAssistantConfig.getInstance().sdkConfig().isSupportV5() && singletonInfo != null) {
            KitLog.info(TAG, "isSupportV5, currentVoiceFlowInfo get from VoiceBusinessFlowCache.");
            currentVoiceFlowInfo = singletonInfo;
        }
        filterPronounceContent = MultiIntentionManager.filter(currentVoiceFlowInfo, ttsId,
                pronounceContent, session);
        // The filtered text is recorded as the last spoken text before the interrupt check, even
        // when it is empty.
        MultiIntentionManager.setLastSpeakText(filterPronounceContent);

        if (isInterruptAllowed(filterPronounceContent)) {
            String interruptTtsId;
            interruptTtsId = SecureIntentUtil.getSecureIntentString(pronounceIntent, "utteranceId");
            // The caller's utteranceId is reused; otherwise a new one is written onto the speak
            // intent, so the TTS request and the interrupt info share the same id.
            if (TextUtils.isEmpty(interruptTtsId)) {
                interruptTtsId = UUID.randomUUID().toString();
                pronounceIntent.putExtra("utteranceId", interruptTtsId);
            }
            InterruptTtsInfo interruptTtsInfo = new InterruptTtsInfo(interruptTtsId,
                    filterPronounceContent,
                    InterruptUtil.getInterruptTimeOut());
            KitLog.debug(TAG, "interruptTtsId: {}", interruptTtsId);
            Intent param = new Intent();
            param.putExtra("interruptInfo", interruptTtsInfo);
            // The START_RECORD control message is sent before the speak directive.
            sendControlMessage("START_RECORD", param);
        }

        sendToSpeak(pronounceIntent, filterPronounceContent);
    }

    /**
     * Get Value from dialog memory.
     *
     * @param sessionParam sessionParam
     * @param defaultValue default value
     * @param tClass       tClass
     * @param <T>          <T>
     * @return Value val
     */
    public <T> T getSharedDataInDialog(String sessionParam, Class<T> tClass, T defaultValue) {
        // Get value
        if (sharedDataMap != null && sharedDataMap.containsKey(sessionParam)) {
            // Same lookup as the Optional variant, but a missing key, a null map or a failed
            // conversion all yield defaultValue.
            return BaseUtils.getTargetInstance(sharedDataMap.get(sessionParam), tClass)
                    .orElse(defaultValue);
        } else {
            return defaultValue;
        }
    }
}
