package com.huawei.vassistant.commonservice.api.clock;

import android.os.Bundle;

/**
 * 时钟变化监听器。
 *
 */
public interface ClockChangeListener {
    /**
     * 回调结果。
     *
     * @param bundle 时钟通知内容
     */
    void onResult(Bundle bundle);
}
