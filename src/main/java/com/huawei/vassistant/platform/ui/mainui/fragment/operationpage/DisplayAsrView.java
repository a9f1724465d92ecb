package com.huawei.vassistant.platform.ui.mainui.fragment.operationpage;

/**
 * 运营页显示相关的视图操作
 */
public interface DisplayAsrView {
    /**
     * 设置标题是否可见
     *
     * @param isVisible 是否可见
     */
    void updateTitleVisible(boolean isVisible);
}
