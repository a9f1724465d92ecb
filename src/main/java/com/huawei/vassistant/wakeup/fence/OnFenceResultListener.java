package com.huawei.vassistant.wakeup.fence;

/**
 * 地理围栏返回监听器
 */
public interface OnFenceResultListener {
    /**
     * 返回地理围栏结果
     *
     * @param parameter JSON格式的位置结果
     */
    void onResult(String parameter);
}
