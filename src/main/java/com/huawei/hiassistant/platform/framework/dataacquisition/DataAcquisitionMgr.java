/*
 * Routes data acquisition messages to one acquisition object per agent, and turns that object's
 * callbacks back into bus messages. addAgent loads an implementation class by name through
 * reflection, gives it a DataAcquisitionCallback bound to the agent id and stores it in
 * agentDataAcquisitions; removeAgent drops it. Once initInHandler has filled the dispatch tables,
 * processMessage drops messages for agents with no stored instance and hands the rest to the
 * consumer registered for the message type. Each handler looks up the agent's instance and calls
 * one method on it. The callback sends starts, stops, errors and results through FrameworkBus to
 * the controller, north interface, intention and data processing modules.
 */
package com.huawei.hiassistant.platform.framework.dataacquisition;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.AudioDataMessage;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.messagebus.SwitchCommand;
import com.huawei.hiassistant.platform.base.messagebus.SwitchConsumer;
import com.huawei.hiassistant.platform.base.module.DataAcquisitionInterface;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.report.fault.AudioFaultReporter;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.voice.AudioFocusUtil;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.msg.HandlerThreadModule;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages one data acquisition instance per agent and dispatches messages to it.
 */
public class DataAcquisitionMgr extends HandlerThreadModule {
    private static final String TAG = "DataAcquisitionMgr";
    /**
     * Fully qualified name of the implementation that initAgentDataAcquisition loads reflectively;
     * it must have a public constructor taking a single String agent id.
     */
    private static final String CLASS_NAME = "com.huawei.hiassistant.voice.dataacquisition.AudioAcquisitionImpl";

    /**
     * Created empty in initProcessMsg; nothing in this class registers entries on it, so in
     * practice consumers does the routing. Both tables stay null until initInHandler runs.
     */
    private SwitchCommand commands;
    /**
     * Maps each message type, given to addCommand as an int, to the handler method that processes
     * it.
     */
    private SwitchConsumer<AssistantMessage<?>> consumers;
    /**
     * One acquisition instance per agent id. Handlers use get plus Optional, so a message for an
     * agent with no entry is silently skipped.
     */
    private ConcurrentHashMap<String, DataAcquisitionInterface> agentDataAcquisitions = new ConcurrentHashMap<>();

    private DataAcquisitionMgr() {
        super(TAG);
    }

    /**
     * Builds the agent's instance by reflection: it looks up CLASS_NAME, finds its String
     * constructor and calls it with agentId. It then calls init with a callback bound to the same
     * id.
     */
    private void initAgentDataAcquisition(String agentId) {
        DataAcquisitionInterface dataAcquisitionInterface;
        try {
            Class<?> cls = Class.forName(CLASS_NAME);
            Class<?>[] parameterTypes = {String.class};
            Constructor<?> constructor = cls.getConstructor(parameterTypes);
            dataAcquisitionInterface = (DataAcquisitionInterface) constructor.newInstance(agentId);
            // init runs before put, so the instance gets its callback before any handler can reach
            // it through the map. If init throws an unchecked exception, it is not caught here and
            // nothing is stored.
            dataAcquisitionInterface.init(new DataAcquisitionCallback(agentId));
            agentDataAcquisitions.put(agentId, dataAcquisitionInterface);
        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException
                | InvocationTargetException e) {
            // Any reflection failure only logs. The agent then has no map entry, so processMessage
            // drops every later message for it.
            KitLog.error(TAG, "init exception" + e.getMessage());
        }
    }

    /**
     * Fills the dispatch tables; it must run before processMessage, which dereferences both
     * fields. Each message type is bound to exactly one private handler.
     */
    private void initProcessMsg() {
        commands = new SwitchCommand();
        consumers = new SwitchConsumer<>();
        consumers.addCommand(108013, this::processCommandFirstAsr);
        consumers.addCommand(108014, this::processCommandModuleRelease);
        consumers.addCommand(208001, this::processCommandStartAcquisition);
        consumers.addCommand(208008, this::processCommandJudgeUpdateInteractionId);
        consumers.addCommand(108015, this::processWakeUpStartAcquisition);
        consumers.addCommand(108016, this::processWakeUpStopAcquisition);
        consumers.addCommand(108004, this::processStopDataAcquisition);
        consumers.addCommand(108018, this::processCancelDataAcquisition);
        consumers.addCommand(108023, this::processStopDataAcquisitionByVad);
        consumers.addCommand(108024, this::processStartDataAcquisitionByLastResult);
        consumers.addCommand(108026, this::processCommonRejectionStopAcquisition);
        consumers.addCommand(108005, this::processCommandBusinessAbort);
        consumers.addCommand(306105, this::processWriteAudio);
        consumers.addCommand(208004, this::processCommandUpdateVoiceContext);
        consumers.addCommand(108017, this::processCommandProcessError);
        consumers.addCommand(208009, this::processCommandResendNlu);
        consumers.addCommand(107023, this::processCommandRestartVolumeDetection);
    }

