package com.huawei.vassistant.wakeup.oneshot.dector;

/**
 * 声音检测能力
 */
public interface AudioDetectorInterface {
    /**
     * 开始录音
     */
    void onAudioStart();

    /**
     * 输入音频
     *
     * @param buffer 音频数据
     */
    void onAudioBuffer(byte[] buffer);

    /**
     * 停止录音
     */
    void onAudioStop();
}
