package com.huawei.vassistant.porting.service.listener;

import com.huawei.vassistant.porting.base.ITranslationResponse;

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
