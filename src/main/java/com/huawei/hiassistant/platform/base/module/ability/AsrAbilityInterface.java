package com.huawei.hiassistant.platform.base.module.ability;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;

/**
 * function 语音识别能力接口
 */
public interface AsrAbilityInterface extends AbilityInterface, ManageAbilityInterface {
    /**
     * function 注册回调接口
     *
     * @param callback 回调接口实例
     */
    void registerCallback(Callback callback);

    /**
     * function SDK启动和录音之前，调用该接口进行初始化
     *
     * @param intent 包含启动引擎时需要的参数信息
     */
    void initAsrEngine(Intent intent);

    /**
     * function 启动语音识别
     *
     * @param intent  请求intent，包含识别需要的参数信息
     * @param session 会话上下文
     */
    void startAsrListening(Intent intent, Session session);

    /**
     * function 停止语音识别
     *
     * @param session 会话上下文
     */
    void stopAsrListening(Session session);

    /**
     * function 取消语音识别
     *
     * @param session 会话上下文
     */
    void cancelAsrListening(Session session);

    /**
     * function 释放语音识别引擎
     *
     * @param session 会话上下文
     */
    void releaseAsrEngine(Session session);

    /**
     * function 写入录音音频
     *
     * @param bytes  音频内容
     * @param intent 音频路径
     */
    void writeAsrAudio(byte[] bytes, Intent intent);

    /**
     * function 语音识别回调
     */
    interface Callback {
        /**
         * function 语音识别开始
         */
        void onSpeechStart();

        /**
         * function 语音识别结束
         */
        void onSpeechEnd();

        /**
         * function 语音识别部分结果回调
         *
         * @param textResult 语音识别部分结果
         */
        void onPartialResult(VoiceKitMessage textResult);

        /**
         * function 语音识别异常回调
         *
         * @param errorCode 异常错误码
         * @param message   异常错误信息
         */
        void onError(int errorCode, String message);

        /**
         * function 服务初始化成功
         */
        void onInit();

        /**
         * function 启动录音
         */
        void startRecord();

        /**
         * function 停止录音
         */
        void stopRecord();
    }
}
