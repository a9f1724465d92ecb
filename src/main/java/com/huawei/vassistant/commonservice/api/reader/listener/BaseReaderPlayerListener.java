/*
 * Implements every ReaderPlayerListener callback by only logging its arguments. It can be passed
 * where no reaction to playback events is needed, or extended to override single events.
 */
package com.huawei.vassistant.commonservice.api.reader.listener;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 对listener 的空实现，只打印日志
 *
 */
public class BaseReaderPlayerListener implements ReaderPlayerListener {
    private static final String TAG = "RP_BPL BaseReaderPlayerListener";

    @Override
    public void onDuration(int status, int duration) {
        VaLog.d(TAG, "onDuration:{}", duration);
    }

    @Override
    public void onError(int what) {
        // Only onError logs at error level, and onPlayComplete logs at info; the other callbacks
        // log at debug.
        VaLog.error(TAG, "onError:{}", what);
    }

    @Override
    public void onPause() {
        VaLog.d(TAG, "onPause");
    }

    @Override
    public void onPlayComplete(int id, boolean useful) {
        // The log labels call the first argument a batch id and the second an all-finished flag.
        // onDuration logs only the duration and drops the status.
        VaLog.info(TAG, "onPlayComplete, batchId:{}, isAllFinish?{}", id, useful);
    }

    @Override
    public void onPlayStart(int status) {
        VaLog.d(TAG, "onPlayStart, batchId:{}", status);
    }

    @Override
    public void onPrepared() {
        VaLog.d(TAG, "onPrepared");
    }

    @Override
    public void onResume() {
        VaLog.d(TAG, "onResume");
    }

    @Override
    public void onSeekTo(int progress) {
        VaLog.d(TAG, "onSeekTo:{}", progress);
    }

    @Override
    public void onSpeedChange(float progress) {
        VaLog.d(TAG, "onSpeedChange to:{}", progress);
    }

    @Override
    public void onStop() {
        VaLog.d(TAG, "onStop");
    }
}
