package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.fix;

/**
 * Fix listener of network change
 *
 */
public interface FixNetworkChangeListener {
    /**
     * If network change and it is default network, need to redo update
     */
    void onDefaultNetWorkChange();

    /**
     * shutdown callback, for release resource
     */
    void shutdown();
}
