package com.huawei.hiassistant.platform.framework.intentionhandler;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.commander.flow.AgentFlowRegistry;

/**
 * 一轮对话的指令执行进度：本地与云侧（远端设备）执行都结束后结束业务；
 * 执行未结束时收到的对话结束通知等执行结束后再发给接入方
 */
public class ExecutionStateProcessor {
    private static final String TAG = "ExecutionStateProcessor";

    /**
     * 执行开始/结束消息体：本地执行
     */
    public static final int TYPE_LOCAL = 0;

    /**
     * 执行开始/结束消息体：远端执行
     */
    public static final int TYPE_REMOTE = 1;

    private Session pendingSession;

    private Intent pendingIntent;

    /**
     * A new result starts its execution from NONE.
     */
    public void updateState(ExecutionState state) {
        state.setLocalExecutionStatus(ExecutionState.LocalExecutionStatus.NONE);
        state.setRemoteExecutionStatus(ExecutionState.RemoteExecutionStatus.NONE);
    }

    public void updateExecutionStatus(Session session, int stage, int type) {
        if (session == null) {
            return;
        }
        ExecutionState state = AgentFlowRegistry.getExecutionState(session.getAgentId());
        if (!state.isSameSession(session)) {
            KitLog.info(TAG, "execution status of another session");
            return;
        }
        boolean isStarted = stage == IntentionHandler.STATUS_STARTED;
        if (type == TYPE_REMOTE) {
            state.setRemoteExecutionStatus(isStarted ? ExecutionState.RemoteExecutionStatus.STARTED
                    : ExecutionState.RemoteExecutionStatus.FINISHED);
        } else {
            state.setLocalExecutionStatus(isStarted ? ExecutionState.LocalExecutionStatus.STARTED
                    : ExecutionState.LocalExecutionStatus.FINISHED);
        }
        if (!isStarted && !isExecuting(state)) {
            sendPendingDialogFinished(session);
        }
    }

    /**
     * The executor finished this session's directives: local execution ends and, when nothing
     * runs remotely, the business of the turn is finished.
     */
    public void handleExecutionResult(Session session) {
        if (session == null) {
            return;
        }
        ExecutionState state = AgentFlowRegistry.getExecutionState(session.getAgentId());
        if (state.isSameSession(session)) {
            state.setLocalExecutionStatus(ExecutionState.LocalExecutionStatus.FINISHED);
            if (isExecuting(state)) {
                KitLog.info(TAG, "remote execution still running");
                return;
            }
        }
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER, PlatformModule.ASSISTANT_CONTROLLER,
                105001, session);
        sendPendingDialogFinished(session);
    }

    /**
     * The app hears DialogFinished only after the directives of that session have run.
     */
    public void handleAppDialogFinished(Session session, Intent intent) {
        if (session == null) {
            KitLog.warn(TAG, "dialog finished without session");
            return;
        }
        ExecutionState state = AgentFlowRegistry.getExecutionState(session.getAgentId());
        if (state.isSameSession(session) && isExecuting(state)) {
            KitLog.info(TAG, "dialog finished waits for execution");
            pendingSession = session;
            pendingIntent = intent;
            return;
        }
        sendDialogFinished(session, intent);
    }

    public void reset() {
        pendingSession = null;
        pendingIntent = null;
    }

    private static boolean isExecuting(ExecutionState state) {
        return state.getLocalExecutionStatus() == ExecutionState.LocalExecutionStatus.STARTED
                || state.getRemoteExecutionStatus() == ExecutionState.RemoteExecutionStatus.STARTED;
    }

    private void sendPendingDialogFinished(Session session) {
        if (pendingSession != null && pendingSession.getInteractionId() == session.getInteractionId()) {
            Session dialogSession = pendingSession;
            Intent intent = pendingIntent;
            reset();
            sendDialogFinished(dialogSession, intent);
        }
    }

    private static void sendDialogFinished(Session session, Intent intent) {
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent("DialogFinished");
        uiPayload.setIntent(intent);
        VoiceKitMessage uiMessage = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, uiPayload, session);
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER, PlatformModule.NORTH_INTERFACE, 205005,
                uiMessage, session.getAgentId());
    }
}
