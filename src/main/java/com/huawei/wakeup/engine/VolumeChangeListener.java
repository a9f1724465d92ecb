package com.huawei.wakeup.engine;

/**
 * 提供前端音量适配接口
 *
 */
public interface VolumeChangeListener {

    /**
     * 前端根据音量值进行图标显示调整
     *
     * @param volume volume
     */
    void onVolume(int volume);

    /**
     * 前端根据音量值进行图标显示调整
     *
     * @param volume volume
     */
    void onVolume(byte[] volume);
}
