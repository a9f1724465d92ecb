/*
 * Playback event callbacks, all defaulted so implementers override only what they need; errors are
 * logged by default.
 */
package com.huawei.vassistant.platform.ui.common.media;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 媒体播放监听器
 */
public interface MediaManagerListener {
    default void onError(int message, int what) {
        VaLog.error("GuideMediaManager", "onError message = " + message + " , what = " + what);
    }

    default void onComplete() {
    }

    default void onStart() {
    }

    default void onStop() {
    }
}
