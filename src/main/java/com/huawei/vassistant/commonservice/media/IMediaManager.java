package com.huawei.vassistant.commonservice.media;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 播放交互式引导视频/音频
 *
 */
public interface IMediaManager {
    /**
     * Tag used by the default method below.
     */
    String TAG = "IMediaManager";

    /**
     * 设置listener
     *
     * @param mediaManagerListener 回调listener
     */
    void setMediaManagerListener(MediaManagerListener mediaManagerListener);

    /**
     * 开始播放
     */
    void start();

    /**
     * 按照路径播放
     *
     * @param filePath 本地文件路径
     */
    void start(String filePath);

    /**
     * 暂停
     */
    void pause();

    /**
     * 切换播放模式
     *
     * @param streamType 播放音量类型  AudioManager.STREAM_MUSIC媒体；AudioManager.STREAM_VOICE_CALL通话
     * @param focus 焦点变化时，是否应该暂停
     * @param usage 音频属性的usage，0表示不设置
     * @param url 播放文件
     */
    void switchPlayMode(int streamType, boolean focus, int usage, String url);

    /**
     * 停止播放
     */
    void stop();

    /**
     * 释放资源
     */
    void release();

    /**
     * 播放器是否正播放
     *
     * @return 正在播放是true，反之false
     */
    boolean isPlaying();

    /**
     * 获取当前播放位置
     *
     * @return 位置
     */
    int getCurrentPosition();

    /**
     * 获取播放长度
     *
     * @return 毫秒
     */
    int getDuration();

    /**
     * 播放到指定位置
     *
     * @param duration 毫秒时长
     */
    void seekTo(int duration);

    /**
     * 根据网络播放，异步模式
     *
     * @param url 视频链接
     */
    void startPlayUrl(String url);

    /**
     * 根据网络播放
     *
     * @param url 视频链接
     * @param start 是否立刻开始播放
     */
    default void startPlayUrl(String url, boolean start) {
        // Only logs. An implementation that does not override this ignores the url and the start
        // flag. GuideMediaManager overrides it with asynchronous preparation.
        VaLog.d(TAG, "startPlayUrl");
    }
}
