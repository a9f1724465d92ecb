/*
 * Implements the audio track player interface with no state and no real playback. Each method
 * writes an error-level log line with its own name and returns, and nothing is decoded, played or
 * reported back to the caller. It can be used wherever a player object is required but audio must
 * not actually play.
 */
package com.huawei.vassistant.commonservice.api.reader.pseudo;

import android.media.MediaFormat;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.reader.AudioTrackPlayerInterface;

/**
 * PseudoAudioTrackPlayer
 */
public class PseudoAudioTrackPlayer implements AudioTrackPlayerInterface {
    private static final String TAG = "RP_" + PseudoAudioTrackPlayer.class.getSimpleName();

    /**
     * PseudoAudioTrackPlayer
     *
     */
    public PseudoAudioTrackPlayer(MediaFormat playFormat) {

    }

    /**
     * getDuration 获取时长
     *
     */
    @Override
    public void getDuration(int streamType) {
        // This method returns void, so no duration reaches the caller; only the log line is
        // written.
        VaLog.error(TAG, "getDuration");
    }

    /**
     * pause 暂停
     *
     */
    @Override
    public void pause() {
        VaLog.error(TAG, "pause");
    }

    /**
     * 释放
     *
     */
    @Override
    public void release() {
        VaLog.error(TAG, "release");
    }

    /**
     * reset 重置
     *
     */
    @Override
    public void reset() {
        VaLog.error(TAG, "reset");
    }

    /**
     * resume 恢复
     *
     */
    @Override
    public void resume() {
        VaLog.error(TAG, "resume");
    }

    /**
     * seekTo 跳转到指定位置
     *
     */
    @Override
    public void seekTo(int position) {
        // The requested position is neither checked nor logged, so any value, including a negative
        // one, is accepted.
        VaLog.error(TAG, "seekTo");
    }

    /**
     * 初始化数据源
     *
     */
    @Override
    public void setDataSource(String[] records) {
        // The records array is never read, so null or empty input behaves the same as real data.
        VaLog.error(TAG, "setDataSource");
    }

    /**
     * setSpeed 设置速度
     *
     */
    @Override
    public void setSpeed(float speed) {
        VaLog.error(TAG, "setSpeed");
    }

    /**
     * start 开始
     */
    @Override
    public void start() {
        VaLog.error(TAG, "start");
    }

    /**
     * stop 停止
     */
    @Override
    public void stop() {
        VaLog.error(TAG, "stop");
    }
}
