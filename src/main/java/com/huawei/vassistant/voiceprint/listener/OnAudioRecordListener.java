/*
 * Receives raw audio chunks while recording and a signal when recording ends.
 */
package com.huawei.vassistant.voiceprint.listener;

public interface OnAudioRecordListener {

    void onAudioBuffer(byte[] buffer);

    void onAudioEnd();
}
