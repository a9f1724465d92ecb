package com.huawei.vassistant.wakeup.engine;

/**
 * Audio of the wakeup engine: start, each buffer and stop.
 */
public interface BufferListener {
    void onBuffer(byte[] audioData, boolean finished);

    void onStartAudio();

    void onStopAudio();
}
