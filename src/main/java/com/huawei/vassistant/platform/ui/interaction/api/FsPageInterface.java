package com.huawei.vassistant.platform.ui.interaction.api;

import androidx.fragment.app.Fragment;

/**
 * 全屏页面：底部区域可由底部实现替换
 */
public interface FsPageInterface {
    /**
     * 替换底部fragment
     *
     * @param fragment 新的底部fragment
     * @param smartViewType 1麦克风底部，2输入框底部
     */
    void replaceBottomFragment(Fragment fragment, int smartViewType);
}
