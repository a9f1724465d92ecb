/*
 * Logs each reader-player callback at info level under one tag and does nothing else. It can serve
 * as a no-op listener, or as a base class whose subclasses override only the events they care
 * about. No method holds state or depends on the order of calls.
 */
package com.huawei.vassistant.reader.player.listener;

import com.huawei.vassistant.phonebase.util.VaLog;

import java.util.Locale;

/**
 * 阅读器播放器的基本监听器
 * 处理基本的播放事件
 */
public class BaseReaderPlayerListener implements ReaderPlayerListener {
    private static final String TAG = "RP_BPL";

    @Override
    public void onPrepared() {
        VaLog.info(TAG, "onPrepared");
    }

    @Override
    public void onPlayStart(int batchId) {
        VaLog.info(TAG, "onPlayStart, batchId:" + batchId);
    }

    @Override
    public void onPause() {
        VaLog.info(TAG, "onPause");
    }

    @Override
    public void onResume() {
        VaLog.info(TAG, "onResume");
    }

    @Override
    public void onSpeedChange(float speed) {
        VaLog.info(TAG, "onSpeedChange to:" + speed);
    }

    @Override
    public void onPlayComplete(int index, boolean isError) {
        // Locale.ROOT keeps the formatted line the same whatever the device locale is.
        VaLog.info(TAG, String.format(Locale.ROOT, "onPlayComplete, batchId:%s, isAllFinish?%s", index, isError));
    }

    @Override
    public void onError(int errorCode) {
        VaLog.info(TAG, "onError:" + errorCode);
    }

    @Override
    public void onSeekTo(int position) {
        VaLog.info(TAG, "onSeekTo:" + position);
    }

    @Override
    public void onStop() {
        VaLog.info(TAG, "onStop");
    }
}
