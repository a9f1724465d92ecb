package com.huawei.vassistant.platform.ui.common.widget;

/**
 * 带透明度渐变的半屏背景绘制器
 */
public interface HalfScreenGradientBgDrawer extends HalfScreenBgDrawer {
    /**
     * 设置渐变结束位置
     *
     * @param heightRatio 结束位置占高度的比例
     */
    void setAlphaEndHeight(float heightRatio);
}
