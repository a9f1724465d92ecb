package com.huawei.vassistant.service.api.emui;

/**
 * 侧面显示(曲面屏)模式取值的映射
 */
public interface DisplaySideModeMapper {
    /**
     * 始终在侧面区域显示的模式值
     *
     * @return 模式值
     */
    int getAlwaysMode();

    /**
     * 默认模式值
     *
     * @return 模式值
     */
    int getDefaultMode();

    /**
     * 从不在侧面区域显示的模式值
     *
     * @return 模式值
     */
    int getNeverMode();
}
