package com.huawei.vassistant.wakeup.oneshot.listener;

/**
 * OneShotDetector 接口监听-onWakeupDetect
 *
 */
public interface OnWakeupDetectListener {

    /**
     * 语音唤醒回调接口
     *
     * @param uid1 int
     * @param uid2 int
     */
    void onWakeupDetect(int uid1, int uid2);
}
