package com.huawei.vassistant.caption.logic.ability;

import android.content.Intent;

import com.huawei.vassistant.caption.logic.CaptionParams;

/**
 * 识别能力基类
 */
public interface AsrAbilityInterface {

    /**
     * 初始化ASR
     */
    void init(CaptionParams param, AsrAbilityCallback callback);

    /**
     * 配置变更通知
     */
    void notifyConfigChange(String mode);

    /**
     * 准备音频识别
     */
    void prepareRecognize(Intent attachment);

    /**
     * 取消识别
     */
    void cancelRecognize();

    /**
     * 开始识别音频
     */
    void recognize(byte[] audioPcm);

    /**
     * 销毁ASR
     */
    void destroy();
}
