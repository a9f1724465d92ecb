package com.huawei.wakeup.engine;

/**
 * Buffer回调接口
 *
 */
public interface BufferListener {
    /**
     * 开始buffer回调
     */
    void onStartBuffer();

    /**
     * 停止buffer回调
     */
    void onStopBuffer();
}
