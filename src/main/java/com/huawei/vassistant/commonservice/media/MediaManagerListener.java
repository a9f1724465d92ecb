/*
 * Callback interface for the media managers. Each method has a default that only logs under the
 * tag GuideMediaManager, so implementers override just the events they need. In onError, the first
 * argument carries MediaPlayer's what code and the second its extra code.
 */
package com.huawei.vassistant.commonservice.media;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 媒体播放，通知事件
 *
 */
public interface MediaManagerListener {
    /**
     * onStart
     */
    default void onStart() {
        VaLog.d("GuideMediaManager", "onStart()");
    }

    /**
     * onStop
     */
    default void onStop() {
        VaLog.d("GuideMediaManager", "onStop()");
    }

    /**
     * onPause
     */
    default void onPause() {
        VaLog.d("GuideMediaManager", "onPause()");
    }

    /**
     * onError
     *
     * @param message 错误信息
     * @param what 错误类型
     */
    default void onError(int message, int what) {
        VaLog.error("GuideMediaManager", "onError message = {} , what = {}", message, what);
    }

    /**
     * onPrepared
     */
    default void onPrepared() {
        VaLog.d("GuideMediaManager", "onPrepared()");
    }

    /**
     * onComplete
     */
    default void onComplete() {
        VaLog.d("GuideMediaManager", "onComplete()");
    }
}