    /**
     * Cancel with a true flag; processCommandBusinessAbort makes the same call with false.
     * Otherwise the two are identical.
     */
    private void processCancelDataAcquisition(AssistantMessage<?> msg) {
        Optional.ofNullable(agentDataAcquisitions.get(msg.getHeader().getAgentId()))
                .ifPresent(dataAcquisitionInterface -> dataAcquisitionInterface.cancelDataAcquisition(msg, true));
    }

    private void processCommandBusinessAbort(AssistantMessage<?> msg) {
        Optional.ofNullable(agentDataAcquisitions.get(msg.getHeader().getAgentId()))
                .ifPresent(dataAcquisitionInterface -> dataAcquisitionInterface.cancelDataAcquisition(msg, false));
    }

    private void processCommandFirstAsr(AssistantMessage<?> msg) {
        Optional.ofNullable(agentDataAcquisitions.get(msg.getHeader().getAgentId()))
                .ifPresent(DataAcquisitionInterface::stopSpeechCheck);
    }

    /**
     * Unlike several handlers here, this one checks for a null message. The result comes back
     * asynchronously through DataAcquisitionCallback.onJudgeUpdateIdResult.
     */
    private void processCommandJudgeUpdateInteractionId(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.warn(TAG, "processCommandJudgeUpdateInteractionId msg is null");
            return;
        }
        Optional.ofNullable(agentDataAcquisitions.get(msg.getHeader().getAgentId()))
                .ifPresent(dataAcquisitionInterface -> dataAcquisitionInterface.judgeUpdateInteractionId(msg));
    }

    /**
     * Also reached from destroy, which sends message type 108014 to this module.
     */
    private void processCommandModuleRelease(AssistantMessage<?> msg) {
        Optional.ofNullable(agentDataAcquisitions.get(msg.getHeader().getAgentId()))
                .ifPresent(DataAcquisitionInterface::release);
    }

    private void processCommandProcessError(AssistantMessage<?> msg) {
    }

    private void processCommandResendNlu(AssistantMessage<?> msg) {
        Optional.ofNullable(agentDataAcquisitions.get(msg.getHeader().getAgentId()))
                .ifPresent(dataAcquisitionInterface -> dataAcquisitionInterface.resendNlu(msg));
    }

    private void processCommandRestartVolumeDetection(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.warn(TAG, "processCommandRestartVolumeDetection msg is null");
            return;
        }
        Optional.ofNullable(agentDataAcquisitions.get(msg.getHeader().getAgentId()))
                .ifPresent(dataAcquisitionInterface -> dataAcquisitionInterface.restartVolumeDetection(msg));
    }

    /**
     * processes the start acquisition command of the message.
     *
     * @param msg an instance of AssistantMessage
     */
    private void processCommandStartAcquisition(AssistantMessage<?> msg) {
        // The record's end type is set to "2" on every call, including when msg is null, because
        // this happens before the null check returns.
        OperationReportUtils.getInstance().getRecordTypeRecord().setEndType("2");
        if (msg == null) {
            KitLog.warn(TAG, "processCommandStartAcquisition msg is null");
            return;
        }
        Optional.ofNullable(agentDataAcquisitions.get(msg.getHeader().getAgentId()))
                .ifPresent(dataAcquisitionInterface -> dataAcquisitionInterface.start(msg));
    }

    /**
     * No null check; a null msg fails at getHeader.
     */
    private void processCommandUpdateVoiceContext(AssistantMessage<?> msg) {
        Optional.ofNullable(agentDataAcquisitions.get(msg.getHeader().getAgentId()))
                .ifPresent(dataAcquisitionInterface -> dataAcquisitionInterface.updateVoiceContext(msg));
    }

    /**
     * Calls cancel with only the header and false, rather than cancelDataAcquisition as the two
     * cancel handlers above do.
     */
    private void processCommonRejectionStopAcquisition(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.warn(TAG, "processCommonRejectionStopAcquisition msg is null");
            return;
        }
        Optional.ofNullable(agentDataAcquisitions.get(msg.getHeader().getAgentId()))
                .ifPresent(dataAcquisitionInterface -> dataAcquisitionInterface.cancel(msg.getHeader(), false));
    }

    /**
     * Starts acquisition through startByFullduplex for the agent in the header.
     */
    private void processStartDataAcquisitionByLastResult(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.warn(TAG, "startDataAcquisitionByLastResult msg is null");
            return;
        }
        Optional.ofNullable(agentDataAcquisitions.get(msg.getHeader().getAgentId()))
                .ifPresent(dataAcquisitionInterface -> dataAcquisitionInterface.startByFullduplex(msg));
    }

    private void processStopDataAcquisition(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.warn(TAG, "stopDataAcquisition msg is null");
            return;
        }
        Optional.ofNullable(agentDataAcquisitions.get(msg.getHeader().getAgentId()))
                .ifPresent(dataAcquisitionInterface -> dataAcquisitionInterface.stopDataAcquisition(msg));
    }

    private void processStopDataAcquisitionByVad(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.warn(TAG, "stopDataAcquisitionByVad msg is null");
            return;
        }
        Optional.ofNullable(agentDataAcquisitions.get(msg.getHeader().getAgentId()))
                .ifPresent(dataAcquisitionInterface -> dataAcquisitionInterface.stopDataAcquisitionByVad(msg));
    }

    private void processWakeUpStartAcquisition(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.warn(TAG, "processWakeUpStartAcquisition msg is null");
            return;
        }
        Optional.ofNullable(agentDataAcquisitions.get(msg.getHeader().getAgentId()))
                .ifPresent(dataAcquisitionInterface -> dataAcquisitionInterface.startByWakeUp(msg));
    }

    private void processWakeUpStopAcquisition(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.warn(TAG, "processWakeUpStopAcquisition msg is null");
            return;
        }
        Optional.ofNullable(agentDataAcquisitions.get(msg.getHeader().getAgentId()))
                .ifPresent(dataAcquisitionInterface -> dataAcquisitionInterface.stopByWakeUp(msg));
    }

    /**
     * Forwards an audio buffer message to the agent's instance, but only if one of the three gates
     * below allows it.
     */
    private void processWriteAudio(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.warn(TAG, "processWriteAudio msg is null");
            return;
        }
        // Audio is only written while recognizing, in full duplex, or with free wakeup enabled
        if (!FrameworkBus.flowState().isRecognizing(InteractionIdInfo.build(msg))
                && FullDuplex.stateManager().getCurrentState(InteractionIdInfo.build(msg)) == FullDuplex.State.NONE
                && !VoiceKitSdkContext.getInstance().get("Constants.UserData.FreeWakeupSwitch", Boolean.class)
                .orElse(Boolean.FALSE)) {
            KitLog.warn(TAG, "none of recognizing, fullDuplex and free wakeup, "
                    + "writeAudio should not be called, return.");
            return;
        }
        Optional.ofNullable(agentDataAcquisitions.get(msg.getHeader().getAgentId()))
                .ifPresent(dataAcquisitionInterface -> dataAcquisitionInterface.writeAudio(msg));
    }

    /**
     * Adding an id that is already present is ignored, so an agent never gets a second instance or
     * a second callback.
     */
    @Override
    public void addAgent(String agentId) {
        if (agentDataAcquisitions.containsKey(agentId)) {
            KitLog.info(TAG, "ignore this addAgent, agentId already exists->" + agentId);
            return;
        }
        KitLog.info(TAG, "addAgent, agentId: " + agentId);
        initAgentDataAcquisition(agentId);
    }

    @Override
    public void agentToBackground(String agentId) {
    }

    @Override
    public void agentToForeground(String agentId) {
    }

    /**
     * Message type 108014 is mapped in initProcessMsg to processCommandModuleRelease. It is sent,
     * with DATA_ACQUISITION as both source and target, before super.destroy is called.
     */
    @Override
    public void destroy() {
        KitLog.info(TAG, "destroy");
        sendMsg(AssistantMessage.builder(PlatformModule.DATA_ACQUISITION, PlatformModule.DATA_ACQUISITION,
                108014).build());
        super.destroy();
    }

    @Override
    public void initInHandler() {
        KitLog.debug(TAG, "[platform init] init start");
        initProcessMsg();
    }

    /**
     * Returns true, signalling that this module keeps per-agent instances, which addAgent and
     * removeAgent maintain.
     */
    @Override
    public boolean isNeedInstanceForAgent() {
        return true;
    }

    /**
     * Null messages are ignored without a log. The agent check comes before dispatch, so no
     * handler ever runs for an unknown agent.
     */
    @Override
    public void processMessage(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }
        int messageId = msg.getType();
        // Write-audio messages (306105) are logged at debug level, while every other type is
        // logged at info.
        if (messageId == 306105) {
            KitLog.debug(TAG, "pcsMsg:name->{}", MessageSparse.getName(messageId));
        } else {
            KitLog.info(TAG, "pcsMsg:name->" + MessageSparse.getName(messageId));
        }
        if (!agentDataAcquisitions.containsKey(msg.getHeader().getAgentId())) {
            KitLog.warn(TAG, "AudioAcquisitionImpl is null, agentId->" + msg.getHeader().getAgentId());
            return;
        }
        // Dispatch uses the type as a decimal string, for example 208001 becomes "208001". The
        // message falls through to consumers only when commands reports it unhandled, and is
        // logged as unknown only if neither table takes it.
        if (commands.process(String.valueOf(messageId))) {
            return;
        }
        if (consumers.process(String.valueOf(messageId), msg)) {
            return;
        }
        KitLog.debug(TAG, "Message ID is unknown：{} msgName->{}",
                messageId, MessageSparse.getName(messageId));
    }

    /**
     * Removes the map entry only; it does not call release on the removed instance. An unknown id
     * is logged and ignored.
     */
    @Override
    public void removeAgent(String agentId) {
        if (!agentDataAcquisitions.containsKey(agentId)) {
            KitLog.info(TAG, "removeAgent error, agentId no exists: " + agentId);
            return;
        }
        KitLog.info(TAG, "removeAgent agentId: " + agentId);
        agentDataAcquisitions.remove(agentId);
    }

    /**
     * Converts callbacks from one agent's acquisition instance into FrameworkBus messages.
     * Callbacks that carry a Session use session.getAgentId() as the target agent; onDmResult and
     * onWakeupResult use the agentId stored at construction.
     */
    public static class DataAcquisitionCallback implements DataAcquisitionInterface.CallBack {
        /**
         * Set once by the constructor, and read only by onDmResult and onWakeupResult through
         * getAgentId2.
         */
        private String agentId;

        public DataAcquisitionCallback(String agentId) {
            this.agentId = agentId;
        }

        private String getAgentId2() {
            return agentId;
        }

        @Override
        public void onCancel(Session session, boolean notifyNorth) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.ASSISTANT_CONTROLLER,
                    101011, session, session.getAgentId());
            if (notifyNorth) {
                FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.NORTH_INTERFACE,
                        101012, session, session.getAgentId());
            }
        }

        @Override
        public <T> void onDmResult(Intent intent, T result) {
            // Reads the string array stored under "intentForSdk" in the intent. It is sent with
            // NORTH_INTERFACE as the source, not DATA_ACQUISITION, followed by the result as a
            // separate 307106 message.
            String[] data = SecureIntentUtil.getSecureIntentStringArray(intent, "intentForSdk");
            FrameworkBus.msg().sendMsg(PlatformModule.NORTH_INTERFACE, PlatformModule.INTENTION_HANDLER,
                    306102, data, getAgentId2());
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.INTENTION_HANDLER,
                    307106, result, getAgentId2());
        }

        @Override
        public void onError(Session session, DataAcquisitionInterface.ErrorType errorType, ErrorInfo errorInfo) {
            int eventId = 0;
            reportFault2(errorInfo);
            switch (errorType) {
                case ACQUISITION_NO_PERMISSION:
                // No-permission and illegal-input share 101003. Any type not listed keeps eventId
                // 0, and that value is still sent below.
                case ACQUISITION_ILLEGAL_INPUT:
                    eventId = 101003;
                    break;
                case ACQUISITION_ERROR:
                    eventId = 101010;
                    break;
                case ACQUISITION_TIMEOUT:
                    eventId = 101004;
                    break;
                case ENGINE_INIT_TIMEOUT:
                    eventId = 101002;
                    break;
                default:
                    break;
            }
            // The payload wraps errorInfo together with the session, so the receiver gets both in
            // one message.
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.ASSISTANT_CONTROLLER, eventId,
                    AssistantMessage.builder(errorInfo, session).build(), session.getAgentId());
        }

        @Override
        public void onJudgeUpdateIdResult(AssistantMessage<?> msg) {
            // Forwards the message handed back after processCommandJudgeUpdateInteractionId,
            // addressed to the agent in its own header.
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.ASSISTANT_CONTROLLER,
                    201001, msg, msg.getHeader().getAgentId());
        }

        @Override
        public <T> void onNluResult(Session session, T result) {
            // Wraps the generic result with its session before sending it to intention
            // understanding as 307105.
            AssistantMessage<?> msg = AssistantMessage.builder(result, session).build();
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.INTENTION_UNDERSTAND,
                    307105, msg, session.getAgentId());
        }

        @Override
        public void onRecordEnd(Session session) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.NORTH_INTERFACE,
                    101009, session, session.getAgentId());
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.ASSISTANT_CONTROLLER,
                    101015, session, session.getAgentId());
        }

        @Override
        public void onRecordStart(Session session) {
            // The same event id, 101008, goes both to the north interface and to the assistant
            // commander.
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.NORTH_INTERFACE,
                    101008, session, session.getAgentId());
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.ASSISTANT_COMMANDER,
                    101008, session, session.getAgentId());
        }

        @Override
        public void onResult(Session session, Object result) {
            // Every result goes to data processing as 301101. An AudioDataMessage result also has
            // its buffers sent on to the north interface as 301102.
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.DATA_PROCESS,
                    301101, AssistantMessage.builder(result, session).build(),
                    session.getAgentId());
            if (result instanceof AudioDataMessage) {
                FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.NORTH_INTERFACE,
                        301102, ((AudioDataMessage) result).getBuffers(),
                        session.getAgentId());
            }
        }

        @Override
        public void onStart(AssistantMessage<?> msg, boolean isSuccess) {
            // Success sends 101001 with the original message. Failure sends 101010 with no
            // payload, the same id onError uses for ACQUISITION_ERROR.
            if (isSuccess) {
                FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.ASSISTANT_CONTROLLER,
                        101001, msg, msg.getHeader().getAgentId());
            } else {
                FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.ASSISTANT_CONTROLLER,
                        101010, null, msg.getHeader().getAgentId());
            }
        }

        @Override
        public void onStop(Session session, boolean isSuccess) {
            // A failed stop sends nothing.
            if (isSuccess) {
                FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.ASSISTANT_CONTROLLER,
                        101005, session, session.getAgentId());
            }
        }

        @Override
        public <T> void onWakeupResult(T result) {
            // Wrapped with a null session and addressed using the stored agentId, since this
            // callback receives no session.
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.WAKE_UP,
                    301101, AssistantMessage.builder(result, null).build(), this.getAgentId2());
        }

        @Override
        public void startFreeWakeupRecord(Session session) {
            // This callback and the three after it each send a fixed event id to the controller
            // with no payload: 101013, 101006, 101014 and 101007.
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.ASSISTANT_CONTROLLER,
                    101013, null, session.getAgentId());
        }

        @Override
        public void startRecord(Session session) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.ASSISTANT_CONTROLLER,
                    101006, null, session.getAgentId());
        }

        @Override
        public void stopFreeWakeupRecord(Session session) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.ASSISTANT_CONTROLLER,
                    101014, null, session.getAgentId());
        }

        @Override
        public void stopRecord(Session session) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.ASSISTANT_CONTROLLER,
                    101007, null, session.getAgentId());
        }

        /**
         * Fills the shared fault record with the package name and version that AudioFocusUtil
         * returns for audio recording, plus the error code and message from errorInfo, then
         * reports it.
         */
        private void reportFault2(ErrorInfo errorInfo) {
            AudioFaultReporter.getInstance().getFaultRecord()
                    .setPackageName(AudioFocusUtil.getAudioRecordPackageName())
                    .setVersionCode(AudioFocusUtil.getAudioRecordPackageVersion())
                    .setErrorCode(errorInfo.getErrorCode()).setDescription(errorInfo.getErrorMsg());
            AudioFaultReporter.getInstance().reportFault();
        }
    }
}
