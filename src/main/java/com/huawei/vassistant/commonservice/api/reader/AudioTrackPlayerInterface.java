package com.huawei.vassistant.commonservice.api.reader;

/**
 * 小语种ttsAudioTrack 使用
 *
 */
public interface AudioTrackPlayerInterface {

    /**
     * 停止
     */
    void stop();

    /**
     * 播放
     */
    void start();

    /**
     * 释放
     */
    void release();

    /**
     * 重置
     */
    void reset();

    /**
     * 暂停，不释放资源
     */
    void pause();

    /**
     * 恢复
     */
    void resume();

    /**
     * 跳到指定播放进度
     *
     * @param progress progress
     */
    void seekTo(int progress);

    /**
     * 倍速接口
     *
     * @param speechRate speechRate
     */
    void setSpeed(float speechRate);

    /**
     * 获取音频文件总时长
     *
     * @param duration duration
     */
    void getDuration(int duration);

    /**
     * 播放音频列表
     *
     * @param filePaths filePaths
     */
    void setDataSource(String[] filePaths);
}
