package com.huawei.vassistant.platform.ui.mainui.ipmode.view;

/**
 * IP场景顶部区域视图
 */
public interface IpTopView {
    /**
     * idle状态
     *
     */
    void transferToIdle();

    /**
     * listen状态
     */
    void transferToListen();

    /**
     * speak状态
     */
    void transferToSpeak();

    /**
     * 资源更新
     */
    void onResourceUpdate();
}
