package com.huawei.vassistant.porting.service.listener;

import com.huawei.vassistant.porting.base.ITranslationResponse;

/**
 * 语音翻译回调
 *
 */
public interface OnVoiceTranslationListener {

    /**
     * 语音翻译状态
     *
     * @param status 当前状态
     */
    void onTranslationState(int status);

    /**
     * 语音翻译结果
     *
     * @param translationResponse 返回结果
     */
    void onTranslationResult(ITranslationResponse translationResponse);

    /**
     * 合成回调
     *
     * @param buffer 音频数据
     * @param size   数据长度
     */
    void onTTSStream(byte[] buffer, int size);
}
