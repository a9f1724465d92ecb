package com.huawei.vassistant.commonservice.api.aiprovider;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;

/**
 * 本地ASR回调接口定义
 */
public interface LocalAsrListener {
    /**
     * 开始录音
     */
    void startRecord();

    /**
     * 语音识别结束
     */
    void onSpeechEnd();

    /**
     * 语音识别中间结果识别
     *
     * @param result VoiceKitMessage
     */
    void onPartialResult(VoiceKitMessage result);

    /**
     * 语音识别开始
     */
    void onSpeechStart();

    /**
     * 停止录音
     */
    void stopRecord();
}
