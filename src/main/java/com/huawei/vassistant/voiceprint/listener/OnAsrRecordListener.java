/*
 * Callbacks for ASR initialisation and for the start and end of recording of each numbered step.
 */
package com.huawei.vassistant.voiceprint.listener;

public interface OnAsrRecordListener {

    void onAsrInit(int code);

    void onAudioStart(int step);

    void onAudioEnd(int step, String audio);
}
