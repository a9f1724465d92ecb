package com.huawei.vassistant.commonservice.api.aiprovider;

import android.content.Intent;

/**
 * 本地语音识别的接口定义
 */
public interface LocalAsr {
    /**
     * 初始化成功码
     */
    int INIT_SUCCESS = 0;
    /**
     * 初始化失败码
     */
    int INIT_ERROR  = -1;

    /**
     * 本地ASR初始化
     *
     * @param callback ASR初始化成功或失败回调
     * @return 初始化结果码
     */
    int init(LocalAsrListener callback);

    /**
     * 音频写入接口
     *
     * @param data 音频数据
     */
    void writeAsrAudio(byte[] data);

    /**
     * 开启录音
     *
     * @param intent 参数
     */
    void startAsrListening(Intent intent);

    /**
     * 停止录音
     */
    void stopAsrListening();

    /**
     * 取消录音
     */
    void cancelAsrListening();

    /**
     * 校验本地ASR是否可用
     *
     * @return 本地ASR是否可用
     */
    boolean isReady();

    /**
     * 释放本地ASR
     */
    void destroy();
}
