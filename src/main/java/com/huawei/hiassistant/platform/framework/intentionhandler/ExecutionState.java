/*
 * Tracks how far local and remote execution have got for one session, each as a NONE, STARTED or
 * FINISHED status, and lets callers check whether a given session matches the tracked one.
 */
package com.huawei.hiassistant.platform.framework.intentionhandler;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;

import java.util.Objects;

public class ExecutionState {
    /**
     * 本地执行状态
     */
    public enum LocalExecutionStatus {
        NONE,
        STARTED,
        FINISHED
    }

    /**
     * 云端执行状态
     */
    public enum RemoteExecutionStatus {
        NONE,
        STARTED,
        FINISHED
    }

    /**
     * 当前会话
     */
    Session session = new Session();

    LocalExecutionStatus localStatus = LocalExecutionStatus.NONE;

    RemoteExecutionStatus remoteStatus = RemoteExecutionStatus.NONE;

    public LocalExecutionStatus getLocalExecutionStatus() {
        return localStatus;
    }

    public RemoteExecutionStatus getRemoteExecutionStatus() {
        return remoteStatus;
    }

    public void setLocalExecutionStatus(LocalExecutionStatus status) {
        this.localStatus = status;
    }

    public void setRemoteExecutionStatus(RemoteExecutionStatus status) {
        this.remoteStatus = status;
    }

    public boolean isSameSession(Session other) {
        // A match needs all four identifiers to agree. Interaction and dialog ids are compared
        // with ==, the agent id with Objects.equals and the session id with TextUtils.equals, so
        // those last two may be null on both sides and still match.
        return session.getInteractionId() == other.getInteractionId()
                && session.getDialogId() == other.getDialogId()
                && Objects.equals(session.getAgentId(), other.getAgentId())
                && TextUtils.equals(session.getSessionId(), other.getSessionId());
    }
}
