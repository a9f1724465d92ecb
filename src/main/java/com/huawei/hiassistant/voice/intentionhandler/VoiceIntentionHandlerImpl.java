/*
 * Connects the recognition pipeline to the dialog manager (DM): it turns incoming assistant
 * messages into dialog-request JSON for the recognize ability, and turns dialog results back into
 * VoiceKitMessage objects for a registered callback. init must be called first to supply that
 * callback and the directives manager; until then a placeholder callback only logs errors. Most
 * results pass through preCheckDirectives, which puts directives chosen by the directives manager
 * in front of the message's own, before they reach the callback. The time a final result is
 * handled is kept in intentHandleTime, reused when handleIntentionExecutorResult reports a
 * learning event to the decision service, and then reset to zero.
 */
package com.huawei.hiassistant.voice.intentionhandler;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.DecisionServiceParams;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.CmdData;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.module.DirectivesManagerInterface;
import com.huawei.hiassistant.platform.base.module.IntentionHandlerInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RecognizerIntent;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.DirectiveUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.voice.R;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.dm.DecisionLearnParam;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.dm.DecisionServiceManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluResult;
import com.huawei.hiassistant.voice.abilityconnector.result.IntentionExecutorResultHandler;
import com.huawei.hiassistant.voice.abilityconnector.visible.VisibleContextHelper;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

public class VoiceIntentionHandlerImpl implements IntentionHandlerInterface {

    /**
     * Event id sent in the learning report when the executed result has a non-zero error code;
     * EVENT_ID_SUCCESS is sent when the code equals ERROR_CODE_SUCCESS.
     */
    private static final int EVENT_ID_FAILED = 1007;

    private static final int DEFAULT_LIST_CAPACITY = 10;

    /**
     * Together with KEY_NAMESPACE, selects the payload that extractIntentionsFromDm reads
     * finalNluResult.intentions from.
     */
    private static final String KEY_NAME = "NLPRecognizer";

    private static final String KEY_NAMESPACE = "DialogInfo";

    private static final String KEY_FINAL_NLU_RESULT = "finalNluResult";

    private static final String KEY_INTENTIONS = "intentions";

    private static final String UNEXPECTED_INTENTION_LOG_PREFIX = "unexpected intention handle result type ";

    private static final int ERROR_CODE_SUCCESS = 0;

    private static final int EVENT_ID_SUCCESS = 1006;

    private static final String KEY_TEXT = "text";

    /**
     * Together with KEY_ASR_NAME, selects the payload whose text member extractAsrTextFromDm
     * returns.
     */
    private static final String KEY_ASR_NAMESPACE = "DisplayASR";

    private static final String KEY_ASR_NAME = "UserInteraction";

    private static final String STRING_USER_INTERACTION = "UserInteraction";

    /**
     * Intent extra whose presence decides, in startIntentionHandler, whether the intent's text is
     * wrapped into a dialog request or its client_context is passed through as it is.
     */
    private static final String STRING_TEXT = "text";

    /**
     * Replaced by init; until then the placeholder from the constructor only logs each call as
     * unexpected.
     */
    private IntentionHandlerInterface.CallBack intentionHandlerCallBack;

    /**
     * Set only by init and dereferenced by preCheckDirectives, so results must not arrive before
     * init.
     */
    private DirectivesManagerInterface directivesManager;

    private boolean isViaGreen;

    private String tag;

    /**
     * Wall-clock milliseconds recorded when a final result is handled; 0 means none is pending, in
     * which case handleIntentionExecutorResult uses the current time instead.
     */
    private long intentHandleTime;

    /**
     * The module name is appended to the log tag, so for a module name m every log line is tagged
     * VoiceIntentionHandlerImpl_m.
     */
    public VoiceIntentionHandlerImpl(String moduleName) {
        tag = VoiceIntentionHandlerImpl.class.getSimpleName();
        intentHandleTime = 0L;
        tag += "_" + moduleName;
        this.intentionHandlerCallBack = new IntentionHandlerInterface.CallBack() {
            @Override
            public void onResult(VoiceKitMessage result) {
                KitLog.error(tag, "unexpected method onResult call");
            }

            @Override
            public void onEventResult(VoiceKitMessage result) {
                KitLog.error(tag, "unexpected method onEventResult call");
            }

            @Override
            public void onUpdateVoiceContextResult(VoiceKitMessage result) {
                KitLog.error(tag, "unexpected method onUpdateVoiceContextResult call");
            }

            @Override
            public void onDmPartialResult(VoiceKitMessage result) {
                KitLog.error(tag, "unexpected method onDmPartialResult call");
            }

            @Override
            public void onDisResult(CmdData result) {
                KitLog.error(tag, "unexpected method onDisResult call");
            }
        };
    }

