package com.huawei.vassistant.wakeup.engine;

/**
 * Recording volume during enrolment, as a step or as raw data.
 */
public interface VolumeChangeListener {
    void onVolume(int step);

    void onVolume(byte[] data);
}
