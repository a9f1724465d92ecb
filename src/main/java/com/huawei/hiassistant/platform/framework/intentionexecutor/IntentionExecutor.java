/*
 * Routes bus messages to a separate executor for each agent. Each agent id added by addAgent gets
 * its own AgentIntentionExecutor. processMessage reads the agent id from the message header and
 * drops messages for agents that were never added. It then dispatches on the numeric message type,
 * first through a SwitchCommand and then through a SwitchConsumer table whose handlers forward the
 * message to the matching IntentionExecutorInterface method. initInHandler builds both tables, so
 * it must run before processMessage. All agent executors receive one shared data map, which also
 * holds the foreground and background states of the agents under the key "agent_state".
 */
package com.huawei.hiassistant.platform.framework.intentionexecutor;

import com.huawei.hiassistant.platform.base.messagebus.SwitchCommand;
import com.huawei.hiassistant.platform.base.messagebus.SwitchConsumer;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.msg.HandlerThreadModule;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class IntentionExecutor extends HandlerThreadModule {
    private static final String TAG = "IntentionExecutor";

    /**
     * Keyed by agent id. addAgent inserts entries, removeAgent destroys and drops them, and
     * processMessage checks membership here before any dispatch.
     */
    private ConcurrentHashMap<String, IntentionExecutorInterface> agentIntentionExecutors = new ConcurrentHashMap<>();

    /**
     * Maps a message type to its handler. It is null until initProcessMsg runs.
     */
    private SwitchConsumer<AssistantMessage<?>> consumers;

    /**
     * Created empty in initProcessMsg and tried before consumers. When its process reports a hit,
     * consumers is not consulted.
     */
    private SwitchCommand commands;

    /**
     * 统一管理各模块间共享的数据 在此进行添加
     */
    protected ConcurrentHashMap<String, Object> agentGlobalShareDataMap = new ConcurrentHashMap<>();

    /**
     * Agent状态map
     */
    protected Map<String, Object> agentStateMap = new HashMap<>();

    private IntentionExecutor() {
        super(TAG);
    }

    /**
     * Uses the same lookup-and-forward pattern as the processCommand methods: the agent id in the
     * header selects the executor, and a missing executor turns the call into a no-op.
     */
    private void checkCurrentDirectiveSet(AssistantMessage<?> msg) {
        String agentId = msg.getHeader().getAgentId();
        IntentionExecutorInterface intentionExecutorImpl = agentIntentionExecutors.get(agentId);
        Optional.ofNullable(intentionExecutorImpl).ifPresent(IntentionExecutorInterface::checkCurrentDirectiveSet);
    }

    private void initProcessMsg() {
        // Both tables are replaced on every call, so running initInHandler again discards any
        // earlier registrations.
        commands = new SwitchCommand();
        consumers = new SwitchConsumer<>();
        // Several codes share a handler: 304101, 304112, 304105 and 304104 all go to
        // processCommandResult, and both 305101 and 306101 go to
        // processCommandSendActionToExecutor.
        consumers.addCommand(108005, msg -> {
            processCommandBusinessAbort(msg);
        });
        consumers.addCommand(108025, msg -> {
            checkCurrentDirectiveSet(msg);
        });
        consumers.addCommand(304101, msg -> {
            processCommandResult(msg);
        });
        consumers.addCommand(304112, msg -> {
            processCommandResult(msg);
        });
        consumers.addCommand(304105, msg -> {
            processCommandResult(msg);
        });
        consumers.addCommand(304104, msg -> {
            processCommandResult(msg);
        });
        consumers.addCommand(304103, msg -> {
            processCommandEventResult(msg);
        });
        consumers.addCommand(105004, msg -> {
            processCommandDismissGuardCompleted(msg);
        });
        consumers.addCommand(107002, msg -> {
            processCommandTtsCompleted(msg);
        });
        consumers.addCommand(305101, msg -> {
            processCommandSendActionToExecutor(msg);
        });
        consumers.addCommand(306101, msg -> {
            processCommandSendActionToExecutor(msg);
        });
        consumers.addCommand(205003, msg -> {
            processCommandCallReturn(msg);
        });
        consumers.addCommand(205004,
                msg -> {
                    processCommandInterruptTimerExpired(msg);
                });
        consumers.addCommand(304108, msg -> { processCommandDisResult(msg); });
    }

    /**
     * Each processCommand method resolves the executor by the agent id in the header and passes it
     * the whole message. Optional makes an absent executor a silent no-op instead of a
     * NullPointerException.
     */
    private void processCommandBusinessAbort(AssistantMessage<?> msg) {
        String agentId = msg.getHeader().getAgentId();
        IntentionExecutorInterface intentionExecutorImpl = agentIntentionExecutors.get(agentId);
        Optional.ofNullable(intentionExecutorImpl).ifPresent(iei -> iei.commandBusinessAbort(msg));
    }

    private void processCommandCallReturn(AssistantMessage<?> msg) {
        String agentId = msg.getHeader().getAgentId();
        IntentionExecutorInterface intentionExecutorImpl = agentIntentionExecutors.get(agentId);
        Optional.ofNullable(intentionExecutorImpl).ifPresent(iei -> iei.commandCallReturn(msg));
    }

    private void processCommandDisResult(AssistantMessage<?> msg) {
        String agentId = msg.getHeader().getAgentId();
        IntentionExecutorInterface intentionExecutorImpl = agentIntentionExecutors.get(agentId);
        Optional.ofNullable(intentionExecutorImpl).ifPresent(iei -> iei.commandDisResult(msg));
    }

    private void processCommandDismissGuardCompleted(AssistantMessage<?> msg) {
        String agentId = msg.getHeader().getAgentId();
        IntentionExecutorInterface intentionExecutorImpl = agentIntentionExecutors.get(agentId);
        Optional.ofNullable(intentionExecutorImpl).ifPresent(iei -> iei.commandDismissGuardCompleted(msg));
    }

    private void processCommandEventResult(AssistantMessage<?> msg) {
        String agentId = msg.getHeader().getAgentId();
        IntentionExecutorInterface intentionExecutorImpl = agentIntentionExecutors.get(agentId);
        Optional.ofNullable(intentionExecutorImpl).ifPresent(iei -> iei.commandEventResult(msg));
    }

    private void processCommandInterruptTimerExpired(AssistantMessage<?> msg) {
        String agentId = msg.getHeader().getAgentId();
        IntentionExecutorInterface intentionExecutorImpl = agentIntentionExecutors.get(agentId);
        Optional.ofNullable(intentionExecutorImpl).ifPresent(iei -> iei.commandInterruptTimerExpired(msg));
    }

    private void processCommandOmtTimerExpired(AssistantMessage<?> msg) {
        String agentId = msg.getHeader().getAgentId();
        IntentionExecutorInterface intentionExecutorImpl = agentIntentionExecutors.get(agentId);
        Optional.ofNullable(intentionExecutorImpl).ifPresent(iei -> iei.commandOmtTimerExpired(msg));
    }

    private void processCommandResult(AssistantMessage<?> msg) {
        String agentId = msg.getHeader().getAgentId();
        IntentionExecutorInterface intentionExecutorImpl = agentIntentionExecutors.get(agentId);
        Optional.ofNullable(intentionExecutorImpl).ifPresent(iei -> iei.commandResult(msg));
    }

    /**
     * Forwards to onUiMessageResult rather than to a command-named method. Codes 305101 and 306101
     * arrive here, and IntentionExecutorCallBackImpl sends 305101 to this module for
     * SEND_ACTION_TO_EXECUTOR.
     */
    private void processCommandSendActionToExecutor(AssistantMessage<?> msg) {
        String agentId = msg.getHeader().getAgentId();
        IntentionExecutorInterface intentionExecutorImpl = agentIntentionExecutors.get(agentId);
        Optional.ofNullable(intentionExecutorImpl).ifPresent(iei -> iei.onUiMessageResult(msg));
    }

    private void processCommandTtsCompleted(AssistantMessage<?> msg) {
        String agentId = msg.getHeader().getAgentId();
        IntentionExecutorInterface intentionExecutorImpl = agentIntentionExecutors.get(agentId);
        Optional.ofNullable(intentionExecutorImpl).ifPresent(iei -> iei.commandTtsCompleted(msg));
    }

    @Override
    public void addAgent(String agentId) {
        // A duplicate id is ignored, so the existing executor and its state are kept rather than
        // replaced.
        if (agentIntentionExecutors.containsKey(agentId)) {
            KitLog.info(TAG, "ignore this addAgent, agentId already exists->" + agentId);
            return;
        }
        KitLog.info(TAG, "addAgent, agentId: " + agentId);
        AgentIntentionExecutor executor = new AgentIntentionExecutor(agentId);
        // Every executor gets the same map instance, so data one agent puts there is visible to
        // all the others.
        executor.setGlobalShareDataMap(agentGlobalShareDataMap);
        agentIntentionExecutors.put(agentId, executor);
    }

    @Override
    public void agentToBackground(String agentId) {
        KitLog.info(TAG, "agentToBackground agentId: " + agentId);
        // agentStateMap is stored by reference in the shared map under "agent_state", so once
        // initInHandler has run, executors reading that entry see this update.
        agentStateMap.put(agentId, "background");
    }

    @Override
    public void agentToForeground(String agentId) {
        KitLog.info(TAG, "agentToForeground agentId: " + agentId);
        agentStateMap.put(agentId, "foreground");
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void initInHandler() {
        KitLog.debug(TAG, "[platform init] init start");
        // This must precede any processMessage call, because commands and consumers are null until
        // this point.
        initProcessMsg();
        // The live map is stored rather than a copy, so later calls to agentToForeground and
        // agentToBackground show through this entry.
        agentGlobalShareDataMap.put("agent_state", agentStateMap);
    }

    @Override
    public boolean isNeedInstanceForAgent() {
        return true;
    }

    @Override
    public void processMessage(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }
        int messageType = msg.getType();
        KitLog.info(TAG, "handMsg what = " + messageType + " name->" + MessageSparse.getName(messageType));
        // A message whose header agent id has no executor is logged and dropped before either
        // table is consulted, so the handlers can expect the agent to have been added.
        if (!agentIntentionExecutors.containsKey(msg.getHeader().getAgentId())) {
            KitLog.warn(TAG, "intentionExecutorImpl is null, agentId->" + msg.getHeader().getAgentId());
            return;
        }
        // The type is passed as its decimal string, for example "304103". If commands reports that
        // it handled the type, processing ends here.
        if (commands.process(String.valueOf(messageType))) {
            KitLog.debug(TAG, "handMsg end: what = {} name->{}", messageType, MessageSparse.getName(messageType));
            return;
        }
        // Reached only when commands did not handle the type. A type that neither table handles is
        // only logged.
        if (consumers.process(String.valueOf(messageType), msg)) {
            KitLog.debug(TAG, "handMsg end: what = {} name->{}", messageType, MessageSparse.getName(messageType));
            return;
        }
        KitLog.info(TAG, "unknown messageType:" + messageType);
    }

    @Override
    public void removeAgent(String agentId) {
        if (!agentIntentionExecutors.containsKey(agentId)) {
            KitLog.info(TAG, "removeAgent error, agentId no exists: " + agentId);
            return;
        }
        // The executor is destroyed while it can still be reached by id, and only then removed
        // from the map.
        agentIntentionExecutors.get(agentId).destroy();
        agentIntentionExecutors.remove(agentId);
        KitLog.info(TAG, "removeAgent agentId: " + agentId);
    }
}