    /**
     * Builds the JSON dialog request for the recognize ability. A non-empty asrText is parsed as
     * an NluResult whose session, if present, replaces the given one. A stored full-duplex context
     * for that session's audio stream id is reused when it parses into a DialogRequestParam;
     * otherwise a fresh request is built and filled from the client context. The NLU text and the
     * whole NLU result are then appended, the message name and receiver are set, and cached
     * visible info is added before serialising.
     */
    private String constructDmServiceParam(Session session, String asrText, String clientContext) {
        Optional<NluResult> nluResultOptional = Optional.ofNullable(asrText).filter(text -> !TextUtils.isEmpty(asrText))
            .map(text -> GsonUtils.toBean(asrText, NluResult.class));
        Session oldSession = nluResultOptional.map(NluResult::getSession).orElse(session);
        KitLog.debug(tag, "constructDmServiceParam session={}", oldSession);
        // A missing session gives an empty stream id for the context lookup.
        String id = Optional.ofNullable(oldSession).map(Session::getAudioStreamId).orElse("");
        DialogRequestParam requestParams = GsonUtils.toBean(
            FullDuplex.stateManager().getContextByAudioStreamId(id), DialogRequestParam.class);
        // Only a freshly built request receives client contexts and events; a stored full-duplex
        // context is used as it stands.
        if (requestParams == null) {
            requestParams = new DialogRequestParam(oldSession);
            requestParams = getCurrentContext(requestParams, clientContext);
        }
        // An effectively final copy is required because the lambdas below capture it.
        final DialogRequestParam finalRequestParams = requestParams;
        // map is used here only for its side effect of adding the ASR text; the mapped value is
        // discarded.
        nluResultOptional.map(NluResult::getBody).map(body -> body.getText())
            .filter(Objects::nonNull)
            .map(text -> finalRequestParams.addAsrRecognize(text));
        nluResultOptional.ifPresent(nluResult -> finalRequestParams.addNluResponse(nluResult));

        String dmAction = "";
        // Full-duplex sessions use a different DM message name; both branches address the request
        // to DM.
        if (oldSession != null && oldSession.isFullDuplexMode()) {
            dmAction = "startRecognizeByFullDuplex";
            requestParams.getSession().setMessageName(dmAction).setReceiver("DM");
        } else {
            dmAction = "startRecognize";
            requestParams.getSession().setMessageName(dmAction).setReceiver("DM");
        }
        VisibleContextHelper.addVisibleInfo(requestParams, ModuleInstanceFactory.Ability.visible().getCachedVisibleInfo());
        String dmServiceParam = GsonUtils.toJson(requestParams);
        KitLog.debug(tag, "constructDmServiceParam dmServiceParam ={}", dmServiceParam);
        return dmServiceParam;
    }

    /**
     * Returns the text member of the ASR payload, or an empty string when the message, the
     * payload, its JSON object or the text member is absent; the value becomes the original text
     * in the learning report.
     */
    private String extractAsrTextFromDm(VoiceKitMessage result) {
        String asrText = "";
        if (result == null) {
            return asrText;
        }
        HeaderPayload asrObject = result.getVoicePayload(KEY_ASR_NAME, KEY_ASR_NAMESPACE);
        if (asrObject != null && asrObject.getPayload() != null && asrObject.getPayload().getJsonObject() != null
            && asrObject.getPayload().getJsonObject().get(KEY_TEXT) != null) {
            asrText = asrObject.getPayload().getJsonObject().get(KEY_TEXT).getAsString();
        }
        return asrText;
    }

    /**
     * Returns the intentions array under finalNluResult. A null message or a missing payload or
     * JSON object gives an empty array; if finalNluResult exists but has no intentions member,
     * Gson's getAsJsonArray yields null and that null is returned.
     */
    private JsonArray extractIntentionsFromDm(VoiceKitMessage result) {
        JsonArray intentions = new JsonArray();
        if (result == null) {
            return intentions;
        }
        HeaderPayload intentHeader = result.getVoicePayload(KEY_NAMESPACE, KEY_NAME);
        if (intentHeader == null || intentHeader.getPayload() == null
            || intentHeader.getPayload().getJsonObject() == null) {
            return intentions;
        }
        JsonObject finalNluResult = intentHeader.getPayload().getJsonObject().getAsJsonObject(
            KEY_FINAL_NLU_RESULT);

        if (finalNluResult != null) {
            intentions = finalNluResult.getAsJsonArray(KEY_INTENTIONS);
        }
        return intentions;
    }

