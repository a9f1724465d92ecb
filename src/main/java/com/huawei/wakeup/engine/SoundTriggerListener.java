package com.huawei.wakeup.engine;

/**
 * 语音助手唤醒成功回调接口
 *
 */
public interface SoundTriggerListener {

    /**
     * 语音唤醒成功回调
     *
     * @param recognitionStatus recognitionStatus
     * @param keyword           keyword
     * @param wholeText         wholeText
     */
    void onWakeup(boolean recognitionStatus, String keyword, String wholeText);

    /**
     * 超时回调
     */
    void onTimeout();
}
