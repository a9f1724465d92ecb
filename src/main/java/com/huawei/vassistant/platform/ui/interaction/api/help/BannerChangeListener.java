package com.huawei.vassistant.platform.ui.interaction.api.help;

/**
 * Banner切换回调
 */
public interface BannerChangeListener {
    /**
     * 切换到新的位置
     *
     * @param position 当前位置
     */
    void onChange(int position);
}