    /**
     * Adds the contexts and events of a RecognizeContext JSON to the request. An empty
     * clientContext falls back to the client_context value held in the SDK context; if both are
     * empty, or the JSON parses to null, the request is returned unchanged. A null request is
     * logged and returned as null.
     */
    private DialogRequestParam getCurrentContext(DialogRequestParam dialogRequestParam, String clientContext) {
        if (dialogRequestParam == null) {
            KitLog.error(tag, "getCurrentContext dialogRequestParam is null");
            return dialogRequestParam;
        }
        if (TextUtils.isEmpty(clientContext)) {
            clientContext = VoiceKitSdkContext.getInstance().get("client_context", String.class).orElse("");
        }
        KitLog.debug(tag, "constructDmServiceParam clientContext: {}", clientContext);
        if (!TextUtils.isEmpty(clientContext)) {
            RecognizeContext recognizeContext = GsonUtils.toBean(clientContext, RecognizeContext.class);
            if (recognizeContext != null) {
                KitLog.debug(tag, "constructDmServiceParam recognizeContext: {}, contexts: {}", recognizeContext,
                    recognizeContext.getContexts().size());
                dialogRequestParam.addContexts(recognizeContext.getContexts());
                dialogRequestParam.addEvents(recognizeContext.getEvents());
            }
        }
        return dialogRequestParam;
    }

    /**
     * Sends a single System AbortBusiness event with an empty payload to the recognize ability for
     * the given session.
     */
    private void notifyDmAbortBusiness(Session session) {
        KitLog.info(tag, "notifyDmAbortBusiness");
        VoiceEvent voiceEvent = new VoiceEvent();
        Header header = new Header("AbortBusiness", "System");
        Payload payload = new Payload();
        HeaderPayload abortPayload = new HeaderPayload();
        abortPayload.setHeader(header);
        abortPayload.setPayload(payload);
        voiceEvent.getEvents().add(abortPayload);
        ModuleInstanceFactory.Ability.recognize().updateVoiceEvent(session, GsonUtils.toJson(voiceEvent));
    }

    /**
     * Asks the directives manager which directives to place ahead of the message's own. The
     * manager gets a copy, so anything it does to its argument leaves the list changed below
     * untouched.
     */
    private void preCheckDirectives(VoiceKitMessage result) {
        if (result == null) {
            KitLog.warn(tag, "preCheckDirectives msg is null");
            return;
        }
        List<HeaderPayload> directivesList = result.getDirectives();
        List<HeaderPayload> resultSplit = directivesManager.preCheckDirectives(result, new ArrayList(directivesList));
        if (resultSplit == null || resultSplit.isEmpty()) {
            KitLog.debug(tag, "preCheckDirectives is null or empty");
            return;
        }
        // Prepend the pre-checked directives while keeping their original order
        Collections.reverse(resultSplit);
        // Example: a returned list [A, B] is reversed to [B, A]; B is inserted at index 0, then A,
        // giving [A, B] followed by the original directives.
        for (HeaderPayload payload : resultSplit) {
            directivesList.add(0, payload);
        }
    }

    @Override
    public void init(IntentionHandlerInterface.CallBack callBack, DirectivesManagerInterface directivesManager) {
        if (callBack == null) {
            KitLog.error(tag, "IntentionHandlerInterface callBack null");
        }
        this.directivesManager = directivesManager;
        this.intentionHandlerCallBack = callBack;
    }

    @Override
    public void startIntentionHandler(AssistantMessage<?> message) {
        if (message == null) {
            return;
        }
        Session session = message.getHeader();
        Object object = message.getBody();
        if (object == null || !(object instanceof Intent)) {
            message.getBody(String.class).ifPresent(object1 -> ModuleInstanceFactory.Ability.recognize()
                .startDialogProcess(session, constructDmServiceParam(session, object1, ""), null));
            return;
        }
        // The instanceof check above guarantees this Optional holds the intent.
        Intent intent = BaseUtils.getTargetInstance(object, Intent.class).get();
        if (intent.hasExtra(STRING_TEXT)) {
            String asrResult = SecureIntentUtil.getSecureIntentString(intent, STRING_TEXT);
            String clientContext = "";
            String dataType = SecureIntentUtil.getSecureIntentString(intent, "dataType");
            if (TextUtils.equals(dataType, RecognizerIntent.NLU_DATA_TYPE)) {
                clientContext = SecureIntentUtil.getSecureIntentString(intent, "client_context");
            }
            ModuleInstanceFactory.Ability.recognize().startDialogProcess(session,
                constructDmServiceParam(session, asrResult, clientContext), intent);
        } else {
            String clientContext = SecureIntentUtil.getSecureIntentString(intent, "client_context");
            ModuleInstanceFactory.Ability.recognize().startDialogProcess(session, clientContext, intent);
        }
    }

