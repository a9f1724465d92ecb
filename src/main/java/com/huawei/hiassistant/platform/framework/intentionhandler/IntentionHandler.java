/*
 * Routes dialog-manager results and platform bus messages for the intention-handling stage,
 * running as a handler-thread module. Each agent gets its own IntentionHandlerInterface
 * implementation, created by reflection in addAgent and kept in a per-agent map. processMessage
 * drops messages for agents with no entry and passes the rest to the consumer that initProcessMsg
 * registered for the message id; most consumers delegate to the agent's implementation. The
 * implementation answers through IntentionCallback, which filters stale or inactive results,
 * updates the shared ExecutionStateProcessor, fills operation-report records and forwards results
 * over FrameworkBus to the executor, north interface, controller or remote-directives dispatcher.
 * initInHandler must run before processMessage, because the command table it builds is null until
 * then.
 */
package com.huawei.hiassistant.platform.framework.intentionhandler;

import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.OmtInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.CmdData;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RemoteDirectives;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.commonrejection.CommonRejection;
import com.huawei.hiassistant.platform.base.flow.BusinessFlowState;
import com.huawei.hiassistant.platform.base.flow.ExtendedBusinessFlowState;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;
import com.huawei.hiassistant.platform.base.messagebus.SwitchConsumer;
import com.huawei.hiassistant.platform.base.module.IntentionHandlerInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.ability.DecisionCallbackAdapter;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.omt.OmtStateManager;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.commander.flow.AgentFlowRegistry;
import com.huawei.hiassistant.platform.framework.intentionexecutor.DirectivesManager;
import com.huawei.hiassistant.platform.framework.intentionhandler.remote.RemoteDirectivesDispatcher;
import com.huawei.hiassistant.platform.framework.msg.HandlerThreadModule;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Its mutable state (the per-agent handler map, the cached DM message and the last DIS session) is
 * written both by IntentionCallback and by the processCommand methods below.
 */
public class IntentionHandler extends HandlerThreadModule {
    private static final String TAG = "IntentionHandler";

    /**
     * Maps an agent id to that agent's handler implementation. addAgent fills it, removeAgent
     * empties it, and processMessage uses it to drop messages from unknown agents. As a
     * ConcurrentHashMap it tolerates concurrent get and put without external locking.
     */
    private ConcurrentHashMap<String, IntentionHandlerInterface> agentIntentionHandles = new ConcurrentHashMap<>();

    private DirectivesManager directivesManager;

    private IntentionHandlerInterface intentionHandlerImpl;

    /**
     * Tracks per-agent execution state. The callback paths push the latest session into it; the
     * execution started and finished, app-dialog-finished, executor-result and abort messages
     * update it or reset it.
     */
    private final ExecutionStateProcessor executionStateProcessor = new ExecutionStateProcessor();

    /**
     * Built with the same executionStateProcessor, so remote dispatch sees the execution state
     * this class updates; dispatchResultToRemote is its only caller.
     */
    private final RemoteDirectivesDispatcher remoteDirectivesProcessor =
            new RemoteDirectivesDispatcher(executionStateProcessor);

    /**
     * Handles client-info upload messages and is given the most recent DIS session string with
     * each one.
     */
    private final ClientInfoProcessor clientInfoProcessor = new ClientInfoProcessor();

    /**
     * Status kind passed to updateExecutionStatus when an execution-started message arrives;
     * STATUS_FINISHED below is passed for the finished message.
     */
    public static final int STATUS_STARTED = 1;

    public static final int STATUS_FINISHED = 2;

    private SwitchConsumer<AssistantMessage<?>> consumers;

    /**
     * Last DM or context-update result that carried at least one directive; a result with no
     * directives leaves the previous one in place. processCommandBusinessFinished works from it
     * and does nothing while it is still null.
     */
    private VoiceKitMessage dmVoiceKitMessage;

    /**
     * JSON of the session from the latest DIS command. onDisResult sets it even when the call
     * parameters turn out to be missing; it is used for the busy and dialog-decision responses and
     * for client-info uploads, and is null until the first DIS command arrives.
     */
    private String disSession;

    /**
     * Decision-service event actions: the first is executed for dialogDecision commands in
     * onDisResult, the second for result reports in dispatchResultToLocal.
     */
    private static final String EVENT_DIALOG_DECISION = "huawei.intent.action.DialogDecision";
    private static final String EVENT_REPORT = "com.huawei.hivoice.intent.action.Report";

    /**
     * addAgent loads this class by reflection. It needs a public constructor taking the agent id
     * as a String, or the agent is not registered.
     */
    private static final String INTENTION_HANDLER_CLASS_NAME =
            "com.huawei.hiassistant.voice.intentionhandler.VoiceIntentionHandlerImpl";

