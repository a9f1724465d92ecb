/*
 * Extends AudioTrackPlayer with data-source, playback, seek, speed and release operations that
 * each log a warning and do nothing else. State-machine code can drive it through a full play
 * cycle without any audio work. None of the overrides read their arguments, and no state is kept
 * between calls.
 */
package com.huawei.vassistant.reader.player.pseudo;

import android.media.MediaFormat;

import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.reader.player.AudioTrackPlayer;

/**
 * 音频轨道播放器的伪实现
 * 提供AudioTrackPlayer接口的默认实现
 */
public class PseudoAudioTrackPlayer extends AudioTrackPlayer {
    private static final String TAG = "RP_PATP";

    /**
     * The MediaFormat argument is neither stored nor passed on; only the implicit no-argument
     * superclass constructor runs.
     */
    public PseudoAudioTrackPlayer(MediaFormat mediaFormat) {
    }

    /**
     * 设置数据源
     * @param dataSource 数据源数组
     */
    @Override
    public void setDataSource(String[] dataSource) {
        VaLog.warn(TAG, "setDataSource");
    }

    /**
     * 暂停播放
     */
    @Override
    public void pausePlayback() {
        VaLog.warn(TAG, "pause");
    }

    /**
     * 释放播放器资源
     */
    @Override
    public void releasePlayer() {
        // Unlike PseudoAudioTrack.release, nothing is forwarded to the superclass here.
        VaLog.warn(TAG, "release");
    }

    /**
     * 跳转到指定位置
     * @param position 要跳转到的位置
     */
    @Override
    public void seekToPosition(int position) {
        VaLog.warn(TAG, "seekTo");
    }

    /**
     * 开始播放
     */
    @Override
    public void startPlayback() {
        VaLog.warn(TAG, "start");
    }

    /**
     * 停止播放
     */
    @Override
    public void stopPlaybackAndNotify() {
        VaLog.warn(TAG, "stop");
    }

    /**
     * 设置播放速度
     * @param speed 播放速度
     */
    @Override
    public void setPlaybackSpeed(float speed) {
        VaLog.warn(TAG, "setSpeed");
    }
}
