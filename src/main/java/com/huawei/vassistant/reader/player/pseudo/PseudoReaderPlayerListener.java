/*
 * Implements every ReaderPlayerListener callback as one warning log that carries only the event
 * name. Error codes, batch ids, seek positions and speeds are all dropped, whereas
 * BaseReaderPlayerListener logs them at info level. No state is kept, so the callbacks may arrive
 * in any order or more than once without effect.
 */
package com.huawei.vassistant.reader.player.pseudo;

import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.reader.player.listener.ReaderPlayerListener;

/**
 * 阅读器播放器监听器的伪实现
 * 提供ReaderPlayerListener接口的默认实现
 */
public class PseudoReaderPlayerListener implements ReaderPlayerListener {
    private static final String TAG = "RP_PRPL";

    /**
     * 播放错误回调
     * @param errorCode 错误码
     */
    @Override
    public void onError(int errorCode) {
        // The error code is not logged, so only the fact that an error occurred can be seen from
        // this listener.
        VaLog.warn(TAG, "onError");
    }

    /**
     * 播放完成回调
     * @param batchId 批次ID
     * @param flag 是否全部播放完成
     */
    @Override
    public void onPlayComplete(int batchId, boolean flag) {
        // Neither the batch id nor the flag reaches the log, so separate completions look the
        // same.
        VaLog.warn(TAG, "onPlayComplete");
    }

    /**
     * 播放开始回调
     * @param batchId 批次ID
     */
    @Override
    public void onPlayStart(int batchId) {
        VaLog.warn(TAG, "onPlayStart");
    }

    /**
     * 准备完成回调
     */
    @Override
    public void onPrepared() {
        VaLog.warn(TAG, "onPrepared");
    }

    /**
     * 暂停回调
     */
    @Override
    public void onPause() {
        VaLog.warn(TAG, "onPause");
    }

    /**
     * 恢复回调
     */
    @Override
    public void onResume() {
        VaLog.warn(TAG, "onResume");
    }

    /**
     * 跳转回调
     * @param position 跳转位置
     */
    @Override
    public void onSeekTo(int position) {
        VaLog.warn(TAG, "onSeekTo");
    }

    /**
     * 播放速度改变回调
     * @param speed 播放速度
     */
    @Override
    public void onSpeedChange(float speed) {
        VaLog.warn(TAG, "onSpeedChange");
    }

    /**
     * 停止回调
     */
    @Override
    public void onStop() {
        VaLog.warn(TAG, "onStop");
    }
}
