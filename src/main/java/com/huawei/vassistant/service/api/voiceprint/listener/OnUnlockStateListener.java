package com.huawei.vassistant.service.api.voiceprint.listener;

import android.os.Bundle;

/**
 * 协处理状态监听器
 */
public interface OnUnlockStateListener {
    /**
     * 协处理结果回调
     *
     * @param lockState 锁状态
     * @param bundle    data数据
     */
    void onUnlockResult(int lockState, Bundle bundle);
}
