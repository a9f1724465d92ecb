package com.huawei.vassistant.readersdk.player.api;

/**
 * 播放器监听器
 */
public interface PlayerListener {
    /**
     * 加载完成时回调
     */
    void onPrepared();

    /**
     * 设置duration时回调
     *
     * @param duration 时长
     */
    void onDuration(long duration);

    /**
     * 开始播放时回调
     *
     * @param id id
     */
    void onPlay(String id);

    /**
     * 停止播放时回调
     */
    void onStop();

    /**
     * 暂停播放时回调
     */
    void onPause();

    /**
     * 继续播放时回调
     */
    void onResume();

    /**
     * 播放跳转到某一个段和段内的某一行回调
     *
     * @param pos 段落
     * @param line 行数
     */
    void onSeekTo(int pos, int line);

    /**
     * 播放跳转到第几行回调
     *
     * @param line 行数
     */
    default void onSeekToLine(int line) {
        // do nothing
    }

    /**
     * 设置新的速度完成时回调
     *
     * @param newSpeed 播放速度
     */
    void onSpeedChanged(float newSpeed);

    /**
     * 播放完成时回调
     *
     * @param id id
     */
    void onComplete(String id);

    /**
     * 重置播放器时回调
     */
    void onReset();

    /**
     * 播放中出现错误时回调
     *
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void onError(int errorCode, String errorMsg);
}
