package com.huawei.vassistant.reader.player.listener;

/**
 * 阅读器播放器的监听器接口
 * 定义播放器状态变化的回调方法
 */
public interface ReaderPlayerListener {
    /**
     * 播放器准备完成
     */
    void onPrepared();

    /**
     * 播放开始
     * @param batchId 批次ID
     */
    void onPlayStart(int batchId);

    /**
     * 播放暂停
     */
    void onPause();

    /**
     * 播放继续
     */
    void onResume();

    /**
     * 播放速度改变
     * @param speed 新的播放速度
     */
    void onSpeedChange(float speed);

    /**
     * 播放完成
     * @param index 批次索引
     * @param flag 标志位
     */
    void onPlayComplete(int index, boolean flag);

    /**
     * 播放出错
     * @param errorCode 错误码
     */
    void onError(int errorCode);

    /**
     * 播放位置改变
     * @param position 新的播放位置
     */
    void onSeekTo(int position);

    /**
     * 播放停止
     */
    void onStop();
}
