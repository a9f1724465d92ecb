package com.huawei.vassistant.callassistant.ability;

/**
 * 能力接口
 */
public interface AbilityInterface {
    /**
     * 识别音频
     *
     * @param inputStream 音频流
     */
    void recognize(byte[] inputStream);

    /**
     * 初始化
     */
    void init();

    /**
     * 注销
     */
    void destroy();
}
