package com.huawei.ziri.speech;

import com.huawei.ziri.params.Contact;

import java.util.List;

/**
 * Receives recognition events from recording start through to onResult, onError or onCancel.
 */
public interface VARecognitionListener {
    /**
     * 当语音识别模块初始化被调用
     *
     * @param errorCode 识别模块初始化返回值
     */
    void onInit(int errorCode);

    /**
     * 触发音量变化时被调用
     *
     * @param num 音量值
     */
    void onValumeChanged(int num);

    /**
     * 第一个声音被检测到时，被调用。
     */
    void onBeginningOfSpeech();

    /**
     * 检测到语音结束时被调用
     */
    void onEndOfSpeech();

    /**
     * 收到音频数据时被调用
     *
     * @param buffer 音频数据
     */
    void onBufferReceived(byte[] buffer);

    /**
     * 识别结束，返回识别结果
     */
    void onResult(VARecognizerResult result);


    /**
     * 当识别模块发送错误或近被用户取消时,被调用
     *
     * @param error 错误码
     */
    void onError(int error);

    /**
     * 当语音识别模块结束录音时，被调用
     */
    void onEndOfRecord();

    /**
     * 当语音识别模块开始录音时,被调用
     */
    void onBeginningOfRecord();

    /**
     * 语法资源更新完成后被调用。
     *
     * @param error 错误码
     */
    void onGrammarUpdated(int error);

    /**
     * 当取消识别时被调用
     */
    void onCancel();

    /**
     * An override must keep this exact spelling, or it will not implement this method.
     */
    void onDisplayContactChaged(List<Contact> contacts);

}
