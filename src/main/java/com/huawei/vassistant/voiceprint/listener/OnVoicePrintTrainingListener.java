/*
 * Reports readiness, the start of recording for each step, and each step's result.
 */
package com.huawei.vassistant.voiceprint.listener;

public interface OnVoicePrintTrainingListener {

    void onInit(boolean ready);

    void onSerialRecording(int step);

    void onSerialResult(int step, int result);
}
