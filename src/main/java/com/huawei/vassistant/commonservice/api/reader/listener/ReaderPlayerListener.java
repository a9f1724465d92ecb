package com.huawei.vassistant.commonservice.api.reader.listener;

/**
 * 播放回调监听器
 *
 */
public interface ReaderPlayerListener {

    /**
     * 播放器初始化完成
     */
    void onPrepared();

    /**
     * Playback stopped.
     */
    void onStop();

    /**
     * Playback failed, with the error code in what.
     */
    void onError(int what);

    /**
     * Playback was moved to the given progress.
     */
    void onSeekTo(int progress);

    /**
     * 播放开始
     *
     * @param status status
     */
    void onPlayStart(int status);

    /**
     * 暂停调用
     */
    void onPause();

    /**
     * 恢复播放
     */
    void onResume();

    /**
     * 单个音频播放结束
     *
     * @param partial partial
     * @param status status
     */
    void onPlayComplete(int partial,boolean status);

    /**
     * 音源时长回调
     *
     * @param duration duration
     * @param useful useful
     */
    void onDuration(int duration,int useful);

    /**
     * 倍速调节
     *
     * @param speedRate speedRate
     */
    void onSpeedChange(float speedRate);
}
