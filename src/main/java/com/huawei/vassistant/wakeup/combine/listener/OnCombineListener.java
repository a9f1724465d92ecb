package com.huawei.vassistant.wakeup.combine.listener;

import com.huawei.vassistant.wakeup.combine.bean.WakeupCombineBean;

/**
 * 融合回调接口
 *
 */
public interface OnCombineListener {
    /**
     * 融合结果回调
     *
     * @param wakeupCombineBean 融合结果
     */
    void onCombineResult(WakeupCombineBean wakeupCombineBean);

    /**
     * 待唤醒的回调
     *
     * @param pendingType 待唤醒词的类型
     */
    void onPendingWakeup(int pendingType);
}
