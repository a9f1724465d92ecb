/*
 * Receives reader player callbacks and only logs each callback's name at error level. Every
 * argument, such as stream type, index, position or speed, is discarded. It can be passed where a
 * player listener is required but nothing should react to playback events.
 */
package com.huawei.vassistant.commonservice.api.reader.pseudo;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.reader.listener.ReaderPlayerListener;

/**
 * 只打印日志的 ReaderPlayerListener
 */
public class PseudoReaderPlayerListener implements ReaderPlayerListener {
    private static final String TAG = "RP_" + PseudoReaderPlayerListener.class.getSimpleName();

    /**
     * PseudoAudioTrackPlayerListener 获取总时长
     *
     */
    @Override
    public void onDuration(int streamType, int index) {
        // Neither the stream type nor the index is logged, so the duration information is lost
        // here.
        VaLog.error(TAG, "onDuration");
    }

    /**
     * PseudoAudioTrackPlayerListener onError 播放错误
     *
     */
    @Override
    public void onError(int streamType) {
        VaLog.error(TAG, "onError");
    }

    /**
     * PseudoAudioTrackPlayerListener onPause 暂停
     */
    @Override
    public void onPause() {
        VaLog.error(TAG, "onPause");
    }

    /**
     * PseudoAudioTrackPlayerListener onPlayComplete 播放结束
     *
     */
    @Override
    public void onPlayComplete(int streamType, boolean notFinish) {
        // The notFinish flag is dropped, so a complete and an unfinished end of playback log the
        // same line.
        VaLog.error(TAG, "onPlayComplete");
    }

    /**
     * PseudoAudioTrackPlayerListener onPlayStart 播放开始
     *
     */
    @Override
    public void onPlayStart(int streamType) {
        VaLog.error(TAG, "onPlayStart");
    }

    /**
     * PseudoAudioTrackPlayerListener onPrepared 播放准备
     *
     */
    @Override
    public void onPrepared() {
        VaLog.error(TAG, "onPrepared");
    }

    /**
     * 重新播放
     *
     */
    @Override
    public void onResume() {
        VaLog.error(TAG, "onResume");
    }

    /**
     * onSeekTo
     *
     */
    @Override
    public void onSeekTo(int from) {
        // The from position is not logged, so the log shows only that a seek happened.
        VaLog.error(TAG, "onSeekTo");
    }

    /**
     * onSpeedChange
     *
     */
    @Override
    public void onSpeedChange(float speed) {
        // The new speed is not logged, so only the event itself is recorded.
        VaLog.error(TAG, "onSpeedChange");
    }

    /**
     * stop 停止
     */
    @Override
    public void onStop() {
        VaLog.error(TAG, "onStop");
    }
}
