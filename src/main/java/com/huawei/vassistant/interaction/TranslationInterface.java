package com.huawei.vassistant.interaction;

import com.huawei.vassistant.common.util.TranslationInfo;

/**
 * 翻译能力的回调接口
 */
public interface TranslationInterface {
    /**
     * 翻译引擎初始化结果
     *
     * @param result 是否初始化成功
     */
    void onInitResult(boolean result);

    /**
     * 录音音量变化
     *
     * @param volume 音量等级
     */
    void onNotifyVolumeChange(int volume);

    /**
     * 麦克风状态变化
     *
     * @param state 麦克风状态
     */
    void onVoiceStateChanged(int state);

    /**
     * 翻译结果
     *
     * @param translationInfo 翻译结果
     */
    void onTranslationResult(TranslationInfo translationInfo);

    /**
     * 翻译出错
     *
     * @param errorCode 错误码
     */
    void onError(int errorCode);
}
