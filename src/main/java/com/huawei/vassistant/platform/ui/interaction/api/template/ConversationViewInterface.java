package com.huawei.vassistant.platform.ui.interaction.api.template;

/**
 * 对话列表视图
 */
public interface ConversationViewInterface {
    /**
     * 刷新列表底部
     *
     * @param isVisible 底部是否可见
     */
    void refreshFooter(boolean isVisible);
}
