package com.huawei.vassistant.porting.service.listener;

import com.huawei.hiai.translation.ITranslationResponse;

/**
 * 文本翻译回调
 *
 */
public interface OnTextTranslateListener {
    /**
     * 文本协议回调
     *
     * @param response 协议bean
     */
    void onTranslationResult(ITranslationResponse response);
}
