package com.huawei.wisescenario.aidl.inf;

/**
 * Binding side of the scenario service client.
 */
public interface Strategy {
    /**
     * Told when the scenario service is bound or lost.
     */
    interface OnServiceConnectListener {
        void onServiceConnected();

        void onServiceDisconnected();
    }
}
