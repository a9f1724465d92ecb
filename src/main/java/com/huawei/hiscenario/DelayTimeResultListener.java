package com.huawei.hiscenario;

import com.huawei.hiscenario.create.bean.DelayTimeResultParams;

/**
 * A page told of the duration picked in DelayTimeLengthDialog (a delay, or in vibrate mode the
 * vibration length).
 */
public interface DelayTimeResultListener {
    void onDelayTimeResult(DelayTimeResultParams params);
}
