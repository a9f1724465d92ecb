package com.huawei.vassistant.wakeup.oneshot.listener;

/**
 * OneShotDetector 接口监听
 *
 */
public interface OnDetectorListener {

    /**
     * 检测结果的回调接口
     *
     * @param result 检测结果
     */
    void onDetectResult(boolean result);
}
