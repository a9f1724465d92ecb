package com.huawei.vassistant.caption;

/**
 * 字幕状态变化监听
 *
 */
public interface CaptionStatusListener {
    /**
     * 进入字幕回调
     */
    void onEnter();

    /**
     * 退出字幕回调
     */
    void onExit();

    /**
     * 设置变化回调
     * @param type 设置类型
     */
    void onSettingChange(int type);
}
