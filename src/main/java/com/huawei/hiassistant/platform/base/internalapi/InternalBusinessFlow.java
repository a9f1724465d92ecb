/*
 * Gives platform code one shared access point to the current business-flow ids and to whether a
 * response is still streaming. Each getter reads straight from the BusinessFlowId singleton, so
 * callers see the ids as they are at the moment of the call.
 */
package com.huawei.hiassistant.platform.base.internalapi;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.llmstatus.StreamingStatusManager;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;

/**
 * Platform Internal Interface
 */
public class InternalBusinessFlow {
    /**
     * is streaming
     *
     * @param tag tag
     * @return isStreaming
     */
    public boolean isStreaming(String tag){
        // The streaming check looks up the directives session and interaction ids, not the ones
        // returned by getSessionId and getInteractionId, and the tag picks which stream is
        // queried.
        String sessionId = BusinessFlowId.getInstance().getDirectivesSessionId();
        short interactionId = BusinessFlowId.getInstance().getDirectivesInteractionId();
        StreamingStatusManager.StreamingState llmStatus = StreamingStatusManager.getInstance().getCurrentStreamingState(InteractionIdInfo.build(sessionId, interactionId, tag));
        // Only STREAMING_ON and STREAMING_START count as streaming; any other state, including a
        // null lookup result, gives false.
        return llmStatus == StreamingStatusManager.StreamingState.STREAMING_ON || llmStatus == StreamingStatusManager.StreamingState.STREAMING_START;
    }

    /**
     * get sessionId
     *
     * @return sessionId
     */
    public String getSessionId() {
        return BusinessFlowId.getInstance().getSessionId();
    }

    /**
     * get interactionId
     *
     * @return interactionId
     */
    public short getInteractionId() {
        return BusinessFlowId.getInstance().getInteractionId();
    }

    /**
     * get dialogId
     *
     * @return dialogId
     */
    public long getDialogId() {
        return BusinessFlowId.getInstance().getDialogId();
    }

    private InternalBusinessFlow() {

    }

    /**
     * Get Instance
     *
     * @return Instance
     */
    public static InternalBusinessFlow getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is first loaded by getInstance, so the single instance is built lazily and
     * exactly once under the JVM's class-initialisation guarantees.
     */
    public static class SingletonHolder {
        private static final InternalBusinessFlow INSTANCE = new InternalBusinessFlow();

        private SingletonHolder() {
        }
    }

}
