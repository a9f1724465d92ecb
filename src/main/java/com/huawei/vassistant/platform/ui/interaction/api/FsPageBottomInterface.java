package com.huawei.vassistant.platform.ui.interaction.api;

import androidx.fragment.app.Fragment;

/**
 * 全屏页面底部实现，由ServiceLoader加载
 */
public interface FsPageBottomInterface {
    /**
     * 获取底部fragment
     *
     * @param fsPage 所在的全屏页面
     * @return 底部fragment
     */
    Fragment getBottomFragment(FsPageInterface fsPage);

    /**
     * 区域名
     *
     * @return 区域名
     */
    String getRegionName();

    /**
     * 软键盘显示状态变化
     *
     * @param isShow 是否显示
     */
    void onSoftStatusChange(boolean isShow);

    /**
     * 更新底部间距
     */
    void setBottomPadding();
}
