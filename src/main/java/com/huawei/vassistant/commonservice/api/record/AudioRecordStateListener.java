package com.huawei.vassistant.commonservice.api.record;

/**
 * AudioRecordStateListener
 */
public interface AudioRecordStateListener {
    /**
     * on state change
     * @param state state
     */
    void onStateChange(int state);
}
