package com.huawei.vassistant.reader.ui.notification;

import android.app.Notification;

/**
 * notification interface
 *
 */
public interface NotificationInterface {
    /**
     * notification id
     */
    int NOTIFICATION_ID = 100;

    /**
     * default channel
     */
    String DEFAULT_CHANNEL = "hwvassistant_default_channel";

    /**
     * 点击通知内容
     */
    default void onClickContent() {
    }

    /**
     * 点击暂停按钮
     */
    void onClickPause();

    /**
     * 点击播放按钮
     */
    void onClickPlay();

    /**
     * 拖拽
     *
     * @param seekToTime seekToTime
     */
    void onClickSeekTo(long seekToTime);

    /**
     * 设置了新的语言
     *
     * @param source source
     */
    void onLocaleChange(String source);

    /**
     * 移除通知
     */
    void remove();

    /**
     * 展示通知
     */
    void show();

    /**
     * 长进度条重置
     */
    void resetProgress();

    /**
     * 播放/暂停状态切换
     *
     * @param playing true-播放中
     */
    void setIsPlaying(boolean playing);

    /**
     * 剩余时长显示
     *
     * @param visibility 可见性
     */
    void setLeftReaderTimeVisibility(int visibility);

    /**
     * 设置长进度条最大值
     *
     * @param max      max
     * @param duration duration
     */
    void setMaxProgress(int max, int duration);

    /**
     * 设置长进度条当前进度
     *
     * @param progress 长进度条当前进度
     */
    void setProgress(int progress);

    /**
     * from
     *
     * @param source 来源
     */
    void setSource(String source);

    /**
     * 设置当前阅读语速
     *
     * @param speed 当前阅读语速
     */
    void setSpeed(float speed);

    /**
     * 设置当前阅读标题
     *
     * @param title 当前阅读标题
     */
    void setTitle(String title);

    /**
     * 获取通知
     *
     * @return 通知
     */
    Notification getNotification();

    /**
     * 获取是否在播放
     *
     * @return 获取是否在播放
     */
    boolean isPlaying();
}
