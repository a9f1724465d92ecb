/*
 * Common contract for the audio and video guide players: start by path or by source, stop,
 * release, listener.
 */
package com.huawei.vassistant.platform.ui.common.media;

/**
 * 音视频播放接口
 */

public interface IMediaManager {
    void start(String filePath);
    void release();
    void start();
    void stop();
    void setMediaManagerListener(MediaManagerListener listener);
}
