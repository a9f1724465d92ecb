package com.huawei.vassistant.platform.ui.interaction.api.setting;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置页由各区域实现提供的内容，通过SPI加载
 */
public interface VaAssistantPreferenceInterface {
    int getAppNameId();

    int getUserAgreementTtileId();

    int getPrivacyAboutTtileId();

    String getLicenseActivityName();

    String getPrivacyActivityName();

    String getUserAgreementActivityName();

    /**
     * 竖屏子设置项布局
     *
     * @return xml资源id列表
     */
    List<Integer> getPortSubPreferenceLayout();

    /**
     * 横屏子设置项布局
     *
     * @return xml资源id列表
     */
    List<Integer> getLandSubPreferenceLayout();

    String getTitle();

    ArrayList<Integer> getBannerLayoutId();
}
