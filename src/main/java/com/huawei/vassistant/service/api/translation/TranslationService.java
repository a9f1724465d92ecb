package com.huawei.vassistant.service.api.translation;

import android.content.Intent;

import com.huawei.sdkhiai.translate.callback.InitCallback;
import com.huawei.sdkhiai.translate2.SpeechTranslationRequest;
import com.huawei.sdkhiai.translate2.TranslationRemoteService;

/**
 * buildInitIntent returns an Intent of the type initEngine takes as its SDK object. Initialization
 * reports through InitCallback. Speech and text are written as separate streams between
 * startTranslation and stopTranslation. destroy releases the connection.
 */
public interface TranslationService {
    /**
     * 获取同传服务类
     */
    TranslationRemoteService getTranslationRemoteService();

    /**
     * 构建multiTranslation所需intent
     *
     * @param destPlugin 需要拉起的目标插件
     * @param destActName 需要拉起的目标普通页面
     * @param destActExport 需要拉起的目标页面是否exported
     */
    Intent buildInitIntent(String destPlugin, String destActName, boolean destActExport);

    /**
     * 初始化Engine引擎
     *
     * @param callback 初始化回调
     * @param sdkObject 初始化SDK对象
     */
    void initEngine(InitCallback callback, Intent sdkObject);

    /**
     * 开始同传
     */
    void startTranslation(SpeechTranslationRequest translateRequest);

    /**
     * 写入语音
     */
    void writeSpeechData(byte[] bytes);

    /**
     * 写入文字
     */
    void writeTextData(String text);

    /**
     * 停止同传
     */
    void stopTranslation();

    /**
     * 释放连接
     */
    void destroy();
}
