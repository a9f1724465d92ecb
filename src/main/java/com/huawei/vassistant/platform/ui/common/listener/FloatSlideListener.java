package com.huawei.vassistant.platform.ui.common.listener;

/**
 * 上滑监听
 *
 */
public interface FloatSlideListener {
    /**
     * onSlideUp
     */
    void onSlideUp();
}
