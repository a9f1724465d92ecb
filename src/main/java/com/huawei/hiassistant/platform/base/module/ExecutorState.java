package com.huawei.hiassistant.platform.base.module;

/**
 * Executor state enum
 */
public enum ExecutorState {
    /**
     * INITIAL : normal state
     */
    INITIAL,
    /**
     * RUNNING : initial state of the execute, like start record, call rest service
     */
    RUNNING,
    /**
     * PAUSING : running, such as screen recording. If there is an asynchronous thread, it can be cancelled.
     */
    PAUSING,
    /**
     * HOLDING：executor will not be released
     */
    HOLDING,
    /**
     * DESTROYED ：executor has been released
     */
    DESTROYED
}