    @Override
    public void handleIntentionHandlerResult(AssistantMessage<?> message) {
        if (message == null) {
            return;
        }
        Object object = message.getBody();
        if (object instanceof ErrorInfo) {
            ErrorInfo info = (ErrorInfo) object;
            KitLog.info(tag, "onDmResult error " + info.getErrorCode() + " " + info.getErrorMsg());
            object = VoiceKitMessage.buildErrorInfoMessage(info, info.getSession() != null ? info
                .getSession() : message.getHeader());
        } else if (!(object instanceof VoiceKitMessage)) {
            String type = object == null ? "NULL" : object.getClass().toString();
            KitLog.warn(tag, UNEXPECTED_INTENTION_LOG_PREFIX + type);
            return;
        }
        // Only final results set this time; partial results leave it alone, so the learning report
        // is stamped with the last final result.
        intentHandleTime = System.currentTimeMillis();
        VoiceKitMessage result = (VoiceKitMessage) object;
        if (!"dialogControl".equals(result.getSession().getMessageName())) {
            preCheckDirectives(result);
        }
        intentionHandlerCallBack.onResult(result);
        // Runs after the callback, with the same message object, including any directives the
        // pre-check prepended.
        ModuleInstanceFactory.Ability.caDonationService().donationsResponseAsyn(result, null);
    }

    @Override
    public void handleIntentionHandlerPartialResult(AssistantMessage<?> message) {
        if (message == null) {
            return;
        }
        Object object = message.getBody();
        if (object instanceof ErrorInfo) {
            ErrorInfo info = (ErrorInfo) object;
            KitLog.info(tag, "onDmResult error " + info.getErrorCode() + " " + info.getErrorMsg());
            object = VoiceKitMessage.buildErrorInfoMessage(info, info.getSession() != null ? info.getSession()
                : message.getHeader());
        } else if (!(object instanceof VoiceKitMessage)) {
            String type = object == null ? "NULL" : object.getClass().toString();
            KitLog.warn(tag, UNEXPECTED_INTENTION_LOG_PREFIX + type);
            return;
        }
        VoiceKitMessage result = (VoiceKitMessage) object;
        if (!"dialogControl".equals(result.getSession().getMessageName())) {
            preCheckDirectives(result);
        }
        intentionHandlerCallBack.onDmPartialResult(result);
    }

    @Override
    public void handleUpdateVoiceContextResult(AssistantMessage<?> message) {
        if (message == null) {
            return;
        }
        Object object = message.getBody();
        if (object instanceof VoiceKitMessage) {
            VoiceKitMessage result = (VoiceKitMessage) object;
            KitLog.info(tag, String.format(Locale.ROOT, "onDmResult context %s ", result
                .getSecureDmResult()));
            preCheckDirectives(result);
            intentionHandlerCallBack.onUpdateVoiceContextResult(result);
        } else {
            String type = object == null ? "NULL" : object.getClass().toString();
            KitLog.warn(tag, UNEXPECTED_INTENTION_LOG_PREFIX + type);
        }
    }

    @Override
    public void handleEventResult(AssistantMessage<?> message) {
        if (message == null) {
            return;
        }
        Object object = message.getBody();
        if (object instanceof VoiceKitMessage) {
            intentionHandlerCallBack.onEventResult((VoiceKitMessage) object);
        } else {
            String type = object == null ? "NULL" : object.getClass().toString();
            KitLog.warn(tag, UNEXPECTED_INTENTION_LOG_PREFIX + type);
        }
    }

