/*
 * Defines a text translation engine whose methods all return void, so results reach the caller
 * only through the OnTextTranslateListener registered with setTranslateListener. cancelTranslation
 * and destroy stop work already in progress.
 */
package com.huawei.vassistant.porting.service.engine;

import com.huawei.vassistant.porting.base.ITranslationRequest;
import com.huawei.vassistant.porting.service.listener.OnTextTranslateListener;

public interface ITextTranslationEngine {
    /**
     * 变成其他语言
     *
     * @param request 要变换的内容
     */
    void translateText(ITranslationRequest request);

    /**
     * 取消翻译
     */
    void cancelTranslation();

    /**
     * 销毁对象
     */
    void destroy();

    /**
     * 设置翻译回调监听器
     *
     * @param listener 回调监听器
     */
    void setTranslateListener(OnTextTranslateListener listener);
}
