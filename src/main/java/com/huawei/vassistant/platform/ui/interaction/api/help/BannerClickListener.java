package com.huawei.vassistant.platform.ui.interaction.api.help;

/**
 * Banner点击回调
 */
public interface BannerClickListener {
    /**
     * 点击
     *
     * @param position 被点击的位置
     */
    void onClick(int position);
}