    @Override
    public void handleIntentionExecutorResult(VoiceKitMessage result) {
        KitLog.debug(tag, "handleIntentionExecutorResult");
        if (result == null) {
            KitLog.warn(tag, "result is null");
            return;
        }
        String currentAppName = IAssistantConfig.getInstance().getAppContext().getPackageName();
        Session session = result.getSession();
        if (session != null) {
            session.setSender(currentAppName).setReceiver("DS");
        }

        DecisionLearnParam.EventInfo eventInfo = new DecisionLearnParam.EventInfo();
        // Uses the time of the preceding final result when one was recorded: a result handled at
        // 1000 and executed at 1500 is reported with 1000. A stored 0 means none was recorded, so
        // the current time is used.
        final long currentTimeStamp = intentHandleTime == 0L ? System.currentTimeMillis() : intentHandleTime;
        eventInfo.setTimeStamp(currentTimeStamp)
            .setSession(session)
            .setApp(currentAppName)
            .setOrigText(extractAsrTextFromDm(result))
            .setViaGreen(isViaGreen)
            .setIntentions(extractIntentionsFromDm(result));

        List<DecisionLearnParam.EventInfo> eventInfoList = new ArrayList<>(DEFAULT_LIST_CAPACITY);
        eventInfoList.add(eventInfo);
        // Error code 0 maps to the success event id; any other code maps to the failure id.
        final int eventId = result.getErrorCode() == ERROR_CODE_SUCCESS ? EVENT_ID_SUCCESS : EVENT_ID_FAILED;
        DecisionLearnParam decisionLearnParam = new DecisionLearnParam()
            .setEventId(eventId)
            .setLocal(true)
            .setEventInfo(eventInfoList);
        DecisionServiceManager.getInstance().reportLearnParam(decisionLearnParam);
        // Reset so that the next report does not reuse this result's time.
        intentHandleTime = 0;
        IntentionExecutorResultHandler.onExecutorResult(result);
    }

    @Override
    public void handleDisResult(AssistantMessage<?> message) {
        KitLog.info(tag, "handleDisResult");
        if (message == null) {
            KitLog.info(tag, "disResult is null");
            return;
        }
        if (message.getBody() instanceof String) {
            CmdData cmdData = GsonUtils.toBean((String) message.getBody(), CmdData.class);
            intentionHandlerCallBack.onDisResult(cmdData);
        } else {
            String type = message.getBody() == null ? "NULL" : message.getBody().getClass().toString();
            KitLog.warn(tag, UNEXPECTED_INTENTION_LOG_PREFIX + type);
        }
    }

    @Override
    public void handleCallDecisionService(AssistantMessage<?> message) {
        KitLog.debug(tag, "intentHandler externalCallDs");
        if (message == null) {
            KitLog.info(tag, "externalCallDs message is null");
            return;
        }
        Object object = message.getBody();

        if (object instanceof DecisionServiceParams) {
            DecisionServiceManager.getInstance().callDecisionService((DecisionServiceParams)object);
        } else {
            KitLog.warn(tag, "message body data type not match");
        }
    }

    @Override
    public void handleDmWaitingResult() {
        HeaderPayload waitingPayload = DirectiveUtil.buildSpeakDirective(IAssistantConfig.getInstance().getString(
            R.string.tts_network_waiting));
        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        voiceKitMessage.getDirectives().add(waitingPayload);
        KitLog.info(tag, String.format(Locale.ROOT, "onDmResult waiting dm %s ", voiceKitMessage
            .getSecureDmResult()));
        intentionHandlerCallBack.onEventResult(voiceKitMessage);
    }

    @Override
    public void handleBusinessAbort(AssistantMessage<?> message) {
        if (message == null) {
            KitLog.warn(tag, "handleBusinessAbort message is null");
            return;
        }
        Session session = message.getHeader();
        Optional<Intent> intentOptional = message.getBody(Intent.class);
        intentOptional.filter(intent -> TextUtils.equals("stopAllBusiness",
            SecureIntentUtil.getSecureIntentString(intent, "ext_stop_type")))
            .ifPresent(intent -> notifyDmAbortBusiness(session));
    }

    @Override
    public void handleLastResultAcquired(AssistantMessage<?> message) {
        if (message == null) {
            KitLog.warn(tag, "handleLastResultAcquired assistantMessage is null");
            return;
        }
        Session session = message.getHeader();
        if (session == null) {
            KitLog.warn(tag, "handleLastResultAcquired session is null");
            return;
        }
        if (session.getInteractionId() < BusinessFlowId.getInstance().getInteractionId()) {
            KitLog.info(tag, "onLastAsrAcquired not current session");
            return;
        }
        HeaderPayload asrEnded = new HeaderPayload();
        Header header = new Header("ASREnded", "System");
        Payload payload = new Payload();
        asrEnded.setHeader(header);
        asrEnded.setPayload(payload);
        VoiceKitMessage result = new VoiceKitMessage();
        result.getDirectives().add(asrEnded);
        result.setSession(session);
        intentionHandlerCallBack.onEventResult(result);
    }
}
