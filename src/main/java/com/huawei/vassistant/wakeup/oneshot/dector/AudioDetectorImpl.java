/*
 * Forwards the start, buffer and stop events of recording to an EnergyDetectorEngine, but only
 * while OneShotDetector.shouldDetectWakeup is true at the moment of each call. Building this
 * object constructs the engine, which registers itself with OneShotDetector.
 */
package com.huawei.vassistant.wakeup.oneshot.dector;

/**
 * 语音数据监听类，用于处理声音输入源的数据并检测能量值
 */
public class AudioDetectorImpl implements AudioDetectorInterface {
    // 声语能量检测类
    public EnergyDetectorEngine energyDetector = new EnergyDetectorEngine();

    @Override
    public void onAudioStart() {
        if (!OneShotDetector.getInstance().shouldDetectWakeup()) {
            return;
        }
        energyDetector.startRecord();
    }

    @Override
    public void onAudioBuffer(byte[] audio) {
        // The check is repeated per buffer, so a change in shouldDetectWakeup during recording
        // takes effect immediately.
        if (!OneShotDetector.getInstance().shouldDetectWakeup()) {
            return;
        }
        energyDetector.feedAudio(audio);
    }

    @Override
    public void onAudioStop() {
        if (!OneShotDetector.getInstance().shouldDetectWakeup()) {
            return;
        }
        energyDetector.stopRecord();
    }
}
