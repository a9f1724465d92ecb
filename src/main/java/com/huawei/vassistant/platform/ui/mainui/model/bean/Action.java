package com.huawei.vassistant.platform.ui.mainui.model.bean;

/**
 * 运营内容的点击动作
 */
public interface Action {
    /**
     * 执行动作
     */
    void executeAction();
}
