package com.huawei.vassistant.video.listener;

import com.huawei.vassistant.video.bean.ActionVideoData;

/**
 * 视频监听器
 *
 */
public interface VaVideoManger {
    /**
     * 开始播放视频
     *
     * @param actionVideoData 视频的详细数据
     */
    void startPlayer(ActionVideoData actionVideoData);

    /**
     * 获取视频名称
     */
    void getVideoName();

    /**
     * 设置视频监听器
     *
     * @param videoListener 视频监听器
     */
    void setVideoListener(VideoListener videoListener);

    /**
     * 暂停比播放视频的方法
     */
    void pause();

    /**
     * 播放的回复
     */
    void playResume();

    /**
     * 下一个视频的方法
     */
    void next();

    /**
     * 播放前一个视频的方法
     */
    void previous();

    /**
     * 退出方法
     */
    void exit();
}
