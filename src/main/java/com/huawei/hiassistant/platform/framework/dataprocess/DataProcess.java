/*
 * Routes speech-recognition messages for each agent to that agent's data-process object or to its
 * callback, and turns the callback events back into bus messages for other platform modules. Each
 * agent id gets one DataProcessInterface, built by reflection in addAgent, and one AgentCallBack,
 * both kept in concurrent maps under that id until removeAgent drops them. processMessage reads
 * the agent id from the message header, requires both map entries, and then dispatches on the
 * message type through the table built by initProcessMsg in initInHandler. Handlers either pass
 * the whole message to the agent's DataProcessInterface or pass the header Session or the body to
 * its callback. The callback then sends a new message from DATA_PROCESS to ASSISTANT_CONTROLLER,
 * NORTH_INTERFACE, INTENTION_UNDERSTAND or INTENTION_HANDLER.
 */
package com.huawei.hiassistant.platform.framework.dataprocess;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;
import com.huawei.hiassistant.platform.base.messagebus.SwitchCommand;
import com.huawei.hiassistant.platform.base.messagebus.SwitchConsumer;
import com.huawei.hiassistant.platform.base.module.DataProcessInterface;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.msg.HandlerThreadModule;
import com.huawei.hiassistant.voice.dataprocess.VoiceDataProcessImpl;

