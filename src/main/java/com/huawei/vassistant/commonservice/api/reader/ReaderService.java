package com.huawei.vassistant.commonservice.api.reader;

import com.huawei.vassistant.commonservice.api.reader.listener.ReaderPlayerListener;

/**
 * 带文字的播放
 *
 */
public interface ReaderService {

    /**
     * 停止播放
     */
    void stop();

    /**
     * 开始播放
     */
    void start();

    /**
     * 释放
     */
    void release();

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
     * @param progress seekTo
     */
    void seekTo(int progress);

    /**
     * 倍速接口
     *
     * @param speedRate 倍速值
     */
    void setSpeed(float speedRate);

    /**
     * 获取音频文件总时长
     *
     * @param status 播放器状态
     * @return result
     */
    int duration(int status);

    /**
     * 播放音频列表
     *
     * @param modelId modelId
     */
    void setDataSource(String[] modelId);

    /**
     * 播放器初始化
     *
     * @param listener listener
     */
    void init(ReaderPlayerListener listener);

    /**
     * 更新角色音
     */
    void updateAudio();

    /**
     * 获取播放器状态
     *
     * @return result
     */
    String getState();

    /**
     * 是否正在播放
     * @return result
     */
    boolean isSpeaking();

    /**
     * 重置
     */
    void reset();
}
