/*
 * Tracks the streaming state of each conversation turn, plus one process-wide flag saying whether
 * streamed speech is playing. A holder class supplies the single instance, whose map is keyed by
 * InteractionIdInfo and is built with 20 as its size argument. Reads, writes and resets of the map
 * all synchronize on one static lock. The speaking flag is an AtomicBoolean:
 * setTtsStreamingSpeaking changes it without the lock, and resetState clears it under the lock
 * together with the map.
 */
package com.huawei.hiassistant.platform.base.bean.llmstatus;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.util.FixedConcurrentHashMap;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 流式 In/Out 状态管理
 *
 */
public class StreamingStatusManager {
    private static final String TAG = "StreamingStatusManager";

    /**
     * Keys compare by agent, session and turn ids only, so a lookup with a freshly built
     * InteractionIdInfo finds the state stored under an older instance for the same turn.
     */
    private FixedConcurrentHashMap<InteractionIdInfo, StreamingState> streamingStateMap;

    private static AtomicBoolean isTtsStreamingSpeaking = new AtomicBoolean(false);

    private static final Object STATUS_LOCK = new Object();

    /**
     * The holder is loaded on the first getInstance call, so the JVM creates the instance once,
     * lazily, and without explicit locking.
     */
    public static class SingletonHolder {
        private static final StreamingStatusManager INSTANCE = new StreamingStatusManager();

        private SingletonHolder() {
        }
    }

    /**
     * 流式 In/Out 交互状态
     */
    public enum StreamingState {
        /**
         * none
         */
        NONE,
        /**
         * 流式通道开始
         */
        STREAMING_START,
        /**
         * 流式发音通道中
         */
        STREAMING_ON,
        /**
         * 流式发音通道结束
         */
        STREAMING_END
    }

    /**
     * 获取StreamingStatusManager单例
     *
     * @return StreamingStatusManager
     */
    public static StreamingStatusManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private StreamingStatusManager() {
        this.streamingStateMap = new FixedConcurrentHashMap<>(20);
    }

    /**
     * 获取当前状态
     *
     * @param interactionIdInfo 会话唯一id
     * @return 当前状态
     */
    public StreamingState getCurrentStreamingState(InteractionIdInfo interactionIdInfo) {
        synchronized (STATUS_LOCK) {
            // A null id gives null instead of throwing. An id that was never set also gives null,
            // not NONE.
            return Optional.ofNullable(interactionIdInfo)
                    .map(interactionIdInfo1 -> streamingStateMap.get(interactionIdInfo)).orElse(null);
        }
    }

    /**
     * 获取当前状态
     *
     * @return true/false
     */
    public boolean getTtsStreamingSpeaking() {
        return isTtsStreamingSpeaking.get();
    }

    /**
     * 释放
     */
    public void resetState() {
        synchronized (STATUS_LOCK) {
            KitLog.info(TAG, "resetState");
            this.streamingStateMap.clear();
            // Clears the speaking flag together with every per-turn state, so after a reset no
            // turn reports any state.
            isTtsStreamingSpeaking.set(false);
        }
    }

    /**
     * 设置状态
     *
     * @param interactionIdInfo 会话唯一id
     * @param state             StreamingState
     */
    public void setStreamingStateMap(InteractionIdInfo interactionIdInfo, StreamingState state) {
        synchronized (STATUS_LOCK) {
            if (interactionIdInfo != null) {
                // Setting a state again for the same turn replaces the earlier one.
                this.streamingStateMap.put(interactionIdInfo, state);
            } else {
                KitLog.error(TAG, "setStreamingStateMap failed, interactionIdInfo is null");
            }
        }
    }

    /**
     * 设置发音状态
     *
     * @param flag 发音状态true/false
     */
    public void setTtsStreamingSpeaking(boolean flag) {
        KitLog.debug(TAG, "isTtsStreamingSpeaking set {}", new Boolean[]{flag});
        isTtsStreamingSpeaking.set(flag);
    }
}
