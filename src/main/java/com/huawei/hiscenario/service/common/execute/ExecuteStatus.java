package com.huawei.hiscenario.service.common.execute;

/**
 * Execute status
 *
 */
public enum ExecuteStatus {
    /**
     * running
     */
    RUNNING,
    /**
     * initial
     */
    INITIAL,
    /**
     * stopping
     */
    STOPPING,
    /**
     * success
     */
    SUCCESS,
    /**
     * partial success
     */
    PARTIAL_SUCCESS,
    /**
     * failed
     */
    FAILED,
    /**
     * canceled
     */
    CANCELED,
    /**
     * no network
     */
    NO_NETWORK
}