import java.lang.reflect.InvocationTargetException;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class DataProcess extends HandlerThreadModule {
    private static final String TAG = "DataProcess";

    private static final String VOICE_PROCESS_CLASSNAME = "com.huawei.hiassistant.voice.dataprocess.VoiceDataProcessImpl";

    /**
     * One data-process object per agent id; written only by addAgent and cleared by removeAgent,
     * always together with the matching entry in agentDataProcessCallbacks.
     */
    private final ConcurrentHashMap<String, DataProcessInterface> agentDataProcesses = new ConcurrentHashMap<>();

    /**
     * Callback per agent id, the same object that was passed to that agent's data process in init,
     * so both directions use one callback instance.
     */
    private final ConcurrentHashMap<String, DataProcessInterface.CallBack> agentDataProcessCallbacks
        = new ConcurrentHashMap<>();

    private DataProcessInterface voiceDataProcessImpl;

    /**
     * Holds the callback of the agent added most recently; each addAgent call replaces it, even
     * when building that agent's data process then fails.
     */
    private DataProcessInterface.CallBack voiceDataProcessCallBack;

    private SwitchCommand commands;

    /**
     * Maps a message type to its handler; built only in initProcessMsg, so processMessage must not
     * run before initInHandler.
     */
    private SwitchConsumer<AssistantMessage<?>> consumers;

    private DataProcess() {
        super(TAG);
    }

    /**
     * Builds the dispatch tables; each addCommand ties one numeric message type to one handler,
     * and processMessage later looks up the handler by the decimal string of the type.
     */
    private void initProcessMsg() {
        commands = new SwitchCommand();

        consumers = new SwitchConsumer<>();
        consumers.addCommand(108005, this::processCommandcancelProcess);
        consumers.addCommand(107007, this::processCommandonSpeechStart);
        consumers.addCommand(107018, this::processCommandVadFrontPoint);
        consumers.addCommand(107010, this::processCommandonSpeechEnd);
        consumers.addCommand(107003, this::processCommandInitRecognizeSuccess);
        consumers.addCommand(107011,
            this::processCommandReleaseRecognizeSuccess);
        consumers.addCommand(107001, this::processCommandStopAcquisition);
        consumers.addCommand(107017, this::processCommandFullduplexLastResult);
        consumers.addCommand(107016, this::processCommandFullDuplexVadEndpoint);
        consumers.addCommand(107021, this::processCommandCommonRejectionVadEndpoint);
        consumers.addCommand(107022, this::processCommandCommonRejectionLastResult);
        consumers.addCommand(107005, this::processCommandFirstResultAcquired);
        consumers.addCommand(307101, this::processCommandIntermediateResult);
        consumers.addCommand(307102, this::processCommandLastResult);
        consumers.addCommand(301101, this::processCommandDataAcquisitionResult);
        consumers.addCommand(307104, this::processCommandFinalResult);
        consumers.addCommand(107012, this::processCommandRequestError);
        consumers.addCommand(307103, this::processCommandUpdateVolume);
        consumers.addCommand(107014, this::processCommandLastResultAcquired);
        consumers.addCommand(307108, this::processCommandUploadWakeUpResult);
    }

    /**
     * Handlers of this shape look up the agent's callback by the header agent id and pass it the
     * header Session; if the agent has no callback, the message is dropped silently.
     */
    private void processCommandCommonRejectionLastResult(AssistantMessage<?> message) {
        Optional.ofNullable(agentDataProcessCallbacks.get(message.getHeader().getAgentId()))
            .ifPresent(callBack -> callBack.onCommonRejectionLastAsr(message.getHeader()));
    }

    private void processCommandCommonRejectionVadEndpoint(AssistantMessage<?> message) {
        Optional.ofNullable(agentDataProcessCallbacks.get(message.getHeader().getAgentId()))
            .ifPresent(callBack -> callBack.onCommonRejectionVadEndpoint(message.getHeader()));
    }

    /**
     * Unlike the callback handlers, this one and the other result handlers give the whole message
     * to the agent's DataProcessInterface, which does the work and reports back through the
     * callback.
     */
    private void processCommandDataAcquisitionResult(AssistantMessage<?> message) {
        Optional.ofNullable(agentDataProcesses.get(message.getHeader().getAgentId()))
            .ifPresent(callBack -> callBack.startProcess(message));
    }

    private void processCommandFinalResult(AssistantMessage<?> message) {
        Optional.ofNullable(agentDataProcesses.get(message.getHeader().getAgentId()))
            .ifPresent(callBack -> callBack.handleFinalResult(message));
    }

    private void processCommandFirstResultAcquired(AssistantMessage<?> message) {
        Optional.ofNullable(agentDataProcessCallbacks.get(message.getHeader().getAgentId()))
            .ifPresent(callBack -> callBack.onStart(message.getHeader()));
    }

    private void processCommandFullDuplexVadEndpoint(AssistantMessage<?> message) {
        Optional.ofNullable(agentDataProcessCallbacks.get(message.getHeader().getAgentId()))
            .ifPresent(callBack -> callBack.onFullDuplexVadEndpoint(message.getHeader()));
    }

    private void processCommandFullduplexLastResult(AssistantMessage<?> message) {
        Optional.ofNullable(agentDataProcessCallbacks.get(message.getHeader().getAgentId()))
            .ifPresent(callBack -> callBack.onFullDuplexLastAsr(message.getHeader()));
    }

    private void processCommandInitRecognizeSuccess(AssistantMessage<?> message) {
        Optional.ofNullable(agentDataProcessCallbacks.get(message.getHeader().getAgentId()))
            .ifPresent(callBack -> callBack.onInit(message.getHeader()));
    }

    private void processCommandIntermediateResult(AssistantMessage<?> message) {
        Optional.ofNullable(agentDataProcesses.get(message.getHeader().getAgentId()))
            .ifPresent(callBack -> callBack.handleIntermediateResult(message));
    }

    private void processCommandLastResult(AssistantMessage<?> message) {
        Optional.ofNullable(agentDataProcesses.get(message.getHeader().getAgentId()))
            .ifPresent(callBack -> callBack.handleLastResult(message));
    }

    /**
     * Records when speech ended on the interrupt info of this interaction, then tells the callback
     * that the last ASR result arrived.
     */
    private void processCommandLastResultAcquired(AssistantMessage<?> message) {
        // The body is read via its string form, so a Long 1700 or the string "1700" both give
        // 1700; a null or non-numeric body makes parseLong throw NumberFormatException before any
        // forwarding.
        long speechEndTime = Long.parseLong(String.valueOf(message.getBody()));

        // Only an interaction that already has interrupt info gets the end time; the callback
        // below is reached whether or not it was found.
        InterruptInfo interruptInfo = FrameworkBus.flowState().getInterruptInfo(InteractionIdInfo.build(message));
        if (interruptInfo != null) {
            KitLog.info(TAG, (int) message.getInteractionId() + " setSpeechEndTime =" + speechEndTime);
            interruptInfo.setSpeechEndTime(speechEndTime);
        }

        Optional.ofNullable(agentDataProcessCallbacks.get(message.getHeader().getAgentId()))
            .ifPresent(callBack -> callBack.onLastAsrAcquired(message.getHeader()));
    }

    private void processCommandReleaseRecognizeSuccess(AssistantMessage<?> message) {
        Optional.ofNullable(agentDataProcessCallbacks.get(message.getHeader().getAgentId()))
            .ifPresent(callBack -> callBack.onRelease(message.getHeader()));
    }

    /**
     * A message without an ErrorInfo body still reports an error, with an empty ErrorInfo;
     * Optional.orElse builds that object even when a body is present.
     */
    private void processCommandRequestError(AssistantMessage<?> message) {
        // An error raised outside a session (e.g. before the engine was initialised) takes the
        // message's header, the session the other handlers here hand on.
        ErrorInfo errorInfo = message.getBody(ErrorInfo.class).orElse(new ErrorInfo());
        if (errorInfo.getSession() == null) {
            errorInfo.setSession(message.getHeader());
        }
        // The session set above lets AgentCallBack.onError read the agent id from
        // errorInfo.getSession() without finding it null.
        Optional.ofNullable(agentDataProcessCallbacks.get(message.getHeader().getAgentId())).ifPresent(
            callBack -> callBack.onError(DataProcessInterface.ErrorType.REQUEST_ERROR, errorInfo));
    }

    /**
     * Reports the result as a CTL last result carrying the header, which AgentCallBack sends to
     * ASSISTANT_CONTROLLER.
     */
    private void processCommandStopAcquisition(AssistantMessage<?> message) {
        Optional.ofNullable(agentDataProcessCallbacks.get(message.getHeader().getAgentId()))
            .ifPresent(callBack -> callBack.onLastResult(DataProcessInterface.LastResultCode.CTL, message.getHeader()));
    }

    /**
     * The body is handed unchanged to onIntermediateResult, so in AgentCallBack it reaches
     * NORTH_INTERFACE the same way as an intermediate result.
     */
    private void processCommandUpdateVolume(AssistantMessage<?> message) {
        Optional.ofNullable(agentDataProcessCallbacks.get(message.getHeader().getAgentId()))
            .ifPresent(callBack -> callBack.onIntermediateResult(message.getBody()));
    }

    private void processCommandUploadWakeUpResult(AssistantMessage<?> message) {
        Optional.ofNullable(agentDataProcessCallbacks.get(message.getHeader().getAgentId()))
            .ifPresent(callBack -> callBack.onUploadWakeupResult(message.getBody()));
    }

    /**
     * AgentCallBack ignores this unless the header session exists and is in full-duplex mode.
     */
    private void processCommandVadFrontPoint(AssistantMessage<?> message) {
        Optional.ofNullable(agentDataProcessCallbacks.get(message.getHeader().getAgentId()))
            .ifPresent(callBack -> callBack.onFullDuplexVadFrontPoint(message.getHeader()));
    }

    /**
     * Cancels the agent's data process directly; nothing is sent through the callback here.
     */
    private void processCommandcancelProcess(AssistantMessage<?> message) {
        Optional.ofNullable(agentDataProcesses.get(message.getHeader().getAgentId()))
            .ifPresent(DataProcessInterface::cancelProcess);
    }

    private void processCommandonSpeechEnd(AssistantMessage<?> message) {
        Optional.ofNullable(agentDataProcessCallbacks.get(message.getHeader().getAgentId()))
            .ifPresent(callBack -> callBack.onSpeechEnd(message.getHeader()));
    }

    private void processCommandonSpeechStart(AssistantMessage<?> message) {
        Optional.ofNullable(agentDataProcessCallbacks.get(message.getHeader().getAgentId()))
            .ifPresent(callBack -> callBack.onSpeechStart(message.getHeader()));
    }

    /**
     * Registers an agent once; a second call with the same id only logs and keeps the existing
     * process and callback.
     */
    @Override
    public void addAgent(String agentId) {
        if (agentDataProcesses.containsKey(agentId)) {
            KitLog.info(TAG, "ignore this addAgent, agentId already exists->" + agentId);
            return;
        }
        KitLog.info(TAG, "addAgent, agentId: " + agentId);
        voiceDataProcessCallBack = new AgentCallBack(agentId);
        try {
            // The data process is made through its public single String constructor, with the
            // agent id as argument.
            Class<?>[] parameterTypes = new Class<?>[1];
            parameterTypes[0] = String.class;
            DataProcessInterface dataProcess = (DataProcessInterface) VoiceDataProcessImpl.class
                .getConstructor(parameterTypes).newInstance(agentId);
            // init runs before either map is filled, so an exception here leaves no entry and
            // processMessage will drop messages for this agent.
            dataProcess.init(voiceDataProcessCallBack);
            agentDataProcesses.put(agentId, dataProcess);
            agentDataProcessCallbacks.put(agentId, voiceDataProcessCallBack);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
            | InvocationTargetException e) {
            // Reflection failures are only logged; the agent then stays unregistered and addAgent
            // can be called again for it.
            KitLog.error(TAG, "addAgent exception: " + e.getMessage());
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Runs on the module's handler thread and must finish before processMessage, which uses
     * commands and consumers without a null check.
     */
    @Override
    public void initInHandler() {
        KitLog.debug(TAG, "[platform init] init start");
        initProcessMsg();
    }

    @Override
    public boolean isNeedInstanceForAgent() {
        return true;
    }

    /**
     * Entry point for every incoming message; a null message is ignored.
     */
    @Override
    public void processMessage(AssistantMessage<?> message) {
        if (message == null) {
            return;
        }

        int messageType = message.getType();
        // frequent data, volume and intermediate result messages are not logged
        if (messageType != 301101 && messageType != 307103 && messageType != 307101) {
            KitLog.info(TAG, "handMsg:name->" + MessageSparse.getName(messageType));
        }

        // Both maps must hold the agent, so a message for an agent never added, or already
        // removed, is only logged and goes no further.
        if (!agentDataProcesses.containsKey(message.getHeader().getAgentId())
            || !agentDataProcessCallbacks.containsKey(message.getHeader().getAgentId())) {
            KitLog.warn(TAG, "voiceDataProcessImpl is null, agentId->" + message.getHeader().getAgentId());
            return;
        }

        // A type that commands reports as handled ends processing here and is not passed to the
        // consumers.
        if (commands.process(String.valueOf(messageType))) {
            return;
        }

        // Looks up the handler registered in initProcessMsg by the type's decimal string, for
        // example 307102 becomes "307102".
        consumers.process(String.valueOf(messageType), message);
    }

    /**
     * Removes the agent from both maps; the agent counts as removed if either map held it, and
     * only when neither did is the call logged as an error.
     */
    @Override
    public void removeAgent(String agentId) {
        boolean isProcessRemoved = agentDataProcesses.remove(agentId) != null;
        boolean isCallbackRemoved = agentDataProcessCallbacks.remove(agentId) != null;
        if (!isProcessRemoved && !isCallbackRemoved) {
            KitLog.info(TAG, "removeAgent error, agentId no exists: " + agentId);
            return;
        }
        KitLog.info(TAG, "removeAgent agentId: " + agentId);
    }

    /**
     * Turns data-process events for one agent into bus messages sent from DATA_PROCESS; events
     * that carry a Session address the message to the session's agent id, the others use the id
     * given at construction.
     */
    public static class AgentCallBack implements DataProcessInterface.CallBack {
        private String agentId;

        public AgentCallBack(String agentId) {
            this.agentId = agentId;
        }

        private String getAgentId() {
            return agentId;
        }

        @Override
        public void onCommonRejectionLastAsr(Session session) {
            FrameworkBus.msg()
                .sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.ASSISTANT_CONTROLLER, 102011, session,
                    session.getAgentId());
        }

        @Override
        public void onCommonRejectionVadEndpoint(Session session) {
            FrameworkBus.msg()
                .sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.ASSISTANT_CONTROLLER, 102010, session,
                    session.getAgentId());
        }

        /**
         * Sends the same ErrorInfo twice, to ASSISTANT_CONTROLLER as 102003 and to NORTH_INTERFACE
         * as 107012; errorInfo.getSession() must not be null or both sends fail.
         */
        @Override
        public void onError(DataProcessInterface.ErrorType errorType, ErrorInfo errorInfo) {
            KitLog.info(TAG, "onError type：" + errorType + " errMsg：" + errorInfo);
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.ASSISTANT_CONTROLLER, 102003,
                errorInfo, errorInfo.getSession().getAgentId());
            FrameworkBus.msg()
                .sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.NORTH_INTERFACE, 107012, errorInfo,
                    errorInfo.getSession().getAgentId());
        }

        @Override
        public void onFinalResult(Object result) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.INTENTION_UNDERSTAND, 302103,
                result, getAgentId());
        }

        @Override
        public void onFullDuplexLastAsr(Session session) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.ASSISTANT_CONTROLLER, 102009,
                session, session.getAgentId());
        }

        @Override
        public void onFullDuplexVadEndpoint(Session session) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.ASSISTANT_CONTROLLER, 102008,
                session, session.getAgentId());
        }

        /**
         * Tells the UI to get ready for the next utterance in a full-duplex dialog; a null session
         * or one not in full-duplex mode is logged and sends nothing.
         */
        @Override
        public void onFullDuplexVadFrontPoint(Session session) {
            if (session == null || !session.isFullDuplexMode()) {
                KitLog.error(TAG, "onFullDuplexVadFrontPoint invalid session");
                return;
            }

            KitLog.info(TAG, "onFullDuplexVadFrontPoint: " + session.getSecureInfo());
            // The Intent extra flag and the "ContinueDialog" content travel together as a CONTROL
            // UI message built for this session.
            Intent intent = new Intent();
            intent.putExtra("fullduplex_prepare_recognize", true);
            UiPayload payload = new UiPayload();
            payload.setContent("ContinueDialog");
            payload.setIntent(intent);
            VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, payload, session);

            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.NORTH_INTERFACE, 202001, message,
                session.getAgentId());
        }

        @Override
        public void onInit(Session session) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.ASSISTANT_CONTROLLER, 102002,
                session, session.getAgentId());
        }

        @Override
        public void onIntermediateResult(Object result) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.NORTH_INTERFACE, 302101, result,
                agentId);
        }

        @Override
        public void onLastAsrAcquired(Session session) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.INTENTION_HANDLER, 107014, session,
                session.getAgentId());
        }

        /**
         * CTL results go to ASSISTANT_CONTROLLER as 102004 and DATA results to
         * INTENTION_UNDERSTAND as 302102; any other code sends nothing.
         */
        @Override
        public void onLastResult(DataProcessInterface.LastResultCode code, Object result) {
            switch (code) {
                case CTL:
                    FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.ASSISTANT_CONTROLLER, 102004,
                        result, getAgentId());
                    break;
                case DATA:
                    FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.INTENTION_UNDERSTAND,
                        302102, result, getAgentId());
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRelease(Session session) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.ASSISTANT_CONTROLLER, 102012,
                session, session.getAgentId());
        }

        /**
         * Speech end is reported twice: to NORTH_INTERFACE as 102006 and then to
         * ASSISTANT_CONTROLLER as 102013, both with the same session.
         */
        @Override
        public void onSpeechEnd(Session session) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.NORTH_INTERFACE, 102006, session,
                session.getAgentId());
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.ASSISTANT_CONTROLLER, 102013,
                session, session.getAgentId());
        }

        @Override
        public void onSpeechStart(Session session) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.NORTH_INTERFACE, 102005, session,
                session.getAgentId());
        }

        @Override
        public void onStart(Session session) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.ASSISTANT_CONTROLLER, 102001,
                session, session.getAgentId());
        }

        /**
         * Sends the result unchanged to NORTH_INTERFACE as 102007, addressed to the agent id
         * stored in this callback.
         */
        @Override
        public void onUploadWakeupResult(Object result) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.NORTH_INTERFACE, 102007, result,
                getAgentId());
        }
    }
}