    /**
     * Data ids sent with the two events above, in the same order.
     */
    private static final String DATA_ID_AIASSIATANT = "AIAssiatant";
    private static final String DEFAULT_DATA_ID = "hivoice";
    /**
     * Values written as resultCode in DIS responses: busy when the flow is not idle, execute-fail
     * when the decision service does not accept the dialogDecision event, and OK when it does.
     */
    private static final int RESULT_BUSY = -100;
    private static final int RESULT_DS_EXECUTE_FAIL = -99;
    private static final int RESULT_OK = 0;
    /**
     * Timeout in milliseconds passed with each report event to the decision service.
     */
    private static final long QUERY_TIME_OUT = 1500L;
    /**
     * Shared by every report event from dispatchResultToLocal. A reply map is serialized to JSON
     * and put in the response extra of a CONTROL UI message with content DS_RESPONSE, which goes
     * to the north interface; a timeout is only logged.
     */
    private static final DecisionCallbackAdapter DECISION_CALLBACK = new DecisionCallbackAdapter() {
        @Override
        public void onResult(Map map) throws RemoteException {
            KitLog.info(TAG, "ds onResult.");
            KitLog.debug(TAG, "ds return map: {}", GsonUtils.toJson(map));
            Intent respIntent = new Intent();
            respIntent.putExtra("response", GsonUtils.toJson(map));
            UiPayload payload = new UiPayload();
            payload.setContent("DS_RESPONSE");
            payload.setIntent(respIntent);
            VoiceKitMessage uiMessage = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, payload);
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER,
                    PlatformModule.NORTH_INTERFACE, 205005,
                    uiMessage, uiMessage.getSession().getAgentId());
        }

        @Override
        public void onTimeout() {
            KitLog.debug(TAG, "onTimeout.");
        }
    };

    /**
     * Private, so no code outside this class can create an instance with new.
     */
    private IntentionHandler() {
        super(TAG);
    }

    /**
     * Turns the numeric dialog id into the string form the intention record stores, so
     * isDialogIdChanged can use it as a method reference.
     */
    private static String getDialogIdString(Session session) {
        return String.valueOf(session.getDialogId());
    }

    /**
     * Receives results from an agent's handler implementation; addAgent gives each implementation
     * a new instance. Being an inner class, it writes the outer dmVoiceKitMessage and disSession
     * fields and uses the outer dispatch and report helpers.
     */
    public class IntentionCallback implements IntentionHandlerInterface.CallBack {
        private IntentionCallback() {
        }

        /**
         * For an OMT session, the OMT info of that interaction must exist and be active, or the
         * event result is dropped. Otherwise execution state is refreshed when a directive policy
         * is present, and the message is routed by LocalEventRouter.
         */
        @Override
        public void onEventResult(VoiceKitMessage message) {
            Session session = message.getSession();
            if (session != null && session.isOmt()) {
                InteractionIdInfo interactionIdInfo = InteractionIdInfo.build(session.getSessionId(),
                        session.getInteractionId(), session.getAgentId());
                OmtInfo omtInfo = OmtStateManager.getInstance().getOmtInfo(interactionIdInfo);
                if (omtInfo == null || !omtInfo.isActive()) {
                    KitLog.warn(TAG, "omt not active");
                    return;
                }
            }
            // update execution state
            if (!TextUtils.isEmpty(message.getDirectivePolicy())) {
                // Only results that name a directive policy store their session in the agent's
                // execution state.
                ExecutionState executionState = AgentFlowRegistry.getExecutionState(message.getSession().getAgentId());
                executionState.session = message.getSession();
                executionStateProcessor.updateState(executionState);
            }

            // Messages the router marks as north-bound go to the app side; all others go to the
            // intention executor.
            if (LocalEventRouter.getInstance().isNorthMessage(message)) {
                FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER,
                        PlatformModule.NORTH_INTERFACE,
                        304102, message, message.getSession().getAgentId());
            } else {
                FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER,
                        PlatformModule.INTENTION_EXECUTOR,
                        304103, message, message.getSession().getAgentId());
            }
        }

        /**
         * Invalid or stale results clear the recognizing flag and stop. A test result marks its
         * interaction active; any other result that arrives after recognition ended is dropped
         * unless its session ignores verification. Accepted results notify the controller, clear
         * recognizing and OMT state, publish rejection state, handle common rejection and full
         * duplex, and then go through handleDmResult.
         */
        @Override
        public void onResult(VoiceKitMessage message) {
            if (isInvalidDmResult(message)) {
                KitLog.warn(TAG, "onResult: invalid dm result.");
                FrameworkBus.flowState().setRecognizing(InteractionIdInfo.build(message), false);
                return;
            }
            // Because of the else-if chain, a test result never reaches the recognizing check.
            if (message.isTest()) {
                KitLog.info(TAG, "action test result , make interaction active");
                FrameworkBus.flowState().addActiveInteraction(InteractionIdInfo.build(message));
            } else if (!FrameworkBus.flowState().isRecognizing(InteractionIdInfo.build(message))
                    && !message.getSession().isIgnoreVerify()) {
                KitLog.info(TAG, String.format(Locale.ROOT,
                        "onResult %s, is not recognizing, ignore recognize result", message.getSecureDmResult()));
                return;
            } else {
                KitLog.debug(TAG, "onResult");
            }
            boolean commonRejectionResult = message.isCommonRejectionResult();
            boolean autoRetryResult = message.isAutoRetryResult();
            // Example: a normal result with neither flag set gives true; a common-rejection or
            // auto-retry result gives false.
            boolean startObserver = !commonRejectionResult && !autoRetryResult;
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER,
                    PlatformModule.ASSISTANT_CONTROLLER,
                    304106,
                    AssistantMessage.builder(startObserver, message.getSession()).build(),
                    message.getSession().getAgentId());
            // Recognizing is cleared here, so a later result for the same interaction fails the
            // isRecognizing check above unless it is a test or ignore-verify result.
            FrameworkBus.flowState().setRecognizing(InteractionIdInfo.build(message), false);
            sendRejectionFlowState(message);
            OmtStateManager.getInstance().clear();
            sendCommonRejectionResult(commonRejectionResult, message);
            // The argument is true only for a plain reject that is not a common rejection, which
            // leaves the full-duplex exit flag untouched; every other result in full-duplex mode
            // sets it false.
            exitFullDuplexIfNotFinished(message.isReject() && !commonRejectionResult, message);
            handleDmResult(message);
        }

        /**
         * Puts the north interface in the REJECTION business-flow state. Only messages flagged as
         * reject send this; a null or non-reject message sends nothing.
         */
        private void sendRejectionFlowState(VoiceKitMessage message) {
            if (message == null || !message.isReject()) {
                return;
            }
            UiPayload uiPayload = new UiPayload();
            uiPayload.setContent(ExtendedBusinessFlowState.REJECTION.getBusinessFlowState());
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER, PlatformModule.NORTH_INTERFACE,
                    208002,
                    VoiceKitMessage.buildUiMessage(UiMessageType.BUSINESS_FLOW_STATE, uiPayload, message.getSession()),
                    message.getSession().getAgentId());
        }

        /**
         * True only when there are exactly two directives and they include DisplayASR and
         * DisplayLoadingCard. Example: [DisplayASR, DisplayLoadingCard] gives true; [DisplayASR,
         * DisplayASR], [DisplayASR, null] or any third directive gives false. onDmPartialResult
         * uses it to skip starting the observer for such a partial.
         */
        private boolean hasDisplayAsrAndLoadingCard(VoiceKitMessage message) {
            boolean hasDisplayAsr = false;
            boolean hasDisplayLoadingCard = false;
            List<HeaderPayload> directives = message.getDirectives();
            if (directives == null || directives.size() != 2) {
                return false;
            }
            for (HeaderPayload directive : directives) {
                if (directive == null) {
                    continue;
                }
                Header header = directive.getHeader();
                if (header != null) {
                    if (TextUtils.equals(header.getName(), "DisplayASR")) {
                        hasDisplayAsr = true;
                    } else if (TextUtils.equals(header.getName(), "DisplayLoadingCard")) {
                        hasDisplayLoadingCard = true;
                    }
                }
            }
            return hasDisplayAsr && hasDisplayLoadingCard;
        }

        @Override
        public void onDmPartialResult(VoiceKitMessage message) {
            if (isInvalidDmResult(message)) {
                KitLog.warn(TAG, "onDmPartialResult: invalid dm result.");
                FrameworkBus.flowState().setRecognizing(InteractionIdInfo.build(message), false);
                return;
            }
            boolean isFullDuplexMode = message.getSession().isFullDuplexMode();
            if (!isFullDuplexMode && !hasDisplayAsrAndLoadingCard(message)) {
                FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER,
                        PlatformModule.ASSISTANT_CONTROLLER,
                        304106,
                        AssistantMessage.builder(true, message.getSession()).build(),
                        message.getSession().getAgentId());
            }

            exitFullDuplexIfNotFinished(false, message);
            handleInterruptResult(message);
        }

        @Override
        public void onUpdateVoiceContextResult(VoiceKitMessage message) {
            if (message == null) {
                KitLog.warn(TAG, "onUpdateVoiceContextResult result is null");
                return;
            }
            if (message.getSession() == null) {
                KitLog.warn(TAG, "onUpdateVoiceContextResult result session is null");
                return;
            }
            if (message.getSession().getInteractionId() > 0
                    && !FrameworkBus.flowState().isInteractionActive(InteractionIdInfo.build(message))) {
                KitLog.warn(TAG, "onUpdateVoiceContextResult interaction inactive");
                return;
            }
            if (message.getDirectives() != null && message.getDirectives().size() > 0) {
                dmVoiceKitMessage = message;
            }

            // update execution state
            ExecutionState executionState = AgentFlowRegistry.getExecutionState(message.getSession().getAgentId());
            executionState.session = message.getSession();
            executionStateProcessor.updateState(executionState);

            // report update context
            setIntentionExecuteRecord(message);
            setChatModeReportRecord(message);

            // dispatch result
            dispatchResultToLocal(message, 304105, true);
            dispatchResultToRemote(message);
        }

        /**
         * Does nothing outside full-duplex mode. In full-duplex mode a false argument clears the
         * exit-by-directives-finished flag, and a true argument leaves it as it was.
         */
        private void exitFullDuplexIfNotFinished(boolean isNotFinished, VoiceKitMessage message) {
            if (message.getSession().isFullDuplexMode()) {
                if (!isNotFinished) {
                    FullDuplex.stateManager().setExitFullDuplexByDirectivesFinished(false);
                }
            }
        }

        /**
         * Returns true for a null message or session, or for a verified, half-duplex result from
         * an interaction older than the current one. Example: current interaction 5 and result
         * interaction 4, without ignoreVerify and outside full duplex, gives true; 5 or 6 gives
         * false. As a side effect a missing session id is filled with the current session and
         * agent ids, so later routing has an agent id.
         */
        private boolean isInvalidDmResult(VoiceKitMessage message) {
            if (message == null) {
                KitLog.warn(TAG, "IntentionHandler result is null");
                return true;
            }
            if (message.getSession() == null) {
                KitLog.warn(TAG, "IntentionHandler result session is null");
                return true;
            }
            if (TextUtils.isEmpty(message.getSession().getSessionId())) {
                KitLog.error(TAG, "no sessionId id?");
                message.getSession().setSessionId(BusinessFlowId.getInstance().getSessionId());
                message.getSession().setAgentId(BusinessFlowId.getInstance().getAgentId());
            }
            if (!message.getSession().isIgnoreVerify() && !message.getSession().isFullDuplexMode()
                    && message.getSession().getInteractionId() < BusinessFlowId.getInstance().getInteractionId()) {
                KitLog.info(TAG, "skip not current interaction");
                return true;
            }
            return false;
        }

        /**
         * Acts only while this interaction is in common-rejection mode and then sends the session
         * to the controller. The flag picks the test: when true, the rejection calculator must
         * report a timeout; when false, the result must belong to the current interaction.
         * Example: flag false, result interaction 7 and current 7 sends; current 8 does not.
         */
        private void sendCommonRejectionResult(boolean isAutoRetryResult, VoiceKitMessage message) {
            InteractionIdInfo interactionIdInfo = InteractionIdInfo.build(message);
            if (!CommonRejection.Helper.stateManager().isCommonRejectionMode(interactionIdInfo)) {
                return;
            }

            boolean condition = isAutoRetryResult
                    ? CommonRejection.Helper.calculator().isTimeOut()
                    : message.getSession().getInteractionId() == BusinessFlowId.getInstance().getInteractionId();
            if (condition) {
                FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER,
                        PlatformModule.ASSISTANT_CONTROLLER,
                        104001,
                        message.getSession(), message.getSession().getAgentId());
            }
        }

        /**
         * If an interrupt is recorded, it is reported and marked with status 2; a result for an
         * interrupt already at 2 is skipped unless ignoreVerify is set. dialogControl results are
         * dispatched locally under their own id and stop. Interrupt results with an error go to
         * VAD handling and stop. All other results are cached, dispatched locally and remotely,
         * and recorded for reporting.
         */
        private void handleDmResult(VoiceKitMessage message) {
            InterruptInfo interruptInfo = FrameworkBus.flowState()
                    .getInterruptInfo(InteractionIdInfo.build(message));
            boolean isInterruptResult = interruptInfo != null;
            if (isInterruptResult) {
                KitLog.info(TAG, "isInterruptResult");
                reportInterruptRecord(message);
                // Status 2 is what this class writes once an interrupt result has been handled, so
                // finding it here means an earlier result already got through.
                if (!message.getSession().isIgnoreVerify() && interruptInfo.getInterruptStatus() == 2) {
                    KitLog.info(TAG, "interrupt is complete, skip result");
                    return;
                }
                interruptInfo.setInterruptStatus(2);
            }

            // update execution state
            ExecutionState executionState = AgentFlowRegistry.getExecutionState(message.getSession().getAgentId());
            executionState.session = message.getSession();
            executionStateProcessor.updateState(executionState);

            // In full-duplex mode, a REJECT StartNewFullDuplexDialog or any nonzero error code
            // makes the controller leave full duplex.
            exitFullDuplexIfNeeded(message);

            if ("dialogControl".equals(message.getSession().getMessageName())) {
                // Within dialogControl, only a full-duplex rejection is written to the intention
                // record; other dialogControl results are dispatched without touching it.
                if (isFullDuplexRejection(Optional.of(message))) {
                    setIntentionExecuteRecord(message);
                }
                dispatchResultToLocal(message, 304104, true);
                return;
            }
            if (isInterruptResult && message.getErrorCode() != 0) {
                KitLog.info(TAG, "handleDmMessage: error result while interrupt");
                checkAndHandleVadForInterrupt(message, interruptInfo);
                return;
            } else if (isInterruptResult && message.getErrorCode() == 0) {
                KitLog.info(TAG, "interrupt success. report intention execution record and delay time record.");
                // The held intention record is reported only when this result carries a different
                // dialog id than the one the record holds.
                if (isDialogIdChanged(message)) {
                    reportIntentionExcuteRecord(message.getSession());
                }
                OperationReportUtils.getInstance().reportChatModeRecord();
            }
            // cache dm result
            BaseUtils.getTargetInstance(message, VoiceKitMessage.class).ifPresent(this::cacheDmMessage);

            dispatchResultToLocal(message, 304101, true);
            dispatchResultToRemote(message);

            // report intention execution and delay time report
            setIntentionExecuteRecord(message);
            setChatModeReportRecord(message);

            printDurationInfo(message);
        }

        /**
         * Counterpart of handleDmResult for partial results. It applies the same skip for an
         * interrupt already at status 2 and marks status 2, updates execution state, and
         * dispatches locally without the decision-service report, then remotely. Unlike the final
         * path, it neither caches the message nor fills report records.
         */
        private void handleInterruptResult(VoiceKitMessage message) {
            InterruptInfo interruptInfo = FrameworkBus.flowState().getInterruptInfo(InteractionIdInfo.build(message));
            boolean isInterruptResult = interruptInfo != null;
            KitLog.info(TAG, "isInterruptResult = " + isInterruptResult);
            if (isInterruptResult) {
                if (!message.getSession().isIgnoreVerify() && interruptInfo.getInterruptStatus() == 2) {
                    KitLog.debug(TAG, "interrupt is complete, skip result");
                    return;
                }
                interruptInfo.setInterruptStatus(2);
            }

            // update execution state
            ExecutionState executionState = AgentFlowRegistry.getExecutionState(message.getSession().getAgentId());
            executionState.session = message.getSession();
            executionStateProcessor.updateState(executionState);

            // dispatch result
            dispatchResultToLocal(message, 304112, false);
            dispatchResultToRemote(message);
        }

        /**
         * Compares the dialog id stored in the intention record with this message's dialog id as a
         * string; a null session maps to an empty string. Example: record "12" with message dialog
         * 12 gives false; record "12" with dialog 13 gives true.
         */
        private boolean isDialogIdChanged(VoiceKitMessage message) {
            String cacheDialogId = OperationReportUtils.getInstance().getIntentionExecuteRecord().getDialogId();
            String curDialogId = Optional.of(message).map(VoiceKitMessage::getSession)
                    .map(IntentionHandler::getDialogIdString).orElse("");
            boolean isDialogIdChanged = !TextUtils.equals(cacheDialogId, curDialogId);
            KitLog.debug(TAG, "cacheDialogId={}, curDialogId={}, isDialogIdChanged={}",
                    cacheDialogId, curDialogId, isDialogIdChanged);
            return isDialogIdChanged;
        }

        /**
         * A result without directives keeps the previous cache, so processCommandBusinessFinished
         * still sees the last result that had some.
         */
        private void cacheDmMessage(VoiceKitMessage message) {
            if (message.getDirectives() != null && message.getDirectives().size() > 0) {
                dmVoiceKitMessage = message;
            }
        }

        @Override
        public void onDisResult(CmdData cmdData) {
            if (cmdData == null) {
                KitLog.warn(TAG, "cmdData is null");
                return;
            }
            disSession = GsonUtils.toJson(cmdData.getSession());
            KitLog.debug(TAG, "onDisResult session is {}", disSession);
            if (cmdData.getCallParams() == null) {
                KitLog.warn(TAG, "callParams is null");
                return;
            }
            // State is looked up with the current session and interaction ids from BusinessFlowId,
            // combined with the command's own agent id.
            BusinessFlowState currentState = FrameworkBus.flowState().getCurrentState(
                    InteractionIdInfo.build(BusinessFlowId.getInstance().getSessionId(),
                            BusinessFlowId.getInstance().getInteractionId(), cmdData.getSession().getAgentId()));

            Session session = cmdData.getSession();
            if (session != null && "dialogDecision".equals(session.getMessageName())) {
                Session decisionSession = new Session(session);
                decisionSession.setSender("APP").setReceiver("NativeDS");
                VoiceKitMessage decisionMessage = new VoiceKitMessage();
                decisionMessage.setSession(decisionSession);
                decisionMessage.setDirectives(getDirectivesFromCmd(cmdData));
                String json = GsonUtils.toJson(decisionMessage);
                Map<String, Object> decisionMap = new HashMap<>();
                decisionMap.put("content", json);
                boolean result = ModuleInstanceFactory.Ability.decisionService()
                        .executeEvent(EVENT_DIALOG_DECISION, DATA_ID_AIASSIATANT, decisionMap, false);
                KitLog.info(TAG, "dialog decision execute result:" + result);
                JsonObject jsonObject = new JsonObject();
                // resultCode is 0 when executeEvent returned true and -99 otherwise; the status
                // argument to sendResponse is 0 in both cases.
                jsonObject.addProperty("resultCode", result ? RESULT_OK : RESULT_DS_EXECUTE_FAIL);
                ModuleInstanceFactory.Ability.disService().sendResponse(disSession, 0, jsonObject.toString());
            } else if (isBusy(currentState)) {
                KitLog.info(TAG, "voiceKit SDK is busy");
                sendBusyResponse(disSession);
            } else {
                VoiceKitMessage messages = new VoiceKitMessage();
                messages.setSession(cmdData.getSession());
                messages.setDirectives(getDirectivesFromCmd(cmdData));
                messages.setErrorCode(0);
                FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER,
                        PlatformModule.INTENTION_EXECUTOR,
                        304108, messages, messages.getSession().getAgentId());
            }
        }

        /**
         * Uses the call parameters' directive list when it is non-null and non-empty. Otherwise
         * the value under the key directives of getDirective() is parsed into one HeaderPayload
         * and returned as a one-element list.
         */
        private List<HeaderPayload> getDirectivesFromCmd(CmdData cmdData) {
            if (cmdData.getCallParams().getDirectives() != null
                    && cmdData.getCallParams().getDirectives().size() > 0) {
                return cmdData.getCallParams().getDirectives();
            } else {
                HeaderPayload bean = GsonUtils.toBean(cmdData.getCallParams().getDirective().get("directives"),
                        HeaderPayload.class);
                List<HeaderPayload> directives = new ArrayList<>();
                directives.add(bean);
                return directives;
            }
        }
    }

    /**
     * Acts only in full-duplex mode: a full-duplex rejection or any nonzero error code tells the
     * controller to leave full duplex. A null message or session counts as not full duplex and
     * does nothing.
     */
    private void exitFullDuplexIfNeeded(VoiceKitMessage voiceKitMessage) {
        Optional<VoiceKitMessage> optional = Optional.ofNullable(voiceKitMessage);
        if (optional.map(VoiceKitMessage::getSession).map(Session::isFullDuplexMode).orElse(false)) {
            boolean isFullDuplexRejection = isFullDuplexRejection(optional);
            boolean isRetryResult = optional.map(message -> message.getErrorCode() != RESULT_OK).orElse(false);
            if (isFullDuplexRejection || isRetryResult) {
                FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER,
                        PlatformModule.ASSISTANT_CONTROLLER,
                        104002,
                        voiceKitMessage, voiceKitMessage.getSession().getAgentId());
            }
        }
    }

    /**
     * True only when parseHeaderPayload finds StartNewFullDuplexDialog/System and its payload JSON
     * has rejection equal to REJECT; any missing step yields false. Example:
     * {"rejection":"REJECT"} gives true; {"rejection":"ACCEPT"} or no rejection key gives false.
     */
    private boolean isFullDuplexRejection(Optional<VoiceKitMessage> voiceKitMessage) {
        return voiceKitMessage.map(VoiceKitMessage::getDirectives)
                .map(e -> BaseUtils.parseHeaderPayload(e, "StartNewFullDuplexDialog", "System"))
                .map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject)
                .map(jsonObject -> jsonObject.get("rejection"))
                .map(JsonElement::getAsString)
                .map(rejection -> TextUtils.equals(rejection, "REJECT"))
                .orElse(false);
    }

    /**
     * Hands the message's remote directives to the dispatcher; a null message or an empty or null
     * remote list stops here.
     */
    private void dispatchResultToRemote(VoiceKitMessage voiceKitMessage) {
        if (voiceKitMessage == null) {
            KitLog.info(TAG, "handleRemoteDirectives illegal input params");
            return;
        }

        List<RemoteDirectives> remoteDirectives = voiceKitMessage.getRemoteDirectives();
        if (remoteDirectives == null || remoteDirectives.size() == 0) {
            KitLog.info(TAG, "handleRemoteDirectives empty");
            return;
        }

        remoteDirectivesProcessor.dispatch(voiceKitMessage, remoteDirectives);
    }

    /**
     * Local messages are marked as sent by DM and go to the intention executor under the caller's
     * id; all others go to the north interface under the fixed north id. handleDmResult passes
     * 304101 with reporting on, and handleInterruptResult passes 304112 with it off. With
     * reporting on, the whole message is serialized and sent as a report event whose reply returns
     * through DECISION_CALLBACK.
     */
    private void dispatchResultToLocal(VoiceKitMessage message, int msgId, boolean isReportDmMessage) {
        if (LocalEventRouter.getInstance().isLocalMessage(message)) {
            message.getSession().setSender("DM");
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER,
                    PlatformModule.INTENTION_EXECUTOR,
                    msgId, message, message.getSession().getAgentId());
        } else {
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER,
                    PlatformModule.NORTH_INTERFACE,
                    304102, message, message.getSession().getAgentId());
        }

        if (isReportDmMessage) {
            Map<String, Object> dataMap = new ArrayMap<>();
            // If serialization yields null, the report content becomes an empty string.
            dataMap.put("content", Optional.ofNullable(GsonUtils.toJson(message)).orElse(""));
            ModuleInstanceFactory.Ability.decisionService()
                    .executeEvent(EVENT_REPORT, DEFAULT_DATA_ID, dataMap, DECISION_CALLBACK, QUERY_TIME_OUT);
        }
    }

    /**
     * Fills the interrupt record with this result's dialog and interaction ids, the current time
     * and the original error code, and reports it at once. breakResult is 1 when the error code is
     * 0 and 2 otherwise.
     */
    private void reportInterruptRecord(VoiceKitMessage message) {
        OperationReportUtils.getInstance().getInterruptRecord()
                .setDialogId(String.valueOf(message.getSession().getDialogId()))
                .setInteraction(String.valueOf(message.getSession().getInteractionId()))
                .setResultTime(String.valueOf(System.currentTimeMillis()))
                .setBreakResult(message.getErrorCode() == 0 ? "1" : "2")
                .setErrorCode(String.valueOf(message.getOriErrorCode()));
        OperationReportUtils.getInstance().reportInterruptRecord();
    }

    /**
     * Handles an error result of an interrupt: records the speech end time once and, when tts is not
     * speaking, resends the interrupt timeout message.
     *
     * @param message         : interrupt result
     * @param interruptInfo   : interrupt info
     */
    private void checkAndHandleVadForInterrupt(VoiceKitMessage message, InterruptInfo interruptInfo) {
        KitLog.info(TAG, "checkAndHandleVadForInterrupt");
        // A speech end time already set means an earlier error result handled this interrupt, so
        // this one does nothing.
        if (interruptInfo.getSpeechEndTime() > 0) {
            return;
        }

        if (interruptInfo.getInterruptTtsInfo() == null) {
            KitLog.info(TAG, "handleAsrEnded interruptTtsInfo is null");
            return;
        }
        // The time is set before the TTS check, so while speech is still playing no timeout is
        // fired, and later error results stop at the first check.
        interruptInfo.setSpeechEndTime(System.currentTimeMillis());
        if (ModuleInstanceFactory.Ability.tts().isSpeaking()) {
            KitLog.info(TAG, "handleAsrEnded tts not finished");
            return;
        }
        KitLog.info(TAG, "handleAsrEnded fire timeout message");
        // The pending timeout message for this agent is removed first, so the new one replaces it
        // instead of queuing beside it.
        FrameworkBus.msg().removeMsg(PlatformModule.INTENTION_HANDLER,
                PlatformModule.INTENTION_EXECUTOR,
                205004,
                message.getSession().getAgentId());
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER,
                PlatformModule.INTENTION_EXECUTOR,
                205004,
                message.getSession(), message.getSession().getAgentId());
    }

    /**
     * Skips a skill scene whose skill state is not running. Otherwise sets the result to 3, stamps
     * the end time and network type (1 when the network is available, 0 otherwise) and reports the
     * record with the given session.
     */
    private void reportIntentionExcuteRecord(Session session) {
        if (!TextUtils.equals(OperationReportUtils.getInstance()
                .getIntentionExecuteRecord().getSkillState(), "running")
                && OperationReportUtils.getInstance().getIntentionExecuteRecord().isSkillScene()) {
            return;
        }
        OperationReportUtils.getInstance().getIntentionExecuteRecord().setResult("3");
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext());
        OperationReportUtils.getInstance().getIntentionExecuteRecord()
                .setEndTime(String.valueOf(System.currentTimeMillis()));
        OperationReportUtils.getInstance().getIntentionExecuteRecord()
                .setNetType(isNetworkAvailable ? "1" : "0");
        OperationReportUtils.getInstance().reportIntentionExecuteRecord(session);
    }

    /**
     * Counts as idle in READYING, in PSEUDO, or in INTENTION_HANDLE while the recognizer engine
     * has not finished initializing; every other state is busy. Example: INTENTION_HANDLE with the
     * engine ready returns true.
     */
    private boolean isBusy(BusinessFlowState currentState) {
        String businessFlowState = currentState.getBusinessFlowState();
        KitLog.info(TAG, "currentState is " + businessFlowState);
        return !(TextUtils.equals(businessFlowState, "READYING")
                || TextUtils.equals(businessFlowState, "PSEUDO")
                || (TextUtils.equals(businessFlowState, "INTENTION_HANDLE")
                && !ModuleInstanceFactory.Ability.recognize().isInitEngineFinished()));
    }

    /**
     * Answers the DIS request for the given session with resultCode -100.
     */
    private void sendBusyResponse(String disSession) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("resultCode", RESULT_BUSY);
        ModuleInstanceFactory.Ability.disService().sendResponse(disSession, 0, jsonObject.toString());
    }

    /**
     * Builds the command table and clears the SDK event list. processMessage calls the table, so
     * this must run before any message arrives.
     */
    @Override
    public void initInHandler() {
        KitLog.debug(TAG, "[platform init] init start");
        initProcessMsg();
        LocalEventRouter.getInstance().clearSdkEvents();
    }

    @Override
    public boolean isNeedInstanceForAgent() {
        return true;
    }

    /**
     * Creates the agent's handler through its String constructor and initializes it with a new
     * IntentionCallback and a new DirectivesManager; it is stored only after init returns. A
     * repeated agent id is ignored. On a reflection failure the error is logged and the agent
     * stays unregistered, so processMessage drops its messages.
     */
    @Override
    public void addAgent(String agentId) {
        if (agentIntentionHandles.containsKey(agentId)) {
            KitLog.info(TAG, "ignore this addAgent, agentId already exists->" + agentId);
            return;
        }

        KitLog.info(TAG, "addAgent, agentId: " + agentId);

        try {
            Class clazz = Class.forName(INTENTION_HANDLER_CLASS_NAME);
            Constructor constructor = clazz.getConstructor(String.class);
            IntentionHandlerInterface intentionHandlerInterface =
                    (IntentionHandlerInterface) constructor.newInstance(agentId);
            intentionHandlerInterface.init(new IntentionCallback(), new DirectivesManager());
            agentIntentionHandles.put(agentId, intentionHandlerInterface);
        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException
                | IllegalAccessException | InvocationTargetException e) {
            KitLog.error(TAG, "init exception" + e.getMessage());
        }
    }

    /**
     * Removing the handler makes processMessage ignore later messages for this agent; an unknown
     * id is only logged.
     */
    @Override
    public void removeAgent(String agentId) {
        if (!agentIntentionHandles.containsKey(agentId)) {
            KitLog.info(TAG, "removeAgent error, agentId no exists: " + agentId);
            return;
        }

        KitLog.info(TAG, "removeAgent agentId: " + agentId);
        agentIntentionHandles.remove(agentId);
    }

    /**
     * Drops null messages and messages for agents without a handler. The rest go to the consumer
     * registered under the numeric id as a string, and an unmatched id is only logged.
     */
    @Override
    public void processMessage(AssistantMessage<?> message) {
        if (message == null) {
            return;
        }
        int msgId = message.getType();
        KitLog.info(TAG, "pcsMsg:name->" + MessageSparse.getName(msgId));

        if (!agentIntentionHandles.containsKey(message.getHeader().getAgentId())) {
            KitLog.warn(TAG, "intentionHandlerImpl is null, agentId->" + message.getHeader().getAgentId());
            return;
        }
        if (consumers.process(String.valueOf(msgId), message)) {
            return;
        }
        KitLog.debug(TAG, "Message ID is unknown:{} msgName:{}", msgId, MessageSparse.getName(msgId));
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Builds a new command table keyed by message id, discarding any earlier one. Both 307106 and
     * 107011 map to the same result handler.
     */
    private void initProcessMsg() {
        consumers = new SwitchConsumer<>();
        consumers.addCommand(105011,
                this::processCommandIntentionExecutorResult);
        consumers.addCommand(105001,
                this::processCommandBusinessFinished);
        consumers.addCommand(304109,
                this::processCommandCallDecisionService);
        consumers.addCommand(303101,
                this::processCommandStartIntentionHandler);
        consumers.addCommand(307106,
                this::processCommandIntentionHandlerResult);
        consumers.addCommand(307113,
                this::processCommandIntentionHandlerPartialResult);
        consumers.addCommand(107011,
                this::processCommandIntentionHandlerResult);
        consumers.addCommand(108005,
                this::processCommandBusinessAbort);
        consumers.addCommand(306102,
                this::processCommandIntentForSdk);
        consumers.addCommand(306106,
                this::processCommandEventForOthers);
        consumers.addCommand(307107,
                this::processCommandEventResult);
        consumers.addCommand(307109,
                this::processCommandUpdateVoiceContextResult);

        consumers.addCommand(107014,
                this::processCommandLastResultAcquired);
        consumers.addCommand(307110,
                this::processCommandDmWaitingResult);
        consumers.addCommand(307114,
                this::processCommandDmPartialWaitingResult);
        consumers.addCommand(307111,
                this::processCommandDisResult);
        consumers.addCommand(304110,
                this::processCommandUploadClientInfo);
        consumers.addCommand(105013,
                this::processCommandSendAppDialogFinished);
        consumers.addCommand(105014,
                this::processCommandSendAppContinueDialog);
        consumers.addCommand(105015,
                this::processCommandExecutionStarted);
        consumers.addCommand(105016,
                this::processCommandExecutionFinished);
        consumers.addCommand(106013,
                this::processCommandUpdateEvent);
        consumers.addCommand(105021,
                this::processCommandSendAppRejectRecognize);
    }

    /**
     * Reads finishReason from an Intent body and copies it into the outgoing intent only if it is
     * one of the five listed reasons. Any other value, or a body that is not an Intent, sends a
     * REJECT_RECOGNIZE message whose intent has no finishReason extra.
     */
    private void processCommandSendAppRejectRecognize(AssistantMessage<?> message) {
        KitLog.info(TAG, "send app rejectRecognize msg");
        String finishReason = "";
        if (message != null && message.getBody() instanceof Intent) {
            finishReason = SecureIntentUtil.getSecureIntentString((Intent) message.getBody(), "finishReason");
        }
        KitLog.debug(TAG, "send app rejectRecognize , finishReason {}", finishReason);
        Intent intent = new Intent();
        switch (finishReason) {
            case "cloudServiceError":
            case "slbOverload":
            case "asrOverload":
            case "rejection":
            case "timeout":
                intent.putExtra("finishReason", finishReason);
                break;
            default:
                break;
        }
        UiPayload uiPayload = new UiPayload();
        uiPayload.setIntent(intent);
        VoiceKitMessage uiMessage = VoiceKitMessage.buildUiMessage(UiMessageType.REJECT_RECOGNIZE, uiPayload);
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR,
                PlatformModule.NORTH_INTERFACE, 205005,
                uiMessage, uiMessage.getSession().getAgentId());
    }

    /**
     * Needs a String body that is valid JSON, parses into a VoiceEvent and has a session with a
     * message name. updateEvent and updateClientContext pass the original message to the
     * controller. dialogResult is rebuilt into a VoiceKitMessage with the event's session,
     * directives and contexts and sent to the executor. Other names are only logged.
     */
    private void processCommandUpdateEvent(AssistantMessage<?> message) {
        if (!(message.getBody() instanceof String)) {
            KitLog.warn(TAG, "updateEvent msg is not string");
            return;
        }
        String requestJsonStr = String.valueOf(message.getBody());
        if (!GsonUtils.isJsonValid(requestJsonStr)) {
            KitLog.warn(TAG, "invalid input parameter:" + "NORTH_INTERFACE_UPDATE_EVENT");
            return;
        }
        VoiceEvent voiceEvent = GsonUtils.toBean(requestJsonStr, VoiceEvent.class);
        if (voiceEvent == null) {
            KitLog.warn(TAG, "voiceEvent null");
            return;
        }
        Session session = voiceEvent.getSession();
        if (session == null || TextUtils.isEmpty(session.getMessageName())) {
            KitLog.warn(TAG, "invalid parameter:session");
            return;
        }
        String messageName = session.getMessageName();
        switch (messageName) {
            case "updateEvent":
            case "updateClientContext":
                FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER,
                        PlatformModule.ASSISTANT_CONTROLLER,
                        105019,
                        message, message.getHeader().getAgentId());
                break;
            case "dialogResult":
                KitLog.debug(TAG, "updateEvent dialog result:{}", GsonUtils.toJson(voiceEvent));
                VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
                voiceKitMessage.setSession(session);
                voiceKitMessage.setDirectives(voiceEvent.getDirectives());
                voiceKitMessage.setContexts(voiceEvent.getContexts());
                FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER,
                        PlatformModule.INTENTION_EXECUTOR,
                        304103,
                        voiceKitMessage, voiceKitMessage.getSession().getAgentId());
                break;
            default:
                KitLog.info(TAG, "message name not match");
                break;
        }
    }

    /**
     * This handler and the other delegating ones below look up the agent's implementation by the
     * header's agent id and do nothing when there is none.
     */
    private void processCommandIntentionHandlerPartialResult(AssistantMessage<?> message) {
        Optional.ofNullable(agentIntentionHandles.get(message.getHeader().getAgentId()))
                .ifPresent(intentionHandlerInterface -> intentionHandlerInterface
                        .handleIntentionHandlerPartialResult(message));
    }

    private void processCommandStartIntentionHandler(AssistantMessage<?> message) {
        Optional.ofNullable(agentIntentionHandles.get(message.getHeader().getAgentId()))
                .ifPresent(intentionHandlerInterface -> intentionHandlerInterface
                        .startIntentionHandler(message));
    }

    private void processCommandCallDecisionService(AssistantMessage<?> message) {
        Optional.ofNullable(agentIntentionHandles.get(message.getHeader().getAgentId()))
                .ifPresent(intentionHandlerInterface -> intentionHandlerInterface
                        .handleCallDecisionService(message));
    }

    private void processCommandIntentionHandlerResult(AssistantMessage<?> message) {
        Optional.ofNullable(agentIntentionHandles.get(message.getHeader().getAgentId()))
                .ifPresent(intentionHandlerInterface -> intentionHandlerInterface
                        .handleIntentionHandlerResult(message));
    }

    /**
     * Only a Session body reaches the execution state processor; other bodies are ignored.
     */
    private void processCommandIntentionExecutorResult(AssistantMessage<?> message) {
        KitLog.debug(TAG, "execute end, report and switch state");
        if (message != null) {
            message.getBody(Session.class).ifPresent(executionStateProcessor::handleExecutionResult);
        }
    }

    /**
     * Acts only once a DM result with directives has been cached. The agent's handler receives
     * dmVoiceKitMessage.copy(), not the cached object. The chat-mode record is reported even when
     * the agent has no handler.
     */
    private void processCommandBusinessFinished(AssistantMessage<?> message) {
        KitLog.debug(TAG, "processCommandBusinessFinished");
        if (dmVoiceKitMessage != null) {
            Optional.ofNullable(agentIntentionHandles.get(message.getHeader().getAgentId()))
                    .ifPresent(intentionHandlerInterface -> intentionHandlerInterface
                            .handleIntentionExecutorResult(dmVoiceKitMessage.copy()));
            OperationReportUtils.getInstance().reportChatModeRecord();
        }
    }

    /**
     * Resets the execution state after notifying the handler, whether or not the agent has one.
     */
    private void processCommandBusinessAbort(AssistantMessage<?> message) {
        Optional.ofNullable(agentIntentionHandles.get(message.getHeader().getAgentId()))
                .ifPresent(intentionHandlerInterface -> intentionHandlerInterface.handleBusinessAbort(message));
        executionStateProcessor.reset();
    }

    /**
     * Replaces rather than extends the SDK event list; a body that is not a String array leaves it
     * empty.
     */
    private void processCommandIntentForSdk(AssistantMessage<?> message) {
        LocalEventRouter.getInstance().clearSdkEvents();
        LocalEventRouter.getInstance().addSdkEvents(message.getBody(String[].class).orElse(new String[0]));
    }

    /**
     * Same replace-not-extend rule for the other-events list.
     */
    private void processCommandEventForOthers(AssistantMessage<?> message) {
        LocalEventRouter.getInstance().clearOtherEvents();
        LocalEventRouter.getInstance().addOtherEvents(message.getBody(String[].class).orElse(new String[0]));
    }

    private void processCommandEventResult(AssistantMessage<?> message) {
        Optional.ofNullable(agentIntentionHandles.get(message.getHeader().getAgentId()))
                .ifPresent(intentionHandlerInterface -> intentionHandlerInterface.handleEventResult(message));
    }

    private void processCommandUpdateVoiceContextResult(AssistantMessage<?> message) {
        Optional.ofNullable(agentIntentionHandles.get(message.getHeader().getAgentId()))
                .ifPresent(intentionHandlerInterface -> intentionHandlerInterface
                        .handleUpdateVoiceContextResult(message));
    }

    private void processCommandLastResultAcquired(AssistantMessage<?> message) {
        Optional.ofNullable(agentIntentionHandles.get(message.getHeader().getAgentId()))
                .ifPresent(intentionHandlerInterface -> intentionHandlerInterface.handleLastResultAcquired(message));
    }

    /**
     * While an interrupt is recorded for this interaction, the waiting notice is not passed to the
     * handler.
     */
    private void processCommandDmWaitingResult(AssistantMessage<?> message) {
        if (FrameworkBus.flowState().getInterruptInfo(InteractionIdInfo.build(message)) != null) {
            return;
        }
        Optional.ofNullable(agentIntentionHandles.get(message.getHeader().getAgentId()))
                .ifPresent(IntentionHandlerInterface::handleDmWaitingResult);
    }

    /**
     * The incoming message is not read; each call tells the north interface to wait for a DM
     * partial result.
     */
    private void processCommandDmPartialWaitingResult(AssistantMessage<?> message) {
        UiPayload uiPayload = new UiPayload();
        VoiceKitMessage voiceKitMessage =
                VoiceKitMessage.buildUiMessage(UiMessageType.WAIT_DM_PARTIAL_RESULT, uiPayload);
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR,
                PlatformModule.NORTH_INTERFACE, 205005,
                voiceKitMessage, voiceKitMessage.getSession().getAgentId());
    }

    private void processCommandDisResult(AssistantMessage<?> message) {
        Optional.ofNullable(agentIntentionHandles.get(message.getHeader().getAgentId()))
                .ifPresent(intentionHandlerInterface -> intentionHandlerInterface.handleDisResult(message));
    }

    /**
     * Handles three body shapes: an Intent whose session extra holds session JSON, a bare Session
     * passed with no intent, or a VoiceKitMessage whose UiDisplay control payload supplies the
     * intent. A VoiceKitMessage without that payload is dropped, and a payload that is not a
     * UiPayload passes a null intent.
     */
    private void processCommandSendAppDialogFinished(AssistantMessage<?> message) {
        KitLog.debug(TAG, "send app DialogFinished msg");
        if (message == null) {
            return;
        }
        message.getBody(Intent.class).ifPresent(intent -> {
            KitLog.info(TAG, "instanceof intent");
            String secureIntentString = SecureIntentUtil.getSecureIntentString(intent, "session");
            Session sess = GsonUtils.toBean(secureIntentString, Session.class);
            executionStateProcessor.handleAppDialogFinished(sess, intent);
        });
        message.getBody(Session.class).ifPresent(session -> {
            KitLog.info(TAG, "instanceof session");
            executionStateProcessor.handleAppDialogFinished(session, null);
        });
        message.getBody(VoiceKitMessage.class).ifPresent(voiceKitMessage -> {
            KitLog.info(TAG, "instanceof voiceKitMessage");
            HeaderPayload headerUiPayload = voiceKitMessage.getVoicePayload("UiDisplay", "control");
            if (headerUiPayload == null) {
                KitLog.error(TAG, "uiControlPayload is null");
                return;
            }
            Payload uiPayload = headerUiPayload.getPayload();
            Intent sendIntent = null;
            if (uiPayload instanceof UiPayload) {
                KitLog.debug(TAG, "payload instanceof UiPayload");
                sendIntent = ((UiPayload) uiPayload).getIntent();
            }
            executionStateProcessor.handleAppDialogFinished(voiceKitMessage.getSession(), sendIntent);
        });
    }

    /**
     * Sends a ContinueDialog CONTROL message to the north interface, carrying the Intent body when
     * there is one.
     */
    private void processCommandSendAppContinueDialog(AssistantMessage<?> message) {
        KitLog.debug(TAG, "send app ContinueDialog msg");
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent("ContinueDialog");
        if (message != null) {
            message.getBody(Intent.class).ifPresent(uiPayload::setIntent);
        }
        VoiceKitMessage uiMessage = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, uiPayload);
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR,
                PlatformModule.NORTH_INTERFACE, 205005,
                uiMessage, uiMessage.getSession().getAgentId());
    }

    /**
     * The DIS session passed here is null if no DIS command has arrived yet.
     */
    private void processCommandUploadClientInfo(AssistantMessage<?> message) {
        clientInfoProcessor.process(message, disSession);
    }

    /**
     * An Integer body is passed on as the status together with the message header; a null message
     * or any other body is ignored.
     */
    private void processCommandExecutionStarted(AssistantMessage<?> message) {
        KitLog.debug(TAG, "processCommandExecutionStart");
        Optional.ofNullable(message)
                .flatMap(vkMessage -> vkMessage.getBody(Integer.class))
                .ifPresent(status -> executionStateProcessor.updateExecutionStatus(message.getHeader(),
                        STATUS_STARTED, status));
    }

    /**
     * Same as processCommandExecutionStarted, but records STATUS_FINISHED.
     */
    private void processCommandExecutionFinished(AssistantMessage<?> message) {
        KitLog.debug(TAG, "processCommandExecutionFinished");
        Optional.ofNullable(message)
                .flatMap(vkMessage -> vkMessage.getBody(Integer.class))
                .ifPresent(status -> executionStateProcessor.updateExecutionStatus(message.getHeader(),
                        STATUS_FINISHED, status));
    }

    /**
     * The accomplish value is 1 without a SimulatingClick directive and 2 with one, and a record
     * already at 2 stays at 2. A DialogFinished directive also marks the dialog finished. Example:
     * [SimulatingClick] on a record at 1 gives 2, and a later result without it keeps 2.
     */
    private void setIntentionExecuteRecord(VoiceKitMessage toDialog) {
        if (toDialog == null) {
            return;
        }
        boolean containsExecuteResult = false;
        boolean hasFinished = false;
        if (toDialog.getDirectiveNames() != null) {
            List<String> names = toDialog.getDirectiveNames();
            containsExecuteResult = names.contains("SimulatingClick");
            hasFinished = names.contains("DialogFinished");
        }
        String isAccomplish = !containsExecuteResult ? "1" : "2";
        boolean isNotAccomplishSimulate = OperationReportUtils.getInstance()
                .getIntentionExecuteRecord()
                .getAccomplish().equals("2");
        modifyIntentionExecuteRecord(toDialog, isNotAccomplishSimulate, isAccomplish, hasFinished);
    }

    /**
     * Copies the result's ids, domain, intents, skill data and error details into the shared
     * intention record; the count field receives the interaction id.
     */
    private void modifyIntentionExecuteRecord(VoiceKitMessage toDialog, boolean isNotAccomplishSimulatingClickAction,
            String isExecuteDeviceAction, boolean hasFinished) {
        OperationReportUtils.getInstance().getIntentionExecuteRecord()
                .setDialogFinishedFlag(toDialog.isDialogFinished() || hasFinished)
                .setDialogId(String.valueOf(toDialog.getSession().getDialogId()))
                .setInteractionId(String.valueOf(toDialog.getSession().getInteractionId()))
                .setDomain(toDialog.getDomainId())
                .setSubDomain(toDialog.getSubDomainId())
                .setIntentName(toDialog.getIntentName())
                .setCount(String.valueOf(toDialog.getSession().getInteractionId()))
                .setAccomplish(isNotAccomplishSimulatingClickAction ? "2"
                        : isExecuteDeviceAction)
                .setResult(String.valueOf(toDialog.getOriErrorCode()))
                .setModeStates(toDialog.getModeStates())
                .setNluIntentId(toDialog.getNluIntentId())
                .setNluIntentName(toDialog.getNluIntentName())
                .setFinalNluIntentId(toDialog.getFinalNluIntentId())
                .setFinalNluIntentName(toDialog.getFinalNluIntentName())
                .setSkillTriggerWord(toDialog.getSkillTriggerWordStr())
                .setSkillId(toDialog.getSkillId())
                .setSubError(toDialog.getSubErrorCode())
                .setSkillState(getPayloadValueByKey(toDialog, "Command",
                        "TaskState", "skillState"))
                .setScene(getPayloadValueByKey(toDialog, "DialogInfo",
                        "DialogStatus", "scene"))
                .setSearchSources(toDialog.getSearchSources());

        // For this intent id, non-empty QA tags are recorded as the intent; empty tags fall back
        // to the intent id.
        if ("1002102400020000".equals(toDialog.getIntentId())) {
            String qaTags = toDialog.getQaTags();
            OperationReportUtils.getInstance().getIntentionExecuteRecord().setIntent("".equals(qaTags)
                    ? toDialog.getIntentId() : qaTags);
        } else {
            OperationReportUtils.getInstance().getIntentionExecuteRecord().setIntent(toDialog.getIntentId());
        }

        // The first intent of a new report turn is saved once and the flag is cleared, so later
        // results in the turn leave it unchanged.
        if (OperationReportUtils.getInstance().getIntentionExecuteRecord().isNewReportTurn()) {
            OperationReportUtils.getInstance().getIntentionExecuteRecord().setFirstRoundIntentId(
                    OperationReportUtils.getInstance().getIntentionExecuteRecord().getIntent());
            OperationReportUtils.getInstance().getIntentionExecuteRecord().setNewReportTurn(false);
        }

        // Only ever set to true here, so a single domain change stays recorded for the rest of the
        // turn.
        if (toDialog.isChangeDomain()) {
            OperationReportUtils.getInstance().getIntentionExecuteRecord().setChangeDomain(true);
        }
    }

    /**
     * Finds the directive by headName and name and returns its payload's string value under key;
     * any missing step gives an empty string.
     */
    private String getPayloadValueByKey(final VoiceKitMessage toDialog, final String headName,
            final String name, final String key) {
        if (toDialog == null) {
            return "";
        }
        return Optional.ofNullable(toDialog.getVoicePayload(headName, name))
                .map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject)
                .map(jsonObject -> jsonObject.get(key))
                .map(JsonElement::getAsString)
                .orElse("");
    }

    /**
     * Fills the chat-mode record with the session, dialog and interaction ids, plus the CP name
     * and ability when present. For each A/B entry with report id 522 its info list is written, so
     * with several such entries the last one wins.
     */
    private void setChatModeReportRecord(VoiceKitMessage toDialog) {
        OperationReportUtils.getInstance().getChatModeReportRecord()
                .setSessionId(toDialog.getSession().getSessionId())
                .setDialogId(String.valueOf(toDialog.getSession().getDialogId()))
                .setInteractionId(String.valueOf(toDialog.getSession().getInteractionId()));
        toDialog.getCpInfo().ifPresent(cpInfo -> OperationReportUtils.getInstance().getChatModeReportRecord()
                .setCpName(cpInfo.getName()).setAbility(cpInfo.getAbilityId()));
        toDialog.getAbTestInfo().ifPresent(abTestInfos -> abTestInfos.stream()
                .filter(abTestInfo -> abTestInfo.getReportId() == 522)
                .forEach(abTestInfo -> OperationReportUtils
                        .getInstance().getChatModeReportRecord().setAbtestInfo(abTestInfo.getAbtestInfoList().toString())));
    }

    /**
     * Logs the durations as a bracketed, comma-separated list such as "[a,b]", or an empty string
     * when the message, session or durations are null.
     */
    private void printDurationInfo(VoiceKitMessage message) {
        KitLog.info(TAG, "printDurationInfo -> " + Optional.ofNullable(message)
                .map(VoiceKitMessage::getSession)
                .map(Session::getDurations)
                .map(durations -> durations.stream().map(Session.Duration::toString)
                        .collect(Collectors.joining(",", "[", "]")))
                .orElse(""));
    }
}
